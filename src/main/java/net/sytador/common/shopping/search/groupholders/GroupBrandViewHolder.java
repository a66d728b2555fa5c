/*
 * Holds a CategoryFeaturedBrand that is itself the item view, and passes each bound brand list to
 * it.
 */
package net.sytador.common.shopping.search.groupholders;

import java.util.List;

import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.main.DataBindable;

/**
 * Featured brands of a group page.
 */
public class GroupBrandViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<DataList.DataItem>> {
    private CategoryFeaturedBrand mBrandView;

    public GroupBrandViewHolder(CategoryFeaturedBrand brandView) {
        super(brandView);
        mBrandView = brandView;
    }

    @Override
    public void bindData(List<DataList.DataItem> brandList) {
        // The list goes through unchecked, so a null or empty list is left to the brand view to
        // handle.
        mBrandView.setContents(brandList);
    }
}
