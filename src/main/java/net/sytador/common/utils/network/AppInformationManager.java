/*
 * Keeps one shared manager that fetches app information from the open API and acts on it.
 * requestAppInfoData queues a Gson request no more often than every five minutes while
 * needToRequest is true. Its listener passes a notice-free response to initAppInfo. Depending on
 * the message, URL and type fields, initAppInfo opens a link, compares the installed version with
 * the server's and binds a floating event, or shows an overlay window through showSystemDialog.
 * The overlay view and window manager are created lazily and reused, and dismissDailog removes
 * that same view. setEventView must run before a response or network error arrives for event data
 * to reach the floating view.
 */
package net.sytador.common.utils.network;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorShoppingAppInformation;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.floatingevent.FloatingEventInfoData;
import net.sytador.common.shopping.main.floatingevent.FloatingEventView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CommApplicationUtils;
import net.sytador.common.utils.dialog.QstyleAlertDialogHelper;
import net.sytador.common.utils.dialog.QstyleDialogConfiguration;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.CommSettingView;
import net.sytador.qlibrary.utils.UriChecker;

import org.json.JSONObject;

public class AppInformationManager {
    /**
     * Single shared instance: the context passed on the first getInstance call is kept for the
     * life of the process, and contexts passed later are ignored.
     */
    private static AppInformationManager mInstance = null;
    private Context mContext = null;
    /**
     * Looked up from the application context on the first showSystemDialog call and reused after
     * that.
     */
    private WindowManager mWindwoManager;
    /**
     * Inflated once and reused, so only one overlay exists at a time; showing a new message
     * replaces the one already on screen.
     */
    private View mContentsView = null;

    /**
     * Public flag that this class only ever sets to false, at the start of each requestAppInfoData
     * call.
     */
    public static boolean isBackgroundState = false;
    /**
     * Static, so the five-minute window is shared by every caller; zero means no request has been
     * sent yet, which isNeedToRequest treats as due.
     */
    private static long sLastRequestedTime = 0;
    private final int REQUEST_TIME_LIMIT_MS = 5 * 60 * 1000; // 5 minutes

    /**
     * While false, isNeedToRequest returns false whatever the elapsed time, so requestAppInfoData
     * sends nothing.
     */
    private boolean needToRequest = true;
    private FloatingEventView eventView;

    private AppInformationManager(Context context) {
        mContext = context;
    }

    /**
     * Lazily creates the single instance with double-checked locking on the class.
     */
    public static AppInformationManager getInstance(Context context) {
        if (mInstance == null) {
            synchronized (AppInformationManager.class) {
                if (mInstance == null) {
                    mInstance = new AppInformationManager(context);
                }
            }
        }
        return mInstance;
    }

    /**
     * Removes the overlay from the window; does nothing if no dialog has been shown yet.
     */
    private void dismissDailog() {
        if (mWindwoManager != null && mContentsView != null) {
            mWindwoManager.removeView(mContentsView);
        }
    }

    /**
     * TYPE_SYSTEM_ALERT makes a window that draws above other windows without needing an Activity.
     * The given listener is attached to the okay button and alone decides whether the overlay is
     * removed.
     */
    private void showSystemDialog(String strMessage, View.OnClickListener listener) {
        if (mWindwoManager == null) {
            mWindwoManager = (WindowManager) mContext.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        }
        final WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.gravity = Gravity.CENTER;
        params.type = WindowManager.LayoutParams.TYPE_SYSTEM_ALERT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.alpha = 1.0f;
        params.packageName = mContext.getPackageName();
        params.buttonBrightness = 1.0f;
        params.windowAnimations = android.R.style.Animation_Dialog;

        if (mContentsView == null) {
            mContentsView = View.inflate(mContext.getApplicationContext(), R.layout.view_system_alert,
                    null);
        }

        TextView contentsText = (TextView) mContentsView.findViewById(R.id.tv_contentText);
        contentsText.setText(strMessage);
        Button okayButton = (Button) mContentsView.findViewById(R.id.btn_okay);
        okayButton.setOnClickListener(listener);

        // addView on a view that already has a parent throws, so a still-attached overlay is
        // detached first and then re-added with the new params.
        if (mContentsView.getParent() != null) {
            mWindwoManager.removeView(mContentsView);
        }
        mWindwoManager.addView(mContentsView, params);
    }

