/*
 * Keeps, for the whole process, an upload screen's cropped and chosen images in two maps keyed by
 * position strings, together with a size limit and a header title. The crop map records URIs of
 * temporary cropped files, which removeTempFile and clearCropImageMap delete from storage as they
 * drop entries. The check map only records chosen URIs. checkImageSizeLimit compares the length
 * behind a file or content URI with the limit. getCropThumbBitmap decodes a cropped image scaled
 * down by calculateInSampleSize.
 */
package net.sytador.common.camera.util;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.text.TextUtils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;

import net.sytador.common.utils.ImageUtils;

public class UpLoadImageDataHelper {
    /**
     * Position key to the URI of a cropped temporary image file.
     */
    private HashMap<String, Uri> mCropImageMap = new HashMap<>();
    /**
     * Position key to the URI of a chosen image; these entries are not tied to files.
     */
    private HashMap<String, Uri> mCheckImageMap = new HashMap<>();

    /**
     * Largest allowed image size in bytes; 0, the default, means no limit.
     */
    private long imageFileSizeLimit;
    private String headerViewTitle;
    private Context mContext;
    private static UpLoadImageDataHelper sInstance;

    private UpLoadImageDataHelper(Context context) {
        mContext = context;
    }

    public static UpLoadImageDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new UpLoadImageDataHelper(context);
        }
        return sInstance;
    }

    /**
     * Null or empty titles are ignored, so the previous title stays.
     */
    public void setHeaderViewTitle(String title) {
        if (!TextUtils.isEmpty(title)) {
            headerViewTitle = title;
        }
    }

    public String getHeaderViewTitle() {
        // Never returns null: a missing title reads as an empty string.
        return !TextUtils.isEmpty(headerViewTitle) ? headerViewTitle : "";
    }

    public void setImageFileSizeLimit(long size) {
        this.imageFileSizeLimit = size;
    }

    /**
     * Returns true when the image fits the limit. Example with a limit of 500000: a 600000-byte
     * file gives false and a 400000-byte file gives true. A missing file has length 0 and passes,
     * and an empty URI string gives false.
     */
    public boolean checkImageSizeLimit(Uri imagePath) {
        boolean result = false;
        String path = imagePath.toString();
        if (!TextUtils.isEmpty(path)) {
            // A file URI is reduced to its path. A content URI is measured through the resolver.
            // Any other string is used as a path as it stands.
            if (path.contains("file://")) {
                path = imagePath.getPath();
            } else if ("content".equals(imagePath.getScheme())) {
                return imageFileSizeLimit == 0 || imageFileSizeLimit >= getContentLength(imagePath);
            }
            File file = new File(path);
            result = (imageFileSizeLimit == 0 || imageFileSizeLimit >= file.length());
        }
        return result;
    }

    /**
     * Reads the length through an asset file descriptor. No descriptor or an I/O error returns 0,
     * which passes any limit.
     */
    private long getContentLength(Uri uri) {
        try {
            AssetFileDescriptor afd = mContext.getContentResolver().openAssetFileDescriptor(uri, "r");
            if (afd == null) {
                return 0;
            }
            long length = afd.getLength();
            afd.close();
            return length;
        } catch (IOException e) {
            return 0;
        }
    }

    /**
     * A position already present keeps only the new URI; the older file is not deleted here,
     * unlike in removeTempFile.
     */
    public void putCropImageMap(String mPosition, Uri mImageCroppedUri) {
        if (mCropImageMap != null) {
            mCropImageMap.put(mPosition, mImageCroppedUri);
        }
    }

    /**
     * Deletes the temporary image files through ImageUtils before forgetting their URIs.
     */
    public void clearCropImageMap(Context context) {
        ImageUtils.deleteAllTempImageFile(context);
        mCropImageMap.clear();
    }

    /**
     * Deletes the cropped file for one position and drops its entry. The loop stops right after
     * the removal, since iterating a HashMap on after changing it would throw.
     */
    public void removeTempFile(String mPosition) {
        if (!TextUtils.isEmpty(mPosition)) {
            for (String key : mCropImageMap.keySet()) {
                if (key.equals(mPosition)) {
                    Uri uri = mCropImageMap.get(key);
                    ImageUtils.deleteTempImageFile(uri);
                    mCropImageMap.remove(key);
                    break;
                }
            }
        }
    }

    public int getCropImageMapSize() {
        return mCropImageMap != null ? mCropImageMap.size() : 0;
    }

    /**
     * Gives the same answer as containsKey, found by a scan of the keys; a null position gives
     * false.
     */
    public boolean isCropImageUri(String position) {
        boolean result = false;

        if (mCropImageMap != null) {
            for (String key : mCropImageMap.keySet()) {
                if (key.equals(position)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public Uri getCropImageUri(String position) {
        Uri result = null;

        if (mCropImageMap != null) {
            result = mCropImageMap.get(position);
        }

        return result;
    }

    /**
     * Returns null when the URI is null or its stream cannot be opened.
     */
    public Bitmap getCropThumbBitmap(Uri bitmapUri, int reqWidth, int reqHeight) {
        Bitmap result = null;

        if (bitmapUri != null) {
            BitmapFactory.Options option = new BitmapFactory.Options();
            // A bounds decode runs first, so the sample size follows the image's real dimensions.
            // A size of 0 (a cell not laid out yet) keeps the full size.
            option.inJustDecodeBounds = true;
            try {
                decodeUri(bitmapUri, option);
                if (reqWidth > 0 && reqHeight > 0) {
                    option.inSampleSize = calculateInSampleSize(option, reqWidth, reqHeight);
                }
                option.inJustDecodeBounds = false;
                result = decodeUri(bitmapUri, option);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }

        return result;
    }

    /**
     * Opens a fresh stream for each decode, because the stream read for the bounds cannot be
     * rewound for the pixel decode. The stream is closed even when decoding fails.
     */
    private Bitmap decodeUri(Uri uri, BitmapFactory.Options option) throws FileNotFoundException {
        InputStream in = mContext.getContentResolver().openInputStream(uri);
        try {
            return BitmapFactory.decodeStream(in, null, option);
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException ignored) {
                }
            }
        }
    }

    /**
     * Picks a power of two, doubling while half of each dimension divided by it still exceeds the
     * request. Example: a 4000x3000 image for a 200x200 cell goes 1, 2, 4, 8 and stops there
     * because 1500/8 is 187, so it decodes at 500x375. An image already within the request gets 1.
     */
    public int calculateInSampleSize(BitmapFactory.Options option, int reqWidth, int reqHeight) {
        int height = option.outHeight;
        int width = option.outWidth;
        int inSampleSize = 1;

        if (height > reqHeight || width > reqWidth) {
            final int halfHeight = height / 2;
            final int halWidth = width / 2;

            while (halfHeight / inSampleSize > reqHeight && halWidth / inSampleSize > reqWidth) {
                inSampleSize *= 2;
            }

        }

        return inSampleSize;
    }

    public boolean isCheckImageUri(String position) {
        boolean result = false;

        if (mCheckImageMap != null) {
            for (String key : mCheckImageMap.keySet()) {
                if (key.equals(position)) {
                    result = true;
                    break;
                }
            }
        }

        return result;
    }

    public int getCheckImageSize() {
        return mCheckImageMap != null ? mCheckImageMap.size() : 0;
    }

    /**
     * Returns the live map, not a copy, so changes the caller makes show up in this helper.
     */
    public HashMap<String, Uri> getCheckImageMap() {
        return mCheckImageMap != null ? mCheckImageMap : null;
    }

    /**
     * Replaces any URI already stored under the same position.
     */
    public void putCheckImageMap(String position, Uri imageUri) {
        if (mCheckImageMap != null) {
            mCheckImageMap.put(position, imageUri);
        }
    }

    /**
     * Removes only the entry; no file is deleted, unlike in removeTempFile.
     */
    public void removeCheckImage(String position) {
        if (mCheckImageMap != null) {
            mCheckImageMap.remove(position);
        }
    }

    public void clearCheckImageMap() {
        if (mCheckImageMap != null) {
            mCheckImageMap.clear();
        }
    }

    public Uri getCheckImageUri(String position) {
        Uri result = null;

        if (mCheckImageMap != null) {
            result = mCheckImageMap.get(position);
        }

        return result;
    }

}
