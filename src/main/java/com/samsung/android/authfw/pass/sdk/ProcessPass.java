/*
 * Static bridge between the SDK's entry points and the remote pass service. Almost every method
 * gets the service interface from the PassConnector singleton, makes one binder call, and turns a
 * RemoteException into a logged fallback value (false, null, -1, an empty list or a special state)
 * instead of letting it propagate. Synchronous calls return their value directly. Asynchronous
 * operations wrap the caller's listener in an IPassListener callback object that the service
 * invokes later. Some calls first check for an install session owned by the service package, or
 * check a framework or service version, and then skip or adjust the request. Ticket operations use
 * the two nested classes: one watches for service death, and the other posts the outcome to the
 * main thread and routes it to a typed listener chosen by operation code.
 */
package com.samsung.android.authfw.pass.sdk;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInstaller;
import android.os.Build;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.os.RemoteException;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.samsung.android.authfw.pass.common.args.AuthenticateArgs;
import com.samsung.android.authfw.pass.common.args.OcspAdditionalData;
import com.samsung.android.authfw.pass.common.args.TicketArgs;
import com.samsung.android.authfw.pass.common.args.TicketServiceRequestArgs;
import com.samsung.android.authfw.pass.common.args.TicketServiceResultArgs;
import com.samsung.android.authfw.pass.common.utils.Encoding;
import com.samsung.android.authfw.pass.sdk.callback.ActivateLicenseCallback;
import com.samsung.android.authfw.pass.sdk.callback.ActivityOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.CertificateCallback;
import com.samsung.android.authfw.pass.sdk.callback.DSVRawDataCallback;
import com.samsung.android.authfw.pass.sdk.callback.FidoOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.SignOnOperationCallback;
import com.samsung.android.authfw.pass.sdk.callback.SvcAuthenticationCallback;
import com.samsung.android.authfw.pass.sdk.listener.ActivateLicenseListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpIssueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpOcspVerifyListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpReissueCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpRevokeCertListener;
import com.samsung.android.authfw.pass.sdk.listener.CmpUpdateCertListener;
import com.samsung.android.authfw.pass.sdk.listener.DSVRawDataListener;
import com.samsung.android.authfw.pass.sdk.operation.SCertificate;
import com.samsung.android.authfw.pass.sdk.service.PassConnector;
import com.samsung.android.authfw.pass.sdk.tlv.TlvCertificate;
import com.samsung.android.authfw.pass.sdk.tlv.TlvServerProvisionAssertion;
import com.samsung.android.authfw.pass.sdk.util.CertificateUtil;
import com.samsung.android.authfw.pass.sdk.util.sdkLog;
import com.samsung.android.pass.IPassListener;

import java.io.ByteArrayInputStream;
import java.lang.ref.WeakReference;
import java.nio.ByteBuffer;
import java.security.SignatureException;
import java.security.cert.Certificate;
import java.security.cert.CertificateEncodingException;
import java.security.cert.CertificateException;
import java.security.cert.CertificateExpiredException;
import java.security.cert.CertificateFactory;
import java.security.cert.CertificateNotYetValidException;
import java.security.cert.X509Certificate;
import java.util.ArrayList;
import java.util.List;

/**
 * All members are static. The only mutable state is the supported-authenticator cache, which is
 * shared by every caller in the process.
 */
public class ProcessPass {
    private final static String TAG = ProcessPass.class.getSimpleName();
    private static final String SAMSUNG_PASS_PACKAGE = "com.samsung.android.samsungpass";
    /**
     * Filled lazily by getSupportedAuthenticators. A null or empty value makes the next call ask
     * the service again, while a non-empty list is kept for the life of the process.
     */
    private static List<String> mSupportedAuthenticators = null;


    /**
     * Reports whether the service could be started and queried. It returns true only when both
     * PassConnector.start and the version read finish without throwing. Any failure, remote or
     * local, is logged and yields false.
     */
    static boolean isInitialized(@NonNull Context context) {

        boolean result = false;
        try {
            PassConnector.getInstance().start(context);
            // Reading the version right after starting the connection acts as a probe. If the
            // binding is not usable, this call throws and the method falls through to false.
            int passVersion = PassConnector.getInstance().getPass(context).getPassVersion();
            sdkLog.i(TAG, "Start pass service {" + passVersion + ", 2.0.36}");

            result = true;
        } catch (RemoteException e) {
            sdkLog.e(TAG, "RemoteException(" + e.getMessage() + ")");
        } catch (Exception e) {
            sdkLog.e(TAG, "Exception(" + e.getMessage() + ")");
        }

        return result;
    }

    /**
     * Returns -1 when the remote call fails. Only RemoteException is caught here, so any other
     * exception raised while obtaining the service reaches the caller.
     */
    static int getVersion(@NonNull Context context) throws IllegalArgumentException {
        int version = -1;
        try {
            version = PassConnector.getInstance().getPass(context).getPassVersion();
        } catch (RemoteException e) {
            sdkLog.e(TAG, sdkLog.getStackTraceString(e));
        }
        return version;
    }

