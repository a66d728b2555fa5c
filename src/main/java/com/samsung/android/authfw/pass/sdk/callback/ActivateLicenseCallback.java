/*
 * Receives the reply to a license activation request from the pass service and reports it to the
 * app's ActivateLicenseListener on the main thread. The constructor registers the callback with
 * PassConnector as a death recipient. onResult removes that registration, parses the JSON reply
 * into ResultDataArgs and posts a runner. binderDied posts a runner carrying error code 191
 * instead. The runner dispatches on the operation code given at construction: 5 reaches the
 * listener, 6 reaches an empty handler, and any other code is only logged.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class ActivateLicenseCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = ActivateLicenseCallback.class.getSimpleName();

    /**
     * Held weakly so this callback does not by itself keep the caller's context alive.
     */
    private final WeakReference<Context> mContext;
    private final int mOperationCode;
    private final ActivateLicenseListener mAppListener;

    public ActivateLicenseCallback(Context context, int operationCode, ActivateLicenseListener listener) {
        mContext = new WeakReference<Context>(context);
        mOperationCode = operationCode;
        mAppListener = listener;
        // Registered at construction, before any reply can arrive, so a service death between the
        // request and its reply still reaches the listener through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        // Removed first: once a reply has come, a later death of the service should not produce a
        // second report.
        PassConnector.getInstance().removeDeathRecipient(this);

        ResultDataArgs resultDataArgs = null;
        // A reply that fails to parse leaves resultDataArgs null instead of throwing back across
        // the binder call; for operation 5 the runner then reports error 191.
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }

        // onResult runs on a binder thread, so the listener call is moved onto the main looper.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActivateLicenseRunner(mOperationCode, resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // Carries the stored operation code with error 191, so the runner takes the same branch as
        // it would for a normal reply to this request.
        ResultDataArgs result = ResultDataArgs.newBuilder(mOperationCode, 191).build();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new ActivateLicenseRunner(mOperationCode, result, mAppListener));

    }

    private static final class ActivateLicenseRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final ActivateLicenseListener mAppListener;
        private ActivateLicenseRunner(int operationCode, ResultDataArgs resultDataArgs, ActivateLicenseListener listener) {
            mOperationCode = operationCode;
            mResultDataArgs = resultDataArgs;
            mAppListener = listener;
        }

        @Override
        public void run() {
            // Dispatch uses the code stored at construction, not the one inside the reply; the
            // reply's own code is only compared later, in doReturnWhiteListLicense.
            switch (mOperationCode) {
                case 5:
                    doReturnWhiteListLicense(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 6:
                    doReturnKNOXLicense(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        // KNOX license results are not reported to the listener.
        private void doReturnKNOXLicense(final int opCode, final ResultDataArgs resultDataArgs, final ActivateLicenseListener appListener) {
        }

        private void doReturnWhiteListLicense(final int opCode, final ResultDataArgs resultDataArgs,
                                              final ActivateLicenseListener appListener) {
            // Checks run in this order: a missing listener ends with only a log line, a missing or
            // mismatched result reports 191, and otherwise the service's error code is passed
            // through unchanged.
            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(191);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            final int operationCode = resultDataArgs.getOperationCode();
            // For example, a request made with code 5 whose reply carries code 6 is reported as
            // 191, not with the reply's error code.
            if (operationCode != opCode) {
                appListener.onFinished(191);
                sdkLog.e(TAG, "Operation is not matched");
                return;
            }

            final int errCode = resultDataArgs.getErrorCode();
            sdkLog.i(TAG, "E[" + errCode + "]");
            appListener.onFinished(errCode);
        }
    }
}
