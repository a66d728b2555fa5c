package net.sytador.qlibrary.Log;

import android.util.Log;

/**
 * Logcat output for the app and the library, one call per level.
 */
public class QLog {

    private QLog() {
    }

    public static void d(String tag, String msg) {
        // String.valueOf turns a null message into "null", because Log rejects a null message.
        Log.d(tag, String.valueOf(msg));
    }

    public static void i(String tag, String msg) {
        Log.i(tag, String.valueOf(msg));
    }

    public static void e(String tag, String msg) {
        Log.e(tag, String.valueOf(msg));
    }
}
