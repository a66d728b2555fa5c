/*
 * Receives the result of a service operation and hands it, on the main thread, to whichever app
 * listener was supplied. The listener is kept as a plain Object and cast in the runner according
 * to the operation code fixed at construction: 0 expects a PassRegisterListener, 4 a
 * SAConfirmListener, and 97 a FmmLockDisableListener. The constructor registers a death recipient
 * with PassConnector, and onResult removes it and parses the JSON reply. binderDied substitutes
 * error code 255. Each listener receives the numeric code together with ErrorCode.stringValueOf of
 * that code.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.FmmLockDisableListener;
import com.samsung.android.authfw.pass.sdk.listener.PassRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class ActivityOperationCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = ActivityOperationCallback.class.getSimpleName();

    private final WeakReference<Context> mContext;
    private final int mOperationCode;
    /**
     * Typed as Object because one class serves three listener interfaces; the actual type is
     * decided only in the runner, from mOperationCode.
     */
    private final Object mAppListener;

    public ActivityOperationCallback(Context context, int operationCode, Object listener) {
        mContext = new WeakReference<Context>(context);
        mOperationCode = operationCode;
        mAppListener = listener;
        // Registered at construction so that a service death before the reply is still reported,
        // through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        // Removed before parsing, so even a reply that fails to parse ends the death watch.
        PassConnector.getInstance().removeDeathRecipient(this);

        ResultDataArgs resultDataArgs = null;
        // Parse failures are only logged here; the null result then becomes error 255 in the
        // runner.
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }

        // Listener methods run on the main thread, not on the binder thread that delivers
        // onResult.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActivityOperationRunner(mOperationCode, resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // Builds a failure result under the stored operation code, so it is dispatched like a real
        // reply and the listener sees 255.
        ResultDataArgs result = ResultDataArgs.newBuilder(mOperationCode, 255).build();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActivityOperationRunner(mOperationCode, result, mAppListener));
    }

    private static final class ActivityOperationRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;
        private ActivityOperationRunner(int operationCode, ResultDataArgs resultDataArgs, Object listener) {
            mOperationCode = operationCode;
            mResultDataArgs = resultDataArgs;
            mAppListener = listener;
        }

        @Override
        public void run() {
            // Any code other than 0, 4 or 97 reaches no listener and is only logged.
            switch (mOperationCode) {
                case 0:
                    doReturnEnroll(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 4:
                    doReturnSAConfirm(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 97:
                    doReturnFmmLockDisable(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        private void doReturnEnroll(final int opCode, final ResultDataArgs resultDataArgs, final Object listener) {
            PassRegisterListener appListener = null;
            // Casting null succeeds and yields null. A listener of another type throws
            // ClassCastException, which is logged and also leaves appListener null. In both cases
            // the check below ends the call with no callback.
            try {
                appListener = (PassRegisterListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            // Each failure path reports 255 together with ErrorCode.stringValueOf(255).
            if (resultDataArgs == null) {
                appListener.onFinished(255, ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            final int operationCode = resultDataArgs.getOperationCode();
            // A reply for a different operation is reported as failure 255 rather than passed on.
            // For example, code 4 arriving for a request made with 0 gives 255.
            if (operationCode != opCode) {
                appListener.onFinished(255, ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            final int errorCode = resultDataArgs.getErrorCode();
            appListener.onFinished(errorCode, ErrorCode.stringValueOf(errorCode));
        }

        /**
         * Same checks, in the same order, as doReturnEnroll, applied with SAConfirmListener.
         */
        private void doReturnSAConfirm(final int opCode, final ResultDataArgs resultDataArgs, final Object listener) {
            SAConfirmListener appListener = null;
            try {
                appListener = (SAConfirmListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255, ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            final int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(255, ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            final int errCode = resultDataArgs.getErrorCode();
            appListener.onFinished(errCode, ErrorCode.stringValueOf(errCode));
        }

        /**
         * Same checks, in the same order, as doReturnEnroll, applied with FmmLockDisableListener.
         */
        private void doReturnFmmLockDisable(final int opCode, final ResultDataArgs resultDataArgs, final Object listener) {
            FmmLockDisableListener appListener = null;
            try {
                appListener = (FmmLockDisableListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255, ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "invalid result");
                return;
            }

            final int operationCode = resultDataArgs.getOperationCode();
            if (operationCode != opCode) {
                appListener.onFinished(255, ErrorCode.stringValueOf(255));
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            final int errCode = resultDataArgs.getErrorCode();
            appListener.onFinished(errCode, ErrorCode.stringValueOf(errCode));
        }
    }
}
