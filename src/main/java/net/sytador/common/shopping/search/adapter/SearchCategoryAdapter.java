/*
 * Feeds a RecyclerView on a category search screen with a mixed list of rows: spacers, a title
 * header, sub-categories, promoted blocks, image classification tabs, filter controls, goods in
 * one of three layouts or image search results, a more button, best sellers and a store block.
 * Callers push server data through the public setters into the inner AdapterDataHelper, which
 * stores or appends it and calls refreshIndexMap; that method rebuilds the ordered list of view
 * types held by the superclass and notifies the view. onCreateViewHolder and onBindViewHolder then
 * turn each position's type into a holder, mapping positions inside a repeated block back to list
 * indices with getIndexOfType. setCurrentSearch must be called before any data arrives, because
 * rebuilding and binding read the current SearchInfo.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.BestSellerHeaderViewHolder;
import net.sytador.common.shopping.search.keyword.holder.BestSellerItemViewHolder;
import net.sytador.common.shopping.search.keyword.holder.FilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.GalleryTypeViewHolder;
import net.sytador.common.shopping.search.keyword.holder.HistoryTagHolder;
import net.sytador.common.shopping.search.keyword.holder.NoResultHolder;
import net.sytador.common.shopping.search.keyword.holder.PriceFilterViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultClassListViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageResultNoItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchBrandViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassHeaderViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchImageClassViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchItemListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchMoreButtonViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchPlusItemViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeCnHkViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQPlayListTypeViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQspecialViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchQstorPlusViewHolder;
import net.sytador.common.shopping.search.searchholders.SearchSubViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.views.QplaySearchView;
import net.sytador.common.views.search.CategorySubView;
import net.sytador.common.views.search.PlusItemView;
import net.sytador.common.views.search.SearchHistoryView;

/**
 * Row order lives in the superclass's view type list, which refreshIndexMap rewrites from scratch
 * on every rebuild; the data behind each row lives in mDataHelper and the display state in the
 * fields below.
 */
public class SearchCategoryAdapter extends VariousViewRecyclerViewAdapter {
    /**
     * View type ids for each kind of row; they are only compared with each other, so every value
     * must stay distinct, including the goods and best-seller ids declared further down.
     */
    private final int HEADER_VIEW = 0;
    private final int SUB_CATEGORY_VIEW = 1;
    public final int PLUS_ITEM_VIEW = 2;
    private final int THEME_VIEW = 3;
    private final int BRAND_VIEW = 4;
    private final int IMAGE_CLASS_HEADER_VIEW = 5;
    private final int IMAGE_CLASS_RECYCLER_VIEW = 6;
    private final int HISTORY_TAG = 7;

    public final int LIST_MORE_VIEW = 11;
    private final int QSTORE_PLUS_VIEW = 12;

    public final int IMAGE_CLASS_RESULT_HEADER = 13;
    private final int IMAGE_CLASS_RESULT_LIST_VIEW = 14;
    private final int IMAGE_CLASS_RESULT_NO_ITEM_VIEW = 15;

    public final int FILTER = 16;
    public static final int PRICE_BAR = 17;

    private final int EMPTY_HEADER = 21;
    private final int EMPTY_FOOTER = 22;

    private Context mContext;
    /**
     * Header holder kept after creation so getTitleString and refreshTitleView can reach it; it is
     * replaced whenever a new header holder is created.
     */
    private SearchHistoryViewHolder mTitleholder;
    /**
     * Image classification list holder, kept so the header tab listener mListener can switch the
     * images it shows.
     */
    private SearchImageClassViewHolder mImageClassHolder;
    /**
     * Tab and item chosen in the image classification block, stored by setSelectedPosition and
     * applied when those two rows are next bound.
     */
    private int imageSelectedTab;
    private int imageSelectedPosition;

    /**
     * True while the goods list with its filters is shown, false while image search results are
     * shown instead; it picks the branch in refreshIndexMap and is passed to the more button.
     */
    private boolean listItemTypeDefault = true;

    /**
     * Layout of the goods rows; changeViewType cycles it and getDisplayItemViewType maps it to a
     * row type.
     */
    private Searches.ListType mCurrentListType = Searches.ListType.twoList;

    private AdapterDataHelper mDataHelper;
    /**
     * Category code given with the latest main result and handed to the sub-category row when it
     * binds.
     */
    private String mGdscCode;
    /**
     * Set to true the first time a non-empty goods list is laid out and not set back to false
     * anywhere here, so from then on the filter, brand and price rows stay even when a later
     * result has no goods.
     */
    private boolean mIsFilterApplied;
    /**
     * When true, setSearchItems7Contents skips redrawing the sub-category row.
     */
    private boolean refreshFlag = false;

    private SearchListener mSearchListener;
    private SearchInfo mCurrentSearch;

    //items
    public static final int ITEMS = 8;
    public static final int ITEMS_GALLERY = 9;
    public static final int ITEMS_CARD = 10;

    /**
     * Best-seller rows appear only when no goods are loaded; items take 3 spans and are ranked
     * from 1 in onBindViewHolder.
     */
    public static final int BEST_SELLER_ITEM = 19;
    private static final int BEST_SELLER_HEADER = 18;

