/*
 * Tests the QR scanner against a fake camera. FrameCamera replaces Camera's shadow and holds the
 * one-shot preview callback the scanner registers, so a test can feed it a synthetic NV21 frame
 * built by frame(). cameraUp and surfaceUp stand in for the device's permission grant, camera list
 * and surface creation. They must run once the scanner is on top, since surfaceUp reads its
 * preview view. FrameCamera's static fields outlive each test, so tests reset or snapshot them.
 */
package net.sytador.common.zxing;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Instrumentation;
import android.content.pm.PackageManager;
import android.hardware.Camera;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;

import net.sytador.common.AppDriver;
import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.CommIntroActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowCamera;

import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = CaptureActivityTest.FrameCamera.class)
public class CaptureActivityTest {

    /**
     * The device's camera: it keeps the callback that waits for the next preview frame, and counts
     * how often one was asked for.
     */
    @Implements(Camera.class)
    public static class FrameCamera extends ShadowCamera {
        /**
         * Static so the test can reach the callback of whatever Camera instance the scanner
         * opened; surfaceUp clears it so a wait on it sees only the new registration.
         */
        static Camera.PreviewCallback sWaiting;
        /**
         * Never reset, so tests compare against a value read before a frame, not against zero.
         */
        static int sAsked;
        /** When set, the camera opens only once until it is released, as on a device. */
        static boolean sExclusive;
        /**
         * Set on every open and cleared on release, so with sExclusive a second open before
         * release throws.
         */
        static boolean sHeld;

        @Implementation
        protected static Camera open(int cameraId) {
            if (sExclusive && sHeld) {
                throw new RuntimeException("Fail to connect to camera service");
            }
            sHeld = true;
            return ShadowCamera.open(cameraId);
        }

        @Implementation
        @Override
        protected void release() {
            sHeld = false;
            super.release();
        }

        @Implementation
        @Override
        protected void setOneShotPreviewCallback(Camera.PreviewCallback callback) {
            // Keeps the callback instead of delivering a frame; the test delivers one by calling
            // it, and the scanner must ask again for each further frame, which sAsked counts.
            sWaiting = callback;
            sAsked++;
        }
    }

    /** Grants the camera, registers a back camera and creates the preview's surface. */
    static void cameraUp(AppDriver driver) {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        surfaceUp(driver);
    }

    /** Registers a back camera and creates the preview's surface, as the device does. */
    static void surfaceUp(AppDriver driver) {
        Camera.CameraInfo back = new Camera.CameraInfo();
        back.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        // A back camera whose sensor is rotated 90 degrees, as on a portrait phone.
        back.orientation = 90;
        ShadowCamera.addCameraInfo(0, back);
        FrameCamera.sWaiting = null;
        SurfaceView preview = (SurfaceView) driver.top().findViewById(R.id.preview_view);
        // Robolectric creates no surface itself, so each holder callback gets surfaceCreated by
        // hand; the list is copied in case a callback changes the holder's callbacks while it
        // runs.
        for (SurfaceHolder.Callback callback : new ArrayList<>(shadowOf(preview).getFakeSurfaceHolder().getCallbacks())) {
            callback.surfaceCreated(preview.getHolder());
        }
    }

    /**
     * A preview frame (NV21, of the preview size the scanner set on the camera) that shows the
     * text as a QR code on white; all white for null.
     */
    static byte[] frame(String text) throws Exception {
        // Opens a camera only to read the preview size; with sExclusive on this would throw while
        // the scanner holds the camera, so only the non-exclusive tests call frame.
        Camera camera = Camera.open(0);
        Camera.Size size = camera.getParameters().getPreviewSize();
        camera.release();
        int w = size.width;
        int h = size.height;
        // NV21 has a full-size luma plane followed by a half-size interleaved chroma plane, hence
        // w*h*3/2 bytes; 640x480 gives 460800.
        byte[] frame = new byte[w * h * 3 / 2];
        Arrays.fill(frame, (byte) 0xff);
        if (text != null) {
            // The code is a square 20 pixels narrower than the shorter side, leaving a white
            // margin around it; 640x480 gives side 460.
            int side = Math.min(w, h) - 20;
            BitMatrix code = new QRCodeWriter().encode(text, BarcodeFormat.QR_CODE, side, side);
            for (int y = 0; y < side; y++) {
                for (int x = 0; x < side; x++) {
                    if (code.get(x, y)) {
                        // Writes only the luma plane: rows start 10 down and columns are centred,
                        // so with 640 wide and side 460 each x is shifted by 90.
                        frame[(y + 10) * w + (x + (w - side) / 2)] = 0;
                    }
                }
            }
        }
        return frame;
    }

