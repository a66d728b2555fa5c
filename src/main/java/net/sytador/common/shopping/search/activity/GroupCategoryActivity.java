/*
 * Shows one product category group: it reads a group number and title from the launching intent,
 * asks a presenter for several sets of contents, and fills a two-column grid adapter as each
 * result comes back through Observer.update. update routes each result by its type and, for
 * ContentsObserveData, by request code. When the fallback API group list is empty, the list
 * switches to a NoResultAdapter that shows up to ten best sellers, and pull-to-refresh switches
 * back to the main adapter before asking again. initViews wires the drawers, bottom navigation,
 * sharing and a scroll-to-top button, and it must run before initViewController and before the
 * adapter is built, since both use views and the layout manager it assigns.
 */
package net.sytador.common.shopping.search.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.search.ContentsObserveData;
import net.sytador.common.shopping.search.GroupCategoryDataPresenter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.search.adapter.SearchGroupAdapter;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * Observes its own GroupCategoryDataPresenter and, as PageWritable and Searches, supplies the page
 * URI, title and container and handles moves into subcategories.
 */
public class GroupCategoryActivity extends EventBusActivity implements PageWritable, Searches, Observer {

    private final String KEY_TITLE = "title";
    /**
     * Despite its name, this extra holds the group number as a string, which is later compared
     * with Integer.toString of each group's number.
     */
    private final String KEY_GROUP_POSITION = "groupPosition";

    private GroupCategoryDataPresenter mDataPresenter;

    private SearchGroupAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private GridLayoutManager mGridLayoutManager;

    private ObservableRecyclerView mRecyclerView;

    private HomeSideMenuView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    private MainSearchHeaderView mMainSearchView;
    private BottomNavigationView mBottomView;
    private SwipeLayoutView mRefreshLayout;
    private DoubleDrawerLayout mDrawerLayout;
    private HideShowScrollController mViewController;

    /**
     * Set once from the intent and never reassigned here, so "12" matches a group whose grNumber
     * is 12.
     */
    private String mCurrentGroupNo;
    /**
     * Starts as the intent title and may be replaced by the localized group name once the group
     * menu data arrives.
     */
    private String mCurrentTitle;

