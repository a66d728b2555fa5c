/*
 * Checks whether iris hardware can be used on this device. initialize stores the context, then
 * rejects a null context with IllegalArgumentException, a non-Samsung device with
 * SsdkUnsupportedException code 0, and a missing manager or undetected hardware with code 1.
 * isFeatureEnabled repeats the hardware check against the stored context.
 */
package com.samsung.android.camera.sdk.iris;

import android.content.Context;
import android.util.Log;

import com.samsung.android.sdk.SsdkInterface;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.SsdkVendorCheck;

public final class SIris implements SsdkInterface {
    public static final int DEVICE_SIRIS = 0;
    private static final String TAG = "SIris";
    private Context mContext;

    public SIris() {
        Log.d(TAG, "Create SIris object, SDK version = " + getVersionName());
    }

    public int getVersionCode() {
        return 16777226;
    }

    public String getVersionName() {
        // Formats the three integers as "1.0.10", so the name is fixed and independent of the
        // numeric code above.
        return String.format("%d.%d.%d", new Object[]{Integer.valueOf(1), Integer.valueOf(0), Integer.valueOf(10)});
    }

    public void initialize(Context context) throws SsdkUnsupportedException, IllegalArgumentException {
        // The context is stored before it is validated, so a call that throws still replaces the
        // previously stored context.
        this.mContext = context;
        if (context == null) {
            throw new IllegalArgumentException("context may not be null!!");
        } else if (!SsdkVendorCheck.isSamsungDevice()) {
            throw new SsdkUnsupportedException("This is not Samsung device!!!", 0);
        } else {
            SIrisManager irisManager = SIrisManager.getSIrisManager(this.mContext);
            if (irisManager == null || !irisManager.isHardwareDetected()) {
                throw new SsdkUnsupportedException("This device is not supported Siris!!!", 1);
            }
        }
    }

    /**
     * deviceType is not consulted; the answer depends only on the context stored by initialize, so
     * initialize must run first.
     */
    public boolean isFeatureEnabled(int deviceType) {
        SIrisManager irisManager = SIrisManager.getSIrisManager(this.mContext);
        return irisManager != null ? irisManager.isHardwareDetected() : false;
    }
}