    /**
     * Unlike isInitialized, this does not probe the service. While an update of the service
     * package is in progress, it only logs a warning and never starts the connection.
     */
    static void initialize(@NonNull Context context) throws PassUnsupportedException {
        if (isUpdateFW(context)) {
            sdkLog.w(TAG, "Progress updating");
        } else {
            PassConnector.getInstance().start(context);
            // getVersion opens its own remote call, so a failure here shows up as -1 in the log
            // line rather than as an exception.
            sdkLog.i(TAG, "Start pass service {" + ProcessPass.getVersion(context) + ", 2.0.36}");
        }
    }

    /**
     * PackageInstaller exists only from API level 21, so on older releases this always reports
     * false. Otherwise it returns true at the first install session whose installer package name
     * equals the service package, and false if no session matches or none exist.
     */
    static boolean isUpdateFW(@NonNull Context context) {
        PackageInstaller packageInstaller;
        if (Build.VERSION.SDK_INT >= 21) {
            packageInstaller = context.getPackageManager().getPackageInstaller();
            List<PackageInstaller.SessionInfo> allSessions = packageInstaller.getAllSessions();
            if (!allSessions.isEmpty()) {
                for (PackageInstaller.SessionInfo sessionInfo : allSessions) {
                    if (SAMSUNG_PASS_PACKAGE.equals(sessionInfo.getInstallerPackageName())) {
                        sdkLog.w(TAG, "Authentication Framework is updating!");
                        return true;
                    }
                }
            }
        }
        return false;
    }

    /**
     * Returns the state bit value reported by the service. Two local substitutes are used: 2048
     * while an update is detected, and a fixed error value when the remote call fails.
     */
    static long getState(@NonNull Context context) {
        long state;
        // The update check runs first, so no binder call is attempted while the service package is
        // being installed.
        if (isUpdateFW(context)) {
            // framework is being updated
            state = 2048L;
        } else {
            try {
                state = PassConnector.getInstance().getPass(context).getState();
            } catch (RemoteException e) {
                sdkLog.e(TAG, e.getMessage());
                // -2147483648 is Integer.MIN_VALUE widened to long, kept distinct from the 2048
                // update state.
                state = -2147483648L;
            }
        }
        return state;
    }

    /**
     * Activation is decided by PassStatus from whatever getState returns, including the update and
     * failure substitutes.
     */
    static boolean isActivated(@NonNull Context context) {
        return PassStatus.isActivated(getState(context));
    }


    /**
     * CompanyProvisionAssertion 에 포함되어 있는 인증서들을 DER 인코딩 된 byte[] 로 반환
     *
     * @param tlvProvisionAssertion 인증서를 추출할 CompanyProvisionAssertion
     *
     * @return 추출된 인증서들
     */
    static List<byte[]> getCertifications(@NonNull byte[] tlvProvisionAssertion) {
        // The whole TLV blob is parsed once, and only its certificate entries are read. If the
        // parser yields no certificate list, the method returns null rather than an empty list.
        List<TlvCertificate> tlvCertifications = new TlvServerProvisionAssertion(tlvProvisionAssertion).getTlvCertificates();
        List<byte[]> certifications = null;

        if (tlvCertifications != null) {
            certifications = new ArrayList<>();
            for (TlvCertificate certification : tlvCertifications) {
                // Each TLV certificate is re-encoded on its own, so the output list keeps the
                // order in which the assertion holds them.
                certifications.add(certification.encode());
            }
        }

        return certifications;
    }

    static byte[] getProvisionKey(@NonNull byte[] tlvProvisionAssertion) {
        // Parses the same assertion format as getCertifications but returns only the encoded
        // provision-assertion part, without its certificates.
        return new TlvServerProvisionAssertion(tlvProvisionAssertion).getTlvProvisionAssertion().encode();
    }

    static List<String> getRegisteredAuthenticators(@NonNull Context context) {
        // Below framework version 103700000, as checked by PassConnector, no remote call is made
        // and an empty list is returned. A remote failure also yields an empty list.
        if (!PassConnector.isSupportedFWVersion(context, 103700000)) {
            return new ArrayList<>();
        }
        List<String> result;
        try {
            result = PassConnector.getInstance().getPass(context).getRegisteredAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            result = new ArrayList<>();
        }

        return result;
    }

    /**
     * The only public method here. A remote failure yields an empty list, so callers can use
     * contains() on the result, as registerAuthenticator does.
     */
    public static List<String> getEnabledAuthenticators(@NonNull Context context) {
        List<String> enabledList;
        try {
            enabledList = PassConnector.getInstance().getPass(context).getEnabledAuthenticators();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            enabledList = new ArrayList<>();
        }
        return enabledList;
    }

