/*
 * Keeps one shared web controller on a fixed page of the site and uses it to pass today's viewed
 * goods, special items and wish items between local storage and the page's scripts.
 * initWebController creates the controller once and loads the page. When a load finishes with no
 * error, executeJavascriptWebHolderFunctions pushes the stored lists into the page and asks for
 * the page's lists. Those answers come back through returnResult under a numeric function ID, are
 * stored, and are passed to the registered listeners. Static flags for load completion, load error
 * and the login-info request link these steps, and destroyWebController resets them along with the
 * controller.
 */
package net.sytador.common.newweb;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.webkit.JsResult;
import android.webkit.WebView;
import android.widget.Toast;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebBaseObject;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;

/**
 * Static holder of a background web page used to sync today's viewed items with the web.
 */

public class CommWebviewHoler {
    /**
     * Set only when a load finishes with no error seen. The get methods call the page directly
     * only while it is true; otherwise they reload the page.
     */
    private static boolean isPageLoadFinish = false;
    /**
     * Set by onReceivedError and kept until destroyWebController or a get method clears it before
     * reloading. While it is true, onPageFinished marks the load as unfinished instead of running
     * the sync script.
     */
    private static boolean isPageLoadError = false;
    /**
     * Becomes true when result 103 first arrives. After that the sync script stops asking the page
     * for login info until destroyWebController resets it.
     */
    private static boolean isFunctionCalled = false;
    /**
     * Each listener field holds only the latest callback passed to its get method, so a new call
     * replaces the old one. It fires every time the matching list arrives, including from the
     * page-load sync.
     */
    private static DataReceivedListener sTodaysViewGoodsListListener;
    private static DataReceivedListener sTodaysViewSpecialListListener;
    private static DataReceivedListener sTodaysWishListListener;
    private static QooWebBaseObject mWebController;

