/*
 * Receives the app's own scheme broadcasts and turns the scheme string into screen launches. Each
 * broadcast builds a one-off SchemeActionController whose callbacks capture the context and the
 * raw string; init then parses the string and calls at most one callback synchronously. Search,
 * category, QR, execute and tab moves without a url hand the raw string to executeScheme. That
 * method opens the main screen if it is running and the intro screen otherwise. Login, payment and
 * payment-result callbacks open web pages, or the SDK login agreement screen, with their
 * parameters as extras.
 */
package net.sytador.common.utils;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import net.sytador.common.CommApplication;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.SdkLoginAgreeActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.qlibrary.contents.ContentsManager;

public class ShoppingSchemeBroadCastReciever extends BroadcastReceiver {
    @Override
    public void onReceive(final Context context, Intent intent) {
        if (intent.getAction().equals(context.getPackageName())) {  // 자기 자신의 브로드캐스트만 받기위하여 Package name으로 필터
            // 메인 Activity에서 던져주는 scheme 정보 String을 받는다.
            final String schemeData = intent.getStringExtra("scheme_info_param");
            // Most callbacks ignore their parsed arguments and pass the captured, unparsed
            // schemeData on to executeScheme.
            SchemeActionController schemeController = new SchemeActionController() {

                @Override
                public void searchCategory(CategoryInfoEntity schemeEntity) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void search(String keyword) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void moveTab(String index, String url) {
                    // With a url, the page is opened directly. Without one, the whole scheme goes
                    // the same way as the other simple callbacks.
                    if (!TextUtils.isEmpty(url)) {

                        // If the main screen is already running, the url opens in a new web view
                        // screen on top of it.
                        if (AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getCanonicalName())) {
                            Intent webViewIntent = new Intent(context, ShoppingWebActivity.class);
                            // FLAG_ACTIVITY_NEW_TASK is needed on every launch in this receiver,
                            // since a receiver's context is not an Activity.
                            webViewIntent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            webViewIntent.putExtra("url", url);
                            context.startActivity(webViewIntent);
                        } else {

                            // The main screen is not running. When ContentsManager reports
                            // isContestsInstalled, main is started with the url as "pushUrl".
                            // Otherwise the intro screen gets the whole scheme string, as in
                            // executeScheme's fallback.
                            if (ContentsManager.getInstance().isContestsInstalled()) {
                                Intent intentForPushActionActivity = new Intent(context, ShoppingMainActivity.class);
                                intentForPushActionActivity.putExtra("pushUrl", url);
                                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                intentForPushActionActivity.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                                context.startActivity(intentForPushActionActivity);
                            } else {
                                Intent introIntent = new Intent(context, CommIntroActivity.class);
                                introIntent.putExtra("scheme_info_param", schemeData);
                                introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                                introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                                introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                                context.startActivity(introIntent);
                            }
                        }
                    } else {
                        executeScheme(context, schemeData);
                    }
                }

                @Override
                public void executeScanQR() {
                    executeScheme(context, schemeData);
                }

                @Override
                public void execute(String type, String targetUrl) {
                    executeScheme(context, schemeData);
                }

                @Override
                public void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri) {
                    LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
                    // Non-null stored login info sends the request to SdkLoginAgreeActivity with
                    // the requesting app's details. With none, the login web page opens with the
                    // same details and loginFromScheme set.
                    if (null != loginInfo) {
                        Intent i = new Intent(context, SdkLoginAgreeActivity.class);
                        i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        // CLEAR_TASK together with NEW_TASK clears any existing task of the target
                        // before it starts. EXCLUDE_FROM_RECENTS keeps it out of the recents list.
                        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        i.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);

                        i.putExtra("appPkg", appPkg);
                        i.putExtra("appKey", appKey);
                        i.putExtra("appCode", appCode);
                        i.putExtra("sdkVersion", sdkVersion);
                        i.putExtra("callbackUri", callbackUri);
                        i.putExtra("appSignature", appSignature);

                        context.startActivity(i);
                    } else {
                        String url = "";
                        String rootUrl = CommApplication.sApplicationInfo.getSiteSSLUri();
                        String loginUrl = "/gmkt.inc/Mobile/Login/Login.aspx";
                        // The login page URL is the site's SSL root plus a fixed path.
                        url = rootUrl + loginUrl;

                        Intent webViewIntent = new Intent(context, ShoppingWebActivity.class);
                        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                        webViewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                        webViewIntent.putExtra("url", url);
                        webViewIntent.putExtra("loginFromScheme", true);
                        webViewIntent.putExtra("appPkg", appPkg);
                        webViewIntent.putExtra("appKey", appKey);
                        webViewIntent.putExtra("appCode", appCode);
                        webViewIntent.putExtra("sdkVersion", sdkVersion);
                        webViewIntent.putExtra("callbackUri", callbackUri);
                        webViewIntent.putExtra("appSignature", appSignature);

                        context.startActivity(webViewIntent);
                    }
                }

