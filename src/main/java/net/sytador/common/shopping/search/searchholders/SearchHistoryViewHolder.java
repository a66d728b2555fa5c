/*
 * Wraps a SearchHistoryView row so the adapter can give it category names and read back its title.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.SearchHistoryView;

public class SearchHistoryViewHolder extends BaseRecyclerViewHolder {

    private SearchHistoryView historyView;

    public SearchHistoryViewHolder(View itemView) {
        super(itemView);

        // The row view must itself be a SearchHistoryView, or this cast throws.
        historyView = (SearchHistoryView) itemView;
    }

    public void setNames(String[] categoryNames) {
        historyView.setHistoryTwoDepth(null, categoryNames);
    }

    public String getTitleString() {
        return historyView.getTitleString();
    }
}
