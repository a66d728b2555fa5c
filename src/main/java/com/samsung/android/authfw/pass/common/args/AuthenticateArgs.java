/*
 * Immutable request for an authentication call: app id and version, service user and event ids, a
 * business code, an authenticator type name and optional additional data. Builder takes every
 * required value up front and only additionalData afterwards. build() and fromJson both end in
 * validate(), so any returned instance has each required field non-empty, an authenticator that
 * AuthenticatorType.contains accepts and a business code of exactly three characters. toString
 * lists the fields under the builder's shorter names.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class AuthenticateArgs implements Arguments {
    /**
     * Field names differ from the builder's (sPassAppId vs appId, authenticator vs authType); the
     * constructor maps them, and the getters use the shorter names.
     */
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String svcUserId;
    private final String svcEventId;
    private final String svcBizCode;
    private final String authenticator;
    /**
     * Optional and not validated; null unless setAdditionalData was called before build().
     */
    private final String additionalData;

    private AuthenticateArgs(final Builder builder) {
        this.sPassAppId = builder.appId;
        this.sPassAppVer = builder.appVer;
        this.svcUserId = builder.userId;
        this.svcEventId = builder.eventId;
        this.svcBizCode = builder.bizCode;
        this.authenticator = builder.authType;
        this.additionalData = builder.additionalData;
    }

    /**
     * All six parameters are positional Strings in the order appId, appVer, userId, eventId,
     * bizCode, authType, so two swapped values still compile and surface only as a validate()
     * failure or as wrong data.
     */
    public static Builder newBuilder(final String appId, final String appVer, final String userId,
                                     final String eventId, final String bizCode, final String authType) {
        return new Builder(appId, appVer, userId, eventId, bizCode, authType);
    }

    public static final class Builder implements Arguments.Builder {
        private String appId;
        private String appVer;
        private String authType;
        private String additionalData;
        private String userId;
        private String eventId;
        private String bizCode;

        private Builder(final String appId, final String appVer, final String userId,
                        final String eventId, final String bizCode, final String authType) {
            this.appId = appId;
            this.appVer = appVer;
            this.authType = authType;
            this.additionalData = null;
            this.userId = userId;
            this.eventId = eventId;
            this.bizCode = bizCode;
        }

        @Override
        public AuthenticateArgs build() {
            // Validating after construction makes build() throw rather than hand back an instance
            // that breaks the rules in validate().
            final AuthenticateArgs args = new AuthenticateArgs(this);
            args.validate();
            return args;
        }

        public Builder setAdditionalData(final String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Each message includes the rejected value, e.g. "appId is invalid : null" for null or
        // "appId is invalid : " for an empty string; checks stop at the first failure in the order
        // written here.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0, "appId is invalid : " + sPassAppId);
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0,
                "sPassAppVer is invalid : " + sPassAppVer);
        Preconditions.checkArgument(svcUserId != null && svcUserId.length() > 0,
                "svcUserId is invalid : " + svcUserId);
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0,
                "svcEventId is invalid : " + svcEventId);
        Preconditions.checkArgument(authenticator != null && authenticator.length() > 0,
                "authenticator is invalid : " + authenticator);
        // Runs only after authenticator is known to be non-null and non-empty, so
        // AuthenticatorType.contains never receives null from here.
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator),
                "not supported authenticator type : " + authenticator);
        // Exact length, not a minimum: "A01" passes, while "A1", "A012" and null fail. This check
        // runs last, so a bad code is reported only once every other field is valid.
        Preconditions.checkArgument(svcBizCode != null && 3 == svcBizCode.length(),
                "svcBizCode is invalid : " + svcBizCode);
    }

    public static AuthenticateArgs fromJson(final String json) {
        AuthenticateArgs args;
        try {
            args = JsonHelper.fromJson(json, AuthenticateArgs.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        // Applies the builder's rules to parsed data, so JSON missing a required field or carrying
        // a two-character business code is rejected.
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