                @Override
                public void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign) {
                    String url = "";
                    String rootUrl = CommApplication.sApplicationInfo.getSiteSSLUri();
                    String qpayUrl = "/gmkt.inc/Mobile/AppPayment/MobilePayment.aspx";
                    url = rootUrl + qpayUrl;
                    // Builds the payment URL from the decoded params and the sign. Example: params
                    // "a=1&b=2" and sign "s" give root + path + "?a=1&b=2&sign=s&from_where=APP".
                    // An empty params gives "?&sign=s&from_where=APP".
                    url = url + "?" + params + "&sign=" + sign + "&from_where=APP";

                    Intent webViewIntent = new Intent(context, ShoppingWebActivity.class);
                    webViewIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    webViewIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
                    webViewIntent.addFlags(Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS);
                    webViewIntent.putExtra("appPkg", appPkg);
                    webViewIntent.putExtra("appKey", appKey);
                    webViewIntent.putExtra("appCode", appCode);
                    webViewIntent.putExtra("sdkVersion", sdkVersion);
                    webViewIntent.putExtra("callbackUri", callbackUri);
                    webViewIntent.putExtra("appSignature", appSignature);
                    webViewIntent.putExtra("orderNo", orderNo);
                    webViewIntent.putExtra("url", url);
                    // The requesting app's details and the order number ride along as extras, next
                    // to the URL and the appPayFromScheme flag.
                    webViewIntent.putExtra("appPayFromScheme", true);
                    context.startActivity(webViewIntent);
                }

                @Override
                public void appPaymentCallback(String payResult) {

                    // This local intent shadows the received one. CLEAR_TOP with SINGLE_TOP reuses
                    // a ShoppingWebActivity already in the task rather than stacking another, and
                    // that activity gets payResult.
                    Intent intent = new Intent(context, ShoppingWebActivity.class);
                    intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("payResult", payResult);
                    context.startActivity(intent);


                    Intent broadCast = new Intent();
                    broadCast.setAction("PAY_LAH_CALL_BACK");
                    // The result is also broadcast under "PAY_LAH_CALL_BACK", with setPackage
                    // limiting delivery to this app's own receivers.
                    broadCast.setPackage(context.getPackageName());
                    broadCast.putExtra("payResult", payResult);
                    context.sendBroadcast(broadCast);
                }
            };
            schemeController.init(schemeData);
        }
    }

    private void executeScheme(Context context, String data) {
        // A null or empty scheme string starts nothing.
        if (!TextUtils.isEmpty(data)) {
            // 앱 종료 되지 않았을때
            if (AppUtils.isBaseActivityRunning(context, context.getPackageName(), ShoppingMainActivity.class.getCanonicalName())) {
                // A running main screen is brought forward with CLEAR_TOP and SINGLE_TOP and
                // receives the scheme in "scheme_info_param".
                Intent mainIntent = new Intent(context, ShoppingMainActivity.class);
                mainIntent.putExtra("scheme_info_param", data);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
                context.startActivity(mainIntent);
            } else {

                // Otherwise the intro screen starts with the same extra. FLAG_FROM_BACKGROUND
                // marks the launch as coming from a background component.
                Intent introIntent = new Intent(context, CommIntroActivity.class);
                introIntent.putExtra("scheme_info_param", data);
                introIntent.addFlags(Intent.FLAG_FROM_BACKGROUND);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                introIntent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                context.startActivity(introIntent);
            }
        }
    }
}
