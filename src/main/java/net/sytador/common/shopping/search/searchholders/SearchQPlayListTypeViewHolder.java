/*
 * Binds one Q-play search result to a QplaySearchView through initCell, passing empty strings for
 * both extra arguments, and opens the item's link when the cell is tapped. It differs from the
 * CN/HK holder only in that setup call.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.QplaySearchView;

/**
 * Q-play result cell. A null item hides the cell, and a non-null item makes it visible again.
 */
public class SearchQPlayListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private QplaySearchView cellView;

    public SearchQPlayListTypeViewHolder(View itemView, int viewType) {
        super(itemView);
        itemView.setTag(viewType);
        // The holder's root must be a QplaySearchView; any other view makes this cast throw
        // ClassCastException.
        cellView = (QplaySearchView) itemView;
    }

    @Override
    public void bindData(final SytadorSearchAPIResult qPlayItem) {
        if (qPlayItem != null) {
            cellView.setVisibility(View.VISIBLE);
            cellView.initCell(qPlayItem, "", "");

            // The listener captures this bind's item, so a tap on a reused cell opens the link of
            // the latest non-null item.
            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = qPlayItem.getLinkUrl();
                    startWebActivity(openUrl);
                }
            });
        } else {
            cellView.setVisibility(View.GONE);
        }
    }
}
