/*
 * Holds the request codes and permission names shared by the permission helpers. The codes travel
 * with each runtime permission request so the result callback can tell which request it answers,
 * and PermissionUtils picks its rationale message by them.
 */
package net.sytador.common.utils.permission;

import android.Manifest;

public class PermissionConstants {
    public static final int REQUEST_CAMERA_CODE = 100;
    public static final int REQUEST_LOCATION_CODE = 101;
    public static final int REQUEST_STORAGE_CODE = 102;
    public static final int REQUEST_PHONE_CODE = 103;
    public static final int REQUEST_MULTI_CODE = 104;

    /**
     * Request code for the settings screen opened from the rationale dialog; it comes back in
     * onActivityResult, apart from the 100 to 104 permission codes.
     */
    public static final int REQ_CODE_REQUEST_SETTING = 135;

    public static final String PERMISSION_CAMERA = Manifest.permission.CAMERA;
    public static final String[] PERMISSION_LOCATIONS = {Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION};
    public static final String PERMISSION_FINE_LOCATION = Manifest.permission.ACCESS_FINE_LOCATION;
    public static final String PERMISSION_COARSE_LOCATION = Manifest.permission.ACCESS_COARSE_LOCATION;
    public static final String[] PERMISSION_STORAGES = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    public static final String PERMISSION_READ_STORAGE = Manifest.permission.READ_EXTERNAL_STORAGE;
    public static final String PERMISSION_WRITE_STORAGE = Manifest.permission.WRITE_EXTERNAL_STORAGE;
    public static final String PERMISSION_READ_PHONE_STATE = Manifest.permission.READ_PHONE_STATE;
}
