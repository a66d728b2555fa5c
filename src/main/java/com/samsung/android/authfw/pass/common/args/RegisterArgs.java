/*
 * Holds the arguments of a registration request: app id, app version and authenticator, which are
 * required, plus optional additional data. newBuilder takes the three required values up front and
 * setAdditionalData adds the fourth. Both build and fromJson run validate before returning, so an
 * instance obtained through either has no null required field. toJson serializes through the Gson
 * instance from JsonHelper, while toString builds its own labelled text.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class RegisterArgs implements Arguments {

    private final String sPassAppId;
    private final String sPassAppVer;
    private final String authenticator;
    private final String additionalData;

    private RegisterArgs(Builder builder) {
        this.sPassAppId = builder.sPassAppId;
        this.sPassAppVer = builder.sPassAppVer;
        this.authenticator = builder.authenticator;
        this.additionalData = builder.additionalData;
    }

    public static Builder newBuilder(String sPassAppId, String sPassAppVer, String authenticator) {
        return new Builder(sPassAppId, sPassAppVer, authenticator);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Only null is rejected and empty strings pass. The checks run in field order, so when
        // several values are null the message names the app id.
        if (this.sPassAppId == null) {
            throw new IllegalArgumentException("App Id is null");
        }

        if (this.sPassAppVer == null) {
            throw new IllegalArgumentException("App version is null");
        }

        if (this.authenticator == null) {
            throw new IllegalArgumentException("authenticator is null");
        }
    }

    /**
     * The four caught parse failures become IllegalArgumentException, the same type validate
     * throws, so callers see one exception type for both bad JSON and missing fields.
     */
    public static RegisterArgs fromJson(String json) {
        RegisterArgs args;
        try {
            args = JsonHelper.fromJson(json, RegisterArgs.class);
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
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

    public String getAdditionalData() {
        return additionalData;
    }

    /**
     * Unlike toJson, it prints every field in a fixed order, with null values written as "null".
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("RegisterArgs").append("{");

        strBuilder.append("AppId = ").append(sPassAppId).append(", ");
        strBuilder.append("AppVer = ").append(sPassAppVer).append(", ");
        strBuilder.append("authenticator = ").append(authenticator).append(", ");
        strBuilder.append("addtionalData = ").append(additionalData);

        strBuilder.append("}");

        return strBuilder.toString();
    }

    public static final class Builder implements Arguments.Builder {

        private String sPassAppId;
        private String sPassAppVer;
        private String authenticator;
        private String additionalData;

        /**
         * additionalData starts null, so a request built without calling setAdditionalData still
         * passes validate.
         */
        private Builder(String sPassAppId, String sPassAppVer, String authenticator) {
            this.sPassAppId = sPassAppId;
            this.sPassAppVer = sPassAppVer;
            this.authenticator = authenticator;
            this.additionalData = null;
        }

        @Override
        public RegisterArgs build() {
            RegisterArgs args = new RegisterArgs(this);
            args.validate();
            return args;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
