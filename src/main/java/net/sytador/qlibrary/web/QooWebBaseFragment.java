/*
 * Shows the site's pages in a web view inside a fragment and turns what happens in them into calls
 * on abstract methods that a subclass supplies. setWebView builds a QooWebviewController around
 * the view and attaches a QooWebviewClient whose page events and findings go to the abstract
 * hooks. It also registers two script objects, WebBridge and ReturnBridge. Every other web view
 * method here works through that controller, so setWebView has to run before them. Script calls
 * reach the bridges off the main thread: two answer there directly, and the rest are reposted to
 * the main thread through one Handler. The shared state is the last finished address, used to
 * judge goods pages, and a one-shot flag that clears history after the next finished page.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import net.sytador.qlibrary.ContentsAppResource;
import net.sytador.qlibrary.utils.UriChecker;

/**
 * Base of the fragments that show a page of the site in a web view, the fragment counterpart of
 * {@link QooWebBaseActivity}.
 * <p>
 * {@link #setWebView(WebView, QooWebLoadInfoData, ContentsAppResource)} puts the view under a
 * {@link QooWebviewController} with a {@link QooWebviewClient} whose findings come to this
 * fragment (a popup address arrives in {@link #openPopupWebView(String, String, String)} with no
 * window name or features; a finished page is a goods page when the client finds it one or its
 * path matches the site's item page patterns), and adds the page bridge: the page calls the
 * fragment through the "sytador" object and hands script values back through the
 * "sytador_return" object. Bridge calls arrive on the main thread, except the ones that return a
 * value to the page.
 */
public abstract class QooWebBaseFragment extends Fragment {
    /** Name of the object the page calls the fragment through. */
    private static final String BRIDGE_NAME = "sytador";
    /** Name of the object the page hands script values back to. */
    private static final String RETURN_BRIDGE_NAME = "sytador_return";

    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /**
     * Created in setWebView. Every web view wrapper below except executeJavascriptFunction uses it
     * without a null check, so calling them before setWebView throws a NullPointerException.
     */
    private QooWebviewController mWebController;
    /**
     * Gives isItemPage its item page pattern. It stays null until setWebView runs, and while it is
     * null no address counts as an item page.
     */
    private ContentsAppResource mAppResource;
    /** The page that finished loading last. */
    private String mFinishedUrl;
    /** Set by {@link #webviewLoadUrlWithClearHistory(String)}: the history is cleared once that page is loaded. */
    private boolean mClearHistoryOnLoad = false;

