/*
 * Lets the user place a crop box on a picked image, uploads the cropped region, and opens an image
 * search with the URL the server returns. onCreate decodes the image from the intent data (or the
 * temp capture file), rotates it upright from its EXIF orientation and rewrites it as a temp JPEG.
 * It then shows the image, centers it, and adds a default crop box on the main thread. Tapping
 * search decodes the crop rectangle from that temp JPEG, saves a second JPEG on a background
 * thread and posts it as multipart to the upload URL. The returned path becomes savedFilePath and
 * is passed to the search screen, after a category pick when no search came in the intent.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.concurrent.CountDownLatch;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.qlibrary.crypto.CryptDES;

public class ImageCropActivity extends EventBusActivity implements View.OnClickListener {
    /**
     * Request code for SelectCategoryActivity; onActivityResult matches it to resume the search
     * with the chosen category.
     */
    public static final int SELECT_CATEGORY = 33;

    /**
     * Created with the activity, so it posts to the main thread; every background job routes view
     * and dialog work through it.
     */
    private final Handler handler = new Handler();
    /**
     * Upload timeout in milliseconds (20 seconds), given to the HTTP client.
     */
    private final int TIME_OUT_MS = 20000;

    private Button mBtnCancel;
    private Button mBtnSearch;

    /**
     * Temp file holding the rotated, sampled image; decodeRegionCrop reads crop regions from it,
     * so crop coordinates refer to this file.
     */
    private Uri mImageCaptureUri;
    /**
     * Temp file for the cropped JPEG that gets uploaded; deleted and reset to null before each new
     * search attempt.
     */
    private Uri mImageCroppedUri;

    private CommLoadingDialog mLoadingDialog;

    private SearchInfo mCurrentSearch;
    /**
     * Tracking value from the launching intent, forwarded to the result screen only when
     * non-empty.
     */
    private String searchFromPV;
    /**
     * Full image URL built from the upload response; empty means no usable upload yet, as
     * isSavedImageFile reports.
     */
    private String savedFilePath;

    /**
     * Set only after Cropper finds exactly one highlight; while null, a search tap only shows the
     * failure alert.
     */
    private HighlightView mCropView;
    private CropImageView mCropImage;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_crop);

        // Zero turns off window animations, matching overridePendingTransition(0, 0) in finish.
        getWindow().setWindowAnimations(0);

        if (getIntent().getExtras() != null) {
            mCurrentSearch = getIntent().getExtras().getParcelable("searchHistory");
        }
        if (getIntent() != null) {
            searchFromPV = getIntent().getStringExtra("imagePV");
        }

        mBtnCancel = (Button) findViewById(R.id.cancel_btn);
        mBtnSearch = (Button) findViewById(R.id.search_btn);
        mCropImage = (CropImageView) findViewById(R.id.crop_image);
        // Bitmaps the view discards are recycled at once to free native memory.
        mCropImage.setRecycler(new ImageViewTouchBase.Recycler() {
            @Override
            public void recycle(Bitmap b) {
                b.recycle();
                System.gc();
            }
        });

        mBtnCancel.setOnClickListener(this);
        mBtnSearch.setOnClickListener(this);

        mLoadingDialog = new CommLoadingDialog(this);

        setPickedImage();
        changeStatusBarColor(Color.BLACK);
    }

    public void onClick(View v) {
        if (v == mBtnCancel) {
            finish();
        } else if (v == mBtnSearch) {
            // A visible dialog means an upload is in flight, so further taps are ignored.
            if (mLoadingDialog.isShowing()) return;

            // Dropping the old crop file makes decodeRegionCrop set up a fresh URI for this
            // attempt.
            if (mImageCroppedUri != null) {
                ImageUtils.deleteTempImageFile(mImageCroppedUri);
            }
            mImageCroppedUri = null;
            onSaveClicked();
        }
    }

    /**
     * 이미지 크롭을 위해 선택된 이미지를 크롭 이미지뷰에 할당
     */
    private void setPickedImage() {
        mImageCaptureUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "originTemp.jpg"));
        File bitmapFile = new File(mImageCaptureUri.getPath());
        try {
            Uri bitmapUri = mImageCaptureUri;

            Intent imageIntent = getIntent();
            // Image data from the launching intent wins over the temp capture file.
            if (imageIntent != null && imageIntent.getData() != null) {
                bitmapUri = imageIntent.getData();
            }

            BitmapFactory.Options options = new BitmapFactory.Options();
            // The temp file written below keeps these sampled dimensions, so crop rectangles
            // measured on the shown bitmap line up with the file decoded later.
            options.inSampleSize = ImageUtils.calculateBitmapSampleSize(this, bitmapUri);
            options.inJustDecodeBounds = false;
            Bitmap bitmap = BitmapFactory.decodeStream(getContentResolver().openInputStream(bitmapUri), null, options);

            if (bitmap != null) {
                String uriPath = ImageUtils.getRealPathFromURI(getApplicationContext(), bitmapUri);
                // Falls back to the URI's own path when no filesystem path can be resolved.
                if (TextUtils.isEmpty(uriPath)) {
                    uriPath = bitmapUri.getPath();
                }
                ExifInterface exif = new ExifInterface(uriPath);
                int orientation = exif.getAttributeInt(ExifInterface.TAG_ORIENTATION, ExifInterface.ORIENTATION_NORMAL);
                int newOrientation = ImageUtils.exifOrientationToDegrees(orientation);
                // Rotating before saving leaves the temp file upright, so region decoding needs no
                // further orientation handling.
                bitmap = ImageUtils.rotate(bitmap, newOrientation);

                // Writes over the temp capture file at quality 95, even when bitmapUri pointed at
                // that same file.
                FileOutputStream fileOutputStream = new FileOutputStream(bitmapFile);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 95, fileOutputStream);
                fileOutputStream.flush();
                fileOutputStream.close();
                startCrop(bitmap);
            }
        } catch (Exception e) {
            e.printStackTrace();
            finish();
        }
    }

    private void startCrop(final Bitmap bitmap) {
        // Skips setup if the activity is already closing.
        if (isFinishing()) return;
        mCropImage.setImageRotateBitmapResetBase(bitmap, true);
        // The background thread blocks on the latch until center() has run on the main thread, so
        // the default crop box is laid out against the centered matrix.
        startBackgroundJob(new Runnable() {
                               public void run() {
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
                                       throw new RuntimeException(e);
                                   }
                                   new Cropper().crop(bitmap);
                               }
                           }
        );
    }

    /**
     * Starts a plain new thread per job; nothing tracks or cancels it.
     */
    public static void startBackgroundJob(final Runnable job) {
        new Thread(job).start();
    }

    /**
     * 이미지 저장을 위한 이미지 크롭 후 이미지업로드 요청
     */
    private void onSaveClicked() {
        if (mCropView == null) {
            AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.upload_fail_msg));
            return;
        }
        // The button stays unclickable until an upload callback re-enables it.
        mBtnSearch.setClickable(false);
        mLoadingDialog.show();

        Rect r = mCropView.getCropRect();

        final int width = r.width();
        final int height = r.height();

        Bitmap croppedImage;
        try {
            // Decodes on the calling main thread; only saving and uploading move to a background
            // thread.
            croppedImage = decodeRegionCrop(r, width, height);
        } catch (IllegalArgumentException e) {
            e.printStackTrace();
            finish();
            return;
        }

        // Cleared so isSavedImageFile reports false until this upload succeeds.
        savedFilePath = "";
        saveImage(croppedImage);
    }

    private void saveImage(Bitmap croppedImage) {
        // A null bitmap means decoding hit an I/O error or ran out of memory; the screen closes.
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

    /**
     * Callers pass the rectangle's own size as the output size, so the scaling branch runs only
     * for a smaller target; for a 400x300 rect with 200x150 output, both scale factors are 0.5.
     */
    private Bitmap decodeRegionCrop(Rect rect, int outWidth, int outHeight) {
        Bitmap croppedImage = null;
        InputStream is = null;
        try {
            if (mImageCroppedUri == null) {
                // Only fixes the URI here; saveOutput writes the file.
                mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "cropTemp.jpg"));
            }
            is = getContentResolver().openInputStream(mImageCaptureUri);
            BitmapRegionDecoder decoder = BitmapRegionDecoder.newInstance(is, false);
            final int width = decoder.getWidth();
            final int height = decoder.getHeight();

            try {
                croppedImage = decoder.decodeRegion(rect, new BitmapFactory.Options());
                if (croppedImage != null && (rect.width() > outWidth || rect.height() > outHeight)) {
                    Matrix matrix = new Matrix();
                    matrix.postScale((float) outWidth / rect.width(), (float) outHeight / rect.height());
                    croppedImage = Bitmap.createBitmap(croppedImage, 0, 0, croppedImage.getWidth(), croppedImage.getHeight(), matrix, true);
                }
            } catch (IllegalArgumentException e) {
                // Rethrows with the image size in the message; onSaveClicked catches it and
                // finishes.
                throw new IllegalArgumentException("Rectangle " + rect + " is outside of the image ("
                        + width + "," + height + ")", e);
            }
        } catch (IOException e) {
            // I/O errors and out-of-memory both fall through to return null.
            e.printStackTrace();
        } catch (OutOfMemoryError e) {
            e.printStackTrace();
        } finally {
            ImageUtils.closeSilently(is);
        }
        return croppedImage;
    }

    /**
     * Runs on a background thread started by saveImage.
     */
    private void saveOutput(Bitmap croppedImage) {
        if (mImageCroppedUri == null) {
            mImageCroppedUri = Uri.fromFile(ImageUtils.getReviewTempImageFile(getApplicationContext(), "cropTemp.jpg"));
        }
        try {
            File cropFile = new File(mImageCroppedUri.getPath());

            FileOutputStream outputStream = new FileOutputStream(cropFile);
            // Shrunk through ImageUtils.resize with 720 and stored at JPEG quality 85 before
            // upload.
            Bitmap resizedBitmap = ImageUtils.resize(croppedImage, 720.0F);
            resizedBitmap.compress(Bitmap.CompressFormat.JPEG, 85, outputStream);
            outputStream.flush();
            outputStream.close();

            if (cropFile.exists()) {
                requestMobileAPIForImageUpload(cropFile);
            }

            // Recycled on the main thread after the request is queued; the request reads the file,
            // not this bitmap.
            final Bitmap b = resizedBitmap;
            handler.post(new Runnable() {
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

    public boolean isSavedImageFile() {
        return !TextUtils.isEmpty(savedFilePath);
    }

    private void requestMobileAPIForImageUpload(File imageFile) {
        String imageServerURL = CommApplication.sApplicationInfo.getImageUploadUrl() + "?" + getImageUploadParams();
        AsyncHttpClient imagePostClient = new AsyncHttpClient();
        imagePostClient.setUserAgent(AppUtils.getCustomUserAgent(getApplicationContext()));
        imagePostClient.setTimeout(TIME_OUT_MS);

        RequestParams requestParams = new RequestParams();
        try {
            requestParams.put("attachFile", imageFile);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }

        // Callbacks may arrive off the main thread, so each posts its UI changes through the
        // handler.
        imagePostClient.post(imageServerURL, requestParams, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String result) {
                if (result != null) {
                    // Set before posting, so the posted work already sees the new path.
                    savedFilePath = getImageUrlPath(result);
                    handler.post(new Runnable() {
                        public void run() {
                            mBtnSearch.setClickable(true);
                            mLoadingDialog.dismiss();

                            // With no search from the intent, a category must be chosen first; the
                            // result returns through onActivityResult.
                            if (mCurrentSearch == null) {
                                Intent intent = new Intent(getApplicationContext(), SelectCategoryActivity.class);
                                startActivityForResult(intent, SELECT_CATEGORY);
                            } else {
                                startNewSearchActivity(null);
                            }
                        }
                    });
                }
            }

            @Override
            public void onFailure(Throwable throwable, final String errorMessage) {
                handler.post(new Runnable() {
                    public void run() {
                        mLoadingDialog.dismiss();
                        AppUtils.showAlertStyle1(ImageCropActivity.this, getApplicationContext().getString(R.string.upload_fail_msg));
                        mBtnSearch.setClickable(true);
                    }
                });
            }
        });
    }

    /**
     * Builds a fixed set of query parameters plus a time-based key and the uppercased site code.
     */
    private String getImageUploadParams() {
        String key = getImageParamKey();
        String supportFormat = "&svc_nation_cd=" + CommApplication.sApplicationInfo.getContentsSiteCode().toUpperCase();
        String uploadPath = "?size=4194304&ext=image&folder=image_search_temp&date=daily&basepath=dpthumbnail" +
                "&callback=&width=500&height=500&quality=80&stillimage=&multiImage=&allsizeResize=N&remainSrcImage=N" +
                "&extent=N&key=" + key + "&id=YOUR_UPLOAD_ID&result_flag=STRING" +
                "&commitYn=N&regId=&upload_channel=MB&effect=&support_image_format=" + supportFormat;
        return uploadPath;
    }

    /**
     * Formats the current local time as yyyy/MM/dd HH:mm:ss into the template and encrypts it with
     * CryptDES; any exception gives an empty key.
     */
    private String getImageParamKey() {
        String key = "";
        try {
            key = "Qoo10:%s";
            long now = System.currentTimeMillis();
            Date date = new Date(now);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
            String time = sdf.format(date);
            key = String.format(key, time);
            key = CryptDES.encrypt(getApplicationContext(), key, "YOUR_DES_KEY");
        } catch (Exception e) {
            e.printStackTrace();
            key = "";
        }

        return key;
    }

    /**
     * The response is read as comma-separated name:value items; the first item named path supplies
     * the value. For "code:0,path:/a/b.jpg" the result is the image domain plus "/a/b.jpg". The
     * split limit of 2 keeps any later colons in the value.
     */
    private String getImageUrlPath(String result) {
        String imageDomain = CommApplication.sApplicationInfo.getImageDomainUrl();
        if (!TextUtils.isEmpty(result)) {
            String[] arrStrItemList = result.split(",");
            for (String item : arrStrItemList) {
                if (!TextUtils.isEmpty(item)) {
                    String[] str = item.split(":", 2);
                    if (str.length == 2 && "path".equals(str[0])) {
                        return imageDomain + str[1];
                    }
                }
            }
        }
        return "";
    }

    /**
     * 업로드된 이미지 경로로 이미지 검색 결과 액티비티 실행
     */
    private void startNewSearchActivity(SearchInfo selectedSearch) {
        // Clears the view before leaving, as finish does too.
        mCropImage.clear();
        Intent intent = new Intent(getApplicationContext(), ImageSearchResultActivity.class);
        // The search from the intent wins; the category screen's result is used only when none
        // came in.
        SearchInfo search = mCurrentSearch;
        if (mCurrentSearch == null) {
            search = selectedSearch;
        }

        search.setImageUrl(savedFilePath);

        intent.putExtra("searchHistory", search);
        if (!TextUtils.isEmpty(searchFromPV)) {
            intent.putExtra("imagePV", searchFromPV);
        }
        startActivity(intent);
        finish();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only a RESULT_OK with data for SELECT_CATEGORY goes on to the search screen.
        if (resultCode == RESULT_OK && data != null) {
            if (requestCode == SELECT_CATEGORY) {
                SearchInfo searchInfo = (SearchInfo) data.getExtras().getParcelable("searchHistory");
                startNewSearchActivity(searchInfo);
            }
        } else if (resultCode == RESULT_CANCELED || data == null) {
            savedFilePath = "";
        }
    }

    /**
     * Every exit path, error ones included, comes through here, so both temp files are deleted and
     * the view cleared.
     */
    @Override
    public void finish() {
        if (mImageCaptureUri != null) {
            ImageUtils.deleteTempImageFile(mImageCaptureUri);
        }

        if (mImageCroppedUri != null) {
            ImageUtils.deleteTempImageFile(mImageCroppedUri);
        }

        mCropImage.clear();
        super.finish();
        overridePendingTransition(0, 0);
    }

    private class Cropper {
        /**
         * Places a box at 70% of each side, centered: for 1000x800, the box is 700x560 at x 150, y
         * 120.
         */
        private void makeDefault(Bitmap bitmap) {
            if (bitmap == null) {
                return;
            }

            HighlightView hv = new HighlightView(mCropImage);
            final int width = bitmap.getWidth();
            final int height = bitmap.getHeight();
            Rect imageRect = new Rect(0, 0, width, height);
            int cropWidth = (int) (width * 0.7);
            int cropHeight = (int) (height * 0.7);
            final int x = (width - cropWidth) / 2;
            final int y = (height - cropHeight) / 2;

            RectF cropRect = new RectF(x, y,
                    x + cropWidth, y + cropHeight);
            hv.setup(mCropImage.getUnrotatedMatrix(), imageRect, cropRect, false, 50);
            mCropImage.add(hv);
        }

        /**
         * Runs on the main thread; mCropView is set only when exactly one highlight exists,
         * keeping a single active crop box.
         */
        public void crop(final Bitmap bitmap) {
            handler.post(new Runnable() {
                public void run() {
                    makeDefault(bitmap);
                    mCropImage.invalidate();
                    if (mCropImage.highlightViews.size() == 1) {
                        mCropView = mCropImage.highlightViews.get(0);
                        mCropView.setFocus(true);
                        mCropView.setBitmapScale(mCropImage.getBitmapScale());
                    }
                }
            });
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {

    }

}
