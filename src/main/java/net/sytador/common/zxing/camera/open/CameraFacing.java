package net.sytador.common.zxing.camera.open;

/**
 * Which way a camera looks.
 */
public enum CameraFacing {
    /**
     * CameraManager starts with BACK, and switchCamera flips between the two.
     */
    BACK,
    FRONT
}
