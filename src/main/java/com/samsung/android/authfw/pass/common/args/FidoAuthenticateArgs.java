/*
 * Holds the same fields as AuthenticateArgs, but only the app id and version are required.
 * newBuilder takes those two, and user id, event id, business code, authenticator and additional
 * data are optional setters that default to null. build() and fromJson end in validate(), which
 * checks just the app id and version for non-empty values, so here the authenticator is not
 * checked against AuthenticatorType and the business code has no length rule.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class FidoAuthenticateArgs implements Arguments {
    /**
     * Field names differ from the builder's (sPassAppId vs appId, authenticator vs authType); the
     * constructor maps them.
     */
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String svcUserId;
    private final String svcEventId;
    private final String svcBizCode;
    private final String authenticator;
    private final String additionalData;

    private FidoAuthenticateArgs(final Builder builder) {
        this.sPassAppId = builder.appId;
        this.sPassAppVer = builder.appVer;
        this.svcUserId = builder.userId;
        this.svcEventId = builder.eventId;
        this.svcBizCode = builder.bizCode;
        this.authenticator = builder.authType;
        this.additionalData = builder.additionalData;
    }

    /**
     * Both values must be non-empty or build() throws.
     */
    public static Builder newBuilder(final String appId, final String appVer) {
        return new Builder(appId, appVer);
    }

    public static final class Builder implements Arguments.Builder {
        private String appId;
        private String appVer;
        private String userId;
        private String eventId;
        private String bizCode;
        private String authType;
        private String additionalData;

        /**
         * Every value except app id and version starts null and stays null unless its setter is
         * called.
         */
        private Builder(final String appId, final String appVer) {
            this.appId = appId;
            this.appVer = appVer;
            this.userId = null;
            this.eventId = null;
            this.bizCode = null;
            this.authType = null;
            this.additionalData = null;
        }

        @Override
        public FidoAuthenticateArgs build() {
            // Validating after construction means build() rejects a null or empty app id or
            // version instead of returning the object.
            final FidoAuthenticateArgs args = new FidoAuthenticateArgs(this);
            args.validate();
            return args;
        }

        public Builder setAdditionalData(final String additionalData) {
            this.additionalData = additionalData;
            return this;
        }

        /**
         * Any string is kept as given, including one AuthenticatorType would not accept, since
         * validate() does not check it.
         */
        public Builder setAuthenticator(final String authType) {
            this.authType = authType;
            return this;
        }

        public Builder setSvcUserId(final String userId) {
            this.userId = userId;
            return this;
        }

        public Builder setSvcEventId(final String eventId) {
            this.eventId = eventId;
            return this;
        }

        public Builder setSvcBizCode(final String bizCode) {
            this.bizCode = bizCode;
            return this;
        }
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Messages include the rejected value, e.g. "appId is invalid : null". Only these two
        // checks exist, so an object with every optional field null passes.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "appId is invalid : " + sPassAppId);
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0,
                "sPassAppVer is invalid : " + sPassAppVer);
    }

    public static FidoAuthenticateArgs fromJson(final String json) {
        FidoAuthenticateArgs args;
        try {
            args = JsonHelper.fromJson(json, FidoAuthenticateArgs.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Parse failures become IllegalArgumentException with the original as cause.
            throw new IllegalArgumentException(e);
        }

        // Parsed data gets the same two checks as built data.
        args.validate();
        return args;
    }

    public String getAppId() {
        return sPassAppId;
    }

    public String getAppVer() {
        return sPassAppVer;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    public String getSvcUserId() {
        return svcUserId;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    public String getSvcBizCode() {
        return svcBizCode;
    }

    @Override
    public String toString() {
        return "AuthenticateArgs{" +
                "appId = " + sPassAppId +
                ", appVer = " + sPassAppVer +
                ", authType = " + authenticator +
                ", userId = " + svcUserId +
                ", eventId = " + svcEventId +
                ", bizCode = " + svcBizCode +
                ", additionalData = " + additionalData +
                "}";
    }
}
