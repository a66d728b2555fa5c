/*
 * Returns the outcome of a FIDO request from the pass service to the app's listener. The
 * constructor registers the instance for service-death notice through PassConnector. onResult
 * detaches it, parses the JSON into ResultDataArgs and posts a runner to the main looper.
 * binderDied instead posts a synthetic result with error 255. The runner uses the operation code,
 * 16 to 20, to choose the listener interface, casts the stored Object to it and calls onFinished
 * once with an error code and its ErrorCode text.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.FidoAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoDeregisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoRegisterListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * Each instance serves one request. It is both the IPassListener stub handed to the service and
 * the death recipient, and it keeps the app listener typed only as Object until the runner casts
 * it.
 */
public class FidoOperationCallback extends IPassListener.Stub
        implements IBinder.DeathRecipient {
    private static final String TAG = FidoOperationCallback.class.getSimpleName();

    private final WeakReference<Context> mContext;
    private final int mOperationCode;
    /**
     * Must implement the listener interface that matches mOperationCode; a null or mismatched
     * listener is only logged later and gets no callback.
     */
    private final Object mAppListener;

    public FidoOperationCallback(Context context, int operationCode, Object appListener) {
        mContext = new WeakReference<>(context);
        mOperationCode = operationCode;
        mAppListener = appListener;

        // Registering at construction means a service that dies before answering still produces a
        // callback, through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        // Once an answer has arrived the death notice is no longer needed, so the instance is
        // detached before any parsing.
        PassConnector.getInstance().removeDeathRecipient(this);

        ResultDataArgs resultDataArgs = null;
        // Only these two exception types are caught; on either, resultDataArgs stays null and the
        // runner later reports 255. Any other exception thrown by parsing leaves onResult before a
        // runner is posted.
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }

        // error code 21: the pass framework has to be updated, the app listener is not called
        if ((resultDataArgs != null)
                && (21 == resultDataArgs.getErrorCode())) {
            sdkLog.w(TAG,  "need pass framework update");
        } else {
            // onResult runs on a binder thread; posting to the main looper makes every listener
            // call run on the app's main thread. A null resultDataArgs is posted as well and
            // becomes error 255 in the runner.
            new Handler(Looper.getMainLooper())
                    .post(new FidoOperationRunner(mOperationCode, resultDataArgs, mAppListener));
        }
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // The synthetic result carries this callback's own operation code, so it passes the
        // runner's match check. For operation 19, for example, the authenticate listener receives
        // onFinished(255, ErrorCode.stringValueOf(255)).
        ResultDataArgs result = ResultDataArgs.newBuilder(mOperationCode, 255).build();
        new Handler(Looper.getMainLooper()).post(new FidoOperationRunner(mOperationCode, result, mAppListener));
    }

    /**
     * Moves one result onto the main thread and picks the listener type by operation code; each
     * doReturn method repeats the same checks for a different listener interface.
     */
    private static final class FidoOperationRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private FidoOperationRunner(final int operationCode, final ResultDataArgs resultDataArgs, final Object appListener) {
            mOperationCode = operationCode;
            mResultDataArgs = resultDataArgs;
            mAppListener = appListener;
        }

        @Override
        public void run() {
            // A code outside 16 to 20 is only logged, so the app listener is never called for it.
            switch (mOperationCode) {
                case 16: {
                    doReturnPrepareForRegister(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                case 17: {
                    doReturnRegister(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                case 18: {
                    doReturnPrepareForAuthenticate(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                case 19: {
                    doReturnAuthenticate(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                case 20: {
                    doReturnDeregister(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                }
                default: {
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
                }
            }
        }

        /**
         * The checks run in a fixed order: listener cast, null result, operation match, then the
         * service's own error code. This produces exactly one onFinished call unless the listener
         * is null or of the wrong type.
         */
        private void doReturnPrepareForRegister(final int opCode,
                                                final ResultDataArgs resultDataArgs,
                                                final Object listener) {
            FidoPrepareForRegisterListener appListener = null;

            // A wrong listener type is caught here and leaves appListener null, so the check below
            // covers both a null listener and a bad cast; in either case nothing is reported.
            try {
                appListener = (FidoPrepareForRegisterListener) listener;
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
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // The result must echo the operation this callback was created for. A callback made
            // with 16 that receives a result for 17 reports 255 instead of the result's own code.
            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                // Whatever code the service sent, zero or not, is passed through unchanged with
                // its text.
                appListener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }

        /**
         * Same checks and outcomes as the prepare-for-register path, applied to
         * FidoRegisterListener and operation 17.
         */
        private void doReturnRegister(final int opCode,
                                      final ResultDataArgs resultDataArgs,
                                      final Object listener) {
            FidoRegisterListener appListener = null;
            try {
                appListener = (FidoRegisterListener) listener;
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
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                appListener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }

        /**
         * Same checks and outcomes, applied to FidoPrepareForAuthenticateListener and operation
         * 18.
         */
        private void doReturnPrepareForAuthenticate(final int opCode,
                                                    final ResultDataArgs resultDataArgs,
                                                    final Object listener) {
            FidoPrepareForAuthenticateListener appListener = null;
            try {
                appListener = (FidoPrepareForAuthenticateListener) listener;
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
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                appListener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }

        /**
         * Same checks and outcomes, applied to FidoAuthenticateListener and operation 19.
         */
        private void doReturnAuthenticate(final int opCode,
                                          final ResultDataArgs resultDataArgs,
                                          final Object listener) {
            FidoAuthenticateListener appListener = null;
            try {
                appListener = (FidoAuthenticateListener) listener;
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
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                appListener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }

        /**
         * Same checks and outcomes, applied to FidoDeregisterListener and operation 20, the last
         * case the runner dispatches.
         */
        private void doReturnDeregister(final int opCode,
                                        final ResultDataArgs resultDataArgs,
                                        final Object listener) {
            FidoDeregisterListener appListener = null;

            try {
                appListener = (FidoDeregisterListener) listener;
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
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(
                        255,
                        ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
            } else {
                int errorCode = resultDataArgs.getErrorCode();

                appListener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
            }
        }
    }
}
