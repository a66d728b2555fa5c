/*
 * Shows or fetches an image from either a remote URL or a local directory. Each entry point first
 * ignores an empty image path, then isUrlPath picks the branch: a path with a host goes to the
 * shared image loader singleton, anything else is read from disk under dirPath. The two display
 * overloads differ only in using the app-wide display options or caller-supplied ones. loadImage
 * instead hands a decoded Bitmap to an ImageListener.
 */
package net.sytador.common.utils;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

import net.sytador.common.CommApplication;
import net.sytador.qlibrary.utils.UriHelper;

public class ContentImage {

    /**
     * A local path needs a non-empty dirPath or nothing is shown. The file path is dirPath joined
     * directly to imagePath, so any separator must already end dirPath.
     */
    public void display(ImageView imageView, String dirPath, String imagePath) {
        if (!TextUtils.isEmpty(imagePath)) {

            if (isUrlPath(imagePath)) {
                Qoo10ImageLoader.getInstance().displayImage(imagePath, imageView, CommApplication.getUniversalDisplayImageOptions());
            } else if (!TextUtils.isEmpty(dirPath)) {
                new LocalImageTask(imageView).display(dirPath + imagePath);
            }
        }
    }

    public void display(ImageView imageView, String dirPath, String imagePath, DisplayImageOptions options) {
        if (!TextUtils.isEmpty(imagePath)) {

            if (isUrlPath(imagePath)) {
                Qoo10ImageLoader.getInstance().displayImage(imagePath, imageView, options);
            } else if (!TextUtils.isEmpty(dirPath)) {
                new LocalImageTask(imageView).display(dirPath + imagePath);
            }
        }
    }

    // A path with a host is treated as a remote URL
    private boolean isUrlPath(String imagePath) {
        // Only the presence of a host decides the branch; the scheme is never checked.
        UriHelper imageUri = new UriHelper(imagePath);
        String host = imageUri.getHost();
        return !TextUtils.isEmpty(host);
    }

    /**
     * The listener is called only when a remote load completes; on failure or cancellation it is
     * never called. A local image is read from dirPath + imagePath + ".dat", unlike display. It is
     * decoded synchronously on the caller's thread, and the listener may receive null when
     * decoding fails.
     */
    public void loadImage(String dirPath, String imagePath, final ImageListener listener) {
        if (!TextUtils.isEmpty(imagePath)) {

            if (isUrlPath(imagePath)) {
                Qoo10ImageLoader.getInstance().loadImage(imagePath, new ImageLoadingListener() {
                    @Override
                    public void onLoadingStarted(String imageUri, View view) {
                    }

                    @Override
                    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                    }

                    @Override
                    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                        if (listener != null) {
                            listener.getBitmap(loadedImage);
                        }
                    }

                    @Override
                    public void onLoadingCancelled(String imageUri, View view) {
                    }
                });
            } else if (listener != null) {
                // dirPath is not checked for emptiness here, unlike in display.
                listener.getBitmap(BitmapFactory.decodeFile(dirPath + imagePath + ".dat"));
            }
        }
    }

    public interface ImageListener {
        void getBitmap(Bitmap bitmap);
    }
}
