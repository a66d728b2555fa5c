/*
 * Wraps the vendor iris SDK so a caller can check for iris hardware, initialize the SDK and run an
 * iris authentication that carries a caller-supplied challenge. Results are relayed to an
 * IrisAuthenticateListener. initialize must run first, because it obtains the SIrisManager that
 * the view-size, view-type, IR-image and startIdentify methods all call into. It also turns an SDK
 * start failure into PassUnsupportedException. startIdentify stores the listener in a field that
 * the inner AuthenticationCallback reads on each event.
 */
package com.samsung.android.authfw.pass.sdk.authenticator;

import android.content.Context;
import android.os.CancellationSignal;
import android.support.annotation.NonNull;
import android.util.Size;
import android.view.View;

import com.samsung.android.authfw.pass.sdk.PassUnsupportedException;
import com.samsung.android.authfw.pass.sdk.ProcessPass;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.camera.sdk.iris.SIris;
import com.samsung.android.camera.sdk.iris.SIrisManager;
import com.samsung.android.sdk.SsdkUnsupportedException;

import java.security.Signature;

public class Iris {
    private static final String TAG = Iris.class.getSimpleName();

    public static final int  IRIS_ACQUIRED_GOOD = 0;
    public static final int  IRIS_ACQUIRED_PARTIAL = 1;
    public static final int  IRIS_ACQUIRED_INSUFFICIENT = 2;
    public static final int  IRIS_ACQUIRED_MOVE_CLOSER = 3;
    public static final int  IRIS_ACQUIRED_MOVE_FARTHER = 4;
    public static final int  IRIS_ACQUIRED_MOVE_LEFT = 5;
    public static final int  IRIS_ACQUIRED_MOVE_RIGHT = 6;
    public static final int  IRIS_ACQUIRED_MOVE_UP = 7;
    public static final int  IRIS_ACQUIRED_MOVE_DOWN = 8;
    public static final int  IRIS_ACQUIRED_OPEN_EYES_WIDER = 9;
    public static final int  IRIS_ACQUIRED_EYE_NOT_PRESENT = 10;
    public static final int  IRIS_ACQUIRED_MOVE_SOMEWHERE_DARKER = 11;
    public static final int  IRIS_ACQUIRED_CHANGE_YOUR_POSITION = 12;

    // Error codes
    public static final int IRIS_ERROR_HW_UNAVAILABLE = 0;
    public static final int IRIS_ERROR_UNABLE_TO_PROCESS = 1;
    public static final int IRIS_ERROR_TIMEOUT = 2;
    public static final int IRIS_ERROR_CANCELED = 4;
    public static final int IRIS_ERROR_LOCKOUT = 6;
    public static final int IRIS_ERROR_START_IR_CAMERA_PREVIEW_FAIL = 7;
    public static final int IRIS_ERROR_OPEN_IR_CAMERA_FAIL = 8;
    public static final int IRIS_ERROR_EYE_SAFETY_TIMEOUT = 9;
    public static final int IRIS_ERROR_AUTH_VIEW_SIZE = 10;
    public static final int IRIS_ERROR_AUTH_WINDOW_TOKEN = 11;
    public static final int IRIS_ERROR_PROXIMITY_TIMEOUT = 12;
    public static final int IRIS_ERROR_EVICTED = 13;
    public static final int IRIS_ERROR_EVICTED_DUE_TO_VIDEO_CALL = 14;
    public static final int IRIS_ERROR_NO_EYE_DETECTED = 15;

    public static final int IRIS_INVISIBLE_PREVIEW = 4;
    public static final int IRIS_VISIBLE_PREVIEW = 5;

    /**
     * SDK entry object created in the constructor; initialize checks through it whether the SDK
     * can run on this device.
     */
    private SIris mSIris;
    /**
     * Null until initialize runs; every method that talks to the iris manager dereferences it.
     */
    private SIrisManager mSIrisManager;
    /**
     * Set by startIdentify and read by AuthenticationCallback when each event arrives, not when
     * the authentication starts, so the most recently stored listener receives the events.
     */
    private IrisAuthenticateListener mIrisAuthenticateListener = null;

    public Iris() {
        mSIris = new SIris();
    }

    /**
     *
     * @return true if an iris authenticator is enabled in Pass
     */
    public boolean initialize(@NonNull Context context)
            throws PassUnsupportedException, IllegalArgumentException {
        boolean hasRegisterdIris;

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        // The manager is fetched before SDK support is checked, so this field is assigned even
        // when the following initialize call throws.
        mSIrisManager = SIrisManager.getSIrisManager(context);
        try {
            mSIris.initialize(context);
        } catch(SsdkUnsupportedException unsupportedException) {
            sdkLog.e(TAG, "SsdkUnsupportedException : "
                    + unsupportedException.getMessage());
            // Only the SDK's exception type decides which PassUnsupportedException code is thrown;
            // the SDK message itself is only logged.
            int type = unsupportedException.getType();
            // type 0: the vendor is not supported
            if (type == 0) {
                throw new PassUnsupportedException(PassUnsupportedException.VENDOR_NOT_SUPPORTED);
            } else {
                throw new PassUnsupportedException(PassUnsupportedException.DEVICE_NOT_SUPPORTED);
            }
        }

        // Returns true only when the SDK started and Pass reports Iris among its enabled
        // authenticators; hardware presence alone is not enough.
        hasRegisterdIris = hasEnrolledIris(context);
        return hasRegisterdIris;
    }

