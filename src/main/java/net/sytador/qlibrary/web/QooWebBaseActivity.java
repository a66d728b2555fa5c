/*
 * Hosts the site's pages in a web view and connects them to native screen code in both directions.
 * setWebView must run first: it builds the controller that nearly every other method uses,
 * installs a web client whose page events reach the subclass's ...ForUi hooks, and registers the
 * two bridge objects. Calls from the page land in WebBridge or ReturnBridge, which forward to
 * abstract methods of the same name, mostly by posting them to the main thread. Calls toward the
 * page go out as "javascript:" addresses, built from stored page function names or fixed Common.*
 * names, with argument values passed through escape. The one-shot flag mClearHistoryOnLoad ties
 * webviewLoadUrlWithClearHistory to the client's page-finished handler.
 */
package net.sytador.qlibrary.web;

import android.graphics.Bitmap;
import android.support.v4.app.FragmentActivity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

/**
 * Base of the screens that show a page of the site in a web view.
 * <p>
 * {@link #setWebView(WebView, QooWebLoadInfoData)} puts the view under a {@link
 * QooWebviewController} with a {@link QooWebviewClient} that reports to this screen (it is the
 * client's {@link QooWebClientListener}) and adds the page bridge: the page calls the screen's
 * methods through the "sytador" object ({@code window.sytador.initTitle('...')}), and hands back
 * the values of the scripts run with {@link #excuteJavascriptForReturnValue(int, String, String,
 * String)} through the "sytador_return" object ({@code sytador_return.returnResult(id, value)}).
 * Bridge calls arrive on the main thread, except the ones that return a value to the page.
 * <p>
 * The header buttons the page sets up run page functions: the page names the function of the
 * right button, the list type button and the select-all button; the title shop button, the talk
 * button, the "see today" button and the follow button call the page's
 * {@code Common.GoMiniShop()}, {@code Common.GoLiveTalk()}, {@code Common.GoSeeToday()} and
 * {@code Common.JoinFellow()} when the page has them.
 */
public abstract class QooWebBaseActivity extends FragmentActivity implements QooWebClientListener {
    /** Name of the object the page calls the screen through. */
    private static final String BRIDGE_NAME = "sytador";
    /** Name of the object the page hands script values back to. */
    private static final String RETURN_BRIDGE_NAME = "sytador_return";

    /**
     * Created only by setWebView and null until then; getPageContainer and
     * executeJavascriptFunction check for null, while the other webview... wrappers dereference it
     * directly and throw a NullPointerException if called before setWebView.
     */
    private QooWebviewController mWebController;
    /** Set by {@link #webviewLoadUrlWithClearHistory(String)}: the history is cleared once that page is loaded. */
    private boolean mClearHistoryOnLoad = false;

    /**
     * These four hold page function names without the "javascript:" prefix or parentheses; they
     * are set through the setters below and all four are cleared together by
     * initJsExecuteFunctions.
     */
    private String mExecuteFunctionJsForLeft;
    private String mExecuteFunctionJsForRight;
    private String mExecuteFunctionJsForRightListChange;
    private String mExecuteFunctionJsForRightCartSelect;

    /** The list type the page shows now ("list", "gallery", "qplay"). */
    private String mCurrentListViewType;
    /** For review lists, "review" or "feedback"; empty for other lists. */
    private String mReviewCurrentListViewType;

    /**
     * Shows the site's pages in webView, loaded with loadInfo's language and headers.
     */
    protected void setWebView(WebView webView, QooWebLoadInfoData loadInfo) {
        // The controller is created before anything else here because every later step in this
        // method, and every wrapper below, goes through it.
        mWebController = new QooWebviewController(webView);
        mWebController.setWebLoadInfoData(loadInfo);

        // An anonymous subclass, so the client's page events can reach this activity's abstract
        // ...ForUi hooks and the private history flag without the client knowing the activity
        // type.
        QooWebviewClient client = new QooWebviewClient(this) {
            @Override
            public void _shouldOverrideUrlLoading(WebView view, String url) {
                // The subclass decides what to do with the address; this class adds nothing of its
                // own for this event.
                shouldOverrideUrlLoadingForUi(view, url);
            }

            @Override
            public void _onPageStarted(WebView view, String url, Bitmap favicon) {
                // Forwarded unchanged, including the favicon, which may be null.
                onPageStartedForUi(view, url, favicon);
            }

            @Override
            public void _onPageFinished(WebView view, String url) {
                // The flag is read and reset on the first page-finished event after
                // webviewLoadUrlWithClearHistory set it, so only one load clears the history and
                // later pages build it up again as usual.
                if (mClearHistoryOnLoad) {
                    mClearHistoryOnLoad = false;
                    // Clearing here, once the new page is the current entry, leaves it as the only
                    // page in the history; the history is cleared before onPageFinishedForUi so
                    // the screen's own handler already sees it cleared.
                    view.clearHistory();
                }
                onPageFinishedForUi(view, url);
            }
        };
        // The activity itself implements QooWebClientListener, so the client reports its other
        // events straight to this screen as well as through the overridden hooks above.
        client.setOnWebClientListener(this);
        mWebController.setWebViewClient(client);

        // Two separate objects under two names, so the page reaches screen actions as
        // window.sytador.* and hands script results to window.sytador_return.*; only methods
        // marked @JavascriptInterface on these objects are visible to the page.
        mWebController.addJavascriptInterface(new WebBridge(), BRIDGE_NAME);
        mWebController.addJavascriptInterface(new ReturnBridge(), RETURN_BRIDGE_NAME);
    }

