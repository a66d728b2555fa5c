package net.sytador.qlibrary.Log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Arrays;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Server logging module.
 * <p>
 * {@link #log} writes a line to logcat and/or to the local log file ("app.log" in the "qlog"
 * folder of the app's files dir). The report methods send one error report to the Open API:
 * <pre>
 * POST &lt;serverURL&gt;/SetAppErrorLog?key=&lt;key&gt;
 * Content-Type: application/json; charset=utf-8
 * {"app_no": ..., "app_version": ..., "user_info": ..., "user_agent": ..., "device": ...,
 *  "level": 6, "title": ..., "message": ..., "detail": ..., "file": ...}
 * </pre>
 * The answer is not read. Reports are sent unless the log mode (the "use_server_log" setting) is
 * "N"; they are sent one after the other on a background thread.
 */
public class Logger {

    private static final String TAG = "Logger";
    private static final String LOG_DIR_NAME = "qlog";
    private static final String APP_LOG_FILE_NAME = "app.log";
    private static final String REPORT_METHOD = "SetAppErrorLog";
    private static final String MODE_OFF = "N";
    private static final int TIMEOUT_MS = 10 * 1000;

    private static Logger sInstance;

    /**
     * A single thread sends reports one at a time, in the order they were made. The blocking
     * network work never runs on the caller's thread.
     */
    private final ExecutorService mSender = Executors.newSingleThreadExecutor();

    private Context mContext;
    private String mMode;
    private String mServerURL;
    private String mKey;
    private String mAppVersion;
    private String mUserInfo;
    private String mAppNo;
    private String mUserAgent;

    private Logger() {
    }

    public static synchronized Logger getInstance() {
        if (sInstance == null) {
            sInstance = new Logger();
        }
        return sInstance;
    }

    public void init(Context con, String logMode, String serverURL, String key, String appVersion,
                     String userInfo, String appNo, String userAgent) {
        // The mode is set before the shared init, which leaves the mode untouched.
        mMode = logMode;
        init(con, serverURL, key, appVersion, userInfo, appNo, userAgent);
    }

    /**
     * Keeps the current log mode.
     */
    public void init(Context con, String serverURL, String key, String appVersion, String userInfo,
                     String appNo, String userAgent) {
        // Only the application context is kept. con must not be null.
        mContext = con.getApplicationContext();
        mServerURL = serverURL;
        mKey = key;
        mAppVersion = appVersion;
        mUserInfo = userInfo;
        mAppNo = appNo;
        mUserAgent = userAgent;
    }

    public void setMode(String logMode) {
        mMode = logMode;
    }

    /**
     * Deletes every local log file.
     */
    public void cleanAll() {
        // Before init there is no folder to clean.
        if (mContext == null) {
            return;
        }
        File[] files = getLogDir(mContext).listFiles();
        if (files != null) {
            // Uses the file lock so that no file is deleted in the middle of an append or a read.
            synchronized (LogHelperForLib.class) {
                for (File file : files) {
                    file.delete();
                }
            }
        }
    }

    /**
     * @param writeFile  append the line to the local log file
     * @param showLogCat print the line to logcat
     * @param level      android.util.Log level
     * @param tag        logcat tag
     * @param filter     name of the part that writes, kept in the file line
     * @param msg        message
     */
    public void log(boolean writeFile, boolean showLogCat, int level, String tag, String filter, String msg) {
        if (showLogCat) {
            Log.println(level, tag, String.valueOf(msg));
        }

        // Before init the file line is dropped, but logcat still gets it.
        if (writeFile && mContext != null) {
            appendLine(APP_LOG_FILE_NAME, levelName(level) + "/" + tag + " [" + filter + "] : " + msg);
        }
    }

    /**
     * @param withLogFile send the local log file ("app.log") along with the report
     * @param title       kind of report
     * @param level       android.util.Log level
     * @param message     short message
     * @param detail      details (page, error code, stack trace ...)
     * @param showLogCat  also print the report to logcat
     */
    public void report(boolean withLogFile, String title, int level, String message, String detail, boolean showLogCat) {
        if (showLogCat) {
            Log.println(level, title, message + "\n" + detail);
        }

        String file = null;
        if (withLogFile && mContext != null) {
            // The file is read on the caller's thread, so the report carries the log as it was at
            // this call. A missing file gives "".
            file = readFile(new File(getLogDir(mContext), APP_LOG_FILE_NAME));
        }
        send(level, title, message, detail, file);
    }

    /**
     * Sends a report with the given file contents (e.g. the html of a page that failed).
     */
    public void reportFile(int level, String title, String detail, String fileContents) {
        // The title is sent as the message as well.
        send(level, title, title, detail, fileContents);
    }

    /**
     * Sends the message with the contents of every local log file.
     */
    public void reportWithAllLogFile(final String message) {
        if (mContext == null) {
            return;
        }

        // Files are read on the sender thread, after every report queued before this one has been
        // sent.
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                StringBuilder all = new StringBuilder();
                File[] files = getLogDir(mContext).listFiles();
                if (files != null) {
                    // Files sort by path. They share one folder, so the order is by name:
                    // "app.log" comes before "qlibrary.log".
                    Arrays.sort(files);
                    for (File file : files) {
                        all.append("==== ").append(file.getName()).append(" ====\n");
                        all.append(readFile(file)).append("\n");
                    }
                }
                // Sent at INFO level with an empty detail.
                post(Log.INFO, "AllLogFile", message, "", all.toString());
            }
        });
    }

    private void send(final int level, final String title, final String message, final String detail, final String file) {
        mSender.execute(new Runnable() {
            @Override
            public void run() {
                post(level, title, message, detail, file);
            }
        });
    }

    /**
     * Runs on the sender thread.
     */
    private void post(int level, String title, String message, String detail, String file) {
        // The mode is checked when the report is sent, so setMode("N") also stops reports already
        // queued. The check ignores case, and a null mode still sends.
        if (MODE_OFF.equalsIgnoreCase(mMode) || TextUtils.isEmpty(mServerURL)) {
            return;
        }

        HttpURLConnection connection = null;
        try {
            JSONObject body = new JSONObject();
            body.put("app_no", mAppNo);
            body.put("app_version", mAppVersion);
            body.put("user_info", mUserInfo);
            body.put("user_agent", mUserAgent);
            body.put("device", Build.MANUFACTURER + " " + Build.MODEL + " (Android " + Build.VERSION.RELEASE + ")");
            body.put("level", level);
            body.put("title", title);
            body.put("message", message);
            body.put("detail", detail);
            // The "file" key is left out entirely when no file is sent.
            if (file != null) {
                body.put("file", file);
            }

            // mKey goes into the query as given, so it must already be URL-safe.
            URL url = new URL(mServerURL + "/" + REPORT_METHOD + "?key=" + mKey);
            connection = (HttpURLConnection) url.openConnection();
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            connection.setRequestProperty("Content-Type", "application/json; charset=utf-8");
            if (!TextUtils.isEmpty(mUserAgent)) {
                connection.setRequestProperty("User-Agent", mUserAgent);
            }

            OutputStream out = connection.getOutputStream();
            out.write(body.toString().getBytes("UTF-8"));
            out.close();

            // This call completes the request. The answer body is not read.
            int code = connection.getResponseCode();
            // Any 2xx code counts as accepted. Any other code is only logged, and the report is
            // not sent again.
            if (code / 100 != 2) {
                Log.w(TAG, "report not accepted : " + code);
            }
        } catch (Exception e) {
            // A failure never reaches the caller; the report is lost.
            Log.w(TAG, "report failed : " + e);
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    private void appendLine(String fileName, String text) {
        File dir = getLogDir(mContext);
        if (!dir.exists() && !dir.mkdirs()) {
            return;
        }

        String line = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.US).format(new Date()) + " " + text + "\n";
        synchronized (LogHelperForLib.class) {
            FileOutputStream out = null;
            try {
                out = new FileOutputStream(new File(dir, fileName), true);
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

    private static String readFile(File file) {
        if (!file.exists()) {
            return "";
        }

        // Holds the lock taken by writers, so a line that is half appended is never read.
        synchronized (LogHelperForLib.class) {
            InputStream in = null;
            try {
                in = new FileInputStream(file);
                ByteArrayOutputStream buffer = new ByteArrayOutputStream();
                byte[] chunk = new byte[4096];
                int read;
                while ((read = in.read(chunk)) != -1) {
                    buffer.write(chunk, 0, read);
                }
                // The whole file is held in memory and decoded as UTF-8.
                return buffer.toString("UTF-8");
            } catch (Exception e) {
                e.printStackTrace();
                // An unreadable file is sent as empty text.
                return "";
            } finally {
                if (in != null) {
                    try {
                        in.close();
                    } catch (Exception ignored) {
                    }
                }
            }
        }
    }

    /**
     * Shared with LogHelperForLib. Every file in this folder is sent by reportWithAllLogFile and
     * deleted by cleanAll.
     */
    static File getLogDir(Context context) {
        return new File(context.getFilesDir(), LOG_DIR_NAME);
    }

    static String levelName(int level) {
        switch (level) {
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
                // Other levels show as their number; for example, Log.ASSERT shows as "7".
                return String.valueOf(level);
        }
    }
}
