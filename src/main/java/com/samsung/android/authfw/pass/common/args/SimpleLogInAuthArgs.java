/*
 * Holds the arguments of a simple-login authentication request: app id and version, a service
 * event id and business code, an authenticator name, an optional wrapped byte payload and optional
 * additional data. newBuilder fixes every value except the additional data. build and fromJson
 * both run validate, which rejects empty strings and ties wrappedData to the authenticator. The
 * constructor is public and skips validate, so an instance made directly from a Builder can hold
 * values that build would refuse.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class SimpleLogInAuthArgs implements Arguments {
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String svcEventId;
    private final String svcBizCode;

    private final String authenticator;
    /**
     * Stored by reference: the array passed to newBuilder is the one held here and returned by
     * getWrappedData, so changes made to it by any holder show through.
     */
    private final byte[] wrappedData;
    private final String additionalData;

    public SimpleLogInAuthArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.svcEventId = builder.svcEventId;
        this.svcBizCode = builder.svcBizCode;

        this.authenticator = builder.authenticator;
        this.wrappedData = builder.wrappedData;
        this.additionalData = builder.additionalData;
    }

    public static Builder newBuilder(@NonNull String sPassAppId, @NonNull String sPassAppVer,
                                     @NonNull String svcEventId, @NonNull String svcBizCode,
                                     String authenticator, @Nullable byte[] wrappedData) {
        return new Builder(sPassAppId, sPassAppVer, svcEventId, svcBizCode, authenticator, wrappedData);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    /**
     * Unlike the sibling classes, parse failures are rethrown as the same exception types rather
     * than IllegalArgumentException. The JSON exceptions keep the original as cause, while the
     * NullPointerException and ClassCastException keep only its message.
     */
    public static SimpleLogInAuthArgs fromJson(String json){
        SimpleLogInAuthArgs args;
        try {
            args = JsonHelper.fromJson(json, SimpleLogInAuthArgs.class);
        } catch (JsonSyntaxException e) {
            throw new JsonSyntaxException(e);
        } catch (NullPointerException e) {
            throw new NullPointerException(e.getMessage());
        } catch (ClassCastException e) {
            throw new ClassCastException(e.getMessage());
        } catch (JsonIOException e) {
            throw new JsonIOException(e);
        }
        args.validate();
        return args;
    }

    @Override
    public void validate() {
        // Each check needs a non-null value of at least one character, so "" fails as well as
        // null; the first failing check decides the message.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0, "sPassAppVer is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0, "svcEventId is invalid");
        Preconditions.checkArgument(svcBizCode != null && svcBizCode.length() > 0, "svcBizCode is invalid");
        // Which authenticator names are accepted is decided by AuthenticatorType.contains.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator), "authenticator is invalid");
        // The match is exact and case-sensitive. With authenticator "Fingerprint", wrappedData may
        // be null; any other accepted name needs a non-null array, and an empty array passes.
        if(!"Fingerprint".equals(authenticator)) {
            Preconditions.checkArgument(wrappedData != null, "wrappedData is invalid");
        }
    }

    public String getAppId() {
        return this.sPassAppId;
    }

    public String getAppVer() {
        return this.sPassAppVer;
    }

    public String getSvcEventId() {
        return this.svcEventId;
    }

    public String getSvcBizCode() {
        return this.svcBizCode;
    }

    public String getAuthenticator() {
        return this.authenticator;
    }

    public byte[] getWrappedData() {
        return this.wrappedData;
    }

    public String getAdditionalData() {
        return this.additionalData;
    }

    /**
     * Prints the array's length instead of its bytes, and "null" when there is no array.
     */
    @Override
    public String toString() {
        return "SimpleLogInPushArgs{" +
                "sPassAppId = " + this.sPassAppId +
                ", sPassAppVer = " + this.sPassAppVer +
                ", svcEventId = " + this.svcEventId +
                ", svcBizCode = " + this.svcBizCode +
                ", authenticator = " + this.authenticator +
                ", wrappedData length = " + (this.wrappedData == null ? "null" : wrappedData.length) +
                ", additionalData = " + this.additionalData +
                "}";
    }

    public static final class Builder implements Arguments.Builder {
        private final String sPassAppId;
        private final String sPassAppVer;
        private final String svcEventId;
        private final String svcBizCode;

        private final String authenticator;
        private final byte[] wrappedData;
        private String additionalData;

        /**
         * The annotations only mark intent: the constructor stores whatever it is given, and the
         * null checks happen later in validate.
         */
        private Builder(@NonNull String sPassAppId, @NonNull String sPassAppVer, @NonNull String svcEventId,
                        @NonNull String svcBizCode, String authenticator, @Nullable byte[] wrappedData) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcEventId = svcEventId;
            this.svcBizCode = svcBizCode;

            this.authenticator = authenticator;
            this.wrappedData = wrappedData;
            this.additionalData = null;
        }

        @Override
        public SimpleLogInAuthArgs build() {
            SimpleLogInAuthArgs Args = new SimpleLogInAuthArgs(this);
            Args.validate();
            return Args;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
