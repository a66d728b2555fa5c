/*
 * Fills a search-result header row with two styled texts, and all of its work happens in
 * setKeywordResult. That method formats the keyword into a string resource and bolds the keyword.
 * It also formats the count with grouping separators, wraps it in parentheses, and makes the
 * number red and bold. bindData leaves the views untouched.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Typeface;
import android.support.annotation.NonNull;
import android.text.Spanned;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class SearchResultViewHolder extends MainBaseRecyclerViewAdapter<String> {

    private TextView mSearchResult;
    private TextView mSearchCount;

    public SearchResultViewHolder(@NonNull View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mSearchResult = (TextView) findViewById(R.id.group_buy_search_result);
        mSearchCount = (TextView) findViewById(R.id.group_buy_search_count);
    }

    @Override
    public void bindData(String s) {

    }

    /**
     * Call this only after the constructor has looked up both TextViews, or the setText calls will
     * fail on a null view.
     */
    public void setKeywordResult(String keyword, int count) {

        String searchKeyword = String.format(getContext().getResources().getString(R.string.main_group_buy_search_result), keyword);
        SpannableStringBuilder searchKeywordSp = new SpannableStringBuilder(searchKeyword);
        // bold
        searchKeywordSp.setSpan(new StyleSpan(Typeface.BOLD), 1, keyword.length() + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mSearchResult.setText(searchKeywordSp);

        // The %,d pattern adds the default locale's grouping separators. For example, 12345
        // becomes "12,345" and is then wrapped as "(12,345)".
        String itemCount = String.format("%,d", count);
        String itemString = String.format("(%s)", itemCount);
        SpannableStringBuilder searchCountSp = new SpannableStringBuilder(itemString);

        // Set color
        int index = itemString.indexOf(itemCount);
        searchCountSp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                index, itemCount.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        // bold
        searchCountSp.setSpan(new StyleSpan(Typeface.BOLD), index, itemCount.length() + index, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mSearchCount.setText(searchCountSp);
    }
}