    private ImageButton mScrollTopBtn;
    /**
     * Sum of vertical dy since the list was last sent to the top, because RecyclerView exposes no
     * scrollY.
     */
    private float mScrollPointer = 0f;
    private boolean onSettling = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_search_group);
        // The filter bar in the shared layout is hidden for this screen.
        findViewById(R.id.search_filter_view).setVisibility(View.GONE);

        mCurrentTitle = getIntent().getStringExtra(KEY_TITLE);
        mCurrentGroupNo = getIntent().getStringExtra(KEY_GROUP_POSITION);

        // initViews assigns mRecyclerView, mScrollTopBtn and mGridLayoutManager, which
        // initViewController and the adapter constructor below then read.
        initViews();
        initViewController();

        mDataPresenter = new GroupCategoryDataPresenter(this);
        // The observer is registered before requestContents so that every result the presenter
        // reports reaches update.
        mDataPresenter.addObserver(this);

        mAdapter = new SearchGroupAdapter(this, mGridLayoutManager);
        mAdapter.setGroupCode(mCurrentGroupNo);
        mRecyclerView.setAdapter(mAdapter);

        requestContents();
        // Built from the title held at this moment, which may still be the intent value rather
        // than the localized name.
        mBottomView.setPageUri(getPageUri());
    }

    /**
     * Right-menu buttons close the drawer first and then run the action 200 ms later on a new
     * Handler.
     */
    private VerticalFlowMenuView.todaysViewButtonClickListener todaysViewButtonListener = new VerticalFlowMenuView.todaysViewButtonClickListener() {
        @Override
        public void share() {
            mRightSideMenu.closeDrawerSetting();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    searchGroupShare();
                }
            }, 200);
        }

        @Override
        public void history() {
            mRightSideMenu.closeDrawerSetting();
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    mBottomView.showLogPopup();
                }
            }, 200);
        }
    };

    /**
     * Stores the tracking pair ("581", group number) for recodeReferer, logs it along with the
     * previous page fields, then fires four presenter requests whose results can arrive through
     * update in any order.
     */
    private void requestContents() {
        mTrackingCode = "581";
        mTrackingValue = mCurrentGroupNo;
        WriteAccessLogger.requestTrackingAPI(this, "581", mCurrentGroupNo, mBeforePageNo, mBeforePageValue, "");

        mDataPresenter.requestContentsMainCategory5();
        mDataPresenter.requestGetCategoryTopContents(mCurrentGroupNo);
        mDataPresenter.requestContentsBestSellerGoodsList(mCurrentGroupNo);
        mDataPresenter.requestContentsGroupCategory4();
    }

    /**
     * Creates one NoResultAdapter on first use and reuses it afterwards, then asks for best
     * sellers, which come back with request code 3 and fill this adapter.
     */
    private void displayNoResultView() {
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, "");
        }
        mRecyclerView.setAdapter(mNoResultAdapter);
        requestContentsBestSeller();
    }

    private void requestContentsBestSeller() {
        mDataPresenter.requestDefaultBestSeller10();
    }

    /**
     * Shows the loading overlay, which bindGroupListContents or the error branch of update hides
     * again.
     */
    private void requestAPIGroupList() {
        showLoadingView(true);
        mDataPresenter.requestAPIGroupList(mCurrentGroupNo);
    }

    /**
     * The empty backdrop and the spinner view are always toggled together.
     */
    public void showLoadingView(boolean isVisible) {
        View empty = findViewById(R.id.loading_empty_view);
        CommLoadingView loading = (CommLoadingView) findViewById(R.id.loadingLayout);

        if (isVisible) {
            empty.setVisibility(View.VISIBLE);
            loading.setVisibility(View.VISIBLE);
        } else {
            empty.setVisibility(View.GONE);
            loading.setVisibility(View.GONE);
        }
    }

    /**
     * Receives the bare ContentsBestSellerGoodsList from the API group list request: a non-empty
     * list fills the main adapter, and a null or empty one switches to the no-result view.
     */
    private void bindGroupListContents(ContentsBestSellerGoodsList resultList) {
        showLoadingView(false);
        if (resultList != null && resultList.size() > 0) {
            mAdapter.setBestSellerContents(resultList);
        } else {
            displayNoResultView();
        }
    }

    /**
     * Copies at most the first ten items, so 25 results become 10 and 4 stay 4, and applies them
     * only if the no-result adapter already exists.
     */
    private void bindBestSeller10Contents(ContentsObserveData result) {
        ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) result.getData();

        if (parsingDataList != null && parsingDataList.size() > 0) {
            ArrayList<SytadorSearchAPIResult> bestSellerList10 = new ArrayList<SytadorSearchAPIResult>();
            for (int i = 0; i < 10 && i < parsingDataList.size(); i++) {
                bestSellerList10.add(parsingDataList.get(i));
            }
            if (mNoResultAdapter != null) {
                mNoResultAdapter.setData(bestSellerList10);
            }
        }
    }

    /**
     * Top contents are set only when present, but the refresh spinner is stopped in either case.
     */
    private void bindCategoryTopContents(CategoryTopContents contents) {
        if (contents != null && contents != null) {
            mAdapter.setTopContents(contents);
        }

        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    /**
     * Checks every group entry, and each one whose number matches the current group sets the title
     * from the multi-language cache, passing grName as the helper's third argument. If several
     * entries match, the last one wins. The adapter then receives the whole list.
     */
    private void bindMainCategory3Contents(ContentsObserveData result) {
        ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) result.getData();

        if (parsingDataList != null && parsingDataList.size() > 0) {
            for (int i = 0; i < parsingDataList.size(); i++) {
                int grNumber = parsingDataList.get(i).getGrNumber();
                if (mCurrentGroupNo.equals(Integer.toString(grNumber))) {
                    mCurrentTitle = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(grNumber), parsingDataList.get(i).getGrName());
                }
            }

            if (mAdapter != null) {
                mAdapter.setGroupCode(mCurrentGroupNo);
                mAdapter.setGroupContents(parsingDataList);
            }
        }
    }

    /**
     * Needs both the load info and the parsed list. The bottom icons are passed with the contents
     * directory from the load info, and the spinner is stopped only on this success path.
     */
    private void bindGroupCategory4Contents(ContentsObserveData result) {
        ContentsLoadData loadedData = result.getDataInfo();
        GroupDataList parsingDataList = (GroupDataList) result.getData();

        if (loadedData != null && parsingDataList != null) {
            if (mAdapter != null) {
                mAdapter.setBottomIconContents(parsingDataList, loadedData.getContentsDir());
            }
            if (mRefreshLayout != null) {
                mRefreshLayout.setRefreshing(false);
            }
        }
    }

    /**
     * With load info and a non-empty list, it sets the best sellers and passes the adapter
     * whatever the presenter returns for best-value goods in the same contents directory.
     * Otherwise it falls back to the API group list with the loading overlay shown.
     */
    private void bindBestSellerContents(ContentsObserveData result) {
        ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) result.getData();
        ContentsLoadData dataInfo = result.getDataInfo();

        if (dataInfo != null && parsingDataList != null && parsingDataList.size() > 0) {
            mAdapter.setBestSellerContents(parsingDataList);
            mAdapter.setBestValueContents(mDataPresenter.requestContentsBesetValueGoodsList(mCurrentGroupNo, dataInfo.getContentsDir()));
        } else {
            requestAPIGroupList();
        }
    }

    private void stopLoadingViews() {
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(false);
        }
    }

    private View getContentView() {
        return findViewById(R.id.contentsLayout);
    }

    private void initViews() {
        // The recycler is looked up inside the contents layout rather than from the activity root.
        mRecyclerView = (ObservableRecyclerView) getContentView().findViewById(R.id.recyclerView);

        mLeftSideMenu = (HomeSideMenuView) findViewById(R.id.leftMenu);
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);
        // Each time the listener reports an opened drawer, the left menu requests the user's
        // nation data again.
        mDrawerLayout.setMainDrawerListener(new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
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

        // The header's side-menu button opens the start-edge drawer, which holds the left menu.
        mMainSearchView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mDrawerLayout != null) {
                    mDrawerLayout.openDrawer(Gravity.START);
                }
            }
        });

        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(todaysViewButtonListener);

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.shareButtonActivate(true);
        // Bottom bar callbacks: back finishes, the today list opens the end-edge drawer, and share
        // uses the same routine as the right menu.
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                onBackPressed();
            }

            @Override
            public void openTodayList() {
                // Syncs the right menu to the current tab before opening it, so the drawer shows
                // the tab that is already selected.
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                searchGroupShare();
            }
        });

        mRefreshLayout = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Restores the main adapter if the no-result view was showing, because
                // requestContents fills only mAdapter.
                if (mRecyclerView.getAdapter() != mAdapter) {
                    mRecyclerView.setAdapter(mAdapter);
                }
                requestContents();
                // Forces the spinner off after 500 ms even if no response has arrived yet.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        int SPAN_COUNT = 2;
        mGridLayoutManager = new GridLayoutManager(this, SPAN_COUNT, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mGridLayoutManager);
        // The scroll listener defined here is wrapped together with the application's image loader
        // and the two flags shown.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(),
                false, true, new RecyclerView.OnScrollListener() {
            /**
             * RecyclerView has no scrollY, so the scrolled distance is accumulated in mScrollPointer.
             * The scroll-top button hides when the list is at the bottom or scrolled back above the first page.
             * @param recyclerView
             * @param dx direction x
             * @param dy direction y. added to mScrollPointer.
             */
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // With a list height of 1000, scrolling down 1200 px makes the pointer 1200 and
                // shows the button, and scrolling back 300 px makes it 900 and hides it again.
                mScrollPointer += dy;
                // The bottom check runs first, so at the end of the list the button stays hidden
                // even when the pointer is past one page.
                if(mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent()
                        >= mRecyclerView.computeVerticalScrollRange()) {
                    //if scroll is at bottom
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    //scrolled past the first page, so show mScrollTopBtn.
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if(mScrollPointer < mRecyclerView.getHeight()){
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        })
        );

        //ScrollBtton
        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //stop scrolling and jump back to the top of the list
                mRecyclerView.stopScroll();
                // Stopping the scroll first prevents a running fling from carrying the list away
                // from the top.
                mRecyclerView.scrollToPosition(0);
            // Reset so that the accumulated distance again matches the top position the list was
            // just sent to.
            mScrollPointer = 0;
            }
        });
    }

    /**
     * The controller gets the recycler, header and bottom bar, and the scroll-top button is
     * registered as an extra bottom view. The recycler reports its scroll callbacks to this
     * controller.
     */
    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mMainSearchView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    @Override
    protected void onDestroy() {
        if (mDataPresenter != null) {
            // Outstanding presenter requests are cancelled before the activity is torn down.
            mDataPresenter.cancelRequests();
        }
        if (mBottomView != null) {
            mBottomView.onDestroyView();
        }
        super.onDestroy();
    }

    @Override
    protected void onPause() {
        // A screenshot of this screen is saved before the activity pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);

        super.onPause();
    }

    @Override
    protected void onResume() {
        if(mBottomView != null)
            mBottomView.refreshTodaysView();

        super.onResume();
    }

    @Override
    public void onBackPressed() {
        // Back finishes the activity directly instead of passing to the superclass handling.
        finish();
    }

    @Override
    public String getPageUri() {
        // Builds a deep link from the group code and the trimmed, encoded title, so the title must
        // be non-null by the time this is called.
        String uri = "qoo10://searchcategorygroup?group_code=" + mCurrentGroupNo + "&title=" + Uri.encode(getPageTitle().trim(), "UTF-8");

        return uri;
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        return mCurrentTitle;
    }

    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        // The code "dummy" marks an entry whose name field holds a URL, which is opened in the web
        // activity.
        if ("dummy".equals(categoryCode)) {
            Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
            intent.putExtra("url", categoryName);
            startActivity(intent);
        } else {
            // Builds a four-level path with only the group (index 0) and the chosen category
            // (index 1) filled in; indexes 2 and 3 stay null.
            String[] newCode = new String[4];
            String[] newName = new String[4];
            newCode[0] = mCurrentGroupNo;
            newName[0] = mCurrentTitle;
            newName[1] = categoryName;
            newCode[1] = categoryCode;

            SearchInfo newSearch = new SearchInfo(newCode, newName);
            Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
            goodsListIntent.putExtra("searchHistory", newSearch);
            startActivity(goodsListIntent);
        }
    }

    @Override
    public void moveUpCategory(String categoryCode) {
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Request 99 carries a keyword, so getExtras must be non-null; it starts a total search
        // and closes this screen. Request 12 forwards its data to image cropping.
        if (data != null && resultCode == RESULT_OK) {
            if (requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
                finish();

            } else if (requestCode == 12) {
                startImageCropActivity(data, true);
            }
        }
    }


    /**
     * share method for this activity. bottom viewer & side menu share click use this.
     */
    private void searchGroupShare() {
        // Reads the group again from the intent, which holds the same value as mCurrentGroupNo.
        String g = getIntent().getStringExtra(KEY_GROUP_POSITION);
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Category/Group.aspx?";

        url += "g=" + g;

        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            // The base URL already contains "?", so an affiliate user gets
            // "...Group.aspx?g=5&jaehuid=CODE".
            url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        // The share image is the adapter's first item image, or a fixed logo when that is empty.
        String imageUrl = null;
        if (mAdapter != null) {
            imageUrl = mAdapter.getFirstItemImageUrl();
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://cdn.example/share/share_logo.png";
        }

        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        // The title is the app name string, then the current title in single quotes, then the
        // category label string.
        jobj.addProperty("title", getResources().getString(R.string.qoo10_name) + " '" + mCurrentTitle + "' " + getResources().getString(R.string.menu_category));
        jobj.addProperty("image", imageUrl);

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());

        startActivity(shareIntent);
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The referer is recorded with the current page URI. When the flag is set, the stored
        // tracking pair is saved to preferences; otherwise the pair is reset to "581" and the
        // group number.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHCATEGORY, getPageUri());
        if (setTrackingData) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "581";
            mTrackingValue = mCurrentGroupNo;
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        // Updates from any other observable are ignored.
        if (observable instanceof GroupCategoryDataPresenter) {
            if (data instanceof CategoryTopContents) {
                bindCategoryTopContents((CategoryTopContents) data);
            } else if (data instanceof ContentsBestSellerGoodsList) {
                bindGroupListContents((ContentsBestSellerGoodsList) data);
            } else if (data instanceof ContentsObserveData) {
                ContentsObserveData result = (ContentsObserveData) data;
                // Request codes map as follows: 0 is group menu data, 1 is contents best sellers,
                // 2 is bottom icons, 3 is the ten-item list for the no-result view, and 4 only
                // stops the spinner.
                if (result.getRequestCode() == 0) {
                    bindMainCategory3Contents(result);

                } else if (result.getRequestCode() == 1) {
                    bindBestSellerContents(result);

                } else if (result.getRequestCode() == 2) {
                    bindGroupCategory4Contents(result);

                } else if (result.getRequestCode() == 3) {
                    bindBestSeller10Contents(result);

                } else if (result.getRequestCode() == 4) {
                    stopLoadingViews();
                }
            } else if (data instanceof VolleyError || data instanceof Exception) {
                // On a network or other exception, both the loading overlay and the refresh
                // spinner are cleared.
                showLoadingView(false);
                stopLoadingViews();
            }
        }
    }
}
