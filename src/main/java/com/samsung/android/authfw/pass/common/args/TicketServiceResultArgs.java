/*
 * Holds the result of a ticket service operation: a mandatory status code, plus an optional
 * operation code with its event code, app, user and event identifiers, and certificate and ticket
 * strings. validate requires statusCode to be known to ErrorCode. Only when opCode is present does
 * it also require opCode to be 70, 71 or 72, with an opEventCode from the matching event code set.
 * The Builder starts with only statusCode and leaves everything else null until a setter fills it;
 * build() and fromJson both validate. toString returns a fixed word, so no field value appears in
 * text built from it.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.ErrorCode;

public class TicketServiceResultArgs implements Arguments {
    private final Integer statusCode;
    private final Integer opCode;
    private final Integer opEventCode;
    private final String appId;
    private final String appVer;
    private final String svcUserId;
    private final String svcEventId;
    private final String ticketEventId;
    private final String drkCertificate;
    private final String userCertificate;
    private final String ticket;

    private TicketServiceResultArgs(Builder builder) {
        statusCode = builder.statusCode;
        opCode = builder.opCode;
        opEventCode = builder.opEventCode;
        appId = builder.appId;
        appVer = builder.appVer;
        svcUserId = builder.svcUserId;
        svcEventId = builder.svcEventId;
        ticketEventId = builder.ticketEventId;
        drkCertificate = builder.drkCertificate;
        userCertificate = builder.userCertificate;
        ticket = builder.ticket;
    }

    public static Builder newBuilder(int statusCode) {
        return new Builder(statusCode);
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    @Override
    public void validate() {
        // statusCode is checked before anything else; a code outside ErrorCode fails even if every
        // other field is fine.
        if (statusCode == null) {
            throw new IllegalArgumentException("statusCode is mandatory");
        }
        if (!ErrorCode.contains(statusCode)) {
            throw new IllegalArgumentException("statusCode is invalid");
        }
        // With opCode null the whole block is skipped, so opEventCode is not checked at all and
        // any value, including null, passes.
        if (opCode != null) {
            // 70: register, 71: authenticate, 72: deregister
            if (opCode.intValue() != 70 &&
                    opCode.intValue() != 71 &&
                    opCode.intValue() != 72) {
                throw new IllegalArgumentException("opCode is invalid");
            }
            // Once opCode is set, opEventCode must be present before its set membership is tested,
            // which also keeps the contains calls below from receiving null.
            if (opEventCode == null) {
                throw new IllegalArgumentException("opEventCode is invalid");
            }
            // Each opCode selects one event code set: for example, opCode 71 with an opEventCode
            // missing from OpTicketAuthenticateEventCode fails, even if that value is valid for
            // register.
            if (opCode.intValue() == 70 && !OpTicketRegisterEventCode.contains(opEventCode)) {
                throw new IllegalArgumentException("opEventCode is invalid");
            }
            if (opCode.intValue() == 71 && !OpTicketAuthenticateEventCode.contains(opEventCode)) {
                throw new IllegalArgumentException("opEventCode is invalid");
            }
            if (opCode.intValue() == 72 && !OpTicketDeregisterEventCode.contains(opEventCode)) {
                throw new IllegalArgumentException("opEventCode is invalid");
            }
        }
    }

    public static TicketServiceResultArgs fromJson(String json) {
        TicketServiceResultArgs authenticateArgs;

        try {
            // Parsing does not use the Builder, so validate below gives parsed objects the same
            // checks; each caught failure is wrapped, cause included, in IllegalArgumentException.
            authenticateArgs = JsonHelper.fromJson(json, TicketServiceResultArgs.class);
        } catch (JsonSyntaxException e) {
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

    public Integer getStatusCode() {
        return statusCode;
    }

    public Integer getOpCode() {
        return opCode;
    }

    public Integer getOpEventCode() {
        return opEventCode;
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

    private String getTicketEventId() {
        return ticketEventId;
    }

    public String getDrkCertificate() {
        return drkCertificate;
    }

    public String getUserCertificate() {
        return userCertificate;
    }

    public String getTicket() {
        return ticket;
    }

    @Override
    public String toString() {
        return "Hidden";
    }

    public static final class Builder implements Arguments.Builder {
        /**
         * Only statusCode is final; every other value starts as null and may be set any number of
         * times before build().
         */
        private final Integer statusCode;
        private Integer opCode;
        private Integer opEventCode;
        private String appId;
        private String appVer;
        private String svcUserId;
        private String svcEventId;
        private String ticketEventId;
        private String drkCertificate;
        private String userCertificate;
        private String ticket;

        private Builder(Integer statusCode) {
            // mandatory fields
            this.statusCode = statusCode;

            // optional fields
            opCode = null;
            opEventCode = null;
            appId = null;
            appVer = null;
            svcUserId = null;
            svcEventId = null;
            ticketEventId = null;
            drkCertificate = null;
            userCertificate = null;
            ticket = null;
        }

        /**
         * The setters from here through setTicketEventId return nothing, so they cannot be
         * chained; only setDrkCertificate, setUserCertificate and setTicket return the Builder.
         */
        public void setOpCode(Integer opCode) {
            this.opCode = opCode;
        }

        /**
         * Set this together with setOpCode, since a non-null opCode without an opEventCode fails
         * validation in build().
         */
        public void setOpEventCode(Integer opEventCode) {
            this.opEventCode = opEventCode;
        }

        public void setAppId(String appId) {
            this.appId = appId;
        }

        public void setAppVer(String appVer) {
            this.appVer = appVer;
        }

        public void setSvcUserId(String svcUserId) {
            this.svcUserId = svcUserId;
        }

        public void setSvcEventId(String svcEventId) {
            this.svcEventId = svcEventId;
        }

        private void setTicketEventId(String ticketEventId) {
            this.ticketEventId = ticketEventId;
        }

        public Builder setDrkCertificate(String drkCertificate) {
            this.drkCertificate = drkCertificate;
            return this;
        }

        public Builder setUserCertificate(String userCertificate) {
            this.userCertificate = userCertificate;
            return this;
        }

        public Builder setTicket(String ticket) {
            this.ticket = ticket;
            return this;
        }

        @Override
        public TicketServiceResultArgs build() {
            // validate runs on the finished object, so an opCode set without a matching
            // opEventCode is rejected here rather than in the setters.
            TicketServiceResultArgs args = new TicketServiceResultArgs(this);
            args.validate();

            return args;
        }
    }
}
