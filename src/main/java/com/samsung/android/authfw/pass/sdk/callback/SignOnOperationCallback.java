/*
 * Returns the result of a sign-up, sign-in or PIN-confirm request from the pass service to the
 * app. The constructor registers the instance for service-death notice through PassConnector.
 * onResult detaches it, parses the JSON into ResultDataArgs and posts a runner to the main looper,
 * and binderDied posts a synthetic error-255 result instead. The runner picks the listener type by
 * operation code 1, 2 or 3 and casts the stored Object. It then reports either an error with its
 * PassSignInErrorCode text or success; for sign-up and PIN confirm, success also carries a decoded
 * secret key byte array.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.PassSignInErrorCode;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.common.utils.Encoding;
import com.samsung.android.authfw.pass.sdk.listener.ConfirmPinListener;
import com.samsung.android.authfw.pass.sdk.listener.SignInListener;
import com.samsung.android.authfw.pass.sdk.listener.SignUpListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * Each instance serves one request, acting both as the IPassListener stub given to the service and
 * as the death recipient.
 */
public class SignOnOperationCallback extends IPassListener.Stub
        implements IBinder.DeathRecipient {
    private static final String TAG = SignOnOperationCallback.class.getSimpleName();

    private final WeakReference<Context> mContext;
    private final int mOperationCode;
    /**
     * Must implement SignUpListener, SignInListener or ConfirmPinListener to match mOperationCode;
     * otherwise the runner logs and makes no callback.
     */
    private final Object mAppListener;

    public SignOnOperationCallback(Context context, int operationCode, Object appListener) {
        mContext = new WeakReference<>(context);
        mOperationCode = operationCode;
        mAppListener = appListener;

        // Registering here means a service death before any answer still reaches the listener
        // through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        // A result has arrived, so the death notice is dropped before parsing starts.
        PassConnector.getInstance().removeDeathRecipient(this);

        ResultDataArgs resultDataArgs = null;
        // On either caught exception resultDataArgs stays null and the listener later receives
        // 255. Every parsed result is posted; no error code is filtered out before the runner.
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result) occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result) occurred IllegalStateException.");
        }

        // Moves delivery from the binder thread to the main thread, so all listener calls happen
        // there.
        new Handler(Looper.getMainLooper()).post(new SignOnOperationRunner(mOperationCode, resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // The synthetic result reuses this callback's operation code so the runner's match check
        // passes. For operation 2, for example, the sign-in listener gets onFinished(255,
        // PassSignInErrorCode.stringValueOf(255)).
        ResultDataArgs result = ResultDataArgs.newBuilder(mOperationCode, 255).build();
        new Handler(Looper.getMainLooper()).post(new SignOnOperationRunner(mOperationCode, result, mAppListener));
    }

    private static final class SignOnOperationRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private SignOnOperationRunner(final int operationCode, final ResultDataArgs resultDataArgs, final Object appListener) {
            mOperationCode = operationCode;
            mResultDataArgs = resultDataArgs;
            mAppListener = appListener;
        }

        @Override
        public void run() {
            // A code other than 1, 2 or 3 is only logged, and no listener is called.
            switch (mOperationCode) {
                case 1: {
                    doReturnSignUpResult(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                case 2: {
                    doReturnSignInResult(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                case 3: {
                    doReturnConfirmPinResult(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                default: {
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
                }
            }
        }

        /**
         * Checks run in order: listener cast, null result, operation match, error code, then the
         * decoded key. A null result, a mismatch or a bad key yields 255 with a null key; a wrong
         * listener type yields no call at all.
         */
        private void doReturnSignUpResult(final int opCode,
                                          final ResultDataArgs resultDataArgs,
                                          final Object listener) {
            SignUpListener appListener = null;
            // A bad cast is caught and leaves appListener null, so the null check below also
            // covers this case.
            try {
                appListener = (SignUpListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(
                        255,
                        PassSignInErrorCode.stringValueOf(255),
                        null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // A result whose operation differs from the one this callback was built for, such as 2
            // arriving for 1, is reported as 255.
            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        PassSignInErrorCode.stringValueOf(255),
                        null);
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                // Any nonzero code is passed through with its text and no key.
                if (errorCode != 0) {
                    appListener.onFinished(
                            errorCode,
                            PassSignInErrorCode.stringValueOf(errorCode),
                            null);

                    sdkLog.e(TAG, "SignUp failed " + PassSignInErrorCode.stringValueOf(errorCode));
                } else {
                    // A zero code alone is not success. The secret key from the result is decoded
                    // from Base64url, and a null or empty array turns the result into 255 with no
                    // key. Only a non-empty array reaches the listener together with code 0.
                    byte[] saDSK = Encoding.Base64Url.decode(resultDataArgs.getSaDataSecretKey());
                    if (saDSK == null || saDSK.length <= 0) {
                        appListener.onFinished(
                                255,
                                PassSignInErrorCode.stringValueOf(255),
                                null);

                        sdkLog.e(TAG, "SignUp failed null");
                    } else {
                        appListener.onFinished(
                                errorCode,
                                PassSignInErrorCode.stringValueOf(errorCode),
                                saDSK);
                    }
                }
            }
        }

        /**
         * Follows the same check order as sign-up, but SignInListener takes only a code and its
         * text, so no key is decoded.
         */
        private void doReturnSignInResult(final int opCode,
                                          final ResultDataArgs resultDataArgs,
                                          final Object listener) {
            SignInListener appListener = null;
            try {
                appListener = (SignInListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255,
                        PassSignInErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(255,
                        PassSignInErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                // Both branches make the same call; they differ only in that a failure is logged.
                if (errorCode != 0) {
                    appListener.onFinished(
                            errorCode,
                            PassSignInErrorCode.stringValueOf(errorCode));

                    sdkLog.e(TAG, "SignIn failed " + PassSignInErrorCode.stringValueOf(errorCode));
                } else {
                    appListener.onFinished(
                            errorCode,
                            PassSignInErrorCode.stringValueOf(errorCode));
                }
            }
        }

        /**
         * Same checks and outcomes as sign-up, applied to ConfirmPinListener and operation 3.
         */
        private void doReturnConfirmPinResult(final int opCode,
                                              final ResultDataArgs resultDataArgs,
                                              final Object listener) {
            ConfirmPinListener appListener = null;
            try {
                appListener = (ConfirmPinListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(
                        255,
                        PassSignInErrorCode.stringValueOf(255),
                        null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        PassSignInErrorCode.stringValueOf(255),
                        null);
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                if (errorCode != 0) {
                    appListener.onFinished(
                            errorCode,
                            PassSignInErrorCode.stringValueOf(errorCode),
                            null);

                    sdkLog.e(TAG, "ConfirmPin failed " + PassSignInErrorCode.stringValueOf(errorCode));
                } else {
                    // The same key rule as sign-up applies: a null or empty decode replaces the
                    // zero code with 255 and sends no key.
                    byte[] saDSK = Encoding.Base64Url.decode(resultDataArgs.getSaDataSecretKey());
                    if (saDSK == null || saDSK.length <= 0) {
                        appListener.onFinished(
                                255,
                                PassSignInErrorCode.stringValueOf(255),
                                null);

                        sdkLog.e(TAG, "ConfirmPin failed null");
                    } else {
                        appListener.onFinished(
                                errorCode,
                                PassSignInErrorCode.stringValueOf(errorCode),
                                saDSK);
                    }
                }
            }
        }
    }
}
