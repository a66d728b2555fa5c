package com.samsung.android.authfw.pass.sdk;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.OcspAdditionalData;
import com.samsung.android.authfw.pass.common.args.SimpleLogInAuthArgs;
import com.samsung.android.authfw.pass.common.args.SimpleLogInTransactionArgs;
import com.samsung.android.authfw.pass.common.args.TicketArgs;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.AuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.BindListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForAuthenticateListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForBindListener;
import com.samsung.android.authfw.pass.sdk.listener.PrepareForUnbindListener;
import com.samsung.android.authfw.pass.sdk.listener.SAConfirmListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInListener;
import com.samsung.android.authfw.pass.sdk.listener.SimpleLogInTransactionListener;
import com.samsung.android.authfw.pass.sdk.listener.UnbindListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;
import com.samsung.android.authfw.pass.sdk.util.CertificateUtil;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;

import java.lang.ref.WeakReference;
import java.security.SignatureException;
import java.security.cert.X509Certificate;
import java.util.List;

/**
 * Public entry point of the SDK. Each operation logs a short tag, checks framework state, checks
 * its arguments, and then delegates to ProcessPass with the context held here. The state check
 * always runs before the argument checks. A call on an inactive service therefore fails with
 * IllegalStateException even when its arguments are also bad.
 */
public class PassService {
    private static final String TAG = PassService.class.getSimpleName();

    /**
     * Process-wide single instance. It is created lazily by getInstance and is never reset, so the
     * first context passed in is the one every later call uses.
     */
    private static PassService INSTANCE = null;

    /**
     * The context is held weakly so this long-lived singleton does not keep an Activity alive.
     * Every use goes through mContext.get(), which returns null once the referent has been
     * collected.
     */
    private WeakReference<Context> mContext = null;

    /**
     * Only getInstance calls this constructor. A null context is rejected here with
     * IllegalArgumentException, before any reference is stored.
     */
    private PassService(@NonNull Context context) throws IllegalArgumentException, IllegalStateException {
        Preconditions.checkArgument(context != null, "context is invalid");

        this.mContext = new WeakReference<>(context.getApplicationContext() != null ? context.getApplicationContext() : context);
    }

    /**
     * Gets a instance of pass service.
     *
     * @param context Current application context.
     * @return If param is valid, it returns instance.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  param context is not null
     */
    public static PassService getInstance(@NonNull Context context) throws IllegalArgumentException, IllegalStateException {
        // The first caller's context wins. Later calls return the same instance and ignore the
        // context they pass. The application context of the first caller is stored, so the weak
        // reference is not cleared when an Activity ends.
        if (INSTANCE == null) {
            INSTANCE = new PassService(context);
        }

        return INSTANCE;
    }

