/*
 * Runs the launch screen: it records a push URL from the intent, adjusts the stored run count,
 * logs out a stored session when keep-login is off, starts external SDKs and shows a background
 * image in a WebView. The image comes from downloaded intro contents when available and otherwise
 * from a bundled splash asset. When that page finishes loading, content initialization starts; its
 * pre-install callback waits one or two seconds and then opens ShoppingMainActivity, passing the
 * push URL and any scheme data read in onResume. isStart limits that launch to one, and back
 * presses are ignored meanwhile.
 */
package net.sytador.common.activitys;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.TextView;

import com.facebook.appevents.AppEventsLogger;
import com.tnkfactory.ad.TnkSession;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.IntroImageContents;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.push.SytadorPushServiceRegister;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.contents.OnContentsPreInstalledListener;
import net.sytador.qlibrary.utils.QExternalSDKHelper;

/**
 * 앱 실행시 보여지는 인트로 화면
 *
 */
public class CommIntroActivity extends Activity {
    public static final String TAG = "CommIntroActivity";

    WebView webView;

    /**
     * Path of the background image loaded last, so repeated content callbacks with the same path
     * don't reload the page.
     */
    private String backgroundPath;
    /**
     * Empty means there is no push link; the value is forwarded only when non-empty.
     */
    String pushUrl = "";
    /**
     * Set after registration so that onResume registers only once per instance.
     */
    boolean runPushRegistration = false;
    // keeps the main activity from being started more than once
    private boolean isStart = false;

