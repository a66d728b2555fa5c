/*
 * Holds the arguments of a simple log-in transaction as an immutable value, built through its
 * Builder or parsed from JSON, and both paths finish in validate. The app id and version,
 * svcEventId and sessionKeyEnc must be non-empty, and svcBizCode must be exactly three characters.
 * useCI, attachment and additionalData are carried without checks. The Builder fixes the mandatory
 * values and useCI in newBuilder and lets attachment and additionalData be set by chained calls
 * before build().
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class SimpleLogInTransactionArgs implements Arguments {
    private final String sPassAppId;
    private final String sPassAppVer;
    private final String svcEventId;
    private final String svcBizCode;
    private final String sessionKeyEnc;
    /**
     * Boxed here but a primitive in the Builder, so a built object always holds true or false;
     * validate does not check this field.
     */
    private final Boolean useCI;
    private final String attachment;
    private final String additionalData;

    /**
     * Copies the Builder's fields without checking them; validate runs only when build() or
     * fromJson is used.
     */
    public SimpleLogInTransactionArgs(Builder builder) {
        sPassAppId = builder.sPassAppId;
        sPassAppVer = builder.sPassAppVer;
        svcEventId = builder.svcEventId;
        svcBizCode = builder.svcBizCode;
        sessionKeyEnc = builder.sessionKeyEnc;
        useCI = builder.useCI;
        attachment = builder.attachment;
        additionalData = builder.additionalData;
    }

    /**
     * Takes the mandatory values and the useCI flag; nothing is checked until build().
     */
    public static Builder newBuilder(String sPassAppId, String sPassAppVer, String svcEventId,
                                     String svcBizCode, String sessionKeyEnc, boolean useCI) {
        return new Builder(sPassAppId, sPassAppVer, svcEventId, svcBizCode, sessionKeyEnc, useCI);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    public static SimpleLogInTransactionArgs fromJson(String json) {
        SimpleLogInTransactionArgs args;

        try {
            // Parsing does not use the Builder, so validate is called afterwards to apply the same
            // rules to parsed objects. Failures are rethrown as the same exception types: the Gson
            // ones wrap the cause, and the others keep only its message.
            args = JsonHelper.fromJson(json, SimpleLogInTransactionArgs.class);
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
        // Each string must be non-null and non-empty; whitespace-only text passes because only its
        // length is measured.
        Preconditions.checkArgument(sPassAppId != null && sPassAppId.length() > 0,
                "sPassAppId is invalid");
        Preconditions.checkArgument(sPassAppVer != null && sPassAppVer.length() > 0,
                "sPassAppVer is invalid");
        Preconditions.checkArgument(svcEventId != null && svcEventId.length() > 0,
                "svcEventId is invalid");
        Preconditions.checkArgument(sessionKeyEnc != null && sessionKeyEnc.length() > 0,
                "sessionKeyEnc is invalid");
        // svcBizCode must have exactly three characters; for example, "B12" passes and "B1" fails.
        Preconditions.checkArgument(svcBizCode != null && 3 == svcBizCode.length(),
                "svcBizCode is invalid");
    }

    public String getAppId() {
        return sPassAppId;
    }

    public String getAppVer() {
        return sPassAppVer;
    }

    public String getSvcEventId() {
        return svcEventId;
    }

    public String getSvcBizCode() {
        return svcBizCode;
    }

    public String getSessionKeyEnc() {
        return sessionKeyEnc;
    }

    public Boolean getIsUseCI() {
        return useCI;
    }

    public String getAttachment() {
        return attachment;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    @Override
    public String toString() {
        return "SimpleLogInPushArgs{" +
                "sPassAppId = " + sPassAppId +
                ", sPassAppVer = " + sPassAppVer +
                ", svcEventId = " + svcEventId +
                ", sessionKeyEnc = " + sessionKeyEnc +
                ", useCI = " + useCI +
                ", attachment = " + attachment +
                ", additionalData = " + additionalData +
                "}";
    }

    /**
     * Gathers the arguments: the mandatory values and useCI are final, while attachment and
     * additionalData start as null and may be replaced any number of times before build().
     */
    public static final class Builder implements Arguments.Builder {
        private final String sPassAppId;
        private final String sPassAppVer;
        private final String svcEventId;
        private final String svcBizCode;
        private final String sessionKeyEnc;
        private final boolean useCI;
        private String attachment;
        private String additionalData;

        private Builder(String sPassAppId, String sPassAppVer, String svcEventId, String svcBizCode,
                        String sessionKeyEnc, boolean useCI) {
            // mandatory fields
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.svcEventId = svcEventId;
            this.svcBizCode = svcBizCode;
            this.sessionKeyEnc = sessionKeyEnc;
            this.useCI = useCI;

            // optional fields
            this.attachment = null;
            this.additionalData = null;
        }

        @Override
        public SimpleLogInTransactionArgs build() {
            // Constructs the object and then runs validate on it, the same check that fromJson
            // applies.
            SimpleLogInTransactionArgs args = new SimpleLogInTransactionArgs(this);
            args.validate();

            return args;
        }

        /**
         * Returns this Builder for chaining; a later call overwrites an earlier value, and null
         * clears it.
         */
        public Builder setAttachment(String attachment) {
            this.attachment = attachment;
            return this;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