    /**
     * Opens the Samsung Pass detail page in the app store so it can be updated.
     *
     * @param activity activity used to start the store page
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  param activity is not null
     */
    public static void updateSamsungPass(@NonNull Activity activity) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "USP");

        // This is a state check, so a null activity raises IllegalStateException rather than
        // IllegalArgumentException. This static method does not need getInstance to have been
        // called.
        Preconditions.checkState(activity != null, "activity is invalid");

        Intent intent = new Intent();
        // The store detail page is addressed by a custom-scheme URI that carries the package name.
        // The "type" extra below is sent along with it unchanged.
        intent.setData(Uri.parse("samsungapps://ProductDetail/com.samsung.android.samsungpass"));
        intent.putExtra("type", "cover");
        // FLAG_INCLUDE_STOPPED_PACKAGES is added only from API 12 (HONEYCOMB_MR1) onward, where
        // the constant exists. Older releases get only the NEW_TASK and CLEAR_TOP flags.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB_MR1) {
            // NEW_TASK and CLEAR_TOP make the store page open in its own task and reuse an
            // existing instance rather than stacking a new one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_INCLUDE_STOPPED_PACKAGES);
        } else {
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        }
        activity.startActivity(intent);

    }

    /**
     * Initialize the SDK module for using pass service.
     *
     * @throws PassUnsupportedException
     */
    public void initialize() throws PassUnsupportedException {
        sdkLog.i(TAG, "INIT");

        // Must run before the other operations that query ProcessPass. It can throw
        // PassUnsupportedException, which callers have to handle.
        ProcessPass.initialize(mContext.get());
    }

    /**
     * Gets a status of pass service.
     *
     * @return It is one of {@link PassStatus}
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  param context is not null
     */
    public int getState() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GS");

        // The raw state from ProcessPass is mapped through PassStatus.getStatus, so callers only
        // ever see PassStatus values.
        return PassStatus.getStatus(ProcessPass.getState(mContext.get()));
    }

    /**
     * Gets a pass service version.
     *
     * @return the pass service version.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>- param context is not null. </br>
     *                                  - pass fw is not freezing for update.
     */
    public int getVersion() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GV");

        // Rejected with IllegalStateException while the framework is being updated. Version,
        // authenticator and registration queries all share this guard.
        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        return ProcessPass.getVersion(mContext.get());
    }

    /**
     * Check whether a pass licence is loadable.
     *
     * @return <code>True</code> if the pass licence was loaded, Unless, <code>False</code>.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service activated is true
     */
    public boolean hasPassLicense() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "HPL");

        // License and most other calls need the service to be activated first. Only the version
        // and authenticator queries are guarded by the update freeze instead.
        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        return ProcessPass.hasPassLicense(mContext.get());
    }

    /**
     * Request pass license.
     *
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass is activated.
     */
    public void activateLicense(@NonNull ActivateLicenseListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "AL");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "ActivateLicenseListener is invalid");

        // The fixed value 5 is passed to ProcessPass as given. Its meaning belongs to
        // ProcessPass.activateLicense.
        ProcessPass.activateLicense(mContext.get(), 5, listener);
    }

    /**
     * Check whether the biometric certification is supported.
     *
     * @param authenticator is an authenticator type such as fingerprint or iris.
     * @return <code>True</code> if the biometric certification method was supported, Unless, <code>False</code>.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null. </br>
     *                                  - pass service is not freezing. </br>
     *                                  - param authenticator is valid.
     */
    public boolean isSupportedAuthenticator(String authenticator) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ISA");

        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        // The name must be one known to AuthenticatorType. A valid but unsupported authenticator
        // passes this check and yields false rather than an exception.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticatorType is invalid");

        // Membership is tested with List.contains, so the comparison is exact and case-sensitive.
        return ProcessPass.getSupportedAuthenticators(mContext.get()).contains(authenticator);
    }

    /**
     * Gets supported biometric authenticators in the device.
     *
     * @return Authenticators list.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service is not freezing.
     */
    public List<String> getSupportedAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GSA");

        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        return ProcessPass.getSupportedAuthenticators(mContext.get());
    }

    /**
     * Check whether the biometric certification is enabled.
     *
     * @param authenticator is an authenticator type such as fingerprint or iris.
     * @return <code>True</code> if the biometric certification method was enabled, Unless, <code>False</code>.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service is not freezing </br>
     *                                  - param authenticator is valid.
     */
    public boolean isEnabledAuthenticator(String authenticator) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "IEA");

        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticatorType is invalid");

        // Enabled is checked separately from supported. A supported authenticator that is not
        // enabled returns false here.
        return ProcessPass.getEnabledAuthenticators(mContext.get()).contains(authenticator);
    }

    /**
     * Gets enabled biometric authenticators.
     *
     * @return Authenticators list.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  - param context is not null </br>
     *                                  - pass service is not freezing.
     */
    public List<String> getEnabledAuthenticators() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ESA");

        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        return ProcessPass.getEnabledAuthenticators(mContext.get());
    }

    /**
     * Register biometric authenticator for user authentication.
     *
     * @param authenticator is an authenticator type such as fingerprint or iris.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service is not freezing </br>
     *                                  - param authenticator is valid
     */
    public void registerAuthenticator(String authenticator) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RA");

        Preconditions.checkState(!ProcessPass.isUpdateFW(mContext.get()), "pass fw is freezing for update");

        // Only names known to AuthenticatorType reach the framework. Names it does not know are
        // rejected with IllegalArgumentException.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticatorType is invalid");

        ProcessPass.registerAuthenticator(mContext.get(), authenticator);
    }

    /**
     * Check if current Samsung Account is correct.
     *
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void confirmSamsungAccount(@NonNull SAConfirmListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "CSA");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "SAConfirmListener is invalid");

        ProcessPass.confirmSamsungAccount(mContext.get(), listener);
    }

    /**
     * Generates a challenge value.
     *
     * @return challenge value.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service is activated.
     */
    public byte[] getChallenge() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GC");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // The challenge comes from the framework and is returned unchanged. It is only available
        // while the service is activated.
        return ProcessPass.generateChallenge(mContext.get());
    }

    /**
     * Preparation status before binding procedure start.
     *
     * @param args     to get the server data and build biometric registration UI.
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void prepareForBind(@NonNull AuthenticateArgs args, @NonNull PrepareForBindListener listener) throws IllegalArgumentException, IllegalStateException {
        // The log tag carries the operation code passed below, so logs and the code stay matched:
        // 32 here, then 33 for the bind that follows.
        sdkLog.i(TAG, "SB[32]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        Preconditions.checkArgument(listener != null, "PrepareForBindListener is invalid");

        // Two-step bind, step one: the args are sent as JSON with no challenge. The listener's
        // result supplies the resultChallenge for bind(listener, resultChallenge), which uses code
        // 33.
        ProcessPass.svcAuthOperation(mContext.get(), 32, listener, args.toJson(), null);
    }

    /**
     * Key generation and binding procedure.
     *
     * @param listener        provides a callback method.
     * @param resultChallenge 'prepareForBind.onFinished' method returns resultChallenge.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void bind(@NonNull BindListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SB[33]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "BindListener is invalid");

        // Only the challenge length is logged, never its bytes. A null challenge is allowed and is
        // forwarded as null.
        if (resultChallenge != null) {
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        // Step two of the two-step bind. No JSON is sent, only the challenge returned by
        // prepareForBind.
        ProcessPass.svcAuthOperation(mContext.get(), 33, listener, null, resultChallenge);
    }

    /**
     * Key generation and binding procedure.
     *
     * @param args     to get the server data and build biometric registration UI.
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void bind(@NonNull AuthenticateArgs args, @NonNull BindListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SB[39]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        Preconditions.checkArgument(listener != null, "BindListener is invalid");

        // The single-call bind needs framework version 20004 or later. On older frameworks no
        // exception is thrown: the listener receives 255 and null synchronously, and nothing is
        // sent.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }

        // Code 39 combines preparation and binding in one call, with the args sent as JSON.
        ProcessPass.svcAuthOperation(mContext.get(), 39, listener, args.toJson(), null);
    }

    /**
     * Preparation status before biometric certification procedure start.
     *
     * @param args     to get the server data and build biometric authentication UI.
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void prepareForAuthenticate(@NonNull AuthenticateArgs args, @NonNull PrepareForAuthenticateListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[34]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        Preconditions.checkArgument(listener != null, "PrepareForAuthenticateListener is invalid");

        // Step one of the two-step authentication. Its result challenge feeds authenticate(type,
        // listener, resultChallenge), which uses code 35.
        ProcessPass.svcAuthOperation(mContext.get(), 34, listener, args.toJson(), null);
    }

    /**
     * Biometric authentication.
     *
     * @param authenticatorType is an authenticator type such as fingerprint or iris.
     * @param listener          provides a callback method.
     * @param resultChallenge   'prepareForAuthenticate.onFinished' method returns resultChallenge.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service is activated </br>
     *                                  - param authenticatorType is valid </br>
     *                                  - param listener is not null </br>
     *                                  - param resultChallenge is not null unless the authenticator is fingerprint
     */
    public void authenticate(@NonNull String authenticatorType, @NonNull AuthenticateListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[35]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "AuthenticatorType is invalid");

        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");

        // Only "Fingerprint", compared case-sensitively, may omit the challenge. Every other
        // authenticator must supply one or gets IllegalArgumentException. The length log sits
        // inside this branch, so a fingerprint challenge is never logged.
        if (!"Fingerprint".equals(authenticatorType)) {
            Preconditions.checkArgument(resultChallenge != null, "resultChallenge is null");
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        // The authenticator type is recorded in ProcessPass before the operation starts. Both
        // steps must keep this order so the operation runs with the chosen type.
        ProcessPass.setAuthenticatorType(mContext.get(), authenticatorType);
        ProcessPass.svcAuthOperation(mContext.get(), 35, listener, null, resultChallenge);
    }

    /**
     * Biometric authentication with a CMP signature.
     *
     * @param authenticatorType is an authenticator type such as fingerprint or iris.
     * @param listener          provides a callback method.
     * @param resultChallenge   'prepareForAuthenticate.onFinished' method returns resultChallenge.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - pass service is activated </br>
     *                                  - param authenticatorType is valid </br>
     *                                  - param listener is not null </br>
     *                                  - param resultChallenge is not null unless the authenticator is fingerprint.
     */
    public void authenticateCmpSignature(@NonNull String authenticatorType, @NonNull AuthenticateListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[38]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(AuthenticatorType.contains(authenticatorType), "AuthenticatorType is invalid");

        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");

        // Same fingerprint exemption as authenticate, but here the challenge length is not logged.
        if (!"Fingerprint".equals(authenticatorType)) {
            Preconditions.checkArgument(resultChallenge != null, "resultChallenge is invalid");
        }

        ProcessPass.setAuthenticatorType(mContext.get(), authenticatorType);
        // Code 38 is the CMP-signature variant. Otherwise it behaves like code 35.
        ProcessPass.svcAuthOperation(mContext.get(), 38, listener, null, resultChallenge);
    }

    /**
     * Biometric authentication.
     *
     * @param args     to get the server data and build biometric authentication UI.
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void authenticate(@NonNull AuthenticateArgs args, @NonNull AuthenticateListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SA[40]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        Preconditions.checkArgument(listener != null, "AuthenticateListener is invalid");

        // Needs framework version 20004 or later. Older frameworks get 255 and null on the
        // listener right away and are not called.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }

        // Code 40 is the single-call authentication, with the args sent as JSON.
        ProcessPass.svcAuthOperation(mContext.get(), 40, listener, args.toJson(), null);
    }

    /**
     * Preparation status before unbinding procedure start.
     *
     * @param args     to get the server data and build biometric authentication UI.
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void prepareForUnbind(@NonNull AuthenticateArgs args, @NonNull PrepareForUnbindListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SU[36]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        Preconditions.checkArgument(listener != null, "PrepareForUnbindListener is invalid");

        // Step one of the two-step unbind. Its result challenge feeds unbind(listener,
        // resultChallenge), which uses code 37.
        ProcessPass.svcAuthOperation(mContext.get(), 36, listener, args.toJson(), null);
    }

    /**
     * Unbinding procedure.
     *
     * @param listener        provides a callback method.
     * @param resultChallenge 'prepareForUnbind.onFinished' method returns resultChallenge.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void unbind(@NonNull UnbindListener listener, @Nullable byte[] resultChallenge) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SU[37]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");

        // A null challenge is forwarded as null. Only its length is logged.
        if (resultChallenge != null) {
            sdkLog.i(TAG, "l+" + resultChallenge.length);
        }

        ProcessPass.svcAuthOperation(mContext.get(), 37, listener, null, resultChallenge);
    }

    /**
     * Unbinding procedure.
     *
     * @param args     to get the server data and build biometric authentication UI.
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void unbind(@NonNull AuthenticateArgs args, @NonNull UnbindListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SU[41]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        Preconditions.checkArgument(listener != null, "UnbindListener is invalid");

        // Needs framework version 20004 or later. Older frameworks get 255 and null on the
        // listener instead of a call.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20004)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }

        // Code 41 is the single-call unbind.
        ProcessPass.svcAuthOperation(mContext.get(), 41, listener, args.toJson(), null);
    }

    /**
     * Simple LogIn transaction.
     *
     * @param args     simple login transaction arguments.
     * @param listener detail callbacks.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void simpleLogInTransaction(@NonNull SimpleLogInTransactionArgs args, @NonNull SimpleLogInTransactionListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "AC[4098]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "SimpleLogInTransactionArgs is invalid");

        Preconditions.checkArgument(listener != null, "SimpleLogInTransactionListener is invalid");

        // Simple login needs only version 20002. The failure callback here takes three values,
        // 255, 0 and 0L, matching this listener's onFinished signature.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20002)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, 0, 0L);
            return;
        }

        // Code 4098 starts the simple login transaction. Its result is what SimpleLogInAuthArgs is
        // built from for simpleLogInAuthenticate.
        ProcessPass.svcAuthOperation(mContext.get(), 4098, listener, args.toJson(), null);
    }

    /**
     * Simple LogIn authentication.
     *
     * @param args     built from the result of {@link #simpleLogInTransaction(SimpleLogInTransactionArgs, SimpleLogInTransactionListener)}
     * @param listener provides a callback method.
     * @throws IllegalArgumentException
     * @throws IllegalStateException    <b>Preconditions:</b>
     *                                  <p>
     *                                  - param context is not null </br>
     *                                  - param args is not null </br>
     *                                  - param listener is not null </br>
     *                                  - pass service is activated.
     */
    public void simpleLogInAuthenticate(@NonNull SimpleLogInAuthArgs args, @NonNull SimpleLogInListener listener) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "AC[4099]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(args != null, "SimpleLogInAuthArgs is invalid");

        Preconditions.checkArgument(listener != null, "SimpleLogInListener is invalid");

        // Same 20002 version gate. On an older framework the listener receives 255 and null.
        if (!AuthFwVersion.isSupportVersion(mContext.get(), 20002)) {
            sdkLog.w(TAG, "fw not support api - need update");
            listener.onFinished(255, null);
            return;
        }

        // The authenticator taken from the args is set before the 4099 operation starts. The
        // wrapped data from the args is passed as the challenge argument.
        ProcessPass.setAuthenticatorType(mContext.get(), args.getAuthenticator());
        ProcessPass.svcAuthOperation(mContext.get(), 4099, listener, args.toJson(), args.getWrappedData());
    }

    /* Certificate */

    @NonNull
    public byte[] sign(@NonNull byte[] input) throws SignatureException, IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "SI");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // An empty array is rejected just like null.
        Preconditions.checkArgument(input != null && input.length != 0, "input is invalid");

        // Same as sign(input, null): it signs with no AuthenticateArgs.
        return ProcessPass.sign(mContext.get(), input, null);
    }

    @NonNull
    public byte[] sign(@NonNull byte[] input, @Nullable AuthenticateArgs args) throws SignatureException, IllegalArgumentException, IllegalStateException {
        // Concatenating the empty literal leaves the tag as "SI-A".
        sdkLog.i(TAG, "SI-A" + "");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(input != null && input.length != 0, "input is invalid");

        // The args may be null, and they are forwarded as given.
        return ProcessPass.sign(mContext.get(), input, args);
    }

    /**
     * The algorithm, refNumber and caAddress must be non-empty. authCode is not checked, and any
     * caCode is passed through. This overload sends a null magicCode.
     */
    public void issueCertificate(@NonNull CmpIssueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String authCode, int caCode, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ICERT");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpIssueCertListener is invalid");

        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");

        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        // A null magicCode selects the variant without it. The overload below passes a non-empty
        // array instead.
        ProcessPass.issueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, caCode, caAddress, null);
    }

    /**
     * Same checks as the overload above, plus a magicCode that is non-null and non-empty.
     */
    public void issueCertificate(@NonNull CmpIssueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String authCode, int caCode, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ICERT-M");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpIssueCertListener is invalid");

        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");

        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");

        ProcessPass.issueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, caCode, caAddress, magicCode);
    }

    /**
     * Same checks as issueCertificate: authCode is unchecked, and the magicCode is null.
     */
    public void reissueCertificate(@NonNull CmpReissueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String authCode, int caCode, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RICERT");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpReissueCertListener is invalid");

        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");

        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        ProcessPass.reissueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, caCode, caAddress, null);
    }

    /**
     * Reissue with a magicCode, which must be non-empty.
     */
    public void reissueCertificate(@NonNull CmpReissueCertListener listener, @NonNull String algorithm, @NonNull String refNumber, @NonNull String authCode, int caCode, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RICERT-M");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpReissueCertListener is invalid");

        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");

        Preconditions.checkArgument(refNumber != null && refNumber.length() != 0, "refNumber is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");

        ProcessPass.reissueCertificate(mContext.get(), listener, algorithm, refNumber, authCode, caCode, caAddress, magicCode);
    }

    /**
     * revokeReason is not range-checked here. The certificate must be non-null and caAddress must
     * be non-empty. This overload sends a null magicCode.
     */
    public void revokeCertificate(@NonNull CmpRevokeCertListener listener, @NonNull X509Certificate certificate, int revokeReason, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RVCERT-N");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpRevokeCertListener is invalid");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        ProcessPass.revokeCertificate(mContext.get(), listener, certificate, revokeReason, caAddress, null);
    }

    /**
     * Revoke with a magicCode, which must be non-empty.
     */
    public void revokeCertificate(@NonNull CmpRevokeCertListener listener, @NonNull X509Certificate certificate, int revokeReason, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "RVCERT-NM");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpRevokeCertListener is invalid");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");

        ProcessPass.revokeCertificate(mContext.get(), listener, certificate, revokeReason, caAddress, magicCode);
    }

    /**
     * Update needs a non-empty algorithm, a certificate and a non-empty caAddress. This overload
     * sends a null magicCode.
     */
    public void updateCertificate(@NonNull CmpUpdateCertListener listener, @NonNull String algorithm, @NonNull X509Certificate certificate, @NonNull String caAddress) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "UCERT");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpUpdateCertListener is invalid");

        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        ProcessPass.updateCertificate(mContext.get(), listener, algorithm, certificate, caAddress, null);
    }

    /**
     * Update with a magicCode, which must be non-empty.
     */
    public void updateCertificate(@NonNull CmpUpdateCertListener listener, @NonNull String algorithm, @NonNull X509Certificate certificate, @NonNull String caAddress, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "UCERT-M");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpUpdateCertListener is invalid");

        Preconditions.checkArgument(algorithm != null && algorithm.length() != 0, "algorithm is invalid");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        Preconditions.checkArgument(caAddress != null && caAddress.length() != 0, "caAddress is invalid");

        Preconditions.checkArgument(magicCode != null && magicCode.length != 0, "magicCode is invalid");

        ProcessPass.updateCertificate(mContext.get(), listener, algorithm, certificate, caAddress, magicCode);
    }

    /**
     * Signs with an explicit certificate. plainData is not checked here, and the authenticator is
     * passed as null.
     */
    public byte[] p7Sign(@NonNull byte[] plainData, @NonNull X509Certificate certificate) throws IllegalArgumentException, IllegalStateException, PassCertificateException {
        sdkLog.i(TAG, "P7S-C");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        return ProcessPass.p7Sign(mContext.get(), plainData, certificate, null);
    }

    /**
     * Selects the signer by authenticator name instead, with a null certificate. Exactly one of
     * the two is non-null in each overload.
     */
    public byte[] p7Sign(@NonNull byte[] plainData, @NonNull String authenticator) throws IllegalArgumentException, IllegalStateException, PassCertificateException {
        sdkLog.i(TAG, "P7S-A");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(authenticator != null, "authenticator is invalid");

        return ProcessPass.p7Sign(mContext.get(), plainData, null, authenticator);

    }

    /**
     * plainData is not checked here. The args may be null and are forwarded as given.
     */
    public byte[] continuousSign(@NonNull byte[] plainData, @NonNull X509Certificate certificate, @Nullable AuthenticateArgs args) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "CSI");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        return ProcessPass.continuousSign(mContext.get(), plainData, certificate, args);
    }

    /**
     * Only null is rejected. An empty array is forwarded unchanged, unlike in ocspVerify.
     */
    public byte[] p7Verify(@NonNull byte[] p7SignedData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "P7V");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(p7SignedData != null, "p7SignedData is invalid");

        return ProcessPass.p7Verify(mContext.get(), p7SignedData);
    }

    /**
     * The signed data and ocspAddress must be non-empty. caCode and the additional data are
     * forwarded unchecked, and the additional data may be null.
     */
    public void ocspVerify(@NonNull CmpOcspVerifyListener listener, @NonNull byte[] p7SignedData, int caCode, @NonNull String ocspAddress, @Nullable OcspAdditionalData ocspAdditionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "OV");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "CmpOcspVerifyListener is invalid");

        Preconditions.checkArgument(p7SignedData != null && p7SignedData.length != 0, "p7SignedData is invalid");

        Preconditions.checkArgument(ocspAddress != null && ocspAddress.length() != 0, "ocspAddress is invalid");

        ProcessPass.ocspVerify(mContext.get(), listener, p7SignedData, caCode, ocspAddress, ocspAdditionalData);
    }

    /**
     * A null filter is forwarded to ProcessPass as is.
     */
    public List<SCertificate> getCertificate(@Nullable CertificateUtil.CertificateFilter cf) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GCERT");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        return ProcessPass.getCertificate(mContext.get(), cf);
    }

    /**
     * Deletes without a magicCode, which is passed as null.
     */
    public boolean deleteCertificate(@NonNull X509Certificate certificate) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DCERT");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        return ProcessPass.deleteCertificate(mContext.get(), certificate, null);
    }

    /**
     * Only null is rejected for magicCode here. An empty array is allowed, unlike the other
     * magicCode overloads.
     */
    public boolean deleteCertificate(@NonNull X509Certificate certificate, @NonNull byte[] magicCode) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DCERT-M");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        Preconditions.checkArgument(magicCode != null, "magicCode is invalid");

        return ProcessPass.deleteCertificate(mContext.get(), certificate, magicCode);
    }

    /**
     * The certificate must be non-null. The result comes straight from ProcessPass.
     */
    public byte[] getRValue(@NonNull X509Certificate certificate) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GRV");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(certificate != null, "certificate is invalid");

        return ProcessPass.getRValue(mContext.get(), certificate);
    }

    /**
     * Same as the args overload but with no args. The result comes from ProcessPass.
     */
    public boolean discardSignPermission() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DSP");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        return ProcessPass.discardSignPermission(mContext.get());
    }

    /**
     * args is annotated NonNull but is not checked, so null is forwarded.
     */
    public boolean discardSignPermission(@NonNull AuthenticateArgs args) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "DSP-A");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        return ProcessPass.discardSignPermission(mContext.get(), args);
    }

    /* Ticket */

    public void registerTicket(@NonNull String appId, @NonNull String appVer, @NonNull String svcUserId, @NonNull String svcEventId, @NonNull TicketRegisterListener listener, @Nullable String additionalData) throws IllegalArgumentException, IllegalStateException {
        // Ticket operations use codes 70 (register), 71 (authenticate) and 72 (deregister). The
        // string arguments are not checked here; they go into the TicketArgs builder as given.
        sdkLog.i(TAG, "T[70]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "TicketRegisterListener is null");

        // The additional data may be null and is set on the builder unchanged.
        TicketArgs args = TicketArgs.newBuilder(70, appId, appVer, svcUserId, svcEventId).setAdditionalData(additionalData).build();

        ProcessPass.ticketOperation(mContext.get(), args, listener);
    }

    public void authenticateTicket(@NonNull String appId, @NonNull String appVer, @NonNull String svcUserId, @NonNull String svcEventId, @NonNull TicketAuthenticateListener listener, @Nullable String additionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "T[71]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "TicketAuthenticateListener is null");

        // Same builder as registerTicket, with code 71.
        TicketArgs args = TicketArgs.newBuilder(71, appId, appVer, svcUserId, svcEventId).setAdditionalData(additionalData).build();

        ProcessPass.ticketOperation(mContext.get(), args, listener);
    }

    public void deregisterTicket(@NonNull String appId, @NonNull String appVer, @NonNull String svcUserId, @NonNull String svcEventId, @NonNull TicketDeregisterListener listener, @Nullable String additionalData) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "T[72]");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "TicketDeregisterListener is null");

        // Same builder as registerTicket, with code 72.
        TicketArgs args = TicketArgs.newBuilder(72, appId, appVer, svcUserId, svcEventId).setAdditionalData(additionalData).build();

        ProcessPass.ticketOperation(mContext.get(), args, listener);
    }

    @Nullable
    public String getLatestSubjectDN() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GLSubDN");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // May return null, as the annotation states.
        return ProcessPass.getLatestSubjectDN(mContext.get());
    }

    @Nullable
    public String getLibDigests() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "GLD");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // May return null, as the annotation states.
        return ProcessPass.getLibDigests(mContext.get());
    }

    public void openDSVInputView(@NonNull DSVRawDataListener listener, @NonNull AuthenticateArgs args) throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "ODIV");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        Preconditions.checkArgument(listener != null, "DSVRawDataListener is invalid");

        Preconditions.checkArgument(args != null, "AuthenticateArgs is invalid");

        // Both the listener and the args must be non-null. The listener is checked before the
        // args.
        ProcessPass.openDSVInputView(mContext.get(), listener, args);
    }

    public int initDSV() throws IllegalArgumentException, IllegalStateException {
        sdkLog.i(TAG, "InitDSV");

        Preconditions.checkState(ProcessPass.isActivated(mContext.get()), "Pass Service is not activated");

        // Returns the int result from ProcessPass unchanged.
        return ProcessPass.initDSV(mContext.get());
    }
}
