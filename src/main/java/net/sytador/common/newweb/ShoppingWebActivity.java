/*
 * Hosts a shopping web page in a WebView and serves as the native side of the page's script
 * bridge. Bridge calls such as title, button, cart, option and login requests arrive in the
 * overrides here, which reshape the header, the bottom bar, the today's-view drawer and the option
 * drawer. Native-to-page queries go through executeJavascriptForReturnValue or
 * executeJavascriptForReturnBool with a numeric service code. The answer comes back through
 * returnResult or returnResultForBool, which switch on that same code. An instance opened for
 * goods-detail options works with its parent through CommApplication.getChildActivity and
 * getParentActivity, so one instance's option drawer may be driven by the other's page. onCreate
 * needs a non-empty "url" extra and builds the widgets before initWebSettings, which needs the
 * header's progress bar and then loads the page.
 */
package net.sytador.common.newweb;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.webkit.CookieSyncManager;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.RelativeLayout;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.net.MalformedURLException;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.alipay.Alipay;
import net.sytador.common.alipay.ProductInfo;
import net.sytador.common.facebook.FacebookLogin;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.ProductCategoryInfo;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.activities.VoucherActivity;
import net.sytador.common.shopping.activities.VoucherDetailActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.tracepath.TracePath;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommWebHeaderView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.MiniOptionControlButton;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.option.OptionDrawer;
import net.sytador.common.views.option.SlidingDrawer;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.web.QooWebChromeClient;

public class ShoppingWebActivity extends CommWebBaseActivity {
    private DoubleDrawerLayout mDrawerLayout;
    protected TodaysListView mRightSideMenu;

    protected CommWebHeaderView mTopView;
    private NetworkErrorView mErrorView;
    private OptionDrawer mOptionDrawerView;
    protected BottomNavigationView mBottomView;
    private MiniOptionControlButton mMiniOptionBtn;
    /**
     * Maps each list view type to the type that the next tap on the list-type button switches to.
     * setNextListViewType builds it, and the button's click handler and setListViewChangeButton
     * read it both to advance and to pick the icon.
     */
    private HashMap<String, String> mRightListTypeMap;
    /**
     * initIcons fills this with exactly three entries, and getListViewTypeIconResID only looks an
     * icon up while it still holds three.
     */
    private HashMap<String, Integer> mRightListTypeButtonIconMap;

    /**
     * Set only in onPageFinishedForUi, so it stays null until the first page finishes. Other
     * instances read it through getChildActivity to tell whether a child is showing a goods-detail
     * option page.
     */
    private String mCurrentUrl;

    /**
     * Parsed from the page's answer to service code 102, and read by the category button, which
     * does nothing while it is null.
     */
    private ProductCategoryInfo categoryInfo;

    /**
     * Created on the first facebookLogin call and kept, so onActivityResult and the logout in
     * pageFinishedLogOut reach the same login instance.
     */
    private FacebookLogin fbLogin;

    /**
     * Read from the launching intent. When set, a stored login key makes startAgreeAccountActivity
     * hand off to the agreement screen and close this activity instead of staying on the page.
     */
    private boolean loginFromScheme = false;
    /**
     * When set, a payment result from the page is broadcast back to the calling package by
     * sendAppPayResult, and this activity then finishes.
     */
    private boolean appPayFromScheme = false;

    /**
     * True from a navigation start until onPageFinishedForUi. onPause saves a screenshot only
     * while it is false, so starting at true means a pause before the first page finishes saves
     * nothing.
     */
    private boolean isPageLoading = true;

    // 이건 자바스크립트를 실행 시키는 것이기 때문에 Activity는 무조건 ShoppingWebActivity가 들어가게 됩니다.
    // 즉 child ShoppingWebActivity라도 상관이 없습니다.
    private OptionDrawer.JavascriptExecutor jsExecutorForOption = new OptionDrawer.JavascriptExecutor() {
        @Override
        public void sendSelInventoryData(String inventoryDepth, String quantity, String subNo, String optionClassIndex, String optionItemIndex) {
            // The five values are inserted into the call as raw text, without quotes, so each one
            // must already be a valid JavaScript literal.
            executeJavascriptFunction(String.format("javascript:Common.Inventory.GetInventoryData(%s, %s, %s, %s, %s)", inventoryDepth, quantity, subNo, optionClassIndex, optionItemIndex));
        }

        @Override
        public void checkSelectedQty(String maxQty, int minQty) {
            // Code 96 routes the page's return value to the option drawer's changeSelectedQty in
            // returnResult. The minimum quantity is turned into text so that both arguments go
            // through the same format.
            executeJavascriptForReturnValue(96, String.format("checkSelectedQty(%s, %s)", maxQty, Integer.toString(minQty)));
        }

        @Override
        public void checkOption(String selNo) {
            // Codes 92 and 93 both end in optionDrawer.checkOptionResult, so the option check and
            // the inventory check report through the same drawer method.
            executeJavascriptForReturnBool(92, String.format("Common.Option.CheckOption(%s)", selNo));
        }

        @Override
        public void checkInventory(String selNo) {
            // The boolean comes back as code 93. That code runs on the UI thread against the
            // drawer of whichever instance getCurrentActivity picks.
            executeJavascriptForReturnBool(93, String.format("Common.Inventory.CheckInventory(%s)", selNo));
        }

        @Override
        public void addMultiOption(String opCount, String couponYN, String goodsCode, String chosungName, String selNoN, String selNameN, String selValueN, String invenDepthName1,
                                   String invenDepthQty1, String invenDepthQty2, String invenDepthQty3, String selNoT, String selNameT, String selValueT) {
            // Fourteen values go into the call in this fixed order. When the page returns true for
            // code 94, returnResultForBool resets the drawer, fetches fresh option state with code
            // 95 and scrolls to the selected list.
            executeJavascriptForReturnBool(94,
                    String.format("AddMultiOptionFromApp(%s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s, %s)",
                            opCount, couponYN, goodsCode, chosungName, selNoN, selNameN, selValueN, invenDepthName1, invenDepthQty1,
                            invenDepthQty2, invenDepthQty3, selNoT, selNameT, selValueT));
        }

        @Override
        public void appMoveCart() {
            // When the page returns true for code 89, a visible child goods-detail instance is
            // closed. A false result falls through to the share-button handling of code 87.
            executeJavascriptForReturnBool(89, "fnAppMoveCart()");
        }

        @Override
        public void removeMultiOption(String rowIndex) {
            // A true result for code 90 triggers a new Common.GetInitData call under code 95, so
            // the drawer shows the option rows that are left.
            executeJavascriptForReturnBool(90, String.format("removeMultiOption(%s)", rowIndex));
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_webactivity);

        // getAvailableUrl may return an empty value, and the empty check below ends the activity
        // in that case.
        mLoadUrl = getIntent().getStringExtra("url");
        mLoadUrl = getAvailableUrl(mLoadUrl);

        // Both flags are read before any page loads, because login and payment callbacks coming
        // from the page consult them.
        loginFromScheme = getIntent().getBooleanExtra("loginFromScheme", false);
        appPayFromScheme  = getIntent().getBooleanExtra("appPayFromScheme", false);

        //goMobileWebBrowser uri scheme
        String targetUrlGoMobileWebBrowser = getIntent().getStringExtra("goMobileWebBrowser");

        // Opening the outside browser does not stop this activity. If a "url" extra is also
        // present, the page below still loads.
        if (!TextUtils.isEmpty(targetUrlGoMobileWebBrowser)) {
            startWebBrowserWithLogin(targetUrlGoMobileWebBrowser);
        }

        //빈 URL 로 접근했을 때 Finish
        if (TextUtils.isEmpty(mLoadUrl)) {
            // The return is needed because the widgets and the WebView are never set up on this
            // path. Without it, later code here would touch null views.
            finish();
            return;
        }

        // Tracking parameters must be added before initWebSettings, because that call loads
        // mLoadUrl exactly as it stands.
        addTrackingParamsUrl();

        CookieSyncManager.createInstance(getApplicationContext());

        // initWidgets must run before initWebSettings, because the chrome client takes mTopView's
        // progress bar. initIcons comes first so that list-type icons can be resolved.
        initIcons();
        initWidgets();
        initWebSettings();

        // An intent title is shown right away. The page may replace it later through one of the
        // initTitle overloads.
        String title = getIntent().getStringExtra("title");
        if (!TextUtils.isEmpty(title) && mTopView.getTitleTextView() != null) {
            mTopView.getTitleTextView().setText(title);
        }
    }

