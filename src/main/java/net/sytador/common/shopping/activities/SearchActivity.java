/*
 * Lets the user pick a search keyword and returns it to the calling activity as a result. After
 * the entry animation, the input field and buttons are wired up, and the list shows saved history
 * and a shuffled recommended-keyword list. Typing switches the list to suggestions: on WiFi they
 * come from a remote keyword request merged with matching history, otherwise only matching history
 * is shown. Clearing the input brings the history and recommended lists back. A search from the
 * button, the keyboard action or a list tap saves the keyword to history, sets it on the launching
 * intent and finishes.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.adapter.ShoppingHomeSearchListAdapter;
import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * Holds the view references, the parsed history and the current typed keyword, which the watcher,
 * the network listener and the list builders share; the views stay null until the delayed init
 * runs.
 */
@SuppressWarnings("unchecked")
public class SearchActivity extends EventBusActivity {

    private ListView mSearchResultListView;
    /**
     * Match positions for the current suggestion rows, rebuilt by both the history filter and the
     * result list builder.
     */
    private ArrayList<Integer> searchResultLocList;
    private EditText mSearchEdit;
    private ImageButton mSearchEditDelBtn;
    private Button mGoSearchButton;

    /**
     * History words parsed from the comma-separated preference string, newest-first after
     * reversal; filled in initListView.
     */
    private ArrayList<String> mKeywordHistoryList = new ArrayList<String>();
    /**
     * Sectioned adapter for the idle state, holding the history section and the recommended
     * section; its header rows are built by the override below.
     */
    AListViewWithHeaderAdapter mSearchBeforeListAdapter;

    /**
     * Raw stored history string; only its trimmed emptiness decides whether the history section is
     * shown and whether history joins the remote suggestions.
     */
    private String mSearchWords;
    /**
     * Trimmed text last typed, used both as the query and to compute highlight positions.
     */
    private String mSearchKeyword;
    private String mKeyword;
    private String mHint;

    private Button mSearchQrBtn;

