package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.AsyncTask;
import android.widget.ImageView;

/**
 * Decodes image files of the downloaded contents off the main thread and delivers them on it.
 * <p>
 * Either show one file in an ImageView ({@link #display(String)}), or decode several files with
 * {@link #getBitmaps(String...)} and take them in an overridden
 * {@link #onResultDelivery(Bitmap[])}.
 */
public class LocalImageTask extends AsyncTask<String, Void, Bitmap[]> {
    private ImageView mImageView;

    /**
     * Without an ImageView, the results are only usable in an overridden onResultDelivery.
     */
    public LocalImageTask() {
    }

    /**
     * @param imageView view that receives the first decoded bitmap
     */
    public LocalImageTask(ImageView imageView) {
        mImageView = imageView;
    }

    /**
     * Shows the image file at filePath in the ImageView given to the constructor.
     */
    public void display(String filePath) {
        getBitmaps(filePath);
    }

    /**
     * Decodes the files in the background; the bitmaps come back to
     * {@link #onResultDelivery(Bitmap[])} in the order of the paths.
     */
    public void getBitmaps(String... filePaths) {
        // An AsyncTask runs only once, so a second display or getBitmaps call on the same instance
        // throws IllegalStateException.
        execute(filePaths);
    }

    @Override
    protected Bitmap[] doInBackground(String... filePaths) {
        // One slot per path; a call without paths gives an empty array.
        Bitmap[] bitmaps = new Bitmap[filePaths.length];
        for (int i = 0; i < filePaths.length; i++) {
            // A missing or unreadable file leaves null at its place.
            bitmaps[i] = BitmapFactory.decodeFile(filePaths[i]);
        }
        return bitmaps;
    }

    @Override
    protected void onPostExecute(Bitmap[] bitmaps) {
        // onPostExecute runs on the main thread, so views may be touched from onResultDelivery.
        onResultDelivery(bitmaps);
    }

    /**
     * Runs on the main thread with one bitmap per path (null where a file could not be decoded).
     * Puts the first one into the ImageView, if one was given.
     */
    public void onResultDelivery(Bitmap[] bitmaps) {
        // The length check covers calls without paths. Only the first bitmap ever goes into the
        // view.
        if (mImageView != null && bitmaps.length > 0 && bitmaps[0] != null) {
            mImageView.setImageBitmap(bitmaps[0]);
        }
    }
}
