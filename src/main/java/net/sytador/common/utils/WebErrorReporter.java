/*
 * Builds a plain-text diagnostic report for a failed WebView page load, split into user, device
 * and URL sections. getDetailMsg is the entry point: it reads the stored login record and login
 * key, the device and push registration values and the referer from the preference singletons. It
 * then adds the error code, its readable meaning from getErrorDetailMsgByErrorCode and the cookies
 * for the failing host from getCookieString. Nothing is cached, so each report shows what is
 * stored at the moment it is built.
 */
package net.sytador.common.utils;

import static android.webkit.WebViewClient.ERROR_AUTHENTICATION;
import static android.webkit.WebViewClient.ERROR_BAD_URL;
import static android.webkit.WebViewClient.ERROR_CONNECT;
import static android.webkit.WebViewClient.ERROR_FAILED_SSL_HANDSHAKE;
import static android.webkit.WebViewClient.ERROR_FILE;
import static android.webkit.WebViewClient.ERROR_FILE_NOT_FOUND;
import static android.webkit.WebViewClient.ERROR_HOST_LOOKUP;
import static android.webkit.WebViewClient.ERROR_IO;
import static android.webkit.WebViewClient.ERROR_PROXY_AUTHENTICATION;
import static android.webkit.WebViewClient.ERROR_REDIRECT_LOOP;
import static android.webkit.WebViewClient.ERROR_TIMEOUT;
import static android.webkit.WebViewClient.ERROR_TOO_MANY_REQUESTS;
import static android.webkit.WebViewClient.ERROR_UNKNOWN;
import static android.webkit.WebViewClient.ERROR_UNSUPPORTED_AUTH_SCHEME;
import static android.webkit.WebViewClient.ERROR_UNSUPPORTED_SCHEME;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Build;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

import java.net.URL;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;

/**
 * 웹뷰 로딩 오류 정보를 문자열로 정리하는 클래스
 */
public class WebErrorReporter {
    /**
     * Returns the cookies the WebView cookie store holds for the host of failingUrl; if the URL
     * cannot be parsed, the exception is printed and the empty initial value is returned.
     */
    public static String getCookieString(Context con, String failingUrl) {
        // CookieSyncManager.createInstance must run before CookieManager is used on older Android
        // releases; calling it on every request means callers need no setup step.
        CookieSyncManager.createInstance(con);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookieString = "";
        try {
            URL url = new URL(failingUrl);

            // Only the host is passed to getCookie, so scheme and path play no part in the lookup.
            cookieString = cookieManager.getCookie(url.getHost());
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
        return cookieString;
    }

    /**
     * Assembles the three sections in a fixed order. When no login record is stored,
     * getLoginInfoValue gives null, which yields isLogin NO with blank name, email and gender. The
     * key value line is read on its own from the stored login key, so it can be filled even when
     * isLogin is NO.
     */
    public static String getDetailMsg (Context con, int errorCode, String description, String failingUrl) throws PackageManager.NameNotFoundException {
        StringBuilder stringBuilder = new StringBuilder();
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(con).getLoginInfoValue();

        stringBuilder.append("[User Info]");
        stringBuilder.append("\n isLogin : " + (loginInfoData == null ? "NO" : "YES"));
        stringBuilder.append("\n Name : " + (loginInfoData == null ? "" : loginInfoData.getUserName()));
        stringBuilder.append("\n Email : " + (loginInfoData == null ? "" : loginInfoData.getUserEmail()));
        stringBuilder.append("\n Gender : " + (loginInfoData == null ? "" : loginInfoData.getGender()));
        stringBuilder.append("\n Key Value :" + PreferenceLoginManager.getInstance(con).getLoginKeyValue());
        // The caller's description is placed in the user section, not the URL section.
        stringBuilder.append("\n Description :" + description);
        stringBuilder.append("\n\n");

        stringBuilder.append("[Device Info]");
        stringBuilder.append("\n DeviceID :" + AppUtils.getUUID(con));
        stringBuilder.append("\n Platform : " + CommApplication.sApplicationInfo.getDeviceType());
        stringBuilder.append("\n System OS Info :" + Build.VERSION.RELEASE);
        stringBuilder.append("\n GCM RegKey :" + PreferenceManager.getInstance(con).getGCMRegKey());
        stringBuilder.append("\n GDM RegKey : " + PreferenceManager.getInstance(con).getGDMRegKey());
        stringBuilder.append("\n\n");

        stringBuilder.append("[URL Info]");
        stringBuilder.append("\n Error Code :" + errorCode);
        // A code with no case in the switch gets an empty detail, so this line ends right after
        // the colon.
        stringBuilder.append("\n Error Code Detail :" + getErrorDetailMsgByErrorCode(errorCode));
        stringBuilder.append("\n FailingUrl :" + failingUrl);
        // This uses the same failingUrl, so a URL that cannot be parsed also gives an empty cookie
        // line.
        stringBuilder.append("\n CookieString : " + getCookieString(con, failingUrl));
        stringBuilder.append("\n Referer URL : " + PreferenceManager.getInstance(con).getRefererUrl());
        stringBuilder.append("\n\n");

        return stringBuilder.toString();
    }

    /**
     * Maps each WebViewClient ERROR_* constant listed below to a fixed text holding the constant
     * name and its meaning. Any other value reaches default.
     */
    private static String getErrorDetailMsgByErrorCode(int errorCode){
        String errorMsg = "";
        switch (errorCode) {
            case ERROR_AUTHENTICATION:
                errorMsg = "ERROR_AUTHENTICATION : User authentication failed on server";
                break;
            case ERROR_BAD_URL:
                errorMsg = "ERROR_BAD_URL : Malformed URL";
                break;
            case ERROR_CONNECT:
                errorMsg = "ERROR_CONNECT : Failed to connect to the server";
                break;
            case ERROR_FAILED_SSL_HANDSHAKE:
                errorMsg = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
                break;
            case ERROR_FILE:
                errorMsg = "ERROR_FILE : Generic file error";
                break;
            case ERROR_FILE_NOT_FOUND:
                errorMsg = "ERROR_FILE_NOT_FOUND : File not found";
                break;
            case ERROR_HOST_LOOKUP:
                errorMsg = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
                break;
            case ERROR_IO:
                errorMsg = "ERROR_IO : Failed to read or write to the server";
                break;
            case ERROR_PROXY_AUTHENTICATION:
                errorMsg = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
                break;
            case ERROR_REDIRECT_LOOP:
                errorMsg = "ERROR_REDIRECT_LOOP : Too many redirects";
                break;
            case ERROR_TIMEOUT:
                errorMsg = "ERROR_TIMEOUT : Connection timed out";
                break;
            case ERROR_TOO_MANY_REQUESTS:
                errorMsg = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
                break;
            case ERROR_UNKNOWN:
                errorMsg = "ERROR_UNKNOWN : Generic error";
                break;
            case ERROR_UNSUPPORTED_AUTH_SCHEME:
                errorMsg = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
                break;
            case ERROR_UNSUPPORTED_SCHEME:
                errorMsg = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
                break;
            default:
                // Empty rather than null, so the report line stays blank instead of printing null.
                errorMsg = "";
        }

        return errorMsg;
    }
}
