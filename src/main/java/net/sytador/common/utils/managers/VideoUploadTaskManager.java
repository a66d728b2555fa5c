/*
 * Keeps a single, lazily created instance holding the first Context passed to getInstance, and has
 * no upload logic of its own.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

public class VideoUploadTaskManager {

    private String TAG = "VideoUploadTaskManager";
    private static VideoUploadTaskManager ourInstance;
    private Context mContext;

    private VideoUploadTaskManager(Context con) {
        mContext = con;
    }
    public static VideoUploadTaskManager getInstance(Context con) {
        if (ourInstance == null) {
            ourInstance = new VideoUploadTaskManager(con);
        }
        return ourInstance;
    }
}
