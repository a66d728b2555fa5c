/*
 * Shows the keyword filter. It has an edit field for a new keyword and a row of chips for keywords
 * already applied, and the list's last keyword is shown as the header value. bindData rebuilds the
 * chip row from the given list and keeps that list in mKeywords. Closing a chip rebuilds mKeywords
 * without that text and binds again. When mActivityType is 1, the first keyword is treated apart:
 * it is drawn as a blue chip without a close button, removeKeyword keeps it, and on its own it
 * does not count as a filter.
 */
package net.sytador.common.shopping.search.filterholders;

import android.app.Service;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class SearchResultViewHolder extends FilterViewHolder implements View.OnFocusChangeListener {
    private EditText mEditView;
    private LinearLayout mHistoryLayout;
    private int mActivityType;
    private List<String> mKeywords;

    private View.OnKeyListener mKeyListener = new View.OnKeyListener() {
        @Override
        public boolean onKey(View v, int keyCode, KeyEvent event) {
            boolean isHandled = false;

            if (event.getAction() == KeyEvent.ACTION_DOWN && keyCode == KeyEvent.KEYCODE_ENTER) {
                // Enter is consumed and only hides the keyboard. The typed text stays until
                // getKeyword takes it.
                showKeyboard(mEditView, false);

                isHandled = true;
            }

            return isHandled;
        }
    };

    public SearchResultViewHolder(View itemView) {
        super(itemView);

        setTitleText(getContext().getResources().getString(R.string.filter_result));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = getContentView();
        View view = inflater.inflate(R.layout.filter_result_view, parent);
        mHistoryLayout = (LinearLayout) view.findViewById(R.id.history_layout);
        mEditView = (EditText) view.findViewById(R.id.search_edit_view);
        mEditView.setOnKeyListener(mKeyListener);
    }

    @Override
    public void onFocusChange(View v, boolean hasFocus) {
        if (!hasFocus) {
            showKeyboard(v, false);
        }
    }

    private void showKeyboard(View view, boolean isOpne) {
        InputMethodManager inputManager = (InputMethodManager) getContext().getSystemService(Service.INPUT_METHOD_SERVICE);
        if (isOpne) {
            inputManager.showSoftInput(view, 0);
        } else {
            // HIDE_IMPLICIT_ONLY leaves the keyboard up if it was shown explicitly.
            inputManager.hideSoftInputFromWindow(view.getApplicationWindowToken(), InputMethodManager.HIDE_IMPLICIT_ONLY);
        }
    }

    /**
     * Old chips are removed first. A null list leaves the row empty and leaves mKeywords and the
     * header unchanged. Type 1 needs at least two keywords and other types need at least one
     * before chips are shown. For example, type 1 with ["shoes"] hides the row and shows Any.
     */
    public void bindData(List<String> keywords, int activityType) {
        mActivityType = activityType;
        mHistoryLayout.removeAllViews();

        if (keywords != null) {
            mKeywords = keywords;
            mHistoryLayout.setVisibility(View.VISIBLE);
            if (mKeywords.size() > (mActivityType == 1 ? 1 : 0)) {
                setKeywordHistory(mKeywords);
            } else {
                mHistoryLayout.setVisibility(View.GONE);
                setTitleValue(getContext().getResources().getString(R.string.filter_any));
                setDefualtValueText();
            }
        }
    }

    private void setKeywordHistory(List<String> keywords) {
        if (keywords != null) {
            int i = 0;

            // Empty strings get no chip and do not advance i. The index therefore counts shown
            // chips, and the blue style goes to the first non-empty keyword.
            for (String text : keywords) {
                if (!TextUtils.isEmpty(text)) {
                    mHistoryLayout.addView(setHistoryTextView(text, i++));
                }
            }

            // The list's last element becomes the header value even when it is empty and got no
            // chip.
            setTitleValue(keywords.get(keywords.size() - 1));
            setChangeValueText();
        }
    }

    private View setHistoryTextView(final String text, int i) {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.view_filter_keyword, null);
        // Every chip is wrap-content wide and 28 dp tall, with a 6 dp gap on its right.
        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, dipToPx(28));
        TextView textView = (TextView) view.findViewById(R.id.text_view);
        ImageView closeView = (ImageView) view.findViewById(R.id.btn_close);

        boolean isExistKeywordIndex = mActivityType == 1;

        // With type 1, only chip index 0 gets the blue style without a close button. With other
        // types, every chip is gray and closable.
        if (i >= (isExistKeywordIndex ? 1 : 0)) {
            lp.setMargins(0, 0, dipToPx(6), 0);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.search_result_gray);
            view.setPadding(dipToPx(12), 0, dipToPx(3), 0);
            textView.setTextColor(Color.parseColor("#000000"));
            closeView.setVisibility(View.VISIBLE);
            closeView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // removeKeyword builds the new list first. mKeywords is then cleared and
                    // refilled in place rather than replaced, so any other holder of that list
                    // object sees the change. Typed text is also discarded before the rebind.
                    ArrayList<String> keywords = removeKeyword(text, mKeywords, mActivityType);

                    mEditView.setText("");
                    mKeywords.clear();
                    mKeywords.addAll(keywords);
                    bindData(mKeywords, mActivityType);
                }
            });
        } else {
            lp.setMargins(0, 0, dipToPx(6), 0);
            view.setLayoutParams(lp);
            view.setBackgroundResource(R.drawable.search_result_blue);
            view.setPadding(dipToPx(12), 0, dipToPx(12), 0);

            textView.setTextColor(Color.parseColor("#ffffff"));
            closeView.setVisibility(View.GONE);
        }

        textView.setText(text);

        return view;
    }

    /**
     * Drops every entry equal to keyword, but with type 1 the first entry is copied regardless. A
     * list of one or no entries yields an empty list. For example, type 1 with
     * ["bag","red","blue"] and keyword "red" gives ["bag","blue"].
     */
    private ArrayList<String> removeKeyword(String keyword, List<String> keywordList, int activityType) {
        ArrayList<String> groupList = new ArrayList<>();

        if (keywordList != null && keywordList.size() > 1) {
            if (activityType == 1) groupList.add(keywordList.get(0));

            for (int i = activityType == 1 ? 1 : 0, size = keywordList.size(); i < size; i++) { // add된 keyword삭제
                String text = keywordList.get(i);
                if (!keyword.equals(text)) {
                    groupList.add(text);
                }
            }
        }

        return groupList;
    }

    private int dipToPx(int size) {
        return AppUtils.dipToPx(getContext(), size);
    }

    /**
     * Returns the trimmed text and clears the field, so a second call returns "" until more is
     * typed. Whitespace-only text returns "" but still clears the field.
     */
    public String getKeyword() {
        String keyword = "";

        if (!TextUtils.isEmpty(mEditView.getText())) {
            keyword = mEditView.getText().toString().trim();
            mEditView.setText("");
        }

        return keyword;
    }

    public void resetEditView() {
        if (mEditView != null) mEditView.setText("");
    }
}
