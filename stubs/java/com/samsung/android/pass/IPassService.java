/*
 * Stand-in for the device's Samsung Pass service interface (com.samsung.android.pass.IPassService,
 * an AIDL interface of the Pass service that Samsung devices carry), which no registry serves;
 * written from the SDK calls in ProcessPass, PassConnector and KnoxLicense. This machine is a
 * device without Samsung Pass: no such service is registered, so the SDK's PassConnector finds
 * none and the SDK answers "not supported".
 */
package com.samsung.android.pass;

import android.content.Intent;
import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

import java.util.List;

/**
 * Operations of the Pass service. Results of long-running operations come back through an
 * {@link IPassListener} as JSON.
 */
public interface IPassService extends IInterface {

    void initialize() throws RemoteException;

    int getPassVersion() throws RemoteException;

    long getState() throws RemoteException;

    List<String> getRegisteredAuthenticators() throws RemoteException;

    List<String> getEnabledAuthenticators() throws RemoteException;

    List<String> getSupportedAuthenticators() throws RemoteException;

    boolean enableAuthenticator(String authType, boolean enabled) throws RemoteException;

    boolean setPreferredAuthenticator(String authType) throws RemoteException;

    Intent settingOperation(Intent intent) throws RemoteException;

    void signInOperation(Intent intent, IPassListener listener) throws RemoteException;

    void startPassActivity(int operationCode, String authType, IPassListener listener) throws RemoteException;

    byte[] generateChallenge() throws RemoteException;

    void authenticateOperation(int operationCode, IPassListener listener, String extras, byte[] serverChallenge) throws RemoteException;

    boolean setAuthTypeInAuthenticate(String authType) throws RemoteException;

    byte[] encrypt(byte[] plainData) throws RemoteException;

    byte[] getNonce(byte[] salt, String authenticatorType) throws RemoteException;

    byte[] decrypt(byte[] encryptedData, byte[] iv, String authenticatorType, byte[] nonce) throws RemoteException;

    byte[] signEx(byte[] plainData, String args) throws RemoteException;

    boolean verify(byte[] plainData, byte[] signedData) throws RemoteException;

    boolean reset(int resetFlag) throws RemoteException;

    void issueCertificate(IPassListener listener, String authenticatorType, String referenceNumber, String authCode, int serverType, String serverUrl, byte[] wrappedRsaEe) throws RemoteException;

    void reissueCertificate(IPassListener listener, String authenticatorType, String referenceNumber, String authCode, int serverType, String serverUrl, byte[] wrappedRsaEe) throws RemoteException;

    void revokeCertificate(IPassListener listener, byte[] certificate, int revokeReason, String serverUrl, byte[] wrappedRsaEe) throws RemoteException;

    void updateCertificate(IPassListener listener, String authenticatorType, byte[] expireCert, String serverUrl, byte[] wrappedRsaEe) throws RemoteException;

    byte[] p7Sign(String algorithm, byte[] plainData, byte[] certificate, String verificationMethod) throws RemoteException;

    byte[] p7Verify(byte[] p7SignedData) throws RemoteException;

    void ocspVerify(IPassListener listener, byte[] p7SignedCert, int caCode, String ocspServer, String additionalData) throws RemoteException;

    List<String> getCertificates() throws RemoteException;

    boolean deleteCertificate(byte[] certificate, byte[] wrappedRsaEe) throws RemoteException;

    byte[] getRValue(byte[] certificate) throws RemoteException;

    boolean discardSignPermission() throws RemoteException;

    boolean discardSignPermissionEx(String args) throws RemoteException;

    byte[] continuousSign(String algorithm, byte[] plainData, byte[] certificate, String args) throws RemoteException;

    boolean hasPassLicense(int operationCode) throws RemoteException;

    void activateLicense(int operationCode, IPassListener listener) throws RemoteException;

    void ticketOperation(int operationCode, IPassListener listener, String args) throws RemoteException;

    String getStringAux(String key) throws RemoteException;

    void openDSVInputView(IPassListener listener, String args) throws RemoteException;

    int initDSV() throws RemoteException;

    /**
     * Binder side of the service. Only a service living in this process can be reached: this
     * device has no Samsung Pass, so there is no remote Pass service to speak to.
     */
    abstract class Stub extends Binder implements IPassService {
        private static final String DESCRIPTOR = "com.samsung.android.pass.IPassService";

        public Stub() {
            attachInterface(this, DESCRIPTOR);
        }

        /**
         * Returns the service behind the binder, or null when the binder is null or holds no
         * Pass service.
         */
        public static IPassService asInterface(IBinder binder) {
            if (binder == null) {
                return null;
            }
            IInterface local = binder.queryLocalInterface(DESCRIPTOR);
            if (local instanceof IPassService) {
                return (IPassService) local;
            }
            // A remote binder gives null here; AIDL-generated code wraps it in a proxy that calls
            // across processes.
            return null;
        }

        @Override
        public IBinder asBinder() {
            return this;
        }
    }
}