    /** The page opens an address that the web client leaves to the page itself. */
    protected abstract void shouldOverrideUrlLoadingForUi(WebView view, String url);

    protected abstract void onPageStartedForUi(WebView view, String url, Bitmap favicon);

    protected abstract void onPageFinishedForUi(WebView view, String url);

    /**
     * A value handed back by a script run with {@link #excuteJavascriptForReturnValue(int, String,
     * String, String)}.
     *
     * @param serviceType the id the script was run with
     */
    public abstract void returnResult(int serviceType, String result);

    /** Like {@link #returnResult(int, String)} for a true/false value. */
    public abstract void returnResultForBool(int serviceType, boolean result);

    /**
     * @return the view that shows the page
     */
    public View getPageContainer() {
        // Null-checked so callers can ask for the page view before setWebView has run and get null
        // instead of a crash.
        return mWebController != null ? mWebController.getWebView() : null;
    }

    protected void setWebViewDebugingEnabled(boolean isEnabled) {
        // Like the wrappers that follow, this passes straight to the controller and needs
        // setWebView to have run first.
        mWebController.setWebContentsDebuggingEnabled(isEnabled);
    }

    protected void setWebChromeClient(WebChromeClient chromeClient) {
        mWebController.setWebChromeClient(chromeClient);
    }

    protected void setCustomUserAgent(String agent) {
        mWebController.setCustomUserAgent(agent);
    }

    protected void setWebviewLayoutParam(ViewGroup.LayoutParams params) {
        mWebController.setWebViewLayoutParams(params);
    }

    protected void webviewLoadUrl(String url) {
        // Unlike webviewLoadUrlWithClearHistory, this leaves mClearHistoryOnLoad alone, so earlier
        // pages stay in the history.
        mWebController.loadUrl(url);
    }

    /**
     * Loads url as the first page: the pages before it are taken out of the history once it is
     * loaded.
     */
    protected void webviewLoadUrlWithClearHistory(String url) {
        // The flag must be set before the load starts, because the page-finished handler that
        // reads it can only run after loadUrl.
        mClearHistoryOnLoad = true;
        mWebController.loadUrl(url);
    }

    protected String webviewGetUrl() {
        // The address comes from the controller's view, so it reflects redirects and page
        // navigation, not only addresses passed to the load methods here.
        return mWebController.getWebviewUrl();
    }

    protected boolean webviewCanGoBack() {
        // Typically checked before webviewGoBack; right after a load started with
        // webviewLoadUrlWithClearHistory has finished, the history holds one page.
        return mWebController.canGoBack();
    }

    protected void webviewGoBack() {
        mWebController.goBack();
    }

    protected void webviewReload() {
        // Reloads through the controller; the history flag is not touched, so a pending clear
        // still happens when the reloaded page finishes.
        mWebController.reload();
    }

    protected void webviewMoveToScrollTop() {
        mWebController.scrollToTop();
    }

    protected void webviewStopLoading() {
        // Calls the controller's stopLoding, spelled as it stands.
        mWebController.stopLoding();
    }

    protected void webviewClearHistory() {
        mWebController.clearHistory();
    }

    protected void webviewLoadWhitePage() {
        // Passes to the controller like the other wrappers and needs setWebView to have run.
        mWebController.loadWhitePage();
    }

    /**
     * Runs a "javascript:" address in the page.
     */
    public void executeJavascriptFunction(String executeJs) {
        // Before setWebView this does nothing; every outgoing call built in this class (header
        // buttons, Facebook and Alipay answers) goes through here and so shares that behaviour.
        if (mWebController != null) {
            mWebController.executeJavascriptFunction(executeJs);
        }
    }

