package net.sytador.common.push;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.IBinder;
import android.util.Log;

/**
 * Keeps the GDM push connection (GDMClient) while it runs, and hands each message that GDMClient
 * broadcasts ("net.sytador.shopping.push.MESSAGE", extra "Message") to TotalMessageHelper, which
 * shows it as a notification or the alarm dialog.
 */
public class GDMService extends Service {

    private static final String TAG = "GDMService";
    public static final String ACTION_PUSH_MESSAGE = "net.sytador.shopping.push.MESSAGE";

    /** True while the service runs (NetworkConnectivityReceiver registers again when false). */
    public static boolean startGDMService = false;

    private final BroadcastReceiver mMessageReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String message = intent.getStringExtra("Message");
            Log.i(TAG, "GDM Message : " + message);
            TotalMessageHelper.newInstance(context, message).run();
        }
    };

    @Override
    public void onCreate() {
        super.onCreate();
        // Set here and cleared in onDestroy, so it follows the service's lifetime in this process.
        startGDMService = true;
        // Registered before GDMClient is set up and connected, so messages from the first
        // connection reach the receiver.
        registerReceiver(mMessageReceiver, new IntentFilter(ACTION_PUSH_MESSAGE));
        GDMClient.getInstance().init(getApplicationContext());
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request, not only the first.
        GDMClient.getInstance().connect();
        // START_STICKY has the system recreate the service after it is killed, with a null intent,
        // which is not read here.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        // Teardown runs in reverse of onCreate: the receiver goes first, then the connection.
        unregisterReceiver(mMessageReceiver);
        GDMClient.getInstance().disconnect();
        startGDMService = false;
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        // No binding; the service is only started.
        return null;
    }
}
