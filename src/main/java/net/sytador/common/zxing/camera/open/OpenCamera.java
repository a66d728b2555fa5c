package net.sytador.common.zxing.camera.open;

import android.hardware.Camera;

/**
 * A camera that is open, with which way it looks and how it is mounted.
 */
public final class OpenCamera {

    /**
     * Position of the camera in the platform's camera list. It is only used by toString.
     */
    private final int index;
    private final Camera camera;
    private final CameraFacing facing;
    private final int orientation;

    public OpenCamera(int index, Camera camera, CameraFacing facing, int orientation) {
        this.index = index;
        this.camera = camera;
        this.facing = facing;
        this.orientation = orientation;
    }

    public Camera getCamera() {
        return camera;
    }

    public CameraFacing getFacing() {
        return facing;
    }

    /**
     * The angle (0, 90, 180 or 270) the camera image must be turned clockwise to stand upright on
     * the screen in its natural orientation.
     */
    public int getOrientation() {
        return orientation;
    }

    @Override
    public String toString() {
        // For example, index 1 with orientation 270 gives "Camera #1 : <facing>,270".
        return "Camera #" + index + " : " + facing + ',' + orientation;
    }
}