    /**
     * Runs jsScript in the page and hands its value to bridgeName.methodName(functionID, value).
     */
    protected void excuteJavascriptForReturnValue(int functionID, String jsScript, String bridgeName, String methodName) {
        // No null check here: the controller must exist, and the value comes back later and
        // asynchronously through the bridge named by bridgeName, e.g. "sytador_return" with
        // "returnResult" ends in this screen's returnResult(functionID, value).
        mWebController.excuteJavascriptForReturnValue(functionID, jsScript, bridgeName, methodName);
    }

    /**
     * Forgets the page functions of the header buttons (a new first page sets its own).
     */
    protected void initJsExecuteFunctions() {
        // After this, onClickRightButton and onClickRightCartSelectButton do nothing until the
        // page sets new names, since executePageFunction skips null names.
        mExecuteFunctionJsForLeft = null;
        mExecuteFunctionJsForRight = null;
        mExecuteFunctionJsForRightListChange = null;
        mExecuteFunctionJsForRightCartSelect = null;
    }

    /** @param function name of the page function of the left button */
    protected void setExecuteFunctionJsForLeft(String function) {
        // Stored as given, with no check; an empty or null name makes the matching button do
        // nothing.
        mExecuteFunctionJsForLeft = function;
    }

    /** @param function name of the page function of the right button */
    protected void setExecuteFunctionJsForRight(String function) {
        // Read by onClickRightButton, which wraps it as "javascript:" + name + "()".
        mExecuteFunctionJsForRight = function;
    }

    /** @param function name of the page function that changes the list type */
    protected void setExecuteFunctionJsForRightListChange(String function) {
        // Used by getExecuteFunctionJsForRightListChange together with mCurrentListViewType.
        mExecuteFunctionJsForRightListChange = function;
    }

    /** @param function name of the page function of the select-all button */
    protected void setExecuteFunctionJsForRightCartSelect(String function) {
        // Read by onClickRightCartSelectButton, in the same way as the right button's name.
        mExecuteFunctionJsForRightCartSelect = function;
    }

    /**
     * @return the address that calls the page's list type function with the current list type,
     * e.g. "javascript:changeListType('gallery')"
     */
    protected String getExecuteFunctionJsForRightListChange() {
        // Unlike executePageFunction, it checks neither field, so callers use it after the page
        // has set both the function name and the current list type.
        return "javascript:" + mExecuteFunctionJsForRightListChange + "('" + mCurrentListViewType + "')";
    }

    protected String getCurrentListViewType() {
        return mCurrentListViewType;
    }

    protected void setCurrentListViewType(String listViewType) {
        // Kept here rather than in the page so the list-change address can pass the type the
        // header currently shows.
        mCurrentListViewType = listViewType;
    }

    protected String getReviewCurrentListViewType() {
        return mReviewCurrentListViewType;
    }

    protected void setReviewCurrentListViewType(String listViewType) {
        // Stored separately from mCurrentListViewType, so a review list's "review"/"feedback"
        // choice does not overwrite the list/gallery choice.
        mReviewCurrentListViewType = listViewType;
    }

    protected void onClickRightButton() {
        // With mExecuteFunctionJsForRight = "goCart", this runs "javascript:goCart()"; with no
        // name set, nothing runs.
        executePageFunction(mExecuteFunctionJsForRight);
    }

    protected void onClickRightCartSelectButton() {
        // Same path as the right button, but reads the select-all button's stored name.
        executePageFunction(mExecuteFunctionJsForRightCartSelect);
    }

    protected void onClickMiniShopTitle() {
        // A fixed Common function rather than a stored name, so the title works on any page that
        // defines Common.GoMiniShop and does nothing on pages that do not.
        executeCommonFunction("GoMiniShop");
    }

    protected void onClickLiveTalkButton() {
        // Runs "javascript: if(window.Common && Common.GoLiveTalk) Common.GoLiveTalk();" through
        // executeCommonFunction.
        executeCommonFunction("GoLiveTalk");
    }

    protected void onClickRightSeeTodayButton() {
        executeCommonFunction("GoSeeToday");
    }

    protected void onClickJoinFellowButton() {
        // Same guarded form as the buttons above, with Common.JoinFellow.
        executeCommonFunction("JoinFellow");
    }

