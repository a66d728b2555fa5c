package net.sytador.common.utils.managers;

import android.content.Context;

import java.io.File;

/**
 * Owns the intro (splash) images kept in the app's "IntroImage" folder, apart from the intro
 * banner that ContentsManager keeps with the other contents.
 */
public class IntroImageManager {
    private static final String FOLDER_INTRO_IMAGE = "IntroImage";

    /**
     * volatile so that threads passing the unlocked check see a fully built instance.
     */
    private static volatile IntroImageManager sInstance;
    /**
     * Kept for the life of the singleton exactly as it was passed in.
     */
    private Context mContext;

    private IntroImageManager(Context context) {
        mContext = context;
    }

    /**
     * The first Context passed in is kept; later calls ignore their argument.
     */
    public static IntroImageManager getInstance(Context context) {
        if (sInstance == null) {
            synchronized (IntroImageManager.class) {
                if (sInstance == null) {
                    sInstance = new IntroImageManager(context);
                }
            }
        }
        return sInstance;
    }

    /**
     * Deletes the stored intro images and their folder. Nothing happens when the folder does not
     * exist.
     */
    public void deleteIntroContents() {
        File dir = new File(mContext.getFilesDir(), FOLDER_INTRO_IMAGE);
        // listFiles gives null when the folder does not exist or is not a folder.
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                // File.delete does not remove a non-empty folder, so only files directly inside
                // are removed.
                file.delete();
            }
        }
        // Fails without notice when the folder is missing or still holds anything.
        dir.delete();
    }
}
