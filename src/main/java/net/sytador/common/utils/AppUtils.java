/*
 * Static helpers shared across the shopping apps, grouped around device identity, navigation, push
 * notifications, task inspection and search state. getCustomUserAgent builds a header string from
 * locale, package version and a DES-encrypted device key from getUUID, which caches its value in
 * PreferenceManager. Four notification builders share the same priority, colour and sound rules,
 * and all take both their notification id and their PendingIntent request code from
 * getNotificationIdBySeqNm. The class keeps no state of its own: persistent values live in the
 * preference singletons, and app-wide settings come from CommApplication static fields, which must
 * be set before most methods run.
 */
package net.sytador.common.utils;

import android.Manifest;
import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ActivityManager;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.content.res.ColorStateList;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationManager;
import android.media.RingtoneManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.PowerManager;
import android.provider.Settings;
import android.support.v4.app.NotificationCompat;
import android.support.v4.app.TaskStackBuilder;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.RemoteViews;
import android.widget.TextView;
import android.widget.Toast;

import com.facebook.login.LoginManager;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.i18n.phonenumbers.PhoneNumberUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.activitys.PushRelayActivity;
import net.sytador.common.facebook.GoogleLogin;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.push.TotalMessageHelper;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.EventBusUtils.EventBusPostHelper;
import net.sytador.common.utils.managers.IntroImageManager;
import net.sytador.common.utils.managers.PageLogPreference;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.qlibrary.contents.ContentsCacheHelper;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.UriChecker;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * 공통으로 사용되는 유틸성 모듈
 */
public class AppUtils {

    /**
     * Log tag used by the notification helpers for their debug lines.
     */
    public static final String TAG = "QstyleUtils";

    /**
     * Private constructor so the class is used only through its static methods.
     */
    private AppUtils() {
    }

    /**
     * Reads the app-wide resource info from CommApplication.sApplicationInfo, so that field must
     * already be set when this is called.
     */
    public static String getCustomUserAgent(Context appContext) {
        return getCustomUserAgent(appContext, CommApplication.sApplicationInfo);
    }

