/*
 * Result of an authentication: the service user id, auth type and token are required, while event
 * id, account-key and device-root-key certificates and a bind assertion are optional builder
 * values. additionalData sits outside the builder and stays mutable, set afterwards through
 * setAdditionalData. build() and fromJson end in validate(), which rejects only a null user id,
 * auth type or token; empty strings pass. toJson and fromJson go through JsonHelper, and toString
 * prints every field.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class AuthenticateResult implements Arguments {

    /**
     * The only non-final field: the builder never sets it and validate() ignores it, so it is null
     * until setAdditionalData runs or parsed JSON supplies it.
     */
    private String additionalData = null;
    private final String svcUserId;
    private final String svcEventId;
    private final String svcAuthType;
    private final String svcAuthToken;
    private final String accountKeyCert;
    private final String deviceRootKeyCert;
    private final String bindAssertion;

    /**
     * additionalData is not copied from the builder and keeps its initializer value, null.
     */
    private AuthenticateResult(final Builder builder) {
        this.svcUserId = builder.svcUserId;
        this.svcEventId = builder.svcEventId;
        this.svcAuthType = builder.svcAuthType;
        this.svcAuthToken = builder.svcAuthToken;
        this.accountKeyCert = builder.accountKeyCert;
        this.deviceRootKeyCert = builder.deviceRootKeyCert;
        this.bindAssertion = builder.bindAssertion;
    }

    /**
     * Parameter order is user id, token, then type, unlike the field order user id, type, token;
     * all three are Strings, so a swap compiles unnoticed.
     */
    public static Builder newBuilder(final String svcUserId, final String svcAuthToken,
                                     final String svcAuthType) {
        return new Builder(svcUserId, svcAuthToken, svcAuthType);
    }

    public static final class Builder implements Arguments.Builder{

        private String svcUserId;
        private String svcEventId;
        private String svcAuthType;
        private String svcAuthToken;
        private String accountKeyCert;
        private String deviceRootKeyCert;
        private String bindAssertion;

        /**
         * Optional values start null and are filled only by the setters called before build().
         */
        private Builder(final String svcUserId, final String svcAuthToken,
                        final String svcAuthType) {
            this.svcUserId = svcUserId;
            this.svcEventId = null;
            this.svcAuthType = svcAuthType;
            this.svcAuthToken = svcAuthToken;
            this.accountKeyCert = null;
            this.deviceRootKeyCert = null;
            this.bindAssertion = null;
        }

        @Override
        public AuthenticateResult build() {
            // Validation after construction means build() throws IllegalArgumentException instead
            // of returning a result with a missing required field.
            final AuthenticateResult args = new AuthenticateResult(this);
            args.validate();
            return args;
        }

        public Builder setSvcEventId(final String svcEventId) {
            this.svcEventId = svcEventId;
            return this;
        }

        public Builder setAccountKeyCert(final String accountKeyCert) {
            this.accountKeyCert = accountKeyCert;
            return this;
        }

        public Builder setDeviceRootKeyCert(final String deviceRootKeyCert) {
            this.deviceRootKeyCert = deviceRootKeyCert;
            return this;
        }

        public Builder setBindAssertion(final String bindAssertion) {
            this.bindAssertion = bindAssertion;
            return this;
        }
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Checks run in order, so when every required field is null the message names svcUserId.
        if(svcUserId == null) {
            throw new IllegalArgumentException("svcUserId is null");
        }

        if(svcAuthType == null) {
            throw new IllegalArgumentException("svcAuthType is null");
        }

        if(svcAuthToken == null) {
            throw new IllegalArgumentException("svcAuthToken is null");
        }
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getSvcAuthType() {
        return svcAuthType;
    }

    public String getSvcAuthToken() {
        return svcAuthToken;
    }

    public String getAccountKeyCert() {
        return accountKeyCert;
    }

    public String getDeviceRootKeyCert() {
        return deviceRootKeyCert;
    }

    public String getBindAssertion() {
        return bindAssertion;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    /**
     * Changes an already built or parsed instance; no validation follows, and null is accepted.
     */
    public void setAdditionalData(final String additionalData) {
        this.additionalData = additionalData;
    }


    @Override
    public String toString() {
        // Prints the builder-supplied fields in declaration order, then additionalData last.
        return "AuthenticateResult{" +
                "svcUserId = " + svcUserId +
                ", svcEventId = " + svcEventId +
                ", svcAuthType = " + svcAuthType +
                ", svcAuthToken = " + svcAuthToken +
                ", accountKeyCert = " + accountKeyCert +
                ", deviceRootKeyCert = " + deviceRootKeyCert +
                ", bindAssertion = " + bindAssertion +
                ", additionalData = " + additionalData +
                "}";
    }

    public static AuthenticateResult fromJson(final String json) {
        AuthenticateResult args;
        try {
            args = JsonHelper.fromJson(json, AuthenticateResult.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Parsed data must meet the same non-null rules as a built result; additionalData may be
        // present or absent.
        args.validate();
        return args;
    }
}
