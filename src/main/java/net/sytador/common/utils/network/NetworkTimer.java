package net.sytador.common.utils.network;

import android.os.Handler;
import android.os.Looper;

/**
 * Keeps network error dialogs from piling up: after one is shown, no other is shown until the
 * window has passed.
 */
public class NetworkTimer {
    /**
     * Length of the window in ms.
     */
    private static final long WINDOW_MS = 5 * 1000;

    /**
     * Not synchronized; the reset runs on the main thread, so callers on other threads may read a
     * stale value.
     */
    public static boolean canVisibleNetworkDialog = true;

    private NetworkTimer() {
    }

    /**
     * Closes the window for further dialogs and opens it again after WINDOW_MS.
     */
    public static void startTimer() {
        // Every call posts its own reset, so a second call inside the window is reopened early by
        // the first call's reset.
        canVisibleNetworkDialog = false;
        new Handler(Looper.getMainLooper()).postDelayed(new Runnable() {
            @Override
            public void run() {
                canVisibleNetworkDialog = true;
            }
        }, WINDOW_MS);
    }
}
