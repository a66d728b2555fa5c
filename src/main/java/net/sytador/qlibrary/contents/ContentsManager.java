package net.sytador.qlibrary.contents;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;

import com.android.volley.AuthFailureError;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.JsonObjectRequest;
import com.android.volley.toolbox.RequestFuture;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import net.sytador.qlibrary.Log.LogHelperForLib;

import org.json.JSONObject;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Type;
import java.net.URL;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

/**
 * Keeps the app's contents packs (banners, menus, categories, ... as JSON files and images) in the
 * app's files dir and hands their files to the callers.
 * <p>
 * Layout:
 * <ul>
 * <li>assets "contents/&lt;version file&gt;" (e.g. "contents/qshop-and_version.json") lists the
 * packs shipped with the app; the files of pack X are the assets "contents/X/&lt;file&gt;".</li>
 * <li>an installed pack X is the folder "&lt;files dir&gt;/contents/X/"; JSON files keep their
 * name, every other file is stored as "&lt;name&gt;.dat". The installed version of each pack is
 * kept in the shared preferences "qlibrary_contents".</li>
 * </ul>
 * Version file (asset and server answer alike):
 * <pre>
 * {"ContentsList": [{"ContentsName": "ContentsIntroBanner", "Version": "1",
 *                    "Url": "/contents/ContentsIntroBanner/1/",
 *                    "Files": ["Contents.json", "intro_image.png"]}]}
 * </pre>
 * The server's version file is asked once per run, through the Volley queue of the configuration:
 * <pre>
 * POST &lt;openApiUrl&gt;/GetContentsVersion?key=&lt;apiKey&gt;
 * User-Agent: &lt;user agent&gt;
 * {"app_code": "&lt;appCode&gt;", "file_name": "&lt;version file&gt;"}
 * </pre>
 * (the answer is the version file itself). A pack whose server version differs from the installed
 * one is downloaded file by file with GET &lt;Url&gt;&lt;file&gt; ("Url" taken relative to the
 * version request's address, file names path-encoded; the answer is the file's bytes) and
 * replaces the installed pack once every file has arrived. A pack of the assets is installed when
 * it is missing or its asset version is newer (numbers compared as numbers).
 * <p>
 * Answers: a request first gets the installed pack (isLastVersionContents false, call 1) when the
 * server's versions are not known yet or name a different version, then the pack once more after
 * the version check and the download (true, call 2); when the installed pack is known to be the
 * server's, or no check is due, it gets one answer (true, call 1). A pack that is neither installed, in the assets nor on the
 * server gets no answer. A request is tied to its caller object until its last answer or
 * {@link #unRegisterCallbackObj(Object)}.
 */
public class ContentsManager {

    private static final String TAG = "ContentsManager";

    private static final String CONTENTS_DIR_NAME = "contents";
    private static final String ASSET_DIR_NAME = "contents";
    private static final String PREF_NAME = "qlibrary_contents";
    private static final String PREF_VERSION_PREFIX = "version_";
    private static final String PREF_INSTALLED = "installed";
    private static final String VERSION_METHOD = "GetContentsVersion";
    private static final String MULTI_LANG_CONTENTS_NAME = "ContentsMultiLang";
    private static final String MULTI_LANG_FILE_NAME = "Contents.json";
    /**
     * Installed version of a pack that has none stored. A server version other than "0" then
     * counts as different and triggers a download.
     */
    private static final String UNKNOWN_VERSION = "0";
    private static final int TIMEOUT_MS = 10 * 1000;

    /**
     * Whether contents errors are written to the log.
     */
    public static boolean sShowErrorLog = false;

    private static ContentsManager sInstance;