    /**
     * Shows the site's pages in webView, loaded with loadInfo's language and headers;
     * appResource gives the site's page patterns.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfo, ContentsAppResource appResource) {
        // Stored before the client exists, so isItemPage already has the pattern source when the
        // first page finishes.
        mAppResource = appResource;
        // One controller per call. Calling setWebView again replaces the controller and installs a
        // fresh client and a fresh pair of bridges for the given view; the fields are overwritten,
        // not merged.
        mWebController = new QooWebviewController(webView);
        // Set before the client and before any load, so the first webviewLoadUrl already goes out
        // with this load info.
        mWebController.setWebLoadInfoData(loadInfo);

        // Anonymous client. Its three underscore hooks pass page events to the subclass, and only
        // the finish hook adds work of its own: it records the address and may clear the history
        // first.
        QooWebviewClient client = new QooWebviewClient(webView.getContext()) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                // Recorded before the subclass hook runs. Both onPageFinishedForUi and the
                // isGoodsDetailsUrl callback below read this as the last finished page, so moving
                // this line after them would make them see the previous page.
                mFinishedUrl = url;
                // One-shot flag. It is reset before clearHistory is called, so only the first page
                // to finish after webviewLoadUrlWithClearHistory trims the history, and every
                // later finish leaves it alone.
                if (mClearHistoryOnLoad) {
                    mClearHistoryOnLoad = false;
                    // Done after the page has finished rather than right after loadUrl, because
                    // WebView.clearHistory keeps only the current entry. Here the current entry is
                    // the new page, so only the pages before it are dropped.
                    view.clearHistory();
                }
                // Runs last, after the address is stored and any pending history clear is done, so
                // the subclass already sees the trimmed back stack.
                onPageFinishedForUi(view, url);
            }
        };
        // Listener for what the client works out about each page. Most callbacks go unchanged to
        // the fragment method of the same name. openPopupWebView gets blank name and options
        // filled in, and isGoodsDetailsUrl is widened with this class's own item page check and
        // renamed to isGoodsUrl.
        client.setOnWebClientListener(new QooWebClientListener() {
            @Override
            public void startWebBrowserWithLogin(String url) {
                QooWebBaseFragment.this.startWebBrowserWithLogin(url);
            }

            @Override
            public void openPopupWebView(String url) {
                // The client reports only an address, so the name and options arguments are passed
                // as empty strings. Popups opened by page script through the bridge's openPopup
                // carry the values the page gave instead.
                QooWebBaseFragment.this.openPopupWebView(url, "", "");
            }

            @Override
            public void closePopupWebView() {
                QooWebBaseFragment.this.closePopupWebView();
            }

            @Override
            public void openerControl(String functionScript, String openWebScript) {
                QooWebBaseFragment.this.openerControl(functionScript, openWebScript);
            }

            @Override
            public void openAllImageViews(String code) {
                QooWebBaseFragment.this.openAllImageViews(code);
            }

            @Override
            public void goodsDetailWebUrl(String url, boolean isTargetSelf) {
                QooWebBaseFragment.this.goodsDetailWebUrl(url, isTargetSelf);
            }

            @Override
            public void startWebBrowser(String url) {
                QooWebBaseFragment.this.startWebBrowser(url);
            }

            @Override
            public void startMarketBrowser(String id) {
                QooWebBaseFragment.this.startMarketBrowser(id);
            }

            @Override
            public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                // Error details are passed through exactly as the client reported them, including
                // the view that failed.
                QooWebBaseFragment.this.onReceivedError(view, errorCode, description, failingUrl);
            }

            @Override
            public void pageFinishedLogOut(String url) {
                QooWebBaseFragment.this.pageFinishedLogOut(url);
            }

            // Page-type flags from the client are forwarded as computed; isGoodsDetailsUrl below
            // is the only one this class reworks.
            @Override
            public void isGoodsDetailsWebView(boolean isGoodsDetailsWebView) {
                QooWebBaseFragment.this.isGoodsDetailsWebView(isGoodsDetailsWebView);
            }

            @Override
            public void isLoginWebView(boolean isLoginWebView) {
                QooWebBaseFragment.this.isLoginWebView(isLoginWebView);
            }

            @Override
            public void isGoodsDetailsUrl(boolean isGoodsDetailsUrl) {
                // A page counts as a goods page if the client says so or if the last finished
                // address matches the item pattern. For example, with the client reporting false
                // and mFinishedUrl still null, isItemPage returns false and isGoodsUrl(false) is
                // sent. With the client reporting false but the path matching the pattern,
                // isGoodsUrl(true) is sent.
                isGoodsUrl(isGoodsDetailsUrl || isItemPage(mFinishedUrl));
            }

            @Override
            public void isStyleHomeDetailsWebView(boolean isStyleHome) {
                QooWebBaseFragment.this.isStyleHomeDetailsWebView(isStyleHome);
            }
        });
        // Installed only after the listener is attached, so the client is complete before any page
        // event can reach it.
        mWebController.setWebViewClient(client);

        // Exposes WebBridge to page scripts as a global object. Only its public methods marked
        // @JavascriptInterface are reachable from the page, so a new bridge method without the
        // annotation would be invisible to scripts.
        mWebController.addJavascriptInterface(new WebBridge(), BRIDGE_NAME);
        // A separate object for script results, so values handed back by the page arrive under
        // their own name and stay apart from the command calls on the main bridge.
        mWebController.addJavascriptInterface(new ReturnBridge(), RETURN_BRIDGE_NAME);
    }

    /**
     * Returns true only when the address is non-empty, the app resource is set, and the address's
     * path matches the resource's item page pattern. A null or empty address, or a missing
     * resource, short-circuits before a UriChecker is built, so UriChecker is never given a null
     * address here.
     */
    private boolean isItemPage(String url) {
        return !TextUtils.isEmpty(url) && mAppResource != null
                && new UriChecker(url).hasTargetPatternPath(mAppResource.getItemPagePattern());
    }

    /** The page opens an address that the web client leaves to the page itself. */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    /**
     * Page start as the client reported it, passed on unchanged together with its favicon; this
     * class adds no work of its own at page start.
     */
    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    /**
     * Called only after mFinishedUrl is updated and any pending history clear has run.
     */
    protected abstract void onPageFinishedForUi(WebView view, String url);

    /**
     * A value handed back by a script the fragment ran.
     *
     * @param functionID the id the script was run with
     */
    public abstract void returnResult(int functionID, String result);

    /** Like {@link #returnResult(int, String)} for a true/false value. */
    public abstract void returnResultForBool(int functionID, boolean result);

    /* ------------------------- what the web client finds ------------------------- */

    /** A page asked for the outside browser with the user signed in. */
    public abstract void startWebBrowserWithLogin(String url);

    /** A page opens a new window. */
    public abstract void openPopupWebView(String url, String name, String opt);

    /** The page closes its own window. */
    public abstract void closePopupWebView();

    /** A script for the screen that opened this one. */
    public abstract void openerControl(String functionScript, String openerFunctionScript);

    /** The all-images page of the goods with this code. */
    public abstract void openAllImageViews(String code);

    /** A goods page; isTargetSelf tells to open it in the same view. */
    public abstract void goodsDetailWebUrl(String url, boolean isTargetSelf);

    /** An address for another app or the outside browser. */
    public abstract void startWebBrowser(String url);

    /** A "market://" address; id is the application id it names. */
    public abstract void startMarketBrowser(String id);

    /**
     * Forwarded from the client listener with the failing view, error code, description and
     * address just as they were received.
     */
    public abstract void onReceivedError(WebView view, int errorCode, String description, String failingUrl);

    /** Called with each finished page but the logout page itself. */
    public abstract void pageFinishedLogOut(String url);

    /** Whether the finished page is a goods detail page. */
    public abstract void isGoodsDetailsWebView(boolean isGoodsDetailsWebView);

