/*
 * Sets up app-wide services through a lazily created singleton whose constructor runs init. init
 * starts access-time logging, creates an empty AppResourceInfoData, and then configures the image
 * loader, server logger, contents manager, Volley queue and Facebook SDK in that order. The logger
 * and contents manager therefore start from the values of a freshly built info object.
 * initContentsAppResource later loads Contents.json and, in its callback, replaces that object,
 * pushes a changed open API URL into the contents configuration and preferences, and refreshes
 * web, session and log state. initPushService falls back to the loaded info when preferences hold
 * no push type.
 */
package net.sytador.common;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.text.TextUtils;

import com.android.volley.RequestQueue;
import com.facebook.FacebookSdk;
import com.nostra13.universalimageloader.cache.disc.impl.UnlimitedDiskCache;
import com.nostra13.universalimageloader.cache.memory.impl.LruMemoryCache;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;
import com.nostra13.universalimageloader.utils.StorageUtils;

import java.io.File;

import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.jsonentity.AppResourceInfoData;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.push.NetworkConnectivityReceiver;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.Log.LogHelperForLib;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsManagerConfiguration;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class AppInitializer {
    /**
     *Application 설정값 Load완료시 Callback Listener
     */
    public interface AppInfoUpdateListener {
        void update(AppResourceInfoData data);
    }

    private Qoo10ImageLoader mImageLoader;
    private AppResourceInfoData mApplicationInfo;
    private ImageLoaderConfiguration mConfig;
    private DisplayImageOptions mImageOption;
    /**
     * Built once in initContentsManager; the contents callback mutates it in place when the server
     * reports a different open API URL.
     */
    private ContentsManagerConfiguration sContentsConfig;

    private static AppInitializer sInstance;

    public static AppInitializer getInstance(Context con) {
        // The check-then-create is unsynchronized, so the first call should come from one thread;
        // later calls ignore the passed context entirely.
        if(sInstance == null) {
            sInstance = new AppInitializer(con);
        }
        return sInstance;
    }

    /**
     * The constructor is public, so calling new directly bypasses sInstance and reruns every
     * initialization step.
     */
    public AppInitializer(Context con) {
        init(con);
    }

    private void init(Context con) {
        WriteAccessLogger.startAppTime();
        // Must run first: it makes mApplicationInfo non-null, so the null-guarded branches in
        // initLogger and initContentsManager never take their empty fallback during construction.
        initAppInfo();
        initImageLoader(con);
        initLogger(con);
        // The contents configuration receives the shared Volley queue here, before
        // initVolleyManager starts that same queue on the next line.
        initContentsManager(con);//default contents
        initVolleyManager(con);
        FacebookSdk.sdkInitialize(con);
    }

    /**
     * True when AppUtils reports either ShoppingMainActivity or CommIntroActivity for this
     * package; it is evaluated anew at each use, so its answer can differ between calls.
     */
    private boolean isAppRunning(Context con) {
        return AppUtils.isBaseActivityRunning(con, con.getPackageName(), ShoppingMainActivity.class.getName())
                || AppUtils.isBaseActivityRunning(con, con.getPackageName(), CommIntroActivity.class.getName());
    }

    public void initContentsAppResource(final Context con) {
        try {
            ContentsManager contentsManager = ContentsManager.getInstance();
            // Server version requests are enabled only while one of those activities is running.
            contentsManager.setEnableServerVersionRequest(isAppRunning(con));

            String contentsName = "ContentsAppInfo";
            contentsManager.getContentsDeserializeObjectWioutUpdate(con, contentsName, "Contents.json", AppResourceInfoData.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    AppResourceInfoData parsingData = (AppResourceInfoData) parsingObject;
                    // A null parse result skips every update, leaving the previous info object,
                    // URL and log mode in place.
                    if(parsingData != null) {
                        // Contents서버를 새로운 주소로 수정 후 open api url에 변경사항이 있는경우 contents관리 오브젝트 업데이트
                        String contentsApiUrl = parsingData.getOpenApiUrl();
                        // The comparison must read the old mApplicationInfo, which is replaced
                        // only further down. For example, if the old URL is "" and the new one is
                        // non-empty, the configuration and the "openApiUrl" preference are both
                        // updated. An empty new URL never overwrites the old one.
                        if(!TextUtils.isEmpty(contentsApiUrl) && !contentsApiUrl.equals(mApplicationInfo.getOpenApiUrl())) {
                            sContentsConfig.updateOpenApiURL(contentsApiUrl);
                            PreferenceManager.getInstance(con).setString("openApiUrl", contentsApiUrl);
                        }

                        CommWebviewHoler.initWebController(con, isAppRunning(con));

                        mApplicationInfo = parsingData;
                        // The same parsed object is also published through the static
                        // CommApplication field, so both references point to the new data.
                        CommApplication.sApplicationInfo = parsingData;

                        // Clears the session cookie and then asks the web view for login info, but
                        // only while the UI is running.
                        if(isAppRunning(con)) {
                            CommApplicationUtils.removeSessionCookie();
                            CommWebviewHoler.executeJavascriptGetLoginInfo();
                        }
                        // Reads the log mode from the data just assigned, so the logger follows
                        // the newly loaded contents.
                        Logger.getInstance().setMode(mApplicationInfo.getLogMode());//update log mode
                    }
                }
            });
        } catch(Exception e) {
            // Any exception thrown while starting the load is printed and swallowed, so the caller
            // continues with the current info.
            e.printStackTrace();
        }
    }
    /*
     *Volley Request Queue 초기 설정
     */
    private void initVolleyManager(Context con) {
        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue(con);
        // A null queue is skipped, and nothing else is started here.
        if (requestQueue != null) {
            requestQueue.start();
        }
    }

    private void initContentsManager(Context con) {
        LogHelperForLib.setApplicationContext(con);

        // Empty strings are the fallback for a null info object, which cannot occur when this is
        // called from init.
        String openApiURL = "";
        String apiKey = "";
        String appCode = "";

        if(mApplicationInfo != null) {
            openApiURL = mApplicationInfo.getOpenApiUrl();
            apiKey = mApplicationInfo.getApiKey();
            appCode = mApplicationInfo.getSytadorAppCode();
        }

        RequestQueue requestQueue = VolleyRequestHelper.getVolleyRequestQueue(con);

        sContentsConfig = new ContentsManagerConfiguration.Builder(con, openApiURL, apiKey, appCode, requestQueue)
                .userAgent(AppUtils.getCustomUserAgent(con, mApplicationInfo))
                .contentsVersionFileName("contents_version.json").build();

        // The user agent is computed a second time and passed separately from the one set in the
        // builder.
        ContentsManager.getInstance().init(sContentsConfig, AppUtils.getCustomUserAgent(con, mApplicationInfo));
        //에러 메세지 정보 출력 여부
        ContentsManager.sShowErrorLog = PreferenceManager.getInstance(con).getShowErrorLog();
    }

    /**
     * 서버 로깅 모듈 초기 설정
     *
     * @param con context
     */
    private void initLogger(Context con) {
        if(mApplicationInfo != null) {
            String serverURL = mApplicationInfo.getOpenApiUrl();//open api 주소
            String key = mApplicationInfo.getApiKey();//key
            String appVersion = "";//app version
            try {
                // If the package lookup fails, appVersion stays "" and logger setup continues.
                appVersion = con.getPackageManager().getPackageInfo(con.getPackageName(), 0).versionName;
            } catch (Exception e) {
                e.printStackTrace();
            }
            String appNo = "91";
            String userAgent = AppUtils.getCustomUserAgent(con, mApplicationInfo);
            String userInfo = getUserInfo(con);
            String logMode = mApplicationInfo.getLogMode();

            Logger.getInstance().init(con, logMode, serverURL, key, appVersion, userInfo, appNo, userAgent);
            Logger.getInstance().cleanAll();
        }
    }

    private String getUserInfo(Context con) {
        // Produces "[isLogin:NO]" when no login is stored, otherwise
        // "[isLogin:YES//Name:<name>//Email:<email>]"; null name or email values are appended as
        // the text "null".
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(con).getLoginInfoValue();
        StringBuilder sb = new StringBuilder();
        sb.append("[");
        if(loginInfo == null) {
            sb.append("isLogin:NO");
        } else {
            sb.append("isLogin:YES");

            sb.append("//Name:").append(loginInfo.getUserName());
            sb.append("//Email:").append(loginInfo.getUserEmail());
        }
        sb.append("]");
        return sb.toString();
    }

    /**
     * app image load 모듈 초기 설정
     *
     * @param con
     */
    private void initImageLoader(Context con) {
        // Runs at most once per instance; a configuration built earlier is reused instead of being
        // rebuilt.
        if(mImageLoader == null) {
            if(mConfig == null) {
                // 2 * 1024 * 1024 = 2,097,152 bytes, so the LRU memory cache holds 2 MB.
                ImageLoaderConfiguration.Builder builder = new ImageLoaderConfiguration.Builder(con)
                        .denyCacheImageMultipleSizesInMemory().memoryCache(new LruMemoryCache(2 * 1024 * 1024))  //멀티숑 방지
                        .memoryCacheSize(2 * 1024 * 1024).memoryCacheSizePercentage(20);

                // If the cache directory cannot be resolved, the exception is printed and the
                // builder keeps its default disk cache.
                try {
                    File cacheDir = StorageUtils.getCacheDirectory(con);
                    builder.diskCache(new UnlimitedDiskCache(cacheDir));
                } catch(Exception e) {
                    e.printStackTrace();
                }

                mConfig = builder.build();
            }

            mImageLoader = Qoo10ImageLoader.getInstance();
            mImageLoader.init(mConfig);

            // The same configuration is applied both to the Qoo10ImageLoader instance and to the
            // library's global ImageLoader.
            ImageLoader.getInstance().init(mConfig);
        }
    }

    /**
     * application 설정 오브젝트 초기 생성
     */
    private void initAppInfo() {
        if(mApplicationInfo == null) {
            mApplicationInfo = new AppResourceInfoData();
        }
    }

    /**
     * Push Service 초기 설정
     */
    public void initPushService(Context context) {
        // A stored preference takes precedence. On first use the type from mApplicationInfo is
        // copied and persisted, so later calls keep it even if the loaded info changes.
        String pushTypeStr = PreferenceManager.getInstance(context).getCurrentPushType();
        if(TextUtils.isEmpty(pushTypeStr)) {
            pushTypeStr = mApplicationInfo.getPushServiceType();
            PreferenceManager.getInstance(context).setCurrentPushType(pushTypeStr);
        }
        // Defaults to GCM; only the exact string "GDM" switches the type and registers a
        // connectivity receiver, and each such call registers another receiver.
        SytadorPushServiceRegister.PushServiceType pushType = SytadorPushServiceRegister.PushServiceType.GCM;
        if(!TextUtils.isEmpty(pushTypeStr) && pushTypeStr.equals("GDM")) {
            pushType = SytadorPushServiceRegister.PushServiceType.GDM;

            NetworkConnectivityReceiver receiver = new NetworkConnectivityReceiver();
            IntentFilter filter = new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION);
            context.registerReceiver(receiver, filter);
        }

        SytadorPushServiceRegister.getInstance().init(context, pushType);
    }

    /**
     * Image Loading 옵션 설정 리턴
     *
     * @return 이미지로딩 옵션
     */
    public DisplayImageOptions getUniversalDisplayImageOptions() {
        if(mImageOption == null) {
            // Built once and shared: a 500 ms fade-in, memory and disk caching, exact scaling, and
            // RGB_565 bitmaps at 2 bytes per pixel.
            mImageOption = new DisplayImageOptions.Builder().resetViewBeforeLoading(true)
                    .displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY).bitmapConfig(Bitmap.Config.RGB_565).build();
        }

        return mImageOption;
    }

    public AppResourceInfoData getApplicationInfo() {
        // Returns the default object until the contents callback replaces it with parsed data.
        return mApplicationInfo;
    }

    public Qoo10ImageLoader getUniversalImageLoader() {
        return mImageLoader;
    }
}
