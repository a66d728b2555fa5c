/*
 * Bundles a list of DSVRawPoint samples with a binary blob so they travel together as one argument
 * in JSON form. It is built through Builder or parsed by fromJson, and both paths finish by
 * calling validate(). When serialized through JsonHelper's Gson, each nested point uses the
 * one-letter keys declared on DSVRawPoint's fields.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;

import java.util.List;

public class DSVRawDataArgs implements Arguments {
    private final List<DSVRawPoint> dsvRawPointList;
    private final byte[] dsvBinData;

    private DSVRawDataArgs(final Builder builder) {
        this.dsvRawPointList = builder.dsvRawPointList;
        this.dsvBinData = builder.dsvBinData;
    }

    /**
     * The list and the array are stored as given, with no copy in builder or constructor, so later
     * changes made by the caller show up in this object.
     */
    public static Builder newBuilder(final List<DSVRawPoint> dsvRawPointList, final byte[] dsvBinData) {
        return new Builder(dsvRawPointList, dsvBinData);
    }

    public static final class Builder implements Arguments.Builder {
        private final List<DSVRawPoint> dsvRawPointList;
        private final byte[] dsvBinData;

        private Builder(final List<DSVRawPoint> dsvRawPointList, final byte[] dsvBinData) {
            this.dsvRawPointList = dsvRawPointList;
            this.dsvBinData = dsvBinData;
        }

        @Override
        public DSVRawDataArgs build() {
            final DSVRawDataArgs args = new DSVRawDataArgs(this);
            args.validate();
            return args;
        }
    }

    @Override
    public void validate() {

    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    public static DSVRawDataArgs fromJson(final String json) {
        DSVRawDataArgs args;

        try {
            // Parse failures become IllegalArgumentException with the cause kept.
            args = JsonHelper.fromJson(json, DSVRawDataArgs.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            throw new IllegalArgumentException(e);
        }

        args.validate();
        return args;
    }

    /**
     * Returns the stored list itself, not a copy.
     */
    public List<DSVRawPoint> getRawPointList() {
        return this.dsvRawPointList;
    }

    /**
     * Returns the stored array itself, not a copy.
     */
    public byte[] getBinaryData() {
        return this.dsvBinData;
    }
}
