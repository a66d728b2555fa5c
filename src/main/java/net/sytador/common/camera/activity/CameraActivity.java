package net.sytador.common.camera.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.loopj.android.http.AsyncHttpResponseHandler;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.data.CallbackData;
import net.sytador.common.camera.data.CameraIntentData;
import net.sytador.common.camera.data.CameraModuleData;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.camera.data.LinkThumbData;
import net.sytador.common.camera.fragment.VideoGalleryFragment;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.TabMenuView;
import net.sytador.common.camera.view.UploadProgressDialog;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.LanguageContextWrapper;
import net.sytador.common.utils.managers.FileUploadTaskManager;
import net.sytador.qlibrary.utils.FileUploadResultMap;

/**
 * The camera module: tabs for the photo camera, the photo and video galleries, a link and the
 * user's posts or items (a {@link TabMenuView}), each a fragment shown in this screen. The photos
 * chosen in it, a recorded or chosen video, or a link are uploaded to the image server and the
 * upload results handed back to the caller.
 * <p>
 * Started for a result with the module settings as JSON under {@link #EXTRA_MODULE_DATA} (a
 * {@link CameraModuleData}) or under {@link #EXTRA_INTENT_DATA} (the short {@link CameraIntentData}
 * form). It answers {@link Constants#RESULT_CODE_IMAGE_FILE_UPLOAD} with the callback function
 * name under {@link #EXTRA_CALLBACK} and a JSON array of the upload results (one object of the
 * upload server's "key:value" answer per file) under {@link #EXTRA_UPLOAD_RESULT}; for a link, the
 * link callback and the link as JSON (url, title, imageUrl, domain) under {@link #EXTRA_LINK_DATA}.
 */
public class CameraActivity extends FragmentActivity {

    public static final String EXTRA_MODULE_DATA = "CameraModuleData";
    public static final String EXTRA_INTENT_DATA = "CameraIntentData";
    public static final String EXTRA_CALLBACK = "callback";
    public static final String EXTRA_UPLOAD_RESULT = "uploadResult";
    public static final String EXTRA_LINK_DATA = "linkData";

    /** Most photos that can be chosen for one upload. */
    public static final int MAX_SELECT_COUNT = 10;
    /** Largest image file (bytes) the upload server takes. */
    public static final long IMAGE_FILE_SIZE_LIMIT = 10L * 1024 * 1024;
    /**
     * Where the video capture app writes a recorded video: the app's temp video file, handed to
     * that app through the app's file provider (another app can't be given a file: uri).
     */
    public static final Uri VIDEO_CONTENTS_URI = ImageUtils.getImageFileUri(CommApplication.sAppContext, ImageUtils.UPLOAD_FILE_NAME_VIDEO);

    /**
     * These result codes come from the photo preview and the gallery pager and are read in
     * onActivityResult.
     */
    private static final int RESULT_CODE_UPLOAD_LIST = 71;
    private static final int RESULT_CODE_GALLERY_POSITION = 73;

    private CameraModuleData mModuleData;
    private TabMenuView mTabMenuView;
    private FragmentManager mFragmentManager;
    private UploadProgressDialog mProgressDialog;

    @Override
    protected void attachBaseContext(Context newBase) {
        super.attachBaseContext(LanguageContextWrapper.wrap(newBase));
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_camera);

        // Never null: when no settings are given, the defaults of CameraIntentData are used.
        mModuleData = readModuleData(getIntent());
        mFragmentManager = getSupportFragmentManager();

        UpLoadImageDataHelper helper = UpLoadImageDataHelper.getInstance(getApplicationContext());
        // The helper is shared across openings, so the photos ticked the last time are cleared
        // first.
        helper.clearCheckImageMap();
        helper.setHeaderViewTitle(mModuleData.getPageTitle());
        CallbackData imageCallback = mModuleData.getImageCallbackData();
        // Missing image settings, or a file size of 0 or below, fall back to 10 * 1024 * 1024 =
        // 10,485,760 bytes.
        helper.setImageFileSizeLimit(imageCallback != null && imageCallback.getFileSize() > 0
                ? imageCallback.getFileSize() : IMAGE_FILE_SIZE_LIMIT);

