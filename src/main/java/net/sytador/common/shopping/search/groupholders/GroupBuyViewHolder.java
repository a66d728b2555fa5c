/*
 * Wraps a CategoryGroupBuy section as a recycler row, using its contents view as the item view. A
 * non-empty result list is passed to setContents; a null or empty one hides the section instead.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.main.DataBindable;

public class GroupBuyViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {
    private CategoryGroupBuy groupBuy;

    public GroupBuyViewHolder(CategoryGroupBuy categoryGroupBuy) {
        super(categoryGroupBuy.getContentsView());
        groupBuy = categoryGroupBuy;
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> sytadorSearchAPIResults) {
        if (sytadorSearchAPIResults != null && sytadorSearchAPIResults.size() > 0) {
            groupBuy.setContents(sytadorSearchAPIResults);
        } else {
            groupBuy.hide();
        }
    }
}