    /**
     * Hands the profile of a Facebook login to the page's {@code Common.FacebookLogin(...)}.
     */
    protected void sendFacebookLoginInfoToWeb(String userId, String userEmail, String userName, String userGender, String bsUids) {
        // Every value goes through escape before being put between single quotes, so a null
        // becomes '' and a quote inside a name cannot end the script string; the window.Common
        // guard stops pages without the function from raising a script error.
        executeJavascriptFunction(String.format("javascript: if(window.Common && Common.FacebookLogin) Common.FacebookLogin('%s', '%s', '%s', '%s', '%s');",
                escape(userId), escape(userEmail), escape(userName), escape(userGender), escape(bsUids)));
    }

    /**
     * Hands the answer of an Alipay payment to the page's {@code Common.AlipayResult(...)}.
     */
    protected void sendAlipayResult(String tradeStatus, String memo, String result) {
        // Same pattern as the Facebook handoff: three escaped, single-quoted values passed to
        // Common.AlipayResult only if the page defines it.
        executeJavascriptFunction(String.format("javascript: if(window.Common && Common.AlipayResult) Common.AlipayResult('%s', '%s', '%s');",
                escape(tradeStatus), escape(memo), escape(result)));
    }

    private void executePageFunction(String function) {
        // TextUtils.isEmpty treats null and "" alike, so a button whose function was never set or
        // was cleared by initJsExecuteFunctions runs nothing.
        if (!TextUtils.isEmpty(function)) {
            // The name is used as given, not escaped; it is expected to be a bare function name,
            // e.g. "selectAll" gives "javascript:selectAll()".
            executeJavascriptFunction("javascript:" + function + "()");
        }
    }

    private void executeCommonFunction(String function) {
        // Tests both window.Common and the member before calling, so "GoSeeToday" gives
        // "javascript: if(window.Common && Common.GoSeeToday) Common.GoSeeToday();".
        executeJavascriptFunction("javascript: if(window.Common && Common." + function + ") Common." + function + "();");
    }

    /** Makes a value safe inside a single-quoted script string. */
    private static String escape(String value) {
        // Null becomes an empty string, so the page receives '' rather than the text null.
        if (value == null) {
            return "";
        }
        // Backslashes are doubled first so the backslashes added by the later replacements are not
        // doubled again; the quote becomes \x27 and line breaks become \n and \r, e.g. O'Neil
        // turns into O\x27Neil inside the quotes.
        return value.replace("\\", "\\\\").replace("'", "\\x27").replace("\n", "\\n").replace("\r", "\\r");
    }

    /* ------------------------- calls from the page ("sytador") ------------------------- */

