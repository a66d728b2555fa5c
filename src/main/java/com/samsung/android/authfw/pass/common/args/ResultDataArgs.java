/*
 * Carries the outcome of an operation back to the caller: an operation code and an error code as
 * ints, plus five optional strings such as an authenticate result, a secret key and an auth token.
 * Instances come from newBuilder(operationCode, errorCode) with chained setters, or from fromJson.
 * Both paths call validate, which checks nothing, so any string may be null and any int is
 * accepted. The builder has no setter for dsvRawDataArgs, so only fromJson can fill that field.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class ResultDataArgs  implements Arguments {

    private final int operationCode;
    private final int errorCode;
    private final String authenticateResult;
    private final String saDataSecretKey;
    private final String additionalData;
    private final String simpleLoginAuthToken;
    private final String dsvRawDataArgs;

    private ResultDataArgs(Builder builder) {
        operationCode = builder.operationCode;
        errorCode = builder.errorCode;
        authenticateResult = builder.authenticateResult;
        saDataSecretKey = builder.saDataSecretKey;
        additionalData = builder.additionalData;
        simpleLoginAuthToken = builder.simpleLoginAuthToken;
        dsvRawDataArgs = builder.dsvRawDataArgs;
    }

    /**
     * The two codes are fixed when the builder is created and no setter changes them; nothing
     * checks their range.
     */
    public static Builder newBuilder(int operationCode, int errorCode) {
        return new Builder(operationCode, errorCode);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
    }

    public int getOperationCode() {
        return operationCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getSaDataSecretKey() {
        return saDataSecretKey;
    }

    public String getAuthenticateResult() {
        return authenticateResult;
    }

    public String getSimpleLoginAuthToken() {
        return simpleLoginAuthToken;
    }

    /**
     * Returns null for every instance made through the builder.
     */
    public String getDSVRawDataArgs() {
        return dsvRawDataArgs;
    }

    public String getAdditionalData() {
        return additionalData;
    }

    /**
     * Fields are appended in a fixed order that differs from declaration order, with
     * additionalData placed just before dsvRawDataArgs; null strings appear as "null".
     */
    @Override
    public String toString() {
        StringBuilder strBuilder = new StringBuilder();
        strBuilder.append("ResultDataArgs").append("{");

        strBuilder.append("operationCode = ").append(operationCode).append(", ");
        strBuilder.append("errorCode = ").append(errorCode).append(", ");
        strBuilder.append("authenticateResult = ").append(authenticateResult).append(", ");
        strBuilder.append("saDataSecretKey = ").append(saDataSecretKey).append(", ");
        strBuilder.append("simpleLoginAuthToken = ").append(simpleLoginAuthToken).append(", ");
        strBuilder.append("additionalData = ").append(additionalData).append(", ");
        strBuilder.append("dsvRawDataArgs = ").append(dsvRawDataArgs);

        strBuilder.append("}");

        return strBuilder.toString();
    }

    /**
     * The four caught parse failures become IllegalArgumentException with the original as cause,
     * as in the other argument classes.
     */
    public static ResultDataArgs fromJson(String json) {
        ResultDataArgs args;
        try {
            args = JsonHelper.fromJson(json, ResultDataArgs.class);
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

    public static final class Builder implements Arguments.Builder {

        private int operationCode;
        private int errorCode;
        private String authenticateResult;
        private String saDataSecretKey;
        private String additionalData;
        private String simpleLoginAuthToken;
        private String dsvRawDataArgs;

        /**
         * Every optional string starts null, so only the setters actually called supply values.
         */
        private Builder(int operationCode, int errorCode) {
            this.operationCode = operationCode;
            this.errorCode = errorCode;
            this.authenticateResult = null;
            this.additionalData = null;
            this.saDataSecretKey = null;
            this.simpleLoginAuthToken = null;
            this.dsvRawDataArgs = null;
        }

        @Override
        public ResultDataArgs build() {
            // A fresh instance per call, so changing the builder afterwards does not affect
            // results already built.
            ResultDataArgs args = new ResultDataArgs(this);
            args.validate();
            return args;
        }

        public Builder setAuthenticateResult(String authenticateResult) {
            this.authenticateResult = authenticateResult;
            return this;
        }

        public Builder setSaDataSecretKey(String dsk) {
            this.saDataSecretKey = dsk;
            return this;
        }

        public Builder setSimpleLoginAuthToken(String simpleLoginAuthToken) {
            this.simpleLoginAuthToken = simpleLoginAuthToken;
            return this;
        }

        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
