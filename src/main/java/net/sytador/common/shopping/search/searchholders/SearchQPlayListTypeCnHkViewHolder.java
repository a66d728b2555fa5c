/*
 * Binds one Q-play search result to a QplaySearchView through its CN/HK cell setup, initCellCnHk,
 * and opens the item's link when the cell is tapped. The root view is the cell, so showing or
 * hiding it affects the whole row.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.QplaySearchView;

public class SearchQPlayListTypeCnHkViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private QplaySearchView cellView;

    public SearchQPlayListTypeCnHkViewHolder(View itemView, int viewType) {
        super(itemView);
        // Stores the view type as the root's tag, where it can be read back with getTag.
        itemView.setTag(viewType);
        cellView = (QplaySearchView) itemView;
    }

    @Override
    public void bindData(final SytadorSearchAPIResult qPlayItem) {
        if (qPlayItem != null) {
            cellView.setVisibility(View.VISIBLE);
            cellView.initCellCnHk(qPlayItem, "");

            // The listener captures this call's item, and each non-null bind replaces it with a
            // new one.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = qPlayItem.getLinkUrl();
                    startWebActivity(openUrl);
                }
            });
        } else {
            // Only the cell is hidden on null. A later non-null bind makes it visible
            // again.
            cellView.setVisibility(View.GONE);
        }
    }
}
