/*
 * Runs a QR scanner in which each preview frame the camera hands over is decoded on a background
 * handler thread, and the result is posted back to the main thread, which then asks for the next
 * frame or hands the text on and closes. The camera opens only once both the screen is resumed and
 * the preview surface exists, whichever comes last. onPause closes the camera and quits the decode
 * thread, and onResume builds both anew. The decoded flag ends the frame loop once a code is
 * handled.
 */
package net.sytador.common.zxing;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Point;
import android.hardware.Camera;
import android.os.Bundle;
import android.os.Handler;
import android.os.HandlerThread;
import android.os.Looper;
import android.text.TextUtils;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageButton;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.BinaryBitmap;
import com.google.zxing.DecodeHintType;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;

import java.io.IOException;
import java.util.EnumMap;
import java.util.EnumSet;
import java.util.Map;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.camera.CameraManager;

/**
 * The QR code scanner: shows the camera preview and decodes its frames one after the other until
 * one holds a QR code. The code is then handed on: a web address opens in the shopping web
 * screen, any other text is searched for. The camera is opened while the screen is in front.
 */
public class CaptureActivity extends EventBusActivity implements SurfaceHolder.Callback {

    private static final String TAG = CaptureActivity.class.getSimpleName();
    private static final int REQUEST_PERMISSION_CAMERA = 100;

    private CameraManager cameraManager;
    private SurfaceView surfaceView;
    private boolean hasSurface;

