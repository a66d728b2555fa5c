/*
 * Prepares a picked image, lets the user crop it and stores the crop as a temporary JPEG
 * registered under the tag from the launching intent. setPickedImage decodes the intent's image
 * downsampled, rotates it by its EXIF orientation and writes it to a working file; from then on
 * mImageCaptureUri points at that copy, which finish deletes. startCrop shows the bitmap, and a
 * background thread waits for the view to center before a highlight covering the whole image is
 * added on the main thread. On completion the highlighted rectangle is decoded from the working
 * copy, saved off the main thread, recorded in UpLoadImageDataHelper, and the activity finishes.
 */
package net.sytador.common.crop;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapRegionDecoder;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.graphics.RectF;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.CameraDetailView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.views.CommLoadingDialog;

public class UpLoadImageCropActivity extends EventBusActivity {
    /**
     * Created with the activity on the main thread, so posted runnables run there; background jobs
     * use it to reach the views.
     */
    private final Handler handler = new Handler();

    private CropImageView mCropImage;
    private HighlightView mCropView;

    /**
     * Its showing state doubles as a busy flag: completion taps are ignored while it is visible.
     */
    private CommLoadingDialog mLoadingDialog;

    private Uri mImageCaptureUri;
    /**
     * Crop output file named from mTag plus "cropTemp.jpg", e.g. tag "A" gives "AcropTemp.jpg"; it
     * is deleted and cleared before each new save so a fresh file is written.
     */
    private Uri mImageCroppedUri;

    private String savedFilePath;
    private String mTag;

