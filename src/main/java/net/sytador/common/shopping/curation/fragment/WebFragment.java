/*
 * Shows one web page in a retained WebView fragment and answers the page's calls to the
 * ContentsControllable methods, many of which have empty bodies here. onCreate builds mLoadUrl
 * once from the launch argument: it resolves the URL, strips the '#' part, adds tracking
 * parameters and appends __initpage=Y. onCreateView then wires the swipe refresh, the error view,
 * the chrome client and location, and loads that URL. Navigation away from the start URL's path
 * opens ShoppingWebActivity, unless the start URL contains DynamicAD/. Script errors are counted
 * in static counters on CommApplication; at three the cache is cleared and the page reloaded, and
 * onDestroy resets the counters after a page that added nothing to them.
 */
package net.sytador.common.shopping.curation.fragment;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.location.Location;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.ConsoleMessage;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.google.gson.JsonObject;

import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.PopupWebViewActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.main.ObservableWebView;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.CommShareDialogHelper;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.views.DeveloperUrlCopyDialog;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.location.QLocationManager;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;
import net.sytador.qlibrary.web.QooWebBaseFragment;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

/**
 * Registered as the location listener in initLocation, but both listener callbacks are empty;
 * getLocation reads the manager directly instead.
 */
public class WebFragment extends QooWebBaseFragment implements QLocationManager.OnLocationManagerEventListener, ContentsControllable {

    /**
     * Key for the URL in the launch arguments and in the intents to ShoppingWebActivity and
     * PopupWebViewActivity.
     */
    private final static String URL_KEY = "url";

    /**
     * Spinner turned on by onPageStartedForUi and off by onPageFinishedForUi, onReceivedError and
     * navigation handling.
     */
    private SwipeLayoutView mRefreshView;
    /**
     * Shown by onReceivedError over a blank page; its retry button reloads mLoadUrl and hides it
     * again.
     */
    private NetworkErrorView mErrorView;

    private QLocationManager mLocationManager;

    /**
     * Start URL after resolving, tracking parameters and the init marker. It is also the base for
     * relative links in getAvailableUrl, the path compared in shouldOverrideUrlLoadingForUi, and
     * the URL shown by the developer button.
     */
    private String mLoadUrl;
    /**
     * Last URL passed to onPageFinishedForUi, null until then; it supplies the scheme in
     * addProtocol and the reload target after script errors.
     */
    private String mCurrentUrl;

    /**
     * Only read in onCreate: while false, mLoadUrl is rebuilt there from the arguments.
     */
    private boolean changeLoadUrl = false;
    /**
     * Set by the first finished page and never cleared; onDestroy only touches the shared error
     * counters once this is true.
     */
    private boolean isPageLoadFinished = false;
    /**
     * Set when onJavascriptError counts an error on the cookie domain, so onDestroy leaves
     * sJavascriptErrorCount running for the next page.
     */
    private boolean calledJavascriptError = false;
    /**
     * Last console message flagged by WebErrorReport, sent along with the HTML in getHtml; while
     * non-empty, onDestroy keeps sScriptUncaughtErrorCount.
     */
    private String uncaughtScriptError;
    private WebView webview;
    /**
     * Developer-only button wired in showUrlButton.
     */
    private Button mWebViewUrlButton;
    /**
     * Login state as last seen by this fragment; onResume compares it with the stored state to
     * decide whether the page must refresh.
     */
    private boolean isLogin;

    /**
     * Puts the raw URL into the arguments. onCreate calls getString on getArguments() directly, so
     * a WebFragment built without these arguments throws a NullPointerException there.
     */
    public static WebFragment create(String url) {
        WebFragment fragment = new WebFragment();
        Bundle args = new Bundle();
        args.putString(URL_KEY, url);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Retained across configuration changes: onCreate does not run again and the fields carry
        // over, but onCreateView still runs and loads mLoadUrl again in the new WebView.
        setRetainInstance(true);

        if (!changeLoadUrl) {
            mLoadUrl = getArguments().getString(URL_KEY);
            // mLoadUrl holds this same raw string at this point. A relative name with no host
            // therefore takes the branch that prefixes the site URL plus "/gmkt.inc/", not a page
            // directory. A null result (any exception inside) makes the next steps throw.
            mLoadUrl = getAvailableUrl(mLoadUrl);
            // Runs before the marker is added, so the '#' part is cut first and the tracking
            // parameters go into the query, not after a fragment.
            addTrackingParamsUrl();

            mLoadUrl += (mLoadUrl.contains("?") ? "&" : "?") + "__initpage=Y";
            // Snapshot for the comparison in onResume.
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
        }
    }

    /**
     * Creates, initializes and connects a new location manager with this fragment as listener.
     * getLocation dereferences mLocationManager, so it relies on onCreateView having run;
     * onDestroy disconnects the manager.
     */
    private void initLocation() {
        mLocationManager = QLocationManager.newInstance(getActivity());
        mLocationManager.init();
        mLocationManager.setOnSearchAddressEventListener(this);
        mLocationManager.connect();
    }