        TextView titleText = (TextView) findViewById(R.id.title_text);
        titleText.setText(helper.getHeaderViewTitle());
        Button closeButton = (Button) findViewById(R.id.cancel_button);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        mTabMenuView = (TabMenuView) findViewById(R.id.tab_menu);
        mTabMenuView.setTabMenuClickListener(new TabMenuView.TabMenuClickListener() {
            @Override
            public void onClick(Fragment fragment) {
                showFragment(fragment);
            }
        });
        // The tabs must be built from the settings before one of them is selected.
        mTabMenuView.init(mModuleData);
        mTabMenuView.setCurrentTab(mModuleData.getTabType());
    }

    /**
     * The full module JSON wins. The short form is used when the module JSON is empty or parses to
     * null. Malformed JSON makes Gson throw JsonSyntaxException.
     */
    private static CameraModuleData readModuleData(Intent intent) {
        Gson gson = new Gson();
        String moduleJson = intent.getStringExtra(EXTRA_MODULE_DATA);
        if (!TextUtils.isEmpty(moduleJson)) {
            CameraModuleData data = gson.fromJson(moduleJson, CameraModuleData.class);
            if (data != null) {
                return data;
            }
        }
        String intentJson = intent.getStringExtra(EXTRA_INTENT_DATA);
        CameraIntentData intentData = TextUtils.isEmpty(intentJson) ? null : gson.fromJson(intentJson, CameraIntentData.class);
        return new CameraModuleData(intentData != null ? intentData : new CameraIntentData());
    }

    /** Shows the tab's fragment and hides the others. */
    private void showFragment(Fragment fragment) {
        FragmentTransaction ft = mFragmentManager.beginTransaction();
        // Every other fragment is hidden, so only the chosen tab's fragment is visible.
        for (Fragment item : mFragmentManager.getFragments()) {
            if (item != fragment) {
                ft.hide(item);
            }
        }
        if (fragment.isAdded()) {
            ft.show(fragment);
        } else {
            ft.add(R.id.fragment_container, fragment);
        }
        // Allowing state loss keeps a tab switch after onSaveInstanceState from throwing
        // IllegalStateException. That switch may not survive a restore.
        ft.commitAllowingStateLoss();
    }

    /**
     * Uploads the photos (file paths or content uris) with the image settings and hands the
     * results back to the caller.
     */
    public void uploadImages(final ArrayList<String> contentsUriList) {
        // An empty or null list returns at once, with no dialog and no result.
        if (contentsUriList == null || contentsUriList.isEmpty()) {
            return;
        }
        final ArrayList<String> files = new ArrayList<String>();
        for (String path : contentsUriList) {
            // The index is the count so far (0, 1, 2...), so two photos with the same file name
            // still get separate copies.
            files.add(copyForUpload(toFilePath(path), files.size()));
        }
        // Results are kept in the order the uploads report them. Null results are skipped, so the
        // array can hold fewer entries than there were files.
        final JsonArray results = new JsonArray();
        mProgressDialog = new UploadProgressDialog(this) {
            @Override
            public void cancelUpload() {
                FileUploadTaskManager.getInstance(getApplicationContext()).cancelAll();
            }
        };
        mProgressDialog.show();
        mProgressDialog.update(files.size(), 0);

        FileUploadTaskManager.getInstance(getApplicationContext()).requestUploadImagesFixedParams(mModuleData.getImageCallbackData(), files,
                new FileUploadTaskManager.FilesUploadListener() {
                    @Override
                    public void onResult(int totalCount, int finishedCount, HashMap result) {
                        if (result != null) {
                            results.add(toJson(result));
                        }
                        mProgressDialog.update(totalCount, finishedCount);
                    }

                    @Override
                    public void onComplete() {
                        mProgressDialog.dismiss();
                        // Whatever results arrived are handed back, even if some uploads gave
                        // none.
                        finishWithUpload(mModuleData.getImageCallbackData(), results);
                    }

                    @Override
                    public void onCancel() {
                        // On cancel the screen stays open and no result is set.
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Uploads a video file with the video settings and hands the result back to the caller.
     */
    private void uploadVideo(String path) {
        final CallbackData videoCallback = mModuleData.getVideoCallbackData();
        File file = new File(toFilePath(path));
        // With no video settings or no file, nothing is uploaded and no dialog is shown.
        if (videoCallback == null || !file.exists()) {
            return;
        }
        mProgressDialog = new UploadProgressDialog(this) {
            @Override
            public void cancelUpload() {
                FileUploadTaskManager.getInstance(getApplicationContext()).cancelAll();
            }
        };
        mProgressDialog.show();
        mProgressDialog.update(1, 0);
        FileUploadTaskManager.getInstance(getApplicationContext()).requestUploadVideoFileFixedParams(videoCallback, file,
                new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        mProgressDialog.dismiss();
                        JsonArray results = new JsonArray();
                        // The single server answer becomes the only entry of the results array,
                        // the same shape the photo upload returns.
                        results.add(toJson(new FileUploadResultMap(content)));
                        finishWithUpload(videoCallback, results);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        // On failure the dialog closes and the screen stays open, with no result
                        // set.
                        mProgressDialog.dismiss();
                    }
                });
    }

    /**
     * Hands the link (its page, title, thumbnail and domain) back to the caller.
     */
    public void upLoadLinkData(LinkThumbData linkData) {
        JsonObject link = new JsonObject();
        link.addProperty("url", linkData.getThumbUrl());
        link.addProperty("title", linkData.getThumbTitle());
        link.addProperty("imageUrl", linkData.getThumbImageUrl());
        link.addProperty("domain", linkData.getThumbDomain());

        Intent intent = new Intent();
        CallbackData linkCallback = mModuleData.getLinkCallbackData();
        // The link goes back with RESULT_OK, not the upload result code. A missing link callback
        // gives an empty callback name.
        intent.putExtra(EXTRA_CALLBACK, linkCallback != null ? linkCallback.getCallback() : "");
        intent.putExtra(EXTRA_LINK_DATA, link.toString());
        setResult(Activity.RESULT_OK, intent);
        finish();
    }

    private void finishWithUpload(CallbackData callbackData, JsonArray results) {
        Intent intent = new Intent();
        intent.putExtra(EXTRA_CALLBACK, callbackData != null ? callbackData.getCallback() : "");
        intent.putExtra(EXTRA_UPLOAD_RESULT, results.toString());
        setResult(Constants.RESULT_CODE_IMAGE_FILE_UPLOAD, intent);
        finish();
    }

    private static JsonObject toJson(Map<?, ?> map) {
        JsonObject object = new JsonObject();
        for (Map.Entry<?, ?> entry : map.entrySet()) {
            // Keys and values are both stored as strings; a null value becomes "null".
            object.addProperty(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
        }
        return object;
    }

    /**
     * The preview screen deletes its photo when it is destroyed, which comes while the upload
     * still reads the file: the upload takes a copy in the cache (the path itself when it can't be
     * copied).
     */
    private String copyForUpload(String path, int index) {
        // For example, index 1 of /sdcard/DCIM/IMG.jpg becomes upload_1_IMG.jpg in the cache. A
        // later upload with the same index and name overwrites it.
        File copy = new File(getCacheDir(), "upload_" + index + "_" + new File(path).getName());
        try (InputStream in = new FileInputStream(path); OutputStream out = new FileOutputStream(copy)) {
            byte[] buffer = new byte[8192];
            int n;
            // read returns -1 at the end of the file, which ends the loop.
            while ((n = in.read(buffer)) > 0) {
                out.write(buffer, 0, n);
            }
            return copy.getPath();
        } catch (IOException e) {
            return path;
        }
    }

    /** A "file:" uri becomes its path; a path stays as it is. */
    private static String toFilePath(String path) {
        if (path != null && path.startsWith("file:")) {
            return Uri.parse(path).getPath();
        }
        return path;
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == Constants.REQUEST_CODE_CAMERA_PHOTO) {
            // from the photo preview or the gallery pager
            if (resultCode == RESULT_CODE_UPLOAD_LIST && data != null) {
                uploadImages(data.getStringArrayListExtra("uploadList"));
            } else if (resultCode == RESULT_CODE_GALLERY_POSITION && data != null) {
                mTabMenuView.showGalleryFragment(data.getIntExtra("Position", 0));
            } else if (resultCode == Constants.RESULT_CODE_FINISH_MODULE) {
                finish();
            }
        } else if (requestCode == Constants.REQUEST_CODE_VIDEO_SELECT && resultCode == RESULT_OK) {
            // from the video player ("send") or from the video capture app
            String path = data != null ? data.getStringExtra(VideoGalleryFragment.VIDEO_URI_KEY) : null;
            if (TextUtils.isEmpty(path)) {
                // With no path in the result, as from the capture app, the recording is read from
                // the temp video file.
                path = ImageUtils.getReviewTempImageFile(this, ImageUtils.UPLOAD_FILE_NAME_VIDEO).getPath();
            }
            uploadVideo(path);
        }
    }

    @Override
    protected void onDestroy() {
        // Uploads stop on every destroy, rotation included. Only a finishing screen clears the
        // shared photo choices and crops, so a recreated screen keeps them.
        FileUploadTaskManager.getInstance(getApplicationContext()).cancelAll();
        if (isFinishing()) {
            UpLoadImageDataHelper.getInstance(getApplicationContext()).clearCheckImageMap();
            UpLoadImageDataHelper.getInstance(getApplicationContext()).clearCropImageMap(getApplicationContext());
        }
        // The temp video is deleted after the uploads are cancelled, so no upload is still reading
        // it.
        ImageUtils.getReviewTempImageFile(this, ImageUtils.UPLOAD_FILE_NAME_VIDEO).delete();
        super.onDestroy();
    }
}
