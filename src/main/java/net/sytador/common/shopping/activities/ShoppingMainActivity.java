/*
 * Wires the shopping home together. onCreate finds the header, bottom menu, scroll-to-top button
 * and home contents, builds a HideShowScrollController on the contents' scrollable, and registers
 * it as the contents' scroll listener, so scrolling moves the header and bottom views. Both side
 * menus sit in one DoubleDrawerLayout: the header's menu button opens the START drawer and the
 * bottom menu's history button opens the END drawer. Every intent, whether delivered at creation
 * or later through onNewIntent, passes through handleIntent. There a pushUrl opens in
 * ShoppingWebActivity, and a scheme string goes to a fresh MainSchemeAction, whose overrides start
 * the matching screen.
 */
package net.sytador.common.shopping.activities;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageButton;

import net.sytador.common.R;
import net.sytador.common.activitys.CommMainBaseActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.HideShowScrollController;
import net.sytador.common.shopping.main.activities.HomeContentsView;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.sidemenu.view.HomeSideMenuView;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.SchemeActionController;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HomeBottomMenuView;
import net.sytador.common.views.MainSearchHeaderView;
import net.sytador.common.views.TodayListView;
import net.sytador.common.zxing.CaptureActivity;

/**
 * The main screen: search header, the home contents and the bottom menu, with the side menus in
 * its drawers. A "pushUrl" handed on by the intro (or a push) opens that page on top, and a
 * "scheme_info_param" the screen its scheme names (search, category, page, QR scanner). Scrolling
 * the home contents slides the header up and the bottom menu down (and back); coming back to this
 * screen through a new intent (home button) puts the home at its top and loads it again.
 */
public class ShoppingMainActivity extends CommMainBaseActivity {

    /** The running main screen, for the parts that must reach it from outside (or null). */
    public static Context mainContext;