    /**
     * Static and usable without initialize. It reports only whether the package manager declares
     * the iris feature, not whether any iris is enabled in Pass.
     */
    public static boolean isHardwareDetected(@NonNull Context context)
            throws IllegalArgumentException {
        boolean isHardwareDetected = false;
        final String PRODUCT_FEATURE_IRIS = "com.samsung.android.camera.iris";

        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        if (context.getPackageManager().hasSystemFeature(PRODUCT_FEATURE_IRIS)) {
            isHardwareDetected = true;
        }
        return isHardwareDetected;
    }

    /**
     * Matches the literal "Iris" against what ProcessPass.getEnabledAuthenticators returns, so the
     * result depends on that exact spelling.
     */
    protected boolean hasEnrolledIris(@NonNull Context context)  {
        if (context == null) {
            throw new IllegalArgumentException("context is null");
        }

        return ProcessPass.getEnabledAuthenticators(context).contains("Iris");
    }

    /**
     * This method and the next two forward straight to the manager, so initialize must have run
     * before any of them is called.
     */
    public Size getMinimumIrisViewSize() {
        return mSIrisManager.getMinimumIrisViewSize();
    }

    public void setIrisViewType(int type) {
        mSIrisManager.setIrisViewType(type);
    }

    public void enableIRImageCallback(boolean enabled) {
        mSIrisManager.enableIRImageCallback(enabled);
    }

    /**
     * All four arguments are checked before any state changes, so an IllegalArgumentException
     * leaves the previous listener in place. Only then does one authentication start, with its
     * events delivered to authenticateListener.
     */
    public void startIdentify(@NonNull byte[] challenge,
                              @NonNull CancellationSignal cancel,
                              @NonNull IrisAuthenticateListener authenticateListener,
                              @NonNull View irisView)
            throws IllegalArgumentException {
        if (challenge == null) {
            throw new IllegalArgumentException("Challenge is null");
        }

        if (cancel == null) {
            throw new IllegalArgumentException("CancellationSignal is null");
        }

        if (authenticateListener == null) {
            throw new IllegalArgumentException("listener is null");
        }

        if (irisView == null) {
            throw new IllegalArgumentException("View is null");
        }

        // The listener is stored before authenticate is called, so callbacks that arrive right
        // away already find it.
        mIrisAuthenticateListener = authenticateListener;

        // The crypto object carries only the challenge, with no Signature supplied; on success the
        // result data is read back from it.
        SIrisManager.CryptoObject cryptoObject =
                new SIrisManager.CryptoObject((Signature) null, challenge);

        // Passes flags 0 and a fresh AuthenticationCallback for this request; the caller can stop
        // the request through cancel.
        mSIrisManager.authenticate(cryptoObject, cancel, 0,
                new AuthenticationCallback(), null, irisView);
    }

    /**
     * Inner, non-static class. Each override calls the SDK base method first and then forwards to
     * whichever listener the outer field holds at that moment.
     */
    private final class AuthenticationCallback extends SIrisManager.AuthenticationCallback {

        @Override
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
            super.onAuthenticationError(errMsgId, errString);

            mIrisAuthenticateListener.onAuthenticationError(errMsgId, errString);
        }

        @Override
        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
            super.onAuthenticationHelp(helpMsgId, helpString);

            mIrisAuthenticateListener.onAuthenticationHelp(helpMsgId, helpString);
        }

        @Override
        public void onAuthenticationSucceeded(SIrisManager.AuthenticationResult result) {
            super.onAuthenticationSucceeded(result);
            // The FIDO result bytes are taken from the crypto object returned with the result, not
            // from the challenge passed in.
            byte[] wrappedObject = result.getCryptoObject().getFidoResultData();

            // A success without result data is reported as onAuthenticationFailed, so the listener
            // never gets a null array from onAuthenticationSucceeded.
            if(wrappedObject == null) {
                sdkLog.e(TAG, "wrappedObject is null");
                mIrisAuthenticateListener.onAuthenticationFailed();
                return;
            }

            mIrisAuthenticateListener.onAuthenticationSucceeded(wrappedObject);
        }

        @Override
        public void onAuthenticationFailed() {
            super.onAuthenticationFailed();

            mIrisAuthenticateListener.onAuthenticationFailed();
        }

        @Override
        public void onIRImage(byte[] irImage, int width, int height) {
            super.onIRImage(irImage, width, height);

            mIrisAuthenticateListener.onIRImage(irImage, width, height);
        }
    }

    /**
     * Caller-side events, each fed by one SDK callback of the same kind; success carries only the
     * FIDO result bytes.
     */
    public interface IrisAuthenticateListener {

        /** Called when an unrecoverable error has been encountered and the operation is complete.
         * No further callbacks will be made on this object. */
        void onAuthenticationError(int errMsgId, CharSequence errString);

        /** Called when an iris is valid but not recognized. */
        void onAuthenticationFailed();

        /** Called when a non-fatal error has occurred. This will provide feedback
         * about the user's attempt to allow the user to adjust his or her position. */
        void onAuthenticationHelp(int helpMsgId, CharSequence helpString);

        /** Called when an iris is recognized. */
        void onAuthenticationSucceeded(byte[] wrappedObject);

        /** Called when Ir image is notified. */
        void onIRImage(byte[] irImage, int width, int height);
    }

}
