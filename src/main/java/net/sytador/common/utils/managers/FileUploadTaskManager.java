/*
 * Uploads local files to the app's image upload URL as a multipart POST with a single "attachFile"
 * part, and builds the query string either from a ParamData list or from a raw string. Image
 * batches go through a RequestQueue that keeps at most MAX_REQUEST_SIZE uploads in flight. Each
 * task's response handler reports to the FilesUploadListener and then calls poll, which drops the
 * task and either starts the next waiting one or reports completion. The fixed-parameter builders
 * add upload settings, an encrypted time-based key and the logged-in customer number. One instance
 * is kept in a static field and holds the first Context given to getInstance, which requests and
 * cancellation both use.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.text.TextUtils;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.ParamData;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.crypto.CryptDES;
import net.sytador.qlibrary.utils.FileUploadResultMap;
import net.sytador.qlibrary.utils.UriHelper;

import org.apache.http.Header;

public class FileUploadTaskManager {

    private String TAG = "FileUploadTaskManager";
    private static FileUploadTaskManager ourInstance;
    // 동시 네트워크 요청 가능 갯수
    private final int MAX_REQUEST_SIZE = 3;
    private final int TIME_OUT_MS = 20000;
    private Context mContext;

    private FileUploadTaskManager(Context con) {
        mContext = con;
    }

    /**
     * Created on the first call; later calls return the same instance and ignore their Context
     * argument.
     */
    public static FileUploadTaskManager getInstance(Context con) {
        if (ourInstance == null) {
            ourInstance = new FileUploadTaskManager(con);
        }
        return ourInstance;
    }

    /**
     * Takes the text from the last dot onward and compares it, case-sensitively, with four
     * lowercase extensions: "clip.mp4" gives ".mp4" and true, "clip.MP4" gives false, and a name
     * with no dot returns false before substring runs.
     */
    public static boolean isSupportVideoFile(File file) {
        int idx = file.getName().lastIndexOf(".");
        if (idx < 0) {
            return false;
        }
        String ext = file.getName().substring(idx, file.getName().length());
        if (".mp4".equals(ext) || ".mov".equals(ext) || ".avi".equals(ext) || ".flv".equals(ext)) {
            return true;
        }
        return false;
    }

    /**
     * Splits on "&" and then each item on "=". Items without "=" are skipped, "k=" maps k to "", a
     * repeated key keeps its last value, and "k=a=b" keeps only "a". The string is parsed only if
     * it contains "&", so "k=1" on its own yields an empty map.
     */
    private static Map<String, String> getMapFromParams(String params) {
        Map<String, String> data = new HashMap<String, String>();
        if (!TextUtils.isEmpty(params) && params.contains("&")) {
            String[] paramsArray = params.split("&");
            for (String item : paramsArray) {
                if (item.contains("=")) {
                    String[] keyValue = item.split("=");
                    if (keyValue.length > 1) {
                        data.put(keyValue[0], keyValue[1]);
                    } else {
                        data.put(keyValue[0], "");
                    }
                }
            }
        }

        return data;
    }

    /**
     * Returns null when the key is absent, and also for a single-pair string, which
     * getMapFromParams does not parse.
     */
    public static String getValueString(String params, String key) {
        Map<String, String> map = getMapFromParams(params);
        return map.get(key);
    }

    /*****************

     request

     *****************/
    private RequestQueue mRequestQueue;

    /**
     * A null requestData does nothing, so the listener gets no callback at all.
     */
    public void requestUploadImagesFixedParams(CallbackData requestData, final ArrayList<String> imageFiles, final FilesUploadListener listener) {
        if (requestData != null) {
            requestUploadImages(getFixedImageUploadParams(requestData), imageFiles, listener);
        }
    }

    /**
     * Each call replaces mRequestQueue with a new queue, so cancelAll reaches only the latest
     * batch. One Runnable is queued per path, and each ends by calling poll: directly when the
     * path is empty or the file does not exist, otherwise from the upload's success or failure
     * callback. An empty imageFiles list runs no task, so onComplete is never called.
     */
    public void requestUploadImages(final ArrayList<ParamData> paramList, final ArrayList<String> imageFiles, final FilesUploadListener listener) {

        mRequestQueue = new RequestQueue() {
            @Override
            public void onComplete() {
                if (listener != null)
                    listener.onComplete();
            }

            @Override
            public void onCancel() {
                if (listener != null)
                    listener.onCancel();
            }
        };

        for (String uri : imageFiles) {
            mRequestQueue.add(new Runnable() {
                @Override
                public void run() {
                    // Needed because inside the response handler "this" is the handler, and poll
                    // must receive the queued Runnable to find and remove it.
                    final Runnable currentTask = this;
                    if (!TextUtils.isEmpty(uri)) {
                        AsyncHttpClient client = requestUploadFile(paramList, uri, new AsyncHttpResponseHandler() {
                            @Override
                            public void onSuccess(String content) {
                                if (listener != null) {
                                    FileUploadResultMap hmReturn = new FileUploadResultMap(content);
                                    // getFinishedCount increments on every call, so the count
                                    // includes this upload; the first one to finish reports 1 of
                                    // imageFiles.size(). It is called only while a listener is
                                    // set, and skipped paths never advance it.
                                    listener.onResult(imageFiles.size(), mRequestQueue.getFinishedCount(), hmReturn);
                                }
                                // Called after onResult, so the listener sees this result before a
                                // possible onComplete.
                                mRequestQueue.poll(currentTask);
                            }

                            @Override
                            public void onFailure(Throwable error) {
                                // A failed upload is reported with a null result but still
                                // advances the finished count.
                                if (listener != null)
                                    listener.onResult(imageFiles.size(), mRequestQueue.getFinishedCount(), null);
                                mRequestQueue.poll(currentTask);
                            }
                        });
                        // registerClient ignores null, so only requests that were actually posted
                        // can be cancelled.
                        mRequestQueue.registerClient(client);
                        // A null client means the file did not exist and no callback will come, so
                        // the task is polled here to keep the queue moving, with no onResult for
                        // that path.
                        if (client == null) {
                            mRequestQueue.poll(currentTask);
                        }
                    } else {
                        mRequestQueue.poll(currentTask);
                    }
                }
            });
        }
        mRequestQueue.start();
    }

    /**
     * Returns null without calling responseHandler when the file is null or does not exist;
     * otherwise it returns the client the upload runs on.
     */
    public AsyncHttpClient requestUploadVideoFileFixedParams(CallbackData videoRequestData, final File file, final AsyncHttpResponseHandler responseHandler) {
        return requestUploadFile(getFixedVideoUploadParams(videoRequestData), file, responseHandler);
    }

    /**
     * An empty path makes a File that does not exist, so null is returned.
     */
    public AsyncHttpClient requestUploadFile(final ArrayList<ParamData> paramList, final String fileUri, final AsyncHttpResponseHandler responseHandler) {
        return requestUploadFile(paramList, new File(fileUri), responseHandler);
    }

    /**
     * params is appended to the URL without encoding, so it must already be a formatted query
     * string such as "a=1&b=2".
     */
    public AsyncHttpClient requestUploadFile(final String params, final File file, final AsyncHttpResponseHandler responseHandler) {
        if (file == null || !file.exists()) {
            return null;
        }
        String imageServerURL = getRequestUrl(params);
        return request(imageServerURL, file, responseHandler);
    }

    public AsyncHttpClient requestUploadFile(final ArrayList<ParamData> paramList, final File file, final AsyncHttpResponseHandler responseHandler) {
        if (file == null || !file.exists()) {
            return null;
        }

        String imageServerURL = getRequestUrl(paramList);
        return request(imageServerURL, file, responseHandler);
    }

    /**
     * Posts to url on a fresh client and returns that client at once while the upload runs
     * asynchronously. The wrapper handler forwards each callback it overrides to responseHandler
     * unchanged, so responseHandler must not be null.
     */
    private AsyncHttpClient request(String url, File file, final AsyncHttpResponseHandler responseHandler) {

        AsyncHttpClient client = getRequestClient();
        RequestParams params = new RequestParams();
        try {
            params.put("attachFile", file);
        } catch (FileNotFoundException e) {
            // If put throws, the exception is only printed and the post is still sent; the public
            // overloads check exists() before reaching here.
            e.printStackTrace();
        }

        // Posting with mContext ties the request to that Context, which cancelRequests later uses
        // to find it.
        client.post(mContext, url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onProgress(int bytesWritten, int totalSize) {
                responseHandler.onProgress(bytesWritten, totalSize);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, byte[] responseBody) {
                responseHandler.onSuccess(statusCode, headers, responseBody);
            }

            @Override
            public void onSuccess(String content) {
                responseHandler.onSuccess(content);
            }

            @Override
            public void onSuccess(int statusCode, String content) {
                responseHandler.onSuccess(statusCode, content);
            }

            @Override
            public void onSuccess(int statusCode, Header[] headers, String content) {
                responseHandler.onSuccess(statusCode, headers, content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, byte[] responseBody, Throwable error) {
                responseHandler.onFailure(statusCode, headers, responseBody, error);
            }

            @Override
            public void onFailure(Throwable error) {
                responseHandler.onFailure(error);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                responseHandler.onFailure(error, content);
            }

            @Override
            public void onFailure(int statusCode, Throwable error, String content) {
                responseHandler.onFailure(statusCode, error, content);
            }

            @Override
            public void onFailure(int statusCode, Header[] headers, Throwable error, String content) {
                responseHandler.onFailure(statusCode, headers, error, content);
            }

            @Override
            public void onFinish() {
                responseHandler.onFinish();
            }

            @Override
            public void onRetry() {
                responseHandler.onRetry();
            }

            @Override
            public void onStart() {
                responseHandler.onStart();
            }
        });

        return client;
    }

    /**
     * Starts from the configured upload URL plus "?" and adds each pair through UriHelper in list
     * order.
     */
    private String getRequestUrl(ArrayList<ParamData> list) {

        UriHelper uriHelper = new UriHelper(
                CommApplication.sApplicationInfo.getImageUploadUrl() + "?");
        for (ParamData item : list) {
            uriHelper.addParameter(item.getKey(), item.getValue(), true);
        }

        return uriHelper.getUri().toString();
    }

    private String getRequestUrl(String params) {
        String imageServerURL = CommApplication.sApplicationInfo.getImageUploadUrl() + "?" + params;
        return imageServerURL;
    }

    /**
     * A new client per upload lets each one be registered and cancelled on its own; the timeout is
     * TIME_OUT_MS, 20 seconds.
     */
    private AsyncHttpClient getRequestClient() {
        AsyncHttpClient client = new AsyncHttpClient();
        client.setUserAgent(AppUtils.getCustomUserAgent(mContext));
        client.setTimeout(TIME_OUT_MS);

        return client;
    }

    /**
     * Does nothing if no batch was started; otherwise it cancels the current batch, whose listener
     * then gets onCancel.
     */
    public void cancelAll() {
        if (mRequestQueue != null) {
            mRequestQueue.cancel();
        }
    }

    /*****************

     Interface

     *****************/
    public interface FilesUploadListener {
        /**
         * result is null when that upload failed. finishedCount counts reported results, so the
         * last one equals totalCount only if no path was empty or pointed to a file that did not
         * exist.
         */
        void onResult(int totalCount, int finishedCount, HashMap result);

        void onComplete();

        void onCancel();
    }


    /**
     * The list itself holds the tasks not yet finished, runnableList records every task already
     * started so start never runs one twice, and clientList keeps posted clients for cancel. As an
     * inner class it reads MAX_REQUEST_SIZE and mContext from the enclosing manager.
     */
    public abstract class RequestQueue extends ArrayList<Runnable> {

        private ArrayList<Runnable> runnableList = new ArrayList<Runnable>();
        private ArrayList<AsyncHttpClient> clientList = new ArrayList<AsyncHttpClient>();

        /**
         * 요청한 netword 등록
         *
         * @param asyncHttpClient
         */
        public void registerClient(AsyncHttpClient asyncHttpClient) {
            if (asyncHttpClient != null) {
                clientList.add(asyncHttpClient);
            }
        }

        /**
         * 서버 데이터 요청 전체 취소.
         */
        public void cancel() {
            // Cancels every registered client, passing true so running requests may be
            // interrupted, then removes the queued tasks and reports onCancel.
            if (clientList.size() > 0) {
                for (AsyncHttpClient client : clientList) {
                    client.cancelRequests(mContext, true);
                }
            }

            removeAll(this);
            onCancel();
        }

        /**
         * 요청 큐 수행 시작.
         */
        public void start() {
            // Only the first MAX_REQUEST_SIZE positions are examined, and since poll removes
            // finished tasks, waiting ones shift into that window. With tasks A to E, the first
            // pass starts A, B and C; when B finishes the list becomes A, C, D, E, and D is the
            // only unstarted task in the window. A task that polls itself during run re-enters
            // start, which the reentrant lock allows.
            synchronized (this) {
                for (int i = 0; i < MAX_REQUEST_SIZE; i++) {
                    if (size() > i) {
                        if (get(i) != null) {
                            Runnable run = get(i);
                            if ((!runnableList.contains(get(i)))) {
                                runnableList.add(run);
                                run.run();
                            }
                        }
                    }
                }
            }
        }

        /**
         * 요청 완료처리
         *
         * @param run
         */
        public void poll(Runnable run) {
            synchronized (this) {
                // A task no longer in the list is ignored, so polling the same task twice changes
                // nothing. Removing the last task triggers onComplete.
                if (contains(run)) {
                    remove(run);
                    if (size() > 0) {
                        start();
                    } else {
                        onComplete();
                    }
                }
            }
        }

        private int finishedCount;

        /**
         * Increments and returns the count on each call, so each finished upload must call it
         * exactly once.
         */
        public int getFinishedCount() {
            synchronized (this) {
                finishedCount++;
            }

            return finishedCount;
        }

        public abstract void onComplete();

        public abstract void onCancel();
    }

    /**
     * Builds the image query from the request's size, folder, base path, callback, width and
     * height, plus an encrypted key, the logged-in customer number, the upper-cased site code and
     * fixed settings. Extra params from getExtPrams, which must not be null, are appended last.
     */
    private ArrayList<ParamData> getFixedImageUploadParams(CallbackData imageRequestData) {
        ArrayList<ParamData> params = new ArrayList<ParamData>();
        params.add(new ParamData("size", imageRequestData.getFileSize()));
        params.add(new ParamData("ext", "image"));
        params.add(new ParamData("folder", imageRequestData.getFolder()));
        params.add(new ParamData("date", "daily"));
        params.add(new ParamData("basepath", imageRequestData.getBasePath()));
        params.add(new ParamData("callback", imageRequestData.getCallback()));
        params.add(new ParamData("width", imageRequestData.getWidth()));
        params.add(new ParamData("height", imageRequestData.getHeight()));
        params.add(new ParamData("stillimage", ""));
        params.add(new ParamData("quality", ""));
        params.add(new ParamData("multiImage", ""));
        params.add(new ParamData("allsizeResize", "N"));
        params.add(new ParamData("remainSrcImage", "N"));
        params.add(new ParamData("extent", "N"));
        params.add(new ParamData("key", getUploadParamKey()));
        params.add(new ParamData("id", "Load_FU_1_2"));
        params.add(new ParamData("result_flag", "STRING"));
        params.add(new ParamData("commitYn", "N"));
        params.add(new ParamData("custNo", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue()));
        params.add(new ParamData("regId", "system"));
        params.add(new ParamData("upload_channel", "MB"));
        params.add(new ParamData("effect", ""));
        params.add(new ParamData("pickerType", "G"));
        params.add(new ParamData("support_image_format", ""));
        params.add(new ParamData("crop_yn", "N"));
        params.add(new ParamData("png_compress", "Y"));
        params.add(new ParamData("svc_nation_cd", CommApplication.sApplicationInfo.getContentsSiteCode().toUpperCase()));

        if (imageRequestData.getExtPrams().size() > 0) {
            params.addAll(imageRequestData.getExtPrams());
        }

        return params;
    }

    /**
     * Uses the same layout as the image list, but with empty width and height, a different id,
     * png_compress N and no crop_yn.
     */
    private ArrayList<ParamData> getFixedVideoUploadParams(CallbackData videoRequestData) {
        ArrayList<ParamData> params = new ArrayList<ParamData>();

        params.add(new ParamData("size", videoRequestData.getFileSize()));
        params.add(new ParamData("ext", "video"));
        params.add(new ParamData("folder", videoRequestData.getFolder()));
        params.add(new ParamData("date", "daily"));
        params.add(new ParamData("basepath", videoRequestData.getBasePath()));
        params.add(new ParamData("callback", videoRequestData.getCallback()));
        params.add(new ParamData("width", ""));
        params.add(new ParamData("height", ""));
        params.add(new ParamData("stillimage", ""));
        params.add(new ParamData("quality", ""));
        params.add(new ParamData("multiImage", ""));
        params.add(new ParamData("allsizeResize", "N"));
        params.add(new ParamData("remainSrcImage", "N"));
        params.add(new ParamData("extent", "N"));
        params.add(new ParamData("key", getUploadParamKey()));
        params.add(new ParamData("id", "uc_file_upload_mb"));
        params.add(new ParamData("result_flag", "STRING"));
        params.add(new ParamData("commitYn", "N"));
        params.add(new ParamData("custNo", PreferenceLoginManager.getInstance(mContext).getLoginKeyValue()));
        params.add(new ParamData("regId", "system"));
        params.add(new ParamData("upload_channel", "MB"));
        params.add(new ParamData("effect", ""));
        params.add(new ParamData("pickerType", "G"));
        params.add(new ParamData("support_image_format", ""));
        params.add(new ParamData("png_compress", "N"));

        // An already encoded video is sent with video_compress N and an empty video_size;
        // otherwise video_compress is Y and video_size carries getVideoSize().
        if (videoRequestData.isVideoEncoded()) {
            params.add(new ParamData("video_compress", "N"));
            params.add(new ParamData("video_size", ""));
        } else {
            params.add(new ParamData("video_compress", "Y"));
            params.add(new ParamData("video_size", videoRequestData.getVideoSize()));
        }

        params.add(new ParamData("video_v_bitrate", ""));
        params.add(new ParamData("video_a_bitrate", ""));
        params.add(new ParamData("svc_nation_cd", CommApplication.sApplicationInfo.getContentsSiteCode().toUpperCase()));
        if (videoRequestData.getExtPrams().size() > 0) {
            params.addAll(videoRequestData.getExtPrams());
        }


        return params;
    }

    /**
     * Formats the current time as yyyy/MM/dd HH:mm:ss in the device's default time zone, puts it
     * into the key template and encrypts the result with CryptDES. If any step throws, the empty
     * string is returned.
     */
    private String getUploadParamKey() {

        String s = "";
        try {
            String key = "Qoo10:%s";
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = sdf.format(date);
            key = String.format(key, time);
            s = CryptDES.encrypt(mContext, key, "YOUR_KEY");
        } catch (Exception e) {
            e.printStackTrace();
        }
        return s;
    }
}
