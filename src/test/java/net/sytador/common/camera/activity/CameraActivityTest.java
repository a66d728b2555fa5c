/*
 * Tests the review-photo camera module end to end. A shadow camera hands over a JPEG the test
 * made; the photo is taken, optionally cropped, then registered. The test checks the result given
 * back to the caller and the image the server holds at the returned path. takePhoto sets the
 * permission, the back camera, the picture and the module settings, and must run before register.
 * register expects the camera screen at the bottom of the stack and the detail screen on top.
 */
package net.sytador.common.camera.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.gson.JsonArray;
import com.google.gson.JsonParser;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.data.Constants;
import net.sytador.common.crop.CropImageView;
import net.sytador.common.crop.ImageSearchActivityTest;
import net.sytador.common.crop.UpLoadImageCropActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CameraActivityTest.PhotoCamera.class)
public class CameraActivityTest {

    /** The device's camera: its shutter hands over the JPEG that the test put in front of it. */
    @Implements(Camera.class)
    public static class PhotoCamera extends ShadowCamera {
        /**
         * Set by takePhoto before the shutter is pressed; static, so the shadow can read it from
         * any camera.
         */
        static byte[] sPicture;

        @Implementation
        @Override
        protected void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback raw, Camera.PictureCallback jpeg) {
            // The shutter callback fires before the JPEG one; the raw callback is never called,
            // and a null callback is skipped.
            if (shutter != null) {
                shutter.onShutter();
            }
            if (jpeg != null) {
                // The Camera argument is passed as null.
                jpeg.onPictureTaken(sPicture, null);
            }
        }
    }

    /**
     * Starts the camera module for review photos on a device with a back camera, as nothing in the
     * app does: with the settings its code reads, and takes a photo.
     */
    private static AppDriver takePhoto() throws Exception {
        // The permission is granted before launch so that the screen can open the camera.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // The 90-degree mounting is what the crop test later sees as the photo turned upright to
        // 480 x 640.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        // The picture must be in place before the shutter is pressed.
        PhotoCamera.sPicture = jpeg();
        // FileProvider's cached roots are cleared so that this test's own folders are used.
        ImageSearchActivityTest.forgetFileProviderRoots();
        // The callback name and folder set here are checked in register: the callback must come
        // back as onReviewPhotos, and the path must start with /review/.
        String module = "{\"selected_tab_type\":\"CP\",\"tab_list\":[\"CP\",\"GP\"],\"page_title\":\"Review photos\","
                + "\"image_callback\":{\"folder\":\"review\",\"basePath\":\"review\",\"callback\":\"onReviewPhotos\",\"fileSize\":\"5242880\"}}";
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CameraActivity.class).putExtra(CameraActivity.EXTRA_MODULE_DATA, module));
        driver.run(300);
        // the window system creates the preview's surface
        SurfaceView preview = (SurfaceView) driver.top().findViewById(R.id.preview_view);
        // The callbacks are iterated over a copy, since a callback could change the holder's list
        // and break the loop with a ConcurrentModificationException.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
        // Lets the screen start the camera preview on the new surface before the shutter button is
        // used.
        driver.run(300);
        driver.click("takePhotoBtn");
        driver.await(() -> driver.top() instanceof CameraDetailActivity, 2000);
        return driver;
    }

    /** Registers the shown photo and returns the photo that the server got. */
    private static Bitmap register(AppDriver driver) throws Exception {
        // The camera screen lies beneath the detail screen, and its result is what the module's
        // caller receives.
        Activity camera = driver.activities().get(0);
        driver.clickReturningResult("Register");
        // The camera screen finishing means its result has been set, so it is read only after this
        // wait.
        driver.await(camera::isFinishing, 20000);
        assertEquals(Constants.RESULT_CODE_IMAGE_FILE_UPLOAD, shadowOf(camera).getResultCode());
        assertEquals("onReviewPhotos", shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.EXTRA_CALLBACK));
        // The upload result is a JSON array with one object per uploaded file, each holding its
        // server path.
        JsonArray results = JsonParser.parseString(shadowOf(camera).getResultIntent().getStringExtra(CameraActivity.EXTRA_UPLOAD_RESULT)).getAsJsonArray();
        assertEquals(1, results.size());
        String path = results.get(0).getAsJsonObject().get("path").getAsString();
        assertTrue(path.startsWith("/review/"));
        // the server holds the photo at that path
        byte[] uploaded = read(new URL(CommApplication.sApplicationInfo.getImageDomainUrl() + path));
        return BitmapFactory.decodeByteArray(uploaded, 0, uploaded.length);
    }

    @Test
    public void aTakenPhotoIsUploadedAndItsServerPathHandedBack() throws Exception {
        AppDriver driver = takePhoto();
        assertTrue(driver.visibleTexts().containsAll(Arrays.asList("Review photos", "Register")));

        Bitmap photo = register(driver);
        // The registered photo keeps its taken width of 640, unrotated.
        assertEquals(640, photo.getWidth());
        // The centre pixel (320, 240) stays red after JPEG compression, so red stays above 200.
        assertTrue(Color.red(photo.getPixel(320, 240)) > 200);
    }

    @Test
    public void aCroppedPhotoIsUploadedInPlaceOfTheTakenOne() throws Exception {
        AppDriver driver = takePhoto();
        // The crop control is found by its tag, not by text.
        driver.top().getWindow().getDecorView().findViewWithTag("CROP").performClick();
        // The crop screen is ready once it shows exactly one highlight.
        driver.await(() -> driver.top() instanceof UpLoadImageCropActivity
                && ((CropImageView) driver.top().findViewById(R.id.crop_image)).highlightViews.size() == 1, 3000);
        driver.click("Done");
        driver.await(() -> driver.top() instanceof CameraDetailActivity, 10000);

        // the crop screen turned the photo upright by the camera's mounting (the taken file only
        // names it in its EXIF): the server gets the crop
        Bitmap photo = register(driver);
        // The 640 x 480 photo turned by 90 degrees gives 480 x 640.
        assertEquals(480, photo.getWidth());
        assertEquals(640, photo.getHeight());
    }

    private static byte[] read(URL url) throws Exception {
        try (InputStream in = url.openStream()) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // Copies in 8 KB chunks until read returns -1 at the end of the stream.
            while ((n = in.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }

    /** A photo of the test's own: 640 x 480, red. */
    private static byte[] jpeg() {
        // A solid red 640 x 480 bitmap is compressed at JPEG quality 90, close enough to red for
        // the pixel checks above.
        Bitmap bitmap = Bitmap.createBitmap(640, 480, Bitmap.Config.ARGB_8888);
        new Canvas(bitmap).drawColor(Color.RED);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
        return out.toByteArray();
    }
}
