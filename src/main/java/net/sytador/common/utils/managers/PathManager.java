/*
 * Process-wide singleton that resolves the app's external directories for page logs and their
 * images, with small helpers to check for a path and create a directory.
 */
package net.sytador.common.utils.managers;

import android.content.Context;

import java.io.File;

public class PathManager {
    private static volatile PathManager sInstance;
    /**
     * The Context from the first getInstance call, kept for the life of the process.
     */
    private Context mContext;
    private static final String FLODER_PAGE_LOG = "PageLog";
    private static final String FLODER_PAGE_LOG_IMG = "PageLog/Img";

    private PathManager(Context context){
        mContext = context;
    }

    public static PathManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (PathManager.class) {
                if (sInstance == null) {
                    sInstance = new PathManager(context);
                }
            }
        }

        return sInstance;
    }

    public boolean existsPath(String path){
        File file = new File(path);
        return file.exists();
    }

    public void makePathDir(String path){
        File file = new File(path);

        if(!file.exists()){
            // mkdir creates only the last path segment and its result is not checked, so the
            // parent directory must already exist.
            file.mkdir();
        }
    }

    public String getAllocatedPageLogDirPath () {
        return mContext.getExternalFilesDir(FLODER_PAGE_LOG).getAbsolutePath();
    }

    public String getAllocatedPageLogImgDirPath () {
        // Resolves PageLog/Img, which sits inside the PageLog directory.
        return mContext.getExternalFilesDir(FLODER_PAGE_LOG_IMG).getAbsolutePath();
    }
}