    static boolean setEnabledAuthenticator(@NonNull Context context, String authType, boolean enabled) {
        boolean result = false;
        // Shares the framework version threshold with getRegisteredAuthenticators. On older
        // frameworks the request is dropped and false is returned.
        if (PassConnector.isSupportedFWVersion(context, 103700000)) {
            try {
                result = PassConnector.getInstance().getPass(context).enableAuthenticator(authType, enabled);
            } catch (RemoteException e) {
                sdkLog.e(TAG, e.getMessage());
            }
        }
        return result;
    }

    static List<String> getSupportedAuthenticators(@NonNull Context context) {
        // The service is asked only while the cache is empty. Once a non-empty list is stored,
        // later calls return that same list object without a remote call.
        if (mSupportedAuthenticators == null || mSupportedAuthenticators.isEmpty()) {
            try {
                mSupportedAuthenticators = PassConnector.getInstance().getPass(context).getSupportedAuthenticators();
            } catch (RemoteException e) {
                sdkLog.e(TAG, e.getMessage());
                // On failure a fresh empty list is returned and the cache is left untouched, so
                // the next call retries the service.
                List<String> stringList = new ArrayList<>();
                return stringList;
            }
        }
        return mSupportedAuthenticators;
    }

    static boolean setPreferredAuthenticator(@NonNull Context context, @NonNull String authType) {
        boolean result;
        try {
            result = PassConnector.getInstance().getPass(context).setPreferredAuthenticator(authType);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            result = false;
        }
        return result;
    }


    /**
     * Forwards the intent as is and returns the service's reply intent, or null when the remote
     * call fails.
     */
    static Intent settingOperation(@NonNull Context context, @NonNull Intent intent) {
        Intent resultIntent;
        try {
            resultIntent = PassConnector.getInstance().getPass(context).settingOperation(intent);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            resultIntent = null;
        }
        return resultIntent;
    }