    @Test
    public void theSearchScreensQrButtonScansAnAddressAndOpensItsPage() throws Exception {
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CommIntroActivity.class));
        driver.await(() -> driver.top() instanceof ShoppingMainActivity, 30000);
        driver.touch("search_input_edit");
        // the search screen sets its buttons up once it has faded in (its field then has focus)
        driver.await(() -> driver.top() instanceof SearchActivity && driver.find("search_input_edit").isFocused(), 2000);
        driver.click("search_qrcode_btn");
        driver.await(() -> driver.top() instanceof CaptureActivity, 1000);

        cameraUp(driver);
        // A set callback shows the scanner has opened the camera and asked for a frame.
        driver.await(() -> FrameCamera.sWaiting != null, 1000);
        String page = CommApplication.sApplicationInfo.getImageDomainUrl() + "/gmkt.inc/Goods/Goods.aspx?goodscode=1012";
        // Passes null for the camera, so the scanner's callback must not need it.
        FrameCamera.sWaiting.onPreviewFrame(frame(page), null);

        driver.await(() -> driver.top() instanceof ShoppingWebActivity, 5000);
        // The scanned address must reach the web activity unchanged as its url extra.
        assertEquals(page, driver.top().getIntent().getStringExtra("url"));
        // The page opens above the search screen, which stays second from the top.
        assertTrue(driver.activities().get(driver.activities().size() - 2) instanceof SearchActivity);
    }

    @Test
    public void aFrameWithoutACodeWaitsForTheNextAndAScannedWordIsSearched() throws Exception {
        // as the side menu's QR item starts it
        AppDriver driver = AppDriver.launch(AppDriver.intentFor(CaptureActivity.class));
        cameraUp(driver);
        driver.await(() -> FrameCamera.sWaiting != null, 1000);
        int asked = FrameCamera.sAsked;
        // A blank frame decodes to nothing; the scanner should ask for another frame rather than
        // finish, which the rise in sAsked shows.
        FrameCamera.sWaiting.onPreviewFrame(frame(null), null);
        driver.await(() -> FrameCamera.sAsked > asked, 5000);
        assertTrue(driver.top() instanceof CaptureActivity);

        // Text that is not an address goes to the search results as their keyword.
        FrameCamera.sWaiting.onPreviewFrame(frame("green tea"), null);
        driver.await(() -> driver.top() instanceof SearchTotalActivity, 5000);
        assertEquals("green tea", driver.top().getIntent().getStringExtra("keyword"));
        // The scanner, launched alone, has finished, leaving the results screen as the only
        // activity.
        assertEquals(1, driver.activities().size());
    }

    @Test
    public void cameraGrantedAtTheFirstStartIsOpenedOnceWhenTheScannerIsBack() throws Exception {
        // Makes a second open before release fail, and clears any hold left over from an earlier
        // test.
        FrameCamera.sExclusive = true;
        FrameCamera.sHeld = false;
        try {
            AppDriver driver = AppDriver.launch(AppDriver.intentFor(CaptureActivity.class));
            CaptureActivity scanner = (CaptureActivity) driver.top();
            surfaceUp(driver);
            // the system's dialog asks for the camera in front of the paused scanner
            Instrumentation instrumentation = InstrumentationRegistry.getInstrumentation();
            // Pausing before the grant and resuming after it mean that a scanner opening the
            // camera both on the result and on resume would hit the exclusive failure.
            instrumentation.callActivityOnPause(scanner);
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
            // Delivers the result directly, as the run shows no system dialog.
            scanner.onRequestPermissionsResult(100, new String[] {Manifest.permission.CAMERA}, new int[] {PackageManager.PERMISSION_GRANTED});
            instrumentation.callActivityOnResume(scanner);

            driver.await(() -> FrameCamera.sWaiting != null, 1000);
            // Passes only if the single open succeeded: no camera error text, and the scanner is
            // not finishing.
            assertFalse(driver.visibleTexts().contains(scanner.getString(R.string.msg_camera_framework_bug)));
            assertFalse(scanner.isFinishing());
        } finally {
            // Reset in finally because the static flag would otherwise make later tests' opens
            // exclusive even after a failure here.
            FrameCamera.sExclusive = false;
        }
    }
}
