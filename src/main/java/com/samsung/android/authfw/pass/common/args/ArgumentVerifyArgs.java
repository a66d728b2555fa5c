/*
 * Carries the inputs for verifying arguments with a given authenticator: a verification type name,
 * an argument string and a wrapped byte payload. Builder.build() and fromJson both finish with
 * validate(), which requires a non-empty type that AuthenticatorType.contains accepts, non-empty
 * arguments, and wrappedData for every type except "Fingerprint". toJson serializes through the
 * Gson instance from JsonHelper, and toString renders the payload as Base64.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.AuthenticatorType;
import com.samsung.android.authfw.pass.common.utils.Encoding;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public class ArgumentVerifyArgs implements Arguments {
    /**
     * Must name a type accepted by AuthenticatorType.contains; validate() checks this.
     */
    private final String usedVerificationType;
    private final String arguments;
    /**
     * May be null only when usedVerificationType is exactly "Fingerprint".
     */
    private final byte[] wrappedData;

    private ArgumentVerifyArgs(final ArgumentVerifyArgs.Builder builder) {
        this.usedVerificationType = builder.usedVerificationType;
        this.arguments = builder.arguments;
        this.wrappedData = builder.wrappedData;
    }

    /**
     * All three values are fixed at creation; Builder has no setters.
     */
    public static ArgumentVerifyArgs.Builder newBuilder(final String usedVerificationType, final String arguments,
                                                        final byte[] wrappedData) {
        return new ArgumentVerifyArgs.Builder(usedVerificationType, arguments, wrappedData);
    }

    public static final class Builder implements Arguments.Builder {
        private final String usedVerificationType;
        private final String arguments;
        private final byte[] wrappedData;

        private Builder(final String usedVerificationType, final String arguments,
                        final byte[] wrappedData) {
            this.usedVerificationType = usedVerificationType;
            this.arguments = arguments;
            this.wrappedData = wrappedData;
        }

        @Override
        public ArgumentVerifyArgs build() {
            final ArgumentVerifyArgs args = new ArgumentVerifyArgs(this);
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
        // Checks run in order and the first failure stops the rest, so a null type reports
        // "usedVerificationType is invalid" before the supported-type check runs.
        Preconditions.checkArgument(usedVerificationType != null && usedVerificationType.length() > 0,
                "usedVerificationType is invalid");
        Preconditions.checkArgument(AuthenticatorType.contains(usedVerificationType),
                "not supported authenticator type");
        Preconditions.checkArgument(arguments != null && arguments.length() > 0,
                "arguments is invalid");

        // Exact, case-sensitive match: only "Fingerprint" skips the wrappedData check, and every
        // other accepted type, including a differently cased spelling, must supply wrappedData.
        if (!"Fingerprint".equals(usedVerificationType)) {
            Preconditions.checkArgument(wrappedData != null,
                    "wrappedData is invalid");
        }
    }

    public static ArgumentVerifyArgs fromJson(final String json) {
        ArgumentVerifyArgs args;
        try {
            // Each caught failure is rethrown as a new exception of the same type, so callers here
            // see the Gson and runtime exception types rather than IllegalArgumentException; the
            // NullPointerException and ClassCastException copies keep only the message, not the
            // cause.
            args = JsonHelper.fromJson(json, ArgumentVerifyArgs.class);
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

    public String getUsedVerificationType() {
        return usedVerificationType;
    }

    public String getArguments() {
        return arguments;
    }

    public byte[] getWrappedData() {
        return wrappedData;
    }

    @Override
    public String toString() {
        // wrappedData is shown Base64-encoded so the bytes appear as text rather than as an array
        // reference.
        return "ArgumentVerifyArgs{" +
                "usedVerificationType = " + usedVerificationType +
                ", arguments = " + arguments +
                ", wrappedData = " + Encoding.Base64.encode(wrappedData) +
                "}";
    }
}
