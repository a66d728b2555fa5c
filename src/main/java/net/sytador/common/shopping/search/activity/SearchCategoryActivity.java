/*
 * Shows one product category as a paged grid, driven by a SearchInfo read from the launching
 * Intent and by results that a SearchCategoryDataPresenter delivers through the Observer callback
 * update. Requests go out through the presenter, and update routes each result type to a bind
 * method that feeds the SearchCategoryAdapter: item pages with top contents, image-classification
 * results, group and best-seller contents, coupons and errors. Paging state lives in
 * apiPageNumber, imageApiPageNumber and isLoadItem, and a scroll listener asks for the next item
 * page once the middle of the last loaded page comes into view. Filter, sort, price and
 * history-tag callbacks edit mCurrentSearch in place and restart at page one, while category moves
 * and image-tab picks launch a new instance of this activity.
 */
package net.sytador.common.shopping.search.activity;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Point;
import android.os.Bundle;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.ContextThemeWrapper;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.nineoldandroids.view.ViewHelper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.crop.ImageCropActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.CategoryTotalResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowControlListener;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.RecyclerBottomOnScrollListener;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.ContentsObserveData;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchCategoryDataPresenter;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.SearchFilterDialog;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchItemDecoration;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.adapter.SearchCategoryAdapter;
import net.sytador.common.shopping.search.view.PriceWindowHelper;
import net.sytador.common.shopping.search.view.SearchFilterView;
import net.sytador.common.shopping.search.view.SortDialog;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.FilterDeliveryUtil;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;
import net.sytador.qlibrary.contents.ContentsLoadData;

public class SearchCategoryActivity extends EventBusActivity implements PageWritable, Searches, SearchFilter, Observer {
    /**
     * Created once in initDataHelper, which registers this activity as its observer, so every
     * response comes back through update; onDestroy cancels its pending requests.
     */
    private SearchCategoryDataPresenter mDataPresenter;

    private DoubleDrawerLayout mDrawerLayout;
    private HomeSideMenuView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    private ObservableRecyclerView mRecyclerView;
    private SwipeLayoutView mRefreshLayout;
    private SearchCategoryAdapter mAdapter;
    private GridLayoutManager mGridLayoutManager;

    private SearchFilterDialog mFilterDialog;
    private MainSearchHeaderView mMainSearchView;
    private SearchFilterView mFloatingFilterView;
    private BottomNavigationView mBottomView;
    private SortDialog mSortDialog;
    private PriceWindowHelper mPriceWindowHelper;
    private ImageButton mScrollTopBtn;

    /**
     * Page of the item search last requested. It is incremented before each request, so the first
     * request asks for page 1; a filter change or refresh resets it to 0, and a VolleyError during
     * a "more" load steps it back by one so the same page is asked for again.
     */
    private int apiPageNumber = 0;
    /**
     * Same counting for the image-classification search: a fresh (non-more) request resets it to 0
     * and every request increments it first.
     */
    private int imageApiPageNumber = 0;

    /**
     * Set when the pull-to-refresh spinner is cleared; the next bound item page then scrolls to
     * the top and clears it.
     */
    private boolean isRefresh = false;
    /**
     * True while an appended item page is in flight. It keeps the "more" button and the scroll
     * trigger from sending duplicate requests, and bindSearchItems9Contents also reads it to tell
     * a first page from an appended one.
     */
    private boolean isLoadItem = false;
    /**
     * Cleared after a VolleyError so scrolling no longer triggers automatic page loads; only a
     * successfully bound "more" page sets it again. The "more" button does not check it.
     */
    private boolean isConnenct = true;
    private boolean isClassification = false;

    /**
     * Set and cleared by the RecyclerBottomOnScrollListener in initAdapter; while true, the
     * scroll-top button depends on whether the list is at its very end rather than on
     * mScrollPointer.
     */
    private boolean isBottom = false;
    /**
     * Adapter position halfway through the last loaded item page; once the last visible position
     * reaches it, the next page is requested.
     */
    private int mCenterItemPos;
    private int mFirstItemPos, mEndItemPos;
    /**
     * Sum of vertical scroll deltas since the list last showed its first position; reaching the
     * RecyclerView's height shows the scroll-top button.
     */
    private float mScrollPointer = 0.0f;
    private SearchInfo mCurrentSearch;

    private HideShowScrollController mViewController;

    /**
     * Set9Contents and setImageContents mark which of the two classification-launch responses has
     * arrived; bindOrderData holds them until both are present.
     */
    private boolean set9Contents = false;
    private boolean setImageContents = false;
    private HashMap<String, Object> bindOrderData;

    /**
     * Related keyword of the last image search sent. Picking the same keyword again reuses the
     * adapter's previous image list instead of requesting; "more" and refresh clear it so those
     * always request.
     */
    private String saveItemInfoKeyword = "";
    /**
     * Chosen image item and tab, -1 meaning none. Bundle.getInt yields 0 when the extra is absent,
     * so onCreate calls resetImageTab for launches without classification JSON.
     */
    private int imageSelectedPosition = -1;
    private int imageSelectedTab = -1;

    /**
     * Gson JSON of the picked ImageCalssficationInfo, passed in by listChangeListener; a non-empty
     * value puts onCreate into classification mode.
     */
    private String classificationJson;
    private ImageCalssficationInfo imageItemInfo;

    /**
     * Called by the image-classification adapter when the user picks an item. It does not reload
     * in place: it starts a new SearchCategoryActivity carrying the current search, the chosen
     * item serialized with Gson, and the chosen position and tab, which the new instance reads
     * back in initSearchInfo and onCreate.
     */
    private ImageClassRecyclerAdapter.ItemListChangeListener listChangeListener = new ImageClassRecyclerAdapter.ItemListChangeListener() {

        public void setItemListChange(ImageCalssficationInfo itemInfo, int selectedPosition, int selectedTab) {
            mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
            Intent i = new Intent(getApplicationContext(), SearchCategoryActivity.class);
            i.putExtra("searchHistory", mCurrentSearch);
            String json = new Gson().toJson(itemInfo);
            i.putExtra("imageclassification", json);
            i.putExtra("selectedPosition", selectedPosition);
            i.putExtra("selectedTab", selectedTab);
            startActivity(i);
        }
    };