    private final Gson mGson = new Gson();
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    /** Asset installs and reads of installed packs. */
    private final ExecutorService mLocalWorker = Executors.newSingleThreadExecutor();
    /** Version requests and downloads. */
    private final ExecutorService mNetworkWorker = Executors.newSingleThreadExecutor();
    /** Held while a pack folder is read or replaced. */
    private final Object mFilesLock = new Object();
    /**
     * Keyed by identity, so two caller objects that are equal() still keep separate requests.
     */
    private final Map<Object, List<ContentsRequest>> mCallbacks = new IdentityHashMap<>();

    private ContentsManagerConfiguration mConfig;
    private Context mContext;
    private String mUserAgent;
    /**
     * Volatile because it is read on the worker threads.
     */
    private volatile boolean mEnableServerVersionRequest = true;
    /** Server versions of this run; null until asked, empty when the request failed. */
    private volatile Map<String, ContentsVersionItem> mServerVersions;
    /**
     * Read and written only on the local worker, so it needs no lock.
     */
    private Map<String, ContentsVersionItem> mAssetVersions;

    public static synchronized ContentsManager getInstance() {
        if (sInstance == null) {
            sInstance = new ContentsManager();
        }
        return sInstance;
    }

    private ContentsManager() {
    }

    public void init(ContentsManagerConfiguration configuration, String userAgent) {
        mConfig = configuration;
        mContext = configuration.getContext();
        // An empty user agent from the caller falls back to the configuration's.
        mUserAgent = TextUtils.isEmpty(userAgent) ? configuration.getUserAgent() : userAgent;
        // versions read under an earlier configuration are read again
        mServerVersions = null;
        // The reset is queued on the local worker so it never races a read there.
        mLocalWorker.execute(new Runnable() {
            @Override
            public void run() {
                mAssetVersions = null;
            }
        });
    }

    /**
     * With false, packs are handed over as installed and the server is not asked for versions.
     */
    public void setEnableServerVersionRequest(boolean enable) {
        mEnableServerVersionRequest = enable;
    }

