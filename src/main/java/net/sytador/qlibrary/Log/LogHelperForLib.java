package net.sytador.qlibrary.Log;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Log output of the library's own classes (contents manager and others). Each line goes to logcat
 * and, once the application context is set, is appended to "qlibrary.log" in the logger's log
 * folder, so that {@link Logger#reportWithAllLogFile(String)} sends it along.
 */
public class LogHelperForLib {

    static final String LOG_FILE_NAME = "qlibrary.log";

    private static Context sAppContext;

    private LogHelperForLib() {
    }

    public static void setApplicationContext(Context context) {
        // Holds the application context so that a passed activity is not kept alive. With null,
        // lines go to logcat only.
        sAppContext = context == null ? null : context.getApplicationContext();
    }

    public static void writeLog(String tag, int level, String msg) {
        Log.println(level, tag, String.valueOf(msg));

        Context context = sAppContext;
        if (context == null) {
            return;
        }

        File dir = Logger.getLogDir(context);
        // When the folder cannot be made, the line has still reached logcat.
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }

        // A new SimpleDateFormat is built for each call because the class is not thread-safe.
        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date())
                + " " + Logger.levelName(level) + "/" + tag + " : " + msg + "\n";
        // Logger uses the same lock for its appends, reads and deletes. A line is therefore never
        // written while the file is read for a report or deleted.
        synchronized (LogHelperForLib.class) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(dir, LOG_FILE_NAME), true);
                out.write(line.getBytes("UTF-8"));
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (out != null) {
                    try {
                        out.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }
}