    private CommLoadingDialog mLoadingDialog;
    /**
     * Brand, nation and coupon lists shown by the filter dialog; refilled from every bound item
     * page and completed by the coupon response.
     */
    private SearchFilterData mFilterData;
    /**
     * Remembers whether the pending first page came from a filter change; on binding, this picks
     * setSearchItemsFilterContents over setSearchItems7Contents.
     */
    private boolean mIsFilterChange;
    /**
     * Chooses in bindImageSearchContents whether the response is appended or replaces the image
     * list.
     */
    private boolean mIsMoreImage;
    /**
     * Lets setLoadingViewVisibility show the dialog only for the first page-1 request in this
     * instance's life.
     */
    private boolean isFirstPageLoading = true;
    /**
     * Set by changeGroup so the next bound page scrolls to the first item instead of to the top.
     */
    private boolean isSortChanged = false;
    /**
     * Whether the last item page had any brands; passed to the floating filter view when syncing
     * its state.
     */
    private boolean hasBrandData = true;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_category);

        // Starts with sort type "1", the value a RESET history tag also falls back to after a
        // resort. The search must be read before the views and adapter are built, since both use
        // mCurrentSearch.
        initSearchInfo("1");

        if (!TextUtils.isEmpty(classificationJson)) {
            isClassification = true;
        } else {
            resetImageTab();
        }

        // Order matters: initViews creates the RecyclerView, layout manager, header, bottom view
        // and loading dialog that the controller and adapter use, and the presenter must exist
        // before the first requests below.
        initViews();
        initViewController();
        initAdapter();
        initDataHelper();

        // Item page 1 with group contents first, then best sellers; each response arrives later
        // through update.
        requestContents();
        requestContentsBestSeller();

        // A classification launch also sends the image search now, and update holds both responses
        // in bindOrderData so the item page is always bound before the image list.
        if (isClassification) {
            imageItemInfo = new Gson().fromJson(classificationJson, ImageCalssficationInfo.class);
            // pages count from 1, as in requestCategoryImageSearchAll: a "more" asks for page 2
            mDataPresenter.requestCategoryImageSearchAll(++imageApiPageNumber, mCurrentSearch, imageItemInfo);
            bindOrderData = new HashMap<>();
        }
        mBottomView.setPageUri(getPageUri());

        mPriceWindowHelper = new PriceWindowHelper(this);
    }

    /**
     * Reads the launch extras into fields and normalises the search: default category codes taken
     * from the current ones, a tracking step chosen by category depth, partial match on and the
     * given sort type. The RESET history tag calls it again after clearing mCurrentSearch, so the
     * search is rebuilt from the launch extras.
     */
    private void initSearchInfo(String sortType) {
        Bundle bundle = getIntent().getExtras();
        mCurrentSearch = (SearchInfo) bundle.getParcelable("searchHistory");
        classificationJson = bundle.getString("imageclassification");
        imageSelectedPosition = bundle.getInt("selectedPosition");
        imageSelectedTab = bundle.getInt("selectedTab");

        if (mCurrentSearch != null) {
            mCurrentSearch.setCategoryCodesDefault(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            setCurrentTrackingData(mCurrentSearch.getCategoryCode());
            mCurrentSearch.setPartialMatchOnOff("on");
            mCurrentSearch.setSortType(sortType);
        }

        // Only an empty default ship-to is filled in, from getFirstShipToNation, so a search that
        // already carries one keeps it.
        if (TextUtils.isEmpty(mCurrentSearch.getShipToDefault()))
            mCurrentSearch.initShipTo(getFirstShipToNation());
    }

    /**
     * Records this page's URI as the referer; with true it stores the held tracking code and value
     * in preferences, otherwise it only reloads them from the current search.
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());

        if (setTrackingData)
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        else {
            mTrackingCode = mCurrentSearch.getStep();
            mTrackingValue = mCurrentSearch.getValue();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();

        if (mBottomView != null)
            mBottomView.refreshTodaysView();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        // Only the search is saved; onRestoreInstanceState runs after onCreate, so the restored
        // search replaces the one read from the intent, while the requests sent in onCreate used
        // the intent's.
        outState.putParcelable("searchHistory", mCurrentSearch);
    }

    @Override
    protected void onRestoreInstanceState(Bundle savedInstanceState) {
        super.onRestoreInstanceState(savedInstanceState);
        if (savedInstanceState != null)
            mCurrentSearch = (SearchInfo) savedInstanceState.getParcelable("searchHistory");
    }

    /**
     * Reattaches this activity's adapter if another is set, copies step and value into the
     * tracking fields, then asks for the next item page and the group contents. It is not a filter
     * change, so page 1 binds through setSearchItems7Contents; the refresh path resets
     * apiPageNumber to 0 first so this really is page 1.
     */
    private void requestContents() {
        if (mRecyclerView.getAdapter() != mAdapter)
            initAdapter();

        mTrackingCode = mCurrentSearch.getStep();
        mTrackingValue = mCurrentSearch.getValue();

        requestSearchItems9Contents(false);
        requestContentsGroupCategory4();
    }

    /**
     * Refresh path for the image list: reloads group contents and restarts the image search at
     * position 0 without "more". Because the caller has cleared saveItemInfoKeyword, the keyword
     * check fails and a page-1 request is always sent.
     */
    private void refreshImageContents() {
        if (mRecyclerView.getAdapter() != mAdapter)
            initAdapter();

        requestContentsGroupCategory4();
        requestCategoryImageSearchAll(imageItemInfo, 0, false);
    }

    /**
     * Builds a new adapter wired to the "more" and keyword callbacks and the image-item listener,
     * attaches it, and adds the scroll listeners that drive paging and the scroll-top button.
     */
    private void initAdapter() {
        SearchListener listener = new SearchListener() {
            @Override
            public void onMoreClick() {
                // Same isLoadItem guard as the scroll trigger, so a button press during an
                // automatic load sends no second request.
                if (!isLoadItem) {
                    isLoadItem = true;
                    requestSearchItems9ContentsMore();
                }
            }

            @Override
            public void onMoreImageClick() {
                // Position 0 is not -1 and "more" clears the saved keyword, so this always asks
                // for the next image page without resetting the page count.
                requestCategoryImageSearchAll(imageItemInfo, 0, true);
            }

            @Override
            public void onSearchKeyword(String keyword) {
                // Restarts the item search from page one as a filter change.
                requestSearchItems9Contents(true);
            }
        };

        mAdapter = new SearchCategoryAdapter(this, mGridLayoutManager, listener);
        mAdapter.setCurrentSearch(mCurrentSearch);
        mAdapter.setItemChangeListener(listChangeListener);
        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);

        mRecyclerView.setAdapter(mAdapter);

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                super.onScrollStateChanged(recyclerView, newState);

                // At the bottom, the button is hidden only when offset plus extent covers the
                // whole range, that is when the list is scrolled fully to its end.
                if (isBottom) {
                    if ((mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent()) >= mRecyclerView.computeVerticalScrollRange()) {
                        mScrollTopBtn.setVisibility(View.GONE);
                    } else {
                        mScrollTopBtn.setVisibility(View.VISIBLE);
                    }
                }
            }

            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);


                if (mGridLayoutManager != null && mAdapter != null) {
                    // Re-checks the floating filter on every scroll using the header's current
                    // translation, since the header may be partly hidden.
                    setFilterViewVisible(ViewHelper.getTranslationY(mMainSearchView));

                    // Automatic paging needs the default item list, more items on the server, the
                    // midpoint of the last page visible, no earlier network failure and no load in
                    // flight. Example: with mCenterItemPos 25, the request goes out when position
                    // 25 becomes the last visible one or earlier.
                    if (mAdapter.isListItemTypeDefault() && mAdapter.hasMoreItem()
                            && mCenterItemPos <= mGridLayoutManager.findLastVisibleItemPosition() && isConnenct
                            && !isLoadItem) {
                        isLoadItem = true;
                        requestSearchItems9ContentsMore();
                    }
                }

                // Resetting at the first position keeps small rounding drift in the summed deltas
                // from building up.
                if (mGridLayoutManager.findFirstVisibleItemPosition() == 0) {
                    mScrollPointer = 0;
                }

                mScrollPointer += dy;
                // Example: with a 1800 px tall list, the button appears once the summed dy reaches
                // 1800 and disappears when scrolling back under it; near the bottom,
                // onScrollStateChanged decides instead.
                if (mScrollPointer >= mRecyclerView.getHeight() && !isBottom) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerBottomOnScrollListener(mGridLayoutManager) {
            @Override
            protected void reachedBottom() {
                isBottom = true;
                // When the image list has nothing more to load, the pointer is pinned to the full
                // scroll range so it stays above the height check and the next onScrolled does not
                // hide the button.
                if (!mAdapter.isListItemTypeDefault() && !mAdapter.hasMoreImageItem())
                    mScrollPointer = mRecyclerView.computeVerticalScrollRange();
            }

            @Override
            protected void aboveBottom() {
                isBottom = false;
            }
        });
    }

    /**
     * The controller slides the header and bottom views with scrolling; the floating filter moves
     * with the header and the scroll-top button with the bottom bar. Only the header animation is
     * acted on, to re-check whether the floating filter should show.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addHeaderOptionView(mFloatingFilterView);
        mViewController.addBottomOptionView(mScrollTopBtn);

        mViewController.setControlListener(new HideShowControlListener() {
            @Override
            public void onAnimHeader(float translate, boolean isAlone) {
                setFilterViewVisible(translate);
            }

            @Override
            public void onAnimBottom(float translate, boolean isAlone) {

            }

            @Override
            public void onTranslateHeader(float translate) {

            }

            @Override
            public void onTranslateBottom(float translate) {

            }

            @Override
            public void onScrollEnded() {

            }
        });

        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    /**
     * Shows the floating filter once the adapter's row of type 16 has reached the header's lower
     * edge. With no such row it is hidden; if the row has scrolled above the first visible
     * position it is shown. Otherwise the row's top is compared with the header bottom plus its
     * translation: with a header bottom of 150 and a translation of -150, the filter shows once
     * the row's top is at 0 or above.
     */
    private void setFilterViewVisible(float translateY) {
        int filterViewItemPos = mAdapter.getIndexOfType(16);
        int firstVisibleItemPos = mGridLayoutManager.findFirstVisibleItemPosition();
        int visibleItemPos = filterViewItemPos - firstVisibleItemPos;

        if (filterViewItemPos == -1) {
            mFloatingFilterView.setVisibility(View.GONE);
        } else if (visibleItemPos >= 0) {
            // The row's offset from the first visible position is used as a child index of the
            // layout manager; if no child is there yet, the filter stays hidden.
            if (mGridLayoutManager.getChildAt(visibleItemPos) != null) {
                int viewOffset = mGridLayoutManager.getChildAt(visibleItemPos).getTop();

                if (viewOffset <= mMainSearchView.getBottom() + translateY)
                    mFloatingFilterView.setVisibility(View.VISIBLE);
                else
                    mFloatingFilterView.setVisibility(View.GONE);
            } else {
                mFloatingFilterView.setVisibility(View.GONE);
            }
        } else {
            mFloatingFilterView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Picks the deepest non-empty of the four category codes for the tracking step and value,
     * checking index 3 down to index 0. Example: codes {"A", "B", "", ""} give step "582" and
     * value "B"; if only index 0 is set it is used with step "581".
     */
    private void setCurrentTrackingData(String[] args) {
        if (args[3] != null && !TextUtils.isEmpty(args[3])) {
            mCurrentSearch.setCurrentCategoryStep("584");
            mCurrentSearch.setCurrentCategoryValue(args[3]);
        } else if (args[2] != null && !TextUtils.isEmpty(args[2])) {
            mCurrentSearch.setCurrentCategoryStep("583");
            mCurrentSearch.setCurrentCategoryValue(args[2]);
        } else if (args[1] != null && !TextUtils.isEmpty(args[1])) {
            mCurrentSearch.setCurrentCategoryStep("582");
            mCurrentSearch.setCurrentCategoryValue(args[1]);
        } else {
            mCurrentSearch.setCurrentCategoryStep("581");
            mCurrentSearch.setCurrentCategoryValue(args[0]);
        }
    }

    //filterButton Coupon All
    private void requestAPIForeFilterCoupon() {
        mDataPresenter.requestAPIForCoupon();
    }

    /**
     * Ignored until the adapter exists.
     */
    private void bindCategoryTopContents(CategoryTopContents data) {
        if (mAdapter != null) {
            mAdapter.setTopCategoryContents(data);
        }
    }

    /**
     * Always shows the loading dialog. A filter change restarts at page 1 and records the previous
     * tracking data; other callers continue from the current page, which is 0 after onCreate or
     * refreshAPIReset, so they also ask for page 1.
     */
    private void requestSearchItems9Contents(boolean filterChange) {
        mLoadingDialog.show();

        mIsFilterChange = filterChange;

        if (filterChange) {
            apiPageNumber = 0;
            setBeforeTrackingData();
        }

        apiPageNumber++;
        setLoadingViewVisibility(apiPageNumber, true);
        mDataPresenter.requestSearchItems7Contents(apiPageNumber, mCurrentSearch);
    }

    /**
     * Used for appended pages; no dialog shows, since setLoadingViewVisibility only acts on page
     * 1. The caller sets isLoadItem beforehand.
     */
    private void requestSearchItems9ContentsMore() {
        apiPageNumber++;
        setLoadingViewVisibility(apiPageNumber, true);
        mDataPresenter.requestSearchItems7Contents(apiPageNumber, mCurrentSearch);
    }

    /**
     * Binds one item page. The server's partial-match flag may change the sort; a first page
     * resets the adapter and sets the item range, an appended page extends it; the filter lists
     * are refilled; and the list scroll is settled by whichever of refresh, sort change or plain
     * first page applies.
     */
    private void bindSearchItems9Contents(SearchResultData data) {
        if (data.getArrayOfCategorySearchResult() != null && data.getArrayOfCategorySearchResult() != null) {
            mCurrentSearch.setPartialMatchOnOff(data.getPartialMatch());

            // When no resort has been asked for and partial matching is on, sort "1" is switched
            // to "5". changeGroup sets resort to "Y" when the user leaves "5", after which this no
            // longer applies.
            if ("N".equals(mCurrentSearch.getResortYn())) {
                if (mCurrentSearch.isPartialMatchOnOff() && "1".equals(mCurrentSearch.getSortType())) {
                    mCurrentSearch.setSortType("5");
                }
            }

            if (mAdapter != null) {
                mAdapter.setCurrentSearch(mCurrentSearch);

                // A page is treated as first only with page 1 and no "more" in flight, and as
                // appended only with a later page and one in flight; a response matching neither
                // is not handed to the adapter.
                if (apiPageNumber == 1 && !isLoadItem) {
                    requestTrackingAPI(String.valueOf(data.getPageInfo().getTotalSize()));

                    mAdapter.filterChangeReset();
                    if (mIsFilterChange)
                        mAdapter.setSearchItemsFilterContents(data);
                    else
                        mAdapter.setSearchItems7Contents(mCurrentSearch.getGdscCode(), data);

                    // Positions are counted after the adapter's item start. Example: start 5 and
                    // page size 40 give first 6, end 45 and centre (45 - 6) / 2 + 6 = 25 with
                    // integer division.
                    mFirstItemPos = mAdapter.getItemStartPosition() + 1;
                    mEndItemPos = mFirstItemPos + data.getPageInfo().getPageSize() - 1;
                    setCenterItemPos();
                } else if (apiPageNumber > 1 && isLoadItem) {
                    mAdapter.setSearchItems7MoreContents(data);

                    // The appended range follows the previous one: after end 45 and page size 40,
                    // first is 46, end 86 and centre 66.
                    mFirstItemPos = mEndItemPos + 1;
                    mEndItemPos = mFirstItemPos + data.getPageInfo().getPageSize();

                    setCenterItemPos();
                    isLoadItem = false;
                    isConnenct = true;
                }
            }

            // Ship-from and available nation lists are reordered so the user's own nation comes
            // second; see sortNationFromLocale.
            mFilterData.setFilterData(data.getExpandData().getSearchBrandList(),
                    sortNationFromLocale(data.getExpandData().getSearchShipFromNationList()),
                    sortNationFromLocale(data.getExpandData().getAvailableNationList()),
                    data.getExpandData().getLastDeliveryNationCode());

            hasBrandData = data.getExpandData().getSearchBrandList().size() > 0;
        }

        // Dismissed even when the response held no results, which also hides the price popup
        // through the dismiss listener.
        mLoadingDialog.dismiss();

        if (mAdapter != null)
            mAdapter.setRefreshFlag(false);

        if (isRefresh) {
            mRecyclerView.scrollToPosition(0);
            isRefresh = false;
        } else if (isSortChanged) {     // sortChanged
            isSortChanged = false;
            if (!mCurrentSearch.isFilterApplied(0))
                scrollToItems();
        } else {
            if (apiPageNumber == 1)
                mRecyclerView.scrollToPosition(0);

            if (mFloatingFilterView != null && mFloatingFilterView.getVisibility() == View.VISIBLE)
                mFloatingFilterView.syncViewState(mCurrentSearch.getFilerViewStateData(getApplicationContext()), hasBrandData);
        }
    }

    /**
     * Sends the access log with the current step and value, the previous page's values and the
     * total result count, then stores the current step and value as tracking data.
     */
    private void requestTrackingAPI(String resultCount) {
        WriteAccessLogger.requestTrackingAPI(this, mCurrentSearch.getStep(), mCurrentSearch.getValue(),
                mBeforePageNo, mBeforePageValue, "", resultCount);

        PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mCurrentSearch.getStep(), mCurrentSearch.getValue());
    }

    private void hideLoadingViews() {
        if (mLoadingDialog != null)
            mLoadingDialog.dismiss();

        if (mAdapter != null)
            mAdapter.setRefreshFlag(false);
    }

    private void setCenterItemPos() {
        // Integer midpoint of the loaded range, rounded down.
        mCenterItemPos = (mEndItemPos - mFirstItemPos) / 2 + mFirstItemPos;
    }

    private void requestContentsGroupCategory4() {
        mDataPresenter.requestContentsGroupCategory4();
    }

    /**
     * Request code 0 in update; binds only when load info is present and the adapter exists,
     * passing its contents directory with the list.
     */
    private void bindGroupCategory4Contnets(ContentsObserveData result) {

        ContentsLoadData loadedData = result.getDataInfo();
        GroupDataList parsingDataList = (GroupDataList) result.getData();

        if (loadedData != null && mAdapter != null) {
            mAdapter.setGroupCategory4Contents(parsingDataList, loadedData.getContentsDir());
        }
    }

    private void requestContentsBestSeller() {
        mDataPresenter.requestContentsBestSeller();
    }

    /**
     * Request code 1 in update; at most the first ten best sellers go to the adapter, and an empty
     * or null list changes nothing.
     */
    private void bindBestSellerContents(ContentsObserveData result) {
        if (mAdapter != null) {
            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) result.getData();

            if (parsingDataList != null && parsingDataList.size() > 0) {
                ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();

                for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                    bestSellerList10.add(parsingDataList.get(i));
                }

                mAdapter.setBestSellerContents(bestSellerList10);
            }
        }
    }

    /**
     * Three outcomes: position -1 restores the default item list; the same related keyword as last
     * time restores the previous image list without a request; otherwise the next image page is
     * requested. Only a non-more request shows the dialog and restarts at page 1.
     */
    private void requestCategoryImageSearchAll(ImageCalssficationInfo itemInfo, int selectedPosition, boolean isMore) {
        mIsMoreImage = isMore;

        if (isMore) {
            saveItemInfoKeyword = "";
        }

        if (selectedPosition != -1) {
            if (!saveItemInfoKeyword.equals(itemInfo.getRelatedKeyword())) {
                if (!isMore) {
                    mLoadingDialog.show();
                    imageApiPageNumber = 0;
                }

                imageApiPageNumber++;
                saveItemInfoKeyword = itemInfo.getRelatedKeyword();
                mDataPresenter.requestCategoryImageSearchAll(imageApiPageNumber, mCurrentSearch, itemInfo);
            } else {
                mAdapter.setPreImageItemListContents();
            }
        } else {
            mAdapter.setDefaultItemListContents();
        }

    }

    /**
     * A null result still resets the image list and passes null on, so the adapter drops stale
     * images.
     */
    private void bindImageSearchContents(CategoryImageResult resultList) {

        if (resultList != null) {
            if (mIsMoreImage) {
                mAdapter.setCategoryImageSearchAllMoreContents(resultList);
            } else {
                mAdapter.imageItemListReset();
                mAdapter.setCategoryImageSearchAllContents(resultList);
            }
        } else {
            mAdapter.imageItemListReset();
            mAdapter.setCategoryImageSearchAllContents(null);
        }

        mLoadingDialog.dismiss();
    }

    /**
     * Guarded so a second call neither makes a new presenter nor registers this observer twice.
     */
    private void initDataHelper() {
        if (mDataPresenter == null) {
            mDataPresenter = new SearchCategoryDataPresenter(this);
            mDataPresenter.addObserver(this);
        }
    }

    @Override
    protected void onDestroy() {
        // Requests are cancelled before the activity is torn down, so the presenter has nothing
        // left in flight to report.
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }

        if (mDataPresenter != null) {
            mDataPresenter.cancelRequests();
        }

        super.onDestroy();
    }

    @Override
    protected void onPause() {
        super.onPause();
        // Saves a screenshot of the page whenever it leaves the foreground.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    private void initViews() {
        // The recycler is looked up inside the contents layout, while the other views are found
        // from the activity root.
        mRecyclerView = (ObservableRecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (HomeSideMenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);

        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        mDrawerLayout.setMainDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Opening the main drawer asks the side menu for the user's nation data each time.
                mLeftSideMenu.requestUserNationData();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });

        mMainSearchView = (MainSearchHeaderView) findViewById(R.id.header_layout);
        mMainSearchView.loadSearchBoxAD();
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null)
                    mDrawerLayout.openDrawer(Gravity.START);
            }
        });

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(getBottomMenuListener());
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(getSideMenuListener());

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(getRefreshListener());

        // Vertical grid with six spans; the same manager is handed to the adapter in initAdapter
        // and to the bottom-scroll listener.
        mGridLayoutManager = new GridLayoutManager(this, 6, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // Pauses and resumes the shared image loader while the list scrolls.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));
        mRecyclerView.addItemDecoration(new SearchCategoryItemDecoration(this, 8, 9, 10));

        mFloatingFilterView = (SearchFilterView) findViewById(R.id.search_filter_view);
        mFloatingFilterView.setVisibility(View.GONE);

        mLoadingDialog = new CommLoadingDialog(this);
        // Any dismissal cancels queued Volley requests tagged with this listener and hides the
        // price popup.
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
                invisiblePriceInfo();
            }
        });
        // No dimming behind the dialog, and it is shown at once so the first load starts under it.
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0.0F;
        mLoadingDialog.show();

        mFilterData = new SearchFilterData();
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
                mScrollPointer = 0;
            }
        });
    }


    /**
     * -1 means no image tab or item is selected.
     */
    private void resetImageTab() {
        imageSelectedTab = -1;
        imageSelectedPosition = -1;
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    @Override
    public String getPageUri() {
        return mCurrentSearch.getUri("qoo10://searchcategory?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Empty until the adapter exists.
        return mAdapter != null ? mAdapter.getTitleString() : "";
    }

    /**
     * Next requestContents then asks for page 1, and the adapter is told a refresh is running
     * until a page binds or an error arrives.
     */
    private void refreshAPIReset() {
        apiPageNumber = 0;
        if (mAdapter != null)
            mAdapter.setRefreshFlag(true);
    }

    /**
     * Builds a share payload of link, title and image for ShareActivity. The link gets the large,
     * middle and small category codes when set, and an affiliate code for affiliate users; the
     * image is the adapter's first item image or a fixed fallback. Example: large "100" and middle
     * "200" give "...?gdlc_cd=100&gdmc_cd=200".
     */
    private void searchCategoryShare() {
        String title = "";

        if (mAdapter != null)
            title = mAdapter.getTitleString();

        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";
        if (!TextUtils.isEmpty(mCurrentSearch.getGdlcCode())) {
            url += "gdlc_cd=" + mCurrentSearch.getGdlcCode();
        }
        if (!TextUtils.isEmpty(mCurrentSearch.getGdmcCode())) {
            url += "&gdmc_cd=" + mCurrentSearch.getGdmcCode();
        }
        if (!TextUtils.isEmpty(mCurrentSearch.getGdscCode())) {
            url += "&gdcs_cd=" + mCurrentSearch.getGdscCode();
        }

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Added only if the link has no affiliate parameter yet; the base already ends with "?",
        // so "&" is chosen here.
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += ((url.contains("?")) ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        String imageUrl = null;
        if (mAdapter != null)
            imageUrl = mAdapter.getFirstItemImageUrl();

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://images.example/share/share_logo.png";
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getResources().getString(R.string.qoo10_name) + " '" + title.trim() + "' " + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", imageUrl);

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    protected void onActivityResult(final int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only successful results with data are handled: code 99 starts a total search with the
        // returned keyword, 12 goes to image cropping, and 13 opens ImageCropActivity with the
        // picked URI and the current search.
        if (data != null && resultCode == Activity.RESULT_OK) {
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
            } else if (requestCode == 12) {
                startImageCropActivity(data, true);
            } else if (requestCode == 13) {
                Intent i = new Intent(getApplicationContext(), ImageCropActivity.class);
                if (data.getData() != null) {
                    i.setData(data.getData());
                }
                if (mCurrentSearch != null)
                    i.putExtra("searchHistory", mCurrentSearch);
                i.putExtra("imagePV", "2365");
                startActivity(i);
            }
        }
    }

    /**
     * Category moves open a fresh instance instead of changing this one, so the back stack keeps
     * the previous category.
     */
    private void startNewSearch(SearchInfo currentSearch) {
        Intent i = new Intent(getApplicationContext(), SearchCategoryActivity.class);
        i.putExtra("searchHistory", currentSearch);
        startActivity(i);
    }

    /**
     * Shows the dialog only for the first page-1 request of this instance; later calls and other
     * pages do nothing.
     */
    void setLoadingViewVisibility(int apiPageNumber, boolean isVisible) {
        if (apiPageNumber == 1 && isVisible) {
            if (isFirstPageLoading) {
                mLoadingDialog.show();
                isFirstPageLoading = false;
            }
        }
    }

    /**
     * Runs for every presenter notification. In classification mode, the item result and the image
     * result are each stored and flagged, and whichever arrives second binds both in order and
     * leaves classification mode. Other results bind directly. Every path ends by hiding the price
     * popup.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof SearchCategoryDataPresenter) {
            if (data instanceof CategoryTotalResult) {
                if (isClassification) {
                    set9Contents = true;
                    bindOrderData.put("9contents", data);
                    if (setImageContents) {
                        bindDataByOrder();
                        isClassification = false;
                        set9Contents = false;
                        setImageContents = false;
                    }
                } else {
                    CategoryTotalResult searchResultData = (CategoryTotalResult) data;
                    bindSearchItems9Contents(searchResultData.getSearchResultData());
                    bindCategoryTopContents(searchResultData.getCategoryTopContents());
                }
            } else if (data instanceof CategoryImageResult) {
                if (isClassification) {
                    setImageContents = true;
                    bindOrderData.put("imagecontents", data);
                    if (set9Contents) {
                        bindDataByOrder();
                        isClassification = false;
                        set9Contents = false;
                        setImageContents = false;
                    }
                } else {
                    bindImageSearchContents((CategoryImageResult) data);
                }
            } else if (data instanceof ContentsObserveData) {
                ContentsObserveData result = (ContentsObserveData) data;

                if (result.getRequestCode() == 0) {
                    bindGroupCategory4Contnets(result);
                } else if (result.getRequestCode() == 1) {
                    bindBestSellerContents(result);
                }
            } else if (data instanceof CouponInfoList) {
                if (data != null && mFilterData != null) {
                    mFilterData.setCouponInfo((CouponInfoList) data);
                    mFilterDialog.changeCouponData(mFilterData.getCouponList());
                }
            } else if (data instanceof VolleyError || data instanceof Exception) {
                // Any error or exception hides the loading views; only a VolleyError also shows
                // the error dialog, undoes the page step of a pending "more", stops automatic
                // paging and jumps to the row of type 16.
                hideLoadingViews();

                if (data instanceof VolleyError) {
                    showNetworkErrorDialog();

                    if (isLoadItem)
                        apiPageNumber--;
                    isLoadItem = false;
                    isConnenct = false;
                    scrollTo(16);
                }
            }

            invisiblePriceInfo();
        }
    }

    /**
     * Returns the list with the entry matching the user's nation moved to index 1, or index 0 if
     * it is the only entry. Example: [JP, KR, SG] with nation "SG" becomes [JP, SG, KR]. A null or
     * empty list is returned as it is.
     */
    private List<CategorySearchResult> sortNationFromLocale(List<CategorySearchResult> list) {
        List<CategorySearchResult> list2 = new ArrayList<>();
        if (list != null && list.size() > 0) {
            String locale;
            // For builds matched by AppUtils.getPackageCNorHK or one fixed package name, the
            // nation is the device locale's country, or its language when the country is empty;
            // other builds use the nation_cd resource.
            if (AppUtils.getPackageCNorHK(this) || getPackageName().equals("net.sytador.shopping.hub")) {
                locale = getResources().getConfiguration().locale.getCountry();
                if (TextUtils.isEmpty(locale)) {
                    locale = getResources().getConfiguration().locale.getLanguage();
                }
            } else
                locale = getResources().getString(R.string.nation_cd);

            CategorySearchResult localItem = null;
            for (CategorySearchResult item : list) {
                if (!TextUtils.isEmpty(locale) && locale.equalsIgnoreCase(item.getCategoryCode())) {
                    localItem = item;
                } else {
                    list2.add(item);
                }
            }

            if (localItem != null) {
                list2.add(Math.min(1, list2.size()), localItem);
            }
        } else {
            list2 = list;
        }

        return list2;
    }

    /**
     * Refresh follows the list type: the default list clears the image selection and reloads from
     * page 1; the image list restarts its image search. The spinner is cleared 500 ms later, which
     * also sets isRefresh for the next bound page.
     */
    public SwipeRefreshLayout.OnRefreshListener getRefreshListener() {
        return new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                if (mAdapter != null) {
                    if (mAdapter.isListItemTypeDefault()) {
                        refreshAPIReset();
                        resetImageTab();
                        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                        requestContents();
                    } else {
                        imageApiPageNumber = 0;
                        saveItemInfoKeyword = "";
                        mAdapter.setSelectedPosition(imageSelectedTab, imageSelectedPosition);
                        refreshImageContents();
                    }
                }

                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        isRefresh = true;
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        };
    }

    public BottomNavigationView.ButtonClickListener getBottomMenuListener() {

        return new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void openTodayList() {
                // Syncs the drawer's tab with the current one before opening it on the end side.
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                searchCategoryShare();
            }
        };
    }

    public VerticalFlowMenuView.todaysViewButtonClickListener getSideMenuListener() {
        return new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                // Each action closes the drawer first and runs 200 ms later.
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        searchCategoryShare();
                    }
                }, 200L);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                mRightSideMenu.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200L);
            }
        };
    }

    @Override
    public void onChangeItemViewType() {
        if (mAdapter != null)
            mAdapter.changeViewType();

        if (mFloatingFilterView != null)
            mFloatingFilterView.setViewTypeState(mAdapter.getCurrentItemViewType());
    }

    @Override
    public void onChangePrice(String minValue, String maxValue) {
        // Applies only when a bound differs and the filter dialog is not showing; a price set
        // inside the dialog is applied through its search button instead.
        if ((!mCurrentSearch.getMinPrice().equals(minValue) || !mCurrentSearch.getMaxPrice().equals(maxValue))
                && (mFilterDialog == null || !mFilterDialog.isShowing())) {
            mCurrentSearch.setMinMaxPrice(minValue, maxValue);
            requestSearchItems9Contents(true);
        }

    }

    @Override
    public void onChangeStorePickUp() {
        // Each toggle flips one filter on the search in place and restarts at page one as a filter
        // change.
        if (mCurrentSearch != null) {
            mCurrentSearch.changeStorePickUpFilter();
            requestSearchItems9Contents(true);
        }
    }

    @Override
    public void onChangeFree() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeFreeFilter();
            requestSearchItems9Contents(true);
        }
    }

    @Override
    public void onChangeQx() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQxFilter();
            requestSearchItems9Contents(true);
        }
    }

    @Override
    public void onChangeQs() {
        if (mCurrentSearch != null) {
            mCurrentSearch.changeQsFilter();
            requestSearchItems9Contents(true);
        }
    }

    @Override
    public void onChangeCategory(String categoryCode, String categoryName) {
        if (mCurrentSearch != null) {
            mCurrentSearch.setCategoryCode(categoryCode, categoryName);
            requestSearchItems9Contents(true);
        }
    }

    /**
     * Clears the filter named by the tag, and the default branch removes the given keyword; every
     * branch then restarts at page one. RESET rebuilds the search from the launch extras, keeping
     * the current sort unless a resort was requested, which turns it back to "1".
     */
    @Override
    public void removeHistoryTag(int type, String value) {
        if (mCurrentSearch != null) {
            switch (type) {
                case HistoryTagType.CATEGORY:
                    mCurrentSearch.removeCategoryCode(0);
                    break;
                case HistoryTagType.BRAND:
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
                    // Clearing ship-from sets the delivery filter's nation to "all".
                    mCurrentSearch.setFilterDelivery(FilterDeliveryUtil.getFilterDeliveryAddNation("all",
                            mCurrentSearch.getFilterDelivery()));
                    break;
                case HistoryTagType.RESET:
                    String sortType = mCurrentSearch.getSortType();
                    if ("Y".equals(mCurrentSearch.getResortYn()))
                        sortType = "1";
                    mCurrentSearch = null;
                    initSearchInfo(sortType);
                    break;
                default:
                    mCurrentSearch.removeKeyword(value, 0);
                    break;
            }

            requestSearchItems9Contents(true);
        }
    }

    /**
     * Adds both dividers over every visible child whose tag is the Integer 19, on top of the base
     * decoration.
     */
    private class SearchCategoryItemDecoration extends SearchItemDecoration {

        public SearchCategoryItemDecoration(Context mContext, int list, int gallery, int card) {
            super(mContext, list, gallery, card);
        }

        @Override
        public void onDrawOver(Canvas c, RecyclerView parent, RecyclerView.State state) {
            super.onDrawOver(c, parent, state);

            View child;
            Object data;
            for (int i = 0; i < parent.getChildCount(); i++) {
                child = parent.getChildAt(i);
                if (child != null && child.getTag() != null) {
                    data = child.getTag();
                    if (data instanceof Integer) {
                        if ((Integer) data == 19) {
                            drawDivider(c, parent, child);
                            drawDarkDivider(c, parent, child);
                        }
                    }
                }
            }
        }
    }

    /**
     * Moves the price popup to the given point and shows the value as text; this does nothing
     * until onCreate has made the helper.
     */
    @Override
    public void visiblePriceInfo(Point point, int val, int type) {
        if (mPriceWindowHelper != null) {
            mPriceWindowHelper.moveContentsView(point.x, point.y, type);
            mPriceWindowHelper.setText(String.valueOf(val));
        }
    }

    @Override
    public void invisiblePriceInfo() {
        if (mPriceWindowHelper != null && mPriceWindowHelper.isAddedWindow()) {
            mPriceWindowHelper.removeContentsView();
        }
    }

    @Override
    public void showSortDialog() {
        // Created once and reused; a pick goes to changeGroup.
        if (mSortDialog == null) {
            mSortDialog = new SortDialog(this) {
                @Override
                public void onClickItem(String cd) {
                    changeGroup(cd);
                }
            };
        }

        mSortDialog.show(mCurrentSearch.getSortType());
    }

    /**
     * Ignored when the sort is unchanged. Leaving sort "5" marks a resort, so
     * bindSearchItems9Contents will not force "5" back on the next page.
     */
    public void changeGroup(String sortTypes) {
        if (!mCurrentSearch.getSortType().equals(sortTypes)) {
            isSortChanged = true;
            if ("5".equals(mCurrentSearch.getSortType())) {
                mCurrentSearch.setResortYn("Y");
            }
            mCurrentSearch.setSortType(sortTypes);
            requestSearchItems9Contents(true);
        }
    }

    @Override
    public void showFilterDialog(int btnType) {
        // Created once; its search button copies the dialog's choices into the search, restarts at
        // page one and closes the dialog.
        if (mFilterDialog == null) {
            mFilterDialog = new SearchFilterDialog(new ContextThemeWrapper(this, R.style.SearchDialog), 0) {
                @Override
                public void clickSearchBtn(SearchFilterData.SearchFilterInfo searchInfo) {
                    mCurrentSearch.setFilterSearchInfo(searchInfo);
                    requestSearchItems9Contents(true);
                    dismiss();
                }
            };
        }

        // Coupons are fetched only for a logged-in user when none are held yet; the dialog shows a
        // loading state until update delivers the CouponInfoList.
        if (mFilterData != null && mFilterData.getCouponList() == null && PreferenceLoginManager.getInstance(this).isLogin()) {
            mFilterDialog.showDialogLoading();
            requestAPIForeFilterCoupon();
        }

        if (mFilterData != null) {
            // The filter data is pointed at the current search before binding, so the dialog opens
            // with the active filters.
            mFilterData.setSearchInfo(mCurrentSearch);
            mFilterDialog.bindData(btnType, mFilterData);
            mFilterDialog.show();
        }
    }

    @Override
    public void showCategoryDialog() {

    }

    @Override
    public void onChangeBrandKeyword(String keyword) {
        if (mCurrentSearch != null) {
            mCurrentSearch.setBrandName(keyword);
            requestSearchItems9Contents(true);
        }
    }

    @Override
    public void syncFilterView(FilterViewStateData data) {
        if (mFloatingFilterView != null)
            mFloatingFilterView.syncViewState(data, hasBrandData);
    }

    /**
     * Default is "ALL". For three fixed package names, a logged-in user gets "ALL_HUB" and others
     * the upper-cased locale country, or the language when the country is empty.
     */
    private String getFirstShipToNation() {
        String shipTo = "ALL";

        if (getPackageName().equals("net.sytador.shopping.cn.nonepush") || getPackageName().equals("net.sytador.shopping.hk") || getPackageName().equals("net.sytador.shopping.hub")) {
            if (PreferenceLoginManager.getInstance(getApplicationContext()).isLogin()) {
                shipTo = "ALL_HUB";
            } else {
                String locale = getResources().getConfiguration().locale.getCountry().toUpperCase();

                if (TextUtils.isEmpty(locale))
                    locale = getResources().getConfiguration().locale.getLanguage().toUpperCase();

                shipTo = locale;
            }
        }
        return shipTo;
    }

    private void scrollTo(int type) {
        if (mRecyclerView == null || mAdapter == null)
            return;

        // Places the first adapter row of the given type at the top of the list.
        int index = mAdapter.getIndexOfType(type);
        mGridLayoutManager.scrollToPositionWithOffset(index, 0);
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        if (mCurrentSearch != null) {
            // Copies the current category path, sets the deeper code on the copy and opens it as a
            // new search.
            SearchInfo searchInfo = new SearchInfo(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
            searchInfo.setCategoryCode(categoryCode, categoryName);
            startNewSearch(searchInfo);
        }
    }

    @Override
    public void moveUpCategory(String categoryCode) {
        if (mCurrentSearch != null) {
            // A current category value starting with "1" opens GroupCategoryActivity with the
            // first category name and code; otherwise a copy of the path with level 0 removed
            // opens as a new search.
            if (mCurrentSearch.getCurrentCategoryValue().startsWith("1")) {
                Intent i = new Intent(this, GroupCategoryActivity.class);
                i.putExtra("title", mCurrentSearch.getCategoryName()[0]);
                i.putExtra("groupPosition", mCurrentSearch.getCategoryCode()[0]);
                startActivity(i);
            } else {
                SearchInfo searchInfo = new SearchInfo(mCurrentSearch.getCategoryCode(), mCurrentSearch.getCategoryName());
                searchInfo.removeCategoryCode(0);
                startNewSearch(searchInfo);
            }
        }
    }

    private void scrollToItems() {
        if (mRecyclerView == null || mAdapter == null)
            return;

        int pos = mAdapter.getItemStartPosition();
        // Measured with unspecified specs so its height is known even while it is GONE; using it
        // as the offset keeps the first item just below the floating filter.
        mFloatingFilterView.measure(0, 0);
        int height = mFloatingFilterView.getMeasuredHeight();

        mGridLayoutManager.scrollToPositionWithOffset(pos, height);
    }

    private void hideTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.GONE);
            isBottom = true;
        }
    }

    /**
     * Binds the held item page and top contents before the image results, so the image list builds
     * on the item layout, then jumps to the row of type 13 and empties the map for later use.
     */
    private void bindDataByOrder() {
        CategoryTotalResult searchResultData = (CategoryTotalResult) bindOrderData.get("9contents");
        bindSearchItems9Contents(searchResultData.getSearchResultData());
        bindCategoryTopContents(searchResultData.getCategoryTopContents());

        bindImageSearchContents((CategoryImageResult) bindOrderData.get("imagecontents"));
        scrollTo(13);
        bindOrderData.clear();
    }
}