    public abstract void closeEventPopupHour(int hour);
    /**
     * This and checkInstallQtalk and getIframeId return a value to the page, so WebBridge calls
     * them directly on the web view's bridge thread instead of the main thread; implementations
     * must not touch views.
     */
    public abstract String getSimHpNo();
    public abstract boolean checkInstallQtalk();
    public abstract void autoCompleteSearchKeyword(boolean on);
    public abstract void clearContents();
    public abstract void clearSearchKeyword();
    public abstract void closeAndAction(String nextUrl);
    public abstract void excuteRedeemNFC();
    public abstract void goPlayStoreDetail(String appPackageName);
    public abstract void goPlayStoreSearch(String keyword);
    public abstract void keepWebViewTimer();
    public abstract void moveQStyleThemeSlot(String slotNo);
    public abstract void moveTab(int index, String loadUrl);
    /**
     * Three overloads, each exposed by WebBridge, so the page can pass one, two or three
     * arguments; all three are posted to the main thread.
     */
    public abstract void saveLoginKeyValue(String keyValue);
    public abstract void saveLoginKeyValue(String keyValue, boolean isKeep);
    public abstract void saveLoginKeyValue(String keyValue, boolean isKeep, String loginInfoJson);
    public abstract void sendEQS(String id);
    public abstract void setDoNotShowAgainEventPopupHour(int hour);
    public abstract void setIsLogin(boolean isLogin);
    public abstract void shareLink(String msg, String link);
    public abstract void showPremiumReviewImages(String thumbnailImages, String images);
    public abstract void showTimeSaleButton(boolean show);
    public abstract void showTodayDealsButton(boolean show);
    public abstract void syncTodaysViewGoodsList(String json);
    public abstract void uploadReviewImage();
    public abstract void uploadReviewImage(String params, String callback, String id);
    /**
     * Returned to the page synchronously, like getSimHpNo, so it runs off the main thread.
     */
    public abstract String getIframeId();
    public abstract void addCartCnt(int count);
    public abstract void appPayResult(int resultCode, String transactionNo, String sign);
    public abstract void close();
    public abstract void execApp(String scheme);
    public abstract void executeScan();
    public abstract void facebookLogin();
    public abstract void getInventoryInfo(String info);
    public abstract void goHome();
    public abstract void hideOptionView();
    public abstract void hideTodaysViewList();
    public abstract void initFellowingYN(String isFellowingYN);
    /**
     * executeFunction is a page function name, the same form held by the
     * setExecuteFunctionJsFor... setters and run by executePageFunction.
     */
    public abstract void initLeftButton(String text, String executeFunction);
    public abstract void initLiveTalkType(String type);
    public abstract void initRightButton(String text, String executeFunction);
    /**
     * Three overloads, exposed one-to-one by WebBridge; the page chooses by the number of
     * arguments it passes.
     */
    public abstract void initTitle(String title);
    public abstract void initTitle(String title, boolean isCenterAlign);
    public abstract void initTitle(String title, float textSize, boolean isCenterAlign);
    public abstract void loginWithQoo10App();
    public abstract void logout();
    public abstract void openEticketDetail(String contrNo);
    public abstract void openEticketList();
    public abstract void openPopup(String url, String name, String opt);
    public abstract void openTab(String ui, String tabName);
    public abstract void procOpenerFunc(String functionName, String closeYN, String param1, String param2, String param3);
    public abstract void pushPage(String url);
    public abstract void readyDocument();
    public abstract void resetCartCnt(int count);
    public abstract void sendProductInfoToAlipay(String outTradeNo, String subject, String body, String totalFee, String notifyUrl, String productUrl);
    public abstract void sendRedeemResultByNFC(String contrNo, String contrDetailNo, String msg);
    public abstract void sendproductionInfoToLinePay(String url);
    /**
     * Receives the list type and the page function that changes it, the two values
     * getExecuteFunctionJsForRightListChange combines.
     */
    public abstract void setListViewChangeButton(String listType, String executeFunction);
    public abstract void setOpenAffiliateCode(String code);
    public abstract void setOpenAffiliateCode(String code, String data);
    /**
     * Review lists' counterpart, with types kept in mReviewCurrentListViewType.
     */
    public abstract void setReviewListChangeButton(String listType, String executeFunction);
    public abstract void setSelectedOption(int level, String selKeyword, boolean isInventory);
    public abstract void shareSns(String url, String text, String type);
    public abstract void showLeftButton(boolean show);
    public abstract void showListViewChangeButton(boolean show);
    public abstract void showOptionView();
    public abstract void showReviewListChangeButton(boolean show);
    public abstract void showRightButton(boolean show);
    /**
     * Gives the select-all button's page function, the form setExecuteFunctionJsForRightCartSelect
     * stores.
     */
    public abstract void showSelectAllButton(boolean selected, String executeFunction);
    public abstract void showShareDialog(String url, String text, String imgPath);
    public abstract void showTitle(boolean show);
    public abstract void showTodaysButton(boolean visible);
    public abstract void showTodaysViewList();
    public abstract void showTopButton(boolean show);
    public abstract void syncMultiOption();
    public abstract void syncTodaysView(String goods);

    /**
     * The "sytador" object of the page: each call runs the screen's method of the same name.
     */
    private class WebBridge {
        /**
         * The page calls the bridge on a thread other than the main thread, so calls that change
         * the screen are posted with runOnUiThread; the parameters are final so the lambda can
         * capture them.
         */
        @JavascriptInterface
        public void closeEventPopupHour(final int hour) {
            runOnUiThread(() -> QooWebBaseActivity.this.closeEventPopupHour(hour));
        }

        @JavascriptInterface
        public String getSimHpNo() {
            // Called directly rather than posted, because the page waits for the returned value
            // and a posted call would return before the answer exists.
            return QooWebBaseActivity.this.getSimHpNo();
        }

        @JavascriptInterface
        public boolean checkInstallQtalk() {
            // Same direct call as getSimHpNo, for a true/false answer to the page.
            return QooWebBaseActivity.this.checkInstallQtalk();
        }

        @JavascriptInterface
        public void autoCompleteSearchKeyword(final boolean on) {
            runOnUiThread(() -> QooWebBaseActivity.this.autoCompleteSearchKeyword(on));
        }

        @JavascriptInterface
        public void clearContents() {
            runOnUiThread(() -> QooWebBaseActivity.this.clearContents());
        }

        @JavascriptInterface
        public void clearSearchKeyword() {
            runOnUiThread(() -> QooWebBaseActivity.this.clearSearchKeyword());
        }

        @JavascriptInterface
        public void closeAndAction(final String nextUrl) {
            // Posted like the other void calls; the page's script continues at once and does not
            // wait for the screen to act.
            runOnUiThread(() -> QooWebBaseActivity.this.closeAndAction(nextUrl));
        }

