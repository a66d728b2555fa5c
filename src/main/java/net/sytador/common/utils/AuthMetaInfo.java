/*
 * Holds per-request authentication metadata (service user and event IDs, a business code, extra
 * data and an authenticator type) as plain mutable string fields, plus two static app identity
 * values. Setters do no validation or copying, so each field stays null until set and keeps
 * whatever value was last given.
 */
package net.sytador.common.utils;

public class AuthMetaInfo {
    private static final String APP_ID = "YOUR_APP_ID";
    private static final String APP_VERSION = "3.8.8";

    private String mSvcUserID;
    private String mSvcEventID;
    private String mAdditionalData;
    private String mBizCode;
    private String mAuthenticatorType;

    /**
     * Package-private, like every accessor, so only code in this package can create and fill an
     * instance.
     */
    AuthMetaInfo() {}

    public static String getAppId() {
        return APP_ID;
    }

    public static String getAppVersion() {
        return APP_VERSION;
    }

    void setSvcUserID(String svcUserID) {
        mSvcUserID = svcUserID;
    }

    String getSvcUserID() {
        return mSvcUserID;
    }

    void setSvcEventID(String svcEventID) {
        mSvcEventID = svcEventID;
    }

    String getSvcEventID() {
        return mSvcEventID;
    }

    void setBizCode(String bizCode) {
        mBizCode = bizCode;
    }

    String getBizCode() {
        return mBizCode;
    }

    void setAdditionalData(String additionalData) {
        mAdditionalData = additionalData;
    }

    String getAdditionalData() {
        return mAdditionalData;
    }

    void setAuthenticatorType(String authenticatorType) {
        mAuthenticatorType = authenticatorType;
    }

    String getAuthenticatorType() {
        return mAuthenticatorType;
    }
}
