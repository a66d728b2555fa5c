package net.sytador.common.shopping.search.groupholders;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.contentsview.CategoryBestView;

/**
 * One best seller or best value cell of a group page; the view itself is the item view.
 */
public class GroupBestItemViewHolder extends BaseRecyclerViewHolder {
    private CategoryBestView mBestView;

    public GroupBestItemViewHolder(CategoryBestView bestView) {
        super(bestView);
        // The holder keeps the typed view, which is the same object as the item view, so it can
        // call setData directly.
        mBestView = bestView;
    }

    /**
     * @param position the item's place in its block; it sets the rank and the left or right cell
     *                 padding
     */
    public void bindData(SytadorSearchAPIResult item, int position) {
        mBestView.setData(item, position);
    }
}
