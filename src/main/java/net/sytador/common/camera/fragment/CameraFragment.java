/*
 * Shows a live camera preview in a SurfaceView, takes a JPEG photo, saves it to a temporary file
 * with an EXIF orientation tag, and then opens CameraDetailActivity with that file's URI. The
 * camera is opened from two paths: the fragment lifecycle (onResume and onHiddenChanged) and the
 * surface callback (surfaceCreated). The flags isHidden, hasSurface and needInitCamera decide
 * which of these paths calls initCamera, and stopCamera releases the driver on pause or hide. An
 * orientation listener runs from initCamera until stopCamera and keeps degree updated as an EXIF
 * tag, which PhotoCallback reads when the picture arrives. The flash menu buttons are reordered so
 * the chosen mode comes first, and that mode is passed to the camera manager.
 */
package net.sytador.common.camera.fragment;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.SensorManager;
import android.media.ExifInterface;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageButton;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.camera.activity.CameraDetailActivity;
import net.sytador.common.camera.util.UpLoadImageDataHelper;
import net.sytador.common.camera.view.MenuLayout;
import net.sytador.common.utils.ImageUtils;
import net.sytador.common.utils.permission.PermissionUtils;
import net.sytador.common.zxing.FinishListener;
import net.sytador.common.zxing.camera.CameraManager;
import net.sytador.common.zxing.camera.open.OpenCamera;

/**
 *  <p>
 * 카메라 fragment
 * </p>
 */

public class CameraFragment extends Fragment implements SurfaceHolder.Callback, View.OnClickListener {

    private static final String TAG = CameraFragment.class.getSimpleName();

    /**
     * Sent as the "FragmentType" extra to CameraDetailActivity; its value is 0.
     */
    private int RESULT_CAMERA = 0;

    /**
     * The flash buttons are built in code rather than taken from the layout, and flashBtnListener
     * tells them apart by object identity.
     */
    private ImageButton mFlashAutoBtn;
    private ImageButton mFlashOffBtn;
    private ImageButton mFlashOnBtn;
    private ImageButton switchBtn;
    private ImageButton takePhotoBtn;

    private MenuLayout flashMenu;
    private SurfaceView surfaceView;

    private Camera.ShutterCallback shutterCallback;
    private Camera.PictureCallback photoCallback;

    /**
     * Stays null until the first successful initCamera sets it to auto, then holds "on", "auto" or
     * "off". Because initCamera fills it only when empty, a chosen mode survives pause and resume
     * of the same fragment instance.
     */
    private String currentFlashMode;

    /**
     * While this is true, onResume does nothing and surfaceCreated defers camera start through
     * needInitCamera.
     */
    private boolean isHidden = false;

    private CameraManager cameraManager;
    /**
     * True from surfaceCreated, or from onResume's direct path, until surfaceDestroyed.
     */
    private boolean hasSurface;
    /**
     * Set when the surface was created while the fragment was hidden. surfaceCreated will not fire
     * again, so the next visible onResume opens the camera directly.
     */
    boolean needInitCamera = false;
    private OrientationEventListener orientationEventListener;
    /**
     * Holds an ExifInterface ORIENTATION_* constant, not an angle. It stays 0
     * (ORIENTATION_UNDEFINED) until the listener first reports.
     */
    private int degree;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {
        // Inflated without attaching, because the fragment manager adds the returned view to the
        // container.
        View view = inflater.inflate(R.layout.fragment_camera, container, false);

        surfaceView = (SurfaceView) view.findViewById(R.id.preview_view);
        flashMenu = (MenuLayout) view.findViewById(R.id.flashMenu);
        switchBtn = (ImageButton) view.findViewById(R.id.switchBtn);
        switchBtn.setOnClickListener(this);
        takePhotoBtn = (ImageButton) view.findViewById(R.id.takePhotoBtn);
        takePhotoBtn.setOnClickListener(this);
        // The flash buttons are created before any camera exists, in the order auto, off, on.
        initFlashMenu(flashMenu);
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        getActivity().getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Created once and reused for every takePicture call.
        shutterCallback = new ShutterCallback();
        photoCallback = new PhotoCallback();

        isHidden = false;

        // Creating the listener does not start it. Sensor events arrive only after enable() in
        // initCamera.
        orientationEventListener = new OrientationEventListener(getActivity(), SensorManager.SENSOR_DELAY_NORMAL) {
            @Override
            public void onOrientationChanged(int orientation) {

                // Maps the sensor angle to an EXIF orientation tag, not to a number of degrees.
                // Angles from 315 to 359 wrap around and give the same tag as 0 to 45;
                // ORIENTATION_UNKNOWN (-1) is also <= 45 and gives ROTATE_90.
                if (orientation <= 45 || orientation >= 315) {
                    degree = ExifInterface.ORIENTATION_ROTATE_90;
                } else if (orientation < 135) {
                    degree =  ExifInterface.ORIENTATION_ROTATE_180;
                } else if (orientation < 225) {
                    degree = ExifInterface.ORIENTATION_ROTATE_270;
                } else if (orientation < 315) {
                    // Example: a sensor angle of 270 fails the first three tests and lands here,
                    // giving ORIENTATION_NORMAL.
                    degree = ExifInterface.ORIENTATION_NORMAL;
                }
            }
        };
    }