    /** Whether the finished page is the login page. */
    public abstract void isLoginWebView(boolean isLoginWebView);

    /** Whether the finished page is a goods page. */
    public abstract void isGoodsUrl(boolean isGoodsUrl);

    /** Whether the finished page is the style home page. */
    public abstract void isStyleHomeDetailsWebView(boolean isStyleHome);

    /* ------------------------- web view ------------------------- */

    protected void setWebViewDebugingEnabled(boolean isEnabled) {
        // Goes straight to the controller and, like the other wrappers that follow, needs
        // setWebView to have run first.
        mWebController.setWebContentsDebuggingEnabled(isEnabled);
    }

    protected void setWebChromeClient(WebChromeClient chromeClient) {
        // Replaces whatever chrome client the controller currently holds, so page dialogs, titles
        // and progress events then go to chromeClient.
        mWebController.setWebChromeClient(chromeClient);
    }

    protected void setCustomUserAgent(String agent) {
        mWebController.setCustomUserAgent(agent);
    }

    protected void webviewLoadUrl(String url) {
        // Plain load that leaves the clear-history flag alone. A clear requested earlier and not
        // yet used still applies to whichever page finishes first.
        mWebController.loadUrl(url);
    }

    /**
     * Loads url as the first page: the pages before it are taken out of the history once it is
     * loaded.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        // The flag is set before loadUrl, so it is already true when the finish hook runs for this
        // load.
        mClearHistoryOnLoad = true;
        // After this page finishes, the back stack holds only it, so going back leaves the web
        // view instead of returning to earlier pages.
        mWebController.loadUrl(url);
    }

    protected void webviewReload() {
        mWebController.reload();
    }

    protected void webviewStopLoading() {
        mWebController.stopLoding();
    }

    protected void webviewLoadWhitePage() {
        mWebController.loadWhitePage();
    }

    /**
     * Runs a "javascript:" address in the page.
     */
    public void executeJavascriptFunction(String executeJs) {
        // The only wrapper with a guard. Before setWebView the script is dropped without any
        // error, where the others would throw.
        if (mWebController != null) {
            mWebController.executeJavascriptFunction(executeJs);
        }
    }

    /**
     * Runs a script in the page and hands its value to callback.
     */
    protected void executeWebFunction(String script, ValueCallback<String> callback) {
        // Calls the WebView directly instead of going through a controller wrapper.
        // evaluateJavascript hands the script's result to callback on the main thread as a
        // JSON-encoded string, and callback may be null when no result is wanted.
        mWebController.getWebView().evaluateJavascript(script, callback);
    }

    /**
     * Always posts, even when the caller is already on the main thread, so the runnable runs on a
     * later turn of the main loop and never inside the caller's stack.
     */
    private void runOnMainThread(Runnable runnable) {
        mMainHandler.post(runnable);
    }

    /* ------------------------- calls from the page ("sytador") ------------------------- */

