/*
 * Carries six optional strings (bank code, bank id, command code, app id, authenticator and auth
 * token) as an immutable value, built through Builder or parsed with fromJson. Both paths end in
 * validate, which checks nothing, so any field may be null. toJson and toString both pass the
 * object to the Gson instance from JsonHelper, so the string form is the JSON form.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public final class OcspAdditionalData implements Arguments {

    private final String bankCode;
    private final String bankId;
    private final String commandCode;
    private final String appId;
    private final String authenticator;
    private final String authToken;

    /**
     * Copies the builder's values at this moment, so later setter calls on the same builder do not
     * reach an instance already built.
     */
    private OcspAdditionalData(Builder builder) {
        this.bankCode = builder.bankCode;
        this.bankId = builder.bankId;
        this.commandCode = builder.commandCode;
        this.appId = builder.appId;
        this.authenticator = builder.authenticator;
        this.authToken = builder.authToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
    }

    /**
     * The four caught parse failures become IllegalArgumentException with the original as cause,
     * so callers handle one exception type; other exceptions pass through unchanged.
     */
    public static OcspAdditionalData fromJson(@NonNull String json) {
        OcspAdditionalData args;
        try {
            args = JsonHelper.fromJson(json, OcspAdditionalData.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // validate is empty here, so any object the parse yields is returned as is.
        args.validate();
        return args;
    }

    public String getBankCode() {
        return this.bankCode;
    }

    public String getBankId() {
        return this.bankId;
    }

    public String getCommandCode() {
        return this.commandCode;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getAuthenticator() {
        return this.authenticator;
    }

    public String getAuthToken() {
        return this.authToken;
    }

    @Override
    public String toString() {
        return toJson();
    }

    /**
     * Mutable collector whose setters return the builder so calls chain; fields never set stay
     * null.
     */
    public static final class Builder implements Arguments.Builder {

        private String bankCode;
        private String bankId;
        private String commandCode;
        private String appId;
        private String authenticator;
        private String authToken;

        private Builder() {

        }

        public Builder setBankCode(String bcode) {
            this.bankCode = bcode;
            return this;
        }

        public Builder setBankId(String bid) {
            this.bankId = bid;
            return this;
        }

        public Builder setCommandCode(String ccode) {
            this.commandCode = ccode;
            return this;
        }

        public Builder setAppId(String appId) {
            this.appId = appId;
            return this;
        }

        public Builder setAuthenticator(String authenticator) {
            this.authenticator = authenticator;
            return this;
        }

        public Builder setAuthToken(String authToken) {
            this.authToken = authToken;
            return this;
        }

        /**
         * Each call makes a new instance, so one builder can produce several.
         */
        @Override
        public OcspAdditionalData build() {
            OcspAdditionalData args = new OcspAdditionalData(this);
            args.validate();
            return args;
        }
    }
}
