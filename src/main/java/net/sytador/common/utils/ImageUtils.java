/*
 * Handles the image files and bitmaps used for picking, storing, rotating, scaling and removing
 * images. Temporary files go in a "Qoo10" folder under the app-specific external files directory,
 * which is created on demand with a .nomedia marker. getImageFileUri turns such a file into a URI
 * that suits the running API level, and deleteAllTempImageFile empties the same folder. The bitmap
 * helpers do not use the temp folder; rotate recycles its input whenever it returns a new bitmap.
 */
package net.sytador.common.utils;

import android.app.Activity;
import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.drawable.NinePatchDrawable;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Build;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.content.FileProvider;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import java.io.Closeable;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;

import net.sytador.common.R;

/**
 * 이미지에 관련된 작업을 정리한 클래스.
 */
public class ImageUtils {

    public static final String IMAGE_NAME_CROP = "cropTemp.jpg";
    public static final String IMAGE_NAME_ORIGIN = "originTemp.jpg";

    public static final String UPLOAD_FILE_NAME_CAMERA = "cameraTemp.jpg";
    public static final String UPLOAD_FILE_NAME_VIDEO = "videoTemp.mp4";
    public static final String UPLOAD_FILE_ENCODING_NAME_VIDEO = "videoEncodingTemp.mp4";

    public static final int MAX_RESOLUTION = 720;

    public static final int PICK_FROM_CAMERA = 10;

    public static final int PICK_FROM_ALBUM = 11;

    public static final int PICK_VIDEO_FROM_CAMERA = 15;

    public static final int PICK_VIDEO_FROM_ALBUM = 14;

    public static final int SEARCH_IMAGE = 12;

    public static final int SEARCH_REFINE_IMAGE = 13;

    public static final int VIDEO_VIEW = 16;

    public static final String TAG_CAMERA = "CAMERA";
    public static final String TAG_CROP = "CROP";


    /**
     * 이미지를 저장할 Uri를 전달
     */
    public static Uri getImageFileUri(Context context, String tempName) {
        //임시 파일 경로 설정
        File imageFile = getReviewTempImageFile(context, tempName);

        Uri outputFileUri;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) { // SDK 24 OVER
            outputFileUri = FileProvider.getUriForFile(context, context.getString(R.string.provider_authorities), imageFile);
        } else {
            outputFileUri = Uri.fromFile(imageFile);
        }

