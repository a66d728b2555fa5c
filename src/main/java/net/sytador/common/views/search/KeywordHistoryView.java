/*
 * Switches between a horizontal row of search-history chips and a text field for typing a new
 * keyword. setKeywordHistory rebuilds the row: the first keyword becomes a plain label, and later
 * ones become chips whose close icon asks the host to remove them. A trailing edit chip swaps to
 * the text field and raises the keyboard. A search from the keyboard action or the search icon
 * passes non-empty text to the host, clears the field and returns to the row. The host is the
 * view's Context, which must implement ButtonClickListener or the casts throw ClassCastException.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class KeywordHistoryView extends RelativeLayout implements View.OnClickListener {
    private RelativeLayout mEditLayout;
    private LinearLayout mHistoryLayout;
    private EditText mEditView;
    private ImageView mBtnReset;
    private ImageView mBtnSearch;
    /**
     * Size of the list last passed to setKeywordHistory, empty entries included; it only decides
     * whether the first label shows its arrow.
     */
    private int keywordSize;

    public KeywordHistoryView(Context context) {
        super(context);
        init();
    }

    public KeywordHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyword_history, this, true);

        mHistoryLayout = (LinearLayout) findViewById(R.id.history_layout);
        mEditLayout = (RelativeLayout) findViewById(R.id.search_edit_layout);
        mBtnReset = (ImageView) findViewById(R.id.btn_reset);
        mBtnSearch = (ImageView) findViewById(R.id.btn_search);
        mEditView = (EditText) findViewById(R.id.search_edit_view);
        mEditView.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    executeSearch();
                }
                // Returning false leaves the action unconsumed, so the field's default
                // editor-action handling still runs.
                return false;
            }
        });
        mBtnSearch.setOnClickListener(this);
        mBtnReset.setOnClickListener(this);
    }

    /**
     * Builds one chip 28dp high. first selects the leading-label style, with no close icon and
     * 10dp margins on both sides; every other chip gets a close icon, a gray background and a 10dp
     * right margin.
     */
    private View getHistoryTextView(final String text, boolean first) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.textview_search_history, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(28));
        LinearLayout keywordView = (LinearLayout) view.findViewById(R.id.keyword_view);
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        ImageView closeView = (ImageView) view.findViewById(R.id.btn_close);
        ImageView arrowView = (ImageView) view.findViewById(R.id.search_history_arrow);

        if (!first) {
            lp.setMargins(0, 0, dipToPx(10), 0);
            view.setLayoutParams(lp);
            keywordView.setBackgroundResource(R.drawable.search_result_gray_android);
            keywordView.setPadding(dipToPx(6), 0, 0, 0);
            textView.setTextColor(Color.parseColor("#2c2c2c"));
            arrowView.setVisibility(GONE);
            closeView.setVisibility(VISIBLE);
            closeView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Hides the keyboard, asks the host to drop this chip's keyword, then clears
                    // the field. The row is not rebuilt here, so the chip stays until
                    // setKeywordHistory runs again.
                    showKeyboard(mEditView, false);
                    ((ButtonClickListener)getContext()).removeKeyword(text);
                    mEditView.setText("");
                }
            });

        } else {
            lp.setMargins(dipToPx(10), 0, dipToPx(10), 0);
            view.setLayoutParams(lp);
            keywordView.setPadding(0, 0, 0, 0);
            keywordView.setBackgroundColor(Color.parseColor("#f6f6f6"));
            textView.setTextColor(Color.parseColor("#2c2c2c"));
            textView.setPadding(0, 0, 0, 0);
            closeView.setVisibility(GONE);
            // The arrow shows only when more than one entry was passed, counting empty entries
            // that got no chip.
            if (keywordSize > 1) {
                arrowView.setVisibility(VISIBLE);
            } else {
                arrowView.setVisibility(GONE);
            }
        }

        textView.setText(text);
        return view;
    }

    private void setLastEditView() {
        View editView = LayoutInflater.from(getContext()).inflate(R.layout.view_history_edit, null);
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(28));
        lp.setMargins(0, 0, dipToPx(10), 0);
        editView.setLayoutParams(lp);

        TextView textView = (TextView) editView.findViewById(R.id.text_edit);
        textView.setPadding(dipToPx(10), 0, dipToPx(7), 0);
        textView.setGravity(Gravity.CENTER);
        textView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
                setOpenEditView(true);
            }
        });

        // Passing the current child count appends the edit chip after every keyword chip.
        mHistoryLayout.addView(editView, mHistoryLayout.getChildCount());
    }

    private int dipToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * A null list clears the row, adds no edit chip and leaves keywordSize at its previous value.
     * Empty strings are skipped, but only index 0 gets the first-chip style, so an empty first
     * entry leaves no chip with that style.
     */
    public void setKeywordHistory(List<String> keywords) {
        mHistoryLayout.removeAllViews();

        if (keywords != null) {
            keywordSize = keywords.size();
            for (int i = 0; i < keywordSize; i++) {
                String keyword = keywords.get(i);

                if (!TextUtils.isEmpty(keyword)) {
                    mHistoryLayout.addView(getHistoryTextView(keyword, i == 0));
                }
            }
            setLastEditView();
        }
    }

    private void setOpenEditView(boolean isOpen) {
        if (isOpen) {
            mHistoryLayout.setVisibility(GONE);
            mEditLayout.setVisibility(VISIBLE);
            // Focus is requested before showKeyboard, so the soft input has a focused field to
            // attach to.
            mEditView.requestFocus();
        } else {
            mHistoryLayout.setVisibility(VISIBLE);
            mEditLayout.setVisibility(GONE);
        }

        showKeyboard(mEditView, isOpen);
    }

    @Override
    public void onClick(View v) {
        if (v == mBtnSearch) {
            executeSearch();
        } else if (v == mBtnReset) {
            // Reset works in two steps: with text, it only clears the field; with an empty field,
            // it closes the editor and shows the history row again.
            String text = mEditView.getText().toString();

            if (!TextUtils.isEmpty(text)) {
                mEditView.setText("");
            } else {
                setOpenEditView(false);
            }
        }
    }

    private void executeSearch() {
        // The keyboard is hidden even when the text is empty and nothing else happens.
        showKeyboard(mEditView, false);
        String text = mEditView.getText().toString();

        // setOpenEditView(false) runs after the host call and hides the keyboard a second time.
        if (!TextUtils.isEmpty(text)) {
            ((ButtonClickListener)getContext()).searchKeyword(text);
            setOpenEditView(false);
            mEditView.setText("");
        }
    }

    private void showKeyboard(View view, boolean isShow) {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        if (isShow) {
            inputManager.showSoftInput(view, 0);
        } else {
            // Hiding uses this view's window token rather than the field. HIDE_NOT_ALWAYS leaves
            // open a keyboard that was shown with SHOW_FORCED.
            inputManager.hideSoftInputFromWindow(getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    /**
     * Implemented by the hosting Context; both calls receive the keyword text exactly as shown in
     * a chip or typed.
     */
    public interface ButtonClickListener {
        void removeKeyword(String text);
        void searchKeyword(String text);
    }
}