    private void addTrackingParamsUrl() {
        if (mLoadUrl.contains("#")) {
            mLoadUrl.substring(mLoadUrl.indexOf("#"));
            mLoadUrl = mLoadUrl.substring(0, mLoadUrl.indexOf("#"));
        }

        try {
            String url = mLoadUrl;
            UriHelper uriHelper = new UriHelper(url);
            UriChecker uriChecker = new UriChecker(url);

            // The stored string is comma-joined: element 0 is the referer page number, element 1
            // (optional) its value. "12,abc" gives both and "12" only the first. An empty string
            // splits to one empty element, so index 0 exists and both checks skip it.
            String[] trackingDatas = PreferenceManager.getInstance(CommApplication.sAppContext).getTrackingData().split(",");
            if (!TextUtils.isEmpty(trackingDatas[0])) {
                uriHelper.addParameter("referer_page_no", trackingDatas[0], true);
            }

            if (trackingDatas.length > 1 && !TextUtils.isEmpty(trackingDatas[1])) {
                uriHelper.addParameter("referer_page_value", trackingDatas[1], true);
            }

            // Item pages that match the configured item pattern also get the same two values as
            // flowpath_ parameters.
            if (uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getItemPagePattern())) {
                if (!TextUtils.isEmpty(trackingDatas[0])) {
                    uriHelper.addParameter("flowpath_page_no", trackingDatas[0], true);
                }
                if (trackingDatas.length > 1 && !TextUtils.isEmpty(trackingDatas[1])) {
                    uriHelper.addParameter("flowpath_page_value", trackingDatas[1], true);
                }
            }

            // mLoadUrl is written back only when every step above succeeded.
            mLoadUrl = uriHelper.getUri().toString();
        } catch (Exception e) {
            // On any failure, a null tracking string included, mLoadUrl keeps only the '#' cut and
            // gets no tracking parameters.
            e.printStackTrace();
        }
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        ViewGroup rootView = (ViewGroup) inflater.inflate(R.layout.fragment_layout_web, container, false);
        mRefreshView = (SwipeLayoutView) rootView.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // A pull reloads the page and forces the spinner off after 500 ms, whatever the load
        // progress; onPageStartedForUi may have turned it on in between.
        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                webviewReload();
                mRefreshView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });

        mErrorView = (NetworkErrorView) rootView.findViewById(R.id.errorView);
        // Retry reloads the start URL, not mCurrentUrl, so a failure after navigating inside this
        // view goes back to the first page.
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                webviewLoadUrl(mLoadUrl);
                mErrorView.setVisibility(View.GONE);
            }
        });

        // The layout's scroll_view is an ObservableWebView, cast here but kept in a plain WebView
        // field.
        webview = (ObservableWebView) rootView.findViewById(R.id.scroll_view);
        // Pages are always fetched from the network, never from the WebView cache.
        webview.getSettings().setCacheMode(WebSettings.LOAD_NO_CACHE);

        mWebViewUrlButton = (Button) rootView.findViewById(R.id.show_url_mode_button);
        // Order matters: initWebSettings starts the load of mLoadUrl, initLocation creates the
        // manager that getLocation needs, and showUrlButton uses the button looked up above.
        initWebSettings(webview);
        initLocation();
        showUrlButton();

        return rootView;
    }

    /**
     * Configures the view through the base class with the header data, debug flag, chrome client
     * and user agent, then starts the first load. Each new view repeats this.
     */
    private void initWebSettings(WebView view) {
        // A new view starts without a flagged console message, so onDestroy can reset the uncaught
        // counter if this page flags none.
        uncaughtScriptError = "";
        // Header values are taken now, so the Referrer and location reflect the moment the view is
        // built.
        setWebView(view, getWebHeaderInfoData(getActivity()), CommApplication.sApplicationInfo);
        setWebViewDebugingEnabled(PreferenceManager.getInstance(getActivity()).isWebViewDebugginEnabled());
        QooWebChromeClient chromeClient = new QooWebChromeClient(getActivity()) {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // Dialogs attach to the child activity registered in CommApplication when there is
                // one, otherwise to this fragment's activity.
                Activity context = getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }

                // The dialog can't be cancelled, so the page's alert() waits until OK calls
                // result.confirm(). Returning true tells the WebView this client shows the dialog.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).setCancelable(false).create().show();
                return true;
            }

            @Override
            public boolean onJsConfirm(WebView view, String url, String message, final JsResult result) {
                Activity context = getActivity();
                if (CommApplication.getChildActivity() != null) {
                    context = CommApplication.getChildActivity();
                }

                // OK resolves the page's confirm() with result.confirm() and Cancel with
                // result.cancel(). With back-press cancel off, one of the two always ends the
                // call.
                new AlertDialog.Builder(context)
                        .setMessage(message)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                })
                        .setNegativeButton(android.R.string.cancel,
                                new DialogInterface.OnClickListener() {
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.cancel();
                                    }
                                })
                        .setCancelable(false).create().show();
                return true;
            }

            // Counts a message only when WebErrorReport has script checks on and flags this
            // message. The static counter persists across fragments, so the third flagged message
            // overall triggers the HTML request.
            public boolean onConsoleMessage(ConsoleMessage consoleMessage) {
                if (WebErrorReport.checkScriptError(getActivity())) {
                    String consoleLog = consoleMessage.message();
                    if (WebErrorReport.checkConsoleMessage(consoleLog)) {
                        uncaughtScriptError = consoleLog;
                        if (++CommApplication.sScriptUncaughtErrorCount >= 3) {
                            // Passes the inner HTML of the page's html element to the page
                            // bridge's getHtml. getHtml in this class reports that HTML, reloads
                            // the page and resets the counter.
                            executeJavascriptFunction("javascript:window.sytador.getHtml(document.getElementsByTagName('html')[0].innerHTML);");
                        }
                    }
                }
                // The base client still gets every message, flagged or not.
                return super.onConsoleMessage(consoleMessage);
            }
        };

        setWebChromeClient(chromeClient);
        setCustomUserAgent(AppUtils.getCustomUserAgent(getActivity()));
        webviewLoadUrlWithClearHistory(mLoadUrl);
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    /**
     * Collects what the base class sends with each load: jaehu id, language, currency and extra
     * headers. The extra headers carry location, network state and last login gender, plus a
     * Referrer from RefererDataManager unless mLoadUrl is a login page.
     */
    protected QooWebLoadInfoData getWebHeaderInfoData(Context con) {
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
        data.setCurrency(CommApplication.sApplicationInfo.getCurrencyCode());

        Map<String, String> headerInfo = new HashMap<>();
        // The package named here gets no location header.
        if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }

        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());

        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        // With mLoadUrl still empty no Referrer is sent; the login check runs only on a set URL.
        if (!TextUtils.isEmpty(mLoadUrl)) {
            boolean isLoginPage = new UriChecker(mLoadUrl).isLoginWebView();
            if (!isLoginPage) {
                String referer = RefererDataManager.getInstance(getActivity()).getRefererData();
                headerInfo.put("Referrer", referer);
            }
        }

        data.setHeaderInfo(headerInfo);
        return data;
    }

    /**
     * Called when the WebView is about to navigate. It keeps a URL in this view only when it
     * contains the path UriHelper returns for mLoadUrl, compared case-insensitively.
     */
    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        QLog.i("WebFragment", "shouldOverrideUrlLoadingForUi : " + url);

        // Any navigation closes the keyboard and clears the spinner before the target is chosen.
        hideKeyboard();
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        UriHelper uriHelper = new UriHelper(mLoadUrl);
        String path = uriHelper.getPath();
        if (!url.toLowerCase().contains(path.toLowerCase())) {
            // When the start URL contains DynamicAD/, a foreign URL replaces the current page in
            // this view. For any other start URL, the load is stopped and the URL opens in a new
            // ShoppingWebActivity, so this page stays as it was.
            if (mLoadUrl.contains("DynamicAD/")) {
                view.stopLoading();
                view.loadUrl(url);
            } else {
                view.stopLoading();
                startWebActivity(url);
            }
        }
    }

    /**
     * Each page start shows the spinner and hides the keyboard.
     */
    @Override
    protected void onPageStartedForUi(WebView view, String url, Bitmap favicon) {
        QLog.i("WebFragment", "onPageStartedForUi : " + url);

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(true);
        }
        hideKeyboard();
    }

    @Override
    public void changeCategory(int index) {

    }

    @Override
    public void reloadByCondition(String condition) {

    }

    @Override
    public void showKeyboard(EditText target, TextView.OnEditorActionListener listener) {
    }

    /**
     * Needs the fragment's view. Before onCreateView or after the view is gone, getView() is null
     * and nothing happens.
     */
    @Override
    public void hideKeyboard() {
        if (getView() != null) {
            InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getView().getWindowToken(), 0);
        }
    }

    @Override
    public void searchKeyword(String keyword) {

    }

    @Override
    public void decorationViewUpdate() {

    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean isRecommend, String id, String no) {

    }

    @Override
    public void scrollTop() {
        if (webview != null) {
            webview.scrollTo(0, 0);
        }
    }

    /**
     * Records the finished URL for addProtocol and the error reload paths, and marks that at least
     * one page finished.
     */
    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        QLog.i("WebFragment", "onPageFinishedForUi : " + url);

        mCurrentUrl = url;

        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }
        if (!isPageLoadFinished) {
            isPageLoadFinished = true;
        }
    }

    @Override
    public void saveLoginKeyValue(String keyValue) {

    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep) {

    }

    @Override
    public void saveLoginKeyValue(String keyValue, boolean isKeep, final String loginInfoJson) {

    }

    @Override
    public void closeAndAction(String loadURL) {

    }

    /**
     * Clears the stored contents version in ContentsManager.
     */
    @Override
    public void clearContents() {
        ContentsManager.getInstance().clearContentsVersion();
    }

    @Override
    public void goPlayStoreDetail(String appPackageName) {
        String appLink = String.format("market://details?id=%s", appPackageName);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    @Override
    public void goPlayStoreSearch(String searchKeyword) {
        // The keyword becomes the q value of a market search URI.
        String appLink = String.format("market://search?q=%s", searchKeyword);
        Intent intent = new Intent(Intent.ACTION_VIEW);
        intent.setData(Uri.parse(appLink));
        startActivity(intent);
    }

    /**
     * This and closeEventPopupHour both pass the hour count to the same preference setter.
     */
    @Override
    public void setDoNotShowAgainEventPopupHour(int hour) {
        PreferenceManager.getInstance(getActivity()).setEventPopupDoNotShowAgainMills(hour);
    }

    @Override
    public void closeEventPopupHour(int hour) {
        PreferenceManager.getInstance(getActivity()).setEventPopupDoNotShowAgainMills(hour);
    }

    @Override
    public void clearSearchKeyword() {
        PreferenceManager.getInstance(getActivity()).clearSearchKeyword();
    }

    @Override
    public void autoCompleteSearchKeyword(boolean on) {

    }

    /**
     * Updating the snapshot here means onResume won't trigger a page refresh for a change the page
     * itself reported.
     */
    @Override
    public void setIsLogin(boolean isLogin) {
        this.isLogin = isLogin;
    }

    @Override
    public void facebookLogin() {

    }

    @Override
    public void googleLogin() {

    }

    @Override
    public void initCharityBadgeYN(String visibleYN) {

    }

    /**
     * Opens the URL as given, without getAvailableUrl, in a new ShoppingWebActivity.
     */
    @Override
    public void pushPage(String url) {
        startWebActivity(url);
    }

    @Override
    public void keepWebViewTimer() {

    }

    /**
     * True when the package named here is installed, checked through AppUtils.
     */
    @Override
    public boolean checkInstallQtalk() {
        return isInstalledApp("net.sytador.qpost");
    }

    @Override
    public void sendEQS(String id) {

    }

    @Override
    public void moveQStyleThemeSlot(String slotNo) {

    }

    @Override
    public void moveTab(int index, String loadURL) {

    }

    @Override
    public void syncTodaysViewGoodsList(String json) {

    }

    @Override
    public void showOptionView() {

    }

    @Override
    public void hideOptionView() {

    }

    @Override
    public void getInventoryInfo(String info) {

    }

    /**
     * Returns the JSON text AppUtils builds for the SIM number.
     */
    @Override
    public String getSimHpNo() {
        return AppUtils.getSimHpNoJson(getActivity());
    }

    @Override
    public void showTodaysViewList() {

    }

    @Override
    public void hideTodaysViewList() {

    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, String pickerType) {

    }

    @Override
    public void uploadReviewImage(String params, String callback, String id, int type, String pickerType) {

    }


    @Override
    public void uploadReviewImage(String params, String callback, String id) {

    }

    @Override
    public void initTitle(String title, float textSize, boolean isCenterAlign) {

    }

    @Override
    public void initTitle(String title) {

    }

    @Override
    public void initTitle(String title, boolean isCenterAlign) {

    }

    @Override
    public void showTitle(boolean show) {

    }

    @Override
    public void initLeftButton(String text, String executeFunction) {

    }

    @Override
    public void showLeftButton(boolean show) {

    }

    @Override
    public void initRightButton(String text, String executeFunction) {

    }

    @Override
    public void showRightButton(boolean show) {

    }

    @Override
    public void showTimeSaleButton(boolean show) {

    }

    @Override
    public void showTodayDealsButton(boolean show) {

    }

    @Override
    public void initLiveTalkType(String type) {

    }

    @Override
    public void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3) {

    }

    @Override
    public void uploadReviewImage() {

    }

    /**
     * Adds to the stored cart count, while resetCartCnt below replaces it.
     */
    @Override
    public void addCartCnt(int count) {
        PreferenceManager.getInstance(getActivity()).addCartCount(count);
    }

    @Override
    public void resetCartCnt(int count) {
        PreferenceManager.getInstance(getActivity()).setCurrentCartCount(count);
    }

    @Override
    public void setListViewChangeButton(String listType, String executeFunction) {

    }

    @Override
    public void showListViewChangeButton(boolean show) {

    }

    @Override
    public void setReviewListChangeButton(String listType, String executeFunction) {

    }

    @Override
    public void showReviewListChangeButton(boolean show) {

    }

    @Override
    public void showPremiumReviewImages(String thumbnailImages, String images) {

    }

    @Override
    public void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl) {

    }

    @Override
    public void showSelectAllButton(boolean selected, String executeFunction) {

    }

    /**
     * Does nothing for an empty message, and an empty link is passed on as null.
     */
    @Override
    public void shareLink(String msg, String link) {
        if (!TextUtils.isEmpty(msg)) {
            if (TextUtils.isEmpty(link)) {
                link = null;
            }
            // The two packages named here get the CN share dialog; every other package gets the
            // standard one.
            if (getActivity().getPackageName().equals("net.sytador.shopping.cn.nonepush") || getActivity().getPackageName().equals("com.m18.mobile.android")) {
                CommShareDialogHelper.showShoppingShareDialogForCN(getActivity(), msg, link);
            } else {
                CommShareDialogHelper.showShoppingShareDialog(getActivity(), msg, link);
            }
        }
    }

    @Override
    public void readyDocument() {

    }

    @Override
    public void syncTodaysView(String goods) {
        TodaysViewDataManager manager = TodaysViewDataManager.getInstance(getActivity());
        manager.putDataForWeb(goods);
    }

    @Override
    public void setSelectedOption(int level, String selKeyword, boolean isInventory) {

    }

    @Override
    public void setSelectedInventoryOption(String json) {

    }

    @Override
    public void showTopButton(boolean isShow) {

    }

    @Override
    public void syncMultiOption() {

    }

    @Override
    public void appPayResult(int resultCode, String transactionNo, String sign) {
    }

    @Override
    public void setOpenAffiliateCode(String code) {

    }

    @Override
    public void setOpenAffiliateCode(String code, String reviewerInfo) {

    }

    @Override
    public void goHome() {

    }

    @Override
    public void executeScan() {

    }

    /**
     * Only the two type strings checked below are handled; any other type does nothing. With the
     * matching app installed, text and URL go as one plain-text ACTION_SEND to that package;
     * otherwise the service's web share page opens through ACTION_VIEW.
     */
    @Override
    public void shareSns(String url, String text, String type) {

        if ("facebook".equals(type)) {
            if (isInstalledApp("com.facebook.katana")) {// 설치되어 있을 경우

                // EXTRA_TEXT is the text, a space, then the URL.
                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.facebook.katana");
                startActivity(targetIntent);

                // 설치되어 있지 않을 경우
            } else {
                Uri uri = Uri.parse("http://www.facebook.com/sharer/sharer.php?u=" + url + "&t=" + URLEncoder.encode(text));
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }
        } else if ("twitter".equals(type)) {
            if (isInstalledApp("com.twitter.android")) {// 설치되어 있을 경우

                Intent targetIntent = new Intent(Intent.ACTION_SEND);
                targetIntent.putExtra(Intent.EXTRA_TEXT, text + " " + url);
                targetIntent.setType("text/plain");
                targetIntent.setPackage("com.twitter.android");
                startActivity(targetIntent);

                // 설치되어 있지 않을 경우
            } else {
                Uri uri = Uri.parse("http://twitter.com/share?url=" + url + "&text=" + text);
                Intent shareIntent = new Intent(Intent.ACTION_VIEW, uri);
                startActivity(shareIntent);
            }
        }
    }

    /**
     * Packs the three values as JSON with keys url, title and image, then opens ShareActivity with
     * that JSON.
     */
    @Override
    public void showShareDialog(String url, String text, String imgPath) {

        JsonObject jsonObject = new JsonObject();
        jsonObject.addProperty("url", url);
        jsonObject.addProperty("title", text);
        jsonObject.addProperty("image", imgPath);

        showShareDialog(jsonObject.toString());
    }

    @Override
    public void loginWithQoo10App() {

    }

    @Override
    public void sendRedeemResultByNFC(String ticket, String returnCode, String msg) {

    }

    @Override
    public void excuteRedeemNFC() {

    }

    @Override
    public void openEticketList() {

    }

    @Override
    public void openEticketDetail(String contrNo) {

    }

    @Override
    public void showTodaysButton(boolean visible) {

    }

    /**
     * Tells the page whether the scheme can be opened before launching it, and launches only if it
     * can.
     */
    @Override
    public void execApp(String execScheme) {
        boolean result = AppUtils.canOpenIntent(getActivity(), execScheme);
        // The page's onOpenScheme is called only if the bridge defines it, with a literal from
        // toJsStringLiteral and true or false.
        executeJavascriptFunction("javascript: if(window.sytador && window.sytador.onOpenScheme) window.sytador.onOpenScheme(" + toJsStringLiteral(execScheme) + "," + result + ");");

        if (result) {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(execScheme));
            startActivity(intent);
        }
    }

    @Override
    public void sendproductionInfoToLinePay(String scheme) {

    }

    @Override
    public void initFellowingYN(String isFellowingYN) {

    }

    @Override
    public void copyClipboard(String text) {
        AppUtils.copyClipboard(getActivity(), text);
        Toast.makeText(getActivity(), R.string.clipboard_text_copy, Toast.LENGTH_LONG).show();
    }

    @Override
    public void addTodaysViewSpecial(String item) {

    }

    @Override
    public void sendPurchaseInfoToTune(String data) {
        if (!TextUtils.isEmpty(data)) {
            QLocationManager.newInstance(getActivity());
            QLocationManager.getLocationInfo(getActivity(), "");
        }
    }

    @Override
    public void setEnablePageScroll(String enable) {

    }

    @Override
    public void showSelectNationDialog() {

    }

    @Override
    public void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode) {

    }

    @Override
    public void showAppSetting() {

    }

    @Override
    public void signOut() {

    }

    @Override
    public void setIsAbleRefresh(boolean isAble) {

    }

    /**
     * Asks the manager to check location settings, then reads its current fix. With no fix yet,
     * the page gets nothing.
     */
    @Override
    public void getLocation() {
        mLocationManager.checkLocationSettings(true);
        Location location = mLocationManager.getLocation();
        if (location != null) {
            setAppLocation(String.valueOf(location.getLatitude()), String.valueOf(location.getLongitude()));
        }
    }

    @Override
    public void print(final String jsonData) {
    }

    @Override
    public void changeUserAgent(String goodsNo, String floorNo, String tableNo) {

    }

    @Override
    public void setAbleSwipeRefresh(boolean isAble) {

    }

    @Override
    public void onRegisterComplete(String cust_json_info) {

    }

    @Override
    public void onSignInComplete(String cust_json_info) {

    }

    @Override
    public void setCurrentAffiliatecode(final String affilite_code) {

    }

    private static String toJsStringLiteral(String value) {
        String text = String.valueOf(value);
        StringBuilder sb = new StringBuilder(text.length() + 2);
        sb.append('\'');
        for (int i = 0; i < text.length(); i++) {
            char c = text.charAt(i);
            // Surrogate pairs are escaped one char at a time, which still forms the same string in
            // JavaScript.
            if ((c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9')
                    || c == ':' || c == '/' || c == '.' || c == '?' || c == '=' || c == '&' || c == '-' || c == '_') {
                sb.append(c);
            } else {
                sb.append(String.format("\\u%04x", (int) c));
            }
        }
        sb.append('\'');
        return sb.toString();
    }

    /**
     * Calls the page's setAppLocation only if it exists. The values are quoted as they are, which
     * holds for the decimal strings getLocation passes.
     */
    private void setAppLocation(String lat, String lon) {
        executeJavascriptFunction("javascript:if(window.setAppLocation)setAppLocation('" + lat + "','" + lon + "');");
    }

    /**
     * Only function ID 88 is handled: its result string goes to ShareActivity. Other IDs are
     * ignored.
     */
    @Override
    public void returnResult(int functionID, String result) {
        switch (functionID) {
            case 88:
                showShareDialog(result);
                break;
        }
    }

    @Override
    public void returnResultForBool(int functionID, boolean result) {

    }

    /**
     * Empty paths are ignored. If the domain or login check throws, the path goes to
     * startWebBrowser, which runs the same check and opens it in an external app.
     */
    @Override
    public void startWebBrowserWithLogin(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                boolean hasCookieDomain = new UriChecker(path).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
                if (hasCookieDomain) {
                    String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (keyValue == null || keyValue.equals("")) {
                        goMobileWebBrowserApp(path);
                    } else {
                        // signed in: opened too; only the web screens sign the browser in
                        goMobileWebBrowserApp(path);
                    }
                } else {
                    goMobileWebBrowserApp(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                startWebBrowser(path);
            }
        }
    }

    @Override
    public void startWebBrowser(String path) {
        if (!TextUtils.isEmpty(path)) {
            try {
                boolean hasCookieDomain = new UriChecker(path).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
                if (hasCookieDomain) {
                    String keyValue = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
                    if (keyValue == null || keyValue.equals("")) {
                        goMobileWebBrowserApp(path);
                    } else {
                        // signed in: opened too; only the web screens sign the browser in
                        goMobileWebBrowserApp(path);
                    }
                } else {
                    goMobileWebBrowserApp(path);
                }
            } catch (Exception e) {
                e.printStackTrace();
                goMobileWebBrowserApp(path);
            }
        }
    }

    /**
     * NEW_TASK lets the store open in its own task.
     */
    @Override
    public void startMarketBrowser(String id) {
        String marketUrl = "market://details?id=" + id;
        Uri uri = Uri.parse(marketUrl);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * URLs on the host checked here replace the current page in this view. Other URLs are
     * resolved, opened in a popup or a full web activity, and the current load in this view is
     * stopped.
     */
    @Override
    public void openPopupWebView(String url, String name, String opt) {

        UriChecker uriChecker = new UriChecker(url);
        // A scheme-relative "//…" URL never counts as a match, even on that host; it takes the
        // resolve path, where addProtocol gives it a scheme.
        boolean isQqHostUrl = (!url.startsWith("//") && uriChecker.hasTargetHost("qq.com")) ? true : false;

        if (isQqHostUrl) {
            webviewStopLoading();
            webviewLoadUrl(url);
        } else {
            String availableUrl = getAvailableUrl(url);
            // The popup activity is chosen when opt contains app_header_type=popup or the original
            // URL's path matches the configured popup pattern.
            if ((!TextUtils.isEmpty(opt) && opt.contains("app_header_type=popup")) || uriChecker.hasTargetPatternPath(CommApplication.sApplicationInfo.getPopupPagePattern())) {
                Intent intent = new Intent(getActivity(), PopupWebViewActivity.class);
                intent.putExtra(URL_KEY, availableUrl);
                startActivity(intent);
            } else {
                startWebActivity(availableUrl);
            }
            // Stopped after the new activity is started, so the navigation that led here goes no
            // further in this view.
            webviewStopLoading();
        }
    }

    /**
     * Finishes the hosting activity, whatever its type.
     */
    @Override
    public void closePopupWebView() {
        getActivity().finish();
    }

    @Override
    public void openerControl(String functionScript, String openerFunctionScript) {

    }

    @Override
    public void openAllImageViews(String code) {

    }

    /**
     * Loads in this view when the page asks for the same target, otherwise opens a new
     * ShoppingWebActivity.
     */
    @Override
    public void goodsDetailWebUrl(String url, boolean isTargerSelf) {
        if (isTargerSelf) {
            webviewLoadUrl(url);
        } else {
            startWebActivity(url);
        }
    }

    @Override
    public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
    }

    /**
     * On a login page, writes the stored push registration key into the element with id
     * mobile_device_token through the page's $ function. Nothing happens when the key is empty.
     */
    @Override
    public void isLoginWebView(boolean isLoginWebView) {
        if (isLoginWebView) {
            String registration_id = PreferenceManager.getInstance(getActivity()).getPushMessageRegKey();
            if (!registration_id.equals("")) {
                String executeJs = String.format("javascript:$(\"#mobile_device_token\").val(\"%s\");", registration_id);
                executeJavascriptFunction(executeJs);
            }
        }
    }

    @Override
    public void pageFinishedLogOut(String url) {

    }
    @Override
    public void isStyleHomeDetailsWebView(boolean isStyleHome) {

    }

    /**
     * Handles a failed load: it stops the spinner, replaces the page with a blank one and shows
     * the error view, then reports the failure.
     */
    @Override
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        if (mRefreshView != null) {
            mRefreshView.setRefreshing(false);
        }

        if (mErrorView != null) {
            webviewLoadWhitePage();
            mErrorView.setVisibility(View.VISIBLE);
        }

        // A failure while reporting is only printed, so the error view stays up either way.
        try {
            Logger.getInstance()
                    .report(false, "WebErrorReporter", 6, "WebErrorReporter : " + description
                            , WebErrorReport.getDetailMsg(getActivity(), errorCode, description, failingUrl), false);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Makes a possibly partial URL absolute and returns it trimmed, unchanged when UriHelper finds
     * a protocol. Any exception, a null url included, makes it return null.
     */
    String getAvailableUrl(String url) {

        try {
            String s = url.trim();
            UriHelper uri = new UriHelper(s);

            if (TextUtils.isEmpty(uri.getProtocol())) {
                // "//h/p" takes the scheme of the last finished page.
                if (s.startsWith("//")) {
                    s = addProtocol(s);
                } else if (s.startsWith("/")) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    s = webServerUrl + s;
                } else if (!hasHost(s)) {
                    // Equal to mLoadUrl (the onCreate call) or with no mLoadUrl yet, the name goes
                    // under the site URL plus "/gmkt.inc/".
                    if (s.equals(mLoadUrl)) {
                        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                        s = webServerUrl + s;
                    } else if(TextUtils.isEmpty(mLoadUrl)) {
                        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/";
                        s = webServerUrl + s;
                    } else {
                        String mainUrl = mLoadUrl.substring(0, mLoadUrl.lastIndexOf("/") + 1);
                        s = mainUrl + s;
                    }
                } else {
                    s = "http://" + s;
                }
            }
            return s;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return null;
    }

    private String addProtocol(String url) {
        String protocol = "http:";
        if (!TextUtils.isEmpty(mCurrentUrl)) {
            Uri currentUri = Uri.parse(mCurrentUrl);
            if (!TextUtils.isEmpty(currentUri.getScheme())) {
                protocol = currentUri.getScheme() + ":";
            }
        }
        return protocol + url;
    }

    /**
     * Decides whether a protocol-less string looks like a host or full address rather than a
     * relative path.
     */
    private boolean hasHost(String url) {
        String regex = "([a-zA-Z0-9.]+)://([a-zA-Z0-9.\\-&/%=?:@#$(),.+;~\\_]+)|(([a-zA-Z0-9.]+?\\.(a[cdefgilmnoqrstuwz]|b[abdefghijmnorstvwyz]|c[acdfghiklmnoruvxyz]|d[ejkmnoz]|e[ceghrst]|f[ijkmnor]|g[abdefghilmnpqrstuwy]|h[kmnrtu]|i[delmnoqrst]|j[emop]|k[eghimnprwyz]|l[abcikrstuvy]|m[acdghklmnopqrstuvwxyz]|n[acefgilopruz]|om|p[aefghklmnrstwy]|qa|r[eouw]|s[abcdeghijklmnortuvyz]|t[cdfghjkmnoprtvwz]|u[augkmsyz]|v[aceginu]|w[fs]|y[etu]|z[amw]|aero|arpa|biz|com|coop|edu|info|int|gov|mil|museum|name|net|org|pro)(\\b|\\W(?<!&|=)(?!\\.\\s|\\.{3}).*?))(\\s|$))|([a-zA-Z0-9.]+)://|(\\+{1}|\\d)(\\d|\\-){6,}+";
        Pattern p = Pattern.compile(regex.toString());
        Matcher m = p.matcher(url);
        // matches() requires the whole string to fit one alternative, not just contain one. The
        // pattern is compiled again on every call.
        return m.matches();
    }

    private boolean isInstalledApp(String pkg){
        return AppUtils.isInstalledApplication(getActivity(), pkg);
    }

    /**
     * Opens ShareActivity in its normal type with the JSON text as the data extra.
     */
    private void showShareDialog(String result) {
        Intent shareIntent = new Intent(getActivity(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", result);
        startActivity(shareIntent);
    }

    /**
     * Hands the URL to whichever app handles ACTION_VIEW for it, in a new task. With no such app,
     * startActivity throws ActivityNotFoundException.
     */
    private void goMobileWebBrowserApp(String url) {
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        startActivity(intent);
    }

    /**
     * The URL goes as given; callers that need resolving call getAvailableUrl first.
     */
    private void startWebActivity(String url) {
        Intent intent = new Intent(getActivity(), ShoppingWebActivity.class);
        intent.putExtra(URL_KEY, url);
        startActivity(intent);
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    /**
     * Resumes the WebView paused in onPause, on API 11 and later only.
     */
    @Override
    public void onResume() {
        super.onResume();

        if (webview != null && Build.VERSION.SDK_INT >= 11) {
            webview.onResume();
        }

        // If the stored login state differs from the snapshot, for example after signing in
        // elsewhere, the snapshot is updated and the page's refreshPage is called if the page
        // defines one.
        if (isLogin != PreferenceLoginManager.getInstance(getActivity()).isLogin()) {
            isLogin = PreferenceLoginManager.getInstance(getActivity()).isLogin();
            executeJavascriptFunction("javascript:if(window.sytador && window.sytador.refreshPage) window.sytador.refreshPage();");
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        if (webview != null && Build.VERSION.SDK_INT >= 11) {
            webview.onPause();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
    }

    /**
     * Disconnects location, then ends the shared error streaks this fragment didn't add to.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (mLocationManager != null) {
            mLocationManager.disconnect();
        }
        // Only after a page finished loading: a page that counted no JavaScript error zeroes
        // sJavascriptErrorCount, and one with no flagged console message zeroes
        // sScriptUncaughtErrorCount, so a failing page keeps its count for the next fragment.
        if (isPageLoadFinished) {
            if (!calledJavascriptError) {
                CommApplication.sJavascriptErrorCount = 0;
            }
            if (TextUtils.isEmpty(uncaughtScriptError)) {
                CommApplication.sScriptUncaughtErrorCount = 0;
            }
        }
    }

    @Override
    public void onSearchAddressCompleted(QLocationManager.SearchAddressInfo info) {

    }

    @Override
    public void onSearchGeometryCompleted(QLocationManager.GeometryInfo info) {

    }

    /**
     * The button shows only when both developer mode and the show-URL setting are on. Its click
     * listener is set either way.
     */
    private void showUrlButton() {
        if (PreferenceManager.getInstance(getActivity()).isDeveloperMode() && PreferenceManager.getInstance(getActivity()).isShowWebViewUrl()) {
            mWebViewUrlButton.setVisibility(View.VISIBLE);
        } else {
            mWebViewUrlButton.setVisibility(View.GONE);
        }

        mWebViewUrlButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows the start URL, not mCurrentUrl.
                showUrlDialog(mLoadUrl);
            }
        });
    }

    /**
     * The dialog can run a script in the page and show what the page returns.
     */
    private void showUrlDialog(String url) {
        DeveloperUrlCopyDialog dialog = new DeveloperUrlCopyDialog(getActivity(), url) {
            @Override
            public void executeJavaStript(String func) {
                executeWebFunction(func, new ValueCallback<String>() {
                    @Override
                    public void onReceiveValue(final String value) {
                        // setCallBackValue is posted to the UI thread, whichever thread the
                        // callback arrives on.
                        getActivity().runOnUiThread(new Runnable() {
                            @Override
                            public void run() {
                                setCallBackValue(value);
                            }
                        });
                    }
                });

            }
        };
        dialog.show();
    }

    @Override
    public void isGoodsUrl(boolean isGoodsDetailsUrl) {

    }

    /**
     * Category codes and their CategoryMultiLang names go into SearchInfo in the same order, group
     * first. A code with no cached text gets "" as its name.
     */
    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode) {
        String[] categoryCodes = {groupCode, gdlcCode, gdmcCode, gdscCode};
        String[] categoryNames = {
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdmcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdscCode, "")
        };

        SearchInfo searches = new SearchInfo(categoryCodes, categoryNames);
        searches.setImageUrl(imageUrl);
        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        // This overload always sends this fixed imagePV value.
        intent.putExtra("imagePV", "2343");
        startActivity(intent);

    }

    /**
     * Same as the overload above, except imagePV comes from flowPathPageNo and is left out when
     * that is empty.
     */
    @Override
    public void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo) {
        String[] categoryCodes = {groupCode, gdlcCode, gdmcCode, gdscCode};
        String[] categoryNames = {
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", groupCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdlcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdmcCode, ""),
                ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", gdscCode, ""),
        };

        SearchInfo searches = new SearchInfo(categoryCodes, categoryNames);
        searches.setImageUrl(imageUrl);
        Intent intent = new Intent(getActivity(), ImageSearchResultActivity.class);
        intent.putExtra("searchHistory", searches);
        if(!TextUtils.isEmpty(flowPathPageNo)) {
            intent.putExtra("imagePV", flowPathPageNo);
        }
        startActivity(intent);
    }

    /**
     * Switches the app's currency to the code the page sent, with "" as the last argument.
     */
    @Override
    public void changeCurrency(String currencyCode) {
        PriceUtils.changeCurrencyInfo(getActivity(), CurrencyDataHelper.getInstance(), currencyCode, "");
    }

    /**
     * Counts an error only when mCurrentUrl is on the site cookie domain. An empty message or
     * another host does nothing.
     */
    @Override
    public void onJavascriptError(String msg) {
        if (!TextUtils.isEmpty(msg)) {
            // mCurrentUrl is null before the first page finishes, and UriChecker receives it as
            // is.
            boolean hasCookieDomain = new UriChecker(mCurrentUrl).hasTargetHost(CommApplication.sApplicationInfo.getSiteCookieDomain());
            if (hasCookieDomain) {
                calledJavascriptError = true;
                try {
                    Logger.getInstance()
                            .report(false, "JavascriptError", 6, "JavascriptError : " + msg
                                    , WebErrorReport.getDetailMsg(getActivity(), ++CommApplication.sJavascriptErrorCount, msg, mCurrentUrl), false);
                } catch (Exception e) {
                    e.printStackTrace();
                }
                // The count runs across pages because it is static: after errors 1 and 2, the
                // third clears the WebView cache, reloads mCurrentUrl and resets the count to 0.
                if (CommApplication.sJavascriptErrorCount >= 3) {
                    CommApplicationUtils.clearWebViewCache(webview);
                    webviewLoadUrl(mCurrentUrl);
                    CommApplication.sJavascriptErrorCount = 0;
                }
            }
        }
    }

    /**
     * Receives the HTML asked for in onConsoleMessage. It reports it as a file with the last
     * flagged message, clears the cache, reloads mCurrentUrl and zeroes the uncaught counter.
     * Empty HTML leaves the counter at three or more, so each further flagged message asks for the
     * HTML again.
     */
    @Override
    public void getHtml(String html) {
        if (!TextUtils.isEmpty(html)) {
            try {
                Logger.getInstance()
                        .reportFile(6, "JavascriptError",
                                WebErrorReport.getDetailMsg(getActivity(), 0, uncaughtScriptError, mCurrentUrl), html);
                CommApplicationUtils.clearWebViewCache(webview);
                webviewLoadUrl(mCurrentUrl);
                CommApplication.sScriptUncaughtErrorCount = 0;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Stores the page's gender only when signed out, or when the last login gender is neither M
     * nor F (case-insensitive), so a member's known gender stays.
     */
    @Override
    public void changeGender(String gender) {
        if (!TextUtils.isEmpty(gender)) {
            PreferenceLoginManager pfLogin = PreferenceLoginManager.getInstance(getActivity());
            String lastGender = pfLogin.getLastLoginGenderValue();
            if (!pfLogin.isLogin() || (!"M".equalsIgnoreCase(lastGender) &&
                    !"F".equalsIgnoreCase(lastGender))) {
                pfLogin.setGenderValue(gender);
            }
        }
    }

    /**
     * The host must be a ShoppingTalkActivity; with any other activity the cast throws
     * ClassCastException.
     */
    @Override
    public void showScrollTopButton(boolean isShow) {
        if(isShow) {
            ((ShoppingTalkActivity) getActivity()).showTopButton();
        } else {
            ((ShoppingTalkActivity) getActivity()).hideTopButton();
        }
    }

    @Override
    public void notifyLoginDataChanged() {

    }

    /**
     * Changes the adult value only when login info is stored, so a signed-out user is left as is.
     */
    @Override
    public void updateUserAdultInfo(String isAdult) {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        if (loginInfoData != null) {
            PreferenceLoginManager.getInstance(getContext()).setAdultValue(isAdult);
        }
    }

    /**
     * Like updateUserAdultInfo, writes the gender only when login info is stored. changeGender
     * writes it also when signed out.
     */
    @Override
    public void updateGenderInfoForMember(String gender) {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
        if (loginInfoData != null) {
            PreferenceLoginManager.getInstance(getContext()).setGenderValue(gender);
        }
    }
}