    public SearchActivity() {
        // Created in the constructor but only calls getLayoutInflater when a header row is
        // actually drawn, which happens after the activity is attached.
        mSearchBeforeListAdapter = new AListViewWithHeaderAdapter() {

            @Override
            protected View getHeaderView(String caption, int index,
                                         View convertView, ViewGroup parent) {
                TextView result = (TextView) convertView;

                // Reuses a recycled header view when the list passes one; otherwise inflates the
                // header layout once for that row.
                if (null == result) {
                    result = (TextView) getLayoutInflater().inflate(R.layout.shopping_item_search_header, null);
                }
                result.setText(caption);
                return result;
            }

        };

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Fade-in transition is requested before the superclass runs so it applies to this
        // activity's entry.
        overridePendingTransition(R.anim.fragment_fade_in, R.anim.hold);
        super.onCreate(null);
        setContentView(R.layout.shopping_activity_search);

        // Both extras may be absent; a keyword pre-fills the field, otherwise the hint serves as a
        // default search term.
        mKeyword = getIntent().getStringExtra("keyword");
        mHint = getIntent().getStringExtra("hint");

        // Setup waits for the system medium animation time so views are wired after the fade-in;
        // any callback touching the views before then would see null fields.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                init();
                initListView();
            }
        }, getResources().getInteger(android.R.integer.config_mediumAnimTime));
    }

    /**
     * Initialize the layout.
     **/
    private void init() {
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.requestFocus();
        mSearchEdit
                .setOnEditorActionListener(new TextView.OnEditorActionListener() {

                    @Override
                    public boolean onEditorAction(TextView v, int actionId,
                                                  KeyEvent event) {
                        // Only the keyboard search action triggers a search, but true is returned
                        // for every action, so other editor actions are consumed too.
                        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                            String searchInput = v.getText().toString();
                            // With an empty field the hint is searched, so the hint passed in by
                            // the caller acts as the default term.
                            if (TextUtils.isEmpty(searchInput)) {
                                searchInput = v.getHint().toString();
                            }
                            goSearch(searchInput);
                        }

                        return true;
                    }

                });
        // Clearing the hint first means that with no hint extra an empty field searches an empty
        // string, which goSearch ignores.
        mSearchEdit.setHint("");
        if (!TextUtils.isEmpty(mKeyword)) {
            mSearchEdit.setText(mKeyword);
            // Places the cursor after the pre-filled keyword so typing continues at its end.
            mSearchEdit.setSelection(mKeyword.length());
        } else {
            if (!TextUtils.isEmpty(mHint)) {
                mSearchEdit.setHint(mHint);
            }
        }

        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.showSoftInput(mSearchEdit, 0);

        // The watcher is attached after the pre-fill, so setting the initial keyword does not
        // trigger a suggestion request.
        mSearchEdit.addTextChangedListener(mSearchTextWatcher);

        mSearchEditDelBtn = (ImageButton) findViewById(R.id.search_delete_button);
        // Delete-button visibility is set here by hand because the watcher was not yet attached
        // when the text was pre-filled.
        if (!TextUtils.isEmpty(mSearchEdit.getText())) {
            mSearchEditDelBtn.setVisibility(View.VISIBLE);
        } else {
            mSearchEditDelBtn.setVisibility(View.GONE);
        }

        mGoSearchButton = (Button) findViewById(R.id.search_button);
        mGoSearchButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String searchInput = mSearchEdit.getText().toString();
                // Same hint fallback as the keyboard search action, so both entry points behave
                // alike.
                if (TextUtils.isEmpty(searchInput)) {
                    searchInput = mSearchEdit.getHint().toString();
                }
                goSearch(searchInput);
            }
        });

        // QR버튼 클릭 리스너
        mSearchQrBtn = (Button) findViewById(R.id.search_qrcode_btn);
        mSearchQrBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The scanner is started as a plain activity; no result from it is read here.
                Intent callCaptureActiviy = new Intent(getApplicationContext(), CaptureActivity.class);
                startActivity(callCaptureActiviy);
            }
        });

        mSearchResultListView = (ListView) findViewById(R.id.search_result_list);
        mSearchResultListView.setOnItemClickListener(mSearchListItemClickListener);
        mSearchResultListView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Hides the keyboard as soon as the list is touched; returning false lets the list
                // still scroll and handle clicks.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                }
                return false;
            }
        });

        mSearchEditDelBtn.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher, which hides this button and reloads the
                // history and recommended lists.
                if (!TextUtils.isEmpty(mSearchEdit.getText().toString())) {
                    mSearchEdit.setText("");
                }
            }
        });

        Button mCloseButton = (Button) findViewById(R.id.search_cancel_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);
                // Closes without setting a result.
                finish();
            }
        });
    }

    /** Initialize the listview **/
    private void initListView() {

        // history keyword
        mKeywordHistoryList.clear();
        mSearchWords = PreferenceManager.getInstance(getApplicationContext()).getSearchKeyword();
        // A stored value without commas yields one entry; an empty string yields a single empty
        // entry, which showRecommandListView keeps out of view by checking the trimmed raw string.
        Collections.addAll(mKeywordHistoryList, mSearchWords.split(","));
        // Reversed so the last entry in the stored string is listed first.
        Collections.reverse(mKeywordHistoryList);

        // The history is drawn together with the recommended list, so nothing appears until the
        // recommended content callback runs.
        loadRecommandWordList();
    }

    @SuppressWarnings("unchecked")
    private void loadRecommandWordList() {
        try {
            String contentsName = "ContentsRecommandSearchKeywordInfo";

            ContentsManager.getInstance().getContentsRawString(this, contentsName, "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    Type collectionType = new TypeToken<ArrayList<String>>() {
                    }.getType();
                    // The raw content is parsed as a JSON array of strings; a null or empty result
                    // still reaches showRecommandListView, which then skips the recommended
                    // section.
                    ArrayList<String> data = new Gson().fromJson(loadedData.getRawString(), collectionType);

                    if (data != null && data.size() > 0) {
                        // nextInt(2) + 1 is 1 or 2; when it is 2 the list is reversed, so about
                        // half the time the recommended words appear in reverse order.
                        int randomSort = new Random().nextInt(2) + 1;
                        if (randomSort % 2 == 0) {
                            Collections.reverse(data);
                        }
                        data = getDisplayList(data);
                    }

                    showRecommandListView(data);
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Caps a list at its first ten items in order; 15 items give items 0 to 9, 4 items give all 4.
     * Always returns a new list.
     */
    private ArrayList<String> getDisplayList(ArrayList<String> data) {
        ArrayList<String> returnList = new ArrayList<String>();

        if (data.size() >= 10) {
            returnList.addAll(data.subList(0, 10));
        } else {
            returnList.addAll(data);
        }

        return returnList;
    }

    protected void showRecommandListView(ArrayList<String> displayList) {
        // Both sections are rebuilt from scratch each time, so repeated calls after clearing the
        // input do not stack duplicate sections.
        mSearchBeforeListAdapter.clear();

        // History section is added only when the stored history string holds more than whitespace.
        if (mSearchWords.trim().length() > 0) {
            mSearchBeforeListAdapter.addSection(getResources().getString(R.string.search_history), new ShoppingHomeSearchListAdapter(
                    getApplicationContext(), R.layout.shopping_item_search,
                    getDisplayList(mKeywordHistoryList), null, 0, 0));
        }

        // Recommended words are capped again here, so a list passed without the cap is still
        // limited to ten rows.
        if (displayList != null && displayList.size() > 0) {
            mSearchBeforeListAdapter.addSection(getResources()
                    .getString(R.string.search_hot), new ShoppingHomeSearchListAdapter(
                    getApplicationContext(), R.layout.shopping_item_search,
                    getDisplayList(displayList), null, 0, 1));
        }

        mSearchResultListView.setAdapter(mSearchBeforeListAdapter);
    }

    public void goSearch(String searchInput) {
        // Whitespace-only input is ignored; otherwise the trimmed keyword is both saved and
        // returned.
        if (!TextUtils.isEmpty(searchInput.trim())) {
            // save the keyword to the search history
            PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(searchInput.trim());
            moveToGoodsListPage(searchInput.trim());
        }
    }

    private void moveToGoodsListPage(String searchInput) {
        InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(mSearchEdit.getWindowToken(), 0);

        // this activity sends the search results to previous
        sendResult(searchInput);
    }

    /**
     * send search result
     *
     * @param searchInput
     */
    private void sendResult(String searchInput) {
        // Reuses the launching intent so its original extras travel back with the new keyword to
        // the caller's result handler.
        Intent resultIntent = getIntent();
        resultIntent.putExtra("keyword", searchInput);
        setResult(Activity.RESULT_OK, resultIntent);
        finish();
    }

    /** AC keyword search **/
    private void requestAcKeywordSearchList(String keyword) {

        VolleyRequestHelper apiManager = new VolleyRequestHelper();
        String openApiURL = apiManager.getOpenAPIFullUrl("ACKeywordSearch");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("keyword", keyword);

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject, keywordListener, new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {
                showNetworkErrorDialog(SearchActivity.this);
            }
        });

        // Tagged with this activity so onDestroy can cancel every pending suggestion request in
        // one call.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Builds the WiFi suggestion list: history words containing the typed keyword come first, then
     * the server keywords, then duplicates are removed.
     */
    private Response.Listener<JSONObject> keywordListener = new com.android.volley.Response.Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {

            Gson gson = new Gson();
            KeywordSearchDataList data = gson.fromJson(response.toString(), KeywordSearchDataList.class);

            ArrayList<String> searchWordListWifi = new ArrayList<String>();

            if (!TextUtils.isEmpty(mSearchWords)) {
                // Also resets searchResultLocList as a side effect, but showSearchResultListView
                // rebuilds it from the merged list afterwards.
                ArrayList<String> searchWordList = getSearchHistoryResultList(mSearchKeyword, mKeywordHistoryList);
                searchWordListWifi.addAll(searchWordList);
            }

            // Either level of the parsed response may be absent; then only the history matches are
            // used.
            if (data.getResultList() != null &&
                    data.getResultList().getKeywordList() != null) {
                searchWordListWifi.addAll(data.getResultList().getKeywordList());
            }

            // An empty merge leaves whatever list was already on screen.
            if (searchWordListWifi.size() > 0) {
                showSearchResultListView(getDeduplicatedList(searchWordListWifi));
            }
        }
    };

    protected void showSearchResultListView(ArrayList<String> displayList) {
        searchResultLocList = new ArrayList<Integer>();
        // Positions are computed against the list actually shown, so each row's highlight offset
        // refers to its own text; together with the keyword length they define the highlighted
        // span.
        searchResultLocList.addAll(getSearchHistoryResultPositionList(mSearchKeyword, displayList));
        ShoppingHomeSearchListAdapter mSearchResultListAdapter = new ShoppingHomeSearchListAdapter(
                getApplicationContext(), R.layout.shopping_item_search,
                displayList, searchResultLocList, mSearchKeyword.length(), 0);

        mSearchResultListView.setAdapter(mSearchResultListAdapter);
    }

    /**
     * Removes duplicates through a HashSet, so the order of the result follows the set's iteration
     * and not the input order.
     */
    private ArrayList<String> getDeduplicatedList(ArrayList<String> list) {
        ArrayList<String> returnList = new ArrayList<String>();

        HashSet hs = new HashSet(list);
        Iterator it = hs.iterator();

        while (it.hasNext()) {
            returnList.add((String) it.next());
        }

        return returnList;
    }

    // search result ( data matched with search input ).
    @SuppressWarnings("UnusedAssignment")
    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<String> wordList) {
        ArrayList<String> searchResultList = new ArrayList<String>();
        // Resets the shared position list so it lines up one-to-one with the returned matches.
        searchResultLocList = new ArrayList<Integer>();
        // The keyword is escaped so it can sit inside a regular expression and is matched as
        // literal text.
        String s = escapeKeyword(keyword);

        for (Object aWordList : wordList) {
            String word = (String) aWordList;
            // Matches words that contain the keyword anywhere; with history shoes and shirt and
            // keyword sh, both match and both positions are 0.
            if (word.matches(".*" + s + ".*")) {
                searchResultList.add(word);
                searchResultLocList.add(word.indexOf(s));
            }
        }

        return searchResultList;
    }

    // search result the index of matched keyword in the history
    @SuppressWarnings("UnusedAssignment")
    private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> wordList) {
        ArrayList<Integer> searchResultPosList = new ArrayList<Integer>();
        String s = escapeKeyword(keyword);

        for (Object aWordList : wordList) {
            String word = (String) aWordList;

            // Empty words are skipped entirely and get no entry in the position list.
            if (!TextUtils.isEmpty(word)) {

                if (word.matches(".*" + s + ".*")) {
                    // Rows that do not contain the keyword get -1 as their position.
                    searchResultPosList.add(word.indexOf(s));
                } else {
                    searchResultPosList.add(-1);
                }
            }
        }

        return searchResultPosList;
    }

    // search keyword filter
    private String escapeKeyword(String keyword) {

        // Regular expressions, one per special character, each paired by index with the
        // replacement below.
        String[] orgWord = new String[]{
                "[?]",
                "[$]",
                "\\(",
                "\\)",
                "\\{",
                "\\}",
                "[*]",
                "[+]",
                "\\^",
                "[|]",
                "\\[",
                "\\]",
                "[.]",
        };

        // Replacement strings for replaceAll, where a doubled backslash yields one literal
        // backslash, so each special character ends up preceded by a backslash; for example a.b
        // becomes a\.b.
        String[] filterWord = new String[]{
                "\\\\?",
                "\\\\\\$",
                "\\\\(",
                "\\\\)",
                "\\\\{",
                "\\\\}",
                "\\\\*",
                "\\\\+",
                "\\\\^",
                "\\\\|",
                "\\\\[",
                "\\\\]",
                "\\\\.",
        };

        // The replacements run in sequence over the already-rewritten keyword, so a later pattern
        // also sees the characters that earlier replacements inserted. Earlier steps insert only
        // backslashes, so the "[" and "]" steps escape only brackets from the input. Changing the
        // order changes the result.
        for (int i = 0; i < filterWord.length; i++) {

            // The original keyword string is not changed; each pass returns a new string that the
            // next pass works on.
            String escapeKeyword = keyword.replaceAll(orgWord[i],
                    filterWord[i]);
            keyword = escapeKeyword;
        }

        return keyword;
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count,
                                      int after) {

        }

        @Override
        public void onTextChanged(CharSequence s, int start, int before,
                                  int count) {

            // Keeps the delete button in step with the field as the user types or clears it.
            if (!TextUtils.isEmpty(s)) {
                mSearchEditDelBtn.setVisibility(View.VISIBLE);
            } else {
                mSearchEditDelBtn.setVisibility(View.GONE);
            }

            // Send keyword search type when the input keyword is not null.
            if (!TextUtils.isEmpty(s.toString().trim())) {
                // Stored before branching so later callbacks, including the asynchronous network
                // listener, filter and highlight with the same keyword.
                mSearchKeyword = s.toString().trim();

                // searching keyword via wifi.
                if (AppUtils.getNetworkState(getApplicationContext()).equals("WiFi")) {
                    requestAcKeywordSearchList(mSearchKeyword);
                } else {
                    showSearchResultListView(getSearchHistoryResultList(mSearchKeyword, mKeywordHistoryList));
                }

            } else {
                // show history and recommended keywords
                loadRecommandWordList();
            }
        }

        @Override
        public void afterTextChanged(Editable s) {

        }
    };

    AdapterView.OnItemClickListener mSearchListItemClickListener = new AdapterView.OnItemClickListener() {

        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            // The tapped row view is read as a TextView and its visible text is searched directly.
            String searchInput = ((TextView) view).getText().toString();
            goSearch(searchInput);
        }
    };

    @Override
    protected void onDestroy() {
        // Drops queued or running requests tagged with this activity so no listener fires after
        // the activity is gone.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        super.onDestroy();
    }
}
