/*
 * String codes for the module's tabs: five single-letter top-level tabs and four two-letter codes
 * for camera or gallery photo and video.
 */
package net.sytador.common.camera.data;

public class TabType
{
    /**
     * CameraIntentData.getTabType returns this code when no tab type is given.
     */
    public static final String TAB_CAMERA = "C";
    public static final String TAB_GALLERY = "G";
    public static final String TAB_LINK = "L";
    public static final String TAB_MY_POST = "P";
    public static final String TAB_MY_ITEM = "I";

    public static final String TAB_CAMERA_PHOTO = "CP";
    public static final String TAB_CAMERA_VIDEO = "CV";
    public static final String TAB_GALLERY_PHOTO = "GP";
    public static final String TAB_GALLERY_VIDEO = "GV";
}
