package com.samsung.android.authfw.pass.sdk.operation;

import java.security.cert.X509Certificate;

/**
  * @brief The SCertificate class
  * @details Defines an X509 certificate.
  */
public class SCertificate {
    /**
     * The certificate and CA public keys are stored and returned as given, so callers share the
     * same array.
     */
    private X509Certificate mCertificate;
    private byte[] mCaPubs;
    private String mAuthenticatorType;


    /**
     * The constructor
     *
     * @param certificate The certificate
     * @param caPubs The CA public keys
     */
    public SCertificate(X509Certificate certificate, byte[] caPubs) {
        mCertificate = certificate;
        mCaPubs = caPubs;
    }

    /**
     * Sets the type of authenticator corresponding to the certificate
     *
     * @param authenticatorType The type of authenticator
     */
    public void setAuthenticatorType(String authenticatorType) {
        mAuthenticatorType = authenticatorType;
    }

    /**
     * Returns the certificate
     */
    public X509Certificate getCertificate() {
        return mCertificate;
    }

    /**
     * Returns the CA public keys
     */
    public byte[] getCaPubs() {
        return mCaPubs;
    }

    /**
     * Returns the type of authenticator corresponding to the certificate
     */
    public String getAuthenticatorType() {
        return mAuthenticatorType;
    }
}