    /**
     * Lets callers switch the periodic fetch off or back on.
     */
    public void setNeedToRequest(boolean needToRequest) {
        this.needToRequest = needToRequest;
    }

    /**
     * @param isEventShow True is enabled to float event view.
     */
    public void requestAppInfoData(final boolean isEventShow) {
        // Cleared before the throttle check, so it resets even when no request is sent.
        isBackgroundState = false;

        // Example: the first call at t=0 sends and records the time; a call at t=4 min is skipped;
        // a call at t=6 min sends again.
        if (isNeedToRequest()) {
            // Gives the open API base URL, then /GetShoppingAppInformation, then ?key= and the API
            // key.
            String strURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingAppInformation");
            GsonRequest<SytadorShoppingAppInformation> request = VolleyRequestHelper.getInstance().createGsonRequest(
                    SytadorShoppingAppInformation.class, strURL, new JSONObject(),
                    new GsonResponseListener<SytadorShoppingAppInformation>(mContext) {
                        @Override
                        public void onResult(SytadorShoppingAppInformation response) {
                            // A response carrying a notice is not handled here. If its type is
                            // JsonBaseObject or Noticeable, GsonResponseListener.onResponse has
                            // already passed it to initAppInfo, subject to its one-minute limit.
                            if (!response.isExistNotice()) {
                                initAppInfo(response, isEventShow);
                                // Use the server's gender as default when none has been stored yet
                                if (!TextUtils.isEmpty(response.getGender())) {
                                    String strGenderValue = response.getGender();
                                    // The server's gender is stored only when no last-login gender
                                    // exists, so a stored value is never overwritten.
                                    String strLastLoginGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
                                    if (TextUtils.isEmpty(strLastLoginGender)) {
                                        PreferenceLoginManager.getInstance(mContext).setGenderValue(strGenderValue);
                                    }
                                }
                            }
                        }
                    }, new CommNetWorkErrorListener() {
                        @Override
                        public void onNetworkError(VolleyError error) {
                            // On network failure the floating view loads its own event info, if a
                            // view has been set.
                            loadEventInfo();
                        }
                    });
            // Tagging with the URL lets this request be cancelled by tag from the queue.
            request.setTag(strURL);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);
            // The time is recorded when the request is queued, not when it succeeds, so a failed
            // fetch also holds off the next one for five minutes.
            sLastRequestedTime = System.currentTimeMillis();
        }
    }

    /**
     * @param isEventShow   True is enabled to float event view.
     */
    public void initAppInfo(SytadorShoppingAppInformation eventInfoData, boolean isEventShow) {
        // The cache reset runs first, whichever branch follows.
        if (eventInfoData.isResetCache()==true){
            AppUtils.clearApplicationCache(mContext);
        }

        final String strMessage = eventInfoData.getMessage();
        final String strNextUrl = eventInfoData.getUrl();
        String strType = eventInfoData.getType();

        // With no message and a URL, only the URL is opened, and the version check and event
        // binding are skipped. With no message and no URL, both of those run. With a message, a
        // dialog appears only when the type is non-empty; an empty type does nothing.
        if (TextUtils.isEmpty(strMessage)) {
            if (!TextUtils.isEmpty(strNextUrl)) {
                startNextAction(strNextUrl);
            } else {
                try {
                    // checkAppVersion can throw, for example on missing package info or a version
                    // that doesn't parse; the exception is only printed, so the event binding
                    // below still runs.
                    String lastversion = eventInfoData.getVersion();
                    checkAppVersion(lastversion);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                if (isEventShow) {
                    FloatingEventInfoData eventInfo = eventInfoData.getEventInfo();
                    // eventView stays null until setEventView is called; without it the event data
                    // is dropped.
                    if (eventInfo != null && eventView != null) {
                        eventView.bindAPIEvent(eventInfo);
                    }
                }
            }
        } else {
            if (!TextUtils.isEmpty(strType)) {
                // For Exit, the okay button may open a URL and then kills the process through the
                // main activity, without removing the overlay first.
                if (strType.equals("Exit")) {
                    this.showSystemDialog(strMessage, new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            if (!TextUtils.isEmpty(strNextUrl)) {
                                // Only URLs that UriChecker does not mark as a web protocol are
                                // opened here; a web URL is ignored on exit.
                                if (isScheme(strNextUrl)) {
                                    startNextAction(strNextUrl);
                                }
                            }

                            // When mainContext is null, the process is not killed and the overlay
                            // stays on screen.
                            if (ShoppingMainActivity.mainContext != null) {
                                CommApplicationUtils.requestKillProcess((Activity) ShoppingMainActivity.mainContext);
                            }
                        }
                    });
                } else {
                    // Any other non-empty type: the button removes the overlay and then opens the
                    // URL, if one was given.
                    if (!TextUtils.isEmpty(strNextUrl)) {
                        this.showSystemDialog(strMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissDailog();
                                startNextAction(strNextUrl);
                            }
                        });
                    } else {
                        this.showSystemDialog(strMessage, new View.OnClickListener() {
                            @Override
                            public void onClick(View view) {
                                dismissDailog();
                            }
                        });
                    }
                }
            }
        }
    }

    /**
     * Web-protocol URLs open in ShoppingWebActivity under the "url" extra; any other scheme goes
     * to AppUtils.sendIntentActionView.
     */
    private void startNextAction(String strNextUrl) {
        UriChecker checker = new UriChecker(strNextUrl);
        boolean isWebProtocol = checker.isWebProtocol();

        if (isWebProtocol) {
            Intent intent = new Intent(mContext, ShoppingWebActivity.class);
            intent.putExtra("url", strNextUrl);
            mContext.startActivity(intent);
        } else {
            AppUtils.sendIntentActionView(mContext, strNextUrl);
        }
    }

    private boolean isNeedToRequest() {
        long now = System.currentTimeMillis();
        int gap = (int) (now - sLastRequestedTime);
        if (needToRequest && (sLastRequestedTime == 0 || gap > REQUEST_TIME_LIMIT_MS)) {
            return true;
        }

        return false;
    }

    /**
     * True for any URL that UriChecker does not treat as a web protocol, such as a custom app
     * scheme.
     */
    private boolean isScheme(String url) {
        UriChecker checker = new UriChecker(url);
        return !checker.isWebProtocol();
    }

    private void checkAppVersion(String strLastAppVersion) throws Exception {
        // Save the latest version
        PreferenceManager.getInstance(mContext).setLatestVersion(strLastAppVersion);

        // The installed versionName is the client side of the comparison below.
        PackageInfo pInfo = mContext.getPackageManager().getPackageInfo(mContext.getPackageName(), 0);
        String strClientAppVersion = pInfo.versionName;

        // Versions are compared part by part. For example, client "2.9.1" is older than server
        // "2.10.0", so the update dialog is shown. Non-numeric parts throw NumberFormatException.
        int nLastAppVersion = Integer.valueOf(strLastAppVersion.replace(".", ""));
        int nClientAppVersion = Integer.valueOf(strClientAppVersion.replace(".", ""));

        // The update dialog appears only when compareVersion returns a positive value for server
        // against client.
        if (CommSettingView.compareVersion(strLastAppVersion, strClientAppVersion) > 0) {
            QstyleDialogConfiguration configuration = new QstyleDialogConfiguration();
            configuration.con = mContext;
            configuration.title = 0;
            configuration.message = R.string.app_version_release_new_version;
            configuration.leftButtonTitle = R.string.app_version_go_update;
            configuration.rightButtonTitle = R.string.app_version_no_update;
            // The update button opens the store page for this app's own package name.
            configuration.leftButtonListener = new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(mContext, mContext.getPackageName());
                }
            };
            // No action is attached to the decline button.
            configuration.rightButtonListener = null;
            configuration.cancelable = false;

            QstyleAlertDialogHelper.showQstyleDialog(configuration);
        }
    }

    /**
     * Must be set before initAppInfo or loadEventInfo runs for event data to reach the view.
     */
    public void setEventView(FloatingEventView eventView) {
        this.eventView = eventView;
    }

    /**
     * Asks the floating view to load its own event info; does nothing while no view is set.
     */
    public void loadEventInfo() {
        if (eventView != null) {
            eventView.loadEventInfo();
        }
    }
}
