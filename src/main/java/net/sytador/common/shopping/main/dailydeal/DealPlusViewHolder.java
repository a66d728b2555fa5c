/*
 * Shows a list of search results in a pager, six items per page, with a page indicator shown only
 * when there is more than one page. bindData builds a new pager adapter on the first bind or when
 * it gets a different list object, and otherwise refreshes the existing one. The inner adapter
 * uses the outer page size and navigator. Each page inflates a fresh six-slot layout and fills the
 * slots from the list starting at page × 6, hiding slots past the end. Tapping a filled slot opens
 * that item's link URL.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.support.v4.view.PagerAdapter;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.SquareImageView;

public class DealPlusViewHolder extends MainBaseRecyclerViewAdapter<List<SytadorSearchAPIResult>> {
    /**
     * Must match the six slot views that instantiateItem looks up per page; changing only this
     * number would shift page offsets away from the slots actually filled.
     */
    private final int ITEM_COUNT_FOR_PAGE = 6;

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private DealPlusPagerAdapter mAdapter;

    public DealPlusViewHolder(View itemView) {
        super(itemView);
        mViewPager = (LoopViewPager) itemView.findViewById(R.id.view_pager);
        mNavigator = (GalleryNavigator) itemView.findViewById(R.id.pager_navigator);
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> dealPlusList) {
        // No adapter yet, so one is created and attached together with the navigator.
        if (mAdapter == null) {
            mAdapter = new DealPlusPagerAdapter();
            mAdapter.setListData(dealPlusList);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setPageNavigation(mNavigator);
        } else if (mAdapter.getListData() != dealPlusList) {
            mAdapter = new DealPlusPagerAdapter();
            mAdapter.setListData(dealPlusList);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setPageNavigation(mNavigator);
        } else {
            // Same list object, possibly changed in place, so the existing adapter is told to
            // refresh and the pager asks getCount again.
            mAdapter.setListData(dealPlusList);
            mAdapter.notifyDataSetChanged();
        }
    }

    private class DealPlusPagerAdapter extends PagerAdapter {
        List<SytadorSearchAPIResult> listData;

        public void setListData(List<SytadorSearchAPIResult> listData) {
            this.listData = listData;
        }

        public List<SytadorSearchAPIResult> getListData() {
            return listData;
        }

        @Override
        public int getCount() {
            // A null list gives 0 pages, and 0 to 6 items give 1 page, so an empty list still
            // yields one page with every slot hidden. Above that the count is rounded-up division:
            // for example, 13 items give (13 + 5) / 6 = 3 pages.
            int count = 0;
            if (listData != null) {
                if (listData.size() <= ITEM_COUNT_FOR_PAGE) {
                    count = 1;
                } else {
                    count = (listData.size() + ITEM_COUNT_FOR_PAGE - 1) / ITEM_COUNT_FOR_PAGE;
                }
            }
            // Navigator visibility is set here as a side effect, so it follows the page count each
            // time the pager queries it.
            if (count > 1) {
                mNavigator.setVisibility(View.VISIBLE);
            } else {
                mNavigator.setVisibility(View.GONE);
            }
            return count;
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the page's root view itself, so identity is enough to match
            // a view to its page object.
            return view == object;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View contentsView = LayoutInflater.from(getContext()).inflate(R.layout.viewpager_deal_plus, container, false);
            // Index of the first item on this page: page 0 starts at 0 and page 2 starts at 12.
            int itemPos = position * ITEM_COUNT_FOR_PAGE;
            View[] itemViews = new View[]{
                    contentsView.findViewById(R.id.item1),
                    contentsView.findViewById(R.id.item2),
                    contentsView.findViewById(R.id.item3),
                    contentsView.findViewById(R.id.item4),
                    contentsView.findViewById(R.id.item5),
                    contentsView.findViewById(R.id.item6),};
            // Slot i on the page shows list index itemPos + i, and setItemView hides it when that
            // index is past the end of the list.
            for (View item : itemViews) {
                setItemView(item, itemPos);
                itemPos++;
            }
            // The page must be added to the container before it is returned, as PagerAdapter
            // requires.
            container.addView(contentsView);
            return contentsView;
        }

        private void setItemView(View itemView, int itemPos) {
            // listData is non-null here, because getCount returns 0 pages for a null list and no
            // page is then created. Each page is freshly inflated, so no slot carries data over
            // from another item.
            if (itemPos < listData.size()) {
                final SytadorSearchAPIResult itemData = listData.get(itemPos);
                itemView.setVisibility(View.VISIBLE);

                SquareImageView imageView = (SquareImageView) itemView.findViewById(R.id.image_view);
                imageView.changeHeightRatio(1.1f);
                TextView titleTextView = (TextView) itemView.findViewById(R.id.title_view);
                CellItemTextView retailPriceTextView = (CellItemTextView) itemView.findViewById(R.id.retail_price_view);
                CellItemTextView salePriceTextView = (CellItemTextView) itemView.findViewById(R.id.sale_price_view);

                titleTextView.setText(itemData.getGdNm());
                if (!TextUtils.isEmpty(itemData.getM4SImageUrl())) {
                    displayImage(itemData.getM4SImageUrl(), imageView,
                            CommApplication.getUniversalDisplayImageOptions(), itemData.isAdultGoods());
                }

                // The sell price is computed first because the retail price text is drawn using
                // both values.
                double sellPrice = PriceUtils.calculateSellPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
                salePriceTextView.setSellPriceText(sellPrice, itemData.isSoldOut(), PriceUtils.isAuction(itemData));

                double retailPrice = PriceUtils.calculateRetailPrice(getContext(), itemData, PriceUtils.GoodsType.normal);
                retailPriceTextView.setRetailPriceText(retailPrice, sellPrice);

                // The click handler captures this slot's item and opens its link URL.
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = itemData.getLinkUrl();
                        startWebActivity(url, false);
                    }
                });


            } else {
                // GONE rather than INVISIBLE, so an unused slot takes no space on a partly filled
                // last page.
                itemView.setVisibility(View.GONE);
            }
        }


        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            // Removes the same root view that instantiateItem added and returned.
            container.removeView((View) object);
        }
    }
}
