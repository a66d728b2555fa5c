/*
 * Holds the arguments of a simple log-in push request as an immutable value, made either through
 * its Builder or by parsing JSON, and both paths end in validate. A returned object therefore has
 * non-empty app, event, site and seId strings, a three-character svcBizCode and an authenticator
 * accepted by AuthenticatorType. The Builder takes every mandatory value up front through
 * newBuilder, allows only additionalData to be set afterwards, and hands itself to the private
 * constructor. toJson writes the fields with the Gson instance from JsonHelper, and fromJson reads
 * that form back.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;
import android.support.annotation.Nullable;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class SimpleLogInPushArgs implements Arguments {
    @NonNull private final String sPassAppId;
    @NonNull private final String sPassAppVer;
    @NonNull private final String svcEventId;
    @NonNull private final String siteId;
    @NonNull private final String siteUrlHashEnc;
    @NonNull private final String svcBizCode;
    @NonNull private final String seId;
    private final String authenticator;
    /**
     * The only optional field; validate never looks at it, so null or any text is accepted.
     */
    @Nullable private final String additionalData;

    /**
     * Copies the Builder's fields as they are with no checks, which is why build() calls validate
     * right after construction.
     */
    private SimpleLogInPushArgs(Builder builder) {
        sPassAppId = builder.sPassAppId;
        sPassAppVer = builder.sPassAppVer;
        svcEventId = builder.svcEventId;
        siteId = builder.siteId;
        siteUrlHashEnc = builder.siteUrlHashEnc;
        svcBizCode = builder.svcBizCode;
        seId = builder.seId;
        authenticator = builder.authenticator;
        additionalData = builder.additionalData;
    }

    /**
     * Takes every mandatory value at once; none is checked until build(), so bad input is reported
     * there rather than here.
     */
    public static Builder newBuilder(@NonNull String sPassAppId, @NonNull String sPassAppVer, @NonNull String svcEventId,
                @NonNull String siteId, @NonNull String siteUrlHashEnc, @NonNull String svcBizCode, @NonNull String seId,
                String authenticator) {
        return new Builder(sPassAppId, sPassAppVer, svcEventId, siteId, siteUrlHashEnc, svcBizCode, seId, authenticator);
    }

    @Override
    public String toJson() {
        // Serializes this object's fields through the Gson instance that JsonHelper provides;
        // fromJson reads the same form back.
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Each string check needs a non-null, non-empty value; a string of spaces still passes
        // because only the length is tested.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0,
                "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0,
                "sPassAppVer is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0,
                "svcEventId is invalid");
        Preconditions.checkArgument(siteId != null && siteId.length() > 0,
                "siteId is invalid");
        Preconditions.checkArgument(siteUrlHashEnc != null && siteUrlHashEnc.length() > 0,
                "siteUrlHashEnc is invalid");
        // svcBizCode must be exactly three characters long: "A01" passes, while "A1" or "A012"
        // fail.
        Preconditions.checkArgument(svcBizCode != null && 3 == svcBizCode.length(),
                "svcBizCode is invalid");
        Preconditions.checkArgument(seId != null && seId.length() > 0,
                "seId is invalid");
        Preconditions.checkArgument(authenticator != null && authenticator.length() > 0,
                "authenticator is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(authenticator),
                "not supported authenticator type");
    }

    public static SimpleLogInPushArgs fromJson(String json) {
        SimpleLogInPushArgs args;

        try {
            // Parsing fills the fields without going through the Builder, so the validate call
            // below gives parsed objects the same guarantees as built ones.
            args = JsonHelper.fromJson(json, SimpleLogInPushArgs.class);
        } catch (JsonSyntaxException e) {
            // Each failure is rethrown as the same exception type: the Gson exceptions keep the
            // original as their cause, while NullPointerException and ClassCastException carry
            // over only its message.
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

    @NonNull
    public String getAppId() {
        return sPassAppId;
    }

    @NonNull
    public String getAppVer() {
        return sPassAppVer;
    }

    public String getAuthenticator() {
        return authenticator;
    }

    @NonNull
    public String getSvcEventId() {
        return svcEventId;
    }

    @Nullable
    public String getAdditionalData() {
        return additionalData;
    }

    @NonNull
    public String getSvcBizCode() {
        return svcBizCode;
    }

    @NonNull
    public String getSiteId() {
        return siteId;
    }

    @NonNull
    public String getSiteUrlHashEnc() {
        return siteUrlHashEnc;
    }

    @NonNull
    public String getSeId() {
        return seId;
    }

    @Override
    public String toString() {
        // Unlike the ticket argument classes, this writes every field in plain text, so any log
        // line built from it carries all the values.
        return "SimpleLogInPushArgs{" +
                "sPassAppId = " + sPassAppId +
                ", sPassAppVer = " + sPassAppVer +
                ", svcEventId = " + svcEventId +
                ", siteId = " + siteId +
                ", siteUrlHashEnc = " + siteUrlHashEnc +
                ", svcBizCode = " + svcBizCode +
                ", seId = " + seId +
                ", authenticator = " + authenticator +
                ", additionalData = " + additionalData +
                "}";
    }

    /**
     * Collects the arguments before an object is made; the mandatory values are final and fixed by
     * newBuilder, and additionalData is the only one that can change afterwards.
     */
    public static final class Builder implements Arguments.Builder {
        @NonNull private final String sPassAppId;
        @NonNull private final String sPassAppVer;
        @NonNull private final String svcEventId;
        @NonNull private final String siteId;
        @NonNull private final String siteUrlHashEnc;
        @NonNull private final String svcBizCode;
        @NonNull private final String seId;
        private final String authenticator;
        @Nullable private String additionalData;

        private Builder(@NonNull String sPassAppId, @NonNull String sPassAppVer, @NonNull String svcEventId,
                        @NonNull String siteId, @NonNull String siteUrlHashEnc, @NonNull String svcBizCode,
                        @NonNull String seId, String authenticator) {
            // mandatory fields
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcEventId = svcEventId;
            this.siteId = siteId;
            this.siteUrlHashEnc = siteUrlHashEnc;
            this.svcBizCode = svcBizCode;
            this.seId = seId;
            this.authenticator = authenticator;

            // optional fields
            this.additionalData = null;
        }

        @Override
        public SimpleLogInPushArgs build() {
            // Validation runs on the finished object using the same validate that fromJson calls,
            // so both paths apply one set of rules.
            SimpleLogInPushArgs args = new SimpleLogInPushArgs(this);
            args.validate();

            return args;
        }

        /**
         * Returns this Builder so the call can be chained before build(); passing null clears a
         * value set earlier.
         */
        public Builder setAdditionalData(@Nullable String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
