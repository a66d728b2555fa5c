package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;
import android.content.pm.PackageManager;
import android.support.annotation.NonNull;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.ProcessPass;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.sdk.SsdkUnsupportedException;
import com.samsung.android.sdk.pass.Spass;
import com.samsung.android.sdk.pass.SpassFingerprint;
import com.samsung.android.sdk.pass.SpassInvalidStateException;

/**
 * Wraps the Spass fingerprint SDK; initialize must succeed before any identify, cancel or guide
 * call, since those fields are set there.
 */
public class FingerPrint {
    private static final String TAG = FingerPrint.class.getSimpleName();

    private static boolean mIsHardwareDetected = false;

    /** Sensor status that is returned by onFinished() in AuthenticateListener **/
    //////////////////   Sensor status   ///////////////////////
    public static final int STATUS_AUTHENTIFICATION_SUCCESS = 0;
    /**
     * Spass statuses 9, 13 and 100 are also reported with this value by the listener adapter.
     */
    public static final int STATUS_AUTHENTIFICATION_FAILED = 16;
    public static final int STATUS_TIMEOUT_FAILED = 4;
    public static final int STATUS_QUALITY_FAILED = 12;
    public static final int STATUS_SENSOR_FAILED = 7;
    public static final int STATUS_USER_CANCELLED = 8;
    public static final int STATUS_OPERATION_DENIED = 51;
    /////////////////////////////////////////////////////////////

    private Spass mSpass;
    private SpassFingerprint mSpassFingerPrint;
    private SpassFingerprint.IdentifyListener mFingerPrintListener;

    private FingerPrintAuthenticateListener mAuthenticateListener;

    public FingerPrint() {
        mSpass = new Spass();
    }

    /**
     * Initializes the fingerprint sensor.
     *
     * @return true if a fingerprint authenticator is enabled in Pass.
     **/
    public boolean initialize(@NonNull Context context) throws PassUnsupportedException,
            IllegalArgumentException {
        // Returns whether Pass reports Fingerprint enabled, not whether the sensor has enrolled
        // fingers.
        boolean hasRegisterdFinger;
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Created before Spass.initialize, so it exists even if initialize throws.
        mSpassFingerPrint = new SpassFingerprint(context);
        try {
            mSpass.initialize(context);
        } catch(SsdkUnsupportedException unsupportedException) {
            sdkLog.e(TAG, "SsdkUnsupportedException : "
                + unsupportedException.getMessage());
            // SDK type 0 means the vendor is not supported; any other type is reported as the
            // device not being supported.
            int type = unsupportedException.getType();
            // type 0: the vendor is not supported
            if (type == 0) {
                throw new PassUnsupportedException(PassUnsupportedException.VENDOR_NOT_SUPPORTED);
            } else {
                throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
            }
        }
        // The adapter is built once here and reused by both identify calls.
        mFingerPrintListener = FingerPrintListener();
        hasRegisterdFinger = hasEnrolledFinger(context);
        return hasRegisterdFinger;
    }

    public static boolean isHardwareDetected(@NonNull Context context)
            throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        return context.getPackageManager().hasSystemFeature(
                PackageManager.FEATURE_FINGERPRINT);
    }

    /** Checks if a fingerprint authenticator is enabled in Pass.
     * This Method is executed at initialize.
     * Return is Boolean. [[false]] is not enabled, [[true]] is enabled.
     ***/
    protected boolean hasEnrolledFinger(Context context) throws IllegalArgumentException {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // Matches the literal authenticator name "Fingerprint" in the list returned by the
        // service.
        return ProcessPass.getEnabledAuthenticators(context).contains("Fingerprint");
    }

    /** Cancels the fingerprint scanning process **/
    public void cancelIdentify() {
        mSpassFingerPrint.cancelIdentify();
    }

    /** identify(== startIdentify) is a function that starts the identification
     * through the Finger Print Sensor.
     * */
    public void startIdentify(FingerPrintAuthenticateListener listener)
            throws IllegalArgumentException, SpassInvalidStateException {
        if (listener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        // Must be stored before starting, because the adapter forwards every event to this field.
        mAuthenticateListener = listener;

        mSpassFingerPrint.startIdentify(mFingerPrintListener);
    }

    /** Starts the identification with the system fingerprint dialog.
     * The dialog is not exited when it is closed.
     *
     * @param context [Context] : Application context object.
     * @param listener receives the identification events.
     */
    @Deprecated
    public void startIdentifyWithDialog(Context context, FingerPrintAuthenticateListener listener) {
        // No null check here, unlike startIdentify; a null listener only fails when the first
        // event arrives.
        mAuthenticateListener = listener;
        mSpassFingerPrint.startIdentifyWithDialog(context, mFingerPrintListener, false);
    }

    public String getGuideForPoorQuality() {
        return mSpassFingerPrint.getGuideForPoorQuality();
    }

    private SpassFingerprint.IdentifyListener FingerPrintListener() {
        return new SpassFingerprint.IdentifyListener() {
            /**
             * Fininsh running Pass User Interface
             * @param eventStatus : Authentication Finished Event Status.
             */
            @Override
            public void onFinished(int eventStatus) {
                // Statuses 9, 13 and 100 collapse into STATUS_AUTHENTIFICATION_FAILED; all others
                // pass through unchanged.
                switch (eventStatus) {
                    // these statuses are reported as an authentication failure
                    case 9:
                    case 13:
                    case 100:
                        mAuthenticateListener.onFinished(STATUS_AUTHENTIFICATION_FAILED);
                        break;
                    default:
                        mAuthenticateListener.onFinished(eventStatus);
                        break;
                }
            }

            /** Runnable Pass User Interface **/
            @Override
            public void onReady() {
                mAuthenticateListener.onReady();
            }

            /** Scanning has started **/
            @Override
            public void onStarted() {
                mAuthenticateListener.onStarted();
            }

            @Override
            public void onCompleted() {
                mAuthenticateListener.onCompleted();
            }
        };
    }

    /** authenticate listener **/
    public interface FingerPrintAuthenticateListener {
        /** completed works, e,g integrity check or end user interface **/
        void onCompleted();

        /** AuthenticateListener is UI Object : That event means user's input Judegement.
         * especially STATUS_AUTHENTIFICATION_FAILED is called,
         * After user cancel or user authenticate failed.
         * @param eventStatus
         * */
        void onFinished(int eventStatus);

        /** AuthenticateListener is Start Obj ( Start to Judge user's finger print input stuff.)
         * **/
        void onReady();

        /** AuthenticateListener is Running Obj
         * **/
        void onStarted();
    }
}