        @JavascriptInterface
        public void excuteRedeemNFC() {
            runOnUiThread(() -> QooWebBaseActivity.this.excuteRedeemNFC());
        }

        @JavascriptInterface
        public void goPlayStoreDetail(final String appPackageName) {
            runOnUiThread(() -> QooWebBaseActivity.this.goPlayStoreDetail(appPackageName));
        }

        @JavascriptInterface
        public void goPlayStoreSearch(final String keyword) {
            runOnUiThread(() -> QooWebBaseActivity.this.goPlayStoreSearch(keyword));
        }

        @JavascriptInterface
        public void keepWebViewTimer() {
            runOnUiThread(() -> QooWebBaseActivity.this.keepWebViewTimer());
        }

        @JavascriptInterface
        public void moveQStyleThemeSlot(final String slotNo) {
            runOnUiThread(() -> QooWebBaseActivity.this.moveQStyleThemeSlot(slotNo));
        }

        @JavascriptInterface
        public void moveTab(final int index, final String loadUrl) {
            runOnUiThread(() -> QooWebBaseActivity.this.moveTab(index, loadUrl));
        }

        @JavascriptInterface
        public void saveLoginKeyValue(final String keyValue) {
            runOnUiThread(() -> QooWebBaseActivity.this.saveLoginKeyValue(keyValue));
        }

        @JavascriptInterface
        public void saveLoginKeyValue(final String keyValue, final boolean isKeep) {
            // Each overload forwards to the screen's overload with the same arguments, so a page
            // that passes isKeep reaches the two-argument version.
            runOnUiThread(() -> QooWebBaseActivity.this.saveLoginKeyValue(keyValue, isKeep));
        }

        @JavascriptInterface
        public void saveLoginKeyValue(final String keyValue, final boolean isKeep, final String loginInfoJson) {
            runOnUiThread(() -> QooWebBaseActivity.this.saveLoginKeyValue(keyValue, isKeep, loginInfoJson));
        }

        @JavascriptInterface
        public void sendEQS(final String id) {
            runOnUiThread(() -> QooWebBaseActivity.this.sendEQS(id));
        }

        @JavascriptInterface
        public void setDoNotShowAgainEventPopupHour(final int hour) {
            runOnUiThread(() -> QooWebBaseActivity.this.setDoNotShowAgainEventPopupHour(hour));
        }

        @JavascriptInterface
        public void setIsLogin(final boolean isLogin) {
            runOnUiThread(() -> QooWebBaseActivity.this.setIsLogin(isLogin));
        }

        @JavascriptInterface
        public void shareLink(final String msg, final String link) {
            runOnUiThread(() -> QooWebBaseActivity.this.shareLink(msg, link));
        }

        @JavascriptInterface
        public void showPremiumReviewImages(final String thumbnailImages, final String images) {
            runOnUiThread(() -> QooWebBaseActivity.this.showPremiumReviewImages(thumbnailImages, images));
        }

