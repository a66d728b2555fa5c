/*
 * Represents a major.minor version pair built from ints or parsed from JSON, with equality,
 * hashing and ordering by major then minor. The components are boxed Shorts, so a JSON document
 * lacking one leaves it null, which validate() then rejects. Both build() and fromJson() validate,
 * so the unboxing getters, equals and compareTo can rely on non-null values.
 */
package com.samsung.android.authfw.pass.common.message;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.samsung.android.authfw.pass.common.utils.JsonHelper;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

public final class Version implements Message, Comparable<Version> {
    private final Short major;
    private final Short minor;

    private Version(final Builder builder) {
        this.major = builder.major;
        this.minor = builder.minor;
    }

    public static Builder newBuilder(final int major, final int minor) {
        return new Builder(major, minor);
    }

    /**
     * Wraps Gson parsing failures in IllegalArgumentException, but a null parse result fails the
     * later Preconditions.checkState instead.
     */
    public static Version fromJson(final String json) {
        Version version;
        boolean gsonOK;
        try {
            version = JsonHelper.fromJson(json, Version.class);
            gsonOK = version != null;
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

        version.validate();
        return version;
    }

    public short getMajor() {
        return this.major;
    }

    public short getMinor() {
        return this.minor;
    }

    @Override
    public String toJson() {
        return JsonHelper.toJson(this);
    }

    @Override
    public void validate() {
        if (this.major == null)
            throw new IllegalArgumentException("major is NULL");
        if (this.minor == null)
            throw new IllegalArgumentException("minor is NULL");
    }

    @Override
    public boolean equals(final Object obj) {
        if (this == obj)
            return true;
        if (obj == null)
            return false;
        if (!(obj instanceof Version)) {
            return false;
        }
        final Version v = (Version)obj;
        return v.major.equals(this.major)
                && v.minor.equals(this.minor);
    }

    @Override
    public int hashCode() {
        int result = 17;
        // For version 1.0 this gives (17 * 31 + 1) * 31 + 0 = 16368.
        result = 31 * result + this.major;
        result = 31 * result + this.minor;
        return result;
    }

    @Override
    public int compareTo(final Version another) {
        // Shorts are promoted to int, so the difference cannot overflow; comparing 2.0 with 1.9
        // gives 1, and comparing 1.2 with 1.5 gives -3.
        int r = this.major - another.major;

        if (r == 0)
            r = this.minor - another.minor;

        return r;
    }

    @Override
    public String toString() {
        return "Version{major=" +
                this.major +
                ", minor=" +
                this.minor +
                '}';
    }

    public static final class Builder implements Message.Builder {
        private Short major;
        private Short minor;

        private Builder(final int major, final int minor) {
            // The cast keeps only the low 16 bits, so 65537 becomes 1 and 40000 becomes -25536.
            this.major = (short) major;
            this.minor = (short) minor;
        }

        @Override
        public Version build() {
            final Version version = new Version(this);
            version.validate();
            return version;
        }
    }
}