    /**
     * Result layout is
     * deviceType_appName_versionName_versionCode(secret;model;osRelease;lang_country;jaehuId); for
     * example device type "A", app "App", version 1.2 with code 34 on a Korean device gives
     * A_App_1.2_34(GMKTV2_...;model;release;ko_KR;id).
     */
    public static String getCustomUserAgent(Context appContext, AppResourceInfoData info) {
        String appVersionName = "";
        String appVersionCode = "";
        String appName = info.getAppName();
        String userAgentDeviceType = info.getDeviceType();
        String countryCode = appContext.getResources().getConfiguration().locale.getCountry();
        // If the package lookup fails, version name and code stay empty strings and the agent is
        // still built with empty slots.
        try {
            PackageInfo packageInfo = appContext.getPackageManager().getPackageInfo(appContext.getPackageName(), 0);
            appVersionName = packageInfo.versionName;
            appVersionCode = String.valueOf(packageInfo.versionCode);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        String appCode = info.getSytadorAppCode();
        // The secret ties the stored or freshly built device UUID to this app's code and version
        // name.
        String secretCode = getSecretCode(appContext,
                getUUID(appContext), appVersionName, appCode);
        StringBuffer userAgent = new StringBuffer();
        userAgent.append(userAgentDeviceType).append("_");
        userAgent.append(appName).append("_").append(appVersionName);
        userAgent.append("_").append(appVersionCode);
        userAgent.append("(").append(secretCode).append(";");
        userAgent.append(android.os.Build.MODEL).append(";");
        userAgent.append(android.os.Build.VERSION.RELEASE).append(";");
        userAgent.append(AppUtils.getLangCodeByDeviceSetting(appContext));
        userAgent.append("_").append(countryCode);
        userAgent.append(";").append(info.getJaehuId()).append(")");
        return userAgent.toString();
    }

    private static String getSecretCode(Context con, String devKey, String appVer, String sytadorAppCode) {
        String prefix = "GMKTV2_";
        // The DES key is the app code followed by the version name, cut to its first eight
        // characters when longer; for example "A0011.2.345" becomes "A0011.2.".
        String key = sytadorAppCode + appVer;
        if (key.length() < 8) {
            for (int i = 1; 8 - key.length() == i; i++) {
                key = key + " ";
            }
        } else if (key.length() > 8) {
            key = key.substring(0, 8);
        }
        // The plain text is the device key, a ":::" separator, then the same app code and version
        // that form the key.
        String encryptStr = devKey + ":::" + sytadorAppCode + appVer;
        try {
            encryptStr = CryptDES.encrypt(con, encryptStr, key);
            encryptStr = sytadorUrlEncode(encryptStr);
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return prefix + encryptStr;
    }

    private static String sytadorUrlEncode(String code) {
        return code.replace("/_g_/g", "_g_8_").replace("///+/g", "_g_1_")
                .replace("/////g", "_g_2_").replace("/=/g", "_g_3_").replace("/&/g", "_g_4_")
                .replace("/</g", "_g_5_").replace("/>/g", "_g_6_").replace("/@/g", "_g_7_");
    }

    /**
     * 현재 APP의 버전명을 반환한다.
     *
     * @return 현재 App의 VersionName
     */
    public static String getApplicationVersion() {
        PackageInfo info = null;
        try {
            // Uses the global application context, so callers need no context of their own.
            info = CommApplication.sAppContext.getPackageManager().getPackageInfo(CommApplication.sAppContext.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return info.versionName;
    }

    /**
     * 디바이스에 설정된 언어를 언어 코드로 변환한다.
     * zh는 지역에 따라 zh-cn 또는 zh-hk, ja와 ko는 그대로, in은 id, 그 외는 en을 반환한다.
     */
    public static String getLangCodeByDeviceSetting(Context context) {
        String langCode = context.getResources().getConfiguration().locale.getLanguage();
        String countryCode = context.getResources().getConfiguration().locale.getCountry();
        // Default for every language not handled below, and for a null language.
        String returnCode = "en";
        if (langCode != null) {
            if (langCode.equals("zh")) {
                if (countryCode != null) {
                    // Any Chinese locale whose country is HK, TW or HANT maps to "zh-hk"; every
                    // other zh country, including none, maps to "zh-cn". For example zh_TW gives
                    // "zh-hk" and zh_SG gives "zh-cn".
                    if (countryCode.equals("HK") || countryCode.equals("TW") || countryCode.equals("HANT")) {
                        returnCode = langCode + "-hk";
                    } else {
                        returnCode = langCode + "-cn";
                    }
                } else {
                    returnCode = langCode + "-cn";
                }
            } else if (langCode.equals("ja") || langCode.equals("ko")) {
                returnCode = langCode;
            } else if (langCode.equals("in")) {
                returnCode = "id";
            } else {
                returnCode = "en";
            }
        }
        Log.i("TEST", "Current Lang : " + langCode + ", Country Code : " + countryCode);
        return returnCode;
    }

    /**
     * 단순 해당 핸드폰에 설정된 언어코드만을 워해는 경우 사용을 한다
     */
    public static String getLangCode(Context context) {
        // Java's Locale reports Indonesian under the legacy code "in", which is remapped to "id";
        // every other language code is returned unchanged.
        String langCode = context.getResources().getConfiguration().locale.getLanguage();
        if (langCode == null)
            langCode = "";
        else if (langCode.equals("in"))
            langCode = "id";

        return langCode;
    }

    /**
     * 현재폰에서 UUID value값을 반환한다.
     *
     * @return 해당 폰의 UUID (AndroidID + Mac Address)
     */
    public static String getUUID(Context context) {
        String uuid;
        // The value is computed once and cached in PreferenceManager; later calls return the
        // stored string even if ANDROID_ID or the Wi-Fi MAC changes afterwards.
        if (!TextUtils.isEmpty(PreferenceManager.getInstance(context).getUUID()))
            uuid = PreferenceManager.getInstance(context).getUUID();
        else {
            String androidID = Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
            if (androidID == null)
                androidID = "";
            String mac = getMacAddress(context);
            // Format is androidId, four underscores, then mac; a null MAC from getMacAddress is
            // written by String.format as the text "null".
            uuid = String.format("%s____%s", androidID, mac);
            PreferenceManager.getInstance(context).setUUID(uuid);
        }
        return uuid;
    }

    /**
     * 해당 디바이스의 MAC ADDRESS값을 추출한다.
     *
     * @return MAC_Address
     */
    private static String getMacAddress(Context context) {
        // Returns null when there is no Wi-Fi service or no connection info; otherwise it returns
        // whatever WifiInfo reports as the MAC.
        WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
        if (wifiManager != null) {
            WifiInfo wifiInfo = wifiManager.getConnectionInfo();
            if (wifiInfo != null)
                return wifiInfo.getMacAddress();
        }
        return null;
    }

    /**
     * 현재 자신의 네트워크 형태를 반환 한다.
     * ex)WiFi, 3G, None
     */
    public static String getNetworkState(Context context) {
        // Wi-Fi is checked first, so a device connected to both reports "WiFi". Any connected
        // mobile network reports "3G" whatever its generation, and no connection gives "None".
        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo wifiInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo mobileInfo = connManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        String network = "None";
        if (wifiInfo != null && wifiInfo.isConnected())
            network = "WiFi";
        else if (mobileInfo != null && mobileInfo.isConnected())
            network = "3G";
        return String.format("%s", network);
    }

    /**
     * java 코드로 버튼 또는 각종 클릭류 이벤트에 대한 백그라운드 selector drawable을 반환한다.
     */
    public static StateListDrawable getDrawableSelecter(Drawable drawableNor, Drawable drawableDown, Drawable drawableSelect) {
        // StateListDrawable uses the first entry whose state set matches, so insertion order
        // decides. The normal entry needs both not-pressed and not-selected, and pressed is added
        // before selected, so a view that is pressed and selected shows the down drawable. A null
        // argument leaves its state without a drawable.
        StateListDrawable imageDraw = new StateListDrawable();
        if (drawableNor != null) {
            imageDraw.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, drawableNor);
        }
        if (drawableDown != null) {
            imageDraw.addState(new int[]{android.R.attr.state_pressed}, drawableDown);
        }
        if (drawableSelect != null) {
            imageDraw.addState(new int[]{android.R.attr.state_selected}, drawableSelect);
        }
        return imageDraw;
    }

    /**
     * Same as the three-argument form but with no selected entry, so a selected, unpressed view
     * matches no entry and shows no drawable.
     */
    public static StateListDrawable getDrawableSelecter(Drawable drawableNor, Drawable drawableDown) {
        StateListDrawable imageDraw = new StateListDrawable();
        if (drawableNor != null) {
            imageDraw.addState(new int[]{-android.R.attr.state_pressed, -android.R.attr.state_selected}, drawableNor);
        }
        if (drawableDown != null) {
            imageDraw.addState(new int[]{android.R.attr.state_pressed}, drawableDown);
        }
        return imageDraw;
    }

    /**
     * 해당 패키지명을 가진 App이 현재 설치 되어있는지에 대한 유무를 확인한다.
     * AppStore에서 Application을 다운로드 받을지 처리하는 부분에서 사용한다.
     *
     * @return 해당 App의 설치 유무
     */
    public static boolean isInstalledApplication(Context context, String packageName) {
        // The package counts as installed when getApplicationInfo finds it; NameNotFoundException
        // is swallowed and yields false.
        PackageManager packageManager = context.getPackageManager();
        boolean ret = false;
        try {
            packageManager.getApplicationInfo(packageName, PackageManager.GET_META_DATA);
            ret = true;
        } catch (PackageManager.NameNotFoundException e) {
        }
        return ret;
    }

    /**
     * 해당 Package에 대한 Application이 설치 되어있는지의 유무 에따른 처리를 한다.
     * 있을경우 해당 App을 실행하고 없을경우 Market에서 다운로드받을 있도록 처리한다.
     */
    public static void moveToOtherApplication(Context context, String packageName) {
        // An installed app is started through its launch intent; otherwise the store or web-page
        // flow in movePlayStoreForQShoppingAppDownload runs.
        if (isInstalledApplication(context, packageName)) {
            Intent i = context.getPackageManager().getLaunchIntentForPackage(packageName);
            context.startActivity(i);
        } else {
            movePlayStoreForQShoppingAppDownload(context, packageName);
        }
    }

    /**
     * 해당 컨텍스트와 패턴네임에 대한정의 부분에 대해서 해당 타겟 Application에 대한것을 플레이스토어에서 다운받을수 있도록 처리한다.
     */
    private static void moveToMarketForAppDownload(Context context, String packageName) {
        // Tries the market: scheme first; when no activity handles it, ActivityNotFoundException
        // switches to the matching https Play Store page in a browser.
        try {
            String marketUrl = "market://details?id=" + packageName;
            Uri uri = Uri.parse(marketUrl);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(intent);
        } catch (ActivityNotFoundException ex) {
            String url = String.format("https://play.google.com/store/apps/details?id=%s", packageName);
            moveToWebBrowser(context, url);
        }
    }

    /**
     * Google Play 서비스 사용 가능 여부에 따라 PlayStore 또는 웹 페이지로 App을 다운받을 수 있도록 이동한다.
     *
     * @return 이동 처리 여부
     */
    public static boolean movePlayStoreForQShoppingAppDownload(Context context, String packageName) {
        // The result is true only when some navigation was started. If Play services are
        // unavailable and none of the branches below matches, the method returns false and does
        // nothing.
        boolean result = false;
        int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(context);
        // 구글 플레이 서비스 미설치상태가 아닌경우 기존 구글마켓을 활용하도록 처리한다.
        if (status == ConnectionResult.SUCCESS) {
            moveToMarketForAppDownload(context, packageName);
            result = true;
        }
        // 만일 Push 중국앱과 M18 의 경우는 별도의 페이지 처리를 한다.
        else if (packageName.equals("net.sytador.shopping.cn.nonepush")) {
            String url = String.format("%s/%s", CommApplication.sApplicationInfo.getWebSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=76180");
            moveToWebBrowser(context, url);
            result = true;
        } else if (packageName.equals("com.m18.mobile.android")) {
            String url = String.format("%s/%s", CommApplication.sApplicationInfo.getWebSiteUrl(), "gmkt.inc/Mobile/Special/Special.aspx?sid=3185");
            moveToWebBrowser(context, url);
            result = true;
        } else if (packageName.equals("net.sytador.qpost")) {
            String url = String.format("%s/%s", CommApplication.sApplicationInfo.getWebSiteUrl(),
                    "gmkt.inc/Mobile/qtalk/qtalk.aspx");
            moveToWebBrowser(context, url);
            result = true;
        } else if (isBlackBerryApp()) {
            String url = "appworld://content/" + CommApplication.sApplicationInfo.getBlackBerryAppId();
            moveToWebBrowser(context, url);
            result = true;
        }
        return result;
    }

    public static boolean isBlackBerryApp() {
        String appCode = CommApplication.sApplicationInfo.getSytadorAppCode();
        // True only for app codes B001 and B004; a null or empty code gives false.
        return  !TextUtils.isEmpty(appCode) && (appCode.equals("B001") || appCode.equals("B004"));
    }

    /**
     * 각나라의 HomePage에 대한 주소를 웹 브라우져로 이동할 수 있게 처리한다.
     */
    public static void moveToWebBrowser(Context context, String url) {
        // FLAG_ACTIVITY_NEW_TASK lets this start from a non-activity context such as the
        // application context. A URI that nothing handles throws ActivityNotFoundException to the
        // caller.
        Uri uri = Uri.parse(url);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    /**
     * 앱 캐시에 대한 삭제 이벤트를 하려해는 루틴
     *
     * @param context Application 컨텍스트
     */
    public static void clearApplicationCache(Context context) {
        // delete imageCache
        ContentsCacheHelper.INSTANCE.clearCache();
        // A throwaway WebView is created only to clear the shared WebView cache and is then
        // destroyed; because it is a WebView, this method has to run on the UI thread.
        WebView webview = new WebView(context);
        webview.clearCache(true);
        context.deleteDatabase("webview.db");
        context.deleteDatabase("webviewCache.db");
        webview.destroy();
        ContentsManager.getInstance().clearContentsVersion();
        // Last-login values are reset only when no login info is stored, so a signed-in user keeps
        // them.
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(context).getLoginInfoValue();
        if (loginInfo == null) {
            PreferenceLoginManager.getInstance(context).setLastLoginValues("", false);
        }
        PreferenceManager.getInstance(context).setEventPopupDoNotShowAgainMills(0);
        PageLogPreference.getInstance(context).clearDatas();
        PreferenceManager.getInstance(context).setMainPopupDelayHourAPI(0);
        PreferenceManager.getInstance(context).setMainPopupDelayHourContents(0);
        IntroImageManager.getInstance(context).deleteIntroContents();
        ScreenShotManager.getInstance(context).clearCache();
    }

    /**
     * 해당 Goods의 리뷰평균 AVG POINT에 따른 별수표시를 위한 공통처리
     *
     * @param goodsAvgPoint API에서 전달되어지는 평균 평점
     * @return 해당 평점에따른 별개수를 반환한다
     */
    public static int getGoodsAvgPointToStarCount(int goodsAvgPoint) {
        // Bands: 0 or less gives 0 stars, 1–10 gives 1, 11–20 gives 2, 21–50 gives 3, 51–99 gives
        // 4, and 100 or more gives 5. For example 35 gives 3 and 99 gives 4.
        return goodsAvgPoint <= 0 ? 0 : goodsAvgPoint <= 10 ? 1 : goodsAvgPoint <= 20 ? 2 : goodsAvgPoint <= 50 ? 3
                : goodsAvgPoint <= 99 ? 4 : 5;
    }

    /**
     * DIP형태를 PX형태로 변환해주는 처리
     */
    public static int dipToPx(Context context, float number) {
        // The cast truncates: 10dp at density 2.0 gives 20px, and 1.5dp at density 1.5 gives 2.25,
        // which becomes 2.
        int num = (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, number, context.getResources()
                .getDisplayMetrics());
        return num;
    }

    /**
     * 해당 Application에 대한 위치 정보를 추출 한다.
     */
    public static String getLocationInfo(Context context) {
        // Stays "0.000000/0.000000" when fine-location permission is missing, no enabled provider
        // fits the criteria, or no last fix exists. Only the cached last known location is read;
        // no new fix is requested.
        double myLatitude = 0.000000;
        double myLongitude = 0.000000;
        if (PermissionUtils.permissionCheck(context, Manifest.permission.ACCESS_FINE_LOCATION)) {
            LocationManager locManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            Criteria criteria = new Criteria();
            criteria.setAccuracy(Criteria.ACCURACY_COARSE);
            criteria.setPowerRequirement(Criteria.POWER_LOW);
            criteria.setAltitudeRequired(false);
            criteria.setBearingRequired(false); // bearing 정보 필요 여부 결정
            criteria.setSpeedRequired(false); // speed 요구 필요 여부 결정
            criteria.setCostAllowed(true); // 금전적 비용 발생 허용 여부 결정
            // Passing true limits the choice to enabled providers; the result is null when none
            // qualifies, which leaves location null.
            String provider = locManager.getBestProvider(criteria, true);
            Location location = null;
            if (provider != null) {
                try {
                    location = locManager.getLastKnownLocation(provider);
                } catch (SecurityException e) {
                    e.printStackTrace();
                }
            }
            if (location != null) {
                myLatitude = location.getLatitude();
                myLongitude = location.getLongitude();
            }
        }

        // Locale.US keeps '.' as the decimal separator on any device locale, and %f gives six
        // decimals; for example 1.3 and 103.8 become "1.300000/103.800000".
        return String.format(Locale.US, "%f/%f", myLatitude, myLongitude);
    }

    /**
     * Push Notification에 대한 기본 Strategy로 처리하는 Default를 정의한다.
     */
    public static void setNotificationInfoDefault(Context context, TotalMessageHelper.MessageData msgData, Intent intent) {
        // Posts a plain big-text notification. The notification id and the PendingIntent request
        // code both come from getNotificationIdBySeqNm, so a later message whose sequence number
        // ends in the same four digits replaces this one.
        Notification noti;
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(msgData.title);
        notiStyle.setSummaryText(context.getString(R.string.app_name));
        notiStyle.bigText(msgData.content);
        // On API 19 the existing PendingIntent for this request code and intent is cancelled
        // first, so the next call creates a new one instead of updating the old one through
        // FLAG_UPDATE_CURRENT.
        if (Build.VERSION.SDK_INT == 19) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        }
        PendingIntent pendingIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        // Messages start at maximum priority; an "SC" entry in optionTypes lowers it to low, and
        // null or empty optionTypes keep the maximum.
        int notificationPriority = NotificationCompat.PRIORITY_MAX;

        if (msgData.optionTypes != null && msgData.optionTypes.length > 0) {
            if (Arrays.asList(msgData.optionTypes).contains("SC")) {
                notificationPriority = NotificationCompat.PRIORITY_LOW;
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentTitle(msgData.title)
                .setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(notificationPriority)
                .setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setStyle(notiStyle);

        // The accent colour is applied only on API 21 and later; one fixed package name gets its
        // own colour and every other package shares the second one.
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("com.m18.mobile.android"))
                builder.setColor(Color.parseColor("#ef3b75"));
            else
                builder.setColor(Color.parseColor("#ff3f47"));
        }

        // In this layout the bundled shopping_icon is always the large icon.
        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        builder.setLargeIcon(icon);
        // Vibration comes from the defaults, while sound is set explicitly to the system default
        // notification tone.
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noti = builder.build();
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), noti);
        Log.d(TAG, "Setting Notification Default : " + AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo));
    }

    /**
     * Push Notification에 대한 Strategy를 Normal로 처리하는 함수
     * <p/>
     * System에서 NofiticationBar영역에 등록시켜서 사용자에게 나타나게 되는 부분에 대한 처리이다.
     */
    public static void setNotificationInfoNormal(Context context, TotalMessageHelper.MessageData msgData, Intent intent, Bitmap smallImage) {
        // Uses the same id, priority, colour and sound rules as setNotificationInfoDefault, but
        // the collapsed view is the comm_push_noti custom layout filled from msgData. The big-text
        // style still applies.
        Notification noti;
        NotificationCompat.BigTextStyle notiStyle = new NotificationCompat.BigTextStyle();
        notiStyle.setBigContentTitle(msgData.title);
        notiStyle.setSummaryText(context.getString(R.string.app_name));
        notiStyle.bigText(msgData.content);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti);
        if (Build.VERSION.SDK_INT == 19) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        }
        PendingIntent pendingIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        int notificationPriority = NotificationCompat.PRIORITY_MAX;

