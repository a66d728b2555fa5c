/*
 * Runs a keyword search around one mutable SearchInfo. Every filter, sort, category, price, tag or
 * keyword change edits it and calls requestSearchItems(true), which shows the loading dialog and
 * asks SearchTotalDataHelper for page 1. The helper notifies this activity and the adapter with
 * whatever answer came back. update sends goods to bindSearchItems, category lists to the category
 * dialog and coupons to the filter data, and an error clears the loading state. bindSearchItems
 * replaces or appends rows, refreshes the data that the dialogs are bound to, asks once for best
 * sellers and re-syncs the floating filter bar. The dialogs are built when first needed and then
 * reused.
 */
package net.sytador.common.shopping.search.activity;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.FilterCategorySearchResult;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.CategoryFilterDialog;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.SearchTotalDataHelper;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.shopping.search.view.PriceWindowHelper;
import net.sytador.common.shopping.search.view.SearchFilterView;
import net.sytador.common.shopping.search.view.SortDialog;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.search.KeywordHistoryView;

/**
 * Results of a keyword search (the "keyword" extra). The rows are laid out by
 * SearchKeywordAdapter from the answers of SearchTotalDataHelper, which this screen observes: the
 * first page of goods replaces the list, later pages are appended by the "more" row. Filters,
 * sort, price, category and refine keywords change the current SearchInfo and search page 1
 * again.
 */
