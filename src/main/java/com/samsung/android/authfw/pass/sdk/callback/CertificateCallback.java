/*
 * Delivers the outcome of certificate operations from the pass service to the app listener on the
 * main thread. Unlike the other callbacks here, the runner is always given a non-null
 * ResultDataArgs. onResult replaces an unparseable reply with one built from the stored operation
 * code and 255, and binderDied builds the same kind of result. The runner then dispatches on the
 * operation code read from that result, so a parsed reply is routed by the code the service sent,
 * while a fallback is built from the code given at construction. Codes 48 to 51 pass the error
 * code plus an optional AuthenticateResult holding additional data; 52 passes the error code
 * alone.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

public class CertificateCallback extends IPassListener.Stub implements IBinder.DeathRecipient {
    private static final String TAG = CertificateCallback.class.getSimpleName();
    private final WeakReference<Context> mContext;
    private final int mOpCode;
    /**
     * Kept as Object; the runner casts it to the listener type that matches the operation code.
     */
    private final Object mAppListener;

    public CertificateCallback(Context context, int OperationCode, Object listener) {
        mContext = new WeakReference<>(context);
        mOpCode = OperationCode;
        mAppListener = listener;
        // Registered at construction so that a service death before the reply still reaches the
        // listener through binderDied.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        ResultDataArgs resultDataArgs = null;
        try {
            resultDataArgs = ResultDataArgs.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException e) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + result + ") occurred IllegalStateException.");
        }

        // Unregistered once the reply has arrived and been parsed, before the result is posted.
        PassConnector.getInstance().removeDeathRecipient(this);
        // The handler is bound to the main looper, so listener methods run on the main thread
        // rather than on the binder thread that calls onResult.
        Handler handler = new Handler(Looper.getMainLooper());
        // If parsing failed, the failure is reported as 255 under mOpCode, as for a service death.
        if (resultDataArgs == null) {
            resultDataArgs = ResultDataArgs.newBuilder(mOpCode, 255).build();
        }
        handler.post(new CertificateResultRunner(resultDataArgs, mAppListener));
    }

    @Override
    public void binderDied() {
        // Reported the same way as a parse failure, so the listener cannot tell the two cases
        // apart by the code.
        ResultDataArgs resultDataArgs = ResultDataArgs.newBuilder(mOpCode, 255).build();
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new CertificateResultRunner(resultDataArgs, mAppListener));
    }

    private static final class CertificateResultRunner implements Runnable {
        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private CertificateResultRunner(ResultDataArgs resultDataArgs, Object listener) {
            // Read once here. The constructor needs a non-null result, and both posting paths
            // supply one.
            mOperationCode = resultDataArgs.getOperationCode();
            mResultDataArgs = resultDataArgs;
            mAppListener = listener;
        }

        @Override
        public void run() {
            // For example, a reply carrying code 50 goes to doReturnCmpUpdateCert even if this
            // callback was created for 48. A code outside 48 to 52 is only logged, and no listener
            // is called.
            switch (mOperationCode) {
                case 48:
                    doReturnCmpIssueCert(mResultDataArgs, mAppListener);
                    break;
                case 49:
                    doReturnCmpReissueCert(mResultDataArgs, mAppListener);
                    break;
                case 50:
                    doReturnCmpUpdateCert(mResultDataArgs, mAppListener);
                    break;
                case 51:
                    doReturnCmpRevokeCert(mResultDataArgs, mAppListener);
                    break;
                case 52:
                    doReturnCmpOnlineVerify(mResultDataArgs, mAppListener);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        private void doReturnCmpIssueCert(final ResultDataArgs resultDataArgs, final Object listener) {
            CmpIssueCertListener appListener = null;
            try {
                // A listener of the wrong type for this operation, or a null listener, leaves
                // appListener null; the call then ends after a log line with no callback.
                appListener = (CmpIssueCertListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }
            AuthenticateResult authenticateResult = null;
            // Additional data is wrapped only when it is non-empty. Null or "" gives the listener
            // a null AuthenticateResult. A value such as "abc" gives an AuthenticateResult built
            // from three empty strings, with "abc" set as its additional data.
            String addtionalData = resultDataArgs.getAdditionalData();
            if (addtionalData != null && addtionalData.length() > 0) {
                authenticateResult = AuthenticateResult.newBuilder("", "", "").build();
                authenticateResult.setAdditionalData(addtionalData);
            }

            // The service's error code is passed through as it is. Unlike the activity callbacks,
            // this handler does not compare the reply's operation code with the requested one.
            appListener.onFinished(resultDataArgs.getErrorCode(), authenticateResult);
        }

        /**
         * Same steps as doReturnCmpIssueCert, applied with CmpUpdateCertListener.
         */
        private void doReturnCmpUpdateCert(final ResultDataArgs resultDataArgs, final Object listener) {
            CmpUpdateCertListener appListener = null;
            try {
                appListener = (CmpUpdateCertListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }
            AuthenticateResult authenticateResult = null;
            String addtionalData = resultDataArgs.getAdditionalData();
            if (addtionalData != null && addtionalData.length() > 0) {
                authenticateResult = AuthenticateResult.newBuilder("", "", "").build();
                authenticateResult.setAdditionalData(addtionalData);
            }
            appListener.onFinished(resultDataArgs.getErrorCode(), authenticateResult);
        }

        /**
         * Same steps as doReturnCmpIssueCert, applied with CmpReissueCertListener.
         */
        private void doReturnCmpReissueCert(final ResultDataArgs resultDataArgs, final Object listener) {
            CmpReissueCertListener appListener = null;
            try {
                appListener = (CmpReissueCertListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }
            AuthenticateResult authenticateResult = null;
            String addtionalData = resultDataArgs.getAdditionalData();
            if (addtionalData != null && addtionalData.length() > 0) {
                authenticateResult = AuthenticateResult.newBuilder("", "", "").build();
                authenticateResult.setAdditionalData(addtionalData);
            }
            appListener.onFinished(resultDataArgs.getErrorCode(), authenticateResult);
        }

        /**
         * Same steps as doReturnCmpIssueCert, applied with CmpRevokeCertListener.
         */
        private void doReturnCmpRevokeCert(final ResultDataArgs resultDataArgs, final Object listener) {
            CmpRevokeCertListener appListener = null;
            try {
                appListener = (CmpRevokeCertListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }
            AuthenticateResult authenticateResult = null;
            String addtionalData = resultDataArgs.getAdditionalData();
            if (addtionalData != null && addtionalData.length() > 0) {
                authenticateResult = AuthenticateResult.newBuilder("", "", "").build();
                authenticateResult.setAdditionalData(addtionalData);
            }
            appListener.onFinished(resultDataArgs.getErrorCode(), authenticateResult);
        }

        /**
         * Only the error code is reported for this operation; any additional data in the reply is
         * not passed on.
         */
        private void doReturnCmpOnlineVerify(final ResultDataArgs resultDataArgs, final Object listener) {
            CmpOcspVerifyListener appListener = null;
            try {
                appListener = (CmpOcspVerifyListener) listener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (appListener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (resultDataArgs == null) {
                appListener.onFinished(255);
                sdkLog.e(TAG, "invalid result");
                return;
            }
            final int errCode = resultDataArgs.getErrorCode();
            appListener.onFinished(errCode);
        }
    }
}