    //현웹페이지에서 트랙킹 파라미터를 포함한 URL 로만 오픈한다.
    private void addTrackingParamsUrl() {
        // Appends referer and, on goods-detail pages, flowpath parameters taken from the stored
        // comma-separated tracking data. For example, with tracking data "12,main" and a
        // non-detail URL ending "p?x=1#top", "#top" is set aside,
        // "&referer_page_no=12&referer_page_value=main" is appended, and "#top" is added back at
        // the end.
        String anchor = null;

        // mLoadUrl 가 # 를 포함하고 있다면 해당 문자열은 마지막에 넣어줘야한다.
        if (mLoadUrl.contains("#")) {
            anchor = mLoadUrl.substring(mLoadUrl.indexOf("#"));
            mLoadUrl = mLoadUrl.substring(0, mLoadUrl.indexOf("#"));
        }

        // Only the first two comma-separated fields are used. With a single field, only the
        // page-number parameters are added, because the value checks are guarded by the length
        // test.
        String[] trackingDatas = PreferenceManager.getInstance(getApplicationContext()).getTrackingData().split(",");

        if (trackingDatas[0] != null) {
            // Each append checks the URL built so far, so the first added pair opens the query
            // with "?" only when the URL had none.
            mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
            mLoadUrl += "referer_page_no=" + trackingDatas[0];
        }

        if (trackingDatas.length > 1 && trackingDatas[1] != null) {
            mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
            mLoadUrl += "referer_page_value=" + trackingDatas[1];
        }

        // Goods-detail URLs get the same two values a second time, under the flowpath names.
        if(isGoodsDetailWebURL(mLoadUrl)) {
            if (trackingDatas[0] != null) {
                mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
                mLoadUrl += "flowpath_page_no=" + trackingDatas[0];
            }

            if (trackingDatas.length > 1 && trackingDatas[1] != null) {
                mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?");
                mLoadUrl += "flowpath_page_value=" + trackingDatas[1];
            }
        }

        // The fragment is put back last because it has to follow the query string, or the server
        // would never receive the added parameters.
        if (!TextUtils.isEmpty(anchor)) {
            mLoadUrl += anchor;
        }
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);

        // The new intent replaces the root URL, which reLoadRootUrl, refreshRootUrl and the error
        // view's retry button all reload.
        mLoadUrl = intent.getStringExtra("url");
        mLoadUrl = getAvailableUrl(mLoadUrl);

        loginFromScheme = intent.getBooleanExtra("loginFromScheme", false);
        appPayFromScheme = getIntent().getBooleanExtra("appPayFromScheme", false);

