/*
 * Holds a ticket service request: an operation code with app, user and event identifiers, all
 * mandatory, with no optional fields. Objects come from the Builder or from fromJson, and both run
 * validate, which accepts opCode 70, 71 or 72 and any non-null identifier strings. Every parse
 * failure in fromJson becomes IllegalArgumentException, matching what validate throws. toString
 * returns a fixed word instead of field values.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

public class TicketServiceRequestArgs implements Arguments {
    private final Integer opCode;
    private final String appId;
    private final String appVer;
    private final String svcUserId;
    private final String svcEventId;

    private TicketServiceRequestArgs(Builder builder) {
        opCode = builder.opCode;
        appId = builder.appId;
        appVer = builder.appVer;
        svcUserId = builder.svcUserId;
        svcEventId = builder.svcEventId;
    }

    /**
     * The int opCode is boxed on the way in, so objects from build() always pass the opCode null
     * check.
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
        // Checks stop at the first failure in this order: opCode presence, opCode range, then each
        // identifier in field order.
        if (opCode == null) {
            throw new IllegalArgumentException("opCode is mandatory");
        }
        // 70: register, 71: authenticate, 72: deregister
        if (opCode.intValue() != 70 &&
                opCode.intValue() != 71 &&
                opCode.intValue() != 72) {
            throw new IllegalArgumentException("opCode is invalid");
        }
        // Only null is rejected; an empty string such as appVer "" is accepted.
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

    public static TicketServiceRequestArgs fromJson(String json) {
        TicketServiceRequestArgs authenticateArgs;

        try {
            // Parsing does not go through the Builder, so validate below is what enforces the
            // rules on parsed objects.
            authenticateArgs = JsonHelper.fromJson(json, TicketServiceRequestArgs.class);
        } catch (JsonSyntaxException e) {
            // All four caught failures are wrapped, cause included, in IllegalArgumentException.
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

    @Override
    public String toString() {
        return "Hidden";
    }

    /**
     * Has no setters: every value is fixed by newBuilder, so the Builder only defers construction
     * until build() validates.
     */
    public static final class Builder implements Arguments.Builder {
        private final Integer opCode;
        private final String appId;
        private final String appVer;
        private final String svcUserId;
        private final String svcEventId;

        private Builder(Integer opCode, String appId, String appVer, String svcUserId, String svcEventId) {
            // mandatory fields
            this.opCode = opCode;
            this.appId = appId;
            this.appVer = appVer;
            this.svcUserId = svcUserId;
            this.svcEventId = svcEventId;
        }

        @Override
        public TicketServiceRequestArgs build() {
            TicketServiceRequestArgs args = new TicketServiceRequestArgs(this);
            args.validate();

            return args;
        }
    }
}