    static void signOnOperation(@NonNull Context context, int operationCode, @NonNull Intent intent, @NonNull Object listener) throws IllegalArgumentException {
        // The operation code is given to the callback so it can report which sign-on request
        // produced the result. If the remote call fails, the error is only logged and the listener
        // is not notified from here.
        IPassListener mCallback = new SignOnOperationCallback(context, operationCode, listener);
        try {
            PassConnector.getInstance().getPass(context).signInOperation(intent, mCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static void disableFmmLock(@NonNull Context context, @NonNull Object listener) throws IllegalArgumentException {
        // The same code, 97, is passed both to the callback wrapper and to startPassActivity, so
        // the two must be kept in step if it is changed.
        IPassListener mCallback = new ActivityOperationCallback(context, 97, listener);
        try {
            PassConnector.getInstance().getPass(context).startPassActivity(97, null, mCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

    }

    static void confirmSamsungAccount(@NonNull Context context, @NonNull Object listener) throws IllegalArgumentException {
        // Same pattern as disableFmmLock, with code 4 given to both the callback and the activity
        // request.
        IPassListener mCallback = new ActivityOperationCallback(context, 4, listener);
        try {
            PassConnector.getInstance().getPass(context).startPassActivity(4, null, mCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static void registerAuthenticator(@NonNull Context context, String authType) throws IllegalArgumentException {
        // This callback only logs, so the outcome of the registration activity is not reported to
        // any caller.
        IPassListener mCallback = new IPassListener.Stub() {
            @Override
            public void onResult(String result) throws RemoteException {
                sdkLog.w(TAG, "ras result");
            }
        };
        // getVersion returns -1 when the service cannot be read, so an unreachable service also
        // takes this fallback path. Example: supported [Fingerprint, Iris] with enabled
        // [Fingerprint] makes authType Iris. If every supported type is already enabled, the
        // default Fingerprint stays.
        if ("None".equals(authType) && getVersion(context) < 20004) {
            sdkLog.w(TAG, "Not support - AuthenticatorType.NONE");
            List<String> supportedAuthenticators = getSupportedAuthenticators(context);
            List<String> enabledAuthenticators = getEnabledAuthenticators(context);

            // fall back to the first supported authenticator that is not enabled yet
            authType = "Fingerprint";
            for (String authenticator : supportedAuthenticators) {
                if (!enabledAuthenticators.contains(authenticator)) {
                    authType = authenticator;
                    break;
                }
            }

        }
        try {
            // Code 0 with the possibly replaced authType starts the registration activity.
            PassConnector.getInstance().getPass(context).startPassActivity(0, authType, mCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

    }

    /**
     * Asks the service for a challenge. A failed call and an empty array both end as null.
     */
    static byte[] generateChallenge(@NonNull Context context) throws IllegalArgumentException {
        byte[] result = null;
        try {
            result = PassConnector.getInstance().getPass(context).generateChallenge();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        // Empty arrays are folded into null so callers need only one check. The same normalization
        // is used by encrypt, getNonce and decrypt.
        if (result == null || result.length == 0)
            result = null;

        return result;
    }

    /**
     * Passes the operation code, extras and optional server challenge straight through. The
     * callback wrapper receives the same code so it can map the service's reply back to the
     * listener.
     */
    static void fidoOperation(@NonNull Context context, int operationCode, @NonNull Object listener, @Nullable String extras, @Nullable byte[] serverChallenge) throws IllegalArgumentException {
        IPassListener mCallback = new FidoOperationCallback(context, operationCode, listener);
        try {
            PassConnector.getInstance().getPass(context).authenticateOperation(operationCode, mCallback, extras, serverChallenge);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    /**
     * Makes the same remote call as fidoOperation. Only the callback wrapper differs, so the same
     * service reply is delivered through SvcAuthenticationCallback instead.
     */
    static void svcAuthOperation(@NonNull Context context, int operationCode, @NonNull Object listener, @Nullable String extras, @Nullable byte[] serverChallenge) throws IllegalArgumentException {
        IPassListener mCallback = new SvcAuthenticationCallback(context, operationCode, listener);
        try {
            PassConnector.getInstance().getPass(context).authenticateOperation(operationCode, mCallback, extras, serverChallenge);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

    }


    static boolean setAuthenticatorType(@NonNull Context context, String authType) {
        boolean result;
        try {
            // Services reporting a version below 20001 lack this call. The method then returns
            // true without sending the type, so callers treat it as success.
            if (PassConnector.getInstance().getPass(context).getPassVersion() < 20001) {
                sdkLog.w(TAG, "Not supported version");
                result = true;
            } else {
                result = PassConnector.getInstance().getPass(context).setAuthTypeInAuthenticate(authType);
            }
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            result = false;
        }
        return result;
    }

    /**
     * Returns the ciphertext, or null on remote failure or an empty result.
     */
    static byte[] encrypt(@NonNull Context context, @NonNull byte[] plainData) {
        byte[] result = null;
        try {
            result = PassConnector.getInstance().getPass(context).encrypt(plainData);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        if (result == null || result.length == 0)
            result = null;

        return result;
    }

    /**
     * The salt and authenticator type are passed unchanged to the service. A remote failure or an
     * empty reply both give null.
     */
    static byte[] getNonce(@NonNull Context context, @NonNull byte[] salt, @NonNull String authenticatorType) {
        byte[] result = null;
        try {
            result = PassConnector.getInstance().getPass(context).getNonce(salt, authenticatorType);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        if (result == null || result.length == 0)
            result = null;

        return result;
    }

    /**
     * The nonce may be null and is forwarded unchanged. The result follows the same null-for-empty
     * rule as encrypt.
     */
    static byte[] decrypt(@NonNull Context context, @NonNull byte[] encryptedData, @NonNull byte[] iv, @NonNull String authenticatorType, @Nullable byte[] nonce) {
        byte[] result = null;
        try {
            result = PassConnector.getInstance().getPass(context).decrypt(encryptedData, iv, authenticatorType, nonce);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }

        if (result == null || result.length == 0)
            result = null;

        return result;
    }

    /**
     * Unlike the other byte-returning calls, a missing result is not returned as null. A remote
     * failure and an empty or null signature both end in SignatureException.
     */
    static byte[] sign(@NonNull Context context, @NonNull byte[] plainData, @Nullable AuthenticateArgs args) throws SignatureException {
        byte[] result = null;
        try {
            // A null args sends a null JSON string instead of an empty object.
            result = PassConnector.getInstance().getPass(context).signEx(plainData, args == null ? null : args.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        if (result == null || result.length == 0)
            throw new SignatureException();
        else
            return result;
    }

    /**
     * Returns false both when the signature does not verify and when the remote call fails, so the
     * two cases cannot be told apart here.
     */
    static boolean verify(@NonNull Context context, @NonNull byte[] plainData, @NonNull byte[] signedData) {
        boolean result = false;
        try {
            result = PassConnector.getInstance().getPass(context).verify(plainData, signedData);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }


    /**
     * The reset flag is forwarded unchanged. False also covers a remote failure.
     */
    static boolean reset(@NonNull Context context, int resetFlag) {
        boolean result = false;
        try {
            result = PassConnector.getInstance().getPass(context).reset(resetFlag);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    static void issueCertificate(@NonNull Context context, @NonNull CmpIssueCertListener listener, @NonNull String authenticatorType, @NonNull String referenceNumber, @NonNull String authCode, int serverType, @NonNull String serverUrl, byte[] wrappedRsaEe) {
        // Certificate operations use CertificateCallback with a distinct operation code each: 48
        // issue, 49 reissue, 51 revoke, 50 update and 52 OCSP verify.
        IPassListener mCallback = new CertificateCallback(context, 48, listener);

        try {
            PassConnector.getInstance().getPass(context).issueCertificate(mCallback, authenticatorType, referenceNumber, authCode, serverType, serverUrl, wrappedRsaEe);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static void reissueCertificate(@NonNull Context context, @NonNull CmpReissueCertListener listener, @NonNull String authenticatorType, @NonNull String referenceNumber, @NonNull String authCode, int serverType, @NonNull String serverUrl, @Nullable byte[] wrappedRsaEe) {
        IPassListener mCallback = new CertificateCallback(context, 49, listener);
        try {
            PassConnector.getInstance().getPass(context).reissueCertificate(mCallback, authenticatorType, referenceNumber, authCode, serverType, serverUrl, wrappedRsaEe);
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static void revokeCertificate(@NonNull Context context, @NonNull CmpRevokeCertListener listener, @NonNull X509Certificate certificate, int revokeReason, @NonNull String serverUrl, @Nullable byte[] wrappedRsaEe) {
        IPassListener mCallback = new CertificateCallback(context, 51, listener);

        try {
            // The certificate is DER-encoded before the remote call. If encoding fails, the
            // service is never contacted.
            PassConnector.getInstance().getPass(context).revokeCertificate(mCallback, certificate.getEncoded(), revokeReason, serverUrl, wrappedRsaEe);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static void updateCertificate(@NonNull Context context, @NonNull CmpUpdateCertListener listener, @NonNull String authenticatorType, @NonNull X509Certificate expireCert, @NonNull String serverUrl, @Nullable byte[] wrappedRsaEe) {
        IPassListener mCallback = new CertificateCallback(context, 50, listener);
        try {
            // As in revokeCertificate, encoding happens first, and an encoding failure means no
            // request is sent.
            PassConnector.getInstance().getPass(context).updateCertificate(mCallback, authenticatorType, expireCert.getEncoded(), serverUrl, wrappedRsaEe);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static byte[] p7Sign(@NonNull Context context, @NonNull byte[] plainData, @Nullable Certificate cert, @Nullable String verificationMethod) throws PassCertificateException {
        byte[] result = null;
        try {
            // The algorithm is fixed to SHA256withRSA. A null cert is sent as null, leaving the
            // choice of certificate to the service.
            result = PassConnector.getInstance().getPass(context).p7Sign("SHA256withRSA", plainData, cert == null ? null : cert.getEncoded(), verificationMethod);
            // a 4-byte result carries an error code instead of signed data
            if (result != null && result.length == 4) {
                // ByteBuffer reads in big-endian order by default. For example, bytes 00 00 00 47
                // give 71, which maps to UVI_MISMATCH, and 00 00 00 48 give 72, which maps to
                // VERIFICATION_METHOD_MISMATCH.
                int resultCode = ByteBuffer.wrap(result).getInt();

                int code;
                if (resultCode == 71) {
                    code = PassCertificateException.UVI_MISMATCH;
                } else if (resultCode == 72) {
                    code = PassCertificateException.VERIFICATION_METHOD_MISMATCH;
                } else {
                    code = PassCertificateException.DEFAULT;
                }
                // PassCertificateException is not one of the caught types, so it leaves the
                // method. Remote and encoding failures instead return null or whatever result was
                // already set.
                throw new PassCertificateException(code);
            }
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        }
        return result;
    }

    /**
     * Returns whatever the service gives back for the signed data, or null on remote failure.
     * There is no empty-to-null folding here.
     */
    static byte[] p7Verify(@NonNull Context context, @NonNull byte[] p7SignedData) {
        byte[] result = null;
        try {
            result = PassConnector.getInstance().getPass(context).p7Verify(p7SignedData);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    static void ocspVerify(@NonNull Context context, @NonNull CmpOcspVerifyListener listener, @NonNull byte[] p7SignedCert, int caCode, @NonNull String ocspServer, @Nullable OcspAdditionalData data) throws IllegalArgumentException {
        IPassListener mCallback = new CertificateCallback(context, 52, listener);
        try {
            // Optional additional data is serialized to JSON, and null is sent when absent.
            PassConnector.getInstance().getPass(context).ocspVerify(mCallback, p7SignedCert, caCode, ocspServer, data == null ? null : data.toJson());
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    @NonNull
    static List<SCertificate> getCertificate(@NonNull Context context, @Nullable CertificateUtil.CertificateFilter certificateFilter) {
        List<String> certificateStrings;
        try {
            certificateStrings = PassConnector.getInstance().getPass(context).getCertificates();
        } catch (RemoteException e) {
            sdkLog.e(TAG, "get cert error");

            return new ArrayList<>();
        }

        if (certificateStrings == null || certificateStrings.size() == 0) {
            sdkLog.d(TAG, "cert num error");
            return new ArrayList<>();
        }

        List<SCertificate> certificateList = new ArrayList<>();
        // each entry is "<base64 certificate>:<base64 CA public key>:<authenticator type>"
        for (String string : certificateStrings) {
            // Example: "A:B" splits into two parts and leaves the authenticator type unset, while
            // "A:B:Fingerprint" also sets the type to Fingerprint.
            String[] splitted = string.split(":");

            try {
                // The first field is Base64-decoded and parsed with the standard X.509
                // CertificateFactory. The second field is kept as raw bytes beside it.
                X509Certificate certificate = (X509Certificate) CertificateFactory.getInstance("X.509").generateCertificate(new ByteArrayInputStream(Encoding.Base64.decode(splitted[0])));
                byte[] ca = Encoding.Base64.decode(splitted[1]);
                SCertificate sCertificate = new SCertificate(certificate, ca);
                if (splitted.length > 2 && splitted[2] != null) {
                    sCertificate.setAuthenticatorType(splitted[2]);
                }
                certificateList.add(sCertificate);
            } catch (CertificateException e) {
                sdkLog.e(TAG, "Certificate exception");
            }

        }

        if (certificateFilter != null) {
            if (certificateFilter.getDn() != null) {
                List<SCertificate> dnFilteredCert = new ArrayList<>();
                for (SCertificate certificate : certificateList) {
                    // This is a plain substring test on the subject DN string. For example, a
                    // filter of "Foo" matches "CN=Foo,O=Bar" and also "CN=Foobar".
                    if (certificate.getCertificate().getSubjectDN().getName().contains(certificateFilter.getDn())) {
                        dnFilteredCert.add(certificate);
                    }
                }

                certificateList = dnFilteredCert;
            }

            // A filter value of 0 turns the CA pass off.
            if (certificateFilter.getCa() != 0) {
                List<SCertificate> cnFilteredCert = new ArrayList<>();
                for (SCertificate certificate : certificateList) {
                    // A certificate is kept when its CA code shares at least one set bit with the
                    // filter. For example, code 6 AND filter 2 gives 2, so it is kept, while code
                    // 4 AND filter 2 gives 0, so it is dropped.
                    if ((CertificateUtil.getCaCode(certificate.getCertificate()) & certificateFilter.getCa()) > 0) {
                        cnFilteredCert.add(certificate);
                    }
                }

                certificateList = cnFilteredCert;
            }

            // A null or empty type list disables this pass. Certificates without an authenticator
            // type are kept only if the list contains null.
            if (certificateFilter.getAuthenticatorTypeList() != null && certificateFilter.getAuthenticatorTypeList().size() != 0) {
                List<SCertificate> atFilteredCert = new ArrayList<>();
                for (SCertificate cert : certificateList) {
                    if (certificateFilter.getAuthenticatorTypeList().contains(cert.getAuthenticatorType())) {
                        atFilteredCert.add(cert);
                    }
                }

                certificateList = atFilteredCert;
            }

            // Validity is checked against the current time via checkValidity().
            if (certificateFilter.getValidityCheck()) {
                List<SCertificate> vcFilteredCert = new ArrayList<>();
                for (SCertificate sCert : certificateList) {
                    try {
                        sCert.getCertificate().checkValidity();
                        vcFilteredCert.add(sCert);
                    } catch (CertificateNotYetValidException | CertificateExpiredException e) {
                        // skip certificates outside their validity period
                    }
                }

                certificateList = vcFilteredCert;
            }
        }

        return certificateList;
    }

    /**
     * The certificate is DER-encoded for the service. An encoding or remote failure both give
     * false.
     */
    static boolean deleteCertificate(@NonNull Context context, @NonNull X509Certificate certificate, @Nullable byte[] wrappedRsaEe) {
        boolean isSuccess = false;
        try {
            // Only the length of the encoding is logged, not its content.
            sdkLog.i(TAG, "certificate.getEncoded():" + certificate.getEncoded().length);
            isSuccess = PassConnector.getInstance().getPass(context).deleteCertificate(certificate.getEncoded(), wrappedRsaEe);
        } catch (CertificateException | RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return isSuccess;
    }

    /**
     * Returns the service's reply for the encoded certificate, or null when encoding or the remote
     * call fails.
     */
    static byte[] getRValue(@NonNull Context context, @NonNull X509Certificate certificate) {
        byte[] signedData = null;
        try {
            signedData = PassConnector.getInstance().getPass(context).getRValue(certificate.getEncoded());
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return signedData;
    }

    /**
     * Any failure ends as false.
     */
    static boolean discardSignPermission(@NonNull Context context) {
        boolean result;
        try {
            result = PassConnector.getInstance().getPass(context).discardSignPermission();
        } catch (Exception e) {
            sdkLog.getStackTraceString(e);
            result = false;
        }
        return result;
    }

    /**
     * Sends the args as JSON to the extended variant. Any exception inside the try, including one
     * raised while building the JSON, gives false.
     */
    static boolean discardSignPermission(@NonNull Context context, @Nullable AuthenticateArgs args) {
        boolean result;
        try {
            result = PassConnector.getInstance().getPass(context).discardSignPermissionEx(args.toJson());
        } catch (Exception e) {
            sdkLog.getStackTraceString(e);
            result = false;
        }
        return result;
    }

    static byte[] continuousSign(@NonNull Context context, @NonNull byte[] plainData, @NonNull Certificate cert, @Nullable AuthenticateArgs args) {
        byte[] result = null;
        try {
            // Uses the same fixed SHA256withRSA algorithm as p7Sign, but a non-null certificate is
            // required. Unlike p7Sign, a short result is not read as an error code, so the raw
            // reply is returned.
            result = PassConnector.getInstance().getPass(context).continuousSign("SHA256withRSA", plainData, cert.getEncoded(), args == null ? null : args.toJson());
        } catch (RemoteException e) {
            sdkLog.getStackTraceString(e);
        } catch (CertificateEncodingException e) {
            sdkLog.e(TAG, "cert encoding fail");
        }
        return result;
    }

    static boolean hasPassLicense(@NonNull Context context) {
        boolean result;
        try {
            // The argument 5 is passed unchanged to the service. A remote failure means no license
            // is reported.
            result = PassConnector.getInstance().getPass(context).hasPassLicense(5);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
            sdkLog.e(TAG, "remote exception");

            result = false;
        }
        return result;
    }

    static void activateLicense(@NonNull Context context, int operationCode, @NonNull ActivateLicenseListener listener) throws IllegalArgumentException {
        // The operation code goes both to the callback and to the service request, as with the
        // other callback-based calls.
        IPassListener mCallback = new ActivateLicenseCallback(context, operationCode, listener);
        try {
            PassConnector.getInstance().getPass(context).activateLicense(operationCode, mCallback);
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static void ticketOperation(@NonNull Context context, TicketArgs args, @NonNull Object listener) {
        // The listener is built before the request because its constructor registers for service
        // death. A death during or after the call is then reported to the app listener.
        IPassListener serviceListener = getTicketServiceListener(context, args, listener);

        // Only the op code, app id and version, and service user and event ids are copied into the
        // request. The full TicketArgs stays with the listener for routing the reply.
        TicketServiceRequestArgs requestArgs = TicketServiceRequestArgs.newBuilder(args.getOpCode(), args.getAppId(), args.getAppVer(), args.getSvcUserId(), args.getSvcEventId()).build();
        try {
            PassConnector.getInstance().getPass(context).ticketOperation(args.getOpCode(), serviceListener, requestArgs.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    @Nullable
    static String getLatestSubjectDN(@NonNull Context context) {
        String result = null;
        try {
            // Reads a named string value through the generic getStringAux call. Any exception
            // gives null.
            result = PassConnector.getInstance().getPass(context).getStringAux("LatestSubjectDN");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    @Nullable
    static String getLibDigests(@NonNull Context context) {
        String result = null;
        try {
            // Same keyed lookup as getLatestSubjectDN with a different key, and the same
            // null-on-failure rule.
            result = PassConnector.getInstance().getPass(context).getStringAux("LibDigests");
        } catch (Exception e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    private static IPassListener getTicketServiceListener(Context context, TicketArgs args, Object listener) {
        return new TicketServiceListener(context, args, listener);
    }

    /**
     * The args must be non-null, because they are serialized before the remote call.
     */
    static void openDSVInputView(Context context, DSVRawDataListener listener, AuthenticateArgs args) {
        IPassListener callback = new DSVRawDataCallback(context, listener);
        try {
            PassConnector.getInstance().getPass(context).openDSVInputView(callback, args.toJson());
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
    }

    static int initDSV(Context context) {
        // 255 is returned when the remote call fails. Otherwise the service's own result code is
        // passed back.
        int result = 255;
        try {
            result = PassConnector.getInstance().getPass(context).initDSV();
        } catch (RemoteException e) {
            sdkLog.e(TAG, e.getMessage());
        }
        return result;
    }

    /**
     * Receives the single ticket result from the service and also acts as a death recipient. Both
     * paths post a TicketResultRunner to the main thread, so app listeners are always called on
     * the UI thread.
     */
    private static final class TicketServiceListener extends IPassListener.Stub implements IBinder.DeathRecipient {
        /**
         * The context is held weakly, so a pending ticket request does not keep an Activity alive.
         */
        private final WeakReference<Context> mContext;
        private final Object mAppListener;
        private final TicketArgs mArgs;

        public TicketServiceListener(Context ctx, TicketArgs args, Object listener) {
            mContext = new WeakReference<>(ctx);
            mArgs = args;
            mAppListener = listener;
            // Registration happens in the constructor, so the listener watches the service from
            // the moment it exists, before the request is sent.
            PassConnector.getInstance().addDeathRecipient(ctx, this);
        }

        @Override
        public void onResult(String result) throws RemoteException {
            // Unregisters from death notification before handling the result, so that a service
            // death arriving after a delivered result does not produce a second callback.
            PassConnector.getInstance().removeDeathRecipient(this);
            TicketServiceResultArgs args;

            try {
                args = TicketServiceResultArgs.fromJson(result);
            } catch (IllegalArgumentException e) {
                // A reply that cannot be parsed becomes null. The runner then reports it to the
                // app as error 255.
                args = null;
                sdkLog.e(TAG, "invalid result");
            }

            // A Handler on the main Looper moves delivery off the binder thread that invoked
            // onResult.
            Handler mHandler = new Handler(Looper.getMainLooper());
            mHandler.post(new TicketResultRunner(mArgs, mAppListener, args));
        }

        @Override
        public void binderDied() {
            sdkLog.e(TAG, "binderDied");

            // Builds a failure result with 255 so that the app listener still receives an onError
            // when the service process dies.
            TicketServiceResultArgs result = TicketServiceResultArgs.newBuilder(255).build();
            Handler handler = new Handler(Looper.getMainLooper());
            handler.post(new TicketResultRunner(mArgs, mAppListener, result));
        }
    }

    /**
     * Runs on the main thread and dispatches one ticket result to the app's listener. The op code
     * from the original TicketArgs selects which typed listener interface the plain Object is cast
     * to.
     */
    private static final class TicketResultRunner implements Runnable {
        private final TicketArgs mArgs;
        private final Object mAppListener;
        private final TicketServiceResultArgs mResult;

        public TicketResultRunner(TicketArgs args, Object callback, TicketServiceResultArgs result) {
            mArgs = args;
            mAppListener = callback;
            mResult = result;
        }

        @Override
        public void run() {
            // Op codes 70, 71 and 72 select register, authenticate and deregister. Any other code
            // is only logged, and the app listener is not called.
            int opCode = mArgs.getOpCode();
            switch (opCode) {
                case 70:
                    doReturnRegister(mArgs, mAppListener, mResult);
                    break;
                case 71:
                    doReturnAuthenticate(mArgs, mAppListener, mResult);
                    break;
                case 72:
                    doReturnDeregister(mArgs, mAppListener, mResult);
                    break;
                default:
                    sdkLog.e(TAG, "op Code is invalid");
            }
        }

        private void doReturnRegister(TicketArgs args, Object callback, TicketServiceResultArgs result) {
            TicketRegisterListener listener = null;
            try {
                // If the caller passed a listener of another type, the cast fails and the result
                // is dropped after logging.
                listener = (TicketRegisterListener) callback;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (result == null) {
                listener.onError(255, null, null, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            // Status is checked before the event code, so any non-zero status reports onError
            // whatever the event code is.
            int statusCode = result.getStatusCode();
            int eventCode = result.getOpEventCode();
            if (statusCode != 0) {
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            } else if (eventCode == 514) {
                // operation finished, hand over the ticket
                listener.onFinished(result.getSvcUserId(), result.getSvcEventId(), result.getTicket(), null);
            } else if (eventCode == 513) {
                // ready for the FIDO operation
                listener.onFidoReady(result.getSvcUserId(), result.getSvcEventId(), null);
            } else {
                // we got unsupported response
                sdkLog.e(TAG, "unsupported response");
                // Because non-zero status was handled above, statusCode is 0 when onError is
                // called on this branch.
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            }
        }

        private void doReturnAuthenticate(TicketArgs args, Object callback, TicketServiceResultArgs result) {
            TicketAuthenticateListener listener = null;
            try {
                // Same cast-or-drop rule as doReturnRegister, for the authenticate listener type.
                listener = (TicketAuthenticateListener) callback;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (result == null) {
                listener.onError(255, null, null, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int statusCode = result.getStatusCode();
            int eventCode = result.getOpEventCode();
            // Same order as register: a non-zero status wins, then the authenticate event codes
            // 770 and 769 are checked.
            if (statusCode != 0) {
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            } else if (eventCode == 770) {
                // operation finished, hand over the ticket
                listener.onFinished(result.getSvcUserId(), result.getSvcEventId(), result.getTicket(), null);
            } else if (eventCode == 769) {
                // ready for the FIDO operation
                listener.onFidoReady(result.getSvcUserId(), result.getSvcEventId(), null);
            } else {
                // we got unsupported response
                sdkLog.e(TAG, "unsupported response");
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            }
        }

        private void doReturnDeregister(TicketArgs args, Object callback, TicketServiceResultArgs result) {
            TicketDeregisterListener listener = null;
            try {
                // Same cast-or-drop rule, for the deregister listener type.
                listener = (TicketDeregisterListener) callback;
            } catch (ClassCastException e) {
                sdkLog.e(TAG, "getting listener failed");
            }

            if (listener == null) {
                sdkLog.e(TAG, "invalid listener");
                return;
            }

            if (result == null) {
                listener.onError(255, null, null, null);
                sdkLog.e(TAG, "invalid result");
                return;
            }

            int statusCode = result.getStatusCode();
            int eventCode = result.getOpEventCode();
            // Same order again, with the deregister event codes 1026 and 1025.
            if (statusCode != 0) {
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            } else if (eventCode == 1026) {
                // operation finished, hand over the ticket
                listener.onFinished(result.getSvcUserId(), result.getSvcEventId(), result.getTicket(), null);
            } else if (eventCode == 1025) {
                // ready for the FIDO operation
                listener.onFidoReady(result.getSvcUserId(), result.getSvcEventId(), null);
            } else {
                // we got unsupported response
                sdkLog.e(TAG, "unsupported response");
                listener.onError(statusCode, result.getSvcUserId(), result.getSvcEventId(), null);
            }
        }
    }
}
