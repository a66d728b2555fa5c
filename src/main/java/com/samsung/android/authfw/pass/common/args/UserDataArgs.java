/*
 * Carries a set of user, device and account values as an immutable argument object that is either
 * assembled through Builder or parsed from JSON, and serialized back through the args JsonHelper
 * Gson instance. Both paths call validate(), which demands only that the five string fields other
 * than xSPassCsc are non-null. The two long IDs and xSPassCsc are never checked, so a zero ID or a
 * null xSPassCsc passes. Getters return each field unchanged.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class UserDataArgs implements Arguments {
    private final String sPassCc2;
    private final long sPassUserId;
    private final String sPassModel;
    private final long sPassDeviceId;
    private final String scAppId;
    private final String accessToken;
    private final String saGuId;
    private final String xSPassCsc;

    private UserDataArgs(final Builder builder) {
        this.sPassCc2 = builder.sPassCc2;
        this.sPassModel = builder.sPassModel;
        this.sPassUserId = builder.sPassUserId;
        this.sPassDeviceId = builder.sPassDeviceId;
        this.scAppId = builder.scAppId;
        this.accessToken = builder.accessToken;
        this.saGuId = builder.saGuId;
        this.xSPassCsc = builder.xSPassCsc;
    }

    /**
     * Takes the two long IDs first and then the six strings, an order different from the field
     * declarations, so callers must match positions carefully; saGuid here becomes the saGuId
     * field.
     */
    public static Builder newBuilder(
                            final long sPassUserId,
                            final long sPassDeviceId,
                            final String sPassCc2,
                            final String sPassModel,
                            final String scAppId,
                            final String accessToken,
                            final String saGuid,
                            final String xSPassCsc) {
        return new Builder(
                sPassUserId,
                sPassDeviceId,
                sPassCc2,
                sPassModel,
                scAppId,
                accessToken,
                saGuid,
                xSPassCsc);
    }

    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    /**
     * Checks the fields in declaration order and throws IllegalArgumentException naming the first
     * null one, so an object with both sPassModel and accessToken null reports only sPassModel.
     * Empty strings are accepted.
     */
    public void validate() {
        if (this.sPassCc2 == null) {
            throw new IllegalArgumentException("spassCc2 is null");
        }

        if (this.sPassModel == null) {
            throw new IllegalArgumentException("sPassModel is null");
        }

        if (this.scAppId == null) {
            throw new IllegalArgumentException("scAppId is null");
        }

        if (this.accessToken == null) {
            throw new IllegalArgumentException("accessToken is null");
        }

        if (this.saGuId == null) {
            throw new IllegalArgumentException("saGuId is null");
        }
    }

    /**
     * Maps any Gson syntax or I/O error, NullPointerException or ClassCastException raised while
     * parsing to an IllegalArgumentException wrapping the cause, then runs validate() so a
     * document lacking for example scAppId is rejected the same way as a built object.
     */
    public static UserDataArgs fromJson(final String json) {
        UserDataArgs args = null;
        try {
            args = JsonHelper.fromJson(json, UserDataArgs.class);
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

    public String getPassCc2() {
        return this.sPassCc2;
    }

    public long getPassUserId() {
        return this.sPassUserId;
    }

    public String getPassModel() {
        return this.sPassModel;
    }

    public long getPassDeviceId() {
        return this.sPassDeviceId;
    }

    public String getScAppId() {
        return this.scAppId;
    }

    public String getAccessToken() {
        return this.accessToken;
    }

    /**
     * Returns the saGuId field; the getter name differs from both the field name and the builder
     * parameter name.
     */
    public String getGUID() {
        return this.saGuId;
    }

    public String getXSpassCsc() {
        return this.xSPassCsc;
    }

    @Override
    public String toString() {
        return "UserDataArgs{" +
                "sPassCc2 = " + this.sPassCc2 +
                ", sPassUserId = " + this.sPassUserId +
                ", sPassModel = " + this.sPassModel +
                ", sPassDeviceId = " + this.sPassDeviceId +
                ", scAppId = " + this.scAppId +
                ", accessToken = " + this.accessToken +
                ", saGuId = " + this.saGuId +
                ", xSPassCsc = " + this.xSPassCsc +
                "}";
    }

    /**
     * Only holds the constructor arguments until build(); it has no setters, so every value must
     * be supplied through newBuilder.
     */
    public static final class Builder implements Arguments.Builder {
        private String sPassCc2;
        private long sPassUserId;
        private String sPassModel;
        private long sPassDeviceId;
        private String scAppId;
        private String accessToken;
        private String saGuId;
        private String xSPassCsc;

        private Builder(
                final long sPassUserId,
                final long sPassDeviceId,
                final String sPassCc2,
                final String sPassModel,
                final String scAppId,
                final String accessToken,
                final String saGuid,
                final String xSPassCsc) {
            this.sPassCc2 = sPassCc2;
            this.sPassModel = sPassModel;
            this.sPassUserId = sPassUserId;
            this.sPassDeviceId = sPassDeviceId;
            this.scAppId = scAppId;
            this.accessToken = accessToken;
            this.saGuId = saGuid;
            this.xSPassCsc = xSPassCsc;
        }

        /**
         * Copies the builder into a new object and validates it, so a null required string
         * surfaces here as an IllegalArgumentException rather than later at use.
         */
        public UserDataArgs build() {
            final UserDataArgs args = new UserDataArgs(this);
            args.validate();
            return args;
        }
    }
}