    /**
     * Results come back from the decode thread through this handler, so frame requests and
     * starting the next screen happen on the main thread.
     */
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Recreated in every onResume and quit in onPause; a null decodeHandler therefore means
     * paused, which onPreviewFrame and onRequestPermissionsResult both check.
     */
    private HandlerThread decodeThread;
    private Handler decodeHandler;
    private final MultiFormatReader reader = new MultiFormatReader();
    /** Set once a code was decoded: later frames are not looked at. */
    private boolean decoded;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_capture);

        surfaceView = (SurfaceView) findViewById(R.id.preview_view);
        ImageButton closeButton = (ImageButton) findViewById(R.id.close_btn);
        closeButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        // The hints limit the reader to QR codes and read their bytes as UTF-8; they are set once
        // because the reader lives as long as the activity.
        Map<DecodeHintType, Object> hints = new EnumMap<DecodeHintType, Object>(DecodeHintType.class);
        hints.put(DecodeHintType.POSSIBLE_FORMATS, EnumSet.of(BarcodeFormat.QR_CODE));
        hints.put(DecodeHintType.CHARACTER_SET, "UTF-8");
        reader.setHints(hints);
    }

    @Override
    protected void onResume() {
        super.onResume();
        decodeThread = new HandlerThread("decode");
        decodeThread.start();
        decodeHandler = new Handler(decodeThread.getLooper());

        // A new manager is made on each resume, since onPause closed the previous one.
        cameraManager = new CameraManager(getApplication());
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        if (hasSurface) {
            // paused but not stopped: the surface is still there and surfaceCreated won't come
            initCamera(surfaceHolder);
        } else {
            surfaceHolder.addCallback(this);
        }
    }

    @Override
    protected void onPause() {
        cameraManager.closeDriver();
        // With no surface yet, the callback is removed so a late surfaceCreated cannot open the
        // camera while paused.
        if (!hasSurface) {
            surfaceView.getHolder().removeCallback(this);
        }
        // Quitting drops decode tasks that have not started yet; frames arriving afterwards see a
        // null handler and are ignored.
        decodeThread.quit();
        decodeThread = null;
        decodeHandler = null;
        super.onPause();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // The flag makes initCamera run once per surface lifetime; surfaceDestroyed clears it
        // again.
        if (!hasSurface) {
            hasSurface = true;
            initCamera(holder);
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        hasSurface = false;
    }

    private void initCamera(SurfaceHolder surfaceHolder) {
        // An open camera returns early, so calls from onResume, surfaceCreated and the permission
        // result never reopen it.
        if (cameraManager.isOpen()) {
            return;
        }
        // Without the permission the request is made and nothing opens; onRequestPermissionsResult
        // calls back here once it is granted.
        if (!PermissionUtils.permissionCheck(this, Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, REQUEST_PERMISSION_CAMERA, Manifest.permission.CAMERA);
            return;
        }
        // The order matters: CameraManager ignores focus and frame requests while the preview is
        // stopped, so the preview must start first.
        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            cameraManager.startAutoFocus();
            requestFrame();
        } catch (IOException e) {
            Log.w(TAG, e);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        }
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_PERMISSION_CAMERA) {
            if (PermissionUtils.verifyPermssions(grantResults)) {
                // while paused, onResume opens the camera once the screen is in front again
                if (hasSurface && decodeHandler != null) {
                    initCamera(surfaceView.getHolder());
                }
            } else {
                // Without the camera the scanner cannot work, so it closes.
                finish();
            }
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        builder.setPositiveButton(R.string.ok_text, new FinishListener(this));
        builder.setOnCancelListener(new FinishListener(this));
        builder.show();
    }

    /** Asks the camera for its next preview frame. */
    private void requestFrame() {
        // Once a code is handled no more frames are asked for, which ends the loop.
        if (!decoded && cameraManager != null) {
            cameraManager.requestPreviewFrame(previewCallback);
        }
    }

    private final Camera.PreviewCallback previewCallback = new Camera.PreviewCallback() {
        @Override
        public void onPreviewFrame(final byte[] data, Camera camera) {
            final Point size = cameraManager.getPreviewSize();
            // The handler is copied to a local, so onPause nulling the field cannot slip in
            // between the check and the post. A dropped frame requests no follow-up, so the loop
            // waits until initCamera starts it again.
            final Handler handler = decodeHandler;
            if (data == null || size == null || size.x <= 0 || size.y <= 0 || handler == null) {
                return;
            }
            handler.post(new Runnable() {
                @Override
                public void run() {
                    // Only one frame is in flight at a time: the next is requested on the main
                    // thread after this one's result arrives, and only if it held no code.
                    final String text = decode(data, size.x, size.y);
                    mainHandler.post(new Runnable() {
                        @Override
                        public void run() {
                            if (text != null) {
                                handleDecode(text);
                            } else {
                                requestFrame();
                            }
                        }
                    });
                }
            });
        }
    };

    /**
     * Looks for a QR code in a preview frame (NV21: its first width x height bytes are the
     * luminance).
     *
     * @return the code's text, or null when the frame holds none
     */
    String decode(byte[] data, int width, int height) {
        // An NV21 frame starts with width x height luminance bytes; for example, 640x480 needs at
        // least 307200 bytes, and shorter buffers are rejected before the source reads them.
        if (data.length < width * height) {
            return null;
        }
        // The crop is the whole frame from 0, 0, and false means the image is not mirrored.
        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(data, width, height, 0, 0, width, height, false);
        BinaryBitmap bitmap = new BinaryBitmap(new HybridBinarizer(source));
        try {
            Result result = reader.decodeWithState(bitmap);
            return result.getText();
        } catch (ReaderException e) {
            return null;
        } finally {
            // Resetting in finally clears the reader's state between frames, whether decoding
            // returned or threw.
            reader.reset();
        }
    }

    /**
     * Hands the decoded code on: a web address opens in the shopping web screen, other text is
     * searched for; the scanner then closes.
     */
    private void handleDecode(String text) {
        // Guards against a second result posted before finish takes effect.
        if (decoded || isFinishing()) {
            return;
        }
        decoded = true;
        String code = text.trim();
        if (code.startsWith("http://") || code.startsWith("https://")) {
            Intent webIntent = new Intent(this, ShoppingWebActivity.class);
            webIntent.putExtra("url", code);
            startActivity(webIntent);
        } else if (!TextUtils.isEmpty(code)) {
            startSearchTotalActivity(code, true);
        }
        finish();
    }
}