    private CameraDetailView mBottomLayout;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_upload_image_crop);

        // Replaced by setPickedImage before any other use; the image itself is read from the
        // intent data there.
        if (getIntent().getData() != null)
            mImageCaptureUri = getIntent().getData();
        mTag = getIntent().getStringExtra("Tag");

        mBottomLayout = (CameraDetailView) findViewById(R.id.bottom_layout);
        mBottomLayout.initUpLoadImageCrop();
        mBottomLayout.setCameraDetailBottomListener(new CameraDetailView.CameraDetailBottomViewListener() {
            @Override
            public void onClickView(String tag) {
                // A completion tap removes any crop file written by an earlier tap before saving
                // again.
                if (tag.equals("COMPLETION")) {
                    if (!mLoadingDialog.isShowing()) {
                        if (mImageCroppedUri != null) {
                            ImageUtils.deleteTempImageFile(mImageCroppedUri);
                        }
                        mImageCroppedUri = null;
                        onSaveClicked();
                    }
                } else if (tag.equals("CANCEl")) {
                    onBackPressed();
                }
            }
        });

        Button closeButton = (Button) findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        TextView mTitleTextView = (TextView) findViewById(R.id.title_text);
        String title = UpLoadImageDataHelper.getInstance(this).getHeaderViewTitle();
        mTitleTextView.setText(title);

        mCropImage = (CropImageView) findViewById(R.id.crop_image);
        // Bitmaps the crop view releases are recycled at once, followed by a garbage collection
        // request.
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap b) {
                b.recycle();
                System.gc();
            }
        });

        mLoadingDialog = new CommLoadingDialog(this);

        setPickedImage();

        changeStatusBarColor(Color.BLACK);
    }


    private void setPickedImage() {
        // Points mImageCaptureUri at the working copy: the crop is later decoded from this file,
        // and finish deletes it.
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        File bitmapFile = new File(mImageCaptureUri.getPath());

        Bitmap bitmap;
        try {
            Uri pickUri = mImageCaptureUri;
            Intent imageIntent = getIntent();
            if (imageIntent != null && imageIntent.getData() != null) {
                pickUri = imageIntent.getData();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The sample size shrinks the decode, e.g. 4 gives a quarter of the width and height,
            // and the EXIF rotation is applied afterwards, so the written copy is upright and
            // matches the bitmap whose coordinates the crop rectangle uses.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, pickUri);
            options.inJustDecodeBounds = false;
            bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(pickUri), null, options);

            if (bitmap != null) {
                String realPath = ImageUtils.getRealPathFromURI(getApplicationContext(), pickUri);
                ExifInterface exif = new ExifInterface(realPath);
                int exifOrientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int exifDegree = ImageUtils.exifOrientationToDegrees(exifOrientation);

                bitmap = ImageUtils.rotate(bitmap, exifDegree);

                FileOutputStream reviewOut = new FileOutputStream(bitmapFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, reviewOut);
                reviewOut.flush();
                reviewOut.close();

                // A null decode stops here without cropping; any exception, from reading the EXIF
                // data to writing the copy, ends the activity.
                startCrop(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    private void startCrop(final Bitmap bitmap) {

        // Nothing is shown once the activity is finishing.
        if (isFinishing()) {
            return;
        }

        mCropImage.setImageRotateBitmapResetBase(bitmap, true);

        startBackgroundJob(new Runnable() {
            public void run() {
                // The latch holds this background thread until center() has run on the main
                // thread, so the highlight is built against the centered image matrix.
                final CountDownLatch latch = new CountDownLatch(1);
                handler.post(new Runnable() {
                    public void run() {
                        mCropImage.center();
                        latch.countDown();
                    }
                });
                try {
                    latch.await();
                } catch (InterruptedException e) {
                    // An interrupted wait becomes a RuntimeException, ending this thread before
                    // any highlight is added.
                    throw new RuntimeException(e);
                }
                new Cropper().crop(bitmap);
            }
        });
    }

    private class Cropper {

        /**
         * The highlight starts as the whole bitmap, from (0,0) to its width and height, mapped
         * through the view's unrotated matrix.
         */
        private void makeDefault(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }
            HighlightView hv = new HighlightView(mCropImage);
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();

            Rect imageRect = new Rect(0, 0, width, height);

            RectF cropRect = new RectF(0, 0, width, height);
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false, 255);
            mCropImage.add(hv);
        }

        public void crop(final Bitmap bitmap) {
            handler.post(new Runnable() {
                public void run() {
                    makeDefault(bitmap);
                    mCropImage.invalidate();
                    // mCropView is set only when this is the single highlight in the view; until
                    // then a save shows the failure alert.
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }

    /**
     * Each job gets its own new thread; nothing pools or joins them.
     */
    public static void startBackgroundJob(Runnable job) {
        Thread t = new Thread(job);
        t.start();
    }

    private void onSaveClicked() {
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.upload_fail_msg));
            return;
        }

        // From here the loading dialog is showing, which also blocks further completion taps.
        mBottomLayout.setClickable(false);
        mLoadingDialog.show();

        Rect r = mCropView.getCropRect();

        int width = r.width();
        int height = r.height();

        Bitmap croppedImage;
        try {
            // A rectangle outside the image surfaces as IllegalArgumentException and ends the
            // activity; IO errors or running out of memory instead yield null, which saveImage
            // also turns into finish.
            croppedImage = decodeRegionCrop(r, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // An empty path makes isSavedImageFile report false.
        savedFilePath = "";
        saveImage(croppedImage);
    }

    private void saveImage(Bitmap croppedImage) {
        if (croppedImage != null) {
            final Bitmap b = croppedImage;
            startBackgroundJob(new Runnable() {
                public void run() {
                    saveOutput(b);
                }
            });
        } else {
            finish();
        }
    }

    private Bitmap decodeRegionCrop(Rect rect, int outWidth, int outHeight) {

        Bitmap croppedImage = null;
        InputStream is = null;
        try {

            // Keeps an existing crop path; otherwise builds one from the tag.
            if (mImageCroppedUri == null) {
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mTag + "cropTemp.jpg"));
            }

            is = getContentResolver().openInputStream(mImageCaptureUri);
            // The region is read from the working copy written by setPickedImage; its width and
            // height are kept for the error message.
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();

            try {
                croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
                // Scales down only when the rectangle exceeds the requested size, with separate x
                // and y factors; e.g. a 1000 by 800 region with a 500 by 400 target gets 0.5 on
                // both axes.
                if (croppedImage != null && (rect.width() > outWidth || rect.height() > outHeight)) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) outWidth / rect.width(), (float) outHeight / rect.height());
                    croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                }
            } catch (IllegalArgumentException e) {

                // Rethrow with some extra information
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + width + "," + height + ")", e);

            }

        } catch (IOException e) {
            e.printStackTrace();
        } catch (OutOfMemoryError error) {
            error.printStackTrace();
        } finally {
            ImageUtils.closeSilently(is);
        }
        return croppedImage;
    }

    private void saveOutput(Bitmap croppedImage) {
        // Builds the crop path here as well when decodeRegionCrop has not set it.
        if (mImageCroppedUri == null) {
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), mTag + "cropTemp.jpg"));
        }

        try {
            File f = new File(mImageCroppedUri.getPath());
            FileOutputStream reviewOut = new FileOutputStream(f);

            // The crop goes through ImageUtils.resize with 720 and is written as JPEG at quality
            // 85.
            final Bitmap b = ImageUtils.resize(croppedImage, 720.0F);

            b.compress(Bitmap.CompressFormat.JPEG, 85, reviewOut);
            reviewOut.flush();
            reviewOut.close();

            // Only an existing file is registered under mTag in the shared helper, after which
            // finish is posted to the main thread.
            if (f.exists()) {
                UpLoadImageDataHelper.getInstance(UpLoadImageCropActivity.this).putCropImageMap(mTag, mImageCroppedUri);
                mLoadingDialog.dismiss();
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        finish();
                    }
                });
            }

            // The resized bitmap is recycled on the main thread, queued after the finish when one
            // was posted.
            handler.post(new Runnable() {
                @Override
                public void run() {
                    b.recycle();
                }
            });
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void finish() {
        // Reached on every exit, including back presses, since the default back handling finishes;
        // deleting mImageCaptureUri removes only the working copy, because setPickedImage replaced
        // the intent's URI in onCreate.
        super.finish();
        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        }

        mCropImage.clear();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {
    }

}