    public abstract String getSimHpNo();
    /**
     * This method and getSimHpNo are the only page calls answered on the web view's script thread,
     * because the page waits for their return value; implementations run off the UI thread and
     * must not touch views.
     */
    public abstract boolean checkInstallQtalk();
    /**
     * From here on, every method is reached through runOnMainThread. By the time it runs, the
     * page's call has already returned, so none of these can hand a value straight back to the
     * page.
     */
    public abstract void addCartCnt(int count);
    public abstract void addTodaysViewSpecial(String item);
    public abstract void appPayResult(int resultCode, String transactionNo, String sign);
    public abstract void applySetting(String branchNo, String goodsNo, String tableNo, String themeCode);
    public abstract void autoCompleteSearchKeyword(boolean on);
    public abstract void changeCurrency(String currencyCode);
    public abstract void changeGender(String gender);
    public abstract void changeUserAgent(String goodsNo, String floorNo, String tableNo);
    public abstract void clearContents();
    public abstract void clearSearchKeyword();
    public abstract void closeAndAction(String loadURL);
    public abstract void closeEventPopupHour(int hour);
    public abstract void copyClipboard(String text);
    public abstract void excuteRedeemNFC();
    public abstract void execApp(String execScheme);
    public abstract void executeScan();
    public abstract void facebookLogin();
    public abstract void getHtml(String html);
    public abstract void getInventoryInfo(String info);
    public abstract void getLocation();
    public abstract void goHome();
    public abstract void goPlayStoreDetail(String appPackageName);
    public abstract void goPlayStoreSearch(String searchKeyword);
    public abstract void googleLogin();
    public abstract void hideOptionView();
    public abstract void hideTodaysViewList();
    public abstract void initCharityBadgeYN(String visibleYN);
    public abstract void initFellowingYN(String isFellowingYN);
    public abstract void initLeftButton(String text, String executeFunction);
    public abstract void initLiveTalkType(String type);
    public abstract void initRightButton(String text, String executeFunction);
    /**
     * The three initTitle overloads take one, two and three arguments. The same holds for
     * saveLoginKeyValue, setOpenAffiliateCode, startImageSearch and uploadReviewImage: each
     * overload set here differs in argument count, so a page call is matched by how many arguments
     * it passes.
     */
    public abstract void initTitle(String title);
    public abstract void initTitle(String title, boolean isCenterAlign);
    public abstract void initTitle(String title, float textSize, boolean isCenterAlign);
    public abstract void keepWebViewTimer();
    public abstract void loginWithQoo10App();
    public abstract void moveQStyleThemeSlot(String slotNo);
    public abstract void moveTab(int index, String loadURL);
    public abstract void notifyLoginDataChanged();
    public abstract void onRegisterComplete(String cust_json_info);
    public abstract void onSignInComplete(String cust_json_info);
    public abstract void openEticketDetail(String contrNo);
    public abstract void openEticketList();
    public abstract void print(String jsonData);
    /**
     * Receives the three optional parameters in the order the page passed them; the bridge does
     * not reorder or check them.
     */
    public abstract void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3);
    public abstract void pushPage(String url);
    public abstract void readyDocument();
    public abstract void resetCartCnt(int count);
    public abstract void saveLoginKeyValue(String keyValue);
    public abstract void saveLoginKeyValue(String keyValue, boolean isKeep);
    public abstract void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson);
    public abstract void sendEQS(String id);
    /**
     * All six arguments are Strings, so a mix-up in order between the bridge and this signature
     * would compile and pass the wrong fields without any error.
     */
    public abstract void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String resultUrl);
    public abstract void sendPurchaseInfoToTune(String data);
    public abstract void sendRedeemResultByNFC(String ticket, String returnCode, String msg);
    public abstract void sendproductionInfoToLinePay(String scheme);
    public abstract void setAbleSwipeRefresh(boolean isAble);
    public abstract void setCurrentAffiliatecode(String affilite_code);
    public abstract void setDoNotShowAgainEventPopupHour(int hour);
    public abstract void setEnablePageScroll(String enable);
    public abstract void setIsAbleRefresh(boolean isAble);
    public abstract void setIsLogin(boolean isLogin);
    public abstract void setListViewChangeButton(String listType, String executeFunction);
    public abstract void setOpenAffiliateCode(String code);
    public abstract void setOpenAffiliateCode(String code, String reviewerInfo);
    public abstract void setReviewListChangeButton(String listType, String executeFunction);
    public abstract void setSelectedInventoryOption(String json);
    public abstract void setSelectedOption(int level, String selKeyword, boolean isInventory);
    public abstract void shareLink(String msg, String link);
    public abstract void shareSns(String url, String text, String type);
    public abstract void showAppSetting();
    public abstract void showLeftButton(boolean show);
    public abstract void showListViewChangeButton(boolean show);
    public abstract void showOptionView();
    public abstract void showPremiumReviewImages(String thumbnailImages, String images);
    public abstract void showReviewListChangeButton(boolean show);
    public abstract void showRightButton(boolean show);
    public abstract void showScrollTopButton(boolean isShow);
    public abstract void showSelectAllButton(boolean selected, String executeFunction);
    public abstract void showSelectNationDialog();
    public abstract void showShareDialog(String url, String text, String imgPath);
    public abstract void showTimeSaleButton(boolean show);
    public abstract void showTitle(boolean show);
    public abstract void showTodayDealsButton(boolean show);
    public abstract void showTodaysButton(boolean visible);
    public abstract void showTodaysViewList();
    public abstract void showTopButton(boolean isShow);
    public abstract void signOut();
    public abstract void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode);
    public abstract void startImageSearch(String imageUrl, String groupCode, String gdlcCode, String gdmcCode, String gdscCode, String flowPathPageNo);
    public abstract void syncMultiOption();
    public abstract void syncTodaysView(String goods);
    public abstract void syncTodaysViewGoodsList(String json);
    public abstract void updateGenderInfoForMember(String gender);
    public abstract void updateUserAdultInfo(String isAdult);
    public abstract void uploadReviewImage();
    public abstract void uploadReviewImage(String params, String callback, String id);
    public abstract void uploadReviewImage(String params, String callback, String id, String pickerType);
    /**
     * The only uploadReviewImage overload that takes an int. With five arguments it does not clash
     * with the four-String form above.
     */
    public abstract void uploadReviewImage(String params, String callback, String id, int type, String pickerType);

    /**
     * A script error that the page reports; fragments that count them override this.
     */
    public void onJavascriptError(String msg) {
    }

    /**
     * The "sytador" object of the page: each call runs the fragment's method of the same name.
     */
    private class WebBridge {
        /**
         * Answered synchronously on the script thread so the page receives the string as the
         * call's result; posting it instead would leave nothing to return.
         */
        @JavascriptInterface
        public String getSimHpNo() {
            return QooWebBaseFragment.this.getSimHpNo();
        }

        /**
         * Same synchronous path as getSimHpNo, returning a boolean to the page.
         */
        @JavascriptInterface
        public boolean checkInstallQtalk() {
            return QooWebBaseFragment.this.checkInstallQtalk();
        }

        /**
         * First of the posted calls. The parameters are final so the lambda can capture them. For
         * example, a page calling sytador.addCartCnt(2) gets control back at once, and
         * addCartCnt(2) runs afterwards on the main thread.
         */
        @JavascriptInterface
        public void addCartCnt(final int count) {
            runOnMainThread(() -> QooWebBaseFragment.this.addCartCnt(count));
        }

        @JavascriptInterface
        public void addTodaysViewSpecial(final String item) {
            runOnMainThread(() -> QooWebBaseFragment.this.addTodaysViewSpecial(item));
        }

        @JavascriptInterface
        public void appPayResult(final int resultCode, final String transactionNo, final String sign) {
            runOnMainThread(() -> QooWebBaseFragment.this.appPayResult(resultCode, transactionNo, sign));
        }

        @JavascriptInterface
        public void applySetting(final String branchNo, final String goodsNo, final String tableNo, final String themeCode) {
            runOnMainThread(() -> QooWebBaseFragment.this.applySetting(branchNo, goodsNo, tableNo, themeCode));
        }

        @JavascriptInterface
        public void autoCompleteSearchKeyword(final boolean on) {
            runOnMainThread(() -> QooWebBaseFragment.this.autoCompleteSearchKeyword(on));
        }

        @JavascriptInterface
        public void changeCurrency(final String currencyCode) {
            runOnMainThread(() -> QooWebBaseFragment.this.changeCurrency(currencyCode));
        }

        @JavascriptInterface
        public void changeGender(final String gender) {
            runOnMainThread(() -> QooWebBaseFragment.this.changeGender(gender));
        }

        @JavascriptInterface
        public void changeUserAgent(final String goodsNo, final String floorNo, final String tableNo) {
            runOnMainThread(() -> QooWebBaseFragment.this.changeUserAgent(goodsNo, floorNo, tableNo));
        }

        @JavascriptInterface
        public void clearContents() {
            runOnMainThread(() -> QooWebBaseFragment.this.clearContents());
        }

        @JavascriptInterface
        public void clearSearchKeyword() {
            runOnMainThread(() -> QooWebBaseFragment.this.clearSearchKeyword());
        }

        @JavascriptInterface
        public void closeAndAction(final String loadURL) {
            runOnMainThread(() -> QooWebBaseFragment.this.closeAndAction(loadURL));
        }

        @JavascriptInterface
        public void closeEventPopupHour(final int hour) {
            runOnMainThread(() -> QooWebBaseFragment.this.closeEventPopupHour(hour));
        }

        @JavascriptInterface
        public void copyClipboard(final String text) {
            runOnMainThread(() -> QooWebBaseFragment.this.copyClipboard(text));
        }

        @JavascriptInterface
        public void excuteRedeemNFC() {
            runOnMainThread(() -> QooWebBaseFragment.this.excuteRedeemNFC());
        }

        @JavascriptInterface
        public void execApp(final String execScheme) {
            runOnMainThread(() -> QooWebBaseFragment.this.execApp(execScheme));
        }

        @JavascriptInterface
        public void executeScan() {
            runOnMainThread(() -> QooWebBaseFragment.this.executeScan());
        }

        @JavascriptInterface
        public void facebookLogin() {
            runOnMainThread(() -> QooWebBaseFragment.this.facebookLogin());
        }

        @JavascriptInterface
        public void getHtml(final String html) {
            runOnMainThread(() -> QooWebBaseFragment.this.getHtml(html));
        }

        /**
         * Exposes the fragment's non-abstract onJavascriptError to the page, so a page can report
         * script errors even when a subclass keeps the empty default.
         */
        @JavascriptInterface
        public void onJavascriptError(final String msg) {
            runOnMainThread(() -> QooWebBaseFragment.this.onJavascriptError(msg));
        }

        @JavascriptInterface
        public void getInventoryInfo(final String info) {
            runOnMainThread(() -> QooWebBaseFragment.this.getInventoryInfo(info));
        }

        @JavascriptInterface
        public void getLocation() {
            runOnMainThread(() -> QooWebBaseFragment.this.getLocation());
        }

        @JavascriptInterface
        public void goHome() {
            runOnMainThread(() -> QooWebBaseFragment.this.goHome());
        }

        @JavascriptInterface
        public void goPlayStoreDetail(final String appPackageName) {
            runOnMainThread(() -> QooWebBaseFragment.this.goPlayStoreDetail(appPackageName));
        }

        @JavascriptInterface
        public void goPlayStoreSearch(final String searchKeyword) {
            runOnMainThread(() -> QooWebBaseFragment.this.goPlayStoreSearch(searchKeyword));
        }

        @JavascriptInterface
        public void googleLogin() {
            runOnMainThread(() -> QooWebBaseFragment.this.googleLogin());
        }

        @JavascriptInterface
        public void hideOptionView() {
            runOnMainThread(() -> QooWebBaseFragment.this.hideOptionView());
        }

        @JavascriptInterface
        public void hideTodaysViewList() {
            runOnMainThread(() -> QooWebBaseFragment.this.hideTodaysViewList());
        }

        @JavascriptInterface
        public void initCharityBadgeYN(final String visibleYN) {
            runOnMainThread(() -> QooWebBaseFragment.this.initCharityBadgeYN(visibleYN));
        }

        @JavascriptInterface
        public void initFellowingYN(final String isFellowingYN) {
            runOnMainThread(() -> QooWebBaseFragment.this.initFellowingYN(isFellowingYN));
        }

        @JavascriptInterface
        public void initLeftButton(final String text, final String executeFunction) {
            runOnMainThread(() -> QooWebBaseFragment.this.initLeftButton(text, executeFunction));
        }

        @JavascriptInterface
        public void initLiveTalkType(final String type) {
            runOnMainThread(() -> QooWebBaseFragment.this.initLiveTalkType(type));
        }

        @JavascriptInterface
        public void initRightButton(final String text, final String executeFunction) {
            runOnMainThread(() -> QooWebBaseFragment.this.initRightButton(text, executeFunction));
        }

        /**
         * The three initTitle bridge methods mirror the fragment overloads one to one, each
         * posting to the overload with the same argument count.
         */
        @JavascriptInterface
        public void initTitle(final String title) {
            runOnMainThread(() -> QooWebBaseFragment.this.initTitle(title));
        }

        @JavascriptInterface
        public void initTitle(final String title, final boolean isCenterAlign) {
            runOnMainThread(() -> QooWebBaseFragment.this.initTitle(title, isCenterAlign));
        }

        @JavascriptInterface
        public void initTitle(final String title, final float textSize, final boolean isCenterAlign) {
            runOnMainThread(() -> QooWebBaseFragment.this.initTitle(title, textSize, isCenterAlign));
        }

        @JavascriptInterface
        public void keepWebViewTimer() {
            runOnMainThread(() -> QooWebBaseFragment.this.keepWebViewTimer());
        }

        @JavascriptInterface
        public void loginWithQoo10App() {
            runOnMainThread(() -> QooWebBaseFragment.this.loginWithQoo10App());
        }

        @JavascriptInterface
        public void moveQStyleThemeSlot(final String slotNo) {
            runOnMainThread(() -> QooWebBaseFragment.this.moveQStyleThemeSlot(slotNo));
        }

        /**
         * Mixed int and String arguments are both captured as finals and passed on in the same
         * order.
         */
        @JavascriptInterface
        public void moveTab(final int index, final String loadURL) {
            runOnMainThread(() -> QooWebBaseFragment.this.moveTab(index, loadURL));
        }

        @JavascriptInterface
        public void notifyLoginDataChanged() {
            runOnMainThread(() -> QooWebBaseFragment.this.notifyLoginDataChanged());
        }

        @JavascriptInterface
        public void onRegisterComplete(final String cust_json_info) {
            runOnMainThread(() -> QooWebBaseFragment.this.onRegisterComplete(cust_json_info));
        }

        @JavascriptInterface
        public void onSignInComplete(final String cust_json_info) {
            runOnMainThread(() -> QooWebBaseFragment.this.onSignInComplete(cust_json_info));
        }

        @JavascriptInterface
        public void openEticketDetail(final String contrNo) {
            runOnMainThread(() -> QooWebBaseFragment.this.openEticketDetail(contrNo));
        }

        @JavascriptInterface
        public void openEticketList() {
            runOnMainThread(() -> QooWebBaseFragment.this.openEticketList());
        }

        /**
         * The only bridge method whose name differs from its target. Page script calls openPopup,
         * and the call lands in openPopupWebView with the window name and options the page
         * supplied.
         */
        @JavascriptInterface
        public void openPopup(final String url, final String name, final String opt) {
            runOnMainThread(() -> QooWebBaseFragment.this.openPopupWebView(url, name, opt));
        }

        @JavascriptInterface
        public void print(final String jsonData) {
            runOnMainThread(() -> QooWebBaseFragment.this.print(jsonData));
        }

        @JavascriptInterface
        public void procOpenerFunc(final String functionName, final String closeYN, final String param1, final String param2, final String param3) {
            runOnMainThread(() -> QooWebBaseFragment.this.procOpenerFunc(functionName, closeYN, param1, param2, param3));
        }

        @JavascriptInterface
        public void pushPage(final String url) {
            runOnMainThread(() -> QooWebBaseFragment.this.pushPage(url));
        }

        @JavascriptInterface
        public void readyDocument() {
            runOnMainThread(() -> QooWebBaseFragment.this.readyDocument());
        }

        @JavascriptInterface
        public void resetCartCnt(final int count) {
            runOnMainThread(() -> QooWebBaseFragment.this.resetCartCnt(count));
        }

        /**
         * The three saveLoginKeyValue entries each post to the fragment overload with the same
         * number of arguments; none fills in defaults for the shorter forms.
         */
        @JavascriptInterface
        public void saveLoginKeyValue(final String keyValue) {
            runOnMainThread(() -> QooWebBaseFragment.this.saveLoginKeyValue(keyValue));
        }

        @JavascriptInterface
        public void saveLoginKeyValue(final String keyValue, final boolean isKeep) {
            runOnMainThread(() -> QooWebBaseFragment.this.saveLoginKeyValue(keyValue, isKeep));
        }

        @JavascriptInterface
        public void saveLoginKeyValue(final String keyValue, final boolean isKeep, final String loginInfoJson) {
            runOnMainThread(() -> QooWebBaseFragment.this.saveLoginKeyValue(keyValue, isKeep, loginInfoJson));
        }

        @JavascriptInterface
        public void sendEQS(final String id) {
            runOnMainThread(() -> QooWebBaseFragment.this.sendEQS(id));
        }

        /**
         * Six Strings are passed through in the order received, which must match the fragment
         * signature position by position because the types cannot catch a swap.
         */
        @JavascriptInterface
        public void sendProductInfoToAlipay(final String outTradeNo, final String subject, final String body, final String totalFee, final String notifyUrl, final String resultUrl) {
            runOnMainThread(() -> QooWebBaseFragment.this.sendProductInfoToAlipay(outTradeNo, subject, body, totalFee, notifyUrl, resultUrl));
        }

        @JavascriptInterface
        public void sendPurchaseInfoToTune(final String data) {
            runOnMainThread(() -> QooWebBaseFragment.this.sendPurchaseInfoToTune(data));
        }

        @JavascriptInterface
        public void sendRedeemResultByNFC(final String ticket, final String returnCode, final String msg) {
            runOnMainThread(() -> QooWebBaseFragment.this.sendRedeemResultByNFC(ticket, returnCode, msg));
        }

        @JavascriptInterface
        public void sendproductionInfoToLinePay(final String scheme) {
            runOnMainThread(() -> QooWebBaseFragment.this.sendproductionInfoToLinePay(scheme));
        }

        @JavascriptInterface
        public void setAbleSwipeRefresh(final boolean isAble) {
            runOnMainThread(() -> QooWebBaseFragment.this.setAbleSwipeRefresh(isAble));
        }

        @JavascriptInterface
        public void setCurrentAffiliatecode(final String affilite_code) {
            runOnMainThread(() -> QooWebBaseFragment.this.setCurrentAffiliatecode(affilite_code));
        }

        @JavascriptInterface
        public void setDoNotShowAgainEventPopupHour(final int hour) {
            runOnMainThread(() -> QooWebBaseFragment.this.setDoNotShowAgainEventPopupHour(hour));
        }

        @JavascriptInterface
        public void setEnablePageScroll(final String enable) {
            runOnMainThread(() -> QooWebBaseFragment.this.setEnablePageScroll(enable));
        }

        @JavascriptInterface
        public void setIsAbleRefresh(final boolean isAble) {
            runOnMainThread(() -> QooWebBaseFragment.this.setIsAbleRefresh(isAble));
        }

        @JavascriptInterface
        public void setIsLogin(final boolean isLogin) {
            runOnMainThread(() -> QooWebBaseFragment.this.setIsLogin(isLogin));
        }

        @JavascriptInterface
        public void setListViewChangeButton(final String listType, final String executeFunction) {
            runOnMainThread(() -> QooWebBaseFragment.this.setListViewChangeButton(listType, executeFunction));
        }

        @JavascriptInterface
        public void setOpenAffiliateCode(final String code) {
            runOnMainThread(() -> QooWebBaseFragment.this.setOpenAffiliateCode(code));
        }

        @JavascriptInterface
        public void setOpenAffiliateCode(final String code, final String reviewerInfo) {
            runOnMainThread(() -> QooWebBaseFragment.this.setOpenAffiliateCode(code, reviewerInfo));
        }

        @JavascriptInterface
        public void setReviewListChangeButton(final String listType, final String executeFunction) {
            runOnMainThread(() -> QooWebBaseFragment.this.setReviewListChangeButton(listType, executeFunction));
        }

        @JavascriptInterface
        public void setSelectedInventoryOption(final String json) {
            runOnMainThread(() -> QooWebBaseFragment.this.setSelectedInventoryOption(json));
        }

        /**
         * The boolean isInventory is captured along with level and keyword and passed on
         * unchanged; the bridge does not check level's range.
         */
        @JavascriptInterface
        public void setSelectedOption(final int level, final String selKeyword, final boolean isInventory) {
            runOnMainThread(() -> QooWebBaseFragment.this.setSelectedOption(level, selKeyword, isInventory));
        }

        @JavascriptInterface
        public void shareLink(final String msg, final String link) {
            runOnMainThread(() -> QooWebBaseFragment.this.shareLink(msg, link));
        }

        @JavascriptInterface
        public void shareSns(final String url, final String text, final String type) {
            runOnMainThread(() -> QooWebBaseFragment.this.shareSns(url, text, type));
        }

        @JavascriptInterface
        public void showAppSetting() {
            runOnMainThread(() -> QooWebBaseFragment.this.showAppSetting());
        }

        @JavascriptInterface
        public void showLeftButton(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showLeftButton(show));
        }

        @JavascriptInterface
        public void showListViewChangeButton(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showListViewChangeButton(show));
        }

        @JavascriptInterface
        public void showOptionView() {
            runOnMainThread(() -> QooWebBaseFragment.this.showOptionView());
        }

        @JavascriptInterface
        public void showPremiumReviewImages(final String thumbnailImages, final String images) {
            runOnMainThread(() -> QooWebBaseFragment.this.showPremiumReviewImages(thumbnailImages, images));
        }

        @JavascriptInterface
        public void showReviewListChangeButton(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showReviewListChangeButton(show));
        }

        @JavascriptInterface
        public void showRightButton(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showRightButton(show));
        }

        @JavascriptInterface
        public void showScrollTopButton(final boolean isShow) {
            runOnMainThread(() -> QooWebBaseFragment.this.showScrollTopButton(isShow));
        }

        @JavascriptInterface
        public void showSelectAllButton(final boolean selected, final String executeFunction) {
            runOnMainThread(() -> QooWebBaseFragment.this.showSelectAllButton(selected, executeFunction));
        }

        @JavascriptInterface
        public void showSelectNationDialog() {
            runOnMainThread(() -> QooWebBaseFragment.this.showSelectNationDialog());
        }

        @JavascriptInterface
        public void showShareDialog(final String url, final String text, final String imgPath) {
            runOnMainThread(() -> QooWebBaseFragment.this.showShareDialog(url, text, imgPath));
        }

        @JavascriptInterface
        public void showTimeSaleButton(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showTimeSaleButton(show));
        }

        @JavascriptInterface
        public void showTitle(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showTitle(show));
        }

        @JavascriptInterface
        public void showTodayDealsButton(final boolean show) {
            runOnMainThread(() -> QooWebBaseFragment.this.showTodayDealsButton(show));
        }

        @JavascriptInterface
        public void showTodaysButton(final boolean visible) {
            runOnMainThread(() -> QooWebBaseFragment.this.showTodaysButton(visible));
        }

        @JavascriptInterface
        public void showTodaysViewList() {
            runOnMainThread(() -> QooWebBaseFragment.this.showTodaysViewList());
        }

        @JavascriptInterface
        public void showTopButton(final boolean isShow) {
            runOnMainThread(() -> QooWebBaseFragment.this.showTopButton(isShow));
        }

        @JavascriptInterface
        public void signOut() {
            runOnMainThread(() -> QooWebBaseFragment.this.signOut());
        }

        /**
         * The five-argument form has no flowPathPageNo and reaches the fragment's five-argument
         * overload, not the six-argument one with a default.
         */
        @JavascriptInterface
        public void startImageSearch(final String imageUrl, final String groupCode, final String gdlcCode, final String gdmcCode, final String gdscCode) {
            runOnMainThread(() -> QooWebBaseFragment.this.startImageSearch(imageUrl, groupCode, gdlcCode, gdmcCode, gdscCode));
        }

        /**
         * Six-argument form: the same fields as above plus flowPathPageNo, forwarded in order.
         */
        @JavascriptInterface
        public void startImageSearch(final String imageUrl, final String groupCode, final String gdlcCode, final String gdmcCode, final String gdscCode, final String flowPathPageNo) {
            runOnMainThread(() -> QooWebBaseFragment.this.startImageSearch(imageUrl, groupCode, gdlcCode, gdmcCode, gdscCode, flowPathPageNo));
        }

        @JavascriptInterface
        public void syncMultiOption() {
            runOnMainThread(() -> QooWebBaseFragment.this.syncMultiOption());
        }

        @JavascriptInterface
        public void syncTodaysView(final String goods) {
            runOnMainThread(() -> QooWebBaseFragment.this.syncTodaysView(goods));
        }

        @JavascriptInterface
        public void syncTodaysViewGoodsList(final String json) {
            runOnMainThread(() -> QooWebBaseFragment.this.syncTodaysViewGoodsList(json));
        }

        @JavascriptInterface
        public void updateGenderInfoForMember(final String gender) {
            runOnMainThread(() -> QooWebBaseFragment.this.updateGenderInfoForMember(gender));
        }

        @JavascriptInterface
        public void updateUserAdultInfo(final String isAdult) {
            runOnMainThread(() -> QooWebBaseFragment.this.updateUserAdultInfo(isAdult));
        }

        @JavascriptInterface
        public void uploadReviewImage() {
            runOnMainThread(() -> QooWebBaseFragment.this.uploadReviewImage());
        }

        @JavascriptInterface
        public void uploadReviewImage(final String params, final String callback, final String id) {
            runOnMainThread(() -> QooWebBaseFragment.this.uploadReviewImage(params, callback, id));
        }

        @JavascriptInterface
        public void uploadReviewImage(final String params, final String callback, final String id, final String pickerType) {
            runOnMainThread(() -> QooWebBaseFragment.this.uploadReviewImage(params, callback, id, pickerType));
        }

        /**
         * The int type sits fourth, between id and pickerType, matching the order of the fragment
         * overload it calls.
         */
        @JavascriptInterface
        public void uploadReviewImage(final String params, final String callback, final String id, final int type, final String pickerType) {
            runOnMainThread(() -> QooWebBaseFragment.this.uploadReviewImage(params, callback, id, type, pickerType));
        }
    }

    /**
     * The "sytador_return" object of the page.
     */
    private class ReturnBridge {
        /**
         * Results of earlier script runs come back here with their functionID, which lets the
         * subclass match each value to the run that produced it.
         */
        @JavascriptInterface
        public void returnResult(final int functionID, final String result) {
            // Posted rather than run inline, so a result may arrive after other main-thread work;
            // subclasses should not expect it during the same main-loop turn in which the script
            // was started.
            runOnMainThread(() -> QooWebBaseFragment.this.returnResult(functionID, result));
        }

        /**
         * Typed variant for true/false values, so the page need not turn the result into a string
         * before handing it back; it is posted to the main thread the same way.
         */
        @JavascriptInterface
        public void returnResultForBool(final int functionID, final boolean result) {
            runOnMainThread(() -> QooWebBaseFragment.this.returnResultForBool(functionID, result));
        }
    }
}
