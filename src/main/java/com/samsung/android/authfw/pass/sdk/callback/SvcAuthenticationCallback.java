/*
 * Turns asynchronous replies from the pass service into calls on the app's listener, always posted
 * to the main thread. A reply arrives as a JSON string in onResult, or as a binder death, and
 * becomes a ResultDataArgs. The operation code given at construction then picks which listener
 * type the stored Object is cast to and how the result is unpacked. The only shared state is
 * mIsNeedUpdate: when set by a reply with error code 21, the next binderDied reports 21 to the
 * listener instead of 255.
 */
package com.samsung.android.authfw.pass.sdk.callback;

import android.content.Context;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;

import com.samsung.android.authfw.pass.common.ErrorCode;
import com.samsung.android.authfw.pass.common.args.AuthenticateResult;
import com.samsung.android.authfw.pass.common.args.Result.SimpleLoginTransactionResult;
import com.samsung.android.authfw.pass.common.args.ResultDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForSimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInTransactionListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.lang.ref.WeakReference;

/**
 * One instance serves one request. It is both the remote listener the service calls back and the
 * death recipient registered with PassConnector, so the app hears exactly one outcome: a parsed
 * reply, or a binder death.
 */
public class SvcAuthenticationCallback extends IPassListener.Stub implements IBinder.DeathRecipient {

    private static final String TAG = SvcAuthenticationCallback.class.getSimpleName();

    private final WeakReference<Context> mContext;
    private final int mOperationCode;
    /**
     * Set only in onResult when the reply carries error code 21, which the code logs as a needed
     * framework update. It stays set, and binderDied reads it to choose 21 over 255.
     */
    private boolean mIsNeedUpdate;
    /**
     * Kept as Object because one callback class serves every operation; the runner casts it to the
     * listener type that mOperationCode selects, so a mismatched pair makes the listener go
     * silent.
     */
    private final Object mAppListener;

    /**
     * Registers itself for binder death right away, so a service crash before any reply still
     * reaches the listener through binderDied.
     */
    public SvcAuthenticationCallback(@NonNull Context context, int opCode, @NonNull Object appListener) {
        mIsNeedUpdate = false;
        mContext = new WeakReference<Context>(context);
        // The runner's switch has no case for 38, so it is folded into 35 and routed to
        // doReturnAuth. A reply must then carry operation code 35 to pass the match check there.
        if (38 == opCode) {
            opCode = 35; // same process
        }
        mOperationCode = opCode;
        mAppListener = appListener;
        // Removed again in onResult for final replies. It is not removed when the reply was error
        // 21, so the later death can still deliver that code.
        PassConnector.getInstance().addDeathRecipient(context, this);
    }

