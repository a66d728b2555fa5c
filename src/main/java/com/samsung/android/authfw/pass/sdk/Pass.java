package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.content.Intent;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.OpCode;
import com.samsung.android.authfw.pass.common.PassState;
import com.samsung.android.authfw.pass.common.args.ArgumentVerifyArgs;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.FidoAuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.RegisterArgs;
import com.samsung.android.authfw.pass.common.args.SimpleLogInPushArgs;
import com.samsung.android.authfw.pass.common.args.UserDataArgs;
import com.samsung.android.authfw.pass.sdk.listener.ConfirmPinListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoDeregisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoPrepareForRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FidoRegisterListener;
import com.samsung.android.authfw.pass.sdk.listener.FmmLockDisableListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForSimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.SignInListener;
import com.samsung.android.authfw.pass.sdk.listener.SignUpListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;
import com.samsung.android.authfw.pass.sdk.util.SimpleEncoder;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.ref.WeakReference;
import java.security.SignatureException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * @ingroup PASS_Libs
 * This is common Pass Interface
 */
public class Pass {
    /**
     * @ingroup PASS_Libs
     * Log tag
     */
    private static final String TAG = Pass.class.getSimpleName();

    private static final int MAX_BYTE_SIZE = 32;

    private static final String SIGN_IN_PIN_DATA_SECRET_KEY = "pin_data_secret_key";

    private static final String SIGN_IN_SA_DATA_SECRET_KEY = "samsung_account_data_secret_key";

    private static final String SIGN_IN_PIN_CODE = "pin_code";

    /**
     * Lazily created singleton with no synchronization; two threads calling getInstance at the
     * same time can each build a Pass, and the last assignment wins.
     */
    private static Pass INSTANCE;

    /**
     * Held weakly so the singleton does not keep an Activity alive; once the referent is
     * collected, mContext.get() returns null and every call below passes null on to ProcessPass.
     */
    private WeakReference<Context> mContext = null;

