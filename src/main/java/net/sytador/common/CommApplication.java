/*
 * Application entry point that sets up process-wide state at startup: onCreate stores the
 * application context, loads the bundled resource info, then builds the image loader, logger,
 * contents manager and Volley queue, which read that context and info in this order. A static
 * activity stack lets screens push themselves with addStack and remove themselves by index or
 * instance, and the parent and child lookups work from its top index. Static timer flags and
 * script error counters are shared with other screens. onTerminate stops the shared request queue
 * and discards the stack.
 */
package net.sytador.common;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiscCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import net.sytador.common.activitys.ShortCutInterfaceActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.AppResourceInfoListData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;

/**
 * APP EntryPoint
 */
public class CommApplication extends Application {

    /**
     * Set in onCreate before any init step; the static initializers below read it instead of an
     * instance context, so they depend on it already being set.
     */
    public static Context sAppContext;

    /**
     * First entry of the bundled app_resource_info.json asset, loaded once; it supplies the open
     * API URL, API key, app code and default push type.
     */
    public static AppResourceInfoData sApplicationInfo;

    /**
     * Version file names for the contents manager; initContentsManager picks the m18 name only for
     * the m18 package name and the shopping name for any other package.
     */
    private final String contentsFileName_shopping = "qshop-and_version.json";
    private final String contentsFileName_style = "qstl-and_version.json";
    private final String contentsFileName_m18 = "qm18-and_version.json";

    /***
     * addStack / removeStack 으로 관리하는 Activity stack
     */
    private static ArrayList<Activity> sActivityStack = new ArrayList<>();

    /**
     * Created lazily by getUniversalImageLoader together with the configuration below; that same
     * configuration also initialises the library's global ImageLoader.
     */
    private static Qoo10ImageLoader mImageLoader;
    private static DisplayImageOptions sOptions;
    private static ImageLoaderConfiguration mConfig;

    public static boolean stopTimer = false;

    /**
     * True once the time sale countdown (MainTimeSaleTimerView) has run out: its loop then stops
     * until the timer is started again.
     */
    public static boolean mainStopTime = false;

    public static void setMainTimeSaleTimer(boolean stop) {
        mainStopTime = stop;
    }

    /**
     * Script errors of the pages in the web fragments: those a page reports and the uncaught ones
     * seen in its console. At the third the page is loaded again with a cleared cache.
     */
    public static int sJavascriptErrorCount = 0;
    public static int sScriptUncaughtErrorCount = 0;

    @Override
    public void onCreate() {
        super.onCreate();

        // Stored first because the calls below use this static context rather than the instance.
        sAppContext = this.getApplicationContext();

        // Loads the resource info that initLogger and initContentsManager read next.
        initAppResourceInfoData();
        CommApplication.getUniversalImageLoader();
        initLogger();

        // The contents manager receives the shared Volley queue before initVolleyManager starts
        // it.
        initContentsManager();
        initVolleyManager();

        FacebookSdk.sdkInitialize(sAppContext);

        // 언어설정
        String lan = PreferenceManager.getInstance(this).getLanguageType();
        // A null language type leaves the system locale in place; otherwise the saved language is
        // applied.
        if (lan != null) {
            CommApplicationUtils.setLocale(this, lan);
        }
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        // 언어설정
        String lan = PreferenceManager.getInstance(this).getLanguageType();
        // Applied again on every configuration change, so the saved language is set after the
        // system reports a new configuration.
        if (lan != null) {
            CommApplicationUtils.setLocale(this, lan);
        }
    }

    private void initTodaysViewWebView() {
        CommWebviewHoler.initWebController(sAppContext);
    }