    /**
     * Opened at START by the header's menu button and at END by the history button; onBackPressed
     * closes either one before it lets the screen go.
     */
    private DoubleDrawerLayout mDrawerLayout;
    private MainSearchHeaderView mHeaderView;
    private HomeBottomMenuView mBottomView;
    private ImageButton mScrollTopButton;
    private HomeContentsView mHomeContentsView;
    /**
     * Created in onCreate and then fed the contents' scroll callbacks; scrollTop also uses it to
     * bring the header and bottom menu back into view.
     */
    private HideShowScrollController mViewController;
    private HomeSideMenuView mLeftSideMenu;
    private TodayListView mRightSideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_main);
        // Set before anything else runs. onDestroy clears it only while it still points at this
        // instance, so an older screen being destroyed cannot null out a newer one.
        mainContext = this;

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mHeaderView = (MainSearchHeaderView) findViewById(R.id.main_header_view);
        mBottomView = (HomeBottomMenuView) findViewById(R.id.main_bottom_view);
        mScrollTopButton = (ImageButton) findViewById(R.id.scroll_top_button);
        mHomeContentsView = (HomeContentsView) findViewById(R.id.home_contents_view);

        // The controller needs the contents' scrollable when it is constructed, so the contents
        // view must be found first. Without the listener registration on the next lines, scrolling
        // would not move the header or the bottom menu.
        mViewController = new HideShowScrollController(mHomeContentsView.getScrollable(), mHeaderView, mBottomView);
        // The scroll-top button is registered as an extra bottom view with the controller, in
        // addition to the bottom menu.
        mViewController.addBottomOptionView(mScrollTopButton);
        mHomeContentsView.setScrollCallbackListener(mViewController);
        mScrollTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                scrollTop();
            }
        });

        mHeaderView.getSideMenuBtn().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(GravityCompat.START);
            }
        });
        mHeaderView.loadSearchBoxAD();
        initSideMenu();

        FloatingEventView floatingEventView = (FloatingEventView) findViewById(R.id.floating_event_view);
        // The event view is handed over before loadEventInfo runs, so the manager already holds
        // the view when the event information is loaded.
        AppInformationManager.getInstance(this).setEventView(floatingEventView);
        AppInformationManager.getInstance(this).loadEventInfo();
        AppInformationManager.getInstance(this).requestAppInfoData(true);

        // false on this first load; notifyChangePriceDisplay calls it again with true.
        mHomeContentsView.loadMainContents(false);

        // Handled last, once the home is set up, so a push page or scheme screen opens on top of
        // an already loading home.
        handleIntent(getIntent());
    }

    private void initSideMenu() {
        mLeftSideMenu = (HomeSideMenuView) findViewById(R.id.leftMenu);
        mLeftSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        // Every time the main drawer opens, the left menu requests the user's nation data again;
        // it is not fetched just once.
        mDrawerLayout.setMainDrawerListener(new DrawerLayout.SimpleDrawerListener() {
            @Override
            public void onDrawerOpened(View drawerView) {
                mLeftSideMenu.requestUserNationData();
            }
        });
        mBottomView.setOnHistoryButtonListener(new HomeBottomMenuView.OnClickHistoryButtonListener() {
            @Override
            public void onClick() {
                // Before the END drawer opens, the history list is told the current tab, which it
                // reads from a static value in TodayListView.
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(GravityCompat.END);
            }
        });
        // Both buttons of the right menu end the same way: each one calls closeDrawerSetting.
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
            }

            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes whichever drawer is open. Only when both drawers are closed does it
        // reach the default handling.
        if (mDrawerLayout.isDrawerOpen(GravityCompat.START) || mDrawerLayout.isDrawerOpen(GravityCompat.END)) {
            mDrawerLayout.closeDrawers();
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // 99: a keyword submitted in the search screen that the header opened
        if (requestCode == 99 && resultCode == Activity.RESULT_OK && data != null) {
            // A missing or empty keyword does nothing. Otherwise the keyword is saved as the
            // search keyword in preferences first, then the total search screen opens with it.
            String keyword = data.getStringExtra("keyword");
            if (!TextUtils.isEmpty(keyword)) {
                PreferenceManager.getInstance(getApplicationContext()).setSearchKeyword(keyword);
                Intent intent = new Intent(this, SearchTotalActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The bottom menu is asked for its data again on every resume, not just at creation.
        mBottomView.requestData(true);
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        // setIntent keeps getIntent() in step with the newest intent, so the intent handled below
        // is the current one.
        setIntent(intent);
        // With no pushUrl, the new intent is just a return to the home: it scrolls to the top and
        // reloads. With a pushUrl, the home stays as it was and only the page opens on top.
        if (TextUtils.isEmpty(intent.getStringExtra("pushUrl"))) {
            scrollTop();
            mHomeContentsView.resetHome();
        }
        handleIntent(intent);
    }

    @Override
    protected void onDestroy() {
        if (mainContext == this) {
            mainContext = null;
        }
        super.onDestroy();
    }

    private void handleIntent(Intent intent) {
        String pushUrl = intent.getStringExtra("pushUrl");
        if (!TextUtils.isEmpty(pushUrl)) {
            startWebViewActivity(pushUrl);
        }
        // a scheme that the scheme receiver (or the intro) hands on to the main screen
        String schemeData = intent.getStringExtra("scheme_info_param");
        if (!TextUtils.isEmpty(schemeData)) {
            // The scheme extra is removed before the action runs, so handling the same intent
            // object again does not repeat the action.
            intent.removeExtra("scheme_info_param");
            new MainSchemeAction().init(schemeData);
        }
    }

    /** The scheme's actions that run on the main screen; sign-in and payments are the receiver's. */
    private class MainSchemeAction extends SchemeActionController {

        @Override
        public void search(String keyword) {
            if (!TextUtils.isEmpty(keyword)) {
                Intent intent = new Intent(ShoppingMainActivity.this, SearchTotalActivity.class);
                intent.putExtra("keyword", keyword);
                startActivity(intent);
            }
        }

        @Override
        public void moveTab(String index, String url) {
            // With a URL, the page opens in the web screen; without one, the home simply goes back
            // to its top.
            if (!TextUtils.isEmpty(url)) {
                startWebViewActivity(url);
            } else {
                scrollTop();
            }
        }

        @Override
        public void execute(String type, String url) {
            // Without a URL nothing happens; the type argument does not affect the result.
            if (!TextUtils.isEmpty(url)) {
                startWebViewActivity(url);
            }
        }

        @Override
        public void searchCategory(CategoryInfoEntity entity) {
            // The entity's four code levels and four name levels go in the same order into two
            // parallel arrays. Together with the keyword they form the SearchInfo that the
            // category search screen receives as "searchHistory".
            String[] codes = {text(entity.getGroup_cd()), text(entity.getGdlc_cd()), text(entity.getGdmc_cd()), text(entity.getGdsc_cd())};
            String[] names = {text(entity.getGroup_nm()), text(entity.getGdlc_nm()), text(entity.getGdmc_nm()), text(entity.getGdsc_nm())};
            Intent intent = new Intent(ShoppingMainActivity.this, SearchCategoryActivity.class);
            intent.putExtra("searchHistory", new SearchInfo(codes, names, text(entity.getKeyword())));
            startActivity(intent);
        }

        @Override
        public void executeScanQR() {
            startActivity(new Intent(ShoppingMainActivity.this, CaptureActivity.class));
        }

        @Override
        public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
        }

        @Override
        public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {
        }

        @Override
        public void appPaymentCallback(String payResult) {
        }

        /**
         * Turns null into an empty string, so no slot of the SearchInfo arrays or its keyword is
         * null.
         */
        private String text(String value) {
            return value == null ? "" : value;
        }
    }

    /** Called when the currency or price display changes, so the prices shown are redrawn. */
    public void notifyChangePriceDisplay() {
        // The bottom menu is redrawn first, then the contents load again with true.
        mBottomView.refresh();
        // a new adapter draws every section again, in the new currency
        mHomeContentsView.loadMainContents(true);
    }

    /**
     * Puts the home contents at their top, with the header and the bottom menu shown.
     */
    public void scrollTop() {
        mHomeContentsView.scrollTop();
        mViewController.showHeader();
        mViewController.showBottom();
        // The button is hidden because at the top there is nothing to scroll back to.
        hideScrollButton();
    }

    public void startWebViewActivity(String url) {
        // Shared by push URLs, scheme actions and other callers: each page opens in its own
        // ShoppingWebActivity with the address in the "url" extra.
        Intent intent = new Intent(this, ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    public void startBestSellerActivity() {
        startActivity(new Intent(this, BestSellerActivity.class));
    }

    public void hideBottom() {
        // GONE takes the bottom menu out of the layout; the controller's showBottom in scrollTop
        // is a separate call.
        mBottomView.setVisibility(View.GONE);
    }

    public void showScrollButton() {
        mScrollTopButton.setVisibility(View.VISIBLE);
    }

    public void hideScrollButton() {
        mScrollTopButton.setVisibility(View.GONE);
    }
}
