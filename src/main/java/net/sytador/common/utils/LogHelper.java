package net.sytador.common.utils;

import android.content.Context;
import android.util.Log;

import java.io.File;
import java.io.FileWriter;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;

/**
 * Writes a named log (e.g. "SytadorPushLog") to logcat and/or to the file
 * "&lt;name&gt;.log" in the app's files folder, one line per entry:
 * "yyyy-MM-dd HH:mm:ss.SSS I/Tag: message".
 */
public class LogHelper {
    /**
     * Keyed by log name and only touched inside the synchronized getInstance.
     */
    private static final HashMap<String, LogHelper> sInstances = new HashMap<String, LogHelper>();

    private final File mLogFile;
    /**
     * SimpleDateFormat is not thread-safe; it is only used inside the synchronized writeLog.
     * Locale.US keeps the digits and format the same on every device locale.
     */
    private final SimpleDateFormat mTimeFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS", Locale.US);

    private LogHelper(Context context, String logName) {
        mLogFile = new File(context.getFilesDir(), logName + ".log");
    }

    /**
     * One helper per log name; the first Context given for a name is kept.
     */
    public static synchronized LogHelper getInstance(Context context, String logName) {
        LogHelper helper = sInstances.get(logName);
        if (helper == null) {
            // The application context is stored because the helper stays in the static map for the
            // whole process.
            helper = new LogHelper(context.getApplicationContext(), logName);
            sInstances.put(logName, helper);
        }
        return helper;
    }

    /**
     * @param toLogcat true: the entry also goes to logcat
     * @param toFile   true: the entry is appended to the log file
     * @param priority android.util.Log level, e.g. Log.INFO
     * @param format   message, with String.format placeholders for args
     */
    public synchronized void writeLog(boolean toLogcat, boolean toFile, String tag, int priority, String format, Object... args) {
        // Without args the text is used as is, so a '%' in a plain message is not parsed. With
        // args, a pattern that does not match them throws out of writeLog.
        String msg = (args == null || args.length == 0) ? format : String.format(format, args);

        if (toLogcat) {
            Log.println(priority, tag, msg);
        }

        if (toFile) {
            FileWriter writer = null;
            try {
                // Opened in append mode and closed again for each entry, so no file handle is held
                // between calls.
                writer = new FileWriter(mLogFile, true);
                writer.write(mTimeFormat.format(new Date()) + " " + getLevelLetter(priority) + "/" + tag + ": " + msg + "\n");
            } catch (IOException e) {
                // A failed file write only prints the stack trace; the logcat copy has already
                // been written.
                e.printStackTrace();
            } finally {
                if (writer != null) {
                    try {
                        writer.close();
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
        }
    }

    private static String getLevelLetter(int priority) {
        switch (priority) {
            case Log.VERBOSE:
                return "V";
            case Log.DEBUG:
                return "D";
            case Log.INFO:
                return "I";
            case Log.WARN:
                return "W";
            case Log.ERROR:
                return "E";
            default:
                // Log.ASSERT and any unknown priority both come out as "A".
                return "A";
        }
    }
}