    @Override
    public void onResume() {
        super.onResume();
        if (!isHidden) {
            // The manager is created once and kept across pauses. The switch button shows only
            // when both a front and a back camera exist.
            if (cameraManager == null) {
                cameraManager = new CameraManager(getActivity().getApplication());
                if (cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_FRONT) && cameraManager.hasCamera(Camera.CameraInfo.CAMERA_FACING_BACK)) {
                    switchBtn.setVisibility(View.VISIBLE);
                } else {
                    switchBtn.setVisibility(View.GONE);
                }
            }
            SurfaceHolder surfaceHolder = surfaceView.getHolder();
            // Needed by the old Camera API on early platforms; later platforms ignore this call.
            surfaceHolder.setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
            if (hasSurface || needInitCamera) {
                // The activity was paused but not stopped, so the surface still exists. Therefore
                // surfaceCreated() won't be called, so init the camera here.
                needInitCamera = false;
                hasSurface = true;
                initCamera(surfaceHolder);
            } else {
                // Install the callback and wait for surfaceCreated() to init the camera.
                surfaceHolder.addCallback(this);
            }
        }
    }

    @Override
    public void onPause() {
        // The driver is released before the superclass call, so the camera is free as soon as the
        // fragment pauses.
        stopCamera();
        super.onPause();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        // Showing or hiding a fragment through a transaction does not call onResume or onPause, so
        // they are mirrored here by hand.
        isHidden = hidden;
        if (!hidden) {
            onResume();
        } else {
            stopCamera();
        }
    }

    /**
     * Does nothing when the manager was never created or the camera is already closed, so a hide
     * followed by a pause releases only once.
     */
    private void stopCamera() {
        if (cameraManager != null && cameraManager.isOpen()) {
            cameraManager.stopPreview();
            cameraManager.closeDriver();
            orientationEventListener.disable();
            // The callback is removed only while onResume is still waiting for a surface. When a
            // surface exists, the callback stays so surfaceDestroyed can still reset hasSurface.
            if (!hasSurface) {
                SurfaceHolder surfaceHolder = surfaceView.getHolder();
                surfaceHolder.removeCallback(this);
            }
        }
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // When hidden, hasSurface stays false and needInitCamera carries the request to the next
        // onResume.
        if (!hasSurface && !isHidden) {
            hasSurface = true;
            initCamera(holder);
        }
        if (isHidden) {
            needInitCamera = true;
        }
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // With this false, the next onResume registers the callback and waits instead of opening
        // the camera at once.
        hasSurface = false;
    }


    @Override
    public void onClick(View v) {
        if (cameraManager != null) {
            if (v == switchBtn) {
                // onResume re-runs initCamera with the existing surface. initCamera returns early
                // if the manager still reports the camera as open after the switch.
                cameraManager.switchCamera();
                onResume();
            } else if (v == takePhotoBtn) {
                // The camera calls shutterCallback first, then photoCallback with the JPEG bytes.
                cameraManager.takePicture(shutterCallback, photoCallback);
            }
        }
    }

    private void initFlashMenu(MenuLayout menu) {
        mFlashAutoBtn = getFlashBtn(R.drawable.btn_flash_auto);
        mFlashOffBtn = getFlashBtn(R.drawable.btn_flash_off);
        mFlashOnBtn = getFlashBtn(R.drawable.btn_flash_on);
        // This order matches the one setFlashBtn uses for "auto", which is the default that
        // initCamera applies.
        menu.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn);
    }

    private ImageButton getFlashBtn(int drawable) {
        ImageButton flashBtn = new ImageButton(getActivity());
        flashBtn.setImageResource(drawable);
        flashBtn.setBackgroundColor(Color.TRANSPARENT);
        return flashBtn;
    }

    /**
     * The literals match the Camera.Parameters FLASH_MODE_* values. The chosen mode becomes the
     * holder icon and the first item, so "off" gives the order off, on, auto. Any other string
     * updates currentFlashMode but leaves the menu unchanged.
     */
    private void setFlashBtn(String flashMode) {

        currentFlashMode = flashMode;

        if ("on".equals(flashMode)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_on);
            flashMenu.addItem(flashBtnListener, mFlashOnBtn, mFlashAutoBtn, mFlashOffBtn);
        } else if ("auto".equals(flashMode)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_auto);
            flashMenu.addItem(flashBtnListener, mFlashAutoBtn, mFlashOffBtn, mFlashOnBtn);
        } else if ("off".equals(flashMode)) {
            flashMenu.setHolderButton(R.drawable.btn_flashon_off);
            flashMenu.addItem(flashBtnListener, mFlashOffBtn, mFlashOnBtn, mFlashAutoBtn);
        }
    }

    private View.OnClickListener flashBtnListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // Auto is used if the clicked view is none of the three buttons.
            String flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            if (v == mFlashAutoBtn) {
                flashMode = Camera.Parameters.FLASH_MODE_AUTO;
            } else if (v == mFlashOffBtn) {
                flashMode = Camera.Parameters.FLASH_MODE_OFF;
            } else if (v == mFlashOnBtn) {
                flashMode = Camera.Parameters.FLASH_MODE_ON;
            }
            setFlashBtn(flashMode);
            // The menu is updated first, then the mode is applied to the open driver.
            cameraManager.changeFlashMode(flashMode);
        }
    };

    /**
     * Initializes the camera and starts the handler to begin previewing.
     */
    private void initCamera(SurfaceHolder surfaceHolder) {
        // The order is: check the surface, skip if already open, check permission, then open the
        // driver, start the preview, and start autofocus.
        if (surfaceHolder == null) {
            throw new IllegalStateException("No SurfaceHolder provided");
        }
        if (cameraManager.isOpen()) {
            Log.w(TAG, "initCamera() while already open -- late SurfaceView callback?");
            return;
        }

        // Without camera permission the camera stays closed. hasSurface may already be true, so
        // the next onResume calls initCamera again directly.
        if (!PermissionUtils.permissionCheck(getActivity(), Manifest.permission.CAMERA)) {
            PermissionUtils.requestPermission(this, 100, Manifest.permission.CAMERA);
            return;
        }

        try {
            cameraManager.openDriver(surfaceHolder);
            cameraManager.startPreview();
            orientationEventListener.enable();
            cameraManager.startAutoFocus();

            // The default flash is applied only on the first open. After that, currentFlashMode
            // keeps the user's choice.
            if (TextUtils.isEmpty(currentFlashMode)) {
                cameraManager.changeFlashMode(Camera.Parameters.FLASH_MODE_AUTO);
                setFlashBtn(Camera.Parameters.FLASH_MODE_AUTO);
            }

            // 카메라에 보여지는 영역크기 변경
            Rect screenRect = cameraManager.getFramingRectInPreviewScreen();
            // Resizes the SurfaceView to the framing rectangle so the preview is not stretched. A
            // null rectangle leaves the layout as it is.
            if (screenRect != null) {
                surfaceView.getLayoutParams().width = screenRect.width();
                surfaceView.getLayoutParams().height = screenRect.height();
                surfaceView.requestLayout();
            }

        } catch (IOException ioe) {
            Log.w(TAG, ioe);
            displayFrameworkBugMessageAndExit();
        } catch (RuntimeException e) {
            Log.w(TAG, "Unexpected error initializing camera", e);
            displayFrameworkBugMessageAndExit();
        } catch (Exception finalException) {
            Log.w(TAG, "Unexpected exception initializing camera", finalException);
        }
    }

    private void displayFrameworkBugMessageAndExit() {
        // A detached fragment has no context for the dialog, so nothing is shown.
        if (getActivity() == null) {
            // Activity has been destroyed
            return;
        }
        AlertDialog.Builder builder = new AlertDialog.Builder(getActivity());
        builder.setTitle(getString(R.string.app_name));
        builder.setMessage(getString(R.string.msg_camera_framework_bug));
        // FinishListener is attached to both OK and cancel, so either way of leaving the dialog
        // runs it.
        builder.setPositiveButton(R.string.ok_text, new FinishListener(getActivity()));
        builder.setOnCancelListener(new FinishListener(getActivity()));
        builder.show();
    }

    private final class ShutterCallback implements Camera.ShutterCallback {
        @Override
        public void onShutter() {
            // In flash-on mode, autofocus is started again after each shutter.
            if (cameraManager != null) {
                if (Camera.Parameters.FLASH_MODE_ON.equals(currentFlashMode)) {
                    cameraManager.startAutoFocus();
                }
            }
        }
    }

    private final class PhotoCallback implements Camera.PictureCallback {
        @Override
        public void onPictureTaken(byte[] data, Camera camera) {
            if (cameraManager != null) {
                OpenCamera theOpenedCamera = cameraManager.getOpenCamera();
                if (theOpenedCamera != null) {
                    // A degree of 0 means the listener has not reported yet, so the camera's
                    // mounting orientation, converted to an EXIF tag, is used instead. The
                    // mounting tag is also passed on its own so saveTempFile can check whether the
                    // two match.
                    if (degree == 0) {
                        degree = ImageUtils.degreeToOrientation(theOpenedCamera.getOrientation());
                    }
                    int orientation = ImageUtils.degreeToOrientation(theOpenedCamera.getOrientation());
                    // The facing name comes from the enum name, for example "FRONT", and
                    // saveTempFile compares it to "front" ignoring case.
                    Uri tempUri = saveTempFile(data, degree, orientation, theOpenedCamera.getFacing().name());
                    if (tempUri != null) {
                        // The URI is stored under the key "CAMERA" in the helper and also sent as
                        // the intent data. Request code 77 goes through the activity, so the
                        // activity's onActivityResult receives the result.
                        UpLoadImageDataHelper.getInstance(getContext()).putCropImageMap("CAMERA", tempUri);

                        Intent i = new Intent(getActivity(), CameraDetailActivity.class);
                        i.putExtra("FragmentType", RESULT_CAMERA);
                        i.setData(tempUri);
                        getActivity().startActivityForResult(i, 77);
                    }
                }
            }
        }
    }

    /**
     * 사진 찍은 결과 파일 저장
     * @param imageByte 이미지 데이터
     * @param degree 현재 각도
     * @param orientation 이미지 현재 각도
     * @param cameraFacingName 카메라 종류(전면 or 후면)
     * @return uri 이미지 경로
     */
    private Uri saveTempFile(byte[] imageByte, int degree, int orientation, String cameraFacingName) {
        if (imageByte != null) {
            // The file name is fixed, so each new photo overwrites the previous temp file.
            Uri uri = Uri.fromFile(ImageUtils.getReviewTempImageFile(CommApplication.sAppContext, "cameraTemp.jpg"));
            File file = new File(uri.getPath());
            try {
                FileOutputStream fos = new FileOutputStream(file);
                fos.write(imageByte);
                fos.close();
                ExifInterface ex = new ExifInterface(uri.toString().replace("file://", ""));
                // 카메라 타입이 전면일때 orientation 처리
                if ("front".equalsIgnoreCase(cameraFacingName)) {
                    if (degree != orientation) {
                        if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
                            degree = ExifInterface.ORIENTATION_TRANSVERSE;
                        } else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
                            degree = ExifInterface.ORIENTATION_TRANSPOSE;
                        } else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
                            degree = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                        } else if (degree == ExifInterface.ORIENTATION_NORMAL) {
                            degree = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                        }
                    } else {
                        if (degree == ExifInterface.ORIENTATION_ROTATE_90) {
                            degree = ExifInterface.ORIENTATION_TRANSPOSE;
                        } else if (degree == ExifInterface.ORIENTATION_ROTATE_270) {
                            degree = ExifInterface.ORIENTATION_TRANSVERSE;
                        } else if (degree == ExifInterface.ORIENTATION_ROTATE_180) {
                            degree = ExifInterface.ORIENTATION_FLIP_HORIZONTAL;
                        } else if (degree == ExifInterface.ORIENTATION_NORMAL) {
                            degree = ExifInterface.ORIENTATION_FLIP_VERTICAL;
                        }
                    }
                }
                // The tag is written as a decimal string, and saveAttributes rewrites the JPEG
                // file with it.
                ex.setAttribute(ExifInterface.TAG_ORIENTATION, String.valueOf(degree));
                ex.saveAttributes();
                return uri;
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return null;
    }
}
