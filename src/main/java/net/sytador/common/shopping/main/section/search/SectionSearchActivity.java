/*
 * Presents a search screen that is launched for a result. The text field drives a SearchHelper,
 * which either supplies stored keyword history or fetches suggestions. The activity observes that
 * helper and pushes its results into SectionSearchAdapter. The keyboard search action, the search
 * button, a tapped row and the total-search button all end in goSearch. goSearch stores the
 * trimmed keyword, puts either a plain keyword or a section-search URI into the launching intent,
 * returns it with RESULT_OK and closes the screen. onCreate must create the helper before building
 * the list, because the list reads history from it and the text watcher calls it.
 */
package net.sytador.common.shopping.main.section.search;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.VolleyRequestHelper;

public class SectionSearchActivity extends EventBusActivity implements Observer {
    private EditText mSearchEdit;
    private ImageButton mSearchEditDelBtn;
    private SectionSearchAdapter mAdapter;

    /**
     * Created in onCreate and observed by this activity; it supplies the current keyword, the
     * suggestion match locations and the keyword history.
     */
    private SearchHelper mDataHelper;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_section_search);

        mDataHelper = new SearchHelper(this);
        mDataHelper.addObserver(this);

        initHeader();
        initRecyclerView();
    }

    private void initHeader() {
        mSearchEdit = findViewById(R.id.search_input_edit);
        // Focus goes to the field at once so typing can start without a tap.
        mSearchEdit.requestFocus();
        String startPage = getIntent().getStringExtra("startPage");
        // The launcher's startPage extra is substituted into the hint's format string.
        mSearchEdit.setHint(String.format(getString(R.string.part_edit_hint), startPage));
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);
        mSearchEdit.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Only the IME search action submits; returning false lets the editor carry on
                // with its default handling for every action.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    String searchInput = v.getText().toString();
                    goSearch("sectionKeyword", searchInput);
                }
                return false;
            }
        });

        mSearchEditDelBtn = findViewById(R.id.search_delete_button);
        // Sets the initial visibility before any text change has fired the watcher.
        changeDelButtonVisibility(mSearchEdit.getText());
        mSearchEditDelBtn.setOnClickListener(v -> {
            if (!TextUtils.isEmpty(mSearchEdit.getText())) {
                // Clearing the text triggers the watcher, which hides this button and restores the
                // history list.
                mSearchEdit.setText("");
            }
        });

        ImageButton goSearchButton = findViewById(R.id.search_button);
        goSearchButton.setOnClickListener(v -> {
            String searchInput = mSearchEdit.getText().toString();
            goSearch("sectionKeyword", searchInput);
        });

        Button totalSearchButton = findViewById(R.id.total_search_button);
        totalSearchButton.setOnClickListener(v -> {
            String searchInput = mSearchEdit.getText().toString();
            // This is the only path that returns a plain keyword instead of a section-search URI.
            goSearch("keyword", searchInput);
        });
        Button cancelButton = findViewById(R.id.search_cancel_button);
        cancelButton.setOnClickListener(v -> finish());
    }

    private void initRecyclerView() {
        RecyclerView recyclerView = findViewById(R.id.recyclerView);
        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        // The listener casts the clicked view to TextView, so holders must register it on a
        // TextView; that row's text is then submitted as a section search.
        mAdapter = new SectionSearchAdapter(this, v -> {
            String text = ((TextView) v).getText().toString();
            goSearch("sectionKeyword", text);
        });
        recyclerView.setAdapter(mAdapter);

        // The list starts out showing history; suggestions replace it once the user types.
        mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList());

        recyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // On ACTION_DOWN a touch on the list hides the keyboard; returning false lets the
                // touch still reach the rows and scrolling.
                if (e.getAction() == MotionEvent.ACTION_DOWN) {
                    hideKeyboard(rv);
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {
            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });
    }

    private void changeDelButtonVisibility(CharSequence cs) {
        if (!TextUtils.isEmpty(cs)) {
            mSearchEditDelBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchEditDelBtn.setVisibility(View.GONE);
        }
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) { }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            changeDelButtonVisibility(s);

            // Trimmed so that whitespace-only input such as "  " counts as empty, which shows
            // history instead of requesting suggestions.
            String keyword = s.toString().trim();
            if (mDataHelper != null) {
                if (!TextUtils.isEmpty(keyword)) {
                    mDataHelper.requestAcKeywordSearchList(keyword);
                } else {
                    mAdapter.setHistoryData(mDataHelper.getKeywordHistoryList());
                }
            }
        }

        @Override
        public void afterTextChanged(Editable s) { }
    };

    public void goSearch(String intentKey, String searchInput) {
        // Blank or whitespace-only input does nothing, and the screen stays open.
        String keyword = searchInput.trim();
        if (!TextUtils.isEmpty(keyword)) {

            hideKeyboard(mSearchEdit);
            PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword);

            // The launching intent is reused as the result, so its startPage and pageType extras
            // go back to the caller too.
            Intent resultIntent = getIntent();
            if (intentKey.equals("keyword")) {
                // This branch sends the untrimmed input, while preferences received the trimmed
                // form.
                resultIntent.putExtra(intentKey, searchInput);
            } else {
                // Any intentKey other than "keyword", such as "sectionKeyword", takes this branch,
                // and the SearchParams URI goes under sectionSearchInfo.
                resultIntent.putExtra("sectionSearchInfo", new SearchParams(searchInput, getIntent().getStringExtra("startPage"), getIntent().getStringExtra("pageType")).getUri("qoo10://searchsection?"));
            }
            setResult(RESULT_OK, resultIntent);
            finish();
        }
    }

    private void hideKeyboard(View v) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
    }

    @SuppressWarnings("unchecked")
    @Override
    public void update(Observable o, Object arg) {
        // Reacts only to notifications from a SearchHelper that carry an ArrayList; the list is
        // cast to strings and used as the suggestion rows.
        if (o instanceof SearchHelper && arg instanceof ArrayList) {
            if (mAdapter != null) {
                String currentKeyword = mDataHelper.getCurrentKeyword();
                // Length of the keyword the suggestions belong to, or 0 if there is none; for
                // example "shoe" gives 4. It is passed with the match locations for binding the
                // suggestion rows.
                int keywordLength = 0;
                if (!TextUtils.isEmpty(currentKeyword)) {
                    keywordLength = currentKeyword.length();
                }
                mAdapter.setResultData((ArrayList<String>) arg, mDataHelper.getSearchResultLocList(), keywordLength);
            }
        }
    }

    @Override
    protected void onDestroy() {
        // Cancels Volley requests tagged with this activity and detaches the observers, so no late
        // response reaches a destroyed screen.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        if (mDataHelper != null) {
            mDataHelper.deleteObservers();
        }
        super.onDestroy();
    }

    @Override
    public void finish() {
        super.finish();
        // Turns off the exit animation for every finish call, including the one in goSearch.
        overridePendingTransition(0, 0);
    }

    // Referer tracking is not recorded for this screen.
    @Override
    public void recodeReferer(boolean setTrackingData) {
    }
}
