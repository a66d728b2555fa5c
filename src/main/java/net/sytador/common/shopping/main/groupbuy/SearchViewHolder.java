/*
 * Drives a search bar row whose actual search is left to subclasses through searchKeyword. The
 * constructor sizes the field and wires touch, IME, search-button and delete-button handling, then
 * pre-fills any starting keyword. bindData later supplies the mode flag, a banner keyword used as
 * hint, and its link. A submit from either the keyboard's search action or the button goes through
 * the same mode check. In the non-search mode, empty input opens the banner link instead of
 * searching.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public abstract class SearchViewHolder extends MainBaseRecyclerViewAdapter<SearchViewHolder.SearchData> {

    private EditText mEditText;
    private ImageButton mSearchBtn, mDeleteBtn;
    /**
     * The field takes this fraction of the display width; on a 1080 px display that gives 702 px.
     */
    private float ratio = 0.65f;
    private boolean isSearchType;
    private String keywordBanner = "";
    private String keywordBannerUrl = "";
    private String mKeyword;
    private String currentCtg;

    /**
     * Field initializers, including the text watcher, run before init here. That is why the
     * watcher already exists when init registers it.
     */
    SearchViewHolder(View itemView, String keyword) {
        super(itemView);
        mKeyword = keyword;
        init();
    }

    private void init() {
        mEditText = (EditText) findViewById(R.id.groupbuy_edit_text);
        mSearchBtn = (ImageButton) findViewById(R.id.groupbuy_search_btn);
        mDeleteBtn = (ImageButton) findViewById(R.id.group_buy_x_btn);

        int widthPx = getDispWidth();
        widthPx = (int) (widthPx * ratio);
        ViewGroup.LayoutParams params = mEditText.getLayoutParams();
        params.width = widthPx;

        mEditText.setOnTouchListener(new View.OnTouchListener() {
            @SuppressLint("ClickableViewAccessibility")
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only a ShoppingMainActivity host gets its bottom area hidden; any other context
                // is left alone.
                if (getContext() instanceof ShoppingMainActivity) {
                    ShoppingMainActivity act = (ShoppingMainActivity) getContext();
                    act.hideBottom();
                }
                // Returning false leaves the touch unconsumed, so the EditText still takes focus
                // and opens the keyboard.
                return false;
            }
        });
        // The width changed above only takes effect once the params are set back on the view.
        mEditText.setLayoutParams(params);
        mEditText.setHint(getContext().getString(R.string.main_group_buy_search_hint_text));
        mEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {

            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                boolean handled = false;
                // Only the IME search action is consumed; other actions return false and keep
                // their default handling.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    if (isSearchType) {
                        searchTypeClick();
                    } else {
                        notSearchTypeClick();
                    }
                    handled = true;
                }
                return handled;
            }
        });
        mEditText.addTextChangedListener(mSearchTextWatcher);

        if (!TextUtils.isEmpty(mEditText.getText()))
            mDeleteBtn.setVisibility(View.VISIBLE);
        else
            mDeleteBtn.setVisibility(View.GONE);

        View.OnClickListener searchListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isSearchType) {
                    searchTypeClick();
                } else {
                    notSearchTypeClick();
                }
            }
        };
        View.OnClickListener deleteListener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (!TextUtils.isEmpty(mEditText.getText().toString())) {
                    mEditText.setText("");
                }
            }
        };

        mDeleteBtn.setOnClickListener(deleteListener);
        mSearchBtn.setOnClickListener(searchListener);

        // This runs after the watcher is attached, so a pre-filled keyword also makes the delete
        // button visible.
        if (!TextUtils.isEmpty(mKeyword)) {
            mEditText.setText(mKeyword);
        }
    }

    @Override
    public void bindData(SearchData searchData, String currentCtg) {
        this.currentCtg = currentCtg;
        if (searchData != null) {
            isSearchType = searchData.isSearchType;
            String keyword = searchData.keyBanner;
            String keywordUrl = searchData.keyBannerUrl;
            if (!TextUtils.isEmpty(keyword) && !keyword.equals(keywordBanner)) {
                mEditText.setHint(keyword);
                this.keywordBanner = keyword;
                this.keywordBannerUrl = keywordUrl;
            }
        }
    }

    TextWatcher mSearchTextWatcher = new TextWatcher() {
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
            if (!TextUtils.isEmpty(s))
                mDeleteBtn.setVisibility(View.VISIBLE);
            else
                mDeleteBtn.setVisibility(View.GONE);
        }

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }

        @Override
        public void afterTextChanged(Editable s) {
        }
    };

    private void searchTypeClick() {
        // The raw text is passed on as it is, so in search mode an empty field still reaches
        // searchKeyword.
        searchKeyword(mEditText.getText().toString());
        hideKeyboard();
    }


    private void notSearchTypeClick() {
        String edit = mEditText.getText().toString();
        // When both the typed text and the banner keyword are empty, a submit does nothing.
        if (TextUtils.isEmpty(edit) && TextUtils.isEmpty(keywordBanner))
            return;

        if (!TextUtils.isEmpty(edit)) {
            searchTypeClick();
        } else {
            startHomeGroupBuyFragWebActivity(keywordBannerUrl, currentCtg);
            hideKeyboard();
        }
    }

    private void hideKeyboard() {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        // HIDE_NOT_ALWAYS hides the keyboard unless it was explicitly forced open.
        inputManager.hideSoftInputFromWindow(itemView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Clearing the text also fires the watcher, which hides the delete button.
     */
    public void resetKeyword() {
        if (mEditText != null)
            mEditText.setText("");
    }

    public void setKeyword(String keyword) {
        if (mEditText != null)
            mEditText.setText(keyword);
    }

    public abstract void searchKeyword(String keyword);

    /**
     * With these defaults, bound data leaves the hint unchanged and puts the row in non-search
     * mode.
     */
    static class SearchData {
        String keyBanner = null;
        String keyBannerUrl = null;
        boolean isSearchType = false;
    }
}
