/*
 * Receives the reply to a DSV raw data request and delivers either the decoded DSVRawDataArgs or
 * an error code to the app's listener on the main thread. onResult parses the outer JSON into
 * ResultDataArgs and posts a runner. The runner parses the nested DSV JSON only when the error
 * code is 0. This callback registers no death recipient and holds no operation code, so the runner
 * does no dispatch and no code check.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.args.DSVRawDataArgs;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class DSVRawDataCallback extends IPassListener.Stub {
    private static final String TAG = DSVRawDataCallback.class.getSimpleName();

    private final WeakReference<Context> mContext;
    private final DSVRawDataListener mAppListener;

    public DSVRawDataCallback(Context context, DSVRawDataListener listener) {
        mContext = new WeakReference<Context>(context);
        mAppListener = listener;
    }

    @Override
    public void onResult(String result) throws RemoteException {
        // A parse failure is only logged and leaves null, which the runner reports as 255.
        ResultDataArgs resultDataArgs = null;
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "DSVRawDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "DSVRawDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }

        // Posting to the main looper keeps listener calls off the binder thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new DSVRawDataRunner(resultDataArgs, mAppListener));
    }

    private static final class DSVRawDataRunner implements Runnable {
        private final ResultDataArgs mResultDataArgs;
        private final DSVRawDataListener mAppListener;
        private DSVRawDataRunner(ResultDataArgs resultDataArgs, DSVRawDataListener listener) {
            mResultDataArgs = resultDataArgs;
            mAppListener = listener;
        }

        @Override
        public void run() {
            doReturnDSVRawData(mResultDataArgs, mAppListener);
        }

        private void doReturnDSVRawData(final ResultDataArgs resultDataArgs, final DSVRawDataListener appListener) {
            // The listener is called directly here, so one must have been supplied at
            // construction.
            if (resultDataArgs == null) {
                sdkLog.e(TAG, "invalid result");
                appListener.onFinished(255, null);
                return;
            }

            final int errorCode = resultDataArgs.getErrorCode();
            // A nonzero code, for example 3, is passed on as onFinished(3, null) without reading
            // the DSV field.
            if (errorCode != 0) {
                appListener.onFinished(errorCode, null);
            } else {
                String dsvRawData = resultDataArgs.getDSVRawDataArgs();
                DSVRawDataArgs dsvRawDataArgs = null;
                try {
                    // The nested payload is a second JSON string. If it fails to parse, the call
                    // reports 255 even though the service returned 0.
                    dsvRawDataArgs = DSVRawDataArgs.fromJson(dsvRawData);
                } catch (IllegalArgumentException e) {
                    sdkLog.e(TAG, "DSVRawDataArgs.fromJson(dsvRawData=" + dsvRawData + ") occurred IllegalArgumentException.");
                    appListener.onFinished(255, null);
                    return;
                } catch (IllegalStateException e) {
                    sdkLog.e(TAG, "DSVRawDataArgs.fromJson(dsvRawData=" + dsvRawData + ") occurred IllegalStateException.");
                    appListener.onFinished(255, null);
                    return;
                }
                // errorCode is 0 at this point, so success is reported as onFinished(0, decoded
                // args).
                appListener.onFinished(errorCode, dsvRawDataArgs);
            }
        }
    }
}
