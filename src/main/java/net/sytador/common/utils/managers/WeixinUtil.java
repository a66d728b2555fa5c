/*
 * Holds one shared WeChat OpenSDK handle in the static API field: a regToWx overload creates and
 * registers it, and the login, pay and pay-support methods use it. Those methods do nothing, or
 * report false, while API is null, so a regToWx call must come first.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelpay.PayReq;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

public class WeixinUtil {
    public static IWXAPI API;

    public static boolean regToWx(Context con) {
        boolean isReady = false;
        // Only two package names create API; for any other package API is left as it was and false
        // is returned. A true result means the WeChat app is installed.
        if (con.getPackageName().equals("net.sytador.shopping.cn.nonepush")) {
            // 参数1：上下文，参数2：申请微信分配的appId
            API = WXAPIFactory.createWXAPI(con, "YOUR_WECHAT_APP_ID_1", true);
            // 此处是申请微信分配的appId
            API.registerApp("YOUR_WECHAT_APP_ID_1");

            isReady = API.isWXAppInstalled();
        } else if (con.getPackageName().equals("com.m18.mobile.android")) {
            API = WXAPIFactory.createWXAPI(con, "YOUR_WECHAT_APP_ID_2", true);
            API.registerApp("YOUR_WECHAT_APP_ID_2");
            isReady = API.isWXAppInstalled();
        }
        return isReady;
    }

    /**
     * Registers whatever appId it is given, without checking the package or whether WeChat is
     * installed.
     */
    public static void regToWx(Context con, String appId) {
        API = WXAPIFactory.createWXAPI(con, null);
        // 此处是申请微信分配的appId
        API.registerApp(appId);
    }

    public static boolean isPaySupport() {
        // minimum WeChat API level that supports payment
        return (API != null && API.getWXAppSupportAPI() >= 570425345);
    }

    public static void requestLogIn() {
        if (API != null) {
            SendAuth.Req req = new SendAuth.Req();
            req.scope = "snsapi_userinfo";
            req.state = "none";

            API.sendReq(req);
        }
    }

    public static void requestPay(PayReq payReq) {
        if (API != null && payReq != null) {
            API.sendReq(payReq);
        }
    }

    public static void unRegister() {
        if (API != null)
            API.unregisterApp();
    }
}