    /**
     * Read in onResume and forwarded to the main activity when not null.
     */
    private String schemeData = null;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.comm_activity_intro);

        Bundle bundle = getIntent().getExtras();
        if( bundle != null && bundle.containsKey("pushUrl") ) {
            pushUrl = bundle.getString("pushUrl");
            QLog.d(TAG, pushUrl);
        }

        // Both run before the UI is built; the login check can pause this thread for 500 ms.
        countExcuteApplication();
        checkKeepLoginState();

        QExternalSDKHelper.initTapjoyConnect(getApplicationContext());

        QExternalSDKHelper.initPartyTrackSDK(getApplicationContext());

        // The ad session starts only for one specific package name.
        if("net.sytador.shopping.id".equals(getApplicationContext().getPackageName())) {
            TnkSession.applicationStarted(this);
        }

        // The WebView must exist before contents load, because the loaders write into it, and its
        // page-finished hook drives the rest of the startup.
        handleUi();
        loadIntroContetns();
    }

    // loads the intro background image from the downloaded contents
    private void loadIntroContetns() {
        try {
            String contentName = "ContentsIntroBanner";
            // The callback can run more than once; each call either shows the downloaded image or
            // falls back to the bundled splash.
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentName, "Contents.json", IntroImageContents.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isInternalLoadingContents, int listenerCallCount, ContentsLoadData loadedContents, T parsingDataList) {
                    if(parsingDataList != null && loadedContents != null) {
                        IntroImageContents introImageContents = (IntroImageContents)parsingDataList;
                        if(introImageContents.getIntroData() != null) {
                            String path = loadedContents.getContentsDir() + introImageContents.getIntroData().getImgPath();
                            // Reloads only when the path differs from the one already shown. The
                            // page is based at the contents directory, and the image file carries
                            // a .dat suffix.
                            if(TextUtils.isEmpty(backgroundPath) || !backgroundPath.equals(path)) {
                                backgroundPath = path;
                                // webView is null after onDetachedFromWindow, so callbacks that
                                // arrive late skip loading.
                                if(webView != null) {
                                    webView.loadDataWithBaseURL("file://" + loadedContents.getContentsDir(), getHtmlString(backgroundPath + ".dat"), "text/html", "utf-8", null);
                                }
                            }
                        } else {
                            if(webView != null) {
                                webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
                            }
                        }
                    } else {
                        if(webView != null) {
                            webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure here falls back to the bundled splash, so the page still finishes
            // loading and startup goes on.
            if(webView != null) {
                webView.loadDataWithBaseURL("file:///android_asset/", getHtmlString(null), "text/html", "utf-8", null);
            }
        }
    }

    private void handleUi() {
        webView = (WebView)findViewById(R.id.webview);
        TextView loadingText = (TextView)findViewById(R.id.intro_state_text_view);
        TextView versionText = (TextView)findViewById(R.id.intro_version_text);
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            // Shows the version as "V " plus versionName; if the package lookup fails, the text
            // keeps its layout value.
            versionText.setText("V " + pInfo.versionName);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // One package name uses black text for the loading and version labels.
        if("com.m18.mobile.android".equals(getApplicationContext().getPackageName())) {
            loadingText.setTextColor(Color.BLACK);
            versionText.setTextColor(Color.BLACK);
        }
        initWebView();
    }

    /**
     * QSM 시작시 필요한 네트워크 작업 진행
     */

    @Override
    protected void onStart() {
        super.onStart();

        // Tracker setup runs off the UI thread on every start, not just the first.
        new Thread(new Runnable() {
            @Override
            public void run() {
                QExternalSDKHelper.initFreecoinsTracker(getApplicationContext());

            }
        }).start();
    }

    private void initWebView() {
        webView.setVerticalScrollbarOverlay(true);
        webView.setBackgroundColor(0x00000000);

        webView.setWebViewClient(new WebViewClient() {
            // Every finished page load calls initContents again, and a second load after the
            // downloaded image arrives can trigger it; isStart absorbs the repeats.
            public void onPageFinished(WebView view, String url) {
                findViewById(R.id.intro_linear).setVisibility(View.VISIBLE);
                initContents();
            }
        });
    }

    /**
     * preference에 애플리케이션 실행회수를 저장
     */
    private void countExcuteApplication() {
        // Runs off the UI thread. At four or more runs it wipes all downloaded contents and resets
        // the count to 1; for example, a stored 3 bumped with "+" reaches 4 and triggers the wipe.
        // CommMainBaseActivity adjusts the same count with "-" five seconds after it is created.
        new Thread(new Runnable() {
            @Override
            public void run() {
                PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), "+");
                int excuteCount = PreferenceManager.getInstance(getApplicationContext()).getExcuteCount(getApplicationContext());
                if(excuteCount >= 4) {
                    ContentsManager.getInstance().clearAllContents();
                    PreferenceManager.getInstance(getApplicationContext()).setExcuteCount(getApplicationContext(), 1);
                }
            }
        }).start();
    }

    private void checkKeepLoginState() {
        // Only when a login is stored but keep-login is off: log out without an alert, remove the
        // session cookies, then pause 500 ms before onCreate continues.
        if(!PreferenceLoginManager.getInstance(getApplicationContext()).isKeepLogin() && PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue() != null) {
            new WebLogoutHelper(getApplicationContext(), null) {
                @Override
                public void logOutFinished() {
                    //do nothing.
                }
            }.logoutWithoutAlert();

            // 세션 쿠키 삭제
            CookieSyncManager.createInstance(this);
            CookieManager cookieManager = CookieManager.getInstance();
            cookieManager.removeSessionCookie();

            try {
                Thread.sleep(500);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void onDetachedFromWindow() {
        // Detaches and destroys the WebView and nulls the field; the content callbacks check for
        // null because they can arrive afterwards.
        if(webView != null) {
            ViewGroup rootGroup = (ViewGroup) webView.getParent();
            rootGroup.removeView(webView);
            webView.setFocusable(true);

            webView.removeAllViews();
            webView.clearHistory();
            webView.destroy();
            webView = null;
        }

        super.onDetachedFromWindow();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Unregisters from ContentsManager so that its callbacks no longer reach this activity.
        ContentsManager.getInstance().unRegisterCallbackObj(this);
    }

    /**
     * 푸시 서비스에 기기 등록
     */
    private void registrationGCM() {
        SytadorPushServiceRegister gcmRegister = SytadorPushServiceRegister.getInstance();
        String regstrationID = gcmRegister.registration();

        // Logs the returned registration ID and marks registration done for this instance.
        QLog.d("IntroActivity", "RegstrationID : " + regstrationID);
        runPushRegistration = true;
    }

    private void initContents() {
        try {
            ContentsManager.getInstance().initializeContetns(this, new OnContentsPreInstalledListener() {
                @Override
                public void onPreInstalled(boolean isAsset) {
                    // On the main looper, waits 1 s when contents were pre-installed from assets
                    // and 2 s otherwise, then opens the main screen.
                    long delayedTime = 2000;
                    if(isAsset)
                        delayedTime = 1000;

                    Handler handler = new Handler(Looper.getMainLooper());
                    handler.postDelayed(new Runnable() {
                        public void run() {
                            startMainActivity();
                        }
                    }, delayedTime);
                }
            });
        } catch (Exception e) {
            // If initialization throws, the main activity opens at once, with no delay.
            QLog.e(TAG, e.toString());
            e.printStackTrace();
            startMainActivity();
        }
    }

    private void startMainActivity() {
        // Guards against repeated calls from several page loads or from the error path; only the
        // first call opens the main activity and finishes this one.
        if(!isStart) {
            isStart = true;
            Intent intent = new Intent().setClass(CommIntroActivity.this, ShoppingMainActivity.class);
            if(TextUtils.isEmpty(pushUrl) == false) {
                intent.putExtra("pushUrl", pushUrl);
            }
            if(schemeData != null) {
                intent.putExtra("scheme_info_param", schemeData);
            }
            startActivity(intent);
            // Fades the main screen in while this screen holds still.
            overridePendingTransition(android.R.anim.fade_in, R.anim.hold);
            finish();
        }
    }

    /**
     * 인트로 화면에서는 백 버튼을 무시
     */
    @Override
    public void onBackPressed() {
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Push setup runs on every resume, but device registration only on the first.
        CommApplication.initPushService(getApplicationContext(), this);
        if(!runPushRegistration) {
            registrationGCM();
        }

        // Refreshed from the current intent on every resume.
        schemeData = getIntent().getStringExtra("scheme_info_param");

        // facebook sdk app event tracking
        String facebookAppID = CommApplication.sApplicationInfo.getFacebookAppID();
        // Two package names override the app-wide ID, and event logging is activated only when the
        // resulting ID is non-empty.
        if(getPackageName().equals("net.sytador.shopping.id")) {
            facebookAppID = "YOUR_FACEBOOK_APP_ID_ID";
        }

        if(getPackageName().equals("net.sytador.shopping.jp")) {
            facebookAppID = "YOUR_FACEBOOK_APP_ID_JP";
        }

        if(!TextUtils.isEmpty(facebookAppID)) {
            AppEventsLogger.activateApp(getApplicationContext(), facebookAppID);
        }
    }

    private String getHtmlString(String targetPath) {
        StringBuilder tmpStringBuffer = new StringBuilder();
        tmpStringBuffer.append("<html>");
        tmpStringBuffer.append("<head>");
        tmpStringBuffer.append("<body  style=\"margin:0px; padding:0px\">");
        if(targetPath != null) {
            tmpStringBuffer.append("<img src='file:////" + targetPath + "' width=\"100%\" height=\"100%\"/>");
        } else {
            tmpStringBuffer.append("<img src='file:///android_asset/splash.png' width=\"100%\" height=\"100%\"/>");
        }
        tmpStringBuffer.append("</body>");
        tmpStringBuffer.append("</head>");
        tmpStringBuffer.append("</html>");

        return tmpStringBuffer.toString();
    }
}