    /**
     * Handed to the image classification holder when that holder is created, so it must be set
     * before the row is first created to reach it.
     */
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener;
    private static final int NO_RESULT = 20;


    /**
     * Installs a span lookup on the given grid manager, tying that manager to this adapter; the
     * lookup asks this adapter for each position's type, so it relies on the view type list being
     * built.
     */
    public SearchCategoryAdapter(Context con, GridLayoutManager layoutManager, SearchListener listener) {
        mContext = con;
        mDataHelper = new AdapterDataHelper();
        mIsFilterApplied = false;
        mSearchListener = listener;

        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // Image results take 2 spans, gallery goods and best sellers 3, every other row 6;
                // on a 6-span grid that puts three image results or two gallery cards on a row and
                // gives the rest full width.
                if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
                    return 2;
                }
                if (viewType == ITEMS_GALLERY || viewType == BEST_SELLER_ITEM) {
                    return 3;
                }
                return 6;
            }
        });
    }

    /**
     * Rebuilds the row order from the current data and mode, then redraws everything. Order:
     * spacer, header, optional sub-categories, promoted blocks unless filter 0 is applied, then
     * either the goods section or the image result section, optional store block, spacer. Example:
     * a gallery search with brands and 30 of 45 goods loaded yields spacer, header, filter, brand,
     * price bar, one gallery row per loaded item, more button, spacer, plus any optional blocks
     * whose data exists.
     */
    private void refreshIndexMap() {
        if (mDataHelper != null) {
            // Starts from an empty list, so every row that should stay visible must be added again
            // below.
            clearViewTypeList();

            addViewType(EMPTY_HEADER);
            //Sub Category
            addViewType(HEADER_VIEW);
            if (mDataHelper.hasCategoryContents()) {
                addViewType(SUB_CATEGORY_VIEW);
            }

            // Promotional blocks and image classification are left out while filter 0 of the
            // current search is applied.
            if (!mCurrentSearch.isFilterApplied(0)) {
                //PLUS Item
                if (mDataHelper.hasPlusItemContents()) {
                    addViewType(PLUS_ITEM_VIEW);
                }
                //Theme
                if (mDataHelper.hasThemeContents()) {
                    addViewType(THEME_VIEW);
                }
                //Image Class
                if (mDataHelper.hasImageClassContents()) {
                    addViewType(IMAGE_CLASS_HEADER_VIEW);
                    addViewType(IMAGE_CLASS_RECYCLER_VIEW);
                }
            }

            //Filter
            if (listItemTypeDefault) {
                // Read once and used in both branches below to decide whether the applied-filter
                // tags row appears.
                boolean isFilterApplied = mCurrentSearch.isFilterApplied(0);
                // Goods present: filter bar, optional brand row, price bar, optional tags row, one
                // row per loaded goods item in the current layout, then a more button while the
                // reported total exceeds what is loaded.
                if (mDataHelper.hasGoodsListContents()) {
                    mIsFilterApplied = true;

                    addViewType(FILTER);

                    //brand
                    if (mDataHelper.hasBrandContents()) {
                        addViewType(BRAND_VIEW);
                    }

                    //PriceRangeBar
                    addViewType(PRICE_BAR);

                    if (isFilterApplied) {
                        addViewType(HISTORY_TAG);
                    }
                    addViewType(getDisplayItemViewType(), mDataHelper.getGoodsItemListSize());

                    // MORE VIEW
                    if (mDataHelper.hasMoreItems()) {
                        addViewType(LIST_MORE_VIEW);
                    }

                } else {
                    // No goods: the filter rows stay only if goods were laid out before, the
                    // no-result row appears once any main result has been stored, and best sellers
                    // follow when they are loaded.
                    if (mIsFilterApplied) {
                        addViewType(FILTER);

                        //brand
                        if (mDataHelper.hasBrandContents()) {
                            addViewType(BRAND_VIEW);
                        }

                        //PriceRangeBar
                        addViewType(PRICE_BAR);

                        if (isFilterApplied) {
                            addViewType(HISTORY_TAG);
                        }
                    }

                    if (mDataHelper.isContentsBinded) {
                        addViewType(NO_RESULT);
                    }

                    if (mDataHelper.hasBestSellerContents()) {
                        addViewType(BEST_SELLER_HEADER);
                        addViewType(BEST_SELLER_ITEM, mDataHelper.getBestSellerSize());
                    }
                }
            } else {
                //Image List
                if (mDataHelper.hasImageListContents()) {
                    // Image mode: the result header always appears; results get one 2-span row
                    // each plus an optional more button, and with no results a single no-item row
                    // follows the header.
                    addViewType(IMAGE_CLASS_RESULT_HEADER);
                    addViewType(IMAGE_CLASS_RESULT_LIST_VIEW, mDataHelper.getImageItemListSize());
                    if (mDataHelper.hasMoreImageItems()) {
                        addViewType(LIST_MORE_VIEW);
                    }
                } else {
                    addViewType(IMAGE_CLASS_RESULT_HEADER);
                    addViewType(IMAGE_CLASS_RESULT_NO_ITEM_VIEW);
                }
            }

            // QStorePlus
            if (mDataHelper.hasStorePlusContents()) {
                // The store block comes after whichever section was laid out.
                addViewType(QSTORE_PLUS_VIEW);
            }

            addViewType(EMPTY_FOOTER);

            // A full refresh is needed because rows may have been inserted or removed anywhere in
            // the list.
            notifyDataSetChanged();
        }
    }

    /**
     * Maps the layout to a row type: oneList to ITEMS, twoList to ITEMS_GALLERY, any other value
     * to ITEMS_CARD.
     */
    public int getDisplayItemViewType() {
        return (mCurrentListType == Searches.ListType.oneList) ? ITEMS
                : (mCurrentListType == Searches.ListType.twoList) ? ITEMS_GALLERY : ITEMS_CARD;
    }

    /**
     * Stores the best sellers and rebuilds the rows, since the helper's own setter does not
     * rebuild.
     */
    public void setBestSellerContents(ArrayList<SytadorSearchAPIResult> bestSellerContents) {
        if (mDataHelper != null) {
            mDataHelper.setmBestSellerContents(bestSellerContents);
            refreshIndexMap();
        }
    }

    /**
     * Agrees with getDisplayItemViewType for twoList and qPlayList, but any other layout falls
     * back to ITEMS here instead of ITEMS_CARD.
     */
    private int getCurrentGoodsItemType() {
        return (mCurrentListType == Searches.ListType.twoList) ? ITEMS_GALLERY
                : (mCurrentListType == Searches.ListType.qPlayList) ? ITEMS_CARD : ITEMS;
    }

    /**
     * Returns the position getIndexOfType reports for the brand row.
     */
    public int getItemStartPosition() {
        return getIndexOfType(BRAND_VIEW);
    }

    /**
     * Image URL of the first loaded goods item, or an empty string when no goods are loaded.
     */
    public String getFirstItemImageUrl() {
        if (mDataHelper != null && mDataHelper.hasGoodsListContents() && mDataHelper.getGoodsItem(0) != null) {
            return mDataHelper.getGoodsItem(0).getmSImageUrl();
        }
        return "";
    }

    /**
     * Must be called before any data setter or binding, because refreshIndexMap and several bind
     * branches dereference this value.
     */
    public void setCurrentSearch(SearchInfo currentSearch) {
        this.mCurrentSearch = currentSearch;
    }

    public void setItemChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener) {
        this.listChangeListener = listChangeListener;
    }

    /**
     * The helper appends the goods and already rebuilds and notifies; the notify here redraws the
     * list a second time.
     */
    public void setSearchItemsFilterContents(SearchResultData data) {
        if (mDataHelper != null) {
            mDataHelper.setSearchItems9Contents(data);
            notifyDataSetChanged();
        }
    }

    /**
     * Saves the category code first so the sub-category row reads it when rebound. The helper call
     * rebuilds all rows, after which the store row and, unless refreshFlag is set, the
     * sub-category row are asked to redraw.
     */
    public void setSearchItems7Contents(String gdscCd, SearchResultData data) {
        if (mDataHelper != null) {
            mGdscCode = gdscCd;
            mDataHelper.setSearchItems9Contents(data);
            notifyItemChanged(getIndexOfType(QSTORE_PLUS_VIEW));
            if (!refreshFlag) {
                notifyItemChanged(getIndexOfType(SUB_CATEGORY_VIEW));
            }
        }
    }

    /**
     * Storing the top contents rebuilds the rows; the promoted, theme, brand and image header rows
     * are then asked to redraw at their new positions.
     */
    public void setTopCategoryContents(CategoryTopContents data) {
        mDataHelper.addTopCategoryContents(data);
        notifyItemChanged(getIndexOfType(PLUS_ITEM_VIEW));
        notifyItemChanged(getIndexOfType(THEME_VIEW));
        notifyItemChanged(getIndexOfType(BRAND_VIEW));
        notifyItemChanged(getIndexOfType(IMAGE_CLASS_HEADER_VIEW));
    }

    /**
     * Title text from the header holder, or an empty string before any header holder has been
     * created.
     */
    public String getTitleString() {
        return mTitleholder != null ? mTitleholder.getTitleString() : "";
    }

    /**
     * The helper does not keep the list; this call only rebuilds the rows.
     */
    public void setGroupCategory4Contents(GroupDataList parsingDataList, String contentsDir) {
        if (mDataHelper != null) {
            mDataHelper.setGroupCategory4Contents(parsingDataList);
        }
    }

    /**
     * Appends a further page. startPos is taken before appending, so it points just past the old
     * items: with the first ITEMS row at position 6 and 20 goods loaded, startPos is 26 and a new
     * page of 20 marks positions 26 to 45. data and its goods list must not be null, since the
     * list size is read.
     */
    public void setSearchItems7MoreContents(SearchResultData data) {
        if (mDataHelper != null) {
            int startPos = getIndexOfType(ITEMS) + mDataHelper.getGoodsItemListSize();
            mDataHelper.setSearchItems9Contents(data);
            notifyItemRangeChanged(startPos, data.getGoodsList().size());
        }

    }

    /**
     * Switches to image mode before storing, so the rebuild triggered inside the helper already
     * lays out image results.
     */
    public void setCategoryImageSearchAllContents(CategoryImageResult result) {
        listItemTypeDefault = false;
        mDataHelper.setCategoryImageSearchAllContents(result);
        notifyDataSetChanged();
    }

    /**
     * Only non-empty pages are appended; startPos is taken before the append, the same way as for
     * goods pages.
     */
    public void setCategoryImageSearchAllMoreContents(CategoryImageResult result) {
        if (result != null && result.getImageResult() != null && result.getImageResult().size() > 0) {
            int startPos = getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW) + mDataHelper.getImageItemListSize();
            mDataHelper.setCategoryImageSearchAllContents(result);
            notifyItemRangeChanged(startPos, result.getImageResult().size());
        }
    }

    /**
     * Back to goods mode; goods already held by the helper are shown again without a new request.
     */
    public void setDefaultItemListContents() {
        listItemTypeDefault = true;
        refreshIndexMap();
    }

    /**
     * Image mode using whatever image results the helper already holds; with none, the header and
     * no-item rows appear.
     */
    public void setPreImageItemListContents() {
        listItemTypeDefault = false;
        refreshIndexMap();
    }


    /**
     * Creates one holder per row type; a type not listed returns null. The header and image
     * classification holders are also kept in fields for later calls.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if (viewType == HEADER_VIEW) {
            // Header callbacks: going up asks the hosting Searches activity, so mContext must be a
            // Searches; an edited keyword is trimmed, with null or empty becoming an empty string,
            // saved as the refine keyword and passed to the search listener.
            mTitleholder = new SearchHistoryViewHolder(new SearchHistoryView(mContext) {
                @Override
                public void onClickUpCategory() {
                    ((Searches) mContext).moveUpCategory(mCurrentSearch.getCurrentCategoryValue());
                }

                @Override
                public void onCategoryKeyword(String editString) {
                    if (mCurrentSearch != null) {
                        String setText = !TextUtils.isEmpty(editString) ? editString.trim() : "";
                        mCurrentSearch.setRefineKeyword(setText);
                        mSearchListener.onSearchKeyword(setText);
                    }
                }
            });

            // Shows the current category name at once; later updates go through refreshTitleView.
            if (mCurrentSearch != null) {
                mTitleholder.setNames(mCurrentSearch.getCategoryName());
            }

            holder = mTitleholder;

        } else if (viewType == SUB_CATEGORY_VIEW) {
            holder = new SearchSubViewHolder(new CategorySubView(mContext));
        } else if (viewType == PLUS_ITEM_VIEW) {
            holder = new SearchPlusItemViewHolder(new PlusItemView(mContext));
        } else if (viewType == THEME_VIEW) {
            holder = new SearchQspecialViewHolder(new CategoryQSpecialBannerSlide(mContext));
        } else if (viewType == BRAND_VIEW) {
            holder = new SearchBrandViewHolder(getInflatedView(R.layout.view_brand_keyword, parent));
        } else if (viewType == IMAGE_CLASS_HEADER_VIEW) {
            holder = new SearchImageClassHeaderViewHolder(getInflatedView(R.layout.category_image_classification_header, parent));
        } else if (viewType == IMAGE_CLASS_RECYCLER_VIEW) {
            // Kept for mListener and given the change listener that was set before creation.
            mImageClassHolder = new SearchImageClassViewHolder(getInflatedView(R.layout.category_image_classification, parent));
            mImageClassHolder.setItemListChangeListener(listChangeListener);
            holder = mImageClassHolder;
        } else if (viewType == FILTER) {
            FilterViewHolder viewHolder = FilterViewHolder.newInstance(parent, viewType);
            holder = viewHolder;
        } else if (viewType == ITEMS) {
            // The CN/HK check must give the same answer here and in onBindViewHolder, which casts
            // to the matching holder class.
            holder = AppUtils.getPackageCNorHK(mContext) ? new SearchItemListTypeCnHkViewHolder(getInflatedView(R.layout.shopping_item_search_one, parent), viewType) :
                    new SearchItemListTypeViewHolder(getInflatedView(R.layout.shopping_item_search_one, parent), viewType);
        } else if (viewType == ITEMS_GALLERY) {
            holder = GalleryTypeViewHolder.newInstance(parent, viewType);
        } else if (viewType == ITEMS_CARD) {
            holder = AppUtils.getPackageCNorHK(mContext) ? new SearchQPlayListTypeCnHkViewHolder(new QplaySearchView(mContext, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red), viewType)
                    : new SearchQPlayListTypeViewHolder(new QplaySearchView(mContext, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red), viewType);
        } else if (viewType == LIST_MORE_VIEW) {
            // The more button receives the search listener so it can ask for the next page.
            holder = new SearchMoreButtonViewHolder(getInflatedView(R.layout.category_search_more_button_layout, parent), mSearchListener);
        } else if (viewType == QSTORE_PLUS_VIEW) {
            holder = new SearchQstorPlusViewHolder(getInflatedView(R.layout.category_search_qstore_plus, parent));
        } else if (viewType == IMAGE_CLASS_RESULT_HEADER) {
            holder = new ImageResultClassHeaderViewHolder(getInflatedView(R.layout.category_image_result_header, parent));
        } else if (viewType == IMAGE_CLASS_RESULT_LIST_VIEW) {
            holder = new ImageResultClassListViewHolder(getInflatedView(R.layout.category_image_result_view, parent));
        } else if (viewType == IMAGE_CLASS_RESULT_NO_ITEM_VIEW) {
            holder = new ImageResultNoItemViewHolder(getInflatedView(R.layout.category_image_no_item_view, parent));
        } else if (viewType == PRICE_BAR) {
            holder = PriceFilterViewHolder.newInstance(parent, viewType);
        } else if (viewType == BEST_SELLER_HEADER) {
            holder = BestSellerHeaderViewHolder.newInstance(parent, viewType);
        } else if (viewType == BEST_SELLER_ITEM) {
            holder = BestSellerItemViewHolder.newInstance(parent, viewType);
        } else if (viewType == NO_RESULT) {
            holder = NoResultHolder.newInstance(parent, viewType);
        } else if (viewType == HISTORY_TAG) {
            holder = HistoryTagHolder.newInstance(parent, viewType, 0);
        } else if (viewType == EMPTY_HEADER) {
            // Header and footer spacers are plain full-width views 44 dp tall, converted to pixels
            // for the layout params.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, net.sytador.common.utils.AppUtils.dipToPx(mContext, 44)));
            holder = new ViewHolder(view);
        } else if (viewType == EMPTY_FOOTER) {
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, net.sytador.common.utils.AppUtils.dipToPx(mContext, 44)));
            holder = new ViewHolder(view);
        }
        return holder;
    }

    /**
     * Dispatches on the row type. For repeated rows the list index is the position minus the first
     * position of that type: if gallery rows start at position 5, position 7 binds goods item 2.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder != null) {
            if (getItemViewType(position) == SUB_CATEGORY_VIEW) {
                SearchSubViewHolder viewHolder = (SearchSubViewHolder) holder;
                viewHolder.setGdscCode(mGdscCode);
                viewHolder.bindData(mDataHelper.getSubCategoryContents());

            } else if (getItemViewType(position) == HEADER_VIEW) {
                // Updates the title through mTitleholder, the most recently created header holder,
                // rather than through the holder passed in.
                refreshTitleView();

            } else if (getItemViewType(position) == PLUS_ITEM_VIEW) {
                SearchPlusItemViewHolder viewHolder = (SearchPlusItemViewHolder) holder;
                viewHolder.bindData(mDataHelper.getPlusItemContents());

            } else if (getItemViewType(position) == THEME_VIEW) {
                SearchQspecialViewHolder viewHolder = (SearchQspecialViewHolder) holder;
                viewHolder.bindData(mDataHelper.getQspecailContents());

            } else if (getItemViewType(position) == BRAND_VIEW) {
                SearchBrandViewHolder viewHolder = (SearchBrandViewHolder) holder;
                // Also passes the brand name currently selected in the search.
                viewHolder.bindData(mDataHelper.getSearchBrandList(), mCurrentSearch.getBrandName());

            } else if (getItemViewType(position) == IMAGE_CLASS_HEADER_VIEW) {
                SearchImageClassHeaderViewHolder viewHolder = (SearchImageClassHeaderViewHolder) holder;
                // The selected tab is set before bindData; the listener forwards tab taps to the
                // image classification holder.
                viewHolder.setSelectedTab(imageSelectedTab);
                viewHolder.bindData(mDataHelper.getImageClassContents());
                viewHolder.setImageHeaderListener(mListener);

            } else if (getItemViewType(position) == IMAGE_CLASS_RECYCLER_VIEW) {
                SearchImageClassViewHolder viewHolder = (SearchImageClassViewHolder) holder;
                viewHolder.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                viewHolder.bindData(mDataHelper.getImageClassContents());

            } else if (getItemViewType(position) == ITEMS) {
                if (AppUtils.getPackageCNorHK(mContext)) {
                    SearchItemListTypeCnHkViewHolder viewHolder = (SearchItemListTypeCnHkViewHolder) holder;
                    viewHolder.setLastDeliveryNationCode(mDataHelper.getLastDeliverNationCode());
                    int itemPos = position - getIndexOfType(ITEMS);
                    viewHolder.bindData(mDataHelper.getGoodsItem(itemPos));
                } else {
                    SearchItemListTypeViewHolder viewHolder = (SearchItemListTypeViewHolder) holder;
                    viewHolder.setLastDeliveryNationCode(mDataHelper.getLastDeliverNationCode());
                    int itemPos = position - getIndexOfType(ITEMS);
                    viewHolder.bindData(mDataHelper.getGoodsItem(itemPos));
                }

            } else if (getItemViewType(position) == ITEMS_GALLERY) {
                int itemPos = position - getIndexOfType(ITEMS_GALLERY);
                SytadorSearchAPIResult item = mDataHelper.getGoodsItem(itemPos);
                if (item != null) {
                    GalleryTypeViewHolder viewHolder = (GalleryTypeViewHolder) holder;
                    // Gallery binding also needs the delivery nation code, the search's global
                    // flag and the adapter position.
                    viewHolder.bindData(item, mDataHelper.getLastDeliverNationCode(), mCurrentSearch.getGlobalYN(), holder.getAdapterPosition());
                }

            } else if (getItemViewType(position) == ITEMS_CARD) {
                int itemPos = position - getIndexOfType(ITEMS_CARD);
                if (AppUtils.getPackageCNorHK(mContext)) {
                    SearchQPlayListTypeCnHkViewHolder viewHolder = (SearchQPlayListTypeCnHkViewHolder) holder;
                    viewHolder.bindData(mDataHelper.getGoodsItem(itemPos));
                } else {
                    SearchQPlayListTypeViewHolder viewHolder = (SearchQPlayListTypeViewHolder) holder;
                    viewHolder.bindData(mDataHelper.getGoodsItem(itemPos));
                }

            } else if (getItemViewType(position) == LIST_MORE_VIEW) {
                SearchMoreButtonViewHolder viewHolder = (SearchMoreButtonViewHolder) holder;
                // Goods paging is checked before image paging; loadMoreItems is told which mode is
                // active so the button asks for the right list.
                if (mDataHelper.hasMoreItems()) {
                    viewHolder.bindData(mDataHelper.hasMoreItems(), false);
                } else if (mDataHelper.hasMoreImageItems()) {
                    viewHolder.bindData(mDataHelper.hasMoreImageItems(), false);
                }
                viewHolder.loadMoreItems(listItemTypeDefault);

            } else if (getItemViewType(position) == QSTORE_PLUS_VIEW) {
                SearchQstorPlusViewHolder viewHolder = (SearchQstorPlusViewHolder) holder;
                viewHolder.bindData(mDataHelper.getQstoreContents());

            } else if (getItemViewType(position) == IMAGE_CLASS_RESULT_HEADER) {
                ImageResultClassHeaderViewHolder viewHolder = (ImageResultClassHeaderViewHolder) holder;
                // The count comes from the image result page info, which is null when no image
                // result has been stored.
                viewHolder.setCount(mDataHelper.getImageClassPageContents());

            } else if (getItemViewType(position) == IMAGE_CLASS_RESULT_LIST_VIEW) {
                ImageResultClassListViewHolder viewHolder = (ImageResultClassListViewHolder) holder;
                int itemPos = position - getIndexOfType(IMAGE_CLASS_RESULT_LIST_VIEW);
                viewHolder.bindData(mDataHelper.getImageItem(itemPos));
                // Padding depends on the item's index within the result list.
                viewHolder.setPadding(itemPos);
            } else if (holder.getItemViewType() == FILTER) {
                FilterViewHolder viewHolder = (FilterViewHolder) holder;
                refreshFilterView(viewHolder);

            } else if (holder.getItemViewType() == PRICE_BAR) {
                PriceFilterViewHolder viewHolder = (PriceFilterViewHolder) holder;
                // The price bar is filled only when a stored result carried price ranges, and it
                // shows the search's current min and max.
                if (mDataHelper.hasPriceRangeInfo()) {
                    viewHolder.setPriceRange(mDataHelper.getPriceRangeInfoList(), mCurrentSearch.getMinPrice(), mCurrentSearch.getMaxPrice());
                }

            } else if (holder.getItemViewType() == BEST_SELLER_ITEM) {
                BestSellerItemViewHolder viewHolder = (BestSellerItemViewHolder) holder;
                int itemPos = position - getIndexOfType(BEST_SELLER_ITEM);
                // The displayed rank starts at 1 for the first best seller.
                viewHolder.bindData(mDataHelper.getBestSellerItem(itemPos), itemPos + 1);

            } else if (holder.getItemViewType() == HISTORY_TAG) {
                HistoryTagHolder viewHolder = (HistoryTagHolder) holder;
                viewHolder.bindData(mCurrentSearch);
            }
        }

    }


    private void refreshFilterView(FilterViewHolder holder) {
        // Records the current layout in the search info first, so the filter state it returns
        // reflects that layout; the brand flag tells the bar whether brands exist.
        mCurrentSearch.setItemViewType(getCurrentItemViewType());
        holder.bindData(mCurrentSearch.getFilerViewStateData(mContext), mDataHelper.hasBrandContents());
    }

    /**
     * Ids are positions, so they shift whenever rows are inserted or removed above.
     */
    @Override
    public long getItemId(int position) {
        return position;
    }

    private View getInflatedView(int resId, ViewGroup parent) {
        View v = LayoutInflater.from(mContext).inflate(resId, parent, false);
        return v;
    }

    /**
     * Holds the latest server results for the adapter. Goods and image results accumulate across
     * calls until reset, while other pieces are replaced; the setters for main, image and top
     * contents each rebuild the adapter's rows.
     */
    private class AdapterDataHelper {
        private ArrayList<SytadorSearchAPIResult> mBestSellerContents;
        private CategoryTopContents mTopContents;
        private SearchResultData mMainContents;
        private CategoryImageResult mImageClassContents;
        private List<SearchResultData.SearchDetailPriceRangeInfo> mPriceRangeList;
        private List<SearchResultData.SearchBrand> mSearchBrandList;
        private SearchResultData.ExpendData mExpandData;
        private ArrayList<SytadorSearchAPIResult> mGoodsItemList = new ArrayList<>();
        private ArrayList<SytadorSearchAPIResult> mImageItemList = new ArrayList<>();
        /**
         * Becomes true with the first main result, even one without goods, which enables the
         * no-result row.
         */
        private boolean isContentsBinded = false;

        /**
         * Appends this page's goods to the loaded list; price ranges, brands and expand data are
         * replaced only when the result has expand data, otherwise earlier values stay. A null
         * argument still marks contents as bound and rebuilds.
         */
        public void setSearchItems9Contents(SearchResultData data) {
            mMainContents = data;
            isContentsBinded = true;
            if (mMainContents != null && mMainContents.getGoodsList() != null) {
                mGoodsItemList.addAll(mMainContents.getGoodsList());
            }
            if (mMainContents != null && mMainContents.getExpandData() != null) {
                mPriceRangeList = mMainContents.getExpandData().getSearchPriceRangeInfoList();
            }
            if (mMainContents != null && mMainContents.getExpandData() != null) {
                mSearchBrandList = mMainContents.getExpandData().getSearchBrandList();
            }
            if (mMainContents != null && mMainContents.getExpandData() != null) {
                mExpandData = mMainContents.getExpandData();
            }
            SearchCategoryAdapter.this.refreshIndexMap();
        }

        public List<SearchResultData.SearchBrand> getSearchBrandList() {
            return mSearchBrandList;
        }

        /**
         * Appends this page's image results and rebuilds; a null result leaves loaded items but
         * drops the page info read by hasMoreImageItems and the result header.
         */
        public void setCategoryImageSearchAllContents(CategoryImageResult result) {
            mImageClassContents = result;
            if (mImageClassContents != null && mImageClassContents.getImageResult() != null) {
                mImageItemList.addAll(mImageClassContents.getImageResult());
            }
            SearchCategoryAdapter.this.refreshIndexMap();
        }

        public void setGroupCategory4Contents(GroupDataList data) {
            SearchCategoryAdapter.this.refreshIndexMap();
        }

        public void addTopCategoryContents(CategoryTopContents data) {
            mTopContents = data;
            SearchCategoryAdapter.this.refreshIndexMap();
        }

        private boolean hasExpandData() {
            return mMainContents != null && mMainContents.getExpandData() != null;
        }

        /**
         * True when the result holds at least one sub-category list; getSubCategoryContents then
         * returns the first one.
         */
        public boolean hasCategoryContents() {
            return mMainContents != null && mMainContents.getArrayOfCategorySearchResult() != null
                    && mMainContents.getArrayOfCategorySearchResult().size() > 0;
        }

        public boolean hasPlusItemContents() {
            return mTopContents != null && mTopContents.getDealPlusList() != null
                    && mTopContents.getDealPlusList().size() > 0;
        }

        public boolean hasThemeContents() {
            return mTopContents != null && mTopContents.getCategorySpecialList() != null
                    && mTopContents.getCategorySpecialList().size() > 0;
        }

        public boolean hasBrandContents() {
            return hasExpandData() && mMainContents.getExpandData().getSearchBrandList() != null
                    && mMainContents.getExpandData().getSearchBrandList().size() > 0;
        }

        public boolean hasImageClassContents() {
            return mTopContents != null && mTopContents.getImageClassList() != null
                    && mTopContents.getImageClassList().size() > 0;
        }

        public boolean hasGoodsListContents() {
            return mGoodsItemList != null && mGoodsItemList.size() > 0;
        }

        public boolean hasImageListContents() {
            return mImageItemList != null && mImageItemList.size() > 0;
        }

        /**
         * More goods exist when the total reported by the page info exceeds the loaded count: a
         * total of 45 with 40 loaded gives true, with 45 loaded false.
         */
        public boolean hasMoreItems() {
            return mMainContents != null && mMainContents.getPageInfo() != null && mMainContents.getPageInfo().getTotalSize() > getGoodsItemListSize();
        }

        /**
         * Same rule for image results, using the page info's integer total.
         */
        public boolean hasMoreImageItems() {
            return mImageClassContents != null && mImageClassContents.getPageInfo() != null && mImageClassContents.getPageInfo().getTotalSizeInt() > getImageItemListSize();
        }

        public int getGoodsItemListSize() {
            return mGoodsItemList.size();
        }

        public int getImageItemListSize() {
            return mImageItemList.size();
        }

        public boolean hasStorePlusContents() {
            return hasExpandData() && mMainContents.getExpandData().getSearchQstorPlustList() != null
                    && mMainContents.getExpandData().getSearchQstorPlustList().size() > 0;
        }

        /**
         * Only the first sub-category list is used; call only after hasCategoryContents returns
         * true.
         */
        public List<CategorySearchResult> getSubCategoryContents() {
            return mMainContents.getArrayOfCategorySearchResult().get(0);
        }

        /**
         * These top-content getters read mTopContents directly and need the matching has check
         * first.
         */
        public List<SytadorSearchAPIResult> getPlusItemContents() {
            return mTopContents.getDealPlusList();
        }

        public List<BannerDataItem> getQspecailContents() {
            return mTopContents.getCategorySpecialList();
        }

        public List<String> getBrandContents() {
            return mTopContents.getBrandKeywordList();
        }

        public List<ImageClassfication> getImageClassContents() {
            return mTopContents.getImageClassList();
        }

        public boolean hasPriceRangeInfo() {
            return mPriceRangeList != null && mPriceRangeList.size() > 0;
        }

        /**
         * Returns null without expand data, while getLastDeliveryNationCode below returns an empty
         * string and reads the saved expand data instead.
         */
        public String getLastDeliverNationCode() {
            return hasExpandData() ? mMainContents.getExpandData().getLastDeliveryNationCode() : null;
        }

        /**
         * ArrayList.get throws for an index outside the loaded list, as do the other positional
         * getters here.
         */
        public SytadorSearchAPIResult getGoodsItem(int itemPos) {
            return mGoodsItemList.get(itemPos);
        }

        public List<QstorePlusDataList.QstorePlusItem> getQstoreContents() {
            return hasStorePlusContents() ? mMainContents.getExpandData().getSearchQstorPlustList() : null;
        }

        public CategoryImageResultInfo getImageClassPageContents() {
            return (mImageClassContents != null && mImageClassContents.getPageInfo() != null) ? mImageClassContents.getPageInfo() : null;
        }

        public SytadorSearchAPIResult getImageItem(int itemPos) {
            return mImageItemList.get(itemPos);
        }

        /**
         * Clears loaded goods without rebuilding rows; the next stored result starts a fresh list
         * and rebuilds.
         */
        public void itemListReset() {
            if (mGoodsItemList != null) {
                mGoodsItemList.clear();
            }
        }

        public void imageItemListReset() {
            if (mImageItemList != null) {
                mImageItemList.clear();
            }
        }

        public List<SearchResultData.SearchDetailPriceRangeInfo> getPriceRangeInfoList() {
            return mPriceRangeList;
        }

        public String getLastDeliveryNationCode() {
            return mExpandData != null ? mExpandData.getLastDeliveryNationCode() : "";
        }

        /**
         * Does not rebuild rows; the adapter's setBestSellerContents does that after calling this.
         */
        public void setmBestSellerContents(ArrayList<SytadorSearchAPIResult> mBestSellerContents) {
            this.mBestSellerContents = mBestSellerContents;

        }

        public int getBestSellerSize() {
            return mBestSellerContents == null ? 0 : mBestSellerContents.size();
        }

        /**
         * Requires a stored list; best-seller rows only exist when that list is non-empty.
         */
        public SytadorSearchAPIResult getBestSellerItem(int itemPos) {
            return mBestSellerContents.get(itemPos);
        }

        public boolean hasBestSellerContents() {
            return mBestSellerContents != null && mBestSellerContents.size() > 0;
        }

        public SearchResultData.PageInfo getPageInfo() {
            return mMainContents.getPageInfo();
        }
    }

    /**
     * Empties the goods list so the next stored result is not appended to old goods; the rows are
     * not rebuilt here.
     */
    public void filterChangeReset() {
        mDataHelper.itemListReset();
    }

    public void imageItemListReset() {
        mDataHelper.imageItemListReset();
    }

    /**
     * Lets the caller stop setSearchItems7Contents from redrawing the sub-category row.
     */
    public void setRefreshFlag(boolean refreshFlag) {
        this.refreshFlag = refreshFlag;
    }

    public boolean isListItemTypeDefault() {
        return listItemTypeDefault;
    }

    /**
     * Stored only; the image classification rows use the values when next bound.
     */
    public void setSelectedPosition(int imageSelectedTab, int imageSelectedPosition) {
        this.imageSelectedTab = imageSelectedTab;
        this.imageSelectedPosition = imageSelectedPosition;
    }

    /**
     * Cycles oneList to twoList to qPlayList and back to oneList, then rebuilds so the goods rows
     * take the new type.
     */
    public void changeViewType() {
        if (mCurrentListType == Searches.ListType.oneList) {
            mCurrentListType = Searches.ListType.twoList;
        } else if (mCurrentListType == Searches.ListType.twoList) {
            mCurrentListType = Searches.ListType.qPlayList;
        } else {
            mCurrentListType = Searches.ListType.oneList;
        }
        refreshIndexMap();
    }

    public Searches.ListType getCurrentItemViewType() {
        return mCurrentListType;
    }

    /**
     * mTitleholder must already exist when a current search is set, because it is dereferenced
     * without a check.
     */
    public void refreshTitleView() {
        if (mCurrentSearch != null) {
            mTitleholder.setNames(mCurrentSearch.getCategoryName());
        }
    }

    public boolean hasMoreItem() {
        return mDataHelper.hasMoreItems();
    }

    public boolean hasMoreImageItem() {
        return mDataHelper.hasMoreImageItems();
    }

    /**
     * Forwards a tab tap in the image classification header to the kept list holder so it shows
     * that tab's images; before that holder is created the tap has no effect.
     */
    private SearchImageClassHeaderViewHolder.ImageHeaderClickListener mListener = new SearchImageClassHeaderViewHolder.ImageHeaderClickListener() {
        @Override
        public void onTabSelect(int position) {
            if (mImageClassHolder != null) {
                mImageClassHolder.setChangeImage(position);
            }
        }
    };

}
