/*
 * Reacts to connectivity change broadcasts by waiting five seconds before checking the network. If
 * a network is then connected and the stored push type is "GDM", it registers the GDM push
 * service, but only while GDMService reports that it has not started. Logging goes to logcat and
 * to the shared push log helper.
 */
package net.sytador.common.push;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import net.sytador.common.utils.LogHelper;
import net.sytador.common.utils.managers.PreferenceManager;

public class NetworkConnectivityReceiver extends BroadcastReceiver {

    private static final String TAG = "NetworkStateReceiver";

    private LogHelper mLogHelper;

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The helper is set on every call, so both log methods write to the push log before the
        // delayed task runs.
        mLogHelper = LogHelper.getInstance(context, "SytadorPushLog");

        if(intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
            Log.d(TAG, "NetworkStateBroadcastReceiver...");

            logInfo("NetworkStateBroadcastReceiver onReceiver()...");

            // A Handler created without a looper binds to the current thread's looper. onReceive
            // runs on the main thread, so the delayed task runs there too.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    // Example: for a broadcast received at time t, the active network is checked
                    // at t plus 5000 ms. No active network, or one that is not connected, only
                    // produces a log line.
                    if (isNetworkAvailable(context)) {
                        logInfo("Network Available...");
                        connectGDMServer(context);
                    } else {
                        logError("Network Unavailable...");
                    }
                }
            }, 5 * 1000);
        }
    }

    private boolean isNetworkAvailable(Context context) {
        boolean isNetworkAvailable = false;

        ConnectivityManager connManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo activeNetInfo = connManager.getActiveNetworkInfo();

        if (activeNetInfo != null && activeNetInfo.isConnected()) {
            isNetworkAvailable = true;
        }

        return isNetworkAvailable;
    }

    private void connectGDMServer(Context context) {
        String currentPushType = PreferenceManager.getInstance(context).getCurrentPushType();

        // Any other push type, including an empty or null one, skips registration.
        if (!TextUtils.isEmpty(currentPushType) && currentPushType.equals("GDM")) {
            // Registration runs only while the service flag is false, so repeated connectivity
            // broadcasts do not register again once the service has started.
            if (!GDMService.startGDMService) {
                logInfo("GDM 이면서 GDM 토큰 등록도 되지 않은 경우에 GDM토큰 등록 후 GDM서비스 시작 처리!!");
                SytadorPushServiceRegister.getInstance().init(context, SytadorPushServiceRegister.PushServiceType.GDM);
                SytadorPushServiceRegister.getInstance().registration();
            }
        }
    }

    private void logInfo(String msg) {
        Log.i(TAG, msg);

        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.INFO, msg);
        }
    }

    private void logError(String msg) {
        Log.e(TAG, msg);

        if (mLogHelper != null) {
            mLogHelper.writeLog(false, true, TAG, Log.ERROR, msg);
        }
    }

}