        @JavascriptInterface
        public void showTimeSaleButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showTimeSaleButton(show));
        }

        @JavascriptInterface
        public void showTodayDealsButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showTodayDealsButton(show));
        }

        @JavascriptInterface
        public void syncTodaysViewGoodsList(final String json) {
            runOnUiThread(() -> QooWebBaseActivity.this.syncTodaysViewGoodsList(json));
        }

        @JavascriptInterface
        public void uploadReviewImage() {
            runOnUiThread(() -> QooWebBaseActivity.this.uploadReviewImage());
        }

        @JavascriptInterface
        public void uploadReviewImage(final String params, final String callback, final String id) {
            runOnUiThread(() -> QooWebBaseActivity.this.uploadReviewImage(params, callback, id));
        }

        @JavascriptInterface
        public String getIframeId() {
            // Direct call like getSimHpNo, since the page reads the return value.
            return QooWebBaseActivity.this.getIframeId();
        }

        @JavascriptInterface
        public void addCartCnt(final int count) {
            runOnUiThread(() -> QooWebBaseActivity.this.addCartCnt(count));
        }

        @JavascriptInterface
        public void appPayResult(final int resultCode, final String transactionNo, final String sign) {
            // All three payment values are passed through as received; any check is left to the
            // screen's appPayResult.
            runOnUiThread(() -> QooWebBaseActivity.this.appPayResult(resultCode, transactionNo, sign));
        }

        @JavascriptInterface
        public void close() {
            runOnUiThread(() -> QooWebBaseActivity.this.close());
        }

        @JavascriptInterface
        public void execApp(final String scheme) {
            runOnUiThread(() -> QooWebBaseActivity.this.execApp(scheme));
        }

        @JavascriptInterface
        public void executeScan() {
            runOnUiThread(() -> QooWebBaseActivity.this.executeScan());
        }

        @JavascriptInterface
        public void facebookLogin() {
            runOnUiThread(() -> QooWebBaseActivity.this.facebookLogin());
        }

        @JavascriptInterface
        public void getInventoryInfo(final String info) {
            runOnUiThread(() -> QooWebBaseActivity.this.getInventoryInfo(info));
        }

        @JavascriptInterface
        public void goHome() {
            runOnUiThread(() -> QooWebBaseActivity.this.goHome());
        }

        @JavascriptInterface
        public void hideOptionView() {
            runOnUiThread(() -> QooWebBaseActivity.this.hideOptionView());
        }

        @JavascriptInterface
        public void hideTodaysViewList() {
            runOnUiThread(() -> QooWebBaseActivity.this.hideTodaysViewList());
        }

        @JavascriptInterface
        public void initFellowingYN(final String isFellowingYN) {
            runOnUiThread(() -> QooWebBaseActivity.this.initFellowingYN(isFellowingYN));
        }

        @JavascriptInterface
        public void initLeftButton(final String text, final String executeFunction) {
            runOnUiThread(() -> QooWebBaseActivity.this.initLeftButton(text, executeFunction));
        }

        @JavascriptInterface
        public void initLiveTalkType(final String type) {
            runOnUiThread(() -> QooWebBaseActivity.this.initLiveTalkType(type));
        }

        @JavascriptInterface
        public void initRightButton(final String text, final String executeFunction) {
            runOnUiThread(() -> QooWebBaseActivity.this.initRightButton(text, executeFunction));
        }

        @JavascriptInterface
        public void initTitle(final String title) {
            runOnUiThread(() -> QooWebBaseActivity.this.initTitle(title));
        }

        @JavascriptInterface
        public void initTitle(final String title, final boolean isCenterAlign) {
            runOnUiThread(() -> QooWebBaseActivity.this.initTitle(title, isCenterAlign));
        }

        @JavascriptInterface
        public void initTitle(final String title, final float textSize, final boolean isCenterAlign) {
            // The float textSize comes from a JavaScript number converted by the web view.
            runOnUiThread(() -> QooWebBaseActivity.this.initTitle(title, textSize, isCenterAlign));
        }

        @JavascriptInterface
        public void loginWithQoo10App() {
            runOnUiThread(() -> QooWebBaseActivity.this.loginWithQoo10App());
        }

        @JavascriptInterface
        public void logout() {
            runOnUiThread(() -> QooWebBaseActivity.this.logout());
        }

        @JavascriptInterface
        public void openEticketDetail(final String contrNo) {
            runOnUiThread(() -> QooWebBaseActivity.this.openEticketDetail(contrNo));
        }

        @JavascriptInterface
        public void openEticketList() {
            runOnUiThread(() -> QooWebBaseActivity.this.openEticketList());
        }

        @JavascriptInterface
        public void openPopup(final String url, final String name, final String opt) {
            runOnUiThread(() -> QooWebBaseActivity.this.openPopup(url, name, opt));
        }

        @JavascriptInterface
        public void openTab(final String ui, final String tabName) {
            runOnUiThread(() -> QooWebBaseActivity.this.openTab(ui, tabName));
        }

        @JavascriptInterface
        public void procOpenerFunc(final String functionName, final String closeYN, final String param1, final String param2, final String param3) {
            // All five strings are forwarded unchanged; closeYN is passed as text, not turned into
            // a boolean here.
            runOnUiThread(() -> QooWebBaseActivity.this.procOpenerFunc(functionName, closeYN, param1, param2, param3));
        }

        @JavascriptInterface
        public void pushPage(final String url) {
            runOnUiThread(() -> QooWebBaseActivity.this.pushPage(url));
        }

        @JavascriptInterface
        public void readyDocument() {
            runOnUiThread(() -> QooWebBaseActivity.this.readyDocument());
        }

        @JavascriptInterface
        public void resetCartCnt(final int count) {
            runOnUiThread(() -> QooWebBaseActivity.this.resetCartCnt(count));
        }

        @JavascriptInterface
        public void sendProductInfoToAlipay(final String outTradeNo, final String subject, final String body, final String totalFee, final String notifyUrl, final String productUrl) {
            runOnUiThread(() -> QooWebBaseActivity.this.sendProductInfoToAlipay(outTradeNo, subject, body, totalFee, notifyUrl, productUrl));
        }

        @JavascriptInterface
        public void sendRedeemResultByNFC(final String contrNo, final String contrDetailNo, final String msg) {
            runOnUiThread(() -> QooWebBaseActivity.this.sendRedeemResultByNFC(contrNo, contrDetailNo, msg));
        }

        @JavascriptInterface
        public void sendproductionInfoToLinePay(final String url) {
            runOnUiThread(() -> QooWebBaseActivity.this.sendproductionInfoToLinePay(url));
        }

        @JavascriptInterface
        public void setListViewChangeButton(final String listType, final String executeFunction) {
            // Forwards both the list type and the page function name, which the screen can keep
            // with setCurrentListViewType and setExecuteFunctionJsForRightListChange.
            runOnUiThread(() -> QooWebBaseActivity.this.setListViewChangeButton(listType, executeFunction));
        }

        @JavascriptInterface
        public void setOpenAffiliateCode(final String code) {
            runOnUiThread(() -> QooWebBaseActivity.this.setOpenAffiliateCode(code));
        }

        @JavascriptInterface
        public void setOpenAffiliateCode(final String code, final String data) {
            runOnUiThread(() -> QooWebBaseActivity.this.setOpenAffiliateCode(code, data));
        }

        @JavascriptInterface
        public void setReviewListChangeButton(final String listType, final String executeFunction) {
            // Review lists' version of setListViewChangeButton, forwarded the same way.
            runOnUiThread(() -> QooWebBaseActivity.this.setReviewListChangeButton(listType, executeFunction));
        }

        @JavascriptInterface
        public void setSelectedOption(final int level, final String selKeyword, final boolean isInventory) {
            runOnUiThread(() -> QooWebBaseActivity.this.setSelectedOption(level, selKeyword, isInventory));
        }

        @JavascriptInterface
        public void shareSns(final String url, final String text, final String type) {
            runOnUiThread(() -> QooWebBaseActivity.this.shareSns(url, text, type));
        }

        @JavascriptInterface
        public void showLeftButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showLeftButton(show));
        }

        @JavascriptInterface
        public void showListViewChangeButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showListViewChangeButton(show));
        }

        @JavascriptInterface
        public void showOptionView() {
            runOnUiThread(() -> QooWebBaseActivity.this.showOptionView());
        }

        @JavascriptInterface
        public void showReviewListChangeButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showReviewListChangeButton(show));
        }

        @JavascriptInterface
        public void showRightButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showRightButton(show));
        }

        @JavascriptInterface
        public void showSelectAllButton(final boolean selected, final String executeFunction) {
            // Forwards the select state with the page function name of the select-all button.
            runOnUiThread(() -> QooWebBaseActivity.this.showSelectAllButton(selected, executeFunction));
        }

        @JavascriptInterface
        public void showShareDialog(final String url, final String text, final String imgPath) {
            runOnUiThread(() -> QooWebBaseActivity.this.showShareDialog(url, text, imgPath));
        }

        @JavascriptInterface
        public void showTitle(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showTitle(show));
        }

        @JavascriptInterface
        public void showTodaysButton(final boolean visible) {
            runOnUiThread(() -> QooWebBaseActivity.this.showTodaysButton(visible));
        }

        @JavascriptInterface
        public void showTodaysViewList() {
            runOnUiThread(() -> QooWebBaseActivity.this.showTodaysViewList());
        }

        @JavascriptInterface
        public void showTopButton(final boolean show) {
            runOnUiThread(() -> QooWebBaseActivity.this.showTopButton(show));
        }

        @JavascriptInterface
        public void syncMultiOption() {
            runOnUiThread(() -> QooWebBaseActivity.this.syncMultiOption());
        }

        @JavascriptInterface
        public void syncTodaysView(final String goods) {
            // Last of the posted calls; like the others it returns nothing to the page.
            runOnUiThread(() -> QooWebBaseActivity.this.syncTodaysView(goods));
        }
    }

    /**
     * The "sytador_return" object of the page.
     */
    private class ReturnBridge {
        /**
         * Receives the values of scripts run with excuteJavascriptForReturnValue when this
         * object's name and method are the ones passed there.
         */
        @JavascriptInterface
        public void returnResult(final int serviceType, final String result) {
            // Posted to the main thread, unlike WebBridge's returning calls, because here the page
            // waits for nothing and the screen receives the value.
            runOnUiThread(() -> QooWebBaseActivity.this.returnResult(serviceType, result));
        }

        @JavascriptInterface
        public void returnResultForBool(final int serviceType, final boolean result) {
            // Boolean counterpart of returnResult, with the same serviceType id and the same
            // posting to the main thread.
            runOnUiThread(() -> QooWebBaseActivity.this.returnResultForBool(serviceType, result));
        }
    }
}
