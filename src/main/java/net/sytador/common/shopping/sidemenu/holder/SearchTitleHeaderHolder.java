/*
 * Fills a header TextView for search results in one of three ways. It shows a quoted search term
 * in bold followed by the total label, an image-search label when no term is given, or a trail of
 * category and keyword history. The trail is built one entry at a time by appendHistory, which
 * puts a bullet image between entries and makes keywords bold.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

public class SearchTitleHeaderHolder extends RecyclerView.ViewHolder {

    TextView titleView;

    public SearchTitleHeaderHolder(View itemView) {
        super(itemView);
        this.titleView = (TextView) itemView;
    }

    public void bindData(String title, boolean addSearchResult) {
        // A null or empty title falls back to the image search label.
        if (!TextUtils.isEmpty(title)) {
            if (addSearchResult) {
                // The bold span also covers the quotes and the trailing space. For shoes it runs
                // over all 8 characters of "shoes" plus a space, and the total label is then
                // appended without styling.
                String quotedTitle = String.format("\"%s\" ", title);
                SpannableStringBuilder sp = new SpannableStringBuilder(quotedTitle);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, quotedTitle.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                sp.append(itemView.getResources().getString(R.string.search_result_total));
                titleView.setText(sp);
            } else {
                titleView.setText(title);
            }
        } else {
            titleView.setText(R.string.image_search);
        }
    }

    /**
     * When keyword is not null, both arrays need at least two entries, because index 1 of each is
     * read directly. A null keyword leaves the header unchanged.
     */
    public void bindKeywordHistory(String[] keyword, String[] categoryNameHistory) {
        if (keyword != null) {
            // A second category level or a second keyword means there is a history to show.
            // Otherwise only the first keyword, if there is one, is shown as a result title. If
            // neither case holds, the text is left as it was.
            if (!TextUtils.isEmpty(categoryNameHistory[1]) || !TextUtils.isEmpty(keyword[1])) {
                SpannableStringBuilder historyBuilder = new SpannableStringBuilder();
                int categorySize = 0;
                // categorySize ends one past the last non-empty name, so gaps before it are
                // counted. For A, B, empty, empty it is 2; for A, empty, C it is 3.
                for (int i = 0; i < categoryNameHistory.length; i++) {
                    if (!TextUtils.isEmpty(categoryNameHistory[i])) {
                        categorySize = i + 1;
                    }
                }

                // show at most the last two category levels
                for (int i = Math.max(0, categorySize - 2); i < categorySize; i++) {
                    // With categorySize 3 this appends indices 1 and 2; an empty entry among them
                    // is skipped inside appendHistory.
                    historyBuilder = appendHistory(historyBuilder, categoryNameHistory[i], false);
                }

                // Every non-empty keyword comes after the categories, in array order and in bold.
                for (String keywordSegment : keyword) {
                    if (!TextUtils.isEmpty(keywordSegment)) {
                        historyBuilder = appendHistory(historyBuilder, keywordSegment, true);
                    }
                }
                titleView.setText(historyBuilder);
            } else if (!TextUtils.isEmpty(keyword[0])) {
                String result = String.format("\"%s\" %s", keyword[0], itemView.getContext().getResources().getString(R.string.search_result_total));
                SpannableString sp = new SpannableString(result);
                // The span skips the opening quote. For shoes it covers characters 1 to 6, which
                // is just the word, and leaves the quotes and the label plain.
                sp.setSpan(new StyleSpan(Typeface.BOLD), 1, keyword[0].length() + 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                titleView.setText(sp);
            }
        }
    }

    /**
     * Appends one non-empty word to the given builder and returns that same builder; an empty word
     * changes nothing. A separator goes in only when the builder already holds text, so the first
     * entry has no bullet in front of it. Two spaces follow every appended word.
     */
    private SpannableStringBuilder appendHistory(SpannableStringBuilder historyBuilder, String historyWord, boolean keyword) {
        if (!TextUtils.isEmpty(historyWord)) {
            if (!TextUtils.isEmpty(historyBuilder.toString())) {
                // The > character is a placeholder that the ImageSpan draws as the bullet image,
                // lined up with the text baseline.
                SpannableString sp = new SpannableString(">");
                sp.setSpan(new ImageSpan(itemView.getContext(), R.drawable.qstyle_keyword_history_bullet_ssgray, ImageSpan.ALIGN_BASELINE), 0, ">".length(),
                        Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp);
                historyBuilder.append("  ");
            }
            if (keyword) {
                SpannableString sp = new SpannableString(historyWord);
                sp.setSpan(new StyleSpan(Typeface.BOLD), 0, historyWord.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
                historyBuilder.append(sp);
            } else {
                historyBuilder.append(historyWord);
            }
            historyBuilder.append("  ");
        }

        return historyBuilder;
    }
}
