/*
 * Turns one search result into a single RecyclerView list made of consecutive sections: a
 * TotalHistory header, optional extra blocks, a brand strip, a category strip, a sort bar, the
 * goods rows with their more row, and special, shop, post and flier groups. Each section is a
 * ViewInfo holding its view type, its first adapter position and a TotalContents that creates and
 * binds its rows, and viewCount is the total row count. getItemViewType maps a position to the
 * section whose range contains it, and onBindViewHolder passes that section a position relative to
 * its start. When a later call changes one section's row span (list mode switch, re-sort, paging),
 * it shifts the index of every later section and viewCount by the same amount, so the ranges stay
 * contiguous. Subclasses supply the click handling through the abstract callbacks, while link rows
 * open a web or flier screen directly.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.FlierItemListActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.search.KeywordSubView;
import net.sytador.common.views.search.SearchBrandView;
import net.sytador.common.views.search.TotalFlier;

/**
 * Subclasses must implement the six callbacks; rows report clicks through them instead of handling
 * them here.
 */
public abstract class SearchTotalAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    /**
     * Sections in display order, with ascending start positions; getItemViewType and every index
     * shift rely on that order.
     */
    private ArrayList<ViewInfo> mViewInfoList;
    /**
     * Forwarded unchanged to TotalBrand so the brand strip can mark the current selection.
     */
    private String mSelectecBrandNo;
    private String mSearchKeyword;

    /**
     * While sections are being built this is the next free adapter position; afterwards it is the
     * total row count returned by getItemCount.
     */
    private int viewCount = 0;
    /**
     * Layout mode of the goods rows, starting as one per row; the mode switch and paging methods
     * read it as the previous mode before changing anything.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;
    /**
     * Passed only to the TotalHistory header section.
     */
    private String[] mCategoryNameHistory;

    /**
     * Sections are built only when the result carries search data; otherwise the list stays empty
     * and getItemCount returns 0.
     */
    public SearchTotalAdapter(Context context, SearchResultDataList searchResultDataList, String selectecBrandNo, String searchKeyword, String[] categoryNameHistory) {
        mContext = context;
        mViewInfoList = new ArrayList<>();
        mSelectecBrandNo = selectecBrandNo;
        mSearchKeyword = searchKeyword;
        mCategoryNameHistory = categoryNameHistory;

        viewCount = 0;

        if (searchResultDataList != null && searchResultDataList.getSearchResultData() != null)
            makeTotalContents(searchResultDataList);
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        int i = 0;

        while (mViewInfoList.get(i).type != ContentsViewType.fromInt(viewType)) {
            i++;
        }

        return mViewInfoList.get(i) != null ? mViewInfoList.get(i).contents.onCreateViewHolder(parent, viewType) : new TotalContents.ViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int i = 0;

        while (mViewInfoList.get(i).type != ContentsViewType.fromInt(getItemViewType(position))) {
            i++;
        }

        mViewInfoList.get(i).contents.onBindViewHolder((TotalContents.ViewHolder) holder, position - mViewInfoList.get(i).index);
    }

    @Override
    public int getItemViewType(int position) {
        for (int i = 0; i < mViewInfoList.size() - 1; i++) {
            if (position < mViewInfoList.get(i).index) {
                continue;
            }

            if (position < mViewInfoList.get(i + 1).index) {
                return mViewInfoList.get(i).type.getValue();
            }
        }

        return mViewInfoList.get(mViewInfoList.size() - 1).type.getValue();
    }

    @Override
    public int getItemCount() {
        return viewCount;
    }

    /**
     * Appends sections in a fixed order and does not clear mViewInfoList, so a second call adds
     * after the existing rows. Single-row sections take viewCount++, while multi-row sections
     * start at viewCount and then advance it by their list size, so the next section's index marks
     * where they end.
     */
    public void makeTotalContents(SearchResultDataList searchResultDataList) {

        // Header total counts goods plus special, minishop and shopping-talk hits; for example 120
        // goods, 5 specials, 3 shops and 2 posts give 130.
        int tempTotlaSize = searchResultDataList.getSearchResultData().getTotalSize();

        if (searchResultDataList.getSearchResultData().getExpandData() != null) {
            tempTotlaSize += searchResultDataList.getSearchResultData().getExpandData().getSearchQSpecialCount() +
                            searchResultDataList.getSearchResultData().getExpandData().getSearchMinishopCount() +
                            searchResultDataList.getSearchResultData().getExpandData().getSearchShoppingTalkCount();
        }

        // The header is added on every build, so it sits at position 0 after the first build.
        mViewInfoList.add(new ViewInfo(ContentsViewType.searchHistory, viewCount++, new TotalHistory(mContext, tempTotlaSize, mSearchKeyword, mCategoryNameHistory)));

        // exapnd data
        if (searchResultDataList.getSearchResultData().getExpandData() != null) {
            List<SytadorSearchAPIResult> plusList = searchResultDataList.getSearchResultData().getExpandData().getPlusItemList();
            // Each block below is added only when its list is non-empty, and each takes exactly
            // one row.
            if (plusList != null && plusList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.plusItem, viewCount++, new TotalPlusItem(mContext, plusList)));
            }

            List<BannerDataList.BannerDataItem> qspecialPlusList = searchResultDataList.getSearchResultData().getExpandData().getQspecialPlusList();
            if (qspecialPlusList != null && qspecialPlusList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecialPlus, viewCount++, new TotalQspecialPlus(mContext, qspecialPlusList)));
            }

            List<SytadorSearchAPIResult> shopPlusList = searchResultDataList.getSearchResultData().getExpandData().getShopKeywordList();
            if (shopPlusList != null && shopPlusList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.shopPlus, viewCount++, new TotalShopPlus(mContext, shopPlusList)));
            }

            List<SearchResultDataList.SearchBrand> brandList = searchResultDataList.getSearchResultData().getExpandData().getSearchBrandList();
            if (brandList != null && brandList.size() > 0) {
                // The brand listener drops brandName and passes only brandNo on to the subclass.
                mViewInfoList.add(new ViewInfo(ContentsViewType.brand, viewCount++, new TotalBrand(mContext, brandList, mSelectecBrandNo, new SearchBrandView.BrandSelectedListener() {
                    @Override
                    public void onSelected(String brandNo, String brandName) {
                        onBrandClick(brandNo);
                    }
                })));
            }
        }

        // Top category
        if (searchResultDataList.getSearchResultData().getArrayOfCategorySearchResult() != null && searchResultDataList.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
            // Only the first category group is shown.
            List<SearchResultDataList.CategorySearchResult> dataList = searchResultDataList.getSearchResultData().getArrayOfCategorySearchResult().get(0);

            // The category strip gets the goods total rather than tempTotlaSize, and its refine
            // click is routed to onRefineButtonClick.
            if (dataList != null && dataList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.categorySub, viewCount++, new TotalCategorySub(mContext, dataList, searchResultDataList.getSearchResultData().getTotalSize(), new KeywordSubView.ButtonClickListener() {
                    @Override
                    public void onRefineClick() {
                        onRefineButtonClick();
                    }
                })));
            }
        }

        // Items
        List<SytadorSearchAPIResult> itemsList = searchResultDataList.getSearchResultData().getGoodsList();

        if (itemsList != null && itemsList.size() > 0) {
            // The sort bar takes one row, and the goods section starts right after it.
            mViewInfoList.add(new ViewInfo(ContentsViewType.sortType, viewCount++, new TotalSortType(mContext, mCurrentListType)));
            // viewCount is not incremented here because the goods span is added next: one row per
            // item, since mCurrentListType starts in one-per-row mode.
            mViewInfoList.add(new ViewInfo(ContentsViewType.items, viewCount, new TotalItems(mContext, itemsList, mCurrentListType) {
                @Override
                public void moveLinkPage(String url) {
                    startWebActivity(url);
                }
            }));

            viewCount += itemsList.size();
            // The more button shows only when more than 20 goods exist in total. With 20 goods
            // starting at 2, viewCount reaches 22, so this row sits at 22 and the count becomes
            // 23.
            mViewInfoList.add(new ViewInfo(ContentsViewType.itemsMore, viewCount++, new TotalMore(mContext, searchResultDataList.getSearchResultData().getTotalSize() > 20) {
                @Override
                public void onClickListener(View v) {
                    onItemMoreClick(v);
                }
            }));
        }

        // expand data (qs, shop, postlist)
        if (searchResultDataList.getSearchResultData().getExpandData() != null) {
            List<BannerDataList.BannerDataItem> qspecialList = searchResultDataList.getSearchResultData().getExpandData().getSearchQspecialList();
            if (qspecialList != null && qspecialList.size() > 0) {
                // Each expand group is built the same way: a title row carrying the server count
                // and a relative link with the keyword formatted in, then the item rows, then a
                // more row.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecialTitle, viewCount++, new TotalContentsTitle(mContext, R.string.menu_todays_special, searchResultDataList.getSearchResultData().getExpandData().getSearchQSpecialCount(), false, String.format("/gmkt.inc/Mobile/Search/SearchSpecial.aspx?keyword=%s", mSearchKeyword)) {
                    @Override
                    public void moveLinkPage(String url) {
                        startWebActivity(url);
                    }
                }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecial, viewCount, new TotalQspecial(mContext, qspecialList) {
                    @Override
                    public void moveLinkPage(String url) {
                        startWebActivity(url);
                    }
                }));

                viewCount += qspecialList.size();
                // The specials more button is visible only when the server count is above 2.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qspecialMore, viewCount++, new TotalMore(mContext, searchResultDataList.getSearchResultData().getExpandData().getSearchQSpecialCount() > 2) {
                    @Override
                    public void onClickListener(View v) {
                        onQspecialMoreClick(v);
                    }
                }));
            }


            List<BannerDataList.BannerDataItem> shopList = searchResultDataList.getSearchResultData().getExpandData().getSearchMinishopList();
            if (shopList != null && shopList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.shopTitle, viewCount++, new TotalContentsTitle(mContext, R.string.total_shop, searchResultDataList.getSearchResultData().getExpandData().getSearchMinishopCount(), true, String.format("/gmkt.inc/Mobile/Search/SearchMiniShop.aspx?keyword=%s", mSearchKeyword)) {
                    @Override
                    public void moveLinkPage(String url) {
                        startWebActivity(url);
                    }
                }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.shop, viewCount, new TotalShop(mContext, shopList) {
                    @Override
                    public void moveLinkPage(String url) {
                        startWebActivity(url);
                    }
                }));

                viewCount += shopList.size();


                // The shop more button is visible only when the server count is above 3.
                mViewInfoList.add(new ViewInfo(ContentsViewType.shopMore, viewCount++, new TotalMore(mContext, searchResultDataList.getSearchResultData().getExpandData().getSearchMinishopCount() > 3) {
                    @Override
                    public void onClickListener(View v) {
                        onShopMoreClick(v);
                    }
                }));
            }

            List<BannerDataList.BannerDataItem> postList = searchResultDataList.getSearchResultData().getExpandData().getSearchShoppingTalkPost();
            if (postList != null && postList.size() > 0) {
                mViewInfoList.add(new ViewInfo(ContentsViewType.postTitle, viewCount++, new TotalContentsTitle(mContext, R.string.total_post, searchResultDataList.getSearchResultData().getExpandData().getSearchShoppingTalkCount(), true, String.format("/gmkt.inc/Mobile/Search/SearchShoppingtalkPost.aspx?keyword=%s", mSearchKeyword)) {
                    @Override
                    public void moveLinkPage(String url) {
                        startWebActivity(url);
                    }
                }));
                mViewInfoList.add(new ViewInfo(ContentsViewType.post, viewCount, new TotalPost(mContext, postList) {
                    @Override
                    public void moveLinkPage(String url) {
                        startWebActivity(url);
                    }
                }));

                viewCount += postList.size();

                // The post more button is visible only when the server count is above 3.
                mViewInfoList.add(new ViewInfo(ContentsViewType.postMore, viewCount++, new TotalMore(mContext, searchResultDataList.getSearchResultData().getExpandData().getSearchShoppingTalkCount() > 3) {

                    @Override
                    public void onClickListener(View v) {
                        onPostMoreClick(v);
                    }
                }));
            }


            List<SytadorSearchAPIResult> flierList = searchResultDataList.getSearchResultData().getExpandData().getSearchQFlierList();
            if (flierList != null && flierList.size() > 0) {
                // The flier title gets an empty link; its click ignores the url and opens
                // FlierItemListActivity with the keyword extra instead.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qflierTitle, viewCount++, new TotalContentsTitle(mContext, R.string.total_flier, searchResultDataList.getSearchResultData().getExpandData().getqFlierCount(), true, "") {
                    @Override
                    public void moveLinkPage(String url) {
                        Intent intent = new Intent(mContext, FlierItemListActivity.class);
                        intent.putExtra("keyword", mSearchKeyword);
                        mContext.startActivity(intent);
                    }
                }));
                // The flier rows have no more row after them, so neither addMoreItems overload can
                // page this group.
                mViewInfoList.add(new ViewInfo(ContentsViewType.qflier, viewCount, new TotalFlier(mContext, flierList)));

                viewCount += flierList.size();
            }

            // empty View
            mViewInfoList.add(new ViewInfo(ContentsViewType.empty, viewCount++, new TotalContents() {
                @Override
                public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
                    View emptyView = new View(mContext);
                    emptyView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 60)));

                    return new ViewHolder(emptyView);
                }

                @Override
                public void onBindViewHolder(ViewHolder holder, int position) {
                }
            }));
        }


    }

    /**
     * 리스트뷰 타입 변경
     *
     * @param type 변경할 타입
     */
    public void changeViewType(Searches.ListType type) {
        // Finds the goods section under any of its three types; it requires that makeTotalContents
        // added one, because the scan has no bound. Section i + 1 is the itemsMore row built right
        // after it.
        int i = 0;

        while (mViewInfoList.get(i).type != ContentsViewType.items && mViewInfoList.get(i).type != ContentsViewType.itemsGallery && mViewInfoList.get(i).type != ContentsViewType.itemsCard) {
            i++;
        }

        if (type == Searches.ListType.oneList) {
            mViewInfoList.get(i).setType(ContentsViewType.items);
            if (mCurrentListType == Searches.ListType.twoList) {

                // When leaving two-column mode, the span grows by its current row count minus
                // getCount() % 2. Example: 11 rows and an odd getCount() give gap 10, so the span
                // becomes 21.
                int gap = mViewInfoList.get(i + 1).index - mViewInfoList.get(i).index - (((TotalItems) mViewInfoList.get(i).contents).getCount() % 2);
                viewCount += gap;

                for (int j = i + 1; j < mViewInfoList.size(); j++) {
                    mViewInfoList.get(j).index += gap;
                }
            }

        } else if (type == Searches.ListType.twoList) {
            // The new type value makes RecyclerView ask for holders of a different view type, so
            // holders from the old layout are not reused for these rows.
            mViewInfoList.get(i).setType(ContentsViewType.itemsGallery);

            // Halving with integer division keeps an odd last item on its own row: 20 rows give
            // gap 10 and leave 10 rows, while 21 rows also give gap 10 and leave 11.
            int gap = mViewInfoList.get(i + 1).index - mViewInfoList.get(i).index;
            gap = gap / 2;
            viewCount -= gap;
            for (int j = i + 1; j < mViewInfoList.size(); j++) {
                mViewInfoList.get(j).index -= gap;
            }
        } else if (type == Searches.ListType.qPlayList) {
            // Card mode uses one row per item like list mode, so the span grows only when coming
            // from two-column mode.
            mViewInfoList.get(i).setType(ContentsViewType.itemsCard);

            if (mCurrentListType == Searches.ListType.twoList) {

                int gap = mViewInfoList.get(i + 1).index - mViewInfoList.get(i).index - (((TotalItems) mViewInfoList.get(i).contents).getCount() % 2);
                viewCount += gap;

                for (int j = i + 1; j < mViewInfoList.size(); j++) {
                    mViewInfoList.get(j).index += gap;
                }
            }
        }

        // A full refresh is used because the goods view type and the positions of every later
        // section may have changed.
        notifyDataSetChanged();

        ((TotalItems) mViewInfoList.get(i).contents).changeListType(type);

        // This is updated last because the branches above compare against the previous mode.
        mCurrentListType = type;
    }

    /**
     * Opens ShoppingWebActivity with the url extra; the title links are passed as the relative
     * paths they were built with.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.putExtra("url", url);
        mContext.startActivity(intent);
    }

    public abstract void onRefineButtonClick();

    public abstract void onItemMoreClick(View v);

    public abstract void onQspecialMoreClick(View v);

    public abstract void onShopMoreClick(View v);

    public abstract void onPostMoreClick(View v);

    /**
     * Receives only the brand number from the brand strip's selection.
     */
    public abstract void onBrandClick(String brandNo);

    /**
     * 정렬 타입 바뀔 시 호출
     */
    public void changeItemsSort(SearchResultDataList searchResultDataList) {
        // Replaces the goods with a newly sorted list. It redraws the rows that list needs and
        // removes any leftover rows of the old span, but it never inserts rows.
        int i = 0;

        while (mViewInfoList.get(i).type != ContentsViewType.items && mViewInfoList.get(i).type != ContentsViewType.itemsGallery && mViewInfoList.get(i).type != ContentsViewType.itemsCard) {
            i++;
        }

        if (searchResultDataList.getSearchResultData() != null && searchResultDataList.getSearchResultData().getGoodsList() != null) {
            int gap = searchResultDataList.getSearchResultData().getGoodsList().size();

            ((TotalItems) mViewInfoList.get(i).contents).changeList(searchResultDataList.getSearchResultData().getGoodsList());

            if (mCurrentListType == Searches.ListType.twoList) {
                // In two-column mode rows are half the items plus getCount() % 2. Example: 15
                // goods with an odd count give 7 + 1 = 8 rows.
                gap = gap / 2 + (((TotalItems) mViewInfoList.get(i).contents).getCount() % 2);
            }

            notifyItemRangeChanged(mViewInfoList.get(i).index, gap);

            // If the old span was longer, for example 10 rows against 8 now needed, the 2 extra
            // rows are removed and every later section moves up by 2.
            if (mViewInfoList.get(i + 1).index > mViewInfoList.get(i).index + gap) {
                int removeGap = mViewInfoList.get(i + 1).index - (mViewInfoList.get(i).index + gap);

                notifyItemRangeRemoved(mViewInfoList.get(i).index + gap, removeGap);

                viewCount -= removeGap;
                for (int j = i + 1; j < mViewInfoList.size(); j++) {
                    mViewInfoList.get(j).index -= removeGap;
                }
            }

            // The more row stays visible only when the new list holds at least 20 goods.
            if (searchResultDataList.getSearchResultData().getGoodsList().size() < 20) {
                ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(false);
            } else {
                ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(true);
            }

            notifyItemChanged(mViewInfoList.get(i + 1).index);

        } else {
            ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(false);
            notifyItemChanged(mViewInfoList.get(i + 1).index);

        }
    }

    /**
     * more item 붙여지는 경우 호출
     */
    public void addMoreItems(SearchResultDataList searchResultDataList) {
        // Appends a page of goods. The new rows are inserted at the itemsMore row's current index,
        // which is right after the last goods row.
        int i = 0;

        while (mViewInfoList.get(i).type != ContentsViewType.items && mViewInfoList.get(i).type != ContentsViewType.itemsGallery && mViewInfoList.get(i).type != ContentsViewType.itemsCard) {
            i++;
        }

        if (searchResultDataList.getSearchResultData() != null && searchResultDataList.getSearchResultData().getGoodsList() != null) {
            int gap = searchResultDataList.getSearchResultData().getGoodsList().size();

            ((TotalItems) mViewInfoList.get(i).contents).addMoreItem(searchResultDataList.getSearchResultData().getGoodsList());

            if (mCurrentListType == Searches.ListType.twoList) {
                // In two-column mode the rows are rounded up: 5 new goods give 2 + 1 = 3 rows.
                gap = gap / 2 + (gap % 2);
            }

            // The insert is reported at the old more-row index before the indices are shifted,
            // because that old index is the insertion point.
            notifyItemRangeInserted(mViewInfoList.get(i + 1).index, gap);

            for (int j = i + 1; j < mViewInfoList.size(); j++) {
                mViewInfoList.get(j).index += gap;
            }
            viewCount += gap;


            // A page with fewer than 50 goods hides the more button.
            if (searchResultDataList.getSearchResultData().getGoodsList().size() < 50) {
                ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(false);
                notifyItemChanged(mViewInfoList.get(i + 1).index);
            }

        } else {
            ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(false);
            notifyItemChanged(mViewInfoList.get(i + 1).index);
        }
    }

    /**
     * Pages the special, shop or post group; each of these is followed by its more row at i + 1,
     * which receives the inserted rows ahead of it.
     */
    public void addMoreItems(List<BannerDataList.BannerDataItem> dataList, ContentsViewType type) {
        int i = 0;

        while (mViewInfoList.get(i).type != type) {
            i++;
        }

        // Each new entry takes one row, so gap is also the number of rows inserted.
        if (dataList != null && dataList.size() > 0 && type != null) {
            int gap = dataList.size();

            if (type == ContentsViewType.qspecial) {
                ((TotalQspecial) mViewInfoList.get(i).contents).addMoreItem(dataList);
            } else if (type == ContentsViewType.shop) {
                ((TotalShop) mViewInfoList.get(i).contents).addMoreItem(dataList);
            } else if (type == ContentsViewType.post) {
                ((TotalPost) mViewInfoList.get(i).contents).addMoreItem(dataList);
            }

            notifyItemRangeInserted(mViewInfoList.get(i + 1).index, gap);

            for (int j = i + 1; j < mViewInfoList.size(); j++) {
                mViewInfoList.get(j).index += gap;
            }
            viewCount += gap;

            // A page with fewer than 10 entries hides that group's more button.
            if (gap < 10) {
                ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(false);
                notifyItemChanged(mViewInfoList.get(i + 1).index);
            }

        } else {
            ((TotalMore) mViewInfoList.get(i + 1).contents).setButtonVisibility(false);
            notifyItemChanged(mViewInfoList.get(i + 1).index);
        }
    }

    /**
     * Each value is the int RecyclerView sees as the view type; getItemViewType returns it and
     * fromInt maps it back.
     */
    public enum ContentsViewType {
        searchHistory(0),
        plusItem(1),
        qspecialPlus(2),
        shopPlus(3),
        brand(4),
        categorySub(5),
        sortType(6),
        items(7),
        itemsGallery(8),
        itemsCard(9),
        itemsMore(10),
        qspecialTitle(11),
        qspecial(12),
        qspecialMore(13),
        shopTitle(14),
        shop(15),
        shopMore(16),
        postTitle(17),
        post(18),
        postMore(19),
        qflierTitle(20),
        qflier(21),
        empty(22);

        private final int value;

        ContentsViewType(int value) {
            this.value = value;
        }

        public int getValue() {
            return value;
        }

        /**
         * Returns null for any int outside 0 to 22.
         */
        public static ContentsViewType fromInt(int value) {
            ContentsViewType type = null;

            switch (value) {
                case 0:
                    type = ContentsViewType.searchHistory;
                    break;
                case 1:
                    type = ContentsViewType.plusItem;
                    break;
                case 2:
                    type = ContentsViewType.qspecialPlus;
                    break;
                case 3:
                    type = ContentsViewType.shopPlus;
                    break;
                case 4:
                    type = ContentsViewType.brand;
                    break;
                case 5:
                    type = ContentsViewType.categorySub;
                    break;
                case 6:
                    type = ContentsViewType.sortType;
                    break;
                case 7:
                    type = ContentsViewType.items;
                    break;
                case 8:
                    type = ContentsViewType.itemsGallery;
                    break;
                case 9:
                    type = ContentsViewType.itemsCard;
                    break;
                case 10:
                    type = ContentsViewType.itemsMore;
                    break;
                case 11:
                    type = ContentsViewType.qspecialTitle;
                    break;
                case 12:
                    type = ContentsViewType.qspecial;
                    break;
                case 13:
                    type = ContentsViewType.qspecialMore;
                    break;
                case 14:
                    type = ContentsViewType.shopTitle;
                    break;
                case 15:
                    type = ContentsViewType.shop;
                    break;
                case 16:
                    type = ContentsViewType.shopMore;
                    break;
                case 17:
                    type = ContentsViewType.postTitle;
                    break;
                case 18:
                    type = ContentsViewType.post;
                    break;
                case 19:
                    type = ContentsViewType.postMore;
                    break;
                case 20:
                    type = ContentsViewType.qflierTitle;
                    break;
                case 21:
                    type = ContentsViewType.qflier;
                    break;
                case 22:
                    type = ContentsViewType.empty;
                    break;
            }

            return type;
        }
    }

    /**
     * One section of the flat list. index moves when rows before it are added or removed, and type
     * changes only for the goods section when the list mode switches.
     */
    class ViewInfo {
        ContentsViewType type;
        int index;
        TotalContents contents;

        public ViewInfo(ContentsViewType type, int index, TotalContents contents) {
            this.type = type;
            this.index = index;
            this.contents = contents;
        }

        public void setType(ContentsViewType type) {
            this.type = type;
        }
    }
}
