/*
 * Builds a screen around a six-column RecyclerView grid driven by QBoxAdapter, inside a
 * swipe-to-refresh layout, with a header, a bottom navigation bar and a right-hand drawer of
 * recently viewed goods. The stored login state decides how the grid is refreshed. A logged-in
 * user triggers a GetMyItemCount3 request whose response updates badges and delivery data. A guest
 * only gets the recently viewed count refreshed. The flag mIsLogin is shared by the refresh
 * listener, onResume and an adapter callback, and onResume compares it with the stored state to
 * catch logins or logouts made elsewhere. Banners are read from downloaded contents, and pending
 * requests are tagged with the activity so onDestroy can cancel them.
 */
package net.sytador.common.shopping.qbox;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageButton;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.ContentsLanguage;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;
import net.sytador.common.views.itemdecoration.QboxItemDecoration;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

/**
 * PageWritable is met by the three methods at the end of the class; the page URI is also handed to
 * the bottom view in initBottomView.
 */
public class QboxActivity extends EventBusActivity implements PageWritable {
    private HeaderNavigationView mHeaderView;
    private ObservableRecyclerView mRecyclerView;
    private DoubleDrawerLayout mDrawerLayout;

    private SwipeLayoutView mRefreshLayout;
    private HideShowScrollController mViewController;
    private TodayListView mRightSideMenu;
    private BottomNavigationView mBottomView;
    private ImageButton mScrollTopBtn;
    /**
     * Running sum of every vertical scroll delta since the last tap on the scroll-top button; it
     * falls again as the user scrolls back up because dy is then negative, and only the button
     * click resets it to zero.
     */
    private int mScrollPointer = 0;
    /**
     * Login state the screen was last set up for; written by changeLoginState and by the adapter's
     * setFinishedLogout callback, read by the refresh listener and by onResume.
     */
    private boolean mIsLogin;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_qbox);

        // init must follow setContentView because every view it wires up is looked up by id from
        // that layout.
        init();

        // The tracking call runs after init and passes mBeforePageNo and mBeforePageValue, fields
        // inherited from the base activity.
        mTrackingCode = "2269";
        WriteAccessLogger.requestTrackingAPI(this, mTrackingCode, "", mBeforePageNo, mBeforePageValue, "");
    }

    private void init() {
        mDrawerLayout = findViewById(R.id.drawer_layout);
        mRightSideMenu = findViewById(R.id.rightMenu);
        // Sharing is switched off in the side menu, and the share callback below only closes the
        // drawer.
        mRightSideMenu.getMenu().shareButtonActivate(false);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // The bottom view's log popup is shown 200 ms after the drawer is told to close,
                // not at once.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        // Header and bottom views must exist before initViewController at the end of init hands
        // them to the scroll controller.
        initHeaderView();
        initBottomView();

        mRecyclerView = findViewById(R.id.qbox_recycler);
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), true, true));
        // The adapter receives this same six-span manager when it is built below.
        final GridLayoutManager gridLayoutManager = new GridLayoutManager(this, 6);
        mRecyclerView.setLayoutManager(gridLayoutManager);
        mRecyclerView.setHasFixedSize(false);
        mRecyclerView.setOverScrollMode(View.OVER_SCROLL_NEVER);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());
        mRecyclerView.addItemDecoration(new QboxItemDecoration());

        // The anonymous subclass lets the adapter write a login change straight into mIsLogin.
        QBoxAdapter adapter = new QBoxAdapter(this, gridLayoutManager) {
            @Override
            public void setFinishedLogout(boolean isLogin) {
                mIsLogin = isLogin;
            }
        };
        mRecyclerView.setAdapter(adapter);

        mRefreshLayout = findViewById(R.id.swipe_refresh_layout);
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Logged in, the item count request refreshes badges and delivery; logged out,
                // only a non-empty recently viewed list result updates the adapter's count, parsed
                // from the manager's item_count.
                if (mIsLogin==true)
                    requestAPIForMyItemCount();
                else// 비로그인 상태
                    CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
                        @Override
                        public void onReceived(String data) {
                            if (!TextUtils.isEmpty(data)) {
                                TodaysViewData viewItem = TodaysViewDataManager.getInstance(getApplication()).getItemList();
                                if (mRecyclerView.getAdapter() != null) {
                                    int cnt = QMathUtils.parseInt(viewItem.getItem_count());
                                    ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(cnt);
                                }
                            }
                        }
                    });

                // The spinner is cleared after 500 ms whatever happens, without waiting for either
                // request to answer.
                mRefreshLayout.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshLayout.setRefreshing(false);
                    }
                }, 500);
            }
        });

        loadQboxBanner();

        // Runs after the adapter is attached, so a logged-out start can remove two items from
        // position 12 and clear the badge and delivery data.
        changeLoginState(PreferenceLoginManager.getInstance(getApplicationContext()).isLogin());

        mRecyclerView.addOnItemTouchListener(new RecyclerView.OnItemTouchListener() {
            float downX, downY;

            @Override
            public boolean onInterceptTouchEvent(RecyclerView rv, MotionEvent e) {
                // On ACTION_DOWN over the child tagged 5 the start point is saved; on ACTION_MOVE
                // the recycler may intercept again when vertical travel exceeds horizontal, and is
                // blocked otherwise. Example: down at (100,200), move to (160,220): 60 is not less
                // than 20, so interception is disallowed. Returning false leaves normal dispatch
                // in place.
                if (rv.getChildCount() > 0) {
                    View childView = rv.findChildViewUnder(e.getX(), e.getY());

                    // Horizontal swipes inside the view tagged 5 are kept from the recycler
                    if (childView != null && childView.getTag() != null && (int) childView.getTag() == 5) {
                        switch (e.getAction()) {
                            case MotionEvent.ACTION_UP:
                                break;
                            case MotionEvent.ACTION_MOVE:
                                if (Math.abs(downX - e.getX()) < Math.abs(downY - e.getY())) {
                                    rv.requestDisallowInterceptTouchEvent(false);
                                } else {
                                    rv.requestDisallowInterceptTouchEvent(true);
                                }
                                break;
                            case MotionEvent.ACTION_DOWN:
                                downX = e.getX();
                                downY = e.getY();
                                break;
                        }
                    }
                }
                return false;
            }

            @Override
            public void onTouchEvent(RecyclerView rv, MotionEvent e) {

            }

            @Override
            public void onRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
            }
        });

        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                // getChildAt(0) is the first visible child, so refresh is enabled only while its
                // top is not above the list's top edge; an empty list counts as 0 and keeps
                // refresh enabled.
                int topRowVerticalPosition = (recyclerView == null || recyclerView.getChildCount() == 0) ?
                        0 : recyclerView.getChildAt(0).getTop();
                mRefreshLayout.setEnabled(topRowVerticalPosition >= 0);

                mScrollPointer += dy;

                // The end-of-list test comes first, so the button is hidden at the bottom however
                // far the user scrolled. Otherwise it shows once the sum reaches one recycler
                // height. Example: with a height of 1000, a sum of 1200 shows it and a later sum
                // of 800 hides it.
                if ((mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent()) >= mRecyclerView.computeVerticalScrollRange()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.VISIBLE);
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    mScrollTopBtn.setVisibility(View.GONE);
                }
            }
        });

        // The scroll listener above reads mScrollTopBtn only on later scroll events, by which time
        // this assignment has run.
        mScrollTopBtn = findViewById(R.id.scroll_top_button);
        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Stopping first keeps an ongoing fling from carrying the list away from position
                // 0; the pointer reset restarts the button logic from zero.
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
                mScrollPointer = 0;
            }
        });


        initViewController();
    }

    private void initViewController() {
        // The header, bottom view and scroll-top button go to HideShowScrollController, which is
        // then registered to receive the recycler's scroll callbacks.
        mViewController = new HideShowScrollController(mRecyclerView, mHeaderView, mBottomView);
        mViewController.addBottomOptionView(mScrollTopBtn);
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    private void initHeaderView() {
        mHeaderView = findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderView.getTitleTextView().setText(R.string.tab_qbox);
    }

    /**
     * Opens the application's login URL in ShoppingWebActivity, passed under the "url" extra.
     */
    private void onClickIsNotLogin() {
        String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    /**
     * Back finishes the activity and share does nothing. Opening the recently viewed list first
     * syncs the drawer to TodayListView's current tab, then opens the drawer from the END edge.
     */
    protected void initBottomView() {
        mBottomView = findViewById(R.id.bottom_view);
        mBottomView.setPageUri(getPageUri());
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                QboxActivity.this.finish();
            }

            @Override
            public void share() {
            }

            @Override
            public void openTodayList() {
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

    }

    @Override
    protected void onResume() {
        // The bottom view's recently viewed data is refreshed before super.onResume runs.
        if (mBottomView != null)
            mBottomView.refreshTodaysView();

        super.onResume();

        // Login state is re-read on every resume. When it differs from mIsLogin, for example after
        // the user logged out on another screen, the adapter rebuilds its view info before
        // changeLoginState applies the new state.
        boolean isLogin = PreferenceLoginManager.getInstance(getApplicationContext()).isLogin();

        if (isLogin != mIsLogin) {
            if (mRecyclerView.getAdapter() != null)
                ((QBoxAdapter) mRecyclerView.getAdapter()).setViewInfoData(isLogin);

            changeLoginState(isLogin);
        }

        // Same split as the swipe-refresh listener, so every resume also refreshes badges or the
        // recently viewed count.
        if (isLogin) requestAPIForMyItemCount();
        else
            CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    if (!TextUtils.isEmpty(data)) {
                        TodaysViewData viewItem = TodaysViewDataManager.getInstance(getApplication()).getItemList();
                        if (mRecyclerView.getAdapter() != null) {
                            int cnt = QMathUtils.parseInt(viewItem.getItem_count());
                            ((QBoxAdapter) mRecyclerView.getAdapter()).changeTodaysViewCount(cnt);
                        }
                    }
                }
            });
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of this activity is handed to ScreenShotManager each time it pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    /**
     * Only the logged-out case touches the adapter; a login just sets the flag, and the badge data
     * arrives later from requestAPIForMyItemCount.
     */
    private void changeLoginState(boolean isLogin) {
        mIsLogin = isLogin;
        if (mIsLogin == false) {
            if (mRecyclerView.getAdapter() != null) {
                mRecyclerView.getAdapter().notifyItemRangeRemoved(12, 2);
                ((QBoxAdapter) mRecyclerView.getAdapter()).setBadgeChanged(null);
                ((QBoxAdapter) mRecyclerView.getAdapter()).setDeliveryChanged(null);
            }
        }
    }

    /**
     * Sends the login key, the caller name and the last read date stored in preferences. The
     * preference key gets "_" plus the user's email when login info exists, so each account keeps
     * its own date; without login info the bare key is read.
     */
    public void requestAPIForMyItemCount() {
        String authKey = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetMyItemCount3");

        String lastReadKey = "qpostLastReadDate";
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfo != null) {
            lastReadKey += "_" + loginInfo.getUserEmail();
        }
        String lastReadDate = PreferenceManager.getInstance(getApplicationContext()).getString(lastReadKey);
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        jObject.insert("call_from", "QBOX");
        jObject.insert("last_read_date", lastReadDate);

        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(MyItemCountData.class, openApiURL, jObject, new GsonResponseListener<MyItemCountData>(getApplicationContext()) {
            @Override
            public void onResult(MyItemCountData data) {
                // A null response or one with a notice is ignored. Otherwise the message count is
                // stored in preferences and the adapter updates both badges and delivery from the
                // same data.
                if (data!=null&&!data.isExistNotice()) {
                    int messageCount = data.getMessageCount();
                    PreferenceManager.getInstance(getApplicationContext()).setQpostMessageCount(messageCount);

                    if (mRecyclerView.getAdapter() != null) {
                        QBoxAdapter adapter = (QBoxAdapter) mRecyclerView.getAdapter();
                        adapter.setBadgeChanged(data);
                        adapter.setDeliveryChanged(data);
                    }
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Any Volley error during this request shows the base activity's network error
                // dialog.
                showNetworkErrorDialog(QboxActivity.this);
            }
        });

        // Tagging with the activity lets onDestroy drop this request through cancelAll(this).
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    /**
     * Asks ContentsManager for the banner contents and picks the entry for the device and site
     * language, parsed with Gson into BannerDataItem objects. A null or empty list leaves the
     * banner untouched. The contents directory is attached so the adapter knows where the loaded
     * files live. Exceptions thrown while starting the load are printed, and the screen carries on
     * without banners.
     */
    private void loadQboxBanner() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBanner3", "ContentsQboxBanner.json", ContentsLanguage.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    if (parsingObject != null) {
                        String deviceLan = PreferenceManager.getInstance(getApplicationContext()).getLanguageType();
                        String siteLan = CommApplication.sApplicationInfo.getSiteLangCode();
                        List<BannerDataItem> banners = new Gson().fromJson(((ContentsLanguage) parsingObject).getContentsElement(deviceLan, siteLan), new TypeToken<List<BannerDataItem>>() {
                        }.getType());
                        if (banners != null && banners.size() > 0) {
                            BannerDataList bannerDataItems = new BannerDataList();
                            bannerDataItems.addAll(banners);
                            if (mRecyclerView.getAdapter() != null) {
                                bannerDataItems.setContentsDirPath(loadedData.getContentsDir());
                                ((QBoxAdapter) mRecyclerView.getAdapter()).setBannerView(bannerDataItems);
                            }
                        }
                    }
                }
            });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Only a result with non-null data, RESULT_OK and request code 99 starts a search with the
     * returned "keyword" extra; every other result is ignored.
     */
    @SuppressWarnings("ConstantConditions")
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data != null) {
            if (resultCode == RESULT_OK && requestCode == 99) {
                String keyword = data.getExtras().getString("keyword");
                startSearchTotalActivity(keyword, true);
            }
        }
    }

    /**
     * Always records a QBOX referer. True stores the current tracking code in preferences, and
     * false resets mTrackingCode to the value set in onCreate.
     */
    @Override
    public void recodeReferer(boolean setTrackingData) {
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.QBOX);

        if (setTrackingData)
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, "");
        else
            mTrackingCode = "2269";
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with this activity are cancelled before the activity is torn
        // down, so no response reaches its views afterwards.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
        super.onDestroy();
    }

    @Override
    public String getPageUri() {
        return "qoo10://qbox";
    }

    @Override
    public View getPageContainer() {
        // The drawer layout, which holds the whole screen, serves as the page container.
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Returns the header text set in initHeaderView, so it is valid only after init has run.
        return mHeaderView.getTitleTextView().getText().toString();
    }

}