        // A payResult extra means this intent only carries a payment result back. The current page
        // stays, and the value is escaped before going into the single-quoted callback argument.
        if (intent.getStringExtra("payResult") != null) {
            String payResult = intent.getStringExtra("payResult");
            executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + escapeJsString(payResult) + "');");
        } else {
            // Otherwise the whole screen is rebuilt. initWebSettings loads the new URL with the
            // history cleared, so Back cannot return to the previous intent's page.
            CookieSyncManager.createInstance(getApplicationContext());

            initIcons();
            initWidgets();
            initWebSettings();

            String title = intent.getStringExtra("title");
            if (!TextUtils.isEmpty(title) && mTopView.getTitleTextView() != null) {
                mTopView.getTitleTextView().setText(title);
            }
        }
    }

    protected void reLoadRootUrl() {
        // Reloads the root URL as stored, including any tracking parameters that onCreate added.
        webviewLoadUrl(mLoadUrl);
    }

    private void startAgreeAccountActivity(String keyValue) {
        // Acts only for activities started for login from a scheme, and only with a non-empty key.
        // The empty key set during logout therefore never opens the agreement screen.
        if (loginFromScheme && !TextUtils.isEmpty(keyValue)) {
            Intent intent = getIntent();

            String appPkg = intent.getStringExtra("appPkg");
            String appKey = intent.getStringExtra("appKey");
            String appCode = intent.getStringExtra("appCode");
            String sdkVersion = intent.getStringExtra("sdkVersion");
            String appSignature = intent.getStringExtra("appSignature");
            String callbackUri = intent.getStringExtra("callbackUri");

            Intent i = new Intent(getApplicationContext(), SdkLoginAgreeActivity.class);
            // NEW_TASK together with CLEAR_TASK starts the agreement screen as the root of a fresh
            // task. It is also kept out of the recents list.
            i.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
            i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
            i.putExtra("appPkg", appPkg);
            i.putExtra("appKey", appKey);
            i.putExtra("appCode", appCode);
            i.putExtra("sdkVersion", sdkVersion);
            i.putExtra("callbackUri", callbackUri);
            i.putExtra("appSignature", appSignature);

            startActivity(i);

            finish();
        }
    }

    private void sendAppPayResult(int resultCode,  String transactionNo,  String sign){

        // Only a scheme-started payment broadcasts a result. The broadcast carries the caller's
        // package, the order number from the launching intent and the page's result values, and
        // the activity then finishes.
        if(appPayFromScheme){
            String targetPkg = getIntent().getStringExtra("appPkg");
            String orderNo = getIntent().getStringExtra("orderNo");

            Intent intent = new Intent();
            intent.setAction("com.qoo10.sdk.action.DELIVERY_PAY_RESULT");
            intent.putExtra("targetPkg", targetPkg);
            intent.putExtra("resultCode", resultCode);
            intent.putExtra("transactionNo", transactionNo);
            intent.putExtra("orderNo", orderNo);
            intent.putExtra("sign", sign);

            sendBroadcast(intent);

            finish();

        }

    }

    private void initIcons() {
        // The three keys must match the list types the page names in setListViewChangeButton.
        // getListViewTypeIconResID only trusts a map with exactly three entries.
        mRightListTypeButtonIconMap = new HashMap<String, Integer>();

        mRightListTypeButtonIconMap.put("list", R.drawable.shopping_list_right_one_btn_selector);
        mRightListTypeButtonIconMap.put("gallery", R.drawable.shopping_list_right_two_btn_selector);
        mRightListTypeButtonIconMap.put("qplay", R.drawable.shopping_list_right_slide_btn_selector);
    }

    private void initWebSettings() {
        // Attaches the layout's WebView with header info and turns on remote debugging when the
        // stored preference asks for it.
        setWebView((WebView) findViewById(R.id.webview), getWebHeaderInfoData(getApplicationContext()));
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getApplicationContext()).isWebViewDebugginEnabled());

        QooWebChromeClient chromeClient = new QooWebChromeClient(this) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // While a child instance is registered, the dialog is built on the child's window
                // instead of this activity's.
                Activity context = ShoppingWebActivity.this;

                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        // The JsResult has to be confirmed or cancelled, or the
                                        // page's script stays blocked. That is why the dialog
                                        // cannot be dismissed in any other way.
                                        result.confirm();
                                    }
                                })
                        .setCancelable(false)
                        .create()
                        .show();

                // Returning true tells the WebView that the alert was handled here, so it shows no
                // default dialog.
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity context = ShoppingWebActivity.this;

                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }

                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.confirm();
                            }
                        })
                        .setNegativeButton(android.R.string.cancel, new DialogInterface.OnClickListener() {
                            @Override
                            public void onClick(DialogInterface dialog, int which) {
                                result.cancel();
                            }
                        })
                        .setCancelable(false)
                        .create()
                        .show();

                // OK maps to confirm and Cancel maps to cancel, giving the page's confirm() call
                // true or false.
                return true;
            }
        };

        // Needs mTopView, which initWidgets has already assigned.
        chromeClient.setProgressBar(mTopView.getHeaderProgress());
        setWebChromeClient(chromeClient);

        // 커스텀 유저 에이전트 지정
        setCustomUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));

        // The history is cleared as part of the load, so Back starts from this root page.
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    private void setTodaysViewVisibility(String webUrl) {
        // An empty URL leaves the drawer lock and the button unchanged. Otherwise the drawer is
        // locked and the button hidden first, and they are unlocked and shown only if a configured
        // entry matches.
        if (!TextUtils.isEmpty(webUrl)) {

            //?이하 param 제외
            if (webUrl.contains("?")) {
                // Only the part before the first "?" is compared. If that part is empty, the full
                // URL is kept.
                String[] array = webUrl.trim().split("[?]");
                if (!TextUtils.isEmpty(array[0])) {
                    webUrl = array[0];
                }
            }

            String[] visibleUrlArray = getResources().getStringArray(R.array.items_todaysview_url);

            // 1: 잠금(닫힘)
            mDrawerLayout.setDrawerLockMode(1);
            findViewById(R.id.todaysView).setVisibility(View.GONE);

            for (String item : visibleUrlArray) {
                // The match is a case-insensitive substring test. For example, a path containing
                // "/goods/list" matches an entry "Goods/List", and the first match returns at
                // once.
                if (webUrl.toLowerCase().indexOf(item.toLowerCase()) > -1) {
                    // 0: 잠금 해제
                    mDrawerLayout.setDrawerLockMode(0);
                    findViewById(R.id.todaysView).setVisibility(View.VISIBLE);
                    return;
                }
            }

        }
    }

    private void setOptionViewVisibility(String webUrl) {
        // The option drawer stays as it is only on a goods-detail option page or a goods-detail
        // page. Every other page hides it and unlocks the side drawer.
        if (!isGoodsDetailsWebView(webUrl) && !isGoodsDetailWebURL(webUrl)) {
            hideOptionView();
        }
    }

    private void initWidgets() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        // The list starts with the stored today's-view items. onResume and syncTodaysView refresh
        // it after a server fetch.
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));
        mRightSideMenu.setOnButtonClickListener(new TodaysListView.ButtonClickListener() {
            @Override
            public void share() {
                getPageShareInfo();
            }
        });

        mErrorView = (NetworkErrorView) findViewById(R.id.errorView);

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mTopView = (CommWebHeaderView) findViewById(R.id.header_layout);
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                webviewMoveToScrollTop();
            }

            @Override
            public void goBack() {
                webActivityBack();
            }

            @Override
            public void refresh() {
                // 새로고침 버튼을 누르면 Drawer 상태를 원위치.
                webviewReload();
                // Only an open option drawer is reset and hidden, so a refresh on a page without
                // options leaves the drawer alone.
                if (mOptionDrawerView.isShow) {
                    mOptionDrawerView.resetView();
                    hideOptionView();
                }
            }
        });

        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Retrying loads the root URL, not the URL that failed.
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        mTopView.getTitleMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiniShopTitle();
            }
        });

        mTopView.getTitleTextView().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickMiniShopTitle();
            }
        });

        mTopView.getLiveTalkButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickLiveTalkButton();
            }
        });

        mTopView.getLeftButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getApplicationContext(), ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP reuses the existing main screen and removes every
                // activity above it, this one included.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });
        mTopView.getRightButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightButton();
            }
        });
        mTopView.getRightListTypeButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // There are two modes. With a review type set, the tap toggles between feedback
                // and review, showing the list icon for review and the gallery icon for feedback.
                // Otherwise the type moves one step through mRightListTypeMap.
                if (!TextUtils.isEmpty(getReviewCurrentListViewType())) {
                    if (getReviewCurrentListViewType().equals("feedback")) {
                        setCurrentListViewType("list");
                        setReviewCurrentListViewType("review");
                    } else if (getReviewCurrentListViewType().equals("review")) {
                        setCurrentListViewType("gallery");
                        setReviewCurrentListViewType("feedback");
                    }

                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(getCurrentListViewType()));

                } else {
                    // The type advances and the icon shows the type after that one. For example,
                    // with list→gallery→qplay, a tap from "list" sets "gallery" and shows the
                    // "qplay" icon.
                    setCurrentListViewType(mRightListTypeMap.get(getCurrentListViewType()));
                    mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
                }

                // Runs the function the page registered, so the page redraws in the newly chosen
                // type.
                executeJavascriptFunction(getExecuteFunctionJsForRightListChange());
            }
        });

        mTopView.getRightMiniShopButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onClickRightSeeTodayButton();
            }
        });

        // 장바구니 화면에서 전체 선택 버튼
        mTopView.getRightCartSelectButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Select-all is a local toggle stored in mTopView. The icon is flipped before the
                // page's select function runs.
                if (mTopView.isCartSelected()) {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_off);
                    mTopView.setCartSelected(false);
                } else {
                    mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_on);
                    mTopView.setCartSelected(true);
                }

                onClickRightCartSelectButton();
            }
        });

        // 카테고리 버튼
        mTopView.setOnRightCategoryButtonClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // Only these group codes open the category search, and other groups ignore the
                // tap. Integer.parseInt throws on a group code that is not a whole number.
                Integer contentsGroupNumberList[] = new Integer[]{1, 2, 3, 4, 5, 6, 10};
                List<Integer> groupNumbers = Arrays.asList(contentsGroupNumberList);

                if (categoryInfo != null) {
                    int groupPosition = Integer.parseInt(categoryInfo.getGroup_cd());

                    if (groupNumbers.contains(groupPosition)) {
                        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);
                        goodsListIntent.putExtra("type", 1);
                        // getCategoryNames(3) and getCategoryCodes(3) must return at least three
                        // entries, because indexes 0 to 2 are read. The title is the second-level
                        // name.
                        goodsListIntent.putExtra("title", categoryInfo.getCategoryNames(3)[1]);
                        goodsListIntent.putExtra("codes", categoryInfo.getCategoryCodes(3));
                        goodsListIntent.putExtra("names", categoryInfo.getCategoryNames(3));
                        goodsListIntent.putExtra("searchStr", "");
                        goodsListIntent.putExtra("groupPosition", groupPosition);
                        // the category search reads the group and the category levels from its SearchInfo
                        String[] codes = categoryInfo.getCategoryCodes(3), names = categoryInfo.getCategoryNames(3);
                        goodsListIntent.putExtra("searchHistory", new SearchInfo(new String[]{categoryInfo.getGroup_cd(), codes[0], codes[1], codes[2]}, new String[]{"", names[0], names[1], names[2]}));
                        startActivity(goodsListIntent);
                    }
                }
            }
        });

        // The progress bar shows and the right button stays hidden until the page loads and
        // configures the header.
        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);
        mTopView.getRightButton().setVisibility(View.INVISIBLE);

        final SlidingDrawer optionSlidingDrawer = (SlidingDrawer) findViewById(R.id.optionSlidingDrawer);
        final RelativeLayout optionCartLayout = (RelativeLayout) findViewById(R.id.option_cart_layout);

        mOptionDrawerView = new OptionDrawer(
                getApplicationContext(), optionSlidingDrawer, optionCartLayout);
        mOptionDrawerView.setOnDrawerStateListener(new SlidingDrawer.OnDrawerStateListener() {
            @Override
            public void onDrawerOpened() {
                // Every time the drawer opens, the page's current option state is fetched under
                // code 95. The bottom bar slides away, and the drawer is anchored above the cart
                // layout.
                mOptionDrawerView.openedDrawer();

                // Drawer가 열릴 때 마다 웹에서 정보를 받아온다.
                executeJavascriptForReturnValue(95, "Common.GetInitData()");
                mBottomView.smoothSlideTop(0.0F);
                findViewById(R.id.todaysView).setVisibility(View.GONE);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionSlidingDrawer.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, optionCartLayout.getId());
                optionSlidingDrawer.setLayoutParams(lp);
            }

            @Override
            public void onDrawerClosed() {
                // Closing reverses the open step: the bottom bar slides back, the drawer is
                // anchored above the bottom bar again, and the today's button is re-evaluated for
                // the current URL.
                mOptionDrawerView.closedDrawer(true);
                mBottomView.smoothSlideTop(1.0F);

                setTodaysViewVisibility(mCurrentUrl);

                RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) optionSlidingDrawer.getLayoutParams();
                lp.addRule(RelativeLayout.ABOVE, mBottomView.getId());
                optionSlidingDrawer.setLayoutParams(lp);
            }
        });

        mMiniOptionBtn = (MiniOptionControlButton) findViewById(R.id.miniOptionButton);
        mMiniOptionBtn.setButtonClickListener(new MiniOptionControlButton.ButtonClickListener() {
            @Override
            public void topButtonClick() {
                // The page returns "moveTop" when it has no Common.GoTop. Code 101 then scrolls
                // the WebView natively.
                String javascript = "( window.Common && window.Common.GoTop ? Common.GoTop() : 'moveTop' )";
                executeJavascriptForReturnValue(101, javascript);
            }

            @Override
            public void detailButtonClick() {
                startGoodsDetailView();
            }
        });

        // 상세에서 옵션 상세로 연결되었을 경우의 처리.
        if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
            // A child opened from a detail page uses its parent's executor, so option actions run
            // against the parent's page. The cast requires that parent to be a
            // ShoppingWebActivity.
            mOptionDrawerView.setJavascriptExecutor(((ShoppingWebActivity) getParentActivity()).jsExecutorForOption);

            // 상세가 열려있기 때문에 올림 버튼의 의미가 없어짐.
            mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);

        } else {
            mOptionDrawerView.setJavascriptExecutor(jsExecutorForOption);
        }
    }

    private void startGoodsDetailView() {

        // Uses the goods code that code 100 stored in the drawer's data manager. Without one,
        // nothing opens.
        String goodsCode = mOptionDrawerView.getOptionViewDataManager().getCurrentPageGoodsCode();

        if (!TextUtils.isEmpty(goodsCode)) {
            // Opens a new instance on the detail page of the current site, with the goods code as
            // gd_no.
            String rootUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Goods/GoodsDetailOriginal.aspx" + "?gd_no=" + goodsCode;
            Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
            intent.putExtra("url", rootUrl);
            startActivity(intent);
        }
    }

    private String getCategoryMultiLang(String key, String name) {
        // Looks up cached multi-language text for the key in the "CategoryMultiLang" group.
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", key, name);
    }

    private int getListViewTypeIconResID(String type) {
        // Returns 0, meaning no background resource, when the map is missing, does not hold
        // exactly three entries, or has no entry for the type, including a null type.
        return mRightListTypeButtonIconMap != null && mRightListTypeButtonIconMap.size() == 3 && mRightListTypeButtonIconMap.get(type) != null ? mRightListTypeButtonIconMap.get(type) : 0;
    }

    @Override
    protected void setLoginKeyValue(String keyValue) {
        // super stores the key first. Only then may startAgreeAccountActivity hand off and finish,
        // and the two other overloads keep the same order.
        super.setLoginKeyValue(keyValue);

        startAgreeAccountActivity(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isKeepLogin) {
        super.setLoginKeyValue(keyValue, isKeepLogin);

        startAgreeAccountActivity(keyValue);
    }

    @Override
    protected void setLoginKeyValue(String keyValue, boolean isKeepLogin, String loginInfoJsonString) {
        super.setLoginKeyValue(keyValue, isKeepLogin, loginInfoJsonString);

        startAgreeAccountActivity(keyValue);
    }

    @Override
    public void facebookLogin() {
        if (fbLogin == null) {
            fbLogin = new FacebookLogin(this, new FacebookLogin.LoginCompleteListener() {
                @Override
                public void onLoginComplete(final String userId, final String userEmail, final String userName, final String userGender, final String bsUids) {

                    // The page is updated on the UI thread because WebView calls have to run
                    // there.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            sendFacebookLoginInfoToWeb(userId, userEmail, userName, userGender, bsUids);
                        }
                    });
                }
            });
        }

        fbLogin.login();

        keepWebViewTimer(false);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        if (fbLogin != null) {
            // Forwards every activity result so the login helper can finish its own flow. super
            // still sees the result first.
            fbLogin.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public void pushPage(String url) {
        // Every pushed page opens a separate instance instead of loading in this WebView.
        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", url);

        startActivity(webIntent);
    }

    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);
        mTopView.getTitleTextView().setTextSize(textSize);

        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void initTitle(String title) {

        // The layout is chosen from the URL the WebView shows now. Detail pages put the title on
        // the mini-shop button and show the category button, and other pages use the plain title.
        if (isGoodsDetailWebURL(webviewGetUrl())) {

            mTopView.getTitleTextView().setText("");
            mTopView.getTitleMiniShopButton().setText("");

            mTopView.getTitleTextView().setVisibility(View.GONE);
            mTopView.getTitleMiniShopButton().setVisibility(View.VISIBLE);
            mTopView.getTitleMiniShopButton().setText(title);

            mTopView.getRightMiniShopButton().setVisibility(View.INVISIBLE);

            // 상세 화면에서의 카테고리 확인.
            mTopView.setCategoryButtonVisiblity(View.VISIBLE);
            mTopView.getRightButton().setVisibility(View.GONE);
            mTopView.getRightListTypeButton().setVisibility(View.GONE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);

            mTopView.setTitleMinishopButtonSize();

            mTopView.getTalkLeftLine().setVisibility(View.VISIBLE);
            mTopView.getTalkRightLine().setVisibility(View.VISIBLE);

        } else {

            mTopView.getTitleMiniShopButton().setVisibility(View.GONE);
            mTopView.getRightMiniShopButton().setVisibility(View.GONE);
            mTopView.getLiveTalkButton().setVisibility(View.GONE);
            mTopView.getJoinFellowButton().setVisibility(View.GONE);

            mTopView.getTalkLeftLine().setVisibility(View.INVISIBLE);
            mTopView.getTalkRightLine().setVisibility(View.INVISIBLE);

            mTopView.getTitleTextView().setText(title);

            // Titles longer than 22 characters drop to 14sp, and the rest use 18sp. For example, a
            // 30-character title shows at 14sp.
            if (!TextUtils.isEmpty(title) && title.length() > 22) {
                mTopView.getTitleTextView().setTextSize(14);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            } else {
                mTopView.getTitleTextView().setTextSize(18);
                mTopView.getTitleTextView().setGravity(Gravity.CENTER);
            }
        }
    }

    @Override
    public void initTitle(String title, boolean isCenterAlign) {
        mTopView.getTitleTextView().setText(title);

        mTopView.getTitleTextView().setGravity(Gravity.CENTER);
    }

    @Override
    public void showTitle(boolean isShow) {
        if (isShow) {
            mTopView.getTitleTextView().setVisibility(View.VISIBLE);
        } else {
            mTopView.getTitleTextView().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLeftButton(String closeYN, String number) {
        // Stores the page function that runs when the left button is tapped.
        setExecuteFunctionJsForLeft(number);
        mTopView.getLeftButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showLeftButton(boolean isShow) {
        if (isShow) {
            mTopView.getLeftButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getLeftButton().setVisibility(View.INVISIBLE);
        }
    }

    // number : 자바스크립트 함수 이름.
    @Override
    public void initRightButton(String title, String number) {
        // The title arrives URL-encoded. The one-argument decode uses the platform default charset
        // and turns "+" into a space, so "Save%20all" becomes "Save all".
        String decodeText = URLDecoder.decode(title);
        setButtonTextWithMultiLineCheck(mTopView.getRightButton(), decodeText);
        // Stores the page function that runs when the right button is tapped.
        setExecuteFunctionJsForRight(number);
    }

    @Override
    public void showRightButton(boolean isShow) {
        if (isShow) {
            mTopView.getRightButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void initLiveTalkType(String type) {
        mTopView.getLiveTalkButton().setVisibility(View.VISIBLE);
        // "LT" picks the forum icon and any other non-empty type picks the gallery icon. An empty
        // type hides the button again after it was just made visible.
        if (!TextUtils.isEmpty(type)) {
            if (type.equals("LT")) {
                mTopView.getLiveTalkButton().setImageResource(R.drawable.btn_liveforum);
            } else {
                mTopView.getLiveTalkButton().setImageResource(R.drawable.btn_gallary);
            }
        } else {
            mTopView.getLiveTalkButton().setVisibility(View.GONE);
        }

    }

    @Override
    public void initFellowingYN(String isFellowingYN) {
        mTopView.getJoinFellowButton().setVisibility(View.VISIBLE);
        if (!TextUtils.isEmpty(isFellowingYN)) {
            // "Y" shows the following state, also on the mini-shop title button. Any other
            // non-empty value shows the join icon and wires it to onClickJoinFellowButton, and an
            // empty value hides the button.
            if (isFellowingYN.equals("Y")) { // 팔로잉 O
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfollowing);
                Drawable mShopImg = getResources().getDrawable(R.drawable.icon_shop_following);
                mTopView.getTitleMiniShopButton().setCompoundDrawablesWithIntrinsicBounds(mShopImg, null, null, null);
            } else { // 팔로잉 X
                mTopView.getJoinFellowButton().setImageResource(R.drawable.btn_joinfellow);
                mTopView.getJoinFellowButton().setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        onClickJoinFellowButton();
                    }
                });
            }
        } else {
            mTopView.getJoinFellowButton().setVisibility(View.GONE);
        }
    }

    @Override
    public void procOpenerFunc(String function, String closeYN, String value1, String value2, String value3) {

        // Each value is escaped for a single-quoted argument. The function name goes in as given,
        // so it has to be a callable name on the parent page.
        String openerFunctionScript = String.format("javascript:%s('%s', '%s', '%s');", function, escapeJsString(value1), escapeJsString(value2), escapeJsString(value3));

        if (existsParent()) {
            executeJavascriptFunctionParent(openerFunctionScript);

            // "Y", in any letter case, closes this child after the parent's function is run.
            if (closeYN.equalsIgnoreCase("Y")) {
                finish();
            }
        } else {
            // With no parent page, the call cannot be delivered, and the dialog sends the user
            // back to the main screen.
            new AlertDialog.Builder(this)
                    .setCancelable(false)
                    .setMessage(R.string.parent_webview_call_error_text)
                    .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {

                            Intent mainIntent = new Intent(ShoppingWebActivity.this, ShoppingMainActivity.class);
                            mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            startActivity(mainIntent);
                        }
                    })
                    .show();
        }
    }

    @Override
    public void addCartCnt(int cartCount) {
        addCartCount(cartCount);
    }

    @Override
    public void resetCartCnt(int cartCount) {
        resetCartCount(cartCount);
    }

    @Override
    public void setListViewChangeButton(String type, String number) {
        // Clearing the review type makes the list-type button use the mRightListTypeMap cycle.
        setReviewCurrentListViewType("");
        setExecuteFunctionJsForRightListChange(number);
        // Rebuilds the cycle from the page's type string and sets the current type. The icon then
        // shows the next type.
        setNextListViewType(type);
        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(mRightListTypeMap.get(getCurrentListViewType())));
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showListViewChangeButton(boolean isShow) {
        if (isShow) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
            mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    // 상품평 str1 -> 현재 리스트 뷰의 타입 str2 -> 넘버 //
    @Override
    public void setReviewListChangeButton(String str1, String str2) {
        // Only "review" and "feedback" map to an icon. Any other value leaves curListType empty,
        // and getListViewTypeIconResID then returns 0.
        setReviewCurrentListViewType(str1);
        setExecuteFunctionJsForRightListChange(str2);

        String curListType = "";
        if (getReviewCurrentListViewType().equals("review")) {
            curListType = "list";
        } else if (getReviewCurrentListViewType().equals("feedback")) {
            curListType = "gallery";
        }

        mTopView.getRightListTypeButton().setBackgroundResource(getListViewTypeIconResID(curListType));
        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
    }

    @Override
    public void showReviewListChangeButton(boolean isShow) {
        if (isShow) {
            mTopView.getRightListTypeButton().setVisibility(View.VISIBLE);
        } else {
            mTopView.getRightListTypeButton().setVisibility(View.INVISIBLE);
        }
    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String price, String notifyUrl, String productUrl) {
        // The product data goes to the payment helper, and its completion result is passed back to
        // the page through sendAlipayResult.
        ProductInfo productInfo = new ProductInfo(outTradeNo, subject, body, price, notifyUrl, productUrl);

        Alipay alipay = new Alipay(this, new Alipay.PaymentCompleteListener() {
            @Override
            public void onComplete(String tradeStatus, String memo, String result) {

                sendAlipayResult(tradeStatus, memo, result);
            }
        });
        alipay.initProgress(productInfo);
    }

    @Override
    public void showSelectAllButton(boolean isShow, String number) {
        // Stores the page's select-all function. The icon is then re-applied from the selection
        // state mTopView kept, so it survives page changes.
        setExecuteFunctionJsForRightCartSelect(number);

        mTopView.getRightButton().setVisibility(View.INVISIBLE);
        mTopView.getRightCartSelectButton().setVisibility(View.VISIBLE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);
        // 현재 선택 상태에 따라 처리.
        if (mTopView.isCartSelected()) {
            mTopView.setCartSelected(true);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_on);
        } else {
            mTopView.setCartSelected(false);
            mTopView.getRightCartSelectButton().setBackgroundResource(R.drawable.shopping_cart_all_off);
        }
    }

    @Override
    public void startWebBrowserWithLogin(String targetUrl) {
        if (!TextUtils.isEmpty(targetUrl)) {

            try {
                URL url = new URL(targetUrl);
                String host = url.getHost().toLowerCase().replace("www.", "");
                // A target "a.b:8080" gives host "a.b" and hostWithPort "a.b:8080". It then
                // matches a site address that names the same port.
                String hostWithPort = url.getPort() != -1 ? host + ":" + url.getPort() : host; // with the port, as the site address may name one
                String siteUrl = CommApplication.sApplicationInfo.getSiteUrl().toLowerCase().replace("www.", "");

                // For the site's own hosts with a stored login key, the URL goes through
                // requestMobileAPIForKeyValueLogin. A URL with no key, another host, or one that
                // cannot be parsed opens directly in an outside app.
                if (isSiteHost(host, siteUrl) || isSiteHost(hostWithPort, siteUrl)) {
                    String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();

                    if (keyValue == null || keyValue.equals("")) {
                        goMobileWebBrowserApp(targetUrl);
                    } else {
                        requestMobileAPIForKeyValueLogin(targetUrl);
                    }
                } else {
                    goMobileWebBrowserApp(targetUrl);
                }
            } catch (Exception e) {
                e.printStackTrace();

                goMobileWebBrowserApp(targetUrl);
            }
        }
    }

    @Override
    public void syncTodaysView(String goods) {

        // The fetch finishes asynchronously and then reloads the drawer list from the manager. The
        // null check covers a callback that arrives before the widgets exist.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String result) {
                TodaysViewData item = TodaysViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });

        // 당일 본 아이템 스트링 저장
        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getApplicationContext());
        // The page's goods string is stored right away, before the server fetch above returns.
        manager.putDataForWeb(goods);

        // The share check is posted to the current thread's looper rather than run inline. Its
        // answer comes back as code 87 and turns the share button on or off.
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                executeJavascriptForReturnBool(87, "getPageShareInfo ? true : false;");
            }
        });
    }

    @Override
    public void syncMultiOption() {
        // Code 95 passes the page's option state to this drawer and also to a visible child detail
        // drawer.
        executeJavascriptForReturnValue(95, "Common.GetInitData()");
    }

    @Override
    public void openPopupWebView(String url) {
        try {
            // URLs whose host contains the checked string load in this WebView. Every other URL
            // opens a new instance, and this WebView's loading stops. A malformed URL is only
            // logged.
            String availableUrl = getAvailableUrl(url);
            URL u = new URL(availableUrl);
            if (u.getHost().toLowerCase().contains("qq.com")) {
                webviewStopLoading();
                webviewLoadUrl(availableUrl);
            } else {
                startWebActivity(availableUrl);
                webviewStopLoading();
            }
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void closePopupWebView() {
        finish();
    }

    @Override
    public void openerControl(String functionScript, String openWebScript) {
    }

    @Override
    public void goodsDetailWebUrl(String url, boolean isTargetSelf) {
        if (isTargetSelf) {
            // A true value loads in this WebView, keeping the back history, and false opens a new
            // instance.
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetail) {
        if (isGoodsDetail) {
            // On a detail option view, the header progress is hidden at once.
            mTopView.getHeaderProgress().setVisibility(View.GONE);

            if (existsParent() && mOptionDrawerView.isFirstDrawing) {
                // 옵션 선택이 한번이라도 열린 적이 있으면 새로 데이터를 가지고 오지 않는다.
                executeJavascriptForReturnValueForParent(97, "( window.Common ? Common.GetInitData() : null )");
            }
        }
    }

    @Override
    public void isGoodsDetailsUrl(boolean isGoodsDetail) {
        if (isGoodsDetail) {
            // Code 100 stores the page's goods code for today's view and for the mini detail
            // button. Code 97 asks for option data while the drawer has not drawn yet.
            executeJavascriptForReturnValue(100, "$('#gd_no').val();");

            if (mOptionDrawerView.isFirstDrawing) {
                executeJavascriptForReturnValue(97, "( window.Common ? Common.GetInitData() : null )");
            }
        } else {
            // On other pages, the mini button shows only in a child option view, and without its
            // detail button, because the detail page is already open below.
            if (existsParent() && isGoodsDetailsWebView(mLoadUrl)) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
                mMiniOptionBtn.findViewById(R.id.mini_detail_btn).setVisibility(View.GONE);

            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {
        String s = url.toLowerCase();
        String compUrl = "/gmkt.inc/Mobile/Login/Logout.aspx".toLowerCase();
        // The lowercased logout path is used as a regular expression, so it matches anywhere in
        // the lowercased URL.
        if (s.matches(".*" + compUrl + ".*")) {
            if (fbLogin != null) {
                fbLogin.logout();
            }
            resetCartCount(0);
            // Clears the cart count, the key and the login info, then closes. The empty key passes
            // through the override without opening the agreement screen.
            setLoginKeyValue("", false);
            PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue("", false);
            finish();
        }
    }

    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        // Error Occur Hide Progressbar
        if (mTopView.getHeaderProgress().isShown()) {
            mTopView.getHeaderProgress().setVisibility(View.GONE);
        }

        // Error 시에 에러화면 보여주기
        if (mErrorView != null) {
            // A white page replaces the failed content before the error view is shown over it.
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        try {
            // Reporting is wrapped so that a failure in the report cannot stop the error view or
            // the path trace below.
            Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(getApplicationContext(), errorCode, description, failingUrl), false);
        } catch (Exception e) {
            e.printStackTrace();
        }
        // Starts a path trace to the failing URL with the same error details.
        new TracePath(getApplicationContext(), errorCode, description, failingUrl).start();
    }

    @Override
    public void readyDocument() {
        // Only a detail root URL asks for its category under code 102. The share check runs on
        // every ready document.
        if (isGoodsDetailWebURL(mLoadUrl)) {
            executeJavascriptForReturnValue(102, "Common.Basic.GetCategory()");
        }
        new Handler().post(new Runnable() {
            @Override
            public void run() {
                executeJavascriptForReturnBool(87, "getPageShareInfo ? true : false;");
            }
        });
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("ShoppingWebActivity", "shouldOverrideUrlLoadingForUi : " + url);

        // Clears the header and share state so the next page has to set them again through the
        // bridge. The URL is also stored as the referer.
        isPageLoading = true;
        PreferenceManager.getInstance(getApplicationContext()).setRefererUrl(url);
        mRightSideMenu.shareButtonActivate(false);
        mTopView.setCategoryButtonVisiblity(View.GONE);
        mTopView.getRightButton().setVisibility(View.GONE);
        mTopView.getRightCartSelectButton().setVisibility(View.GONE);
        mTopView.getRightListTypeButton().setVisibility(View.GONE);
        findViewById(R.id.todaysView).setVisibility(View.GONE);

        ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();

        // A child showing a detail option page belongs to the page that is being left, so it is
        // closed.
        if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
            childActivity.finish();
        }
    }

    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        mTopView.getHeaderProgress().setVisibility(View.VISIBLE);

        isPageLoading = true;

        QLog.i("ShoppingWebActivity", "onPageStartedForUi : " + url);
        // 페이지 로딩이 시작되면, 타이틀 버튼 설정 버튼 다 비활성화 시켜준다.
        if (mTopView != null) {
            // Header buttons stay disabled until onPageFinishedForUi turns them back on, which
            // stops taps from reaching a half-loaded page.
            mTopView.disableButtons();
        }
        //Page Loading 시 TodaysView 와 공유하기 Button Hide
        findViewById(R.id.todaysView).setVisibility(View.GONE);
        mRightSideMenu.shareButtonActivate(false);

        // While the option drawer is open, the today's button stays hidden. The drawer's close
        // handler re-evaluates it later.
        if (!mOptionDrawerView.isShow) {
            setTodaysViewVisibility(url);
        }
    }

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        isPageLoading = false;

        QLog.i("ShoppingWebActivity", "onPageFinishedForUi : " + url);

        mTopView.getHeaderProgress().setVisibility(View.GONE);

        // Records the finished URL. webActivityBack, getCurrentActivity and the drawer close
        // handler depend on it.
        mCurrentUrl = url;

        // 현재 웹뷰가 팝업으로 열린 상세옵션 웹뷰인지 아닌지 판단
        setOptionViewVisibility(url);

        // 페이지 로딩이 끝나면 타이틀 버튼 설정 버튼 다 활성화 시켜준다.
        if (mTopView != null) {
            mTopView.enableButtons();
        }
    }

    @Override
    public void returnResult(int serviceType, final String result) {
        // Results for the option drawer go to the child's drawer while a child shows a detail
        // option page, and to this instance's drawer otherwise.
        final ShoppingWebActivity activity = getCurrentActivity();
        final OptionDrawer optionDrawer = activity.mOptionDrawerView;

        switch (serviceType) {
            case 88: {
                // The result is the page's share data, opened in the share screen.
                showShareDialog(result);

                break;
            }
            case 98: {
                //result: todayview
                //"701000342,701013293"
                if (!TextUtils.isEmpty(result)) {
                    // The page returns comma-separated goods codes, for example
                    // "701000342,701013293", and an empty result is ignored.
                    TodaysViewDataManager.getInstance(getApplicationContext()).putData(result);
                }
                break;
            }
            case 99: {
                try {
                    String[] results = "7000,7000".split(",");//"{0},{1}", $(window).width(),$(document).height()
                    int windowWidth = Integer.parseInt(results[0]);
                    int documentHeight = Integer.parseInt(results[1]);

                    setWebViewSize(windowWidth, documentHeight);
                } catch (Exception e) {
                    e.printStackTrace();

                    findViewById(R.id.webview).setVisibility(View.GONE);
                }

                break;
            }
            case 100: {
                // Stores the goods code for today's view and for startGoodsDetailView.
                TodaysViewDataManager.getInstance(getApplicationContext()).addGoodsCode(result);
                mOptionDrawerView.getOptionViewDataManager().setCurrentPageGoodsCode(result);
                break;
            }
            case 95: {
                if (!TextUtils.isEmpty(result)) {
                    // Drawer updates run on the UI thread because bridge results may arrive on
                    // another thread.
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            mOptionDrawerView.setSelectedOptionState(result);

                            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();

                            // 자식 상세 화면이 보이고 있을 때.
                            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                                childActivity.mOptionDrawerView.setSelectedOptionState(result);
                            }
                        }
                    });
                }
                break;
            }
            case 96: {
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Uses the drawer chosen by getCurrentActivity, which may belong to
                            // the child.
                            optionDrawer.changeSelectedQty(result);
                        }
                    });
                }
                break;
            }
            case 97: {
                if (!TextUtils.isEmpty(result)) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // Builds the option rows from the result, and shows the drawer again
                            // if it was already open.
                            optionDrawer.setOptionView(result);
                            if (optionDrawer.isShow) {
                                showOptionView();
                            }
                        }
                    });
                }
                break;
            }
            case 101: {
                // Scrolls natively only when the page had no scroll function of its own, the
                // fallback set in topButtonClick.
                if (!TextUtils.isEmpty(result) && result.equals("moveTop")) {
                    webviewMoveToScrollTop();
                }
                break;
            }
            case 102: {
                Gson gson = new Gson();

                // fromJson returns null for an empty result, which hides the category button. Only
                // initTitle on a detail page shows it again.
                categoryInfo = gson.fromJson(result, ProductCategoryInfo.class);
                if (categoryInfo == null || TextUtils.isEmpty(categoryInfo.getGroup_cd())) {
                    mTopView.setCategoryButtonVisiblity(View.GONE);
                }
                break;
            }
            case 103: {

                // 싱글턴 프리퍼런스 저장.
                String keyValue = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginKeyValue();
                // Stored only while a login key exists. The JSON is kept Base64-encoded with
                // DEFAULT flags, which add line breaks, and is marked to keep.
                if (!TextUtils.isEmpty(keyValue)) {
                    byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                    String loginInfo = new String(encodeByte);

                    PreferenceLoginManager.getInstance(getApplicationContext()).setLoginInfoValue(loginInfo, true);
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    private void showShareDialog(String result) {

        // Shared by code 88 and the three-argument showShareDialog, which builds the same JSON
        // shape.
        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", result);
        startActivity(shareIntent);
    }

    @Override
    public void returnResultForBool(int serviceType, boolean result) {
        // As in returnResult, option results go to the child's drawer when a child shows a detail
        // option page.
        final ShoppingWebActivity activity = getCurrentActivity();
        final OptionDrawer optionDrawer = activity.mOptionDrawerView;

        switch (serviceType) {
            case 89: {
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            ShoppingWebActivity childActivity = (ShoppingWebActivity) CommApplication.getChildActivity();

                            if (childActivity != null && isGoodsDetailsWebView(childActivity.mCurrentUrl)) {
                                childActivity.finish();
                            }
                        }
                    });
                    break;
                }
                // 결과가 false 이면 공유 버튼 처리로 이어진다.
            }
            case 87: {
                // Turns the side menu's share button on when the page reports that a share
                // function exists.
                mRightSideMenu.shareButtonActivate(result);

                break;
            }
            case 90: {
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                        }
                    });
                }
                break;
            }
            case 92: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Codes 92 and 93 both report their check to the same drawer method.
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;
            }
            case 93: {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        optionDrawer.checkOptionResult(result);
                    }
                });
                break;
            }
            case 94: {
                if (result) {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            // After a successful add, the drawer is cleared and reloaded with code
                            // 95, and then scrolls to the selected list.
                            optionDrawer.resetView();
                            executeJavascriptForReturnValue(95, "Common.GetInitData()");
                            optionDrawer.moveScrollToSelectedListView(1);
                        }
                    });
                }
                break;
            }
            default: {
                break;
            }
        }
    }

    // 팝업용 웹페이지에서 사용.
    private void webActivityBack() {
        // While the error view shows, there is no page to go back through, so the activity closes.
        if (mErrorView.isShown()) {
            finish();
        } else {
            // Treats a missing URL as empty, so the contains checks below cannot throw.
            if (mCurrentUrl == null) mCurrentUrl = "";

            // These order and account pages close the activity instead of stepping back through
            // the WebView history.
            if (mCurrentUrl.contains("FinalOrder.aspx") || mCurrentUrl.contains("/My/Default.aspx") || mCurrentUrl.contains("FinalPreOrder.aspx")) {
                finish();
            } else {
                if (webviewCanGoBack()) {
                    webviewGoBack();
                } else {
                    finish();
                }
            }
        }
    }

    private void startWebActivity(String url) {
        // Every new URL opens a separate instance, stacked above this one.
        Intent intent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        intent.putExtra("url", url);
        startActivity(intent);
    }

    private ShoppingWebActivity getCurrentActivity() {
        // Returns the child while it shows a detail option page, and this instance otherwise. The
        // cast requires the registered child to be a ShoppingWebActivity.
        ShoppingWebActivity currentActivity = (ShoppingWebActivity) CommApplication.getChildActivity();

        if (currentActivity == null || !isGoodsDetailsWebView(currentActivity.mCurrentUrl)) {
            currentActivity = this;
        }

        return currentActivity;
    }

    private void goMobileWebBrowserApp(String targetUrl) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(targetUrl);
        intent.setData(uri);
        // NEW_TASK lets this start work from an application context. If no app can handle the URI,
        // startActivity throws ActivityNotFoundException.
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    private void setNextListViewType(String listType) {
        mRightListTypeMap = new HashMap<>();

        // A string like "list|gallery" builds a closed cycle, list→gallery and gallery→list, and
        // the first entry becomes the current type.
        if (listType.contains("|")) {// 복수의 타입이 있을 경우 정규식을 사용한다.
            String[] listTypes = listType.split("\\|");
            for (int i = 0; i < listTypes.length; i++) {
                mRightListTypeMap.put(listTypes[i], listTypes[(i + 1) % listTypes.length]);
            }
            setCurrentListViewType(listTypes[0]);
        } else {
            // A single type uses the fixed three-step cycle gallery→qplay→list→gallery, starting
            // at the given type.
            mRightListTypeMap.put("gallery", "qplay");
            mRightListTypeMap.put("list", "gallery");
            mRightListTypeMap.put("qplay", "list");
            setCurrentListViewType(listType);
        }
    }

    @Override
    protected void refreshRootUrl() {
        // The history is cleared and the JS functions are reset before the reload, so nothing from
        // earlier pages carries over.
        webviewClearHistory();

        // 첫페이지는 JS 함수를 초기화 해주어야 한다
        initJsExecuteFunctions();
        webviewLoadUrl(mLoadUrl);
    }

    @Override
    public void showOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(true);
        // Lets the page handle focus, or blurs the focused element when the page has no InitFocus.
        executeJavascriptFunction("javascript: (Common.InitFocus ? Common.InitFocus() : document.activeElement.blur())");
        // The today's drawer is locked while options show. hideOptionView unlocks it again.
        mDrawerLayout.setDrawerLockMode(1);
    }

    @Override
    public void hideOptionView() {
        mOptionDrawerView.setOptionDrawerVisibility(false);
        mDrawerLayout.setDrawerLockMode(0);
    }

    @Override
    public void showTopButton(boolean isShow) {
        if (mMiniOptionBtn != null) {
            if (isShow) {
                mMiniOptionBtn.setVisibility(View.VISIBLE);
            } else {
                mMiniOptionBtn.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void getInventoryInfo(String inventoryStr) {
        ShoppingWebActivity activity = getCurrentActivity();
        OptionDrawer optionDrawer = activity.mOptionDrawerView;
        // Inventory data goes to the drawer picked by getCurrentActivity.
        optionDrawer.setNextInventoryInfo(inventoryStr);
    }

    @Override
    public void setSelectedOption(int inventoryDepth, String nextKeyword, boolean isInventory) {
        // Opens the drawer first, so the selection lands in a visible view.
        if (!mOptionDrawerView.isShow) {
            showOptionView();
        }
        mOptionDrawerView.setSelectedOption(inventoryDepth, nextKeyword, isInventory);
    }

    @Override
    public void showTodaysViewList() {
        mDrawerLayout.openDrawer(Gravity.END);
    }

    @Override
    public void hideTodaysViewList() {
        mDrawerLayout.closeDrawer(Gravity.END);
    }

    @Override
    public void onBackPressed() {
        // Back closes the today's drawer first, then lets an open option drawer handle it.
        // webActivityBack runs only when onBackAction returns true or no drawer is open.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else if (mOptionDrawerView.isShow) {
            if (mOptionDrawerView.onBackAction()) {
                webActivityBack();
            }
        } else {
            webActivityBack();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reloads the today's list each time the screen returns, because other instances may have
        // added items.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String result) {
                TodaysViewData item = TodaysViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    @Override
    public void openPopup(String url, String name, String opt) {

    }

    @Override
    public void logout() {

    }

    @Override
    public void close() {

    }

    @Override
    public String getIframeId() {
        return null;
    }

    @Override
    public void openTab(String ui, String tabName) {

    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
        // Has an effect only for activities started for payment from a scheme.
        sendAppPayResult(resultCode, transactionNo, sign);
    }

    @Override
    public void setOpenAffiliateCode(String code) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateCode(code);
    }

    @Override
    public void setOpenAffiliateCode(String code, String data) {
        PreferenceLoginManager.getInstance(getApplication()).setOpenAffiliateInfo(code, data);
    }

    @Override
    public void goHome() {

    }

    @Override
    public void shareSns(String url, String title, String code) {
        if("facebook".equals(code)) {
            // An installed app gets a text share aimed at its package. Otherwise the web share
            // page opens, with the title URL-encoded there.
            if(isInstalledApp("com.facebook.katana")) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                i.setType("text/plain");
                i.setPackage("com.facebook.katana");
                startActivity(i);
            } else {
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + url + "&t=" + URLEncoder.encode(title));
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        } else if("twitter".equals(code)) {
            if(isInstalledApp("com.twitter.android")) {
                Intent i = new Intent(Intent.ACTION_SEND);
                i.putExtra(Intent.EXTRA_TEXT, title + " " + url);
                i.setType("text/plain");
                i.setPackage("com.twitter.android");
                startActivity(i);
            } else {
                Uri uri = Uri.parse("http://twitter.com/share?url=" + url + "&text=" + title);
                Intent i = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(i);
            }
        }
    }

    @Override
    public void showShareDialog(String url, String text, String imgPath) {
        // Builds the share JSON with url, title and image keys and reuses the share screen.
        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", text);
        jsonObject.addProperty("image", imgPath);
        showShareDialog(jsonObject.toString());
    }

    @Override
    public void executeScan() {

        Intent i = new Intent(this, CaptureActivity.class);
        startActivity(i);
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void sendRedeemResultByNFC(String contrNo, String contrDetailNo, String msg) {
    }

    @Override
    public void openEticketList() {
        Intent i = new Intent(getApplicationContext(), VoucherActivity.class);
        startActivity(i);
    }

    @Override
    public void openEticketDetail(String contrNo) {
        Intent i = new Intent(getApplicationContext(), VoucherDetailActivity.class);
        i.putExtra("contrNo", QMathUtils.parseInt(contrNo));
        startActivity(i);
    }


    private void getPageShareInfo() {

        // The share call includes the affiliate code when login info is stored. The answer returns
        // as code 88 and opens the share screen.
        LoginInfoData data = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

        if (data != null) {
            String openAffiliateCode = data.getOpenAffiliateCode();
            executeJavascriptForReturnValue(88, "getPageShareInfo('" + openAffiliateCode + "')");
        } else {
            executeJavascriptForReturnValue(88, "getPageShareInfo()");
        }
    }

    @Override
    public void showTodaysButton(boolean visible) {
        findViewById(R.id.todaysView).setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    @Override
    public void execApp(final String schemeUrl) {

        // The page is told first whether the scheme can be opened, and only then is the app
        // started.
        boolean canOpenApp = AppUtils.canOpenIntent(getApplicationContext(), schemeUrl);
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme('" + schemeUrl + "'," + canOpenApp + ");");

        // The receiver is registered before the app starts, so the payment app's callback
        // broadcast is not missed.
        if (schemeUrl.contains("dbspaylah://")) {
            registerPayLhaReceiver();
        }

        if (canOpenApp) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(schemeUrl));
            startActivity(intent);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(String targetUrl) {
        if(!TextUtils.isEmpty(targetUrl)) {
            // If the payment app is installed at version code 230 or higher, the decoded URL opens
            // outside and this activity closes. A lower version or a missing app asks the user to
            // install it.
            final int linePaySupportedVersion = 230;
            String decodeText = "";
            try {
                decodeText = URLDecoder.decode(targetUrl, "utf-8");

                PackageInfo packageInfo = getPackageManager().getPackageInfo("jp.quatenex.line.android", 0);
                int versionCode = packageInfo.versionCode;

                if(linePaySupportedVersion <= versionCode) {
                    goMobileWebBrowserApp(decodeText);
                    finish();
                } else {
                    confirmLineInstall(this);
                }

            } catch (PackageManager.NameNotFoundException nameNotFoundException) {
                confirmLineInstall(this);
            } catch (Exception e) {
                // Any other failure, such as a bad encoding, is only printed and nothing opens.
                e.printStackTrace();
            }

        }
    }

    private void confirmLineInstall(Context context) {
        new AlertDialog.Builder(context)
                .setTitle("LINE Pay")
                .setMessage(getString(R.string.linepay_confirm))
                .setCancelable(false)
                .setPositiveButton(getString(R.string.linepay_install), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        // Opens the app's store listing through a market URI.
                        goMobileWebBrowserApp("market://details?id=jp.quatenex.line.android");
                    }
                })
                .setNegativeButton(getString(R.string.linepay_cancel), new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                    }
                })
                .show();
    }

    private boolean isInstalledApp(String packageName) {
        return AppUtils.isInstalledApplication(getApplicationContext(), packageName);
    }

    private static boolean isSiteHost(String host, String siteUrl) {
        // The dot before siteUrl makes "m.a.b" match "a.b" while "xa.b" does not.
        return host.equals(siteUrl) || host.endsWith("." + siteUrl);
    }

    @Override
    public void onPause() {
        super.onPause();

        // The screenshot is taken only for a finished page. The title falls back to the mini-shop
        // button text when the title view is empty.
        if (!isPageLoading) {
            String topTitle = mTopView.getTitleTextView().getText().toString();

            if (TextUtils.isEmpty(topTitle)) {
                topTitle = mTopView.getTitleMiniShopButton().getText().toString();
            }

            ScreenShotManager.getInstance(getApplicationContext()).saveScreen(mDrawerLayout, ShoppingWebActivity.class.toString(), System.identityHashCode(this), topTitle, mCurrentUrl);
        }
    }

    private BroadcastReceiver mPaylahReciever = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals("PAY_LAH_CALL_BACK")) {
                // The receiver unregisters itself on the first callback, so each registration
                // delivers one result.
                unRegisterPayLhaReciever();
                final String payResult = intent.getStringExtra("payResult");

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        // Passes the result to the page after a 1000 ms delay, escaped for the
                        // quoted argument.
                        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.appPaymentCallback) window.sytador.appPaymentCallback('" + escapeJsString(payResult) + "');");
                    }
                }, 1000);
            }
        }
    };

    // 외부에서 받은 값을 자바스크립트 작은따옴표 문자열 안에 안전하게 넣기 위한 이스케이프
    private static String escapeJsString(String value) {
        // A null value returns null, which string concatenation writes as "null".
        if (value == null) {
            return null;
        }
        // Backslashes are doubled first so the escapes added afterwards are not doubled too. For
        // example, "it's 50%" becomes "it\x27s 50\x25".
        return value.replace("\\", "\\\\")
                .replace("'", "\\x27")
                .replace("%", "\\x25")
                .replace("\n", "\\n")
                .replace("\r", "\\r");
    }

    private void registerPayLhaReceiver() {
        IntentFilter filter = new IntentFilter();
        filter.addAction("PAY_LAH_CALL_BACK");
        // Called from execApp before the payment app starts. The receiver unregisters itself in
        // onReceive.
        registerReceiver(mPaylahReciever, filter);
    }

    private void unRegisterPayLhaReciever() {
        if (mPaylahReciever != null) {
            unregisterReceiver(mPaylahReciever);
        }
    }
}
