/*
 * Turns one search result into the rows of a RecyclerView grid by keeping an ordered list of
 * view-type codes in the base adapter. changeItems installs a new AdapterDataHelper and
 * SearchInfo, and refreshIndexMap then rebuilds that list from what the result contains.
 * onCreateViewHolder maps each code to a holder, and onBindViewHolder finds an item's offset
 * within a run of same-type rows by subtracting the run's first index from the position. Later
 * changes (layout cycling, opening the seller-shop list, appending goods pages, best-seller data
 * arriving through Observer.update) each mutate state, rebuild the code list and refresh the whole
 * list. Since refreshIndexMap reads mCurrentSearch, changeItems must run before any other update
 * path.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BestSeller10;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder;
import net.sytador.common.shopping.search.keyword.holder.CategoryHolder;
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GlobalTabHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder;
import net.sytador.common.shopping.search.keyword.holder.ImagesForKeywordHolder;
import net.sytador.common.shopping.search.keyword.holder.ListTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PlusItemGalleryHolder;
import net.sytador.common.shopping.search.keyword.holder.PlusItemHolder;
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.QplayHolder;
import net.sytador.common.shopping.search.keyword.holder.QspecialPlusHolder;
import net.sytador.common.shopping.search.keyword.holder.RelatedKeywordHolder;
import net.sytador.common.shopping.search.keyword.holder.SearchBannerViewHolder;
import net.sytador.common.shopping.search.keyword.holder.SearchMoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.SellerShopHolder;
import net.sytador.common.shopping.search.keyword.holder.ShopPlusHolder;
import net.sytador.common.shopping.search.keyword.holder.TitleHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;

/**
 * Acts as both the grid adapter and an Observer, so a SearchTotalDataHelper it is registered with
 * can push best-seller data into the current result after the first layout.
 */
public class SearchKeywordAdapter extends VariousViewRecyclerViewAdapter implements Observer {

    /**
     * Row kind codes placed in the view-type list; the same value is passed to each holder factory
     * as its viewType, and getIndexOfType looks these codes up to locate runs of rows.
     */
    public static final int SEARCH_HISTORY = 0; // 검색어 이력 & 추천단어
    public static final int RELATIVE_KEYWORD = 1; // 연관검색어
    public static final int NO_RESULT = 2; // 검색 결과 없음
    public static final int PLUS_ITEM_TITLE = 3; // 추천상품(+Plus) Title
    public static final int PLUS_ITEM = 4; // 추천상품(+Plus) List type
    public static final int QSPECIAL_PLUS = 5; // Qspecial(+Plus)
    public static final int SHOP_PLUS = 6; // 매장(+Plus)
    public static final int BANNER = 7; // 검색 결과 상단 배너
    public static final int SELLER_SHOP_TITLE = 9; // 매장 리스트 Title
    public static final int SELLER_SHOP = 10; // 매장 리스트
    public static final int SELLER_SHOP_MORE = 11; // 매장 더보기
    public static final int NATION_TAB = 12; // Global/Domestic Tab
    public static final int CATEGORY_SUB = 13; // 서브카테고리 -HorizontalList
    public static final int PRICE_BAR = 14; // 가격 필터 범위
    public static final int ITEMS_NO_RESULT = 15; // 검색 결과 없음
    public static final int ITEMS = 16; // 일반 상품 리스트(1단)
    public static final int ITEMS_GALLERY = 17; // 일반 상품 리스트(2단)
    public static final int ITEMS_CARD = 18; // 일반 상품 카드형식(QPlay)
    public static final int ITEMS_MORE = 19; // 상품(일반) 더보기
    public static final int HISTORY_TAG = 20; // 히스토리 태그 리스트
    public static final int EMPTY = 21;
    public static final int BEST_SELLER_HEADER = 22; // Best seller - HEADER
    public static final int BEST_SELLER_ITEM = 23; // Best seller item
    public static final int FILTER = 24; // Filter viewtype(상품리스팅시)
    public static final int PLUS_ITEM_GALLERY = 25; // 추천상품(+Plus) Gallery type
    public static final int PLUS_ITEM_CARD = 26; // 추천상품(+Plus) Card type
    public static final int IMAGE_FOR_KEYWORD = 27; // 이미지 배너
    public static final int EMPTY_HEADER = 28; // 빈 View
    public static final int EMPTY_FOOTER = 29; // 빈 View

