/*
 * Wraps a CategoryQSpecialBannerSlide as a list row: the slide's contents view becomes the
 * holder's root, and bindData passes banner items on to the slide.
 */
package net.sytador.common.shopping.search.searchholders;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class SearchQspecialViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<BannerDataItem>> {

    private CategoryQSpecialBannerSlide bannerSlide;
    private List<BannerDataItem> datas;

    public SearchQspecialViewHolder(CategoryQSpecialBannerSlide qSpecialBannerSlide) {
        super(qSpecialBannerSlide.getContentsView());
        bannerSlide = qSpecialBannerSlide;
    }

    @Override
    public void bindData(List<BannerDataItem> bannerDataItems) {
        // setContents is called only for a new, non-empty list reference. Rebinding the same list
        // skips it, and null or empty input changes nothing.
        if (datas != bannerDataItems && bannerDataItems != null && bannerDataItems.size() > 0) {
            bannerSlide.setContents(bannerDataItems);
            datas = bannerDataItems;
        }
    }
}