    /**
     * Removes the launcher shortcut, then requests a new one only when the installed version code
     * differs from the saved one, and saves the current code afterwards in both cases: saved 113
     * with installed 114 creates one shortcut, and the next run with 114 creates none.
     */
    private void createShorcut() {
        try {
            deleteLauncherShortCut();

            PackageInfo pi = getPackageManager().getPackageInfo(getPackageName(), 0);

            int versionCode = pi.versionCode;
            int saveVersionCode = PreferenceManager.getInstance(this).getAppVersion();
            if (saveVersionCode != versionCode) {
                PackageManager pm = getPackageManager();
                String strPackageName = getPackageName();
                Resources resources;

                ApplicationInfo appInfo = pm.getApplicationInfo(strPackageName, 0);
                resources = pm.getResourcesForApplication(appInfo);
                // The icon is passed by resource name so the shortcut request can refer to this
                // package's icon.
                String strName = resources.getResourceName(appInfo.icon);
                String strAppName = resources.getString(appInfo.labelRes);

                // 저장된 버전과 다르면 shortcut 을 생성 한다.
                Intent intent = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");

                Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
                shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
                shortcutIntent.setClass(getApplicationContext(), ShortCutInterfaceActivity.class);

                intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
                intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, strAppName);

                Intent.ShortcutIconResource iconResource = new Intent.ShortcutIconResource();
                iconResource.packageName = strPackageName;
                iconResource.resourceName = strName;

                intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
                intent.putExtra("duplicate", false);    // duplicate:중복 생성 설정 여부(true=허용 false=불허용)
                sendBroadcast(intent);
            }

            PreferenceManager.getInstance(this).setAppVersion(versionCode);

        } catch (Exception e) {
            // A failing lookup or broadcast is only printed; the version code is then not saved,
            // so the next call tries again.
            e.printStackTrace();
        }
    }

    /**
     * Launcher 에 등록된 Shortcut 삭제를 요청한다.
     */
    private void deleteLauncherShortCut() {
        Intent intentShotCut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");

        intentShotCut.putExtra(Intent.EXTRA_SHORTCUT_NAME, getString(R.string.app_name));

        String appClass = "net.sytador.common.activitys.CommIntroActivity.class";
        ComponentName compName = new ComponentName(getPackageName(), appClass);

        Intent intent2 = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setComponent(compName);
        intentShotCut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intent2);
        sendBroadcast(intentShotCut);
    }

    @Override
    public void onTerminate() {
        // After this the stack is gone: addStack returns -1 and the index lookups report no
        // activity.
        super.onTerminate();

        stopVolleyManager();

        clearAllActivityStack();
    }

    /**
     * The list is set to null rather than only emptied, which is why the stack methods check for
     * null.
     */
    private void clearAllActivityStack() {
        if (sActivityStack != null) {
            sActivityStack.clear();
            sActivityStack = null;
        }
    }

    /**
     * activity 를 stack 관리를 한다.<br>
     * 최상위 stack에 push type으로 쌓이게 된다.
     */
    public static int addStack(Activity activity) {
        // Returns the top index after the push, or -1 when the stack is discarded or empty; a null
        // activity is not pushed, yet the current top index is still returned, so with two entries
        // stored addStack(null) returns 1.
        int currStack = -1;
        if (sActivityStack != null) {
            if (activity != null) {
                sActivityStack.add(activity);
            }

            if (sActivityStack.size() > 0) {
                currStack = sActivityStack.size() - 1;
            }
        }

        return currStack;
    }

    /**
     * stack 관리 중인 activity 를 index를 지정해서 stack 에서 삭제한다. stack 이 null 일때는 아무 작업도 하지 않는다.<br>
     * 해당 index를 remove한다.
     */
    public static void removeStack(int index) throws Exception {
        // Negative indexes are rejected with a checked exception; an index at or past the size
        // reaches ArrayList.remove, which throws IndexOutOfBoundsException.
        if (index < 0) {
            throw new Exception("Activity Stack의 인덱스가 0보다 작을 수 없다.");
        }

        if (sActivityStack != null) {
            // Entries above the removed one shift down by one, so indexes handed out earlier by
            // addStack may then point at other activities.
            sActivityStack.remove(index);
        }
    }

    /**
     * 관리 중인 stack 의 부모 activity<br>
     */
    public static Activity getParentActivity() {
        // The parent is the entry just below the top: with three entries it is index 1, and with
        // one entry the index is -1 so null is returned.
        int index = getCurrentActivityStackIndex() - 1;
        Activity parent = null;
        if (sActivityStack != null) {
            if (sActivityStack.size() > index && index > -1) {
                parent = sActivityStack.get(index);
            }
        }

        return parent;
    }

    /**
     * 관리 중인 stack 의 자식 activity<br>
     */
    public static Activity getChildActivity() {
        // The child is the top entry, but only at index 1 or higher, so a stack holding a single
        // activity yields null.
        int index = getCurrentActivityStackIndex();
        Activity child = null;

        if (sActivityStack != null) {
            if (sActivityStack.size() > index && index > 0) {
                child = sActivityStack.get(index);
            }
        }

        return child;
    }

    /**
     * The web screen that a web fragment's page was opened from: the top of the stack (only web
     * screens are stacked, and a fragment's own screen is not one of them); null for none.
     */
    public static Activity getParentActivityFromWebFragment() {
        // A discarded stack also gives -1, so the list is only read when it exists.
        int index = getCurrentActivityStackIndex();
        return index > -1 ? sActivityStack.get(index) : null;
    }

    /**
     * 현재 activity stack의 index
     */
    public static int getCurrentActivityStackIndex() {
        // Size minus one, e.g. three entries give 2; -1 for an empty or discarded stack.
        int index = -1;
        if (sActivityStack != null) {
            if (sActivityStack.size() > 0) {
                index = sActivityStack.size() - 1;
            }
        }

        return index;
    }

    public static void removeStack(Activity shoppingCartActivity) {
        // Removes the first matching entry by object rather than by index, with the same downward
        // shift of later entries as the index overload.
        sActivityStack.remove(shoppingCartActivity);
    }

    public static void initAppResourceInfoData() {
        // Runs only while sApplicationInfo is unset, so repeated calls return without reading the
        // asset again.
        if (sApplicationInfo == null) {
            List<AppResourceInfoData> data;
            String json1 = "";
            String fileName = "app_resource_info.json";
            try {
                InputStream json = sAppContext.getAssets().open(fileName);
                int size = json.available();
                // The whole asset is read into one buffer sized by available() and decoded with
                // the platform default charset.
                byte[] buffer = new byte[size];
                json.read(buffer);
                json.close();
                json1 = new String(buffer);
            } catch (IOException e) {
                e.printStackTrace();
            }

            Gson gson = new Gson();
            AppResourceInfoListData l = gson.fromJson(json1, AppResourceInfoListData.class);
            data = l.getData();
            // Only the first entry of the parsed list is kept.
            sApplicationInfo = data.get(0);
        }
    }

    public static Qoo10ImageLoader getUniversalImageLoader() {
        if (mImageLoader == null) {
            if (mConfig == null) {
                // The configuration is built once: a 2 MB (2 * 1024 * 1024 bytes) LRU memory cache
                // holding one size per image, and an unlimited disk cache in the app's cache
                // directory.
                File cacheDir = StorageUtils.getCacheDirectory(sAppContext);
                mConfig = new ImageLoaderConfiguration.Builder(sAppContext)
                        .denyCacheImageMultipleSizesInMemory()
                        .memoryCache(new LruMemoryCache(2 * 1024 * 1024))
                        .memoryCacheSize(2 * 1024 * 1024)
                        .memoryCacheSizePercentage(20)
                        .diskCache(new UnlimitedDiscCache(cacheDir))
                        .build();
            }

            mImageLoader = Qoo10ImageLoader.getInstance();
            mImageLoader.init(mConfig);

            // The library's own singleton is initialised with the same configuration, so code
            // calling ImageLoader.getInstance() directly gets the same caches and settings as the
            // wrapper.
            ImageLoader.getInstance().init(mConfig);
        }
        return mImageLoader;
    }

    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            // Built once and reused: a placeholder drawable for empty URIs, views reset before
            // loading, a 500 ms fade-in, memory and disk caching, exact scaling and RGB_565
            // bitmaps at two bytes per pixel.
            sOptions = new DisplayImageOptions.Builder()
                    .showImageForEmptyUri(R.drawable.shopping_loading_400)
                    .resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500))
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();

            return sOptions;
        }
        return sOptions;
    }

    private void initContentsManager() {
        Context appContext = this.getApplicationContext();
        LogHelperForLib.setApplicationContext(appContext);

        String openApiURL = "";
        String apiKey = "";
        String appCode = "";

        // Without resource info the manager is configured with an empty URL, key and app code.
        if (sApplicationInfo != null) {
            openApiURL = sApplicationInfo.getOpenApiUrl();
            apiKey = sApplicationInfo.getApiKey();
            appCode = sApplicationInfo.getSytadorAppCode();
        }

        String fileName = (getApplicationContext().getPackageName().equals("com.m18.mobile.android")) ? contentsFileName_m18 : contentsFileName_shopping;

        // The same shared queue that initVolleyManager starts and onTerminate stops.
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();
        ContentsManagerConfiguration configuration = new ContentsManagerConfiguration
                .Builder(appContext, openApiURL, apiKey, appCode, requestQueue)
                .userAgent(AppUtils.getCustomUserAgent(appContext))
                .contentsVersionFileName(fileName)
                .build();
        ContentsManager.getInstance().init(configuration, AppUtils.getCustomUserAgent(sAppContext));
        // The error logging switch follows the saved preference and is read once at startup.
        ContentsManager.sShowErrorLog = PreferenceManager.getInstance(appContext).getShowErrorLog();
    }

    private void initVolleyManager() {
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();
        if (requestQueue != null) {
            requestQueue.start();
        }
    }

    private void stopVolleyManager() {
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue();
        if (requestQueue != null) {
            requestQueue.stop();
        }
    }

    /**
     * Needs sApplicationInfo loaded when no push type is saved. A saved non-empty type is kept;
     * otherwise the resource info default is taken and saved. Only the exact string GDM selects
     * GDM, and anything else, including an empty value, falls back to GCM.
     */
    public static void initPushService(Context context, Activity activity) {
        //Push Type 처리
        String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();
        if (TextUtils.isEmpty(pushTypeStr)) {
            pushTypeStr = CommApplication.sApplicationInfo.getPushServiceType();
            PreferenceManager.getInstance(context).setCurrentPushType(pushTypeStr);
        }

        SytadorPushServiceRegister.PushServiceType pushType = SytadorPushServiceRegister.PushServiceType.GCM;
        if (!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM")) {
            pushType = SytadorPushServiceRegister.PushServiceType.GDM;
        }

        SytadorPushServiceRegister.getInstance().init(context, activity, pushType);
    }

    public void initLogger() {
        // Reads sApplicationInfo without a null check, so initAppResourceInfoData must have run
        // first.
        String serverURL = CommApplication.sApplicationInfo.getOpenApiUrl();
        String key = CommApplication.sApplicationInfo.getApiKey();

        String appVersion = "";
        try {
            // If the package lookup fails, the version is sent as an empty string.
            appVersion = getPackageManager().getPackageInfo(getPackageName(), 0).versionName;
        } catch (Exception e) {
            e.printStackTrace();
        }

        String appNo = "91";
        String userAgent = AppUtils.getCustomUserAgent(this);
        String userInfo = getUserInfo();

        // The user info string is built once here at startup and passed in as a value.
        Logger.getInstance().init(this, serverURL, key, appVersion, userInfo, appNo, userAgent);
        Logger.getInstance().cleanAll();
    }

    /**
     * Produces "[isLogin:NO]" when no login is stored, or
     * "[isLogin:YES//Name:<name>//Email:<email>]" from the stored login info.
     */
    private String getUserInfo() {
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(this).getLoginInfoValue();
        StringBuilder stringBuilder = new StringBuilder();

        stringBuilder.append("[");
        if (loginInfoData == null) {
            stringBuilder.append("isLogin:NO");
        } else {
            stringBuilder.append("isLogin:YES");
            stringBuilder.append("//");
            stringBuilder.append("Name:").append(loginInfoData.getUserName());
            stringBuilder.append("//");
            stringBuilder.append("Email:").append(loginInfoData.getUserEmail());
        }
        stringBuilder.append("]");

        return stringBuilder.toString();
    }
}
