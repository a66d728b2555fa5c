/*
 * Holds an expiry duration and a send timestamp as an immutable value that is built through a
 * nested builder or parsed from JSON, and serialized back with Gson. Both build() and fromJson()
 * end in validate(), so any instance they return has expireSec and sentTime both above zero. The
 * builder only carries the two values into the private constructor.
 */
package com.samsung.android.authfw.pass.common.args.Result;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.args.Arguments;
import com.samsung.android.authfw.pass.common.args.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

import java.lang.reflect.Type;

public class SimpleLoginTransactionResult implements Arguments {

    private final int expireSec;
    private final long sentTime;

    private SimpleLoginTransactionResult(final Builder builder) {
        this.expireSec = builder.expireSec;
        this.sentTime = builder.sentTime;
    }

    public static Builder newBuilder(final int expireSec, final long sentTime) {
        return new Builder(expireSec, sentTime);
    }

    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    /**
     * Parses JSON through the common utils JsonHelper and turns each Gson syntax or I/O failure,
     * NullPointerException or ClassCastException into an IllegalArgumentException that wraps the
     * cause, then validates the result before returning it.
     */
    public static SimpleLoginTransactionResult fromJson(final String json) {
        SimpleLoginTransactionResult args = null;
        try {
            args = (SimpleLoginTransactionResult) com.samsung.android.authfw.pass.common.utils.JsonHelper.fromJson(json,
                    (Type) SimpleLoginTransactionResult.class);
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

    /**
     * Rejects a zero or negative value of either field through Preconditions.checkArgument; for
     * example expireSec 0 fails the first check, so sentTime is never examined.
     */
    public void validate() {
        Preconditions.checkArgument(this.expireSec > 0,
                                    "expireSec is invalid");

        /* We do not allow this time to be 0 for any reason.
         * So verify sentTime by using CheckArgument. */
        Preconditions.checkArgument(this.sentTime > 0,
                                    "sentTime is invalid");
    }

    public int getExpireSec() {
        return this.expireSec;
    }

    public long getSentTime() {
        return this.sentTime;
    }

    @Override
    public String toString() {
        return "SimpleLoginTransactionResult{" +
                "expireSec = " + expireSec +
                ", sentTime = " + sentTime +
                "}";
    }

    public static final class Builder implements Arguments.Builder {
        private final int expireSec;
        private final long sentTime;

        private Builder(final int expireSec, final long sentTime) {
            this.expireSec = expireSec;
            this.sentTime = sentTime;
        }

        @Override
        public SimpleLoginTransactionResult build() {
            final SimpleLoginTransactionResult args = new SimpleLoginTransactionResult(this);
            args.validate();
            return args;
        }
    }
}
