/*
 * Builds plain-text diagnostic reports for failed web page loads and decides which JavaScript
 * console messages count as errors. getDetailMsg gathers three bracketed sections: stored login
 * details, device identifiers, and URL details. The URL section holds the numeric load error
 * translated by getErrorDetailMsgByErrorCode, the cookies held for the failing URL's host and the
 * stored referer. checkScriptError picks a switch from developer preferences or from application
 * info. checkConsoleMessage matches message text against the constant fragments.
 */
package net.sytador.common.utils;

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

public class WebErrorReport {

    public static final String SCRIPT_REPORT = "JavascriptError";

    /**
     * The four fragments below are matched in pairs by checkConsoleMessage, and a message must
     * contain both halves of one pair.
     */
    public static final String SCRIPT_REFERENCE_ERROR = "Uncaught ReferenceError";
    public static final String SCRIPT_NOT_DEFINED = "is not defined";
    public static final String SCRIPT_TYPE_ERROR = "Uncaught TypeError: Cannot read property";
    public static final String SCRIPT_UNDEFINED = "of undefined";

    public static String getCookieString(Context con, String failingUrl) {
        CookieSyncManager.createInstance(con);
        CookieManager cookieManager = CookieManager.getInstance();
        String cookiestring = "";
        try {
            URL url = new URL(failingUrl);
            String host = url.getHost();
            cookiestring = cookieManager.getCookie(host);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return cookiestring;
    }

    /**
     * Each section ends with a blank line. With no stored login info, isLogin reads NO and name,
     * email and gender stay empty, while the key value is still read. A null description or URL is
     * appended as the text null by StringBuilder.
     */
    public static String getDetailMsg(Context con, int errCode, String description, String failingUrl) throws PackageManager.NameNotFoundException {
        LoginInfoData loginData = PreferenceLoginManager.getInstance(con).getLoginInfoValue();

        StringBuilder sb = new StringBuilder();
        sb.append("[User Info]");
        sb.append("\n isLogin : ");
        sb.append((loginData == null) ? "NO" : "YES");
        sb.append("\n Name : ");
        sb.append((loginData == null) ? "" : loginData.getUserName());
        sb.append("\n Email : ");
        sb.append((loginData == null) ? "" : loginData.getUserEmail());
        sb.append("\n Gender : ");
        sb.append((loginData == null) ? "" : loginData.getGender());
        sb.append("\n Key Value :");
        sb.append(PreferenceLoginManager.getInstance(con).getLoginKeyValue());
        sb.append("\n Description :");
        sb.append(description);
        sb.append("\n\n");

        sb.append("[Device Info]");
        sb.append("\n DeviceID :");
        sb.append(AppUtils.getUUID(con));
        sb.append("\n Platform : ");
        sb.append(CommApplication.sApplicationInfo.getDeviceType());
        sb.append("\n System OS Info :");
        sb.append(Build.VERSION.RELEASE);
        sb.append("\n GCM RegKey :");
        sb.append(PreferenceManager.getInstance(con).getGCMRegKey());
        sb.append("\n GDM RegKey : ");
        sb.append(PreferenceManager.getInstance(con).getGDMRegKey());
        sb.append("\n\n");

        sb.append("[URL Info]");
        sb.append("\n Error Code :");
        sb.append(errCode);
        sb.append("\n Error Code Detail :");
        // Codes outside -1 to -15 leave this field empty.
        sb.append(getErrorDetailMsgByErrorCode(errCode));
        sb.append("\n FailingUrl :");
        sb.append(failingUrl);
        sb.append("\n CookieString : ");
        // Empty here when the failing URL could not be parsed.
        sb.append(getCookieString(con, failingUrl));
        sb.append("\n Referer URL : ");
        sb.append(PreferenceManager.getInstance(con).getRefererUrl());
        sb.append("\n\n");
        return sb.toString();
    }

    /**
     * Maps the load-error codes -1 to -15, the same values as the WebViewClient ERROR_ constants,
     * to a name and a description. For example, -8 yields ERROR_TIMEOUT : Connection timed out.
     * Any other code, including 0 or a positive value, yields the empty string.
     */
    private static String getErrorDetailMsgByErrorCode(int errCode) {
        String errorDetailMsg = "";
        switch (errCode) {
            case -15:   //Too many requests during this load
                errorDetailMsg = "ERROR_TOO_MANY_REQUESTS : Too many requests during this load";
                break;
            case -14:   //File not found
                errorDetailMsg = "ERROR_FILE_NOT_FOUND : File not found";
                break;
            case -13:   //Generic file error
                errorDetailMsg = "ERROR_FILE : Generic file error";
                break;
            case -12:   //Malformed URL
                errorDetailMsg = "ERROR_BAD_URL : Malformed URL";
                break;
            case -11:   //Failed to perform SSL handshake
                errorDetailMsg = "ERROR_FAILED_SSL_HANDSHAKE : Failed to perform SSL handshake";
                break;
            case -10:   //Unsupported URI scheme
                errorDetailMsg = "ERROR_UNSUPPORTED_SCHEME : Unsupported URI scheme";
                break;
            case -9:    //Too many redirects
                errorDetailMsg = "ERROR_REDIRECT_LOOP : Too many redirects";
                break;
            case -8:    //Connection timed out
                errorDetailMsg = "ERROR_TIMEOUT : Connection timed out";
                break;
            case -7:    //Failed to read or write to the server
                errorDetailMsg = "ERROR_IO : Failed to read or write to the server";
                break;
            case -6:    //Failed to connect to the server
                errorDetailMsg = "ERROR_CONNECT : Failed to connect to the server";
                break;
            case -5:    //User authentication failed on proxy
                errorDetailMsg = "ERROR_PROXY_AUTHENTICATION : User authentication failed on proxy";
                break;
            case -4:    //User authentication failed on server
                errorDetailMsg = "ERROR_AUTHENTICATION : User authentication failed on server";
                break;
            case -3:    //Unsupported authentication scheme (not basic or digest)
                errorDetailMsg = "ERROR_UNSUPPORTED_AUTH_SCHEME : Unsupported authentication scheme (not basic or digest)";
                break;
            case -2:    //Server or proxy hostname lookup failed
                errorDetailMsg = "ERROR_HOST_LOOKUP : Server or proxy hostname lookup failed";
                break;
            case -1:    //Generic error
                errorDetailMsg = "ERROR_UNKNOWN : Generic error";
                break;
            default:
                break;
        }
        return errorDetailMsg;
    }

    /**
     * In developer mode the stored preference checkConsoleJsError decides; otherwise the
     * application-wide flag does.
     */
    public static boolean checkScriptError(Context con) {
        boolean isCheckConsoleLog;

        boolean isDeveloper = PreferenceManager.getInstance(con).isDeveloperMode();
        if (isDeveloper) {// 개발자 모드일 때는 개발자 설정값을 사용
            isCheckConsoleLog = PreferenceManager.getInstance(con).getBoolean("checkConsoleJsError");
        } else {
            isCheckConsoleLog = CommApplication.sApplicationInfo.isCheckJavascriptConsole();
        }

        return isCheckConsoleLog;
    }

    /**
     * True when the message holds both fragments of either pair. For example, "Uncaught
     * ReferenceError: foo is not defined" matches, while "Uncaught ReferenceError" alone does not.
     * A null message throws NullPointerException.
     */
    public static boolean checkConsoleMessage(String consoleMessage) {
        boolean checkReferenceError = false;
        if (consoleMessage.contains(SCRIPT_REFERENCE_ERROR) &&
                consoleMessage.contains(SCRIPT_NOT_DEFINED)) {
            checkReferenceError = true;
        }

        boolean checkTypeError = false;
        if (consoleMessage.contains(SCRIPT_TYPE_ERROR) &&
                consoleMessage.contains(SCRIPT_UNDEFINED)) {
            checkTypeError = true;
        }

        return checkReferenceError || checkTypeError;
    }
}
