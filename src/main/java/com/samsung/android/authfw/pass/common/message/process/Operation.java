/*
 * Models an operation request naming an operation code, a version, the calling app id and package
 * name, and an optional argument string. Builder fixes the version at 1.0, leaves arguments null
 * until setArguments is called, and validates on build(); fromJson parses and validates too.
 * validate() requires a version, a code accepted by OperationCode.contains, and an appId and
 * pkgName that are neither null nor empty, so it is stricter on those two fields than FidoToken.
 * Arguments are never checked.
 */
package com.samsung.android.authfw.pass.common.message.process;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.message.Message;
import com.samsung.android.authfw.pass.common.message.Version;
import com.samsung.android.authfw.pass.common.message.type.OperationCode;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * Operation Message Model
 */
public class Operation implements Message {
    private final String opCode;
    private final Version version;
    private final String appId;
    private final String pkgName;
    private final String arguments;

    private Operation(final String opCode,
                     final Version version,
                     final String appId,
                     final String pkgName,
                     final String arguments) {
        this.opCode = opCode;
        this.version = version;
        this.appId = appId;
        this.pkgName = pkgName;
        this.arguments = arguments;
    }

    public static Builder newBuilder(final String opCode,
                                     final String appId,
                                     final String pkgName) {
        return new Builder(opCode, appId, pkgName);
    }

    @Override
    public String toJson() {
        return JsonHelper.toJson(this);
    }

    /**
     * Wraps Gson syntax or I/O errors, NullPointerException and ClassCastException in
     * IllegalArgumentException; a null parse result instead fails Preconditions.checkState after
     * the try block, before validate() is reached.
     */
    public static Operation fromJson(final String json) {
        Operation operation;
        boolean gsonOK;
        try {
            operation = JsonHelper.fromJson(json, Operation.class);
            gsonOK = operation != null;
        } catch (JsonSyntaxException e) {
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }
        Preconditions.checkState(gsonOK, "gson.fromJson() return NULL");

        operation.validate();
        return operation;
    }

    /**
     * For example an appId of "" fails the third check with the message "appId is NULL", since the
     * same message covers both null and empty values.
     */
    @Override
    public void validate() {
        Preconditions.checkState(this.version != null, "version is NULL");
        Preconditions.checkState(OperationCode.contains(this.opCode), "OperationCode is wrong");
        Preconditions.checkState(
                this.appId != null && this.appId.length() > 0,
                "appId is NULL");
        Preconditions.checkState(
                this.pkgName != null && this.pkgName.length() > 0,
                "pkgName is NULL");
    }


    public Version getVersion() {
        return this.version;
    }

    public String getOperationCode() {
        return this.opCode;
    }

    public String getAppId() {
        return this.appId;
    }

    public String getPkgName() {
        return this.pkgName;
    }

    /**
     * Returns null when the builder never received setArguments or the parsed JSON had no value
     * for it.
     */
    public String getArguments() {
        return this.arguments;
    }


    @Override
    public String toString() {
        return "Operation" +
                "{" +
                "OperationCode : " + this.opCode +
                ", Version : " + this.version.toString() +
                ", appId : " + this.appId +
                ", pkgName : " + this.pkgName +
                ", arguments : " + this.arguments +
                "}";
    }

    public static final class Builder implements Message.Builder {
        /**
         * The constructor reads these after the initializers run, giving every built Operation
         * version 1.0.
         */
        private int major = 1;
        private int minor = 0;
        private String opCode;
        private Version version;
        private String appId;
        private String pkgName;
        private String arguments;

        private Builder(final String opCode,
                        final String appId,
                        final String pkgName) {
            this.opCode = opCode;
            this.version = Version.newBuilder(this.major, this.minor).build();
            this.appId = appId;
            this.pkgName = pkgName;
            this.arguments = null;
        }

        /**
         * Validates before returning, so a bad opCode or an empty appId fails here, and
         * setArguments must be called before build() for the arguments to be included.
         */
        @Override
        public Operation build() {
            final Operation operation = new Operation(this.opCode,
                                                      this.version,
                                                      this.appId,
                                                      this.pkgName,
                                                      this.arguments);
            operation.validate();
            return operation;
        }

        /**
         * Returns the same builder for chaining; any string, null included, is accepted and
         * overwrites an earlier value.
         */
        public Builder setArguments(final String arguments) {
            this.arguments = arguments;
            return this;
        }
    }
}
