/*
 * Immutable holder of an app id, a version and three optional strings (version-specific data, key
 * scheme, certificate scheme), created through Builder or parsed from JSON and turned back into
 * JSON by toJson and toString. Both build() and fromJson end in validate(), so each instance they
 * return has a non-null appId and version. The three optional fields stay null unless their
 * setters are called or the parsed JSON supplies them.
 */
package com.samsung.android.authfw.pass.common.args;

import android.support.annotation.NonNull;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public final class AdditionalData implements Arguments {

    private final String appId;
    private final String version;
    private final String versionSpecificData;

    private final String keyScheme;
    private final String certificateScheme;

    /**
     * Copies the builder's current values; the constructor is private, so instances come only from
     * build() or fromJson.
     */
    private AdditionalData(final Builder builder) {
        this.appId = builder.appId;
        this.version = builder.version;
        this.versionSpecificData = builder.versionSpecificData;
        this.keyScheme = builder.keyScheme;
        this.certificateScheme = builder.certificateScheme;
    }

    public static Builder newBuilder(@NonNull final String appId, @NonNull final String version) {
        return new Builder(appId, version);
    }

    public static final class Builder implements Arguments.Builder {

        private final String appId;
        private final String version;
        private String versionSpecificData;
        private String keyScheme;
        private String certificateScheme;

        /**
         * Optional fields start as null, so any one whose setter is never called stays null in the
         * built object.
         */
        private Builder(final String appId, final String version) {
            this.appId = appId;
            this.version = version;
            this.versionSpecificData = null;
            this.keyScheme = null;
            this.certificateScheme = null;
        }

        public Builder setVersionSpecificData(final String versionSpecificData) {
            this.versionSpecificData = versionSpecificData;
            return this;
        }

        public Builder setKeyScheme(final String keyScheme) {
            this.keyScheme = keyScheme;
            return this;
        }

        public Builder setCertificateScheme(final String certificateScheme) {
            this.certificateScheme = certificateScheme;
            return this;
        }

        @Override
        public AdditionalData build() {
            // Constructing first and validating the finished object makes build() throw
            // IllegalArgumentException instead of returning an instance with a null appId or
            // version.
            final AdditionalData args = new AdditionalData(this);
            args.validate();
            return args;
        }
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Only null is rejected; an empty appId or version passes.
        if (appId == null) {
            throw new IllegalArgumentException("appId is null");
        }
        if (version == null) {
            throw new IllegalArgumentException("version is null");
        }
    }

    public static AdditionalData fromJson(@NonNull String json) {
        AdditionalData args;
        try {
            args = JsonHelper.fromJson(json, AdditionalData.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        // Runs the same checks as build(), so parsed data that lacks appId or version is rejected.
        args.validate();
        return args;
    }

    public String getAppId() {
        return appId;
    }

    public String getVersion() {
        return version;
    }

    public String getVersionSpecificData() {
        return versionSpecificData;
    }

    public String getKeyScheme() {
        return keyScheme;
    }

    public String getCertificateScheme() {
        return certificateScheme;
    }

    @Override
    public String toString() {
        // The text form is the JSON form, so logging shows the same content that toJson emits.
        return toJson();
    }
}