    /**
     * Shared with holders that report clicks themselves (image banner, nation tab, goods more
     * button); the seller-shop more button gets its own listener instead.
     */
    private SearchListener mListener;
    private Context mContext;

    /**
     * Null until changeItems runs; refreshIndexMap does nothing while it is null, leaving the
     * view-type list untouched.
     */
    private AdapterDataHelper mDataHelper;

    /**
     * False at construction and set true the first time a result with goods is laid out; nothing
     * shown resets it, so a later empty result still keeps the search header rows above the
     * no-result row.
     */
    private boolean mIsResearch;
    /**
     * Starts at oneList and moves only through setNextViewType, so the chosen layout survives new
     * results passed to changeItems.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.oneList;
    private SearchInfo mCurrentSearch;

    /**
     * The span lookup is installed on the caller's layout manager here, so the manager must be the
     * one attached with this adapter for span sizes to match the view-type list.
     */
    public SearchKeywordAdapter(Context context, GridLayoutManager layoutManager, SearchListener listener) {
        mContext = context;
        mListener = listener;
        mIsResearch = false;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {

            @Override
            public int getSpanSize(int position) {
                // Gallery goods, best-seller items and gallery plus items take one span each;
                // every other row returns two, so header, title and one-column rows fill a
                // two-span row.
                int itemViewType = getItemViewType(position);
                return (itemViewType == ITEMS_GALLERY
                        || itemViewType == BEST_SELLER_ITEM
                        || itemViewType == PLUS_ITEM_GALLERY) ? 1 : 2;
            }
        });
    }

    /**
     * Cycles oneList to twoList to qPlayList and back; any other value falls through to oneList.
     * Callers must rebuild the index map afterwards, as changeViewType does, because the goods and
     * plus row codes depend on this value.
     */
    public void setNextViewType() {
        if (mCurrentListType == Searches.ListType.oneList) {
            mCurrentListType = Searches.ListType.twoList;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            mCurrentListType = Searches.ListType.qPlayList;
        } else {
            mCurrentListType = Searches.ListType.oneList;
        }
    }

    /**
     * Rebuilds every row code from scratch in display order; callers follow it with
     * notifyDataSetChanged because positions of all rows after a changed run shift.
     */
    private void refreshIndexMap() {
        if (mDataHelper == null) {
            return;
        }

        clearViewTypeList();

        // Either a filter reported as applied for argument 1 or a category change counts; in the
        // goods branch this replaces the whole promotional block with a HISTORY_TAG row, and in
        // the repeat no-goods branch it adds HISTORY_TAG.
        boolean isFilterApplied = mCurrentSearch.isFilterApplied(1)
                || mCurrentSearch.isCategoryChanged();


        // Every branch starts with EMPTY_HEADER and ends with EMPTY_FOOTER, so the first content
        // row is never at position 0.
        addViewType(EMPTY_HEADER);

        if (!mDataHelper.hasGoodsList()) {
            // Only after goods were shown once do the history, filter, category and price rows
            // stay visible for an empty result; a first search with no goods shows just the
            // no-result and best-seller rows.
            if (mIsResearch) { // 결과 리턴으로 화면 변화 없는 경우
                addViewType(SEARCH_HISTORY);

                // 연관검색어
                if (mDataHelper.hasRelativeKeyword()) {
                    addViewType(RELATIVE_KEYWORD);
                }
                addViewType(FILTER);

                // 서브카테고리
                if (mDataHelper.hasCategorySearchResult()) {
                    addViewType(CATEGORY_SUB);
                }

                // 가격필터 범위
                if (mDataHelper.hasPriceRangeInfo()) {
                    addViewType(PRICE_BAR);
                }

                if (isFilterApplied) {
                    addViewType(HISTORY_TAG);
                }
            }

            // 검색결과 없음
            if (!mCurrentSearch.isPartialSearch(mContext)) {
                addViewType(NO_RESULT);
                if (mDataHelper.hasBestSellerContents()) {
                    addViewType(BEST_SELLER_HEADER);
                    // The two-argument form adds a run of rows, one per best-seller entry, which
                    // onBindViewHolder indexes by offset from the run start.
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            } else {
                addViewType(ITEMS_NO_RESULT);
                if (mDataHelper.hasBestSellerContents()) {
                    addViewType(BEST_SELLER_HEADER);
                    addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                }
            }
        } else {
            // Marks that goods were shown, which changes how a later empty result is laid out.
            mIsResearch = true;

            addViewType(SEARCH_HISTORY);
            // 연관검색어
            if (mDataHelper.hasRelativeKeyword()) {
                addViewType(RELATIVE_KEYWORD);
            }
            addViewType(FILTER);

            // 서브카테고리
            if (mDataHelper.hasCategorySearchResult()) {
                addViewType(CATEGORY_SUB);
            }

            // 가격필터 범위
            if (mDataHelper.hasPriceRangeInfo()) {
                addViewType(PRICE_BAR);
            }

            if (!isFilterApplied) {

                if (mDataHelper.hasImageForKeywordList()) {
                    addViewType(IMAGE_FOR_KEYWORD);
                }
                // 추천상품
                if (mDataHelper.hasPlusItemsList()) {
                    addViewType(PLUS_ITEM_TITLE);
                    // The plus-item row code follows the current layout, so a two-column layout
                    // gets PLUS_ITEM_GALLERY rows of one span each.
                    addViewType(getCurrentPlusItemType(), mDataHelper.getPlusItemSize());
                }

                // 큐스페셜,매장,배너 등..
                if (mDataHelper.hasQspecialList()) {
                    addViewType(QSPECIAL_PLUS);
                }

                if (mDataHelper.hasShopPlusList()) {
                    addViewType(SHOP_PLUS);
                }

                if (mDataHelper.hasBannerData()) {
                    addViewType(BANNER);
                }

                if (mDataHelper.hasSellerShopList()) {
                    addViewType(SELLER_SHOP_TITLE);
                    // Closed, the list shows a single SELLER_SHOP row; opened by the more button,
                    // it shows one row per shop in the current list.
                    if (mDataHelper.isSellerShopOpened) {
                        addViewType(SELLER_SHOP, mDataHelper.getSellerShopListSize());
                    } else {
                        addViewType(SELLER_SHOP);
                    }
                    // A more button appears when closed with more than one shop, or when opened
                    // with at least ten. For example, 5 shops closed gives title, 1 shop, more;
                    // opened gives title and 5 shop rows with no more button.
                    if (mDataHelper.isSellerShopOpened && mDataHelper.getSellerShopListSize() >= 10
                            || !mDataHelper.isSellerShopOpened && mDataHelper.getSellerShopListSize() > 1) {
                        addViewType(SELLER_SHOP_MORE);
                    }
                }
            } else {
                addViewType(HISTORY_TAG);
            }
            // NATION_TAB always sits just before the goods run, which getItemStartPosition relies
            // on.
            addViewType(NATION_TAB);
            addViewType(getCurrentGoodsItemType(), mDataHelper.getGoodsListSize());

            // The more row stays while the helper reports the goods list as not full; isLastItem
            // reads its absence.
            if (!mDataHelper.isGoodsItemsFull()) {
                addViewType(ITEMS_MORE);
            }
        }
        addViewType(EMPTY_FOOTER);
    }

    /**
     * Maps the layout to the goods row code: twoList to ITEMS_GALLERY, qPlayList to ITEMS_CARD,
     * otherwise ITEMS.
     */
    private int getCurrentGoodsItemType() {
        return mCurrentListType == Searches.ListType.twoList ? ITEMS_GALLERY :
                mCurrentListType == Searches.ListType.qPlayList ? ITEMS_CARD : ITEMS;
    }

    /**
     * Same mapping as for goods, for the plus-item rows, so both runs switch layout together.
     */
    private int getCurrentPlusItemType() {
        return mCurrentListType == Searches.ListType.twoList ? PLUS_ITEM_GALLERY :
                mCurrentListType == Searches.ListType.qPlayList ? PLUS_ITEM_CARD : PLUS_ITEM;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder holder = null;

        if (viewType == SEARCH_HISTORY) {
            holder = HistoryHolder.newInstance(parent, viewType);
        } else if (viewType == FILTER) {
            holder = FilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == RELATIVE_KEYWORD) {
            holder = RelatedKeywordHolder.newInstance(parent, viewType);
        } else if (viewType == NO_RESULT) {
            // The keyword is passed in when the holder is created, not at bind time, so the holder
            // is not recycled and is created again with the current keyword.
            holder = NoResultHolder.newInstance(parent, viewType, mCurrentSearch.getKeyword());
            holder.setIsRecyclable(false);
        } else if (viewType == IMAGE_FOR_KEYWORD) {
            holder = ImagesForKeywordHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == PLUS_ITEM) {
            holder = PlusItemHolder.newInstance(parent, viewType);
        } else if (viewType == PLUS_ITEM_GALLERY || viewType == PLUS_ITEM_CARD) {
            holder = PlusItemGalleryHolder.newInstance(parent, viewType);
        } else if (viewType == SHOP_PLUS) {
            holder = ShopPlusHolder.newInstance(parent, viewType);
        } else if (viewType == QSPECIAL_PLUS) {
            holder = QspecialPlusHolder.newInstance(parent, viewType);
        } else if (viewType == BANNER) {
            // Banner URLs are captured at creation rather than bind time; marking the holder
            // non-recyclable means a later banner row gets a new holder with the URLs of the
            // current result.
            String bannerImg = mDataHelper.getBannerImageUrl();
            String landingUrl = mDataHelper.getBannerConnectUrl();
            holder = SearchBannerViewHolder.newInstance(parent, viewType, bannerImg, landingUrl);
            holder.setIsRecyclable(false);
        } else if (viewType == SELLER_SHOP) {
            holder = SellerShopHolder.newInstance(parent, viewType);
        } else if (viewType == SELLER_SHOP_MORE) {     // 매장 상품 으로
            // The first click expands the seller-shop list in place; once opened, a click opens
            // the store page on the website for the current keyword in the web activity.
            holder = SearchMoreButtonHolder.newInstance(parent, viewType, new SearchListener() {

                @Override
                public void onMoreClick(View view, int itemViewType) {
                    if (!mDataHelper.isSellerShopOpened) {
                        openSellerShop();
                    } else {
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + String.format("/gmkt.inc/store/storeplus.aspx?keyword=%s&from=search#anchor_detail_top", mCurrentSearch.getKeyword());
                        startWebActivity(url);
                    }
                }
            });
        } else if (viewType == NATION_TAB) {
            holder = GlobalTabHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == CATEGORY_SUB) {
            holder = CategoryHolder.newInstance(parent, viewType);
        } else if (viewType == PRICE_BAR) {
            holder = PriceFilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == HISTORY_TAG) {
            // This holder is created with argument 1, the same value passed to isFilterApplied
            // when deciding to show HISTORY_TAG.
            holder = HistoryTagHolder.newInstance(parent, viewType, 1);
        } else if (viewType == ITEMS_NO_RESULT) {
            holder = NoResultHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS) {
            holder = ListTypeViewHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS_GALLERY) {
            holder = GalleryTypeViewHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS_CARD) {
            holder = QplayHolder.newInstance(parent, viewType);
        } else if (viewType == PLUS_ITEM_TITLE || viewType == SELLER_SHOP_TITLE) {
            holder = TitleHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS_MORE) {
            holder = SearchMoreButtonHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == EMPTY) {
            // A 60 dp blank spacer tagged with its view type; refreshIndexMap never adds EMPTY, so
            // this branch runs only if another caller adds that code.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 60)));
            view.setTag(viewType);
            holder = new ViewHolder(view);
        } else if (viewType == BEST_SELLER_HEADER) {
            holder = BestSellerHeaderViewHolder.newInstance(parent, viewType);
        } else if (viewType == BEST_SELLER_ITEM) {
            holder = BestSellerItemViewHolder.newInstance(parent, viewType);
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            // The header and footer spacers are 44 dp tall and carry their type as the view tag.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 44)));
            view.setTag(viewType);
            holder = new ViewHolder(view);
        }

        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        if (holder.getItemViewType() == SEARCH_HISTORY) {
            HistoryHolder viewHolder = (HistoryHolder) holder;
            viewHolder.bindData(mCurrentSearch.getKeywords());

        } else if (holder.getItemViewType() == RELATIVE_KEYWORD) {
            RelatedKeywordHolder viewHolder = (RelatedKeywordHolder) holder;
            List<String> keywordList = mDataHelper.getRelatedKeywordList();
            // An empty or null keyword list leaves the holder with whatever it showed before.
            if (keywordList != null && keywordList.size() > 0) {
                viewHolder.bindData(keywordList);
            }

        } else if (holder.getItemViewType() == QSPECIAL_PLUS) {
            if (mDataHelper.hasQspecialList()) {
                QspecialPlusHolder viewHolder = (QspecialPlusHolder) holder;
                viewHolder.bindData(mDataHelper.getQspecialPlusList());
            }
        } else if (holder.getItemViewType() == IMAGE_FOR_KEYWORD) {
            ImagesForKeywordHolder viewHolder = (ImagesForKeywordHolder) holder;
            viewHolder.bindData(mDataHelper.getImageForKeywordList(), mCurrentSearch.getKeyword());
        } else if (holder.getItemViewType() == PLUS_ITEM_TITLE) {
            ((TitleHolder) holder).bindData(R.string.plus_items);

        } else if (holder.getItemViewType() == PLUS_ITEM) {
            if (mDataHelper.hasPlusItemsList()) {
                int itemPos = position - getIndexOfType(PLUS_ITEM);
                PlusItemHolder viewHolder = (PlusItemHolder) holder;
                viewHolder.bindData(mDataHelper.getPlusItem(itemPos), mCurrentSearch.getGlobalYN());
            }

        } else if (holder.getItemViewType() == PLUS_ITEM_GALLERY || holder.getItemViewType() == PLUS_ITEM_CARD) {
            if (mDataHelper.hasPlusItemsList()) {
                int viewType = holder.getItemViewType();
                // The holder's own view type is used for the offset, because the run may be
                // PLUS_ITEM_GALLERY or PLUS_ITEM_CARD depending on the layout.
                int itemPos = position - getIndexOfType(viewType);
                PlusItemGalleryHolder viewHolder = (PlusItemGalleryHolder) holder;
                viewHolder.bindData(mDataHelper.getPlusItem(itemPos), mCurrentSearch.getGlobalYN(), viewType);
            }

        } else if (holder.getItemViewType() == SHOP_PLUS) {
            if (mDataHelper.hasShopPlusList()) {
                ShopPlusHolder viewHolder = (ShopPlusHolder) holder;
                viewHolder.bindData(mDataHelper.getShopPlusList());
            }

        } else if (holder.getItemViewType() == SELLER_SHOP_TITLE) {
            TitleHolder viewHolder = (TitleHolder) holder;

            // The title shows the helper's total shop count, which can be larger than the number
            // of shop rows listed.
            int sellerShopCount = mDataHelper.getSellerShopTotalCount();
            viewHolder.bindData(R.string.seller_shop, sellerShopCount, true);

        } else if (holder.getItemViewType() == SELLER_SHOP) {
            if (mDataHelper.hasSellerShopList()) {
                SellerShopHolder viewHolder = (SellerShopHolder) holder;
                // When the list is closed there is one SELLER_SHOP row, so the offset is 0 and the
                // first shop is shown.
                int itemPos = position - getIndexOfType(SELLER_SHOP);
                viewHolder.bindData(mDataHelper.getSellerShopItem(itemPos));
            }

        } else if (holder.getItemViewType() == SELLER_SHOP_MORE) {
            int currentCount = mDataHelper.getSellerShopListSize();
            SearchMoreButtonHolder viewHolder = (SearchMoreButtonHolder) holder;
            // The flags tell the holder whether more than one shop exists and whether the list is
            // already open, matching the two states the click listener handles.
            viewHolder.bindData(currentCount > 1, mDataHelper.isSellerShopOpened);

        } else if (holder.getItemViewType() == NATION_TAB) {
            GlobalTabHolder viewHolder = (GlobalTabHolder) holder;
            // Reads the total item count through getPageInfo, which the helper updates in
            // addMoreItems.
            viewHolder.bindData(mDataHelper.getShippingList(), mCurrentSearch.getFilterDelivery(), mDataHelper.getPageInfo().getAllItemCount());

        } else if (holder.getItemViewType() == CATEGORY_SUB) {
            if (mDataHelper.hasCategorySearchResult()) {
                CategoryHolder viewHolder = (CategoryHolder) holder;
                viewHolder.sortCategoryResult(mDataHelper.getCategorySearchResult(), mCurrentSearch.getGdscCode());
            }

        } else if (holder.getItemViewType() == PRICE_BAR) {
            PriceFilterViewHolder viewHolder = (PriceFilterViewHolder) holder;
            if (mDataHelper.hasPriceRangeInfo()) {
                viewHolder.setPriceRange(mDataHelper.getPriceRangeInfoList(),
                        mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());
            }

        } else if (holder.getItemViewType() == HISTORY_TAG) {
            HistoryTagHolder viewHolder = (HistoryTagHolder) holder;
            viewHolder.bindData(mCurrentSearch);

        } else if (holder.getItemViewType() == ITEMS) {
            if (mDataHelper.hasGoodsList()) {
                String lastNationCode = mDataHelper.getLastDeliveryNationCode();
                ListTypeViewHolder viewHolder = (ListTypeViewHolder) holder;
                int itemPos = position - getIndexOfType(ITEMS);
                viewHolder.bindData(mDataHelper.getGoodsItem(itemPos), lastNationCode, mCurrentSearch.getGlobalYN());
            }

        } else if (holder.getItemViewType() == ITEMS_GALLERY) {
            if (mDataHelper.hasGoodsList()) {
                String lastNationCode = mDataHelper.getLastDeliveryNationCode();
                GalleryTypeViewHolder viewHolder = (GalleryTypeViewHolder) holder;
                int itemPos = position - getIndexOfType(ITEMS_GALLERY);
                // The gallery holder also receives its adapter position, unlike the list and card
                // holders.
                viewHolder.bindData(mDataHelper.getGoodsItem(itemPos), lastNationCode, mCurrentSearch.getGlobalYN(), holder.getAdapterPosition());
            }

        } else if (holder.getItemViewType() == ITEMS_CARD) {
            if (mDataHelper.hasGoodsList()) {
                String lastNationCode = mDataHelper.getLastDeliveryNationCode();

                int itemPos = position - getIndexOfType(ITEMS_CARD);
                SytadorSearchAPIResult data = mDataHelper.getGoodsItem(itemPos);
                QplayHolder viewHolder = (QplayHolder) holder;
                viewHolder.bindData(data, lastNationCode, mCurrentSearch.getGlobalYN());
            }

        } else if (holder.getItemViewType() == ITEMS_MORE) {
            SearchMoreButtonHolder viewHolder = (SearchMoreButtonHolder) holder;
            int currentSize = mDataHelper.getGoodsListSize();
            int totalSize = mDataHelper.getGoodsItemTotalCount();
            // The first flag is true while the helper's total goods count exceeds the loaded
            // count; loadMoreItems is then called on every bind, so each time the row is bound the
            // holder's loading step runs.
            viewHolder.bindData(totalSize > currentSize, false);
            viewHolder.loadMoreItems();

        } else if (holder.getItemViewType() == BEST_SELLER_ITEM) {
            BestSellerItemViewHolder viewHolder = (BestSellerItemViewHolder) holder;
            int itemPos = position - getIndexOfType(BEST_SELLER_ITEM);
            // Passes a one-based number alongside the item, so the first best-seller row gets 1.
            viewHolder.bindData(mDataHelper.getBestSellerItem(itemPos), itemPos + 1);

        } else if (holder.getItemViewType() == FILTER) {
            FilterViewHolder viewHolder = (FilterViewHolder) holder;
            refreshFilterView(viewHolder);
        }
    }

    /**
     * Combines the search info's filter state with whether category results exist, so the filter
     * row reflects the current search.
     */
    private void refreshFilterView(FilterViewHolder holder) {
        holder.bindData(mCurrentSearch.getFilerViewStateData(mContext), mDataHelper.hasCategorySearchResult());
    }

    /**
     * Called only from the seller-shop more button while the list is closed; setting the flag
     * before rebuilding is what makes refreshIndexMap add one row per shop.
     */
    private void openSellerShop() {
        mDataHelper.isSellerShopOpened = true;

        refreshIndexMap();

        int currentSize = mDataHelper.getSellerShopListSize();
        int itemIndex = getIndexOfType(SELLER_SHOP_TITLE);
        itemIndex = getIndexOfType(SELLER_SHOP);

        // The number of shop rows and more rows changes, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    /**
     * Advances the layout, records it on the current search so it travels with later searches, and
     * rebuilds the code list. The refresh runs only when a goods run exists; in the no-goods
     * layouts no row depends on the layout.
     */
    public void changeViewType() {
        setNextViewType();

        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        refreshIndexMap();

        if (getIndexOfType(getCurrentGoodsItemType()) != -1) {
            notifyDataSetChanged();
        }
    }

    /**
     * Ignores a null result or one without a goods list, leaving the rows unchanged. Otherwise
     * appends the page and replaces the page info before rebuilding, so the goods run and the more
     * row reflect the new totals.
     */
    public void addMoreItems(SearchResultData resultData) {
        if (resultData == null || resultData.getGoodsList() == null)
            return;

        mDataHelper.addMoreGoodsList(resultData.getGoodsList());
        mDataHelper.setPageInfo(resultData.getPageInfo());

        int size = mDataHelper.getGoodsListSize();

        refreshIndexMap();

        // Goods rows are appended and the more row may be removed, so the whole list is refreshed.
        notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchTotalDataHelper && data instanceof BestSeller10) {
            if (data == null)
                return;
            mDataHelper.setBestSeller10List((BestSeller10) data);

            refreshIndexMap();
            notifyDataSetChanged();
        }
    }


    /**
     * Replaces the helper wholesale, dropping appended pages, best-seller data and the seller-shop
     * open state held by the previous one. The search info is stamped with the adapter's layout so
     * both agree before the rows are rebuilt.
     */
    public void changeItems(SearchResultData result, SearchInfo searchInfo) {
        mDataHelper = new AdapterDataHelper(result);
        mCurrentSearch = searchInfo;
        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        refreshIndexMap();
        notifyDataSetChanged();
    }

    /**
     * 웹뷰 액티비티를 실행한다.
     */
    private void startWebActivity(String url) {
        // FLAG_ACTIVITY_NEW_TASK is needed for Context.startActivity when the context is not an
        // Activity.
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        mContext.startActivity(webIntent);
    }

    /**
     * Returns the layout that decides which goods and plus row codes refreshIndexMap uses.
     */
    public Searches.ListType getCurrentItemViewType() {
        return mCurrentListType;
    }

    /**
     * Index of the nation tab, the row just before the goods run; in the no-goods layouts the tab
     * is not added, so this returns the base class's result for an absent type.
     */
    public int getItemStartPosition() {
        return getIndexOfType(NATION_TAB);
    }

    /**
     * True when no ITEMS_MORE row exists, either because the goods list is full or because the
     * result has no goods.
     */
    public boolean isLastItem() {
        return !hasIndexType(ITEMS_MORE);
    }

    /**
     * Returns the small image URL of the first goods item, or an empty string when no result is
     * loaded, it has no goods, or the first item is null.
     */
    public String getFirstItemImageUrl() {
        if (mDataHelper != null && mDataHelper.hasGoodsList() && mDataHelper.getGoodsItem(0) != null) {
            return mDataHelper.getGoodsItem(0).getmSImageUrl();
        }
        return "";
    }
}
