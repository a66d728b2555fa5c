/*
 * Models the reply to a token request: an error code, a version, the token itself, and the app id
 * and package name it belongs to. Objects come from Builder, which stamps version 1.0, or from
 * fromJson; both paths finish in validate(). That check requires a version, an error code listed
 * in RequestFidoTokenError, and non-null appId and pkgName, while the token may be null.
 * getErrorString turns the stored code into text through the same error table.
 */
package com.samsung.android.authfw.pass.common.message.process;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.errorCode.RequestFidoTokenError;
import com.samsung.android.authfw.pass.common.message.Message;
import com.samsung.android.authfw.pass.common.message.Version;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class FidoToken implements Message {
    private final String errorCode;
    private final Version version;
    private final String token;
    private final String appId;
    private final String pkgName;

    private FidoToken(final String errorCode,
                      final Version version,
                      final String token,
                      final String appId,
                      final String pkgName) {
        this.errorCode = errorCode;
        this.version = version;
        this.token = token;
        this.appId = appId;
        this.pkgName = pkgName;
    }

    public static Builder newBuilder(final String errorCode,
                                     final String token,
                                     final String appId,
                                     final String pkgName) {
        return new Builder(errorCode, token, appId, pkgName);
    }

    @Override
    public String toJson() {
        return JsonHelper.toJson(this);
    }

    /**
     * Converts Gson syntax or I/O errors, NullPointerException and ClassCastException into
     * IllegalArgumentException, and reports a null parse result the same way, unlike
     * Version.fromJson, which uses a state check for it.
     */
    public static FidoToken fromJson(final String json) {
        FidoToken fidoToken;
        try {
            fidoToken = JsonHelper.fromJson(json, FidoToken.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        if (fidoToken == null) {
            throw new IllegalArgumentException("gson.fromJson() return NULL");
        }

        fidoToken.validate();
        return fidoToken;
    }

    /**
     * Checks run in order and the first failure stops through Preconditions.checkState; an
     * errorCode of "RFT0000" or "RFT9999" passes, anything else including null fails, and empty
     * appId or pkgName strings are accepted.
     */
    @Override
    public void validate() {
        Preconditions.checkState(this.version != null,
                "version is NULL");
        Preconditions.checkState(RequestFidoTokenError.contains(this.errorCode),
                "errorCode is wrong");
        Preconditions.checkState(this.appId != null,
                "appId is NULL");
        Preconditions.checkState(this.pkgName != null,
                "pkgName is NULL");
    }

    public String getErrorCode() {
        return this.errorCode;
    }

    /**
     * Returns "Success" for RFT0000 and an empty string for any code the table lacks.
     */
    public String getErrorString() {
        return RequestFidoTokenError.stringValueOf(this.errorCode);
    }

    public Version getVersion() {
        return this.version;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getToken() {
        return this.token;
    }

    @Override
    public String toString() {
        return "FidoToken" +
                "{" +
                "errorCode : " + this.errorCode +
                ", Version : " + this.version +
                ", token : " + this.token +
                ", appId : " + this.appId +
                ", pkgName : " + this.pkgName +
                "}";
    }

    public static final class Builder implements Message.Builder {
        /**
         * Field initializers run before the constructor body, so these values 1 and 0 are already
         * set when the constructor builds the Version from them.
         */
        private int major = 1;
        private int minor = 0;
        private String errorCode;
        private Version version;
        private String token;
        private String appId;
        private String pkgName;

        private Builder(final String errorCode,
                        final String token,
                        final String appId,
                        final String pkgName) {
            this.errorCode = errorCode;
            // The version is built once per builder and shared by every FidoToken that builder
            // produces.
            this.version = Version.newBuilder(this.major, this.minor).build();
            this.token = token;
            this.appId = appId;
            this.pkgName = pkgName;
        }

        /**
         * Passes the stored values to the private constructor and validates, so an unknown error
         * code given to newBuilder fails here rather than in newBuilder.
         */
        @Override
        public FidoToken build() {
            final FidoToken fidoToken = new FidoToken(this.errorCode,
                                                      this.version,
                                                      this.token,
                                                      this.appId,
                                                      this.pkgName);
            fidoToken.validate();
            return fidoToken;
        }
    }
}
