/*
 * Checks, requests and explains Android runtime permissions for an Activity or a support Fragment.
 * A request first looks up a rationale message by request code; when the system says a rationale
 * is due and a message exists, a dialog linking to the app's settings screen is shown in place of
 * the request. Callers pass the grant results from their permission callback to verifyPermssions.
 * Context arguments are cast to Activity, so they must be activities.
 */
package net.sytador.common.utils.permission;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.provider.Settings;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.app.Fragment;
import android.text.TextUtils;

import net.sytador.common.R;

public class PermissionUtils {

    /**
     * Below API 23 permissions are granted at install time, so this returns true without asking;
     * from 23 on it reads the current grant state.
     */
    public static boolean permissionCheck(Context context, String permission) {
        return android.os.Build.VERSION.SDK_INT < 23
            || (android.os.Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_GRANTED);
    }

    public static void requestPermission(Context context, int requestCode, String permission) {
        // When a rationale is due and has a message, no request is made; the dialog is shown
        // instead and only offers the settings screen.
        String rationalMsg = getRationalMessage(context, requestCode);
        if (ActivityCompat.shouldShowRequestPermissionRationale((Activity) context, permission)
            && !TextUtils.isEmpty(rationalMsg)) {
            showRationalDialog(context, rationalMsg);
        } else {
            // The result arrives in the activity's onRequestPermissionsResult with the same
            // requestCode.
            ActivityCompat.requestPermissions((Activity) context, new String[]{permission}, requestCode);
        }
    }

    /**
     * Same flow as the Context overload, but the request goes through the fragment so its own
     * onRequestPermissionsResult gets the result; the fragment's context supplies the message and
     * dialog.
     */
    public static void requestPermission(Fragment fragment, int requestCode, String permission) {
        String rationalMsg = getRationalMessage(fragment.getContext(), requestCode);
        if (fragment.shouldShowRequestPermissionRationale(permission) && !TextUtils.isEmpty(rationalMsg)) {
            showRationalDialog(fragment.getContext(), rationalMsg);
        } else {
            fragment.requestPermissions(new String[]{permission}, requestCode);
        }
    }

    public static boolean verifyPermssions(@NonNull int[] grantResults) {
        // At least one result must be checked.
        if (grantResults.length < 1) {
            // The system passes an empty array when the request was interrupted, so that counts as
            // not granted.
            return false;
        }

        // Verify that each required permission has been granted, otherwise return false.
        for (int result : grantResults) {
            // Example: {GRANTED, DENIED} returns false on the second entry; {GRANTED, GRANTED}
            // reaches the end and returns true.
            if (result != PackageManager.PERMISSION_GRANTED) {
                return false;
            }
        }
        return true;
    }

    /**
     * Fills the app name into the rationale string for the code. Only the camera, location and
     * storage codes have one; REQUEST_PHONE_CODE, REQUEST_MULTI_CODE and any other code return the
     * empty string, so the request methods ask directly.
     */
    public static String getRationalMessage(Context context, int requestCode) {
        String rationalMsg = "";
        switch (requestCode) {
            case PermissionConstants.REQUEST_CAMERA_CODE:
                rationalMsg = String.format(context.getString(R.string.permission_camera_rational), context.getString(R.string.app_name));
                break;

            case PermissionConstants.REQUEST_LOCATION_CODE:
                rationalMsg = String.format(context.getString(R.string.permission_loaction_rational), context.getString(R.string.app_name));
                break;

            case PermissionConstants.REQUEST_STORAGE_CODE:
                rationalMsg = String.format(context.getString(R.string.permission_storage_rational), context.getString(R.string.app_name));
                break;
        }

        return rationalMsg;
    }

    /**
     * An empty message shows nothing; the request methods then ask for the permission instead.
     */
    public static void showRationalDialog(final Context context, String msg) {
        if (!TextUtils.isEmpty(msg)) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setMessage(msg)
                .setCancelable(false)
                .setNegativeButton(R.string.cancel_text, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        dialog.dismiss();
                    }
                })
                .setPositiveButton("Setting", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int id) {
                        if (context != null) {

                            try {
                                // Opens this app's details page in system settings, where the user
                                // can grant the permission by hand; REQ_CODE_REQUEST_SETTING lets
                                // the activity recheck on return.
                                Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS).setData(Uri.parse("package:" + context.getPackageName()));
                                ((Activity) context).startActivityForResult(intent, PermissionConstants.REQ_CODE_REQUEST_SETTING);
                            } catch (ActivityNotFoundException e) {

                                e.printStackTrace();

                                // Used when no activity handles the details screen: opens the
                                // general application list instead.
                                Intent intent = new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS);
                                ((Activity) context).startActivityForResult(intent, PermissionConstants.REQ_CODE_REQUEST_SETTING);

                            }
                        }
                    }
                });
            builder.show();
        }
    }
}