        return outputFileUri;
    }

    /**
     * 리뷰 회원 이미지/ 동영상 등록시 사용할 임시 이미지 파일을 만든다.
     */
    public static File getReviewTempImageFile(Context context, String fileName) {
        // Must name the same folder that deleteAllTempImageFile clears.
        String imgDirName = "/Qoo10";

        //임시 파일 경로 설정
        String imagePath = context.getExternalFilesDir(null) + imgDirName;
        String dirPath = imagePath;
        File saveDir = new File(imagePath);

        if (!saveDir.exists()) {
            // mkdir creates only the last level and relies on the app's external files directory
            // already existing.
            saveDir.mkdir(); //디렉토리 생성
        }

        imagePath = imagePath + "/.nomedia";
        File nomedia = new File(imagePath);

        if (!nomedia.exists()) {
            try {
                // A .nomedia file makes the media scanner skip the folder, so temporary images
                // stay out of gallery apps; if it cannot be created, the error is only printed.
                nomedia.createNewFile();  //nomedia 생성
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        imagePath = dirPath + "/" + fileName;

        // Only the File object is returned; the file itself is not created here.
        return new File(imagePath);
    }

    public static void closeSilently(@Nullable Closeable c) {
        if (c == null) return;
        // Any Throwable from close is swallowed, including errors.
        try {
            c.close();
        } catch (Throwable t) {
            // do nothing
        }
    }



    public static String getRealPathFromURI(Context context, Uri contentUri) throws SecurityException{
        String res = null;
        String[] proj = {MediaStore.Images.Media.DATA, MediaStore.Images.Media.DISPLAY_NAME};
        Cursor cursor = context.getContentResolver().query(contentUri, proj, null, null, null);
        if (cursor != null && cursor.moveToFirst()) {
            int columnIndex;
            // For URIs starting with the gallery3d authority the display-name column is read
            // instead of the file-path column.
            if (contentUri.toString().startsWith("content://com.google.android.gallery3d")) {
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DISPLAY_NAME);
            } else {
                columnIndex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            }
            res = cursor.getString(columnIndex);
            cursor.close();
        }

        // Falls back to the URI's own path when the query returns no row, no cursor or an empty
        // value, so the result may not be a real filesystem path.
        if (TextUtils.isEmpty(res)) {
            res = contentUri.getPath();
        }

        return res;
    }

    /**
     * Only the three rotation values map to degrees; normal, flipped, transposed and unknown
     * orientations all give 0.
     */
    public static int exifOrientationToDegrees(int exifOrientation) {
        if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_90) {
            return 90;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_180) {
            return 180;
        } else if (exifOrientation == ExifInterface.ORIENTATION_ROTATE_270) {
            return 270;
        }
        return 0;
    }

    /**
     * Any angle other than 90, 180 or 270 gives 0.
     */
    public static int degreeToOrientation(int degrees) {
        if (degrees == 90) {
            return ExifInterface.ORIENTATION_ROTATE_90;
        } else if (degrees == 180) {
            return ExifInterface.ORIENTATION_ROTATE_180;
        } else if (degrees == 270) {
            return ExifInterface.ORIENTATION_ROTATE_270;
        }
        return 0;
    }

    public static Bitmap rotate(Bitmap bitmap, int degrees) {
        if (degrees != 0 && bitmap != null) {
            Matrix m = new Matrix();
            // Rotates about the centre; createBitmap with this matrix sizes the result to hold the
            // rotated image, so width and height swap for 90 and 270.
            m.setRotate(degrees, bitmap.getWidth() / 2f, bitmap.getHeight() / 2f);
            try {
                Bitmap convertBitmap = Bitmap.createBitmap(bitmap, 0, 0, bitmap.getWidth(), bitmap.getHeight(), m, true);
                if (bitmap != convertBitmap) {
                    // The input is recycled once a new bitmap exists, so callers must use only the
                    // returned bitmap afterwards.
                    bitmap.recycle();
                    bitmap = convertBitmap;
                }
            } catch (OutOfMemoryError ex) {
                // 메모리 부족
            }
        }
        return bitmap;
    }

    /**
     * Scales the longer side down to resolution and keeps the aspect ratio; it never enlarges.
     */
    public static Bitmap resize(Bitmap bitmap, float resolution) {
        float actualWidth = bitmap.getWidth();
        float actualHeight = bitmap.getHeight();

        if (actualWidth > actualHeight) {
            if (resolution < actualWidth) {
                // Example: 1440×1080 at 720 gives height 720/1440×1080 = 540 and width 720.
                actualHeight = resolution / actualWidth * actualHeight;
                actualWidth = resolution;
            }
        } else {
            // Square and portrait images take this branch, so a square is limited by its height.
            if (resolution < actualHeight) {
                actualWidth = resolution / actualHeight * actualWidth;
                actualHeight = resolution;
            }
        }

        // Sizes are truncated to int, and a scaled bitmap is still requested when no reduction was
        // needed.
        return Bitmap.createScaledBitmap(bitmap, (int) actualWidth, (int) actualHeight, true);
    }

    public static int calculateBitmapSampleSize(Activity activity, Uri bitmapUri) throws Exception {
        int sampleSize = 1;
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inSampleSize = sampleSize;
        // Decodes only the bounds, filling outWidth and outHeight without allocating pixels.
        options.inJustDecodeBounds = true;
        InputStream inputStream = null;

        try {
            inputStream = activity.getContentResolver().openInputStream(bitmapUri);
            BitmapFactory.decodeStream(inputStream, null, options);

            int bitmapWidth = options.outWidth;
            int bitmapHeight = options.outHeight;

            DisplayMetrics metrics = new DisplayMetrics();
            activity.getWindowManager().getDefaultDisplay().getMetrics(metrics);

            int maxBitmap = Math.max(bitmapWidth, bitmapHeight);
            int maxDisplay = Math.max(metrics.widthPixels, metrics.heightPixels);

            // Integer division of the longer bitmap side by the longer display side, never below
            // 1; a 4000-pixel image on a 1920-pixel display gives 2.
            sampleSize = Math.max(1, maxBitmap / maxDisplay);
        } finally {
            // The stream is closed even when opening or decoding throws, and the exception still
            // reaches the caller.
            closeSilently(inputStream);
        }

        return sampleSize;
    }

    public static void deleteTempImageFile(Uri imageUri) {
        // The URI's path is treated as a filesystem path, so nothing is deleted unless that path
        // names an existing file.
        File bitmapFile = new File(imageUri.getPath());
        if (bitmapFile.exists()) {
            bitmapFile.delete();
        }
    }

    /**
     * 전체 Temp 폴더의 이미지를 삭제한다.
     */
    public static void deleteAllTempImageFile(Context context) {
        String imgDirName = "/Qoo10/";
        String filePath = context.getExternalFilesDir(null) + imgDirName;

        File dir = new File(filePath);
        // list() returns null when the folder does not exist, and then nothing is deleted.
        String[] arrFiles = dir.list();

        if (arrFiles != null) {
            for (int i = 0; i < arrFiles.length; i++) {
                String tempFileName = arrFiles[i];
                File file = new File(filePath + tempFileName);
                if (file.exists()) {
                    // Every entry is deleted, including the .nomedia marker;
                    // getReviewTempImageFile recreates it on the next call.
                    file.delete();
                }
            }
        }
    }

    public static Bitmap getNinepatchDrawable(int resId, int width, int height, Context context) {
        Bitmap bitmap = BitmapFactory.decodeResource(context.getResources(), resId);
        // The chunk holds the stretch regions compiled into a nine-patch resource.
        byte[] chunk = bitmap.getNinePatchChunk();

        NinePatchDrawable npd = new NinePatchDrawable(bitmap, chunk, new Rect(), null);
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
        // Drawing with these bounds stretches the nine-patch to exactly width × height on a new
        // ARGB_8888 bitmap.
        npd.setBounds(0, 0, width, height);
        npd.draw(canvas);
        return output;
    }
}
