/*
 * Lets the user take a photo or pick one from the gallery and returns the chosen image to the
 * caller. Each tap first resets the shared capture URI and deletes any stale file there. Camera
 * and gallery actions check their runtime permission first, request it when missing and resume on
 * grant. A successful camera or gallery result is copied onto the launching intent and returned
 * with RESULT_OK.
 */
package net.sytador.common.crop;

import android.Manifest;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionUtils;

public class ImageSearchActivity extends EventBusActivity implements View.OnClickListener {
    private ImageButton mBtnClose;
    private Button mBtnUploadCamera;
    private Button mBtnUploadGallery;

    /**
     * Static, so every instance shares it; the camera writes its photo to this URI through
     * EXTRA_OUTPUT.
     */
    private static Uri mImageCaptureUri; //카메라 촬영 이미지가 저장될 경로

    private String mImagePV;
    /**
     * Records which permission is pending so the 135 result can resume the matching action.
     */
    private String mRequestPermission;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search);

        if (getIntent() != null) {
            mImagePV = getIntent().getStringExtra("imagePV");
        }

        mBtnClose = (ImageButton) findViewById(R.id.imagesearch_close_btn);
        mBtnUploadCamera = (Button) findViewById(R.id.camera_btn);
        mBtnUploadGallery = (Button) findViewById(R.id.upload_image_btn);

        mBtnClose.setOnClickListener(this);
        mBtnUploadCamera.setOnClickListener(this);
        mBtnUploadGallery.setOnClickListener(this);
    }

    public void onClick(View v) {
        // Runs for the close button too, so closing also removes a stale capture file.
        mImageCaptureUri = ImageUtils.getImageFileUri(this, "originTemp.jpg");
        ImageUtils.deleteTempImageFile(mImageCaptureUri);

        if (v == mBtnClose) {
            finish();
        } else if (v == mBtnUploadCamera) {
            doTakePhotoAction();
        } else if (v == mBtnUploadGallery) {
            doTakeAlbumAction();
        }
    }

    private void doTakePhotoAction() {
        if (PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            doCameraAction();
        } else {
            mRequestPermission = Manifest.permission.CAMERA;
            PermissionUtils.requestPermission(ImageSearchActivity.this, 100, Manifest.permission.CAMERA);
        }
    }

    private void doCameraAction() {
        try {
            Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, mImageCaptureUri);
            // Lets the camera app access the output URI.
            intent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            startActivityForResult(intent, 10);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void doTakeAlbumAction() {
        // Gallery picking is gated on the storage write permission.
        if (PermissionUtils.permissionCheck(this, Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
            doGalleryAction();
        } else {
            mRequestPermission = Manifest.permission.WRITE_EXTERNAL_STORAGE;
            PermissionUtils.requestPermission(ImageSearchActivity.this, 102, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        }
    }

    private void doGalleryAction() {
        try {
            Intent intent = new Intent(Intent.ACTION_PICK);
            intent.setType("image/*");
            startActivityForResult(intent, 11);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }


    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        // Cleared whatever the outcome; a denied request simply does nothing.
        mRequestPermission = null;
        switch (requestCode) {
            case 100:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    doCameraAction();
                }
                break;
            case 102:
                if (PermissionUtils.verifyPermssions(grantResults)) {
                    doGalleryAction();
                }
                break;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch(requestCode) {
            // Request code 135 is never started here; when it returns and the pending permission
            // is now granted, the matching action resumes.
            case 135:
                if (!TextUtils.isEmpty(mRequestPermission) && PermissionUtils.permissionCheck(this, mRequestPermission)) {
                    if (mRequestPermission.equals(Manifest.permission.WRITE_EXTERNAL_STORAGE)) {
                        doGalleryAction();
                    } else {
                        doCameraAction();
                    }
                    mRequestPermission = null;
                }
                break;
            case 10:
            case 11:
                if (resultCode == RESULT_OK) {
                    // Returns the launching intent itself, with its data replaced by the picked
                    // image when one came back; a camera result without data leaves the intent's
                    // data unchanged.
                    Intent intent = getIntent();
                    if (data != null && data.getData() != null) {
                        intent.setData(data.getData());
                    }
                    setResult(RESULT_OK, intent);
                    finish();
                }
                break;
        }
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {

    }

}
