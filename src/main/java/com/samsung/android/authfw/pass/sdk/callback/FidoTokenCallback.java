package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

import com.samsung.android.authfw.pass.common.errorCode.RequestFidoTokenError;
import com.samsung.android.authfw.pass.common.message.process.FidoToken;
import com.samsung.android.authfw.pass.sdk.listener.FidoTokenListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * Receives a FIDO token result from the pass service over binder and hands error code, error text
 * and token to the app listener on the main thread.
 */
public class FidoTokenCallback extends IPassListener.Stub
        implements IBinder.DeathRecipient {
    private static final String TAG = FidoTokenCallback.class.getSimpleName();

    /**
     * Held weakly so the callback does not keep the context alive; it is never read here.
     */
    private final WeakReference<Context> mContext;
    private final String mAppId;
    private final FidoTokenListener mAppListener;

    public FidoTokenCallback(Context context, String appId, FidoTokenListener appListener) {
        mContext = new WeakReference<>(context);
        mAppId = appId;
        mAppListener = appListener;

        // Registered so a service death before the result still posts a runner.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    @Override
    public void onResult(String result) throws RemoteException {
        // Unregistered first, as in the other callbacks, so a service death after the result is in
        // cannot also report an error to the listener.
        PassConnector.getInstance().removeDeathRecipient(this);

        FidoToken rftResponse = null;
        try {
            // Only IllegalArgumentException is caught; any other exception from parsing leaves
            // this method before a runner is posted.
            rftResponse = FidoToken.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "invalid result");
        }

        new Handler(Looper.getMainLooper())
                .post(new FidoTokenRunner(mAppId, mAppListener, rftResponse));
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // Posts a null token, which the runner reports to the listener as an unknown error.
        new Handler(Looper.getMainLooper()).post(new FidoTokenRunner(mAppId, mAppListener, null));
    }

    private static final class FidoTokenRunner implements Runnable {
        private final String mAppId;
        private final FidoTokenListener mAppListener;
        private final FidoToken mResult;

        public FidoTokenRunner(final String appId,
                               final FidoTokenListener appListener,
                               final FidoToken result) {
            mAppId = appId;
            mAppListener = appListener;
            mResult = result;
        }

        @Override
        public void run() {
            doReturnToken(mAppId, mAppListener, mResult);
        }

        private void doReturnToken(final String appId,
                                   final FidoTokenListener appListener,
                                   final FidoToken result) {
            // A failed parse or a service death ends here, with an unknown error and no token.
            if (result == null) {
                sdkLog.e(TAG, "invalid result");
                appListener.onResponse(RequestFidoTokenError.ERROR_UNKNOWN,
                        RequestFidoTokenError.stringValueOf(RequestFidoTokenError.ERROR_UNKNOWN), null);
                return;
            }

            sdkLog.v(TAG, "FidoToken errorCode = " + result.getErrorCode());

            String errorCode = result.getErrorCode();
            String errorString = result.getErrorString();
            String token = result.getToken();

            appListener.onResponse(errorCode, errorString, token);
        }
    }
}
