package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;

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
        FidoToken rftResponse = null;
        try {
            // Only IllegalArgumentException is caught; any other exception from parsing leaves
            // this method before the death recipient is removed.
            rftResponse = FidoToken.fromJson(result);
        } catch (IllegalArgumentException e) {
            sdkLog.e(TAG, "invalid result");
        }

        new Handler(Looper.getMainLooper())
                .post(new FidoTokenRunner(mAppId, mAppListener, rftResponse));

        // Removed after posting, unlike the other callbacks, so a death in between can still post
        // a second runner.
        PassConnector.getInstance().removeDeathRecipient(this);
    }

    @Override
    public void binderDied() {
        sdkLog.e(TAG, "binderDied");
        // Posts a null token, which the runner only logs, so the listener is not called when the
        // service dies.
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
            // A failed parse or a service death ends here; the listener gets no call in either
            // case.
            if (result == null) {
                sdkLog.e(TAG, "invalid result");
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
