/*
 * Holds a GroupDealPlusView that is itself the item view and, on each bind, either fills it with
 * the deal list or hides it.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.main.DataBindable;

/**
 * Deal plus pager of a group page; an empty list hides it.
 */
public class GroupDealPlusViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {
    private GroupDealPlusView mDealPlusView;

    public GroupDealPlusViewHolder(GroupDealPlusView dealPlusView) {
        super(dealPlusView);
        mDealPlusView = dealPlusView;
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> dealPlusList) {
        // Null and empty lists both take the hide branch, so setDealPlusView is only called with
        // at least one item.
        if (dealPlusList != null && dealPlusList.size() > 0) {
            mDealPlusView.setDealPlusView(dealPlusList);
        } else {
            mDealPlusView.hide();
        }
    }
}
