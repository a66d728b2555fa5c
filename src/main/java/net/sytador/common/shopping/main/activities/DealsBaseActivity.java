/*
 * Serves as the shared base for deals list screens. onCreate inflates one common recycler layout,
 * reads the preselected item number from the launching intent, and wires the list,
 * pull-to-refresh, error view, header, bottom navigation and right-side drawer before handing off
 * to the subclass's init(). Scroll events go to a pause-on-scroll listener that shows or hides the
 * scroll-top button, and to a hide/show controller that moves the header, bottom bar and that
 * button together. Subclasses supply init() and share(). They rely on the protected fields being
 * filled in before init() runs.
 */
package net.sytador.common.shopping.main.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageButton;

import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.main.section.result.SectionResultActivity;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;

/**
 * Implements Observer because initViews registers the activity with mCommonDataHelper. Helper
 * updates therefore arrive in the subclass's update().
 */
public abstract class DealsBaseActivity extends EventBusActivity implements Observer {

    /**
     * Intent extra key for the item number to jump to once data arrives. It is public, static and
     * not final, so any code can reassign it.
     */
    public static String SELECTED_NO_KEY = "no_key";
    /**
     * A null or empty value means there is no item to jump to. hasSelectedItem tests exactly this.
     */
    protected String mSelectedGdNo;

    protected SwipeLayoutView mRefreshView;
    protected ObservableRecyclerView mRecyclerView;
    protected View mErrorView;

    private TodayListView mRightSideMenu;
    private DoubleDrawerLayout mDrawerLayout;

    private BottomNavigationView mBottomView;
    private CommWebHeaderView mHeaderView;

    protected HideShowScrollController mViewController;

    protected ImageButton mScrollTopBtn;
    /**
     * Holds the last vertical scroll offset, which onScrolled rewrites. Subclasses set it back to
     * 0 when they jump the list to the top.
     */
    protected int mScrollPointer = 0;

    protected MainCommonHelper mCommonDataHelper;

    protected void initTitle(int resId, String pageType) {
        String menuName = getString(resId);
        mHeaderView.initDealsHeader(menuName, pageType);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_recycler_view);

        // Read before init() so the subclass can already see the selected item number.
        mSelectedGdNo = getIntent().getStringExtra(SELECTED_NO_KEY);
        // The order matters: initViewController needs the recycler, header, bottom view and top
        // button found here, and init() expects every protected field to be set.
        initViews();
        initViewController();
        init();
    }

    @Override
    protected void onResume() {
        // The null check guards against this running before initViews has assigned the view. Each
        // resume refreshes the today's-view contents on the bottom bar.
        if (mBottomView != null) {
            mBottomView.refreshTodaysView();
        }
        super.onResume();
    }

    private void initViews() {
        mRecyclerView = (ObservableRecyclerView) findViewById(R.id.recycler_view);
        // The image loader wrapper forwards each scroll event on to mScrollListener, which drives
        // the top button.
        mRecyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(),
                false, true, mScrollListener));

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // A Handler created here posts to the main thread. The 200 ms delay lets the
                // drawer start closing before share() opens the next screen.
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        DealsBaseActivity.this.share();
                    }
                }, 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                Handler handler = new Handler();
                handler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mBottomView.showLogPopup();
                    }
                }, 200);
            }
        });

        mRefreshView = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        mErrorView = findViewById(R.id.error_view);

        mHeaderView = (CommWebHeaderView) findViewById(R.id.header_layout);
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mCommonDataHelper = new MainCommonHelper(DealsBaseActivity.this);
        // Paired with deleteObservers in onDestroy, so the helper does not keep notifying a
        // destroyed activity.
        mCommonDataHelper.addObserver(this);

        mScrollTopBtn = (ImageButton) findViewById(R.id.scroll_top_button);
    }

    // Shows the top button once scrolled past one screen, hides it at the end of the list
    private RecyclerView.OnScrollListener mScrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
            mScrollPointer = mRecyclerView.getCurrentScrollY();

            // The end-of-list test comes first. With range 5000, extent 1200 and offset 3800 the
            // sum reaches 5000, so the button is hidden even when scrolled far down. Otherwise,
            // with a view height of 1200, a scroll of 1300 shows the button and a scroll of 800
            // hides it.
            if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                mScrollTopBtn.setVisibility(View.GONE);
            } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                mScrollTopBtn.setVisibility(View.VISIBLE);
            } else if (mScrollPointer < mRecyclerView.getHeight()) {
                mScrollTopBtn.setVisibility(View.GONE);
            }
        }
    };

    private void initViewController() {
        mViewController = new HideShowScrollController(mRecyclerView, mHeaderView, mBottomView);
        // Registering the top button as a bottom option view makes it slide in and out with the
        // bottom bar.
        mViewController.addBottomOptionView(mScrollTopBtn);
        // The controller gets the recycler's scroll callbacks on top of the scroll listener added
        // in initViews.
        mRecyclerView.setScrollViewCallbacks(mViewController);
    }

    protected boolean hasSelectedItem() {
        if (!TextUtils.isEmpty(mSelectedGdNo)) {
            return true;
        }
        return false;
    }

    /**
     * Every subclass that calls this also gets the share button activated on the bottom bar.
     */
    protected void setBottomControl(BottomNavigationView.ButtonClickListener buttonClickListener) {
        mBottomView.setOnButtonClickListener(buttonClickListener);
        mBottomView.shareButtonActivate(true);
    }

    @Override
    protected void onDestroy() {
        // Removes every observer of the common helper, including any a subclass added, before the
        // activity is torn down.
        mCommonDataHelper.deleteObservers();
        super.onDestroy();
    }

    protected void setCurrentPageUri(String uri) {
        mBottomView.setPageUri(uri);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // A new intent delivered to the running activity closes any page log the bottom bar has
        // open.
        mBottomView.hidePageLog();
    }

    protected void openTodayListView() {
        // Syncs the drawer's tab selection with the shared current tab before opening it from the
        // end edge.
        mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
        mDrawerLayout.openDrawer(Gravity.END);
    }

    protected void showTopButton() {
        if (mScrollTopBtn != null) {
            mScrollTopBtn.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Package-private and abstract, so concrete screens must sit in this package. It runs at the
     * end of onCreate.
     */
    abstract void init();

    abstract void share();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Cancelled results and results with no data intent are ignored.
        if (data != null && resultCode == Activity.RESULT_OK) {
            // search result
            if (requestCode == 99) {
                Bundle bundle = data.getExtras();
                String keyword = bundle.getString("keyword");
                String sectionSearchInfo = bundle.getString("sectionSearchInfo");

                // A non-empty keyword wins over sectionSearchInfo. When both are empty, nothing is
                // launched.
                if (!TextUtils.isEmpty(keyword)) {
                    startSearchTotalActivity(keyword, true);
                } else if (!TextUtils.isEmpty(sectionSearchInfo)) {
                    Intent intent = new Intent(DealsBaseActivity.this, SectionResultActivity.class);
                    intent.putExtra("sectionSearchInfo", sectionSearchInfo);
                    startActivity(intent);
                }
            } else if (requestCode == 12) {
                // image to crop
                startImageCropActivity(data, true);
            }
        }
    }

}
