package net.sytador.common.zxing.camera;

import android.content.Context;
import android.graphics.Point;
import android.graphics.Rect;
import android.hardware.Camera;
import android.util.Log;
import android.view.Display;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.IOException;
import java.util.List;

import net.sytador.common.zxing.camera.open.CameraFacing;
import net.sytador.common.zxing.camera.open.OpenCamera;

/**
 * Opens the device camera (the back one first), shows its preview on a surface in the screen's
 * orientation, and takes pictures or single preview frames from it. One camera is open at a time;
 * {@link #switchCamera()} changes which way the next one opened looks.
 */
public final class CameraManager {

    private static final String TAG = CameraManager.class.getSimpleName();

    private final Context context;
    private OpenCamera openCamera;
    /**
     * The back camera is used until switchCamera asks for the other one.
     */
    private CameraFacing requestedFacing = CameraFacing.BACK;
    private boolean previewing;
    /** The preview frame size in the camera's own orientation (landscape). */
    private Point previewSize;

    public CameraManager(Context context) {
        this.context = context;
    }

    /**
     * @param facing Camera.CameraInfo.CAMERA_FACING_BACK or CAMERA_FACING_FRONT
     */
    public boolean hasCamera(int facing) {
        return findCamera(facing) >= 0;
    }

    private static int findCamera(int facing) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        // Returns the first camera looking that way, or -1 if none does.
        for (int i = 0; i < Camera.getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == facing) {
                return i;
            }
        }
        return -1;
    }

    public synchronized boolean isOpen() {
        return openCamera != null;
    }

    public synchronized OpenCamera getOpenCamera() {
        return openCamera;
    }

    /**
     * Opens the camera that looks the requested way (or else the first one) and shows its
     * preview on the surface.
     *
     * @throws IOException when the device has no camera or the surface can't take the preview
     */
    public synchronized void openDriver(SurfaceHolder holder) throws IOException {
        // The camera is opened and configured only once; later calls just give it the new surface.
        if (openCamera == null) {
            int wanted = requestedFacing == CameraFacing.FRONT
                    ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
            int index = findCamera(wanted);
            if (index < 0) {
                // With no camera looking the wanted way, camera 0 is used; only a device without
                // cameras fails.
                if (Camera.getNumberOfCameras() == 0) {
                    throw new IOException("No camera");
                }
                index = 0;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(index, info);
            Camera camera = Camera.open(index);
            if (camera == null) {
                throw new IOException("Camera " + index + " can't be opened");
            }
            // The facing is taken from the camera actually opened, which may differ from the one
            // requested.
            CameraFacing facing = info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT ? CameraFacing.FRONT : CameraFacing.BACK;
            openCamera = new OpenCamera(index, camera, facing, info.orientation);
            configure(openCamera);
        }
        openCamera.getCamera().setPreviewDisplay(holder);
    }

    /** Picks the preview size and turns the preview upright for the screen. */
    private void configure(OpenCamera theCamera) {
        Camera camera = theCamera.getCamera();
        Point screen = getScreenSize();
        Camera.Parameters parameters = camera.getParameters();
        Camera.Size best = null;
        List<Camera.Size> sizes = parameters.getSupportedPreviewSizes();
        if (sizes != null) {
            // The largest size no larger than the screen (both taken landscape).
            int screenLong = Math.max(screen.x, screen.y);
            int screenShort = Math.min(screen.x, screen.y);
            for (Camera.Size size : sizes) {
                // Example: a 1080 x 1920 screen gives 1920 by 1080. From 2560x1440, 1920x1080 and
                // 1280x720 the choice is 1920x1080. If none fits, the camera's default size stays.
                if (size.width <= screenLong && size.height <= screenShort
                        && (best == null || size.width * size.height > best.width * best.height)) {
                    best = size;
                }
            }
        }
        if (best != null) {
            parameters.setPreviewSize(best.width, best.height);
            camera.setParameters(parameters);
        }
        // The size is read back from the camera rather than taken from the one chosen.
        Camera.Size current = camera.getParameters().getPreviewSize();
        previewSize = current != null ? new Point(current.width, current.height) : null;
        camera.setDisplayOrientation(getDisplayOrientation(theCamera));
    }

    private int getDisplayOrientation(OpenCamera theCamera) {
        int degrees = 0;
        switch (getDisplay().getRotation()) {
            case Surface.ROTATION_90:
                degrees = 90;
                break;
            case Surface.ROTATION_180:
                degrees = 180;
                break;
            case Surface.ROTATION_270:
                degrees = 270;
                break;
        }
        if (theCamera.getFacing() == CameraFacing.FRONT) {
            // the front camera's preview is mirrored
            return (360 - (theCamera.getOrientation() + degrees) % 360) % 360;
        }
        // Adding 360 keeps the result non-negative: 90 with the screen at 270 gives (90 - 270 +
        // 360) % 360 = 180.
        return (theCamera.getOrientation() - degrees + 360) % 360;
    }

    public synchronized void closeDriver() {
        if (openCamera != null) {
            // Stopping first also resets previewing, so the next camera's startPreview is not
            // skipped.
            stopPreview();
            openCamera.getCamera().release();
            // previewSize keeps the closed camera's size until another camera is configured.
            openCamera = null;
        }
    }

    /**
     * Closes the camera; the next one opened looks the other way.
     */
    public synchronized void switchCamera() {
        closeDriver();
        // Only the facing changes here; the caller must call openDriver again to see the other
        // camera.
        requestedFacing = requestedFacing == CameraFacing.BACK ? CameraFacing.FRONT : CameraFacing.BACK;
    }

    public synchronized void startPreview() {
        if (openCamera != null && !previewing) {
            openCamera.getCamera().startPreview();
            previewing = true;
        }
    }

    public synchronized void stopPreview() {
        if (openCamera != null && previewing) {
            openCamera.getCamera().stopPreview();
            previewing = false;
        }
    }

    /** Focuses once, where the camera can. */
    public synchronized void startAutoFocus() {
        if (openCamera != null && previewing) {
            try {
                // One focus pass, with no callback to hear when it ends.
                openCamera.getCamera().autoFocus(null);
            } catch (RuntimeException e) {
                // no auto focus on this camera
                Log.w(TAG, "Unexpected exception while focusing", e);
            }
        }
    }

    /**
     * @param flashMode one of Camera.Parameters.FLASH_MODE_*; ignored when the camera lacks it
     */
    public synchronized void changeFlashMode(String flashMode) {
        if (openCamera != null) {
            Camera camera = openCamera.getCamera();
            Camera.Parameters parameters = camera.getParameters();
            List<String> modes = parameters.getSupportedFlashModes();
            // A mode the camera does not list is ignored without any notice.
            if (modes != null && modes.contains(flashMode)) {
                parameters.setFlashMode(flashMode);
                camera.setParameters(parameters);
            }
        }
    }

    public synchronized void takePicture(Camera.ShutterCallback shutter, Camera.PictureCallback jpeg) {
        if (openCamera != null && previewing) {
            openCamera.getCamera().takePicture(shutter, null, jpeg);
            // the preview stops when a picture is taken
            previewing = false;
        }
    }

    /**
     * Hands the next preview frame (NV21, {@link #getPreviewSize()}) to the callback.
     */
    public synchronized void requestPreviewFrame(Camera.PreviewCallback callback) {
        if (openCamera != null && previewing) {
            // Only one frame is delivered per call; each further frame needs another call.
            openCamera.getCamera().setOneShotPreviewCallback(callback);
        }
    }

    /**
     * The preview frame size in the camera's orientation, or null before a camera is open.
     */
    public synchronized Point getPreviewSize() {
        return previewSize;
    }

    /**
     * The size, at the screen's width, that shows the preview undistorted (as a rect at 0, 0), or
     * null while no preview size is known.
     */
    public synchronized Rect getFramingRectInPreviewScreen() {
        if (previewSize == null || previewSize.x <= 0 || previewSize.y <= 0) {
            return null;
        }
        Point screen = getScreenSize();
        // A square screen counts as landscape.
        boolean portrait = screen.y > screen.x;
        // the camera's frame is landscape: in portrait its long side runs down the screen
        float ratio = portrait ? (float) previewSize.x / previewSize.y : (float) previewSize.y / previewSize.x;
        // Example: a 1080 x 1920 portrait screen with a 1920x1080 preview gives ratio 1.78 and a
        // 1080 x 1920 rect.
        return new Rect(0, 0, screen.x, Math.round(screen.x * ratio));
    }

    private Display getDisplay() {
        WindowManager manager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        return manager.getDefaultDisplay();
    }

    private Point getScreenSize() {
        Point size = new Point();
        getDisplay().getSize(size);
        return size;
    }
}
