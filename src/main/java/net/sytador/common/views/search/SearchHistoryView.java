/*
 * Title bar for search results, with back and refine buttons. setHistory and setHistoryTwoDepth
 * build a styled breadcrumb of category names followed by the search keyword. A bullet image
 * separates the parts and the keyword is bold. setHistoryCountText either adds a count to the
 * two-level breadcrumb or replaces the title with a total-results sentence. Back finishes the
 * hosting Activity. Refine goes to a ButtonClickListener, or opens a keyword dialog when none is
 * set. When the Context is a SearchTotalActivity, init restyles the title and hides refine.
 */
package net.sytador.common.views.search;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;

public class SearchHistoryView extends RelativeLayout implements View.OnClickListener {
    private ImageButton mBackBtn;
    private Button mRefineBtn;
    private TextView mTitleTextView;

    /**
     * Receives refine taps. While it is null, the refine button opens the keyword dialog instead.
     */
    private ButtonClickListener mListener;

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public SearchHistoryView(Context context) {
        super(context);
        init();
    }

    public SearchHistoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_history, this, true);
        mBackBtn = (ImageButton) findViewById(R.id.back_btn);
        mRefineBtn = (Button) findViewById(R.id.refine_btn);
        mTitleTextView = (TextView) findViewById(R.id.history);
        mRefineBtn.setOnClickListener(this);
        mBackBtn.setOnClickListener(this);

        if (getContext() instanceof SearchTotalActivity) {
            mTitleTextView.setTextColor(Color.parseColor("#6b6b6b"));
            // The size is given in pixels because getDimensionPixelOffset has already converted
            // the dimension. Passing it as SP would scale it a second time.
            mTitleTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.getContext().getResources().getDimensionPixelOffset(R.dimen.total_search_result_text_size));

            setRefineVisibility(false);
        }
    }

    /**
     * Walks the array in order and skips null or empty names. A separator goes before every part
     * except the first: a ">" drawn as a bullet image, then two spaces. Each category name is
     * followed by two spaces. Example: ["A", "", "B"] with "shoes" gives "A  [bullet]  B  [bullet]
     * shoes", with "shoes" in bold.
     */
    public void setHistory(String searchInput, String[] categoryNameHistory) {
        SpannableStringBuilder historyBuilder = new SpannableStringBuilder();
        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                // The builder being empty is what marks the first part, so the breadcrumb never
                // starts with a bullet.
                if (!TextUtils.isEmpty(historyBuilder.toString())) {
                    SpannableString sp = new SpannableString(">");
                    // The ImageSpan draws the drawable in place of the ">" character, aligned to
                    // the baseline. The ">" itself stays in the text, so getTitleString includes
                    // it.
                    sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    historyBuilder.append(sp);
                    historyBuilder.append("  ");
                }
                historyBuilder.append(categoryNameHistory[i]);
                historyBuilder.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(historyBuilder.toString())) {
                SpannableString sp = new SpannableString(">");
                sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp);
                historyBuilder.append("  ");
            }

            SpannableString sp = new SpannableString(searchInput);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyBuilder.append(sp);
        }

        mTitleTextView.setText(historyBuilder);

    }

    /**
     * Same output as setHistory, but only the last two names are kept. fidx ends one past the last
     * non-empty entry, and the second loop covers indices fidx-2 to fidx-1. Example:
     * ["A","B","C",null] gives fidx 3, so B and C are shown. ["A","","C"] also gives fidx 3, but
     * index 1 is empty, so only C is shown. If every name is empty, fidx is 0 and only the keyword
     * remains.
     */
    public void setHistoryTwoDepth(String searchInput, String[] categoryNameHistory) {
        SpannableStringBuilder historyBuilder = new SpannableStringBuilder();

        int fidx = 0;
        for (int i = 0; i < categoryNameHistory.length; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                fidx = i + 1;
            }
        }

        for (int i = Math.max(0, fidx - 2); i < fidx; i++) {
            if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                if (!TextUtils.isEmpty(historyBuilder.toString())) {
                    SpannableString sp = new SpannableString(">");
                    sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    historyBuilder.append(sp);
                    historyBuilder.append("  ");
                }
                historyBuilder.append(categoryNameHistory[i]);
                historyBuilder.append("  ");
            }
        }

        if (!TextUtils.isEmpty(searchInput)) {
            if (!TextUtils.isEmpty(historyBuilder.toString())) {
                SpannableString sp = new SpannableString(">");
                sp.setSpan(new ImageSpan(getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp);
                historyBuilder.append("  ");
            }

            SpannableString sp = new SpannableString(searchInput);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, searchInput.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            historyBuilder.append(sp);
        }

        mTitleTextView.setText(historyBuilder);
    }

    /**
     * The title as shown, without its styling (used as the page title).
     */
    public String getTitleString() {
        return mTitleTextView.getText().toString();
    }

    public void setRefineVisibility(boolean isShow) {
        if (isShow) {
            mRefineBtn.setVisibility(View.VISIBLE);
        } else {
            mRefineBtn.setVisibility(View.GONE);
        }
    }

    /**
     * categoryNameHistory must have at least two entries, because index 1 is read directly.
     */
    public void setHistoryCountText(int count, String searchInput, String[] categoryNameHistory) {
        // Any non-null second entry takes this branch, an empty string included. The count is then
        // appended with grouping, for example 1234 as " (1,234)", using the default locale's
        // separator.
        if (categoryNameHistory[1] != null) {
            setHistoryTwoDepth(searchInput, categoryNameHistory);
            mTitleTextView.append(String.format(" (%,d)", count));
        } else {
            // Otherwise the whole title becomes the total_result string with the grouped count
            // filled in. Only the count's first occurrence in that string is made bold.
            final String searchCount = String.format("%,d", count);
            String str = String.format(getResources().getString(R.string.total_result), searchCount);
            SpannableString sp = new SpannableString(str);
            int startIdx = str.indexOf(searchCount);
            sp.setSpan(new StyleSpan(Typeface.BOLD), startIdx, startIdx + searchCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

            mTitleTextView.setText(sp);
        }
    }


    /**
     * Back always finishes through onClickUpCategory. Refine prefers the listener and falls back
     * to the dialog.
     */
    @Override
    public void onClick(View v) {
        if (v == mBackBtn) {
            onClickUpCategory();
        } else if (v == mRefineBtn) {
            if (mListener != null) {
                mListener.onRefineClick();
            } else {
                askCategoryKeyword();
            }
        }

    }

    /**
     * Back button: closes the screen. A category page goes up one category level instead.
     */
    public void onClickUpCategory() {
        ((Activity) getContext()).finish();
    }

    /**
     * Keyword entered to search within the shown category (refine button when no listener is
     * set); a category page searches with it.
     */
    public void onCategoryKeyword(String editString) {
    }

    /**
     * Builds a dialog holding a single-line EditText. OK passes its text, which may be empty, to
     * onCategoryKeyword. Cancel only dismisses. The EditText is final so the anonymous listener
     * can read it.
     */
    private void askCategoryKeyword() {
        final EditText keywordEdit = new EditText(getContext());
        keywordEdit.setSingleLine(true);
        new AlertDialog.Builder(getContext())
                .setTitle(R.string.category_refine_title)
                .setView(keywordEdit)
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        onCategoryKeyword(keywordEdit.getText().toString());
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    public interface ButtonClickListener {
        void onRefineClick();
    }

}