    /**
     * Installs the packs listed in the asset version file that are not installed yet, or whose
     * asset version is newer than the installed one, then tells the listener on the main thread.
     */
    public void initializeContetns(Context context, final OnContentsPreInstalledListener listener) {
        // Queued behind requests already on the local worker, which run first.
        mLocalWorker.execute(new Runnable() {
            @Override
            public void run() {
                // the first installation counts as from the assets even when a pack was already
                // installed on demand before this call
                boolean isAsset = !isContestsInstalled();
                for (ContentsVersionItem item : getAssetVersions().values()) {
                    // Installs when the folder is missing or the asset version is newer. For
                    // example, asset "10" over installed "9" installs, and equal versions do not.
                    if (!getPackDir(item.contentsName).isDirectory() || isNewer(item.version, getLocalVersion(item.contentsName))) {
                        // One successful install makes the answer true. A failed install keeps the
                        // earlier value.
                        isAsset |= installFromAsset(item);
                    }
                }
                // Set even when some installs failed.
                getPreferences().edit().putBoolean(PREF_INSTALLED, true).apply();

                final boolean installedFromAsset = isAsset;
                mMainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        if (listener != null) {
                            listener.onPreInstalled(installedFromAsset);
                        }
                    }
                });
            }
        });

        // Queued on the local worker after the install, so it reads the packs just installed.
        updateMultiLangWithCache();
    }

    /**
     * Whether the packs of the assets have been installed once.
     */
    public boolean isContestsInstalled() {
        return getPreferences().getBoolean(PREF_INSTALLED, false);
    }

    /**
     * Hands over the file of the pack deserialized into clazz.
     */
    public <T> void getContentsDeserializeObject(Object callbackObj, String contentsName, String fileName,
                                                 Class<T> clazz, OnContentsManagerListener listener) {
        request(new ContentsRequest(callbackObj, contentsName, fileName, null, clazz, true, listener));
    }

    /**
     * Like {@link #getContentsDeserializeObject}, with the gender's file of the pack: for
     * "X.json" the file "X_&lt;gender&gt;.json", for a name without ".json" (a group number)
     * "Contents_&lt;name&gt;_&lt;gender&gt;.json". Without a gender, or when the pack has no such
     * file, the file without the gender part is taken.
     */
    public <T> void getContentsDeserializeObjectWithGender(Object callbackObj, String contentsName, String fileName,
                                                           String gender, Class<T> clazz, OnContentsManagerListener listener) {
        // A null gender means the file is taken as named. "" still applies the gender naming rule
        // without a gender part, so "3" becomes "Contents_3.json".
        request(new ContentsRequest(callbackObj, contentsName, fileName, gender == null ? "" : gender, clazz, true, listener));
    }

    /**
     * Hands over the installed pack only; the server is not asked.
     */
    public <T> void getContentsDeserializeObjectWioutUpdate(Object callbackObj, String contentsName, String fileName,
                                                            Class<T> clazz, OnContentsManagerListener listener) {
        request(new ContentsRequest(callbackObj, contentsName, fileName, null, clazz, false, listener));
    }

    /**
     * Hands over only where the file is; nothing is read.
     */
    public void getContentsDirPath(Object callbackObj, String contentsName, String fileName, OnContentsManagerListener listener) {
        ContentsRequest request = new ContentsRequest(callbackObj, contentsName, fileName, null, null, true, listener);
        // Only the paths are filled in. rawString and the parsed object stay null.
        request.readFile = false;
        request(request);
    }

    public void getContentsDirPathWithGender(Object callbackObj, String contentsName, String fileName, String gender,
                                             OnContentsManagerListener listener) {
        ContentsRequest request = new ContentsRequest(callbackObj, contentsName, fileName, gender == null ? "" : gender, null, true, listener);
        request.readFile = false;
        request(request);
    }

    /**
     * Hands over the text of the file in {@link ContentsLoadData#getRawString()}.
     */
    public void getContentsRawString(Object callbackObj, String contentsName, String fileName, OnContentsManagerListener listener) {
        request(new ContentsRequest(callbackObj, contentsName, fileName, null, null, true, listener));
    }

    /**
     * Loads the multi-language pack into {@link ContentsMultiLangCacheHelper}.
     */
    public void updateMultiLangWithCache() {
        // TypeToken keeps the nested generic type that Gson needs in order to build the maps.
        Type type = new TypeToken<Map<String, Map<String, Map<String, String>>>>() {
        }.getType();
        // The helper singleton is the caller object, so unRegisterCallbackObj on it drops this
        // request.
        request(new ContentsRequest(ContentsMultiLangCacheHelper.INSTANCE, MULTI_LANG_CONTENTS_NAME, MULTI_LANG_FILE_NAME,
                null, type, true, new OnContentsManagerListener() {
            @Override
            @SuppressWarnings("unchecked")
            public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                // The value is null when the file is missing or broken. In that case the cache
                // keeps its earlier data.
                if (parsingObject != null) {
                    ContentsMultiLangCacheHelper.INSTANCE.setMultiLangData((Map<String, Map<String, Map<String, String>>>) parsingObject);
                }
            }
        }));
    }

    /**
     * Sets the installed version of a pack; "0" makes the pack be downloaded again at the next
     * version check.
     */
    public void setLocalVersion(String contentsName, String version) {
        getPreferences().edit().putString(PREF_VERSION_PREFIX + contentsName, version).apply();
    }

    /**
     * Forgets the installed versions and the server's versions of this run, so that the next
     * request asks the server again and downloads every pack it lists.
     */
    public void clearContentsVersion() {
        SharedPreferences.Editor editor = getPreferences().edit();
        for (String key : getPreferences().getAll().keySet()) {
            if (key.startsWith(PREF_VERSION_PREFIX)) {
                editor.remove(key);
            }
        }
        editor.apply();
        // The next request that may check the server asks for the versions again.
        mServerVersions = null;
    }

    /**
     * Deletes every installed pack; they are installed again from the assets or the server when
     * asked next.
     */
    public void clearAllContents() {
        mLocalWorker.execute(new Runnable() {
            @Override
            public void run() {
                // Held so that no deliver reads a folder that is half deleted.
                synchronized (mFilesLock) {
                    ContentsUtils.deleteRecursive(getContentsRoot(mContext));
                    // Clearing also removes the installed flag, so the next initializeContetns
                    // reports an install from the assets.
                    getPreferences().edit().clear().apply();
                    ContentsCacheHelper.INSTANCE.clearCache();
                }
                mServerVersions = null;
            }
        });
    }

    /**
     * Installed and server versions of every pack known, one pack a line.
     */
    public String getContentsVersionInfo() {
        // Sorted by name, with each pack listed once even when it is both installed and on the
        // server.
        TreeSet<String> names = new TreeSet<>();
        for (String key : getPreferences().getAll().keySet()) {
            if (key.startsWith(PREF_VERSION_PREFIX)) {
                names.add(key.substring(PREF_VERSION_PREFIX.length()));
            }
        }
        Map<String, ContentsVersionItem> serverVersions = mServerVersions;
        if (serverVersions != null) {
            names.addAll(serverVersions.keySet());
        }

        StringBuilder info = new StringBuilder();
        // init must have been called first.
        info.append("Version file : ").append(mConfig.getContentsVersionFileName()).append("\n");
        info.append("Open API : ").append(mConfig.getOpenApiUrl()).append("\n");
        for (String name : names) {
            ContentsVersionItem serverItem = serverVersions == null ? null : serverVersions.get(name);
            info.append(name)
                    .append(" : local ").append(getLocalVersion(name))
                    .append(" / server ").append(serverItem == null ? "-" : serverItem.version)
                    .append("\n");
        }
        return info.toString();
    }

    /**
     * Drops the requests of the caller object: their listeners are not called any more.
     */
    public void unRegisterCallbackObj(Object callbackObj) {
        synchronized (mCallbacks) {
            mCallbacks.remove(callbackObj);
        }
    }

    static File getContentsRoot(Context context) {
        return new File(context.getFilesDir(), CONTENTS_DIR_NAME);
    }

    private void request(final ContentsRequest request) {
        synchronized (mCallbacks) {
            // One caller object may hold several pending requests.
            List<ContentsRequest> requests = mCallbacks.get(request.callbackObj);
            if (requests == null) {
                requests = new ArrayList<>();
                mCallbacks.put(request.callbackObj, requests);
            }
            requests.add(request);
        }

        mLocalWorker.execute(new Runnable() {
            @Override
            public void run() {
                loadLocal(request);
            }
        });
    }

    /**
     * Runs on the local worker: hands over the installed pack (installing it from the assets when
     * it is missing), then leaves the version check to the network worker when one is due.
     */
    private void loadLocal(final ContentsRequest request) {
        String name = request.contentsName;
        // Only a missing pack is installed from the assets here. A newer asset version is
        // installed only by initializeContetns.
        if (!getPackDir(name).isDirectory()) {
            ContentsVersionItem assetItem = getAssetVersions().get(name);
            if (assetItem != null) {
                installFromAsset(assetItem);
            }
        }

        // Requests that are local only, and requests made while the check is off, answer once as
        // the last version.
        boolean checkServer = request.update && isServerVersionRequestEnabled();
        boolean upToDate = !checkServer;
        Map<String, ContentsVersionItem> serverVersions = mServerVersions;
        // With null versions the network worker asks the server. With known versions, the server
        // is only asked when the pack's versions differ.
        if (checkServer && serverVersions != null) {
            ContentsVersionItem serverItem = serverVersions.get(name);
            // A pack the server does not list counts as up to date. Versions compare as strings,
            // so "01" and "1" differ.
            upToDate = serverItem == null || serverItem.version.equals(getLocalVersion(name));
        }

        // A pack that is not installed gets no answer here. It may get one after a download.
        if (getPackDir(name).isDirectory()) {
            deliver(request, upToDate);
        }

        // Both steps post to the main thread in order. The answer therefore runs before the
        // request is removed.
        if (upToDate) {
            finish(request);
        } else {
            mNetworkWorker.execute(new Runnable() {
                @Override
                public void run() {
                    loadFromServer(request);
                }
            });
        }
    }

    /**
     * Runs on the network worker: asks the server's versions once per run, downloads the pack
     * when its version differs from the installed one, then hands over the pack once more.
     */
    private void loadFromServer(ContentsRequest request) {
        Map<String, ContentsVersionItem> serverVersions = mServerVersions;
        // Only the first request that reaches the network worker asks the server. Later ones reuse
        // the result, even the empty map after a failure, until init, clearContentsVersion or
        // clearAllContents.
        if (serverVersions == null) {
            serverVersions = requestServerVersions();
            mServerVersions = serverVersions;
        }

        String name = request.contentsName;
        ContentsVersionItem serverItem = serverVersions.get(name);
        // Any difference downloads the pack, so the server can also move a pack to an older
        // version.
        if (serverItem != null && !serverItem.version.equals(getLocalVersion(name))) {
            // A failed download leaves the installed pack and its version as they were. The
            // request then gets the old pack marked as the last version.
            installFromServer(serverItem);
        }

        // Marked as the last version even when the download failed.
        if (getPackDir(name).isDirectory()) {
            deliver(request, true);
        }
        finish(request);
    }

    private boolean isServerVersionRequestEnabled() {
        return mEnableServerVersionRequest && mConfig.getRequestQueue() != null
                && !TextUtils.isEmpty(mConfig.getOpenApiUrl()) && !TextUtils.isEmpty(mConfig.getContentsVersionFileName());
    }

    /**
     * Reads the asked file of the installed pack and posts it to the listener.
     */
    private void deliver(final ContentsRequest request, final boolean isLastVersionContents) {
        String name = request.contentsName;
        // Ends with "/" because ContentsLoadData promises it and the cache drops entries by this
        // prefix.
        String dirPath = getPackDir(name).getAbsolutePath() + "/";
        String rawString = null;
        Object parsingObject = null;
        final ContentsLoadData loadData;

        // Held so that installPack cannot swap the folder while it is read.
        synchronized (mFilesLock) {
            String filePath = dirPath + getFileName(dirPath, request.fileName, request.gender);
            // A missing file, or a request for paths only, is still answered, with a null text and
            // a null parsed object.
            if (request.readFile && new File(filePath).isFile()) {
                try {
                    rawString = ContentsUtils.readContentsFile(mContext, filePath);
                    if (request.type != null) {
                        parsingObject = mGson.fromJson(rawString, request.type);
                    }
                } catch (JsonSyntaxException e) {
                    // a broken file is fetched again at the next version check
                    logError(name + " : " + filePath + " : " + e);
                    setLocalVersion(name, UNKNOWN_VERSION);
                } catch (Exception e) {
                    logError(name + " : " + filePath + " : " + e);
                }
            }
            // The version is read under the lock, so it matches the folder just read.
            loadData = new ContentsLoadData(getLocalVersion(name), dirPath, filePath, rawString);
        }

        final Object parsed = parsingObject;
        // One request is handled on the local worker and then on the network worker, never on both
        // at once. The first answer gets 1 and the second gets 2.
        final int listenerCallCount = ++request.callCount;
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The answer is dropped when the caller unregistered after it was posted.
                if (isRegistered(request)) {
                    request.listener.onContentsLoaded(isLastVersionContents, listenerCallCount, loadData, parsed);
                }
            }
        });
    }

    /**
     * The request gets no more answers; done on the main thread after its last answer.
     */
    private void finish(final ContentsRequest request) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                synchronized (mCallbacks) {
                    List<ContentsRequest> requests = mCallbacks.get(request.callbackObj);
                    if (requests != null) {
                        requests.remove(request);
                        // The empty list is removed so that the caller object is no longer held.
                        if (requests.isEmpty()) {
                            mCallbacks.remove(request.callbackObj);
                        }
                    }
                }
            }
        });
    }

    private boolean isRegistered(ContentsRequest request) {
        synchronized (mCallbacks) {
            List<ContentsRequest> requests = mCallbacks.get(request.callbackObj);
            // ContentsRequest does not override equals, so this matches the same request object.
            return requests != null && requests.contains(request);
        }
    }

    /**
     * For example, ("Banner.json", "F") gives "Banner_F.json" when that file exists, else
     * "Banner.json"; ("3", "") gives "Contents_3.json".
     */
    private static String getFileName(String dirPath, String fileName, String gender) {
        if (gender == null) {
            return fileName;
        }

        String baseName = fileName.endsWith(".json") ? fileName.substring(0, fileName.length() - ".json".length()) : "Contents_" + fileName;
        if (!TextUtils.isEmpty(gender)) {
            String genderFileName = baseName + "_" + gender + ".json";
            if (new File(dirPath + genderFileName).isFile()) {
                return genderFileName;
            }
        }
        return baseName + ".json";
    }

    /**
     * Runs on the network worker. Gives an empty map when the server cannot be asked.
     */
    private Map<String, ContentsVersionItem> requestServerVersions() {
        String url = getVersionRequestUrl();
        try {
            JSONObject body = new JSONObject();
            body.put("app_code", mConfig.getAppCode());
            body.put("file_name", mConfig.getContentsVersionFileName());

            RequestFuture<JSONObject> future = RequestFuture.newFuture();
            // The future serves as both the answer listener and the error listener, so get() ends
            // on either.
            JsonObjectRequest versionRequest = new JsonObjectRequest(Request.Method.POST, url, body, future, future) {
                @Override
                public Map<String, String> getHeaders() throws AuthFailureError {
                    return getRequestHeaders();
                }
            };
            versionRequest.setShouldCache(false);
            // Each attempt gets 10 s and there are no retries. The wait below is bounded at 30 s.
            versionRequest.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
            future.setRequest(mConfig.getRequestQueue().add(versionRequest));

            // Blocks the network worker until Volley delivers the answer, which Volley does on its
            // own delivery thread.
            JSONObject answer = future.get(3 * TIMEOUT_MS, TimeUnit.MILLISECONDS);
            return toMap(mGson.fromJson(answer.toString(), ContentsVersionFile.class));
        } catch (Exception e) {
            logError("version request failed : " + url + " : " + e);
            // With the empty map, every pack counts as up to date for the rest of the run.
            return Collections.emptyMap();
        }
    }

    private String getVersionRequestUrl() {
        return mConfig.getOpenApiUrl() + "/" + VERSION_METHOD + "?key=" + Uri.encode(mConfig.getApiKey());
    }

    private Map<String, String> getRequestHeaders() {
        Map<String, String> headers = new HashMap<>();
        if (!TextUtils.isEmpty(mUserAgent)) {
            headers.put("User-Agent", mUserAgent);
        }
        return headers;
    }

    /**
     * Runs on the network worker: downloads every file of the pack, then installs them together.
     */
    private void installFromServer(ContentsVersionItem item) {
        try {
            // "Url" is resolved against the version request's address. A Url starting with "/"
            // keeps only the scheme and host of that address.
            URL base = new URL(new URL(getVersionRequestUrl()), item.url == null ? "" : item.url);
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (String fileName : item.files) {
                // "/" is kept, so a file name with folders stays a path. Other reserved characters
                // are escaped.
                String url = new URL(base, Uri.encode(fileName, "/")).toString();
                RequestFuture<byte[]> future = RequestFuture.newFuture();
                ContentsFileRequest fileRequest = new ContentsFileRequest(url, future, future);
                future.setRequest(mConfig.getRequestQueue().add(fileRequest));
                // Every file must arrive. One failure aborts the pack, and nothing is installed.
                files.put(fileName, future.get(3 * TIMEOUT_MS, TimeUnit.MILLISECONDS));
            }
            installPack(item, files);
        } catch (Exception e) {
            logError(item.contentsName + " " + item.version + " download failed : " + e);
        }
    }

    /**
     * Runs on the local worker. Gives false when a file of the pack is missing from the assets.
     */
    private boolean installFromAsset(ContentsVersionItem item) {
        try {
            Map<String, byte[]> files = new LinkedHashMap<>();
            for (String fileName : item.files) {
                files.put(fileName, ContentsUtils.readBytes(mContext.getAssets().open(ASSET_DIR_NAME + "/" + item.contentsName + "/" + fileName)));
            }
            installPack(item, files);
            // True only when every file was read and the pack was put in place.
            return true;
        } catch (Exception e) {
            logError(item.contentsName + " " + item.version + " asset install failed : " + e);
            return false;
        }
    }

    /**
     * Writes the files into a new folder, then puts it in the place of the installed pack.
     */
    private void installPack(ContentsVersionItem item, Map<String, byte[]> files) throws Exception {
        File packDir = getPackDir(item.contentsName);
        // The files are staged in the sibling folder "<name>.new", so a failure leaves the
        // installed pack untouched. Leftovers from an earlier failure are deleted first.
        File newDir = new File(packDir.getAbsolutePath() + ".new");
        ContentsUtils.deleteRecursive(newDir);

        for (Map.Entry<String, byte[]> file : files.entrySet()) {
            String fileName = file.getKey();
            // For example, "intro_image.png" is stored as "intro_image.png.dat", while
            // "Contents.json" keeps its name.
            File target = new File(newDir, fileName.endsWith(".json") ? fileName : fileName + ".dat");
            File parent = target.getParentFile();
            // A file name may hold subfolders.
            if (!parent.isDirectory() && !parent.mkdirs()) {
                throw new Exception("cannot create " + parent);
            }
            FileOutputStream out = new FileOutputStream(target);
            try {
                out.write(file.getValue());
            } finally {
                out.close();
            }
        }
        // A pack with no files still gets a folder, so it counts as installed.
        if (!newDir.isDirectory() && !newDir.mkdirs()) {
            throw new Exception("cannot create " + newDir);
        }

        // The swap, the cache drop and the version update happen under one lock. A reader
        // therefore sees the old pack with its version or the new pack with its version.
        synchronized (mFilesLock) {
            ContentsUtils.deleteRecursive(packDir);
            if (!newDir.renameTo(packDir)) {
                throw new Exception("cannot move " + newDir + " to " + packDir);
            }
            // The trailing "/" keeps this from dropping the entries of a pack whose name starts
            // with this one.
            ContentsCacheHelper.INSTANCE.removeDir(packDir.getAbsolutePath() + "/");
            setLocalVersion(item.contentsName, item.version);
        }
    }

    /**
     * The asset version file, read once.
     */
    private Map<String, ContentsVersionItem> getAssetVersions() {
        // A failed read is also kept, as an empty map, until init resets it.
        if (mAssetVersions == null) {
            String fileName = mConfig.getContentsVersionFileName();
            if (TextUtils.isEmpty(fileName)) {
                mAssetVersions = Collections.emptyMap();
            } else {
                try {
                    String json = new String(ContentsUtils.readBytes(mContext.getAssets().open(ASSET_DIR_NAME + "/" + fileName)), "UTF-8");
                    mAssetVersions = toMap(mGson.fromJson(json, ContentsVersionFile.class));
                } catch (Exception e) {
                    logError("asset version file " + fileName + " : " + e);
                    mAssetVersions = Collections.emptyMap();
                }
            }
        }
        return mAssetVersions;
    }

    private static Map<String, ContentsVersionItem> toMap(ContentsVersionFile versionFile) {
        Map<String, ContentsVersionItem> map = new HashMap<>();
        if (versionFile != null && versionFile.contentsList != null) {
            for (ContentsVersionItem item : versionFile.contentsList) {
                // Entries without a name or version are skipped, and a missing file list becomes
                // empty. A later entry with the same name replaces an earlier one.
                if (item != null && !TextUtils.isEmpty(item.contentsName) && item.version != null) {
                    if (item.files == null) {
                        item.files = new ArrayList<>();
                    }
                    map.put(item.contentsName, item);
                }
            }
        }
        return map;
    }

    /**
     * Compares as numbers when both are numbers, otherwise any difference counts as newer.
     */
    private static boolean isNewer(String version, String installedVersion) {
        try {
            // "10" over "9" counts as newer. For "1.2" against "1.1", which are not numbers, any
            // difference counts as newer, even one going back.
            return Long.parseLong(version) > Long.parseLong(installedVersion);
        } catch (NumberFormatException e) {
            return !version.equals(installedVersion);
        }
    }

    private File getPackDir(String contentsName) {
        return new File(getContentsRoot(mContext), contentsName);
    }

    private String getLocalVersion(String contentsName) {
        return getPreferences().getString(PREF_VERSION_PREFIX + contentsName, UNKNOWN_VERSION);
    }

    private SharedPreferences getPreferences() {
        return mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    private void logError(String msg) {
        if (sShowErrorLog) {
            LogHelperForLib.writeLog(TAG, Log.ERROR, msg);
        }
    }

    /**
     * One call of a get method, with what it asked for.
     */
    private static class ContentsRequest {
        final Object callbackObj;
        final String contentsName;
        final String fileName;
        /** null: the file as named; otherwise the gender's file (empty: no gender) */
        final String gender;
        final Type type;
        /**
         * False means only the installed pack is handed over.
         */
        final boolean update;
        final OnContentsManagerListener listener;
        boolean readFile = true;
        /**
         * Number of answers posted so far; the next answer carries this count plus one.
         */
        int callCount;

        ContentsRequest(Object callbackObj, String contentsName, String fileName, String gender, Type type,
                        boolean update, OnContentsManagerListener listener) {
            this.callbackObj = callbackObj;
            this.contentsName = contentsName;
            this.fileName = fileName;
            this.gender = gender;
            this.type = type;
            this.update = update;
            this.listener = listener;
        }
    }

    /**
     * GET of one pack file, answered as its bytes.
     */
    private class ContentsFileRequest extends Request<byte[]> {
        private final Response.Listener<byte[]> mListener;

        ContentsFileRequest(String url, Response.Listener<byte[]> listener, Response.ErrorListener errorListener) {
            super(Method.GET, url, errorListener);
            mListener = listener;
            // Not cached, so every download goes to the server.
            setShouldCache(false);
            setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0, DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
        }

        @Override
        public Map<String, String> getHeaders() throws AuthFailureError {
            return getRequestHeaders();
        }

        @Override
        protected Response<byte[]> parseNetworkResponse(NetworkResponse response) {
            // The body is taken as bytes, without any charset decoding.
            return Response.success(response.data, HttpHeaderParser.parseCacheHeaders(response));
        }

        @Override
        protected void deliverResponse(byte[] response) {
            mListener.onResponse(response);
        }
    }

    static class ContentsVersionFile {
        @SerializedName("ContentsList")
        List<ContentsVersionItem> contentsList;
    }

    static class ContentsVersionItem {
        @SerializedName("ContentsName")
        String contentsName;
        @SerializedName("Version")
        String version;
        @SerializedName("Url")
        String url;
        @SerializedName("Files")
        List<String> files;
    }
}