    /**
     * @ingroup PASS_Libs
     * Constructor
     * @param context : context
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    private Pass(@NonNull Context context) throws IllegalArgumentException, IllegalStateException {

        // Rejects null here so the weak reference always starts out pointing at a real context.
        Preconditions.checkArgument(context != null, "context is null");

        mContext = new WeakReference<>(context);
    }

    /**
     * @ingroup PASS_Libs
     * Returns the shared Pass instance, creating it on first use
     * @param context : context
     * @return Pass instance
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public static Pass getInstance(Context context) throws IllegalArgumentException, IllegalStateException {
        // The first caller's context is kept; a later call replaces the instance only once that
        // context has been collected.
        if (INSTANCE == null || INSTANCE.mContext.get() == null) {
            INSTANCE = new Pass(context);
        }
        return INSTANCE;
    }

    /**
     * @ingroup PASS_Libs
     * Must you call this method once, before calling another function of pass, cause this method checks whether
     * the current device supports Pass or not\n
     *
     * @throws PassUnsupportedException : if software policy or hardware policy is not OK\n
     */
    public void initialize() throws PassUnsupportedException {
        sdkLog.i(TAG, "INIT");

        ProcessPass.initialize(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * Check the `state` of Pass\n
     * @return state (composition of @ref ::pass_state "PASS_STATE")
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public long getState() throws IllegalArgumentException, IllegalStateException {

        sdkLog.i(TAG, "GS");

        return ProcessPass.getState(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * Check the `state` of Pass\n
     * @return Return true if PASS is activated, false otherwise
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public boolean isActivated() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IA");

        return PassStatus.isActivated(ProcessPass.getState(mContext.get()));
    }

    /**
     * @ingroup PASS_Libs
     * @return Return True if this device is rooted device otherwise false
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean isRootedDevice() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IRD");
        long passState = ProcessPass.getState(mContext.get());
        // 128: rooted device state flag
        return PassState.isFlagOn(passState, 128L);
    }

    /**
     * @ingroup PASS_Libs
     * Check PASS was initialized\n
     * @return True if PASS was initialized
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public boolean isInitialized() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IINIT");

        return ProcessPass.isInitialized(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * Get PrApp Version Code
     * @return version code
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public int getVersion() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GV");

        return ProcessPass.getVersion(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * Assign authenticator
     * @param authType Authenticator name to become default authenticator
     * @throws IllegalArgumentException : if authenticator type is invalid
     * @throws IllegalStateException
     */
    public void registerAuthenticator(String authType) throws IllegalArgumentException, IllegalStateException {

        sdkLog.i(TAG, "RA");
        // Unknown authenticator names fail here with IllegalArgumentException before any call is
        // made.
        Preconditions.checkArgument(AuthenticatorType.contains(authType), "AuthenticatorType is invalid");

        ProcessPass.registerAuthenticator(mContext.get(), authType);
    }

    /**
     * @ingroup PASS_Libs
     * @return flag of whether account password is set or not
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean hasHashedAccountPassword() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "HHAP");

        boolean result = false;

        // On frameworks older than 20004 no request is sent, and false is returned as if the flag
        // were unset.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("operation_code", 83);
            Intent retIntent = ProcessPass.settingOperation(mContext.get(), sendIntent);
            if ((retIntent != null) && retIntent.getBooleanExtra(OpCode.stringValueOf(255), false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @ingroup PASS_Libs
     * @param flag Set whether to use Pass in sa
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void setFlagUseInSamsungAccount(boolean flag) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-UISA");
        // On older frameworks the flag change is only logged and is then dropped without reporting
        // it to the caller.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("operation_code", 86);
            // The value is sent under the string key of its own operation code, 86, the pattern
            // every setter here follows.
            sendIntent.putExtra(OpCode.stringValueOf(Integer.valueOf(86)), flag);
            ProcessPass.settingOperation(mContext.get(), sendIntent);
        }
    }

    /**
     * @ingroup PASS_Libs
     * @return Check whether to use Pass in sa
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean getFlagUseInSamsungAccount() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GF-UISA");

        boolean result = false;

        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("operation_code", 85);
            Intent retIntent = ProcessPass.settingOperation(mContext.get(), sendIntent);
            if ((retIntent != null) && retIntent.getBooleanExtra(OpCode.stringValueOf(255), false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @ingroup PASS_Libs
     * Set server url to verify Pass log on server
     * @param uri Server url
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void setServerUri(@NonNull String uri) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SSU");
        // Empty strings are rejected as well as null; the URI format itself is not checked here.
        Preconditions.checkArgument((uri != null) && !uri.isEmpty(), "uri is invalid");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 66);
        sendIntent.putExtra(OpCode.stringValueOf(Integer.valueOf(66)), uri);
        ProcessPass.settingOperation(mContext.get(), sendIntent);
    }

    /**
     * @ingroup PASS_Libs
     * Set user data to be trusted
     * @param userDataArgs user data's parameters
     * @return true on success, false on failure
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean setUserData(@NonNull UserDataArgs userDataArgs) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "SUD");

        Preconditions.checkArgument(userDataArgs != null, "UserDataArgs is invalid");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 67);
        sendIntent.putExtra(OpCode.stringValueOf(Integer.valueOf(67)), userDataArgs.toJson());
        Intent retIntent = ProcessPass.settingOperation(mContext.get(), sendIntent);
        // Success is true only when a reply is present and it sets the 255 result flag to true.
        if ((retIntent != null) && retIntent.getBooleanExtra(OpCode.stringValueOf(255), false)) {
            return true;
        }
        return false;
    }

    /**
     * @ingroup PASS_Libs
     * @param result update guide result.
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void setUpdateResult(int result) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SUR");

        // This setter requires framework 20003, one step lower than the 20004 the other settings
        // gates use.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20003)) {
            sdkLog.w(TAG, "Not support version");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("operation_code", 82);
            sendIntent.putExtra(OpCode.stringValueOf(Integer.valueOf(82)), result);
            ProcessPass.settingOperation(mContext.get(), sendIntent);
        }
    }

    /**
     * @ingroup PASS_Libs
     * Requests a PASS server to register a PASS DSK
     * @param listener process result listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void signUp(@NonNull SignUpListener listener) throws IllegalArgumentException, IllegalStateException {

        sdkLog.i(TAG, "SI[1]");
        Preconditions.checkArgument(listener != null, "SignUpListener is invalid");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 1);

        // The code given to signOnOperation has to match the operation_code extra; signIn and
        // confirmPin follow the same rule.
        ProcessPass.signOnOperation(mContext.get(), 1, sendIntent, listener);
    }

    /**
     * @ingroup PASS_Libs
     * Start to sign in with DSK (Data Secret Key)\n
     * @remark: DSK foramat\n
     * """\n
     * {\n
     *       AES256SPKChunk = "<base64>";\n
     *       RandomSeed, = "<base64>";\n
     *       DSKChunk = "<base64>";\n
     *       Version = 155;\n
     *       tag = "<base64>";\n
     * }\n
     *  """\n
     @n
     For above `DSK` format, use `toBase64string` method before call register
     @n
     `TAG` is obtained after base64 decoding
     * @param saDSK Samsung account's DSK by base64encoding on server side
     * @param listener process result listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void signIn(@NonNull byte[] saDSK, @NonNull SignInListener listener) throws IllegalArgumentException,
            IllegalStateException {

        sdkLog.i(TAG, "SI[2]");
        // An empty DSK array is rejected, but confirmPin below accepts an empty pinDSK and
        // pinCode, since it only checks them for null.
        Preconditions.checkArgument((saDSK != null) && (saDSK.length > 0), "DSK is invalid");
        Preconditions.checkArgument(listener != null, "SignInListener is invalid");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 2);
        // The DSK is sent under a named extra instead of an OpCode key, which the sign-on
        // operation reads for code 2.
        sendIntent.putExtra(SIGN_IN_SA_DATA_SECRET_KEY, saDSK);

        ProcessPass.signOnOperation(mContext.get(), 2, sendIntent, listener);
    }

    /**
     * @ingroup PASS_Libs
     * Start to confrim with DSK (Data Secret Key) using pin_code by user\n
     * @param pinDSK Pin code's DSK by base64encoding on server side
     * @param pinCode Pin code that was entered by user
     * @param listener process result listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void confirmPin(@NonNull byte[] pinDSK, @NonNull byte[] pinCode, @NonNull ConfirmPinListener listener)
            throws IllegalArgumentException, IllegalStateException {

        sdkLog.i(TAG, "SI[3]");
        Preconditions.checkArgument(pinDSK != null, "DSK is invalid");
        Preconditions.checkArgument(pinCode != null, "pin is invalid");
        Preconditions.checkArgument(listener != null, "ConfirmPinListener is invalid");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 3);
        // The DSK and the PIN go in two separate named extras of one intent.
        sendIntent.putExtra(SIGN_IN_PIN_DATA_SECRET_KEY, pinDSK);
        sendIntent.putExtra(SIGN_IN_PIN_CODE, pinCode);

        ProcessPass.signOnOperation(mContext.get(), 3, sendIntent, listener);
    }

    /**
     * @ingroup PASS_Libs
     * Check whether this device is already registered to PASS or not\n
     * @return True if this device already registerd
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean isSignedUp() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ISU");

        long state = ProcessPass.getState(mContext.get());

        // Signed up only when none of the state flags 8, 2 and 256 is set
        if (PassState.isFlagOn(state, 8L)
                || PassState.isFlagOn(state, 2L)
                || PassState.isFlagOn(state, 256L)) {
            return false;
        }
        return true;
    }

    /**
     * @ingroup PASS_Libs
     * Set for post operation execution
     * @param set signup completion flag
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void setSignUpComplete(boolean set) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-SUC");
        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 68);
        sendIntent.putExtra(OpCode.stringValueOf(Integer.valueOf(68)), set);
        ProcessPass.settingOperation(mContext.get(), sendIntent);
    }

    /**
     * @ingroup PASS_Libs
     *Set SA logout flag
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void setSamsungAccountLogOut() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-SALO");
        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 69);
        ProcessPass.settingOperation(mContext.get(), sendIntent);
    }

    /**
     * @ingroup PASS_Libs
     * @return sa logout flag
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean getSamsungAccountLogOutFlag() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GF-SALO");

        boolean result = false;

        // Older frameworks report false, the same value as "not logged out".
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("operation_code", 84);
            Intent retIntent = ProcessPass.settingOperation(mContext.get(), sendIntent);
            if ((retIntent != null) && retIntent.getBooleanExtra(OpCode.stringValueOf(255), false)) {
                result = true;
            }
        }
        return result;
    }

    /**
     * @ingroup PASS_Libs
     * Enable Fmm locking feature\n
     * @param enable FMM locking flag
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public void setFmmLockEnable(boolean enable) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SF-FLE");

        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            Intent sendIntent = new Intent();
            sendIntent.putExtra("operation_code", 96);
            sendIntent.putExtra(OpCode.stringValueOf(Integer.valueOf(96)), enable);
            ProcessPass.settingOperation(mContext.get(), sendIntent);
        }
    }

    /**
     * @ingroup PASS_Libs
     * Check Fmm lock status\n
     * @return True if fmm locking feature is enabled
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public boolean isFmmLockEnabled() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GF-FLE");
        boolean result = false;

        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            long state = ProcessPass.getState(mContext.get());
            // Tests the mask 1280 as a whole; what counts as "on" for a mask with more than one
            // bit is decided by PassState.isFlagOn.
            result = PassState.isFlagOn(state, 1280L);
        }
        // Stays false when the framework is older than 20004, so callers cannot tell "disabled"
        // from "not supported".
        return result;
    }

    /**
     * @ingroup PASS_Libs
     * Disable Fmm locking feature\n
     * @param listener disable processor callback
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public void disableFmmLock(@NonNull FmmLockDisableListener listener) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "DFL");

        // On older frameworks the listener is never called, so a caller waiting on it will wait
        // forever.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
        } else {
            ProcessPass.disableFmmLock(mContext.get(), listener);
        }
    }

    /**
     * @ingroup PASS_Libs
     * Confirm samsung account
     * @param listener If samsung account is valid
     * @throws IllegalArgumentException : if listener is null
     * @throws IllegalStateException
     */
    public void confirmSamsungAccount(@NonNull SAConfirmListener listener) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "CSA");

        Preconditions.checkArgument(listener != null, "SAConfirmListener is invalid");

        ProcessPass.confirmSamsungAccount(mContext.get(), listener);
    }

    /**
     * @ingroup PASS_Sevices
     * Check whether this device already has a DSK\n
     * @return True if this device already has a DSK
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean hasDSK() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "HD");

        long state = ProcessPass.getState(mContext.get());
        // Flag 2 is one of the three flags isSignedUp checks, so a device without a DSK is never
        // reported as signed up.
        if (PassState.isFlagOn(state, 2L)) {
            return false;
        }
        return true;
    }

    /**
     * @ingroup PASS_Libs
     * @param data : provision data
     * @return Certificate data
     */
    public List<byte[]> getCeritifications(@NonNull byte[] data) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "GCERT");