public class SearchTotalActivity extends EventBusActivity implements PageWritable, Searches, SearchFilter,
        KeywordHistoryView.ButtonClickListener, Observer {

    private SearchTotalDataHelper mDataHelper;
    private SearchKeywordAdapter mAdapter;
    /**
     * Two columns. The adapter also gets this manager, and setFilterViewVisible reads from it
     * which row is first on screen.
     */
    private GridLayoutManager mGridLayoutManager;
    private RecyclerView mRecyclerView;

    private MainSearchHeaderView mHeaderView;
    /**
     * Copy of the list's filter row that floats under the header once the list's own row has
     * scrolled beneath it. It starts hidden.
     */
    private SearchFilterView mFloatingFilterView;
    private CommLoadingDialog mLoadingDialog;

    private SearchFilterDialog mFilterDialog;
    private CategoryFilterDialog mCategoryDialog;
    private SortDialog mSortDialog;
    private PriceWindowHelper mPriceWindowHelper;

    private SearchInfo mCurrentSearch;
    /**
     * Collects brands, nations, categories and coupons from the answers. The filter and category
     * dialogs are bound to it.
     */
    private SearchFilterData mFilterData;

    /**
     * Set while a next-page request is out, so repeated taps on the "more" row send only one
     * request. A goods answer or an error clears it.
     */
    private boolean isLoadItem = false;
    /**
     * Makes sure the best sellers are asked for only once, after the first goods answer.
     */
    private boolean isBestSellerRequested = false;
    /**
     * Whether the last goods answer had categories. It is passed to the floating bar with every
     * sync and stays true until an answer says otherwise.
     */
    private boolean hasCategoryData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_total);

        // The launch keyword with sort "1" is the default. A search saved before the activity was
        // recreated replaces it, so filters and sort survive recreation.
        initSearchInfo("1");
        if (savedInstanceState != null && savedInstanceState.getParcelable(SearchInfo.KEY_SEARCH_INFO) != null) {
            mCurrentSearch = (SearchInfo) savedInstanceState.getParcelable(SearchInfo.KEY_SEARCH_INFO);
        }

        // The views come first because initAdapter needs mRecyclerView and mGridLayoutManager.
        initViews();
        initAdapter();

        // Both observers are registered before the first request, so its answer reaches both of
        // them.
        mDataHelper = new SearchTotalDataHelper(this);
        mDataHelper.addObserver(this);
        mDataHelper.addObserver(mAdapter);

        mPriceWindowHelper = new PriceWindowHelper(this);

        requestSearchItems(true);
    }

    /**
     * A new search of the launch keyword: the keyword is the first entry of the keyword list, the
     * category and the ship-to nation are empty and the given sort type applies.
     */
    private void initSearchInfo(String sortType) {
        String keyword = getIntent().getStringExtra("keyword");
        // One array of four empty strings is passed as both the first and the second SearchInfo
        // argument. A missing keyword extra becomes an empty keyword.
        String[] empty = {"", "", "", ""};

        mCurrentSearch = new SearchInfo(empty, empty, keyword == null ? "" : keyword.trim());
        // Partial match starts on. Each goods answer then overwrites it with
        // data.getPartialMatch().
        mCurrentSearch.setPartialMatchOnOff("on");
        mCurrentSearch.setSortType(sortType);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Saved so that onCreate can restore the current filters and sort instead of starting the
        // launch search again.
        outState.putParcelable(SearchInfo.KEY_SEARCH_INFO, mCurrentSearch);
    }

    private void initViews() {
        mHeaderView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mHeaderView.getmSearchEdit().setText(mCurrentSearch.getKeyword());
        // This screen has no side menu drawer.
        mHeaderView.getSideMenuBtn().setVisibility(View.GONE);

        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mGridLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);

        mFloatingFilterView = (SearchFilterView) findViewById(R.id.search_filter_view);
        mFloatingFilterView.setVisibility(View.GONE);

        mFilterData = new SearchFilterData();

        mLoadingDialog = new CommLoadingDialog(this);
        // Dismissing the loading dialog also removes any price window that visiblePriceInfo put
        // up.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                invisiblePriceInfo();
            }
        });
        // A dim amount of 0 keeps the screen behind the loading dialog undimmed.
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0.0F;
    }

    private void initAdapter() {
        SearchListener listener = new SearchListener() {
            @Override
            public void onMoreClick(View view, int type) {
                // The "more" row asks for a page only while no page request is out. The argument
                // false tells the helper that the search is unchanged, so it fetches the following
                // page.
                if (type == SearchKeywordAdapter.ITEMS_MORE && !isLoadItem) {
                    isLoadItem = true;
                    mDataHelper.requestAPIForSearchItems(false, mCurrentSearch);
                }
            }

            @Override
            public void onChangeGlobalShippingNation(String nationName) {
                // The chosen nation is merged into the current delivery filter string, and then
                // page 1 is searched.
                mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation(nationName, mCurrentSearch.getFilterDelivery()));
                requestSearchItems(true);
            }

            @Override
            public void onImageClick(String linkUrl) {
                Intent intent = new Intent(SearchTotalActivity.this, ShoppingWebActivity.class);
                intent.putExtra("url", linkUrl);
                startActivity(intent);
            }
        };

        mAdapter = new SearchKeywordAdapter(this, mGridLayoutManager, listener);
        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // Every scroll step rechecks whether the floating bar should show.
                setFilterViewVisible();
            }
        });
    }

    /**
     * The floating filter bar is shown once the filter row of the list has scrolled up to the
     * header's lower edge, and hidden while that row is below it or the list has none.
     */
    private void setFilterViewVisible() {
        int filterViewItemPos = mAdapter.getIndexOfType(SearchKeywordAdapter.FILTER);
        // This is the filter row's offset from the first visible row, used below as a child index
        // of the layout manager. Example: with the filter row at 4 and the first visible row at 1,
        // child 3 is read. With the first visible row at 6 the offset is -2.
        int visibleItemPos = filterViewItemPos - mGridLayoutManager.findFirstVisibleItemPosition();

        // -1 means the adapter holds no filter row, so the bar stays hidden.
        if (filterViewItemPos == -1) {
            mFloatingFilterView.setVisibility(View.GONE);
        } else if (visibleItemPos >= 0) {
            View child = mGridLayoutManager.getChildAt(visibleItemPos);
            // The bar appears once the row's top reaches the header's bottom edge, that is, once
            // the row starts to slide under the header.
            if (child != null && child.getTop() <= mHeaderView.getBottom()) {
                mFloatingFilterView.setVisibility(View.VISIBLE);
            } else {
                mFloatingFilterView.setVisibility(View.GONE);
            }
        } else {
            // A negative offset means the filter row lies above the first visible row and is off
            // screen, so the bar stands in for it.
            mFloatingFilterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Asks for page 1 (changed search) or the next page of goods. The data helper sends nothing
     * for an empty keyword, so no loading view is shown then.
     */
    private void requestSearchItems(boolean isSearchChanged) {
        if (isSearchChanged && !TextUtils.isEmpty(mCurrentSearch.getKeyword())) {
            mLoadingDialog.show();
        }
        mDataHelper.requestAPIForSearchItems(isSearchChanged, mCurrentSearch);
    }

    /**
     * Page 1 replaces the rows, later pages are appended. Unless the user re-sorted, a
     * partial-match answer under sort "1" switches the next searches to sort "5" (accuracy).
     */
    private void bindSearchItems(SearchResultData data) {
        // The answer's partial-match flag is stored in the search, so the sort check below and the
        // next request both use it.
        mCurrentSearch.setPartialMatchOnOff(data.getPartialMatch());
        // Example: with resortYn "N", partial match on and sort "1", the sort becomes "5". The
        // page being bound was still fetched with "1", so only later requests use "5".
        if ("N".equals(mCurrentSearch.getResortYn()) && mCurrentSearch.isPartialMatchOnOff()
                && "1".equals(mCurrentSearch.getSortType())) {
            mCurrentSearch.setSortType("5");
        }

        // The helper's page counter, not a local one, tells a fresh list from a further page. Page
        // 1 also scrolls back to the top.
        if (mDataHelper.getApiPageNumber() == 1) {
            mAdapter.changeItems(data, mCurrentSearch);
            mGridLayoutManager.scrollToPosition(0);
        } else {
            mAdapter.addMoreItems(data);
        }
        // Releases the paging latch that the "more" row set.
        isLoadItem = false;

        // Dialog data is overwritten only when the answer carries it, so an answer without expand
        // data or categories keeps the earlier lists.
        if (data.getExpandData() != null) {
            mFilterData.setFilterData(data.getExpandData().getSearchBrandList(),
                    data.getExpandData().getSearchShipFromNationList(),
                    data.getExpandData().getAvailableNationList(),
                    data.getExpandData().getLastDeliveryNationCode());
        }
        if (data.getArrayOfCategorySearchResult() != null) {
            mFilterData.setCategoryData(data.getArrayOfCategorySearchResult());
        }
        // Unlike the categories in mFilterData, this flag follows every answer: an answer with no
        // categories passes false to the floating bar.
        hasCategoryData = data.getArrayOfCategorySearchResult() != null && data.getArrayOfCategorySearchResult().size() > 0;

        // The best sellers fill a search without goods; the adapter takes them once it has data.
        if (!isBestSellerRequested) {
            isBestSellerRequested = true;
            mDataHelper.requestBestSeller10Contents();
        }

        // Dismissing here also removes the price window, through the dismiss listener.
        mLoadingDialog.dismiss();
        // The new rows may have moved the filter row or removed it. Visibility is therefore worked
        // out again first, and only a visible bar is synced with the search's current state.
        setFilterViewVisible();
        if (mFloatingFilterView.getVisibility() == View.VISIBLE) {
            mFloatingFilterView.syncViewState(mCurrentSearch.getFilerViewStateData(this), hasCategoryData);
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof SearchResultData) {
            bindSearchItems((SearchResultData) data);
        } else if (data instanceof FilterCategorySearchResult) {
            // Category lists that arrive while the category dialog has never been opened are
            // dropped.
            if (mCategoryDialog != null) {
                mCategoryDialog.setCategoryList(((FilterCategorySearchResult) data).getResultList());
            }
        } else if (data instanceof CouponInfoList) {
            // Coupons are always stored in mFilterData, so the filter dialog can be bound with
            // them whenever it opens. An open dialog is also updated now.
            mFilterData.setCouponInfo((CouponInfoList) data);
            if (mFilterDialog != null) {
                mFilterDialog.changeCouponData(mFilterData.getCouponList());
            }
        } else if (data instanceof VolleyError) {
            // The paging latch is released so that the "more" row can ask again.
            isLoadItem = false;
            mLoadingDialog.dismiss();
            // An error also turns off the category dialog's loading view, which
            // requestFilterCategory had turned on.
            if (mCategoryDialog != null && mCategoryDialog.isShowing()) {
                mCategoryDialog.showDialogLoading(false);
            }
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // 99: the search screen opened from the header hands back a new keyword.
        if (data != null && resultCode == Activity.RESULT_OK && requestCode == 99) {
            String keyword = data.getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                // The new keyword opens a fresh results screen and this one finishes, so going
                // back skips the old results.
                startSearchTotalActivity(keyword, true);
                finish();
            }
        }
    }

    @Override
    protected void onDestroy() {
        if (mDataHelper != null) {
            // Observers are removed so that an answer arriving late reaches neither this screen
            // nor its adapter.
            mDataHelper.deleteObservers();
        }
        // Removes the price window if it is still added.
        invisiblePriceInfo();
        super.onDestroy();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri());
    }

    @Override
    public String getPageUri() {
        // The page URI is built from the current search, so it reflects every filter applied so
        // far.
        return mCurrentSearch.getUri("qoo10://searchtotal?");
    }

    @Override
    public View getPageContainer() {
        return mRecyclerView;
    }

    @Override
    public String getPageTitle() {
        return mCurrentSearch.getKeyword();
    }

    // ----- KeywordHistoryView.ButtonClickListener -----

    /**
     * Takes a refine keyword out of the search; the first (searched) keyword stays.
     */
    @Override
    public void removeKeyword(String text) {
        mCurrentSearch.removeKeyword(text, 1);
        requestSearchItems(true);
    }

    /**
     * Refines the search with one more keyword.
     */
    @Override
    public void searchKeyword(String text) {
        mCurrentSearch.setRefineKeyword(text);
        requestSearchItems(true);
    }

    // ----- Searches -----

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        // The new category is applied to the current search in place, and page 1 is searched
        // again.
        mCurrentSearch.setCategoryCode(categoryCode, categoryName);
        requestSearchItems(true);
    }

    @Override
    public void moveUpCategory(String categoryCode) {
        // categoryCode is not read here. SearchInfo.removeCategoryCode decides which level is
        // dropped.
        mCurrentSearch.removeCategoryCode(1);
        requestSearchItems(true);
    }

    /**
     * Only a real change searches again. Leaving sort "5" marks the search as re-sorted by the
     * user, so a partial-match answer no longer forces sort "5".
     */
    @Override
    public void changeGroup(String sortType) {
        // Example: current sort "5", new sort "2". resortYn becomes "Y" and page 1 is asked for
        // with "2". Picking "2" again afterwards does nothing.
        if (!mCurrentSearch.getSortType().equals(sortType)) {
            if ("5".equals(mCurrentSearch.getSortType())) {
                mCurrentSearch.setResortYn("Y");
            }
            mCurrentSearch.setSortType(sortType);
            requestSearchItems(true);
        }
    }

    // ----- SearchFilter -----

    @Override
    public void showCategoryDialog() {
        if (mCategoryDialog == null) {
            // Built once with the search dialog theme and reused. Its search button copies the
            // chosen category into the current search and asks for page 1.
            mCategoryDialog = new CategoryFilterDialog(new ContextThemeWrapper(this, R.style.SearchDialog)) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo newInfo) {
                    mCurrentSearch.setCateaagoryInfo(newInfo);
                    requestSearchItems(true);
                    dismiss();
                }

                @Override
                public void requestFilterCategory(int searchLevel) {
                    // The dialog's loading view stays on until update hands it the category list
                    // or an error turns it off.
                    showDialogLoading(true);
                    mDataHelper.requestAPIForCategory(mCurrentSearch, mFilterData.getSearchInfo(), searchLevel);
                }
            };
        }

        // The dialog is rebound to the current search each time it opens, so it shows filters that
        // were changed elsewhere since the last opening.
        mFilterData.setCategoryInfo(mCurrentSearch);
        mCategoryDialog.bindData(mFilterData);
        mCategoryDialog.show();
    }

    @Override
    public void showSortDialog() {
        if (mSortDialog == null) {
            // A picked sort goes through changeGroup, so picking the current sort does not search
            // again.
            mSortDialog = new SortDialog(this) {
                @Override
                public void onClickItem(String code) {
                    changeGroup(code);
                }
            };
        }
        // The dialog is opened with the current sort, so that entry can be shown as chosen.
        mSortDialog.show(mCurrentSearch.getSortType());
    }

    /**
     * @param filterViewPagerPosition 1 coupon, 2 filter, 3 brand (the section opened first)
     */
    @Override
    public void showFilterDialog(int filterViewPagerPosition) {
        if (mFilterDialog == null) {
            // Built once. Its search button copies the dialog's choices into the current search,
            // asks for page 1 and closes the dialog.
            mFilterDialog = new SearchFilterDialog(new ContextThemeWrapper(this, R.style.SearchDialog), 1) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo info) {
                    mCurrentSearch.setFilterSearchInfo(info);
                    requestSearchItems(true);
                    dismiss();
                }
            };
        }

        // The coupons are asked for on the first opening while logged in; the dialog shows its
        // loading view until they arrive.
        if (mFilterData.getCouponList() == null && PreferenceLoginManager.getInstance(this).isLogin()) {
            mFilterDialog.showDialogLoading();
            mDataHelper.requestAPIForCoupon();
        }

        // The dialog is rebound to the current search on every opening. It opens on the requested
        // section with whatever coupons are already known.
        mFilterData.setSearchInfo(mCurrentSearch);
        mFilterDialog.bindData(filterViewPagerPosition, mFilterData);
        mFilterDialog.show();
    }

    @Override
    public void onChangeCategory(String categoryCode, String categoryName) {
        mCurrentSearch.setCategoryCode(categoryCode, categoryName);
        requestSearchItems(true);
    }

    @Override
    public void onChangeBrandKeyword(String keywordForSearch) {
        // Only the brand name is set here, while removing the brand tag clears both the number and
        // the name.
        mCurrentSearch.setBrandName(keywordForSearch);
        requestSearchItems(true);
    }

    @Override
    public void onChangeItemViewType() {
        // The adapter switches its row layout first, and then the floating bar is told which
        // layout is now on.
        mAdapter.changeViewType();
        mFloatingFilterView.setViewTypeState(mAdapter.getCurrentItemViewType());
    }

    /**
     * A changed price searches again, unless the filter dialog is open: its search button applies
     * the price then.
     */
    @Override
    public void onChangePrice(String minPrice, String maxPrice) {
        // Example: min "1000" and max "" against a stored "" and "" differ in the min. With no
        // filter dialog open, the price is stored and page 1 is asked for.
        if ((!minPrice.equals(mCurrentSearch.getMinPrice()) || !maxPrice.equals(mCurrentSearch.getMaxPrice()))
                && (mFilterDialog == null || !mFilterDialog.isShowing())) {
            mCurrentSearch.setMinMaxPrice(minPrice, maxPrice);
            requestSearchItems(true);
        }
    }

    @Override
    public void onChangeFree() {
        // This and the three handlers below each flip one flag in the search and then search page
        // 1 again.
        mCurrentSearch.changeFreeFilter();
        requestSearchItems(true);
    }

    @Override
    public void onChangeStorePickUp() {
        mCurrentSearch.changeStorePickUpFilter();
        requestSearchItems(true);
    }

    @Override
    public void onChangeQs() {
        mCurrentSearch.changeQsFilter();
        requestSearchItems(true);
    }

    @Override
    public void onChangeQx() {
        mCurrentSearch.changeQxFilter();
        requestSearchItems(true);
    }

    @Override
    public void visiblePriceInfo(Point point, int val, int type) {
        // Moves the price window to the given point, with type passed to its positioning, and
        // shows val as text.
        mPriceWindowHelper.moveContentsView(point.x, point.y, type);
        mPriceWindowHelper.setText(String.valueOf(val));
    }

    @Override
    public void invisiblePriceInfo() {
        // Both checks are needed: the loading dialog's dismiss listener and onDestroy call this,
        // the helper is created after that listener is set, and the window may never have been
        // added.
        if (mPriceWindowHelper != null && mPriceWindowHelper.isAddedWindow()) {
            mPriceWindowHelper.removeContentsView();
        }
    }

    @Override
    public void syncFilterView(FilterViewStateData viewStateData) {
        // The floating bar itself calls this while it is being inflated, before it is looked up.
        if (mFloatingFilterView != null) {
            mFloatingFilterView.syncViewState(viewStateData, hasCategoryData);
        }
    }

    /**
     * type is a HistoryTagType key: 0 to 11 take one filter off, 1000 starts the launch keyword's
     * search again (back to sort "1" if the user re-sorted), a keyword key takes that refine
     * keyword off.
     */
    @Override
    public void removeHistoryTag(int type, String name) {
        switch (type) {
            case HistoryTagType.CATEGORY:
                mCurrentSearch.removeCategoryCode(1);
                break;
            case HistoryTagType.BRAND:
                // Both the brand number and the name are cleared, so no trace of the brand filter
                // is left.
                mCurrentSearch.setBrandNo("");
                mCurrentSearch.setBrandName("");
                break;
            case HistoryTagType.PRICE:
                mCurrentSearch.setMinMaxPrice("", "");
                break;
            case HistoryTagType.COUPON:
                mCurrentSearch.setCouponNo("");
                break;
            case HistoryTagType.DEAL:
                mCurrentSearch.changeDealFilter();
                break;
            case HistoryTagType.E_TICKET:
                // E-ticket and free delivery are flags inside the delivery filter string, and
                // FilterDeliveryUtil flips each one.
                mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeEticket(mCurrentSearch.getFilterDelivery()));
                break;
            case HistoryTagType.DELEVERY_FREE:
                mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryChangeFree(mCurrentSearch.getFilterDelivery()));
                break;
            case HistoryTagType.QS:
                mCurrentSearch.changeQsFilter();
                break;
            case HistoryTagType.QX:
                mCurrentSearch.changeQxFilter();
                break;
            case HistoryTagType.STORE_PICKUP:
                mCurrentSearch.changeStorePickUpFilter();
                break;
            case HistoryTagType.SHIP_TO:
                mCurrentSearch.setShipTo(mCurrentSearch.getShipToDefault());
                break;
            case HistoryTagType.SHIPPING_FROM:
                // Setting the ship-from nation to "all" takes that filter off.
                mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("all", mCurrentSearch.getFilterDelivery()));
                break;
            case HistoryTagType.RESET:
                // Example: after the user re-sorted to "3", resortYn is "Y" and the reset goes
                // back to sort "1". Otherwise the current sort, such as "5", is kept.
                // initSearchInfo then replaces the whole search, so every filter and refine
                // keyword is dropped.
                String sortType = "Y".equals(mCurrentSearch.getResortYn()) ? "1" : mCurrentSearch.getSortType();
                initSearchInfo(sortType);
                break;
            default:
                // Any other key is a refine keyword tag, and its name is removed in the same way
                // as in removeKeyword.
                mCurrentSearch.removeKeyword(name, 1);
                break;
        }
        // Every tag removal, the reset included, searches page 1 again.
        requestSearchItems(true);
    }
}
