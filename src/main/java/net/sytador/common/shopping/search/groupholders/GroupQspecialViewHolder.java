/*
 * Wraps a CategoryQSpecialBanner as a recycler row, using its contents view. bindData makes the
 * banner visible and hands it the list only when the list is non-empty and a different object from
 * the last one bound. A null, empty or repeated list changes nothing, so visibility stays as it
 * was.
 */
package net.sytador.common.shopping.search.groupholders;

import android.view.View;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;
import net.sytador.common.shopping.main.DataBindable;

public class GroupQspecialViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<BannerDataItem>> {
    private List<BannerDataItem> datas;
    private CategoryQSpecialBanner qSpecialBanner;

    public GroupQspecialViewHolder(CategoryQSpecialBanner itemView) {
        super(itemView.getContentsView());
        qSpecialBanner = itemView;
    }

    @Override
    public void bindData(List<BannerDataItem> bannerDataItems) {
        if (bannerDataItems != null && bannerDataItems.size() > 0 && datas != bannerDataItems) {
            qSpecialBanner.getContentsView().setVisibility(View.VISIBLE);
            qSpecialBanner.setContentsData(bannerDataItems);
            datas = bannerDataItems;
        }
    }
}