        // Both provision-data helpers reject empty input and never use the context.
        Preconditions.checkArgument((data != null) && (data.length > 0), "provisionData is invalid");

        return ProcessPass.getCertifications(data);
    }

    /**
     * @ingroup PASS_Libs
     * @param data : provision data
     * @return provision key
     */
    public byte[] getProvisionKey(@NonNull byte[] data) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GPK");

        Preconditions.checkArgument((data != null) && (data.length > 0), "provisionData is invalid");

        return ProcessPass.getProvisionKey(data);
    }

    /**
     * @ingroup PASS_Libs
     * @return List of supported authenticator names
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public List<String> getSupportedAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GSA");

        return ProcessPass.getSupportedAuthenticators(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * @return List of registered authenticator names
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public List<String> getRegisteredAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GRA");

        return ProcessPass.getRegisteredAuthenticators(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * @return Authenticator names enabled in settings
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public List<String> getEnabledAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GEA");

        return ProcessPass.getEnabledAuthenticators(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * @param authType : selected authenticatorType
     * @param state : An indicator of whether to enable or disable the selected authenticator
     * @return true when setting succeed, false otherwise
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean setEnabledAuthenticator(String authType, boolean state) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "SEA");

        // The type is checked against AuthenticatorType before the request is sent, so unknown
        // names never reach the framework.
        Preconditions.checkArgument(AuthenticatorType.contains(authType), "authenticatorType is invalid");

        return ProcessPass.setEnabledAuthenticator(mContext.get(), authType, state);
    }

    /**
     * @ingroup PASS_Libs
     * @param authType : selected authenticator
     * @return true if setting succeed, false otherwise
     * @throws IllegalArgumentException : if authenticator type is invalid
     * @throws IllegalStateException
     */
    public boolean setPreferredAuthenticator(String authType) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "SPA");

        Preconditions.checkArgument(AuthenticatorType.contains(authType), "authenticatorType is invalid");

        return ProcessPass.setPreferredAuthenticator(mContext.get(), authType);
    }

    /**
     * @ingroup PASS_Libs
     * @return generated challenge
     * @throws IllegalArgumentException : if context is null
     * @throws IllegalStateException
     */
    public byte[] generateChallenge() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GC");

        return ProcessPass.generateChallenge(mContext.get());
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of starting to register FIDO protocol\n
     * @param registerArgs : register argument
     * @param listener : post operation listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void prepareForRegister(@NonNull RegisterArgs registerArgs,
            @NonNull FidoPrepareForRegisterListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FR[16]");

        Preconditions.checkArgument(registerArgs != null, "RegisterArgs is invalid");
        Preconditions.checkArgument(listener != null, "FidoPrepareForRegisterListener is invalid");

        // Prepare sends only the JSON args; register sends only the challenge. The two are
        // separate operations, 16 and 17.
        ProcessPass.fidoOperation(mContext.get(), 16, listener,
                registerArgs.toJson(), null);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of sending register request to FIDO server\n
     * @param listener : post operation listener
     * @param resultChallenge : challenge received from server
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void register(@NonNull FidoRegisterListener listener, @Nullable byte[] resultChallenge)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FR[17]");

        Preconditions.checkArgument(listener != null, "FidoRegisterListener is invalid");

        // The challenge is optional here, and only its length is logged, never its bytes.
        if (resultChallenge != null) {
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        ProcessPass.fidoOperation(mContext.get(), 17, listener, null, resultChallenge);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of starting to authenticate FIDO protocol\n
     * @param args : authenticatrior argument
     * @param listener : post operation listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void prepareForAuthenticate(@NonNull FidoAuthenticateArgs args,
            @NonNull FidoPrepareForAuthenticateListener listener) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "FA[18]");

        Preconditions.checkArgument(args != null, "FidoAuthenticateArgs is invalid");
        Preconditions.checkArgument(listener != null, "FidoPrepareForAuthenticateListener is invalid");

        ProcessPass.fidoOperation(mContext.get(), 18, listener, args.toJson(),
                null);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of sending authenticate request to FIDO server\n
     * @param listener : post operation listener
     * @param authType : authenticator name
     * @param resultChallenge : challenge by toBase64str, required unless authType is Fingerprint
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void authenticate(@NonNull String authType, @NonNull FidoAuthenticateListener listener,
            @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FA[19]");

        Preconditions.checkArgument(AuthenticatorType.contains(authType), "authenticatorType is invalid");
        Preconditions.checkArgument(listener != null, "FidoAuthenticateListener is invalid");

        // Only Fingerprint may pass a null challenge; any other type is rejected before the
        // authenticator type is stored.
        if (!"Fingerprint".equals(authType)) {
            Preconditions.checkArgument(resultChallenge != null, "resultChallenge is null");
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        // The authenticator type is stored before the FIDO operation starts, so the operation runs
        // with this type; after a failed argument check the earlier stored type is left unchanged.
        ProcessPass.setAuthenticatorType(mContext.get(), authType);
        ProcessPass.fidoOperation(mContext.get(), 19, listener, null, resultChallenge);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of sending deregister request to FIDO server\n
     * @param registerArgs : register argument
     * @param listener : post operation listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void deregister(@NonNull RegisterArgs registerArgs, @NonNull FidoDeregisterListener listener)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "FD[20]");

        Preconditions.checkArgument(registerArgs != null, "RegisterArgs is invalid");
        Preconditions.checkArgument(listener != null, "FidoDeregisterListener is invalid");

        // Deregister reuses RegisterArgs as its payload.
        ProcessPass.fidoOperation(mContext.get(), 20, listener, registerArgs.toJson(), null);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature starting to sign in using Simple log in method\n
     * @param args : simple login argument
     * @param listener : post operation listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void prepareForSimpleLogIn(@NonNull SimpleLogInPushArgs args,
            @NonNull PrepareForSimpleLogInListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "WC[4096]");

        Preconditions.checkArgument(args != null, "SimpleLogInPushArgs is invalid");
        Preconditions.checkArgument(listener != null, "PrepareForSimpleLogInListener is invalid");

        // On frameworks older than 20002 the listener gets 255 at once on the calling thread and
        // no request is sent.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20002)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255);
            return;
        }

        ProcessPass.svcAuthOperation(mContext.get(), 4096, listener, args.toJson(), null);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of sending simple login request to server\n
     * @param args : simple login parameters
     * @param resultChallenge : challenge by hexToBytes
     * @param listener : post operation listener
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void simpleLogIn(@NonNull SimpleLogInPushArgs args, @Nullable byte[] resultChallenge,
            @NonNull SimpleLogInListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "WC[4096]");

        Preconditions.checkArgument(args != null, "SimpleLogInPushArgs is invalid");
        Preconditions.checkArgument(listener != null, "SimpleLogInListener is invalid");

        // Same version gate as prepareForSimpleLogIn; the listener receives 255 with a null
        // result.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20002)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }

        // The authenticator, the serialized args and the challenge go into one verify payload; the
        // challenge is also passed separately to the operation.
        ArgumentVerifyArgs argumentVerifyArgs =
                ArgumentVerifyArgs.newBuilder(args.getAuthenticator(), args.toJson(), resultChallenge).build();
        // Stores the authenticator named in args before the login operation starts, the same order
        // authenticate uses.
        ProcessPass.setAuthenticatorType(mContext.get(), args.getAuthenticator());
        // Uses operation 4097, not the 4096 used by prepareForSimpleLogIn, although both log as
        // WC[4096].
        ProcessPass.svcAuthOperation(mContext.get(), 4097, listener, argumentVerifyArgs.toJson(),
                resultChallenge);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of encrypting using secure encoder\n
     * @param input : plain text
     * @return simple encrypted string
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public String simpleEncrypt(@NonNull String input) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SE");

        Preconditions.checkArgument((input != null) && (input.length() > 0), "input is invalid");

        // The precondition above already rejects empty input, so this only repeats that check.
        if (input.length() <= 0) {
            throw new IllegalArgumentException("Wrong value : input");
        }

        return SimpleEncoder.simpleEncrypt(mContext.get(), input);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of decrypting using secure encoder\n
     * @param input : encrypted string
     * @return plain text
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public String simpleDecrypt(@NonNull String input) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SD");

        Preconditions.checkArgument((input != null) && (input.length() > 0), "input is invalid");

        return SimpleEncoder.simpleDecrypt(mContext.get(), input);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of encrypting using PASS internal encryption method\n
     * @param input : plain text
     * @return Encrypted data
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public byte[] encrypt(@NonNull byte[] input) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "EC");

        Preconditions.checkArgument((input != null) && (input.length > 0), "input is invalid");

        return ProcessPass.encrypt(mContext.get(), input);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of generating PASS init vector requied to encrypt or decrypt using internal secret key\n
     * @param input : seed of MAX_BYTE_SIZE bytes
     * @param verification_method : verification method
     * @return Init vector
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public byte[] getNonce(@NonNull byte[] input, @NonNull String verification_method)
            throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GNO");

        // The seed must be exactly MAX_BYTE_SIZE (32) bytes; for example, a 16 or 33 byte array is
        // rejected before anything reaches ProcessPass.
        Preconditions.checkArgument((input != null) && (input.length == MAX_BYTE_SIZE), "seed is invalid");
        // The verification method has to be a known authenticator type, the same check decrypt
        // applies to its authType.
        Preconditions.checkArgument(AuthenticatorType.contains(verification_method),
                "verificationMethod is invalid");
        return ProcessPass.getNonce(mContext.get(), input, verification_method);
    }

    /**
     * @ingroup PASS_Libs
     * Method Signature of decrypting using PASS internal secret key\n
     * @param input : encrypted data
     * @param nonce : init vector
     * @param authType : authenticator name
     * @param token : iris token
     * @return plain text
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public byte[] decrypt(@NonNull byte[] input, @NonNull byte[] nonce, @NonNull String authType,
            @Nullable byte[] token) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DEC");

        Preconditions.checkArgument((input != null) && (input.length > 0), "input is invalid");
        Preconditions.checkArgument((nonce != null) && (nonce.length > 0), "nonce is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authType), "verificationMethod is invalid");

        // Token is the only argument not checked and may be null.
        return ProcessPass.decrypt(mContext.get(), input, nonce, authType, token);
    }

    /**
     * @ingroup PASS_Libs
     * Sign Data with Attached mode\n
     * @param plainText : plain text
     * @return signed data
     * @throws SignatureException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    @NonNull
    public byte[] sign(@NonNull byte[] plainText) throws IllegalArgumentException, IllegalStateException,
            SignatureException {
        sdkLog.i(TAG, "SI");

        Preconditions.checkArgument((plainText != null) && (plainText.length > 0), "input is invalid");

        // A null AuthenticateArgs selects attached mode; the two-argument overload goes the same
        // way when signArgs is null.
        return ProcessPass.sign(mContext.get(), plainText, null);
    }

    /**
     * @ingroup PASS_Libs
     * Sign Data with Detached mode\n
     * @param plainText : plain text
     * @param signArgs : sign argument
     * @return signed data
     * @throws SignatureException
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    @NonNull
    public byte[] sign(@NonNull byte[] plainText, @Nullable AuthenticateArgs signArgs)
            throws IllegalArgumentException, IllegalStateException, SignatureException {
        sdkLog.i(TAG, "SI-A");

        Preconditions.checkArgument((plainText != null) && (plainText.length > 0), "input is invalid");

        return ProcessPass.sign(mContext.get(), plainText, signArgs);
    }

    /**
     * @ingroup PASS_Libs
     * verify Signed Data (Attached mode or Detached mode)\n
     * @param input : input data
     * @param signature : signature
     * @return Whether data has been verified
     * @throws IllegalArgumentException : if input or signature is invalid
     * @throws IllegalStateException
     */
    public boolean verify(@NonNull byte[] input, @NonNull byte[] signature) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "VF");

        Preconditions.checkArgument((input != null) && (input.length > 0), "input is invalid");
        Preconditions.checkArgument((signature != null) && (signature.length > 0), "signature is invalid");

        return ProcessPass.verify(mContext.get(), input, signature);
    }

    /**
     * @ingroup PASS_Libs
     *Set challenge counter\n
     * @param counterMap : chanllenge map
     * @return The setting result
     * @throws IllegalArgumentException : if counterMap is null or empty
     * @throws IllegalStateException
     */
    public boolean setPassCounter(@NonNull Map<String, Integer> counterMap) throws IllegalArgumentException,
            IllegalStateException {
        sdkLog.i(TAG, "SPC");

        Preconditions.checkArgument((counterMap != null) && !counterMap.isEmpty(), "counterMap is invalid");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 65);

        // Only names listed by AuthenticatorType are sent; keys in counterMap that are not
        // authenticator types are dropped silently. A listed type that is missing from the map is
        // sent as a null Integer extra.
        for (String authType : AuthenticatorType.getAllAuthenticatorTypes()) {
            sendIntent.putExtra(authType, counterMap.get(authType));
        }

        Intent retIntent = ProcessPass.settingOperation(mContext.get(), sendIntent);
        // The reply carries its boolean result under the string form of OpCode 255; a missing
        // reply or a missing extra both read as failure.
        if ((retIntent != null) && retIntent.getBooleanExtra(OpCode.stringValueOf(Integer.valueOf(255)), false)) {
            return true;
        }
        return false;
    }

    /**
     * @ingroup PASS_Libs
     * Get challenge counter\n
     * @return counter map
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public Map<String, Integer> getPassCounter() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GPC");

        Intent sendIntent = new Intent();
        sendIntent.putExtra("operation_code", 64);
        Intent retIntent = ProcessPass.settingOperation(mContext.get(), sendIntent);
        Map<String, Integer> counterMap = new HashMap<>();

        // A null reply gives an empty map instead of an exception, so callers must handle a map
        // with no entries.
        if (retIntent == null) {
            sdkLog.e(TAG, "[GPC] result is null");
        } else {
            // Every known authenticator type gets an entry; a type the reply does not carry is
            // reported as 0, not left out.
            for (String authType : AuthenticatorType.getAllAuthenticatorTypes()) {
                counterMap.put(authType, retIntent.getIntExtra(authType, 0));
            }
        }

        return counterMap;
    }

    /**
     * @ingroup PASS_Libs
     * Reset PASS data\n
     * @remark After this method successfully returned, make sure to end (clean up) current PASS related UI \n
     * @code
     * {
     @ref_code_snippet{Pass, Reset}
     * }
     * @endcode
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public void reset() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RESET");

        // Operation 80 resets all PASS data; its result is discarded, unlike resetUserData, which
        // returns the result of operation 81.
        ProcessPass.reset(mContext.get(), 80);
    }

    /**
     * @ingroup PASS_Libs
     * Reset PASS user data
     * @remark After this method successfully returned, make sure to end (clean up) current PASS related UI
     * @code
     * {
     @ref_code_snippet{Pass, ResetUserData}
     * }
     * @endcode
     * @throws IllegalArgumentException
     * @throws IllegalStateException
     */
    public boolean resetUserData() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RESET-U");

        // Uses the same reset path with code 81 and passes its boolean result back to the caller.
        return ProcessPass.reset(mContext.get(), 81);
    }

}