        if (msgData.optionTypes != null && msgData.optionTypes.length > 0) {
            if (Arrays.asList(msgData.optionTypes).contains("SC")) {
                notificationPriority = NotificationCompat.PRIORITY_LOW;
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentTitle(msgData.title)
                .setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(notificationPriority)
                .setStyle(notiStyle).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContent(remoteViews);
        ;

        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("com.m18.mobile.android"))
                builder.setColor(Color.parseColor("#ef3b75"));
            else
                builder.setColor(Color.parseColor("#ff3f47"));
        }
        remoteViews.setTextViewText(R.id.push_title, msgData.title);
        remoteViews.setTextViewText(R.id.push_message, msgData.content);

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        remoteViews.setImageViewBitmap(R.id.push_icon, icon);

        // The time is shown only when enabled in preferences. Calendar.MONTH is zero-based, hence
        // the +1; for example 7 March at 09:05 gives "3/7 09:05".
        if (PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();
            remoteViews.setTextViewText(R.id.push_time,
                    String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE)));
        }

        // All three colours share one try block, so one colour that cannot be parsed skips the
        // colours after it. sharpChack adds a missing '#', for example "ff3f47" becomes "#ff3f47".
        try {
            if (!TextUtils.isEmpty(msgData.titleColor))
                remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
            if (!TextUtils.isEmpty(msgData.contentsColor))
                remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
            if (!TextUtils.isEmpty(msgData.backColor))
                remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor",
                        Color.parseColor(sharpChack(msgData.backColor)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }

        // A supplied small image is shown in the custom view and also becomes the large icon;
        // otherwise the app icon is used.
        if (smallImage != null) {
            remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.push_small_image, smallImage);
            builder.setLargeIcon(smallImage);
        } else {
            builder.setLargeIcon(icon);
        }
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noti = builder.build();
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), noti);
        Log.d(TAG, "Setting NotificationType Normal : " + AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo));
    }

    /**
     * Push Notification에 대한 Strategy를 Expandable에 대한 처리를 해준다.
     * NotificationBar에서 BigPicture 형태로 보여지며, 작은 화면에서는 Custom View에 이미지를 함께 보여준다.
     */
    public static void setNotificationInfoExpandable(Context context, TotalMessageHelper.MessageData msgData, Intent intent, Bitmap fullImage) {
        // Unlike the other builders, the summary here is the message content rather than the app
        // name. fullImage fills the expanded big picture and, when not null, the image slot of the
        // collapsed custom view; the large icon is always the app icon.
        Notification noti;
        NotificationCompat.BigPictureStyle notiStyle = new NotificationCompat.BigPictureStyle();
        notiStyle.setBigContentTitle(msgData.title);
        notiStyle.setSummaryText(msgData.content);
        notiStyle.bigPicture(fullImage);
        if (Build.VERSION.SDK_INT == 19) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        }
        PendingIntent pendingIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti);
        int notificationPriority = NotificationCompat.PRIORITY_MAX;

        if (msgData.optionTypes != null && msgData.optionTypes.length > 0) {
            if (Arrays.asList(msgData.optionTypes).contains("SC")) {
                notificationPriority = NotificationCompat.PRIORITY_LOW;
            }
        }
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentTitle(msgData.title)
                .setContentText(msgData.content).setContentIntent(pendingIntent).setPriority(notificationPriority)
                .setContent(remoteViews).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setStyle(notiStyle);
        if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (context.getPackageName().equals("com.m18.mobile.android"))
                builder.setColor(Color.parseColor("#ef3b75"));
            else
                builder.setColor(Color.parseColor("#ff3f47"));
        }
        remoteViews.setTextViewText(R.id.push_title, msgData.title);
        remoteViews.setTextViewText(R.id.push_message, msgData.content);

        if (fullImage != null) {
            remoteViews.setViewVisibility(R.id.push_small_image, View.VISIBLE);
            remoteViews.setImageViewBitmap(R.id.push_small_image, fullImage);
        }

        Bitmap icon = BitmapFactory.decodeResource(context.getResources(), R.drawable.shopping_icon);
        remoteViews.setImageViewBitmap(R.id.push_icon, icon);
        builder.setLargeIcon(icon);
        if (PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();
            remoteViews.setTextViewText(R.id.push_time,
                    String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE)));
        }
        try {
            if (!TextUtils.isEmpty(msgData.titleColor))
                remoteViews.setTextColor(R.id.push_title, Color.parseColor(sharpChack(msgData.titleColor)));
            if (!TextUtils.isEmpty(msgData.contentsColor))
                remoteViews.setTextColor(R.id.push_message, Color.parseColor(sharpChack(msgData.contentsColor)));
            if (!TextUtils.isEmpty(msgData.backColor))
                remoteViews.setInt(R.id.push_noti_background, "setBackgroundColor",
                        Color.parseColor(sharpChack(msgData.backColor)));
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
        }
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        noti = builder.build();
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), noti);
    }

    /**
     * 컬러텍스트에 대한 처리를 위한 컬러간에 #처리가 없으면 넣어주도록 정의를 하는 부분
     */
    public static String sharpChack(String colorText) {
        // Checks only whether '#' appears anywhere in the text; null input throws, which the
        // notification callers avoid with TextUtils.isEmpty.
        if (!colorText.contains("#"))
            colorText = "#" + colorText;

        return colorText;
    }

    /**
     * FullImage에 따른 Custom Notification만을 보여주도록처리
     */
    public static void setNotificationInfoFullImage(Context context, TotalMessageHelper.MessageData msgData, Intent intent, Bitmap fullImage) {
        // Shows only the comm_push_noti_fullimage layout with the image and an optional time.
        // There is no style, content title or accent colour, so msgData.content appears only as
        // ticker text.
        Notification noti;
        RemoteViews remoteViews = new RemoteViews(context.getPackageName(), R.layout.comm_push_noti_fullimage);
        if (Build.VERSION.SDK_INT == 19) {
            getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent).cancel();
        }
        int notificationPriority = NotificationCompat.PRIORITY_MAX;

        if (msgData.optionTypes != null && msgData.optionTypes.length > 0) {
            if (Arrays.asList(msgData.optionTypes).contains("SC")) {
                notificationPriority = NotificationCompat.PRIORITY_LOW;
            }
        }
        PendingIntent pendingIntent = getNotificationPedingIntent(context, AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), intent);
        NotificationCompat.Builder builder = new NotificationCompat.Builder(context).setAutoCancel(true)
                .setSmallIcon(msgData.iconResourceId).setTicker(msgData.content).setContentIntent(pendingIntent)
                .setPriority(notificationPriority).setVisibility(NotificationCompat.VISIBILITY_PUBLIC).setContent(remoteViews);
        remoteViews.setImageViewBitmap(R.id.comm_push_noti_type3_image, fullImage);

        if (PreferenceManager.getInstance(context).isPushDateShow()) {
            Calendar cal = Calendar.getInstance();
            remoteViews.setTextViewText(R.id.push_time_type3,
                    String.format("%s/%s %02d:%02d", cal.get(Calendar.MONTH) + 1,
                            cal.get(Calendar.DATE), cal.get(Calendar.HOUR_OF_DAY),
                            cal.get(Calendar.MINUTE)));
        }
        builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        builder.setSound(RingtoneManager.getDefaultUri(RingtoneManager.TYPE_NOTIFICATION));
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        noti = builder.build();
        notificationManager.notify(AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo), noti);
        Log.d(TAG, "Setting NotificationType Full Image : " + AppUtils.getNotificationIdBySeqNm(msgData.messageSeqNo));

    }

    /**
     * Push Notification을 보내줄때 사용되어지는 Intent전달부분
     */
    private static PendingIntent getNotificationPedingIntent(Context context, int messageSeqNo, Intent intent) {
        // Puts the parent activities declared for PushRelayActivity on the back stack, then the
        // given intent on top. The request code is the notification id, and FLAG_UPDATE_CURRENT
        // replaces the extras of a matching existing PendingIntent.
        TaskStackBuilder stackBuilder = TaskStackBuilder.create(context);
        stackBuilder.addParentStack(PushRelayActivity.class);
        stackBuilder.addNextIntent(intent);
        return stackBuilder.getPendingIntent(messageSeqNo, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    /**
     * 해당 디바이스의 화면이 켜져있는지에 대한 유무 판단
     */
    public static boolean isScreenON(Context context) {
        PowerManager pm = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        return pm.isScreenOn();
    }

    /**
     * 해당 Application이 현재 최전면에 떠있는 루트 엑티비티에 대한 것을 파악하는 함수
     */
    public static boolean isTopRunningActivity(Context context, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Only the front task is examined. className matches as a substring, so "Main" matches
        // "...MainActivity", and that top activity must also belong to this app's package.
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);
        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            // 클래스명 일부만 일치해도 되도록 IndexOf처리
            if (runningTaskInfo.topActivity.getClassName().indexOf(className) != -1) {
                if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName()))
                    return true;
            }
        }

        return false;
    }

    /**
     * 특정한 context에서 최 하단의 Activity가 무엇인지 파악을 하는 부분
     */
    public static boolean isBaseActivityRunning(Context context, String packageName, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Scans up to 100 running tasks; the base activity's package and class must both match
        // exactly.
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                if (runningTaskInfo.baseActivity.getClassName().equals(className))
                    return true;
            }
        }
        return false;
    }

    /**
     * 특정한 context에서 최 상단의 Activity가 무엇인지 파악을 하는 부분
     */
    public static boolean isTopActivityRunning(Context context, String packageName, String className) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // The package test uses the task's base activity but the class test uses its top activity,
        // so this finds a task rooted in packageName whose current top activity is className.
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.baseActivity.getPackageName().equals(packageName)) {
                if (runningTaskInfo.topActivity.getClassName().equals(className))
                    return true;
            }
        }
        return false;
    }

    /**
     * 해당 App이 현재 background상태에 있는지에 대한처리
     */
    public static boolean isAppBroughtToBackground(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        // Reports background when the front task's top activity is in another package. A null or
        // empty task list counts as foreground (false), unlike isBackgroundState.
        List<ActivityManager.RunningTaskInfo> tasks = activityManager.getRunningTasks(1);
        if (tasks != null && !tasks.isEmpty()) {
            ComponentName topActivity = tasks.get(0).topActivity;
            if (!topActivity.getPackageName().equals(context.getPackageName())) {
                return true;
            }
        }

        return false;
    }

    /**
     * App을 사용하는 사용자들에게 Toast형태로 현재의 작업결과에 대해서 알려줄때 해당하는 커스텀 형태 Toast적용할 부분
     */
    public static void showCustomToast(Context ctx, int iconResID, String title, String text, int gravityType, int duration) {
        // Uses the custom toast layout, sets the icon as a background resource and places the
        // toast 75px from its gravity edge.
        Toast toast = new Toast(ctx);
        View view = View.inflate(ctx, R.layout.qstyle_push_alert_toast, null);

        TextView titleTextView = (TextView) view.findViewById(R.id.push_toast_title_text_view);
        TextView contentTextView = (TextView) view.findViewById(R.id.push_alert_content_text_view);
        ImageView iconImageView = (ImageView) view.findViewById(R.id.push_toast_app_logo_image_view);

        titleTextView.setText(title);
        contentTextView.setText(text);
        iconImageView.setBackgroundResource(iconResID);

        toast.setView(view);
        toast.setGravity(gravityType, 0, 75);
        toast.setDuration(duration);
        toast.show();
    }

    /**
     * 해당 어플리케이션에서 띄워놓은 모든 notification을 소거한다.
     */
    public static void clearAllNotification(Context context) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // Removes every notification this app has posted, including all the push layouts built
        // above.
        notificationManager.cancelAll();
    }

    /**
     * 해당 어플리케이션에서 등록된 nofitication에서 해당 seq값을 가진 그룹의 노티피케이션을 소거한다.
     */
    public static void clearNofitication(Context context, int clearC2DMSeqID) {
        NotificationManager notificationManager = (NotificationManager) context
                .getSystemService(Context.NOTIFICATION_SERVICE);
        // To clear a push notification, pass getNotificationIdBySeqNm of its sequence number,
        // because the notify calls use that id.
        notificationManager.cancel(clearC2DMSeqID);
    }

    /**
     * 최상단 Activity가 해당 App의 것이 아니면 Background 상태로 판단하는 함수
     */
    public static boolean isBackgroundState(Context context) {
        // Starts as background and changes only when the front task's top activity belongs to this
        // package, so an empty task list counts as background.
        boolean isBackground = true;
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        List<ActivityManager.RunningTaskInfo> info = activityManager.getRunningTasks(1);

        for (ActivityManager.RunningTaskInfo runningTaskInfo : info) {
            if (runningTaskInfo.topActivity.getPackageName().equals(context.getPackageName())) {
                isBackground = false;
                break;
            }
        }

        return isBackground;

    }

    /**
     * SIM에 등록된 전화번호를 국가코드와 함께 JSON(hp_no, enc_hp_no)으로 반환한다.
     * enc_hp_no는 GMT 시간과 전화번호를 암호화한 값이다.
     */
    public static String getSimHpNoJson(Context con) {
        // Both JSON fields are empty when phone-state permission is missing, no line number is
        // available, or the SIM country gives country code 0.
        TelephonyManager manager = (TelephonyManager) con.getSystemService(Context.TELEPHONY_SERVICE);
        String phoneNum = null;
        if (PermissionUtils.permissionCheck(con, Manifest.permission.READ_PHONE_STATE))
            phoneNum = manager.getLine1Number();
        if (!TextUtils.isEmpty(phoneNum)) {
            // A "+65" prefix is removed without adding a leading zero, so "+6512345678" becomes
            // "12345678". Any other '+' number loses the '+' and its country code and gains a '0',
            // so "+15550001111" becomes "05550001111". Numbers without '+' are kept as they are.
            if (phoneNum.startsWith("+65")) {
                phoneNum = phoneNum.substring(3, phoneNum.length());
            } else if (phoneNum.charAt(0) == '+') {
                phoneNum = phoneNum.substring(1 + getCountryCodeLength(phoneNum), phoneNum.length());
                phoneNum = "0" + phoneNum;
            }
        }
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // The country code written to hp_no comes from the SIM's country ISO, not from the prefix
        // removed above; an empty or unknown region gives 0.
        int countryCode = phoneUtil.getCountryCodeForRegion(manager.getSimCountryIso().toUpperCase());

        CommJsonObject jsonObj = new CommJsonObject();
        if (countryCode == 0 || TextUtils.isEmpty(phoneNum)) {
            jsonObj.insert("hp_no", "");
            jsonObj.insert("enc_hp_no", "");
        } else {

            String hp_no, enc_hp_no = "";
            // For example, SIM country SG and number "12345678" give "+65-12345678"; the text to
            // encrypt is a GMT timestamp, "::", then that value.
            hp_no = "+" + countryCode + "-" + phoneNum;
            enc_hp_no = getGMTTime("yyyy-MM-dd HH:mm:ss") + "::" + hp_no;
            try {
                enc_hp_no = CryptDES.encrypt(con, enc_hp_no);
            } catch (Exception e) {
                e.printStackTrace();
            }

            jsonObj.insert("hp_no", hp_no);
            jsonObj.insert("enc_hp_no", enc_hp_no);
        }

        return jsonObj.toString();
    }

    /**
     * '+'로 시작하는 전화번호에서 국가 코드의 자릿수를 반환한다.
     */
    private static int getCountryCodeLength(String phoneNum) {
        PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
        // Tries prefix lengths 1 to 3 after '+' and returns the first that PhoneNumberUtil maps to
        // a real region rather than "ZZ"; "+1555..." returns 1 because "1" is a known code. Falls
        // back to 2 when nothing matches.
        for (int len = 1; len <= 3 && len < phoneNum.length(); len++) {
            String prefix = phoneNum.substring(1, len + 1);
            if (TextUtils.isDigitsOnly(prefix)
                    && !"ZZ".equals(phoneUtil.getRegionCodeForCountryCode(Integer.parseInt(prefix))))
                return len;
        }
        return 2;
    }

    /**
     * 지정한 패턴으로 현재 GMT 시간 문자열을 반환한다.
     */
    private static String getGMTTime(String pattern) {
        Date today = new Date();
        // Formats the current moment in GMT whatever the device time zone, so the timestamp does
        // not depend on where the phone is.
        SimpleDateFormat gmtFormatter = new SimpleDateFormat(pattern);
        gmtFormatter.setTimeZone(TimeZone.getTimeZone("GMT"));
        String todayStr = gmtFormatter.format(today);
        return todayStr;
    }

    /**
     * gson type parsing function
     *
     * @param con          context
     * @param classType    parsing class type
     * @param filePath     file save path
     * @param contentsName contents name
     * @param <T>          return type
     * @return return parsing result
     */
    public static <T> T getParsingContents(Context con,
                                                    Class<T> classType,
                                                    String filePath,
                                                    String contentsName) {
        // Returns null for an empty path, a read failure, or empty content. Malformed JSON also
        // resets the stored local version of contentsName to "0" in ContentsManager; other
        // failures leave that version unchanged.
        T parsingContents = null;
        if (!TextUtils.isEmpty(filePath)) {
            try {
                String rawString = ContentsUtils.readContentsFile(con, filePath);
                Gson gson = new Gson();
                parsingContents = gson.fromJson(rawString, classType);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                ContentsManager.getInstance().setLocalVersion(contentsName, "0");
            } catch (Exception e1) {
                e1.printStackTrace();
            }
        }
        return parsingContents;
    }

    /**
     * 720*1280 기준 대비 현재 화면의 Scale Factor를 계산해서 반환
     *
     * @param con rootView context
     * @return scaleFactor
     */
    public static float getScaleFactor(Context con) {
        // Ratio against a 720x1280 reference, where the smaller axis wins so content fits both
        // ways: 1080x1920 gives 1.5, and 1080x1800 gives min(1.5, 1.40625) = 1.40625. The context
        // must be an Activity, or the cast throws ClassCastException.
        float dpWidth = 720f;
        float dpHeight = 1280f;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return Math.min(displayMetrics.widthPixels / dpWidth, displayMetrics.heightPixels / dpHeight);
    }

    public static boolean compareDensity(Context con) {
        // True only when scaledDensity is exactly 2.0. scaledDensity includes the user's font
        // scale, so a density-2.0 screen with enlarged fonts returns false.
        float dpDensity = 2.0f;
        DisplayMetrics displayMetrics = new DisplayMetrics();
        ((Activity) con).getWindowManager().getDefaultDisplay().getMetrics(displayMetrics);
        return displayMetrics.scaledDensity == dpDensity;
    }

    public static Drawable getScaledDrawable(Context con, Bitmap bitmap, float scaleFactor) {
        // A null bitmap returns null. Sizes truncate, so 100x50 at 1.5 gives 150x75; a factor that
        // makes either side 0 makes createScaledBitmap throw.
        if (bitmap == null)
            return null;
        else {
            int imageWidth = (int) (bitmap.getWidth() * scaleFactor);
            int imageHeight = (int) (bitmap.getHeight() * scaleFactor);
            return new BitmapDrawable(con.getResources(), Bitmap.createScaledBitmap(bitmap, imageWidth, imageHeight, true));
        }
    }

    public static ColorStateList getColorSelector(String colorNormal, String colorPressd) {
        // Returns null when the normal colour is empty, and the pressed colour falls back to the
        // normal one. The pressed spec comes first because ColorStateList uses the first matching
        // spec and the empty spec matches every state. Color.parseColor throws
        // IllegalArgumentException for a malformed string such as one without '#'.
        if (TextUtils.isEmpty(colorNormal))
            return null;
        else {
            String colorPressed = TextUtils.isEmpty(colorPressd) ? colorNormal : colorPressd;
            int[][] state = new int[][]{
                    new int[]{android.R.attr.state_pressed}, // pressed
                    new int[]{}                              // default
            };

            int[] color = new int[]{
                    Color.parseColor(colorPressed),
                    Color.parseColor(colorNormal)
            };

            ColorStateList list = new ColorStateList(state, color);
            return list;
        }
    }

    /**
     * 각각의 Notification에 대한 Code를 부여하는데서 사용되는 부분으로 뒤에 4개의 Digit으로 생성되어지기에 Noti별 중복처리를
     * 피하기 위해 뒤에 4개 Digit을 추출해서 반환
     */
    public static int getNotificationIdBySeqNm(String sn) {
        // Needs more than four characters, all digits, and keeps the last four: "123456789" gives
        // 6789, while "1234", "12a45", empty or null give 0. Ids therefore fall in 0–9999, and
        // sequence numbers ending in the same four digits share one id.
        int parseInt;
        if (!TextUtils.isEmpty(sn) && sn.length() > 4 && TextUtils.isDigitsOnly(sn)) {
            String notificationIdString = sn.substring(sn.length() - 4, sn.length());
            parseInt = Integer.parseInt(notificationIdString);
        } else {
            parseInt = 0;
        }

        return parseInt;
    }

    /**
     * 해당 시간에 대한 publish date로 가공된 형태를 반환하는 부분에 대한 formatting
     */
    public static String getMsTimeString(long msTime, String strFormat) {
        // Uses the device's default time zone and locale, unlike getGMTTime.
        Date newDate = new Date(msTime);

        SimpleDateFormat formatter = new SimpleDateFormat(strFormat);
        String retTime = formatter.format(newDate);

        return retTime;
    }

    /**
     * Scheme가 유효한지 체크
     */
    public static boolean canOpenIntent(Context context, String url) {
        // The intent carries only this URI and no action; the result is true when at least one
        // activity resolves it.
        boolean canOpenUrl = false;
        PackageManager packageManager = context.getPackageManager();
        Intent intent = new Intent();
        Uri uri = Uri.parse(url);
        intent.setData(uri);
        List<ResolveInfo> resolvedActivities = packageManager.queryIntentActivities(intent, 0);
        if (resolvedActivities.size() > 0) {
            canOpenUrl = true;
        }

        return canOpenUrl;
    }

    /**
     *  클립보드에 Text 복사 루틴
     */
    @SuppressWarnings("deprecation")
    public static void copyClipboard(Context con, String text) {
        int sdk = Build.VERSION.SDK_INT;
        // Below Honeycomb (API 11) the old text ClipboardManager is used; otherwise a ClipData
        // with the label "Copied Text" is set.
        if (sdk < Build.VERSION_CODES.HONEYCOMB) {
            android.text.ClipboardManager clipboard = (android.text.ClipboardManager) con
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            clipboard.setText(text);
        } else {
            android.content.ClipboardManager clipboard = (android.content.ClipboardManager) con
                    .getSystemService(Context.CLIPBOARD_SERVICE);
            android.content.ClipData clip = android.content.ClipData.newPlainText("Copied Text", text);
            clipboard.setPrimaryClip(clip);
        }
    }

    /**
     *  첫 번째 구글 계정 이메일의 @ 앞부분을 가져오기
     */
    public static String getGoogleEmail(Context con) {
        String email = null;
        Account[] accounts = AccountManager.get(con).getAccountsByType("com.google");
        List<String> possibleEmails = new LinkedList<String>();

        for (Account account : accounts) {
            possibleEmails.add(account.name);
        }

        if (!possibleEmails.isEmpty() && possibleEmails.get(0) != null) {
            String[] parts = possibleEmails.get(0).split("@");
            if (parts.length > 0 && parts[0] != null)
                email = parts[0];
        }
        return email;
    }

    /**
     *  각국별 어플리케이션 scheme
     */
    public static String getSchemeString(Context context) {
        if (context.getPackageName().equals("net.sytador.shopping.sg"))
            return "qoo10sg";
        else if (context.getPackageName().equals("net.sytador.shopping.jp"))
            return "qoo10jp";
        else if (context.getPackageName().equals("net.sytador.shopping.id"))
            return "qoo10id";
        else if (context.getPackageName().equals("net.sytador.shopping.my"))
            return "qoo10my";
        else if (context.getPackageName().equals("net.sytador.shopping.hub"))
            return "qoo10hub";
        else if (context.getPackageName().equals("net.sytador.shopping.cn.nonepush"))
            return "qoo10cn";
        else if (context.getPackageName().equals("net.sytador.shopping.hk"))
            return "qoo10hk";
        else if (context.getPackageName().equals("com.m18.mobile.android"))
            return "m18";

        return "";
    }

    /**
     * CN 또는 HK 어플리케이션인지 확인
     */
    public static boolean getPackageCNorHK(Context context) {
        // A null context returns false instead of throwing.
        return context != null
                && (context.getPackageName().equals("net.sytador.shopping.cn.nonepush")
                    || context.getPackageName().equals("net.sytador.shopping.hk"));
    }

    public static boolean getPackageSGOrJP(Context context) {
        // Same null-context rule as getPackageCNorHK, checked against a different pair of
        // packages.
        return context != null
                && (context.getPackageName().equals("net.sytador.shopping.sg")
                || context.getPackageName().equals("net.sytador.shopping.jp"));
    }

    public static void sendIntentActionView(Context con, String url) {
        // Only URLs that UriChecker treats as web protocol get the referrer parameter; other
        // schemes are opened unchanged.
        boolean isWebProtocol = new UriChecker(url).isWebProtocol();
        String targetUrl = isWebProtocol ? getWebBrowserUrlWithParams(con, url) : url;
        Intent intent = new Intent(Intent.ACTION_VIEW);
        Uri uri = Uri.parse(targetUrl);
        intent.setData(uri);
        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        con.startActivity(intent);
    }

    public static String getWebBrowserUrlWithParams(Context con, String webURL) {
        String url = "";
        if (!TextUtils.isEmpty(webURL)) {
            UriHelper uriHelper = new UriHelper(webURL);
            uriHelper.addParameter("inflow_referer", "http://" + AppUtils.getSchemeString(con), true);
            url = uriHelper.getUri().toString();
        }
        return url;
    }

    /**
     * Rebuilds a SearchInfo from query parameters and returns null for an empty URI or one without
     * parameters. Category codes and names are read in the fixed order group, gdlc, gdmc, gdsc.
     */
    public static SearchInfo getSearchRestoreData(String uri) {
        SearchInfo search = null;
        if (!TextUtils.isEmpty(uri)) {
            UriHelper uriHelper = new UriHelper(uri);
            if (!TextUtils.isEmpty(uriHelper.getParametersString())) {
                String[] codes = {safety(uriHelper.getParamterValue("group_code", "")),
                        safety(uriHelper.getParamterValue("gdlc_cd", "")),
                        safety(uriHelper.getParamterValue("gdmc_cd", "")),
                        safety(uriHelper.getParamterValue("gdsc_cd", ""))};
                String[] names = {safety(uriHelper.getParamterValue("group_nm", "")),
                        safety(uriHelper.getParamterValue("gdlc_nm", "")),
                        safety(uriHelper.getParamterValue("gdmc_nm", "")),
                        safety(uriHelper.getParamterValue("gdsc_nm", ""))};
                // The default passed for keyword_cnt is "0", but an empty value becomes "3". With
                // keyword_cnt=2, keyword1 and keyword2 are read and empty ones skipped; a
                // non-numeric count throws NumberFormatException.
                String keywordCnt = uriHelper.getParamterValue("keyword_cnt", "0");
                if (TextUtils.isEmpty(keywordCnt)) keywordCnt = "3";
                List<String> keywords = new ArrayList<String>();
                int cnt = Integer.parseInt(keywordCnt) + 1;
                for (int i = 1; i < cnt; i++) {
                    String word = safety(uriHelper.getParamterValue("keyword" + i, ""));
                    if (word != null && !TextUtils.isEmpty(word)) {
                        keywords.add(word);
                    }
                }
                // Defaults passed for absent parameters are "on" for partialMatchOnOff, "1" for
                // sortType, "N" for researchYn and empty for the rest; safety also turns a literal
                // "null" into "".
                search = new SearchInfo("", safety(uriHelper.getParamterValue("search_str", "")),
                        safety(uriHelper.getParamterValue("filterDelivery", "")),
                        safety(uriHelper.getParamterValue("minPrice", "")),
                        safety(uriHelper.getParamterValue("maxPrice", "")),
                        "",
                        safety(uriHelper.getParamterValue("partialMatchOnOff", "on")),
                        codes, names,
                        safety(uriHelper.getParamterValue("globalYN", "")),
                        safety(uriHelper.getParamterValue("shipTo", "")),
                        safety(uriHelper.getParamterValue("imageUrl", "")),
                        keywords,
                        safety(uriHelper.getParamterValue("sortType", "1")),
                        safety(uriHelper.getParamterValue("researchYn", "N")));
        // imagePV is applied through its setter after the object is built.
        String imagePV = safety(uriHelper.getParamterValue("imagePV", ""));
        search.setImagePV(imagePV);
            }
        }
        return search;
    }

    private static String safety(String str) {
        // Only the exact text "null" becomes ""; a real null reference passes through unchanged.
        return "null".equals(str) ? "" : str;
    }

    /**
     * 넘겨진값과 타입값이 일치하거나 타입이 명시되지 않은것을 filter해서 보내주는 부분
     */
    public static List<DataList.DataItem> typeCheckCtgList(final List<DataList.DataItem> list, final String fragmentType) {
        // Returns a new list in the original order and leaves the input untouched. Items with a
        // null or empty type are kept for every fragment type.
        ArrayList<DataList.DataItem> ctgList = new ArrayList<DataList.DataItem>();
        for (DataList.DataItem item : list) {
            String type = item.getType();
            if (TextUtils.isEmpty(type) || type.equals(fragmentType)) {
                ctgList.add(item);
            }
        }
        return ctgList;
    }

    /**
     * 오픈라이브포럼 query parameter호출하는 함수
     * <p/>
     * [호출포맷] qtalk://liveqtalk?room_no=2
     */
    public static void startQtalkWithLiveForum(Context con, String no) {
        String scheme = "qtalk://";
        if (isInstalledApplication(con, "net.sytador.qpost")) {
            scheme += "liveqtalk?";
            scheme += "room_no=" + no;
            Intent intent = new Intent();
            intent.setData(Uri.parse(scheme));
            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            con.startActivity(intent);
        } else {
            AppUtils.moveToMarketForAppDownload(con, "net.sytador.qpost");
        }
    }

    /**
     * 몇몇 디바이스에서 메세지 카운트 알림 처리를 하는것에 대한 부분의 처리를 위한 함수
     */
    public static void broadcastBadgeCount(Context con, int cnt) {
        // A count of zero also clears the stored badge URL before broadcasting. The broadcast
        // names this package, CommIntroActivity and the count, for launchers that listen for this
        // action.
        if (cnt == 0) {
            PreferenceManager.getInstance(con).setBadgeUrl("");
        }
        Intent i = new Intent("android.intent.action.BADGE_COUNT_UPDATE");
        i.putExtra("badge_count_package_name", con.getPackageName());
        i.putExtra("badge_count_class_name", CommIntroActivity.class.getName());
        i.putExtra("badge_count", cnt);
        con.sendBroadcast(i);
    }

    /**
     * 해당 계정의 로그아웃 루틴
     */
    public static void appLogOut(Context con) {
        // Clears the stored login info and key, the cart and message counts, signs out of the
        // Facebook and Google sessions, and then posts the cart badge change event with a null
        // payload so its listeners can react.
        PreferenceLoginManager.getInstance(con).setLoginInfoValue("", false);
        PreferenceManager.getInstance(con).setCurrentCartCount(0);
        PreferenceLoginManager.getInstance(con).setLoginKeyValue("");
        PreferenceLoginManager.getInstance(con).clearLoginInfoForOld();
        PreferenceManager.getInstance(con).setQpostMessageCount(0);
        LoginManager.getInstance().logOut();
        new GoogleLogin(con).signOut();
        EventBusPostHelper.postEvent("event_action_cart_badge_change",
                null);
    }

    /**
     * Activity에서 UI Thread에서 Alert Message Dialog Style1.
     *
     * @param activity Activity
     * @param msg      dialog message
     */
    public static void showAlertStyle1(final Activity activity, final String msg) {
        // runOnUiThread lets this be called from any thread; the OK button only dismisses the
        // dialog.
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                AlertDialog.Builder builder = new AlertDialog.Builder(activity);
                builder.setMessage(msg)
                        .setPositiveButton(R.string.ok_text, new DialogInterface.OnClickListener() {
                            public void onClick(DialogInterface dialog, int which) {
                                dialog.dismiss();
                            }
                        });
                builder.create().show();
            }
        });
    }

    /**
     * 각국 어플과 HUB의 Nation 처리를 위한 부분
     */
    public static String getShippingFromNation(Context context,
                                               String nationCode,
                                               String lastDeliveryNationCode) {
        // The hub package uses the last delivery nation, then the locale country in lower case,
        // then the locale language; other packages use the nation_cd resource.
        String userNation;
        // HUB 앱인 경우에는 별도의 처리를 위해 nation값을 재정의한다
        // 추가로 국가에대한 설정값 국내발송에 대한 체크 처리를 위해 nationCd를 구해서 STRING으로 처리한다
        if (context.getPackageName().equals("net.sytador.shopping.hub")) {
            // Last Delivery 국가가 있으면 사용하고, 없으면 디바이스 locale로 nation 처리를 한다.
            if (!TextUtils.isEmpty(lastDeliveryNationCode)) {
                userNation = lastDeliveryNationCode;
            } else {
                userNation = context.getResources().getConfiguration().locale.getCountry().toLowerCase();
                if (TextUtils.isEmpty(userNation)) {
                    userNation = context.getResources().getConfiguration().locale.getLanguage()
                            .toLowerCase();
                }
            }
        } else {
            // 각국가는 해당 nation_cd에 국가를 설정한다.
            userNation = context.getResources().getString(R.string.nation_cd);
        }
        // 현재 시점에서 국내발송에 해당하는 국가인지를 필터링
        if (!TextUtils.isEmpty(nationCode)) {
            // The comparison ignores case: in the hub app with last delivery "sg", nationCode "SG"
            // becomes the shipping_domestic string, "JP" is returned unchanged, and null or empty
            // becomes "".
            if (userNation.equalsIgnoreCase(nationCode)) {
                nationCode = context.getString(R.string.shipping_domestic);
            }
        } else {
            nationCode = "";
        }
        return nationCode;
    }

    /**
     * 국가 코드를 바탕으로 어플리케이션 패키지명을 반환한다.
     * @param code - Nation Code
     * @return Package명
     */
    public static String getQoo10PkgByCode(String code) {
        // The match ignores case, "us" maps to the hub package, and an unknown or null code
        // returns null.
        String pkg = null;
        if ("sg".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.sg";
        } else if ("jp".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.jp";
        } else if ("my".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.my";
        } else if ("id".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.id";
        } else if ("us".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.hub";
        } else if ("hk".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.hk";
        } else if ("cn".equalsIgnoreCase(code)) {
            pkg = "net.sytador.shopping.cn.nonepush";
        } else if ("m18".equalsIgnoreCase(code)) {
            pkg = "com.m18.mobile.android";
        }
        return pkg;
    }

    /**
     * KeyWord의 특수문자에 대한 처리하는 Replace를 처리한다.
     * @param keyword -  Search Keyword
     */
    public static String escapeKeyword(String keyword) {
        // When any backslash is followed by another character, every backslash in the keyword
        // becomes '/'; a single trailing backslash does not trigger this. This runs before the
        // escaping below so the added backslashes are not converted.
        String regex = "(\\\\)(.)";
        Pattern p = Pattern.compile(regex);
        Matcher matcher = p.matcher(keyword);
        if (matcher.find()) {
            keyword = keyword.replace("\\", "/");
        }
        // Each regex metacharacter gets a backslash in front. The replacements are escaped twice
        // because replaceAll treats backslash and '$' specially, so "c++ (x)" becomes "c\+\+
        // \(x\)".
        String orgWord[] = { "[?]", "[$]", "\\(", "\\)", "\\{", "\\}", "[*]",
                "[+]", "\\^", "[|]", "\\[", "\\]", "[.]" };
        String filterWord[] = { "\\\\?", "\\\\\\$", "\\\\(", "\\\\)",
                "\\\\{", "\\\\}", "\\\\*", "\\\\+", "\\\\^",
                "\\\\|", "\\\\[", "\\\\]", "\\\\." };

        for (int i = 0; i < filterWord.length; i++) {
            keyword = keyword.replaceAll(orgWord[i], filterWord[i]);
        }
        return keyword;
    }

}