    /**
     * Called by the service, normally on a binder thread. A reply with error 21 is held back:
     * nothing is posted and the listener waits for binderDied. Every other reply, including one
     * that failed to parse, is sent to the listener.
     */
    @Override
    public void onResult(@NonNull String resultArgs) throws RemoteException {
        ResultDataArgs resultDataArgs = null;
        // Parse failures leave resultDataArgs null, which is not rejected here. The runner's
        // handlers see it as "invalid result" and report 255 to the listener.
        try {
            resultDataArgs = ResultDataArgs.fromJson(resultArgs);
        } catch (IllegalArgumentException exception) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + resultArgs + ") occurred IllegalArgumentException.");
        } catch (IllegalStateException exception) {
            sdkLog.e(TAG, "ResultDataArgs.fromJson(result=" + resultArgs + ") occurred IllegalStateException.");
        }

        // Example: a reply {errorCode 21} only sets the flag. The listener hears 21 later, when
        // the service process dies and binderDied runs.
        if(resultDataArgs != null && 21 == resultDataArgs.getErrorCode()) {
            sdkLog.w(TAG, "need pass framework update");
            mIsNeedUpdate = true;
        } else {
            // Unregistered before posting so that a later service death does not send this request
            // a second, 255 outcome after the real result.
            PassConnector.getInstance().removeDeathRecipient(this);

            // Listener callbacks run on the main looper, so app code can touch UI state without
            // switching threads itself.
            new Handler(Looper.getMainLooper()).post(
                    new SvcAuthenticationRunner(mOperationCode, resultDataArgs, mAppListener));
        }
    }

    /**
     * Builds a result itself, with this request's own operation code, so the runner's match check
     * always passes. Only the error code differs: 21 if an update reply came first, otherwise 255.
     */
    @Override
    public void binderDied() {
        ResultDataArgs resultDataArgs;
        if(mIsNeedUpdate) {
            sdkLog.w(TAG, "framework update complete");
            resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, 21).build();
        } else {
            sdkLog.e(TAG, "binderDied");
            resultDataArgs = ResultDataArgs.newBuilder(mOperationCode, 255).build();
        }
        new Handler(Looper.getMainLooper()).post(
                new SvcAuthenticationRunner(mOperationCode, resultDataArgs, mAppListener));
    }

    /**
     * Carries one result to the main thread. Each doReturn method casts the listener, then checks
     * for a null result and then for a matching operation code, before handing the error code and
     * any payload to the listener.
     */
    private static final class SvcAuthenticationRunner implements Runnable {

        private final int mOperationCode;
        private final ResultDataArgs mResultDataArgs;
        private final Object mAppListener;

        private SvcAuthenticationRunner(int operationCode,
                                        @NonNull ResultDataArgs resultDataArgs,
                                        @NonNull Object appListener) {
            this.mOperationCode = operationCode;
            this.mResultDataArgs = resultDataArgs;
            this.mAppListener = appListener;
        }

        /**
         * Some pairs of operation codes share a handler (33/39, 35/40, 37/41), so they expect the
         * same listener type. The handler still compares the reply's code with the exact code
         * stored here.
         */
        @Override
        public void run() {
            switch (mOperationCode) {
                case 32:
                    doReturnPrepareForBind(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                case 33:
                case 39:
                    doReturnBind(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                case 34:
                    doReturnPrepareForAuth(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                case 35:
                case 40:
                    doReturnAuth(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                case 36:
                    doReturnPrepareForUnbind(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 37:
                case 41:
                    doReturnUnbind(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                case 4096:
                    doReturnPrepareSimpleLoginPush(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 4097:
                    doReturnSimpleLoginPush(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                case 4098:
                    doReturnPrepareSimpleLoginApp(mOperationCode, mResultDataArgs, mAppListener);
                    break;
                case 4099:
                    doReturnSimpleLoginApp(mOperationCode, mResultDataArgs, mAppListener);
                    break;

                // Unknown codes, including any not mapped in the constructor, are only logged; the
                // listener is never called, so the app gets no outcome.
                default:
                    sdkLog.e(TAG, "op Code is invalid");
                    break;
            }
        }

        /**
         * Reports only an error code. A null result and an operation code mismatch both become
         * 255, and otherwise the reply's own error code is passed through unchanged.
         */
        private void doReturnPrepareForBind(int opCode, ResultDataArgs result, Object appListener) {
            PrepareForBindListener listener = null;
            try {
                listener = (PrepareForBindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(result == null){
                listener.onFinished(255);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = result.getOperationCode();
                // Guards against a reply meant for another operation. Example: this runner holds
                // 32 and the reply says 34, so the listener gets 255.
                if(rspOpCode != opCode) {
                    listener.onFinished(255);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = result.getErrorCode();
                    listener.onFinished(errorCode);
                }
            }
        }

        /**
         * Like doReturnPrepareForBind, but on error code 0 it also parses the reply's authenticate
         * result. A non-zero code is passed with a null payload.
         */
        private void doReturnBind(int opCode, ResultDataArgs result, Object appListener) {
            BindListener listener = null;
            try {
                listener = (BindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(result == null){
                listener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = result.getOperationCode();
                if(rspOpCode != opCode) {
                    listener.onFinished(255, null);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = result.getErrorCode();
                    if(errorCode != 0) {
                        listener.onFinished(errorCode, null);
                    } else {
                        // Only read on success. If the JSON cannot be parsed, the listener gets
                        // 255 with null, even though the service reported 0.
                        String authResult = result.getAuthenticateResult();
                        AuthenticateResult authenticateResult;
                        try {
                            authenticateResult = AuthenticateResult.fromJson(authResult);
                        } catch (IllegalArgumentException exception) {
                            sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult + ") occurred IllegalArgumentException.");
                            listener.onFinished(255, null);
                            return;
                        } catch (IllegalStateException exception) {
                            sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult + ") occurred IllegalStateException.");
                            listener.onFinished(255, null);
                            return;
                        }
                        listener.onFinished(errorCode, authenticateResult);
                    }
                }
            }
        }

        /**
         * Same flow as doReturnPrepareForBind, but for the prepare-authenticate listener: 255 on a
         * null or mismatched result, otherwise the reply's error code.
         */
        private void doReturnPrepareForAuth(int opCode, ResultDataArgs result, Object appListener) {
            PrepareForAuthenticateListener listener = null;
            try {
                listener = (PrepareForAuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(result == null){
                listener.onFinished(255);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = result.getOperationCode();
                if(rspOpCode != opCode) {
                    listener.onFinished(255);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = result.getErrorCode();
                    listener.onFinished(errorCode);
                }
            }
        }

        /**
         * Handles 35 and 40, and also 38 after the constructor maps it. Example: reply {op 35,
         * error 0, valid JSON} gives onFinished(0, parsed result); reply {op 35, error 7} gives
         * onFinished(7, null).
         */
        private void doReturnAuth(int opCode, ResultDataArgs result, Object appListener) {
            AuthenticateListener listener = null;
            try {
                listener = (AuthenticateListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(result == null){
                listener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = result.getOperationCode();
                if(rspOpCode != opCode) {
                    listener.onFinished(255, null);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = result.getErrorCode();
                    if(errorCode != 0) {
                        listener.onFinished(errorCode, null);
                    } else {
                        // A parse failure on this payload overrides the success code with 255, so
                        // a listener never sees 0 paired with a null result from this path.
                        String authResult = result.getAuthenticateResult();
                        AuthenticateResult authenticateResult;
                        try {
                            authenticateResult = AuthenticateResult.fromJson(authResult);
                        } catch (IllegalArgumentException exception) {
                            sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult + ") occurred IllegalArgumentException.");
                            listener.onFinished(255, null);
                            return;
                        } catch (IllegalStateException exception) {
                            sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult + ") occurred IllegalStateException.");
                            listener.onFinished(255, null);
                            return;
                        }
                        listener.onFinished(errorCode, authenticateResult);
                    }
                }
            }
        }

        /**
         * Same flow as the other prepare handlers: one error code, 255 for a null or mismatched
         * result.
         */
        private void doReturnPrepareForUnbind(int opCode, ResultDataArgs result, Object appListener) {
            PrepareForUnbindListener listener = null;
            try {
                listener = (PrepareForUnbindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(result == null){
                listener.onFinished(255);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = result.getOperationCode();
                if(rspOpCode != opCode) {
                    listener.onFinished(255);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = result.getErrorCode();
                    listener.onFinished(errorCode);
                }
            }
        }

        /**
         * Like doReturnBind: on success the payload is read through getAuthenticateResult and
         * parsed as an AuthenticateResult, and a parse failure turns the call into 255 with null.
         */
        private void doReturnUnbind(int opCode, ResultDataArgs result, Object appListener) {
            UnbindListener listener = null;
            try {
                listener = (UnbindListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(result == null){
                listener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = result.getOperationCode();
                if(rspOpCode != opCode) {
                    listener.onFinished(255, null);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = result.getErrorCode();
                    if(errorCode != 0) {
                        listener.onFinished(errorCode, null);
                    } else {
                        String authResult = result.getAuthenticateResult();
                        AuthenticateResult authenticateResult;
                        try {
                            authenticateResult = AuthenticateResult.fromJson(authResult);
                        } catch (IllegalArgumentException exception) {
                            sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult + ") occurred IllegalArgumentException.");
                            listener.onFinished(255, null);
                            return;
                        } catch (IllegalStateException exception) {
                            sdkLog.e(TAG, "AuthenticateResult.fromJson(authResult=" + authResult + ") occurred IllegalStateException.");
                            listener.onFinished(255, null);
                            return;
                        }
                        listener.onFinished(errorCode, authenticateResult);
                    }
                }
            }
        }

        /**
         * Same checks as the other prepare handlers, with the simple-login prepare listener; only
         * an error code is delivered.
         */
        private void doReturnPrepareSimpleLoginPush(int opCode, ResultDataArgs resultDataArgs, Object appListener) {
            PrepareForSimpleLogInListener listener = null;
            try {
                listener = (PrepareForSimpleLogInListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if (resultDataArgs == null) {
                listener.onFinished(255);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = resultDataArgs.getOperationCode();
                if (rspOpCode != opCode) {
                    listener.onFinished(255);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = resultDataArgs.getErrorCode();
                    listener.onFinished(errorCode);
                }
            }

        }

        /**
         * On success the token string is passed as it arrives, without parsing, so a null token
         * from the reply reaches the listener with code 0.
         */
        private void doReturnSimpleLoginPush(int opCode, ResultDataArgs resultDataArgs, Object appListener) {
            SimpleLogInListener listener = null;
            try {
                listener = (SimpleLogInListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else if(resultDataArgs == null){
                listener.onFinished(255, null);
                sdkLog.e(TAG, "invalid result");
            } else {
                int rspOpCode = resultDataArgs.getOperationCode();
                if(rspOpCode != opCode) {
                    listener.onFinished(255, null);
                    sdkLog.e(TAG, "Operation is not matched");
                } else {
                    int errorCode = resultDataArgs.getErrorCode();
                    if (errorCode != 0) {
                        listener.onFinished(errorCode, null);
                    } else {
                        // Read only when the error code is 0; every failure path passes null
                        // instead.
                        String authTokenEnc = resultDataArgs.getSimpleLoginAuthToken();
                        listener.onFinished(errorCode, authTokenEnc);
                    }
                }
            }
        }

        /**
         * Uses exceptions for control flow. A null result, a mismatched code, or a fault while
         * parsing the transaction result all end in the catch, which reports 255, 0, 0L.
         */
        private void doReturnPrepareSimpleLoginApp(int opCode, ResultDataArgs resultDataArgs, Object appListener) {
            SimpleLogInTransactionListener listener = null;
            try {
                listener = (SimpleLogInTransactionListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else {
                // The catch covers all of Exception, so a failure thrown by
                // SimpleLoginTransactionResult.fromJson also lands there, not only the two
                // explicit checks.
                try {
                    if (resultDataArgs == null) {
                        throw new Exception("invalid result");
                    }

                    int rspOpCode = resultDataArgs.getOperationCode();
                    if (rspOpCode != opCode) {
                        throw new Exception("Operation is not matched");
                    }

                    int errorCode = resultDataArgs.getErrorCode();
                    // On success the expiry seconds and sent time come from the parsed payload. On
                    // a service error both are zero, and the error's name is logged through
                    // ErrorCode.
                    if(0 == errorCode){
                        String simpleLoginTransactionResult = resultDataArgs.getAuthenticateResult();
                        SimpleLoginTransactionResult result = SimpleLoginTransactionResult.fromJson(simpleLoginTransactionResult);
                        listener.onFinished(errorCode, result.getExpireSec(), result.getSentTime());
                    }else {
                        sdkLog.e(TAG, "Error - " + ErrorCode.stringValueOf(errorCode));
                        listener.onFinished(errorCode, 0, 0L);
                    }
                } catch (Exception e) {
                    sdkLog.e(TAG, "Exception - " + e.getMessage());
                    listener.onFinished(255, 0, 0L);
                }
            }
        }

        /**
         * Same success rule as doReturnSimpleLoginPush, but written in the try/catch style of
         * doReturnPrepareSimpleLoginApp: a null result or a mismatched code gives onFinished(255,
         * null).
         */
        private void doReturnSimpleLoginApp(int opCode, ResultDataArgs resultDataArgs, Object appListener) {
            SimpleLogInListener listener = null;
            try {
                listener = (SimpleLogInListener) appListener;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
            } else {
                try {
                    if (resultDataArgs == null) {
                        throw new Exception("invalid result");
                    }

                    int rspOpCode = resultDataArgs.getOperationCode();
                    if (rspOpCode != opCode) {
                        throw new Exception("Operation is not matched");
                    }

                    int errorCode = resultDataArgs.getErrorCode();
                    // Only the success path reads the token. A service error is logged by name and
                    // passed on with a null token.
                    if(0 == errorCode){
                        String authTokenEnc = resultDataArgs.getSimpleLoginAuthToken();
                        listener.onFinished(errorCode, authTokenEnc);
                    }else {
                        sdkLog.e(TAG, "Error - " + ErrorCode.stringValueOf(errorCode));
                        listener.onFinished(errorCode, null);
                    }
                } catch (Exception e) {
                    // Example: a reply whose operation code differs from this runner's 4099 throws
                    // above, is logged here, and the listener receives 255 with null.
                    sdkLog.e(TAG, "Exception - " + e.getMessage());
                    listener.onFinished(255, null);
                }
            }
        }

    }
}
