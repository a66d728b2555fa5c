/*
 * Stand-in for the Samsung iris camera SDK's manager (com.samsung.android.camera.sdk.iris.SIrisManager),
 * which no registry serves; written from its callers (SIris, Iris). This machine is a device
 * without an iris camera: the hardware check reads the device's feature list, and an
 * authentication ends at once with a "hardware unavailable" error.
 */
package com.samsung.android.camera.sdk.iris;

import android.content.Context;
import android.os.CancellationSignal;
import android.os.Handler;
import android.os.Looper;
import android.util.Size;
import android.view.View;

import java.security.Signature;

/**
 * Access to the iris camera for authentication.
 */
public class SIrisManager {
    /** System feature that devices with an iris camera declare. */
    private static final String FEATURE_IRIS = "com.samsung.android.camera.iris";
    /** Error reported when no iris hardware can be used (Iris.IRIS_ERROR_HW_UNAVAILABLE). */
    private static final int IRIS_ERROR_HW_UNAVAILABLE = 0;

    private final Context mContext;

    private SIrisManager(Context context) {
        mContext = context;
    }

    /**
     * Returns the manager for this context, or null without a context.
     */
    public static SIrisManager getSIrisManager(Context context) {
        if (context == null) {
            return null;
        }
        return new SIrisManager(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    public boolean isHardwareDetected() {
        return mContext.getPackageManager().hasSystemFeature(FEATURE_IRIS);
    }

    /**
     * The smallest view the iris preview needs; without an iris camera there is none (null).
     */
    public Size getMinimumIrisViewSize() {
        // Fixed null here, whatever the device.
        return null;
    }

    /**
     * Chooses whether the camera preview is shown; without an iris camera there is no preview.
     */
    public void setIrisViewType(int type) {
    }

    /**
     * Turns the IR image callback on or off; without an iris camera no IR image is taken.
     */
    public void enableIRImageCallback(boolean enabled) {
    }

    /**
     * Starts an iris authentication. Without an iris camera it ends at once: the callback gets
     * onAuthenticationError(hardware unavailable) on the handler's thread, or on the main thread
     * when no handler is given. A cancelled signal ends it without any callback.
     */
    public void authenticate(CryptoObject crypto, CancellationSignal cancel, int flags,
                             final AuthenticationCallback callback, Handler handler, View irisView) {
        if (callback == null) {
            throw new IllegalArgumentException("callback is null");
        }
        if (cancel != null && cancel.isCanceled()) {
            return;
        }
        Handler target = handler != null ? handler : new Handler(Looper.getMainLooper());
        target.post(new Runnable() {
            @Override
            public void run() {
                // Every authentication ends with this error here, whatever the arguments; the real
                // manager drives the iris camera.
                callback.onAuthenticationError(IRIS_ERROR_HW_UNAVAILABLE, "Iris hardware is not available");
            }
        });
    }

    /**
     * What an authentication signs: an optional Signature and the FIDO request data (the
     * challenge). After a successful authentication it carries the FIDO result data.
     */
    public static class CryptoObject {
        private final Signature mSignature;
        private final byte[] mFidoRequestData;
        /**
         * Nothing in this stub sets it, so it stays null.
         */
        private byte[] mFidoResultData;

        public CryptoObject(Signature signature, byte[] fidoRequestData) {
            mSignature = signature;
            mFidoRequestData = fidoRequestData;
        }

        /**
         * Null until an authentication has succeeded.
         */
        public byte[] getFidoResultData() {
            return mFidoResultData;
        }
    }

    /**
     * Result of a successful authentication.
     */
    public static class AuthenticationResult {
        private final CryptoObject mCryptoObject;

        AuthenticationResult(CryptoObject cryptoObject) {
            mCryptoObject = cryptoObject;
        }

        public CryptoObject getCryptoObject() {
            return mCryptoObject;
        }
    }

    /**
     * Events of one authentication; each does nothing unless overridden.
     */
    public abstract static class AuthenticationCallback {
        public void onAuthenticationError(int errMsgId, CharSequence errString) {
        }

        public void onAuthenticationHelp(int helpMsgId, CharSequence helpString) {
        }

        public void onAuthenticationSucceeded(AuthenticationResult result) {
        }

        public void onAuthenticationFailed() {
        }

        public void onIRImage(byte[] irImage, int width, int height) {
        }
    }
}