    /**
     * Builds the load info sent with page requests: the jaehu ID, a language code from device
     * settings, and extra request headers.
     */
    private static QooWebLoadInfoData getWebHeaderInfoData(Context con){
        QooWebLoadInfoData data = new QooWebLoadInfoData();
        data.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
        data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));

        Map<String, String> headerInfo = new HashMap<>();
        // The location header is left out only for the package named here; the network-state and
        // gender headers are always added.
        if (! con.getPackageName().equals("net.sytador.shopping.hk")) {
            headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
        }
        headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
        headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
        data.setHeaderInfo(headerInfo);
        return data;
    }

    /**
     * Only the first call, or the first after destroyWebController, builds the controller and
     * binds this con into its callbacks; the con of later calls is used only for the reload. Every
     * call reloads the page, which makes onPageFinished run the sync again.
     */
    public static void initWebController(final Context con){
        if(mWebController == null){
            mWebController = new QooWebBaseObject(con, getWebHeaderInfoData(con)) {
                @Override
                public void shouldOverrideUrlLoading(WebView view, String url) {
                }

                @Override
                public void onPageStarted(WebView view, String url, Bitmap favicon) {
                }

                @Override
                public void onPageFinished(WebView view, String url) {
                    // A load that reported an error still reaches onPageFinished. This check keeps
                    // the sync script from running on an error page and makes the next get call
                    // reload instead.
                    if(!isPageLoadError){
                        isPageLoadFinish = true;
                        executeJavascriptWebHolderFunctions(con, isFunctionCalled);
                    }else{
                        isPageLoadFinish = false;
                    }
                }

                @Override
                public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
                    // The error is only logged, so no listener is called for the failed load.
                    isPageLoadError = true;
                    try {
                        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                @Override
                public void returnResult(int functionID, String result) {
                    // These IDs match the ones placed in this class's scripts. Each list result is
                    // saved in TodaysViewDataManager before its listener hears of it; an empty or
                    // null result is dropped, and no listener is told.
                    switch (functionID) {
                        case 90: //getTodaysViewSpecialList
                            if (!TextUtils.isEmpty(result)) {
                                TodaysViewDataManager.getInstance(con).putTodaysSpecialItemData(result);
                                if (sTodaysViewSpecialListListener != null) sTodaysViewSpecialListListener.onReceived(result);
                            }
                            break;
                        case 91: //getTodaysWishGoodsList
                            if (!TextUtils.isEmpty(result)) {
                                TodaysViewDataManager.getInstance(con).putTodaysWishItemData(result);
                                if (sTodaysWishListListener != null) sTodaysWishListListener.onReceived(result);
                            }
                            break;
                        case 98: //getTodaysViewGoodsList
                            if (!TextUtils.isEmpty(result)) {
                                TodaysViewDataManager.getInstance(con).putData(result);
                                if (sTodaysViewGoodsListListener != null) sTodaysViewGoodsListListener.onReceived(result);
                            }
                            break;
                        case 103: //getLoginInfo
                            // Set before the key check, so even a result that is not stored stops
                            // later syncs from asking again.
                            isFunctionCalled = true;
                            String keyValue = PreferenceLoginManager.getInstance(con).getLoginKeyValue();
                            // Login info is stored only when a login key already exists. The
                            // page's text is saved Base64-encoded with DEFAULT flags, which wrap
                            // long output with line breaks.
                            if (!TextUtils.isEmpty(keyValue) && result != null) {
                                byte[] encodeByte = Base64.encode(result.getBytes(), Base64.DEFAULT);
                                String loginInfo = new String(encodeByte);
                                PreferenceLoginManager.getInstance(con).setLoginInfoValue(loginInfo, true);
                            }
                            break;
                    }
                }
            };

            // A page alert is shown as a long toast only when the error-log preference is on.
            // Returning false leaves the alert to the default WebView handling.
            QooWebChromeClient webChromeClient = new QooWebChromeClient(con) {
                @Override
                public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                    if (PreferenceManager.getInstance(con).getShowErrorLog()) {
                        Toast.makeText(con, "alert : " + message, Toast.LENGTH_LONG).show();
                    }
                    return false;
                }
            };
            mWebController.setWebChromeClient(webChromeClient);
            mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
        }
        // The path is fixed; only the host comes from the application info.
        String holdPath = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/AppViewToday.aspx";
        mWebController.webviewLoadUrl(holdPath);
    }

    /**
     * Resets all three flags even when no controller exists, so the next get call starts a fresh
     * load.
     */
    public static void destroyWebController(){
        if (mWebController != null) {
            mWebController.destroyWebview();
            mWebController = null;
        }
        isPageLoadFinish = false;
        isPageLoadError = false;
        isFunctionCalled = false;
    }

    /**
     * The parameter hides the field of the same name; onPageFinished passes the field's current
     * value. The method builds one javascript: URL. It passes any stored goods and special lists
     * to the page's init functions, then asks for goods (98) and special (90) lists. It asks for
     * wish goods (91) only if a wish listener is set, and for login info (103) only while not yet
     * received. For example, with stored goods data, no special data, no wish listener and login
     * info already fetched, the script holds one init call and two return calls.
     */
    public static void executeJavascriptWebHolderFunctions(Context con, boolean isFunctionCalled){
        String todaysItemsListData = TodaysViewDataManager.getInstance(con).getDataForWeb();
        String todaysSpecailListData = TodaysViewDataManager.getInstance(con).getSpecailListDataForWeb();
        String executeJs = "javascript:";

        if (!TextUtils.isEmpty(todaysItemsListData)) {
            // The data goes in unescaped between single quotes, so this relies on getDataForWeb
            // returning text that fits in a JavaScript string literal. Each step has its own
            // try/catch, so a missing page function skips only that step.
            executeJs += String.format("try { initTodaysViewGoodsList('%s'); } catch(ex) {};", todaysItemsListData);
        }
        if (!TextUtils.isEmpty(todaysSpecailListData)) {
            executeJs += String.format("try { initTodaysViewSpecialList('%s'); } catch(ex) {};", todaysSpecailListData);
        }

        // Each value goes back through the JavaScript object sytador_return, whose returnResult
        // call reaches returnResult here with the given ID.
        executeJs += String.format(" try { var returnForApp = %s; %s.returnResult(%s,returnForApp); } catch(ex) {};", "getTodaysViewGoodsList()", "sytador_return", String.valueOf(98));
        executeJs += String.format(" try { var returnForApp = %s; %s.returnResult(%s,returnForApp); } catch(ex) {};", "getTodaysViewSpecialList()", "sytador_return", String.valueOf(90));
        if (sTodaysWishListListener != null) {
            executeJs += String.format(" try { var returnForApp = %s; %s.returnResult(%s,returnForApp); } catch(ex) {};", "getTodaysWishGoodsList()", "sytador_return", String.valueOf(91));
        }
        if (!isFunctionCalled) {
            executeJs += String.format("try {  var resultForApp = %s; %s.returnResult(%s,resultForApp); } catch(ex) {};", "getLoginInfo()", "sytador_return", String.valueOf(103));
        }
        mWebController.executeJavascriptFunction(executeJs);
    }

    /**
     * Registers the listener, then asks the loaded page directly or reloads it. After a reload,
     * the listener is served by the onPageFinished sync rather than by a direct call.
     */
    public static void getTodaysViewGoodsList(final Context con, final DataReceivedListener dataReceivedListener){
        sTodaysViewGoodsListListener = dataReceivedListener;
        if (mWebController != null) {
            if(isPageLoadFinish){
                executeJavascriptForReturnValue(98, "getTodaysViewGoodsList()");
            } else {
                // Clearing the error flag before the reload lets the next clean onPageFinished run
                // the sync.
                isPageLoadError = false;
                initWebController(con);
            }
        } else {
            initWebController(con);
        }
    }

    public static void getTodaysSpecialGoodsList(final Context con, final DataReceivedListener dataReceivedListener){
        sTodaysViewSpecialListListener = dataReceivedListener;
        if (mWebController != null && isPageLoadFinish) {
            executeJavascriptForReturnValue(90, "getTodaysViewSpecialList()");
        } else {
            isPageLoadError = false;
            initWebController(con);
        }
    }

    public static void getTodaysWishGoodsList(final Context con, final DataReceivedListener dataReceivedListener){
        sTodaysWishListListener = dataReceivedListener;
        // The sync script asks for wish goods only while this listener is set, so setting it
        // before the reload is what makes the reload return the wish list.
        if (mWebController != null && isPageLoadFinish) {
            executeJavascriptForReturnValue(91, "getTodaysWishGoodsList()");
        } else {
            isPageLoadError = false;
            initWebController(con);
        }
    }

    /**
     * Hands the app's affiliate (jaehu) code to the listener.
     */
    public static void getAffiliateCode(final Context con, final DataReceivedListener dataReceivedListener){
        // Answers at once, without using the web controller.
        dataReceivedListener.onReceived(CommApplication.sApplicationInfo.getJaehuId());
    }

    public static void requestSyncTodaysViewItemLocalStorage(){
        if (mWebController != null) {
            // No function ID is attached, so nothing comes back through returnResult.
            mWebController.executeJavascriptFunction("javascript:syncTodaysViewItemLocalStorage()");
        }
    }

    /**
     * Tells the held page that the app's currency changed, so that the web side follows it.
     */
    public static void executeChangeCurrency(String currencyCode){
        if (mWebController != null) {
            // Does nothing while no controller exists, so a currency change made before
            // initWebController never reaches the page.
            mWebController.executeJavascriptFunction("javascript:try { changeCurrency('" + currencyCode + "'); } catch(ex) {};");
        }
    }

    /**
     * The item is passed only to the page; nothing is stored locally or returned.
     */
    public static void pushTodaysSpecialItemToWeb(Context con, String itemId){
        if (mWebController != null) {
            mWebController.executeJavascriptFunction("javascript:alert('" + itemId + "');");
            mWebController.executeJavascriptFunction("javascript:addTodaysViewSpecial('" + itemId + "');");
        }
    }

    private static void executeJavascriptForReturnValue(int funcId, String js){
        if (mWebController != null) {
            // Passes the JavaScript object and method names that the page calls back, so the value
            // arrives in returnResult under funcId.
            mWebController.executeJavascriptForReturnValue(funcId, js, "sytador_return", "returnResult");
        }
    }

    /**
     * Receives each result string exactly as the page returned it; this class never parses it.
     */
    public interface DataReceivedListener{
        void onReceived(String data);
    }
}
