/*
 * Request and result codes for the camera module's activity exchanges, plus the key names for the
 * upload folder and base path parameters.
 */
package net.sytador.common.camera.data;

public class Constants
{

    public static final String UPLOAD_PARAM_FOLDER = "folder";
    public static final String UPLOAD_PARAM_BASEPATH = "basePath";

    /**
     * Each request code must differ from the others, since onActivityResult tells requests apart
     * by these values alone.
     */
    public static final int REQUEST_CODE_CAMERA_PHOTO = 77;
    public static final int REQUEST_CODE_IMAGE_CROP = 66;
    public static final int REQUEST_CODE_VIDEO_SELECT = 80;
    public static final int REQUEST_CODE_CAMERA_MODULE = 49;

    public static final int RESULT_CODE_FINISH_MODULE = 55;
    public static final int RESULT_CODE_FINISH_PHOTO_GALLERY = 73;
    public static final int RESULT_CODE_IMAGE_FILE_UPLOAD = 71;
}
