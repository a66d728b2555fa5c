/*
 * Holds the arguments of a ticket request: an operation code plus app, user and event identifiers,
 * with optional additionalData. Objects are built through the Builder or parsed from JSON, and
 * both paths are validated. validate accepts only the operation codes 70, 71 and 72 and requires
 * the four string identifiers to be present, though empty strings pass. fromJson turns every parse
 * failure into IllegalArgumentException, so callers handle one exception type for both bad JSON
 * and bad values. toString returns a fixed word, which keeps field values out of any text built
 * from it.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class TicketArgs implements Arguments {
    private final Integer opCode;
    private final String appId;
    private final String appVer;
    private final String svcUserId;
    private final String svcEventId;
    private final String additionalData;

    private TicketArgs(Builder builder) {
        opCode = builder.opCode;
        appId = builder.appId;
        appVer = builder.appVer;
        svcUserId = builder.svcUserId;
        svcEventId = builder.svcEventId;
        additionalData = builder.additionalData;
    }

    /**
     * opCode arrives as an int and is boxed, so on the build() path the opCode null check in
     * validate never fires.
     */
    public static Builder newBuilder(int opCode, String appId, String appVer, String svcUserId, String svcEventId) {
        return new Builder(opCode, appId, appVer, svcUserId, svcEventId);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // Checks run in this order and stop at the first failure, so a null opCode is reported
        // before anything else.
        if (opCode == null) {
            throw new IllegalArgumentException("opCode is mandatory");
        }
        // 70: register, 71: authenticate, 72: deregister
        if (opCode.intValue() != 70 &&
                opCode.intValue() != 71 &&
                opCode.intValue() != 72) {
            throw new IllegalArgumentException("opCode is invalid");
        }
        // Only null is rejected for the strings: appId "" passes, unlike the non-empty checks in
        // the log-in argument classes.
        if (appId == null) {
            throw new IllegalArgumentException("appId is mandatory");
        }
        if (appVer == null) {
            throw new IllegalArgumentException("appVer is mandatory");
        }
        if (svcUserId == null) {
            throw new IllegalArgumentException("svcUserId is mandatory");
        }
        if (svcEventId == null) {
            throw new IllegalArgumentException("svcEventId is mandatory");
        }
    }

    public static TicketArgs fromJson(String json) {
        TicketArgs authenticateArgs;

        try {
            // Parsing bypasses the Builder, so validate below gives parsed objects the same checks
            // as built ones.
            authenticateArgs = JsonHelper.fromJson(json, TicketArgs.class);
        } catch (JsonSyntaxException e) {
            // Each caught failure is wrapped, cause included, in IllegalArgumentException, the
            // same type that validate throws.
            throw new IllegalArgumentException(e);
        } catch (NullPointerException e) {
            throw new IllegalArgumentException(e);
        } catch (ClassCastException e) {
            throw new IllegalArgumentException(e);
        } catch (JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        authenticateArgs.validate();

        return authenticateArgs;
    }

    public Integer getOpCode() {
        return opCode;
    }

    public String getAppId() {
        return appId;
    }

    public String getAppVer() {
        return appVer;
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

    @Override
    public String toString() {
        return "Hidden";
    }

    /**
     * Mandatory values are final and set by newBuilder; additionalData starts as null and is the
     * only value a caller can change.
     */
    public static final class Builder implements Arguments.Builder {
        private final Integer opCode;
        private final String appId;
        private final String appVer;
        private final String svcUserId;
        private final String svcEventId;
        private String additionalData;

        private Builder(Integer opCode, String appId, String appVer, String svcUserId, String svcEventId) {
            // mandatory fields
            this.opCode = opCode;
            this.appId = appId;
            this.appVer = appVer;
            this.svcUserId = svcUserId;
            this.svcEventId = svcEventId;

            // optional fields
            this.additionalData = null;
        }

        @Override
        public TicketArgs build() {
            TicketArgs args = new TicketArgs(this);
            args.validate();

            return args;
        }

        /**
         * Chainable; null clears an earlier value, and validate never checks this field.
         */
        public Builder setAdditionalData(String additionalData) {
            this.additionalData = additionalData;
            return this;
        }
    }
}
