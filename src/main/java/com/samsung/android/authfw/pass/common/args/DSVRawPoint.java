/*
 * One sample with integer x, y, pressure and time and float tilt, orientation, speed and
 * acceleration. A point is built through Builder or parsed by fromJson, and both end in
 * validate(), which rejects only a point whose eight values are all zero. Fields serialize under
 * the one-letter JSON keys a to h, so JSON written for a point or for a DSVRawDataArgs list must
 * be read back with those same keys.
 */
package com.samsung.android.authfw.pass.common.args;

import com.google.gson.JsonIOException;
import com.google.gson.JsonSyntaxException;
import com.google.gson.annotations.SerializedName;
import com.samsung.android.authfw.pass.sdk.util.Preconditions;

/**
 * Implements Arguments so a point can be serialized and validated on its own as well as inside
 * DSVRawDataArgs.
 */
public class DSVRawPoint implements Arguments {
    // JSON keys are kept short for the serialized form
    @SerializedName("a")
    private final int x;
    @SerializedName("b")
    private final int y;
    @SerializedName("c")
    private final int pressure;
    @SerializedName("d")
    private final int time;
    @SerializedName("e")
    private final float tilt;
    @SerializedName("f")
    private final float orientation;
    @SerializedName("g")
    private final float speed;
    @SerializedName("h")
    private final float acceleration;

    private DSVRawPoint(final Builder builder) {
        this.x = builder.x;
        this.y = builder.y;
        this.pressure = builder.pressure;
        this.time = builder.time;
        this.tilt = builder.tilt;
        this.orientation = builder.orientation;
        this.speed = builder.speed;
        this.acceleration = builder.acceleration;
    }

    /**
     * Order must be x, y, pressure, time, tilt, orientation, speed, acceleration; int values also
     * widen into the float slots, so a shifted argument still compiles.
     */
    public static Builder newBuilder(final int x, final int y, final int pressure, final int time, final float tilt,
                     final float orientation, final float speed, final float acceleration) {
        return new Builder(x, y, pressure, time, tilt, orientation, speed, acceleration);
    }

    public static final class Builder implements Arguments.Builder {
        private final int x;
        private final int y;
        private final int pressure;
        private final int time;
        private final float tilt;
        private final float orientation;
        private final float speed;
        private final float acceleration;

        private Builder(final int x, final int y, final int pressure, final int time, final float tilt,
                        final float orientation, final float speed, final float acceleration) {
            this.x = x;
            this.y = y;
            this.pressure = pressure;
            this.time = time;
            this.tilt = tilt;
            this.orientation = orientation;
            this.speed = speed;
            this.acceleration = acceleration;
        }

        @Override
        public DSVRawPoint build() {
            // Validating after construction means build() throws rather than returning an all-zero
            // point.
            final DSVRawPoint args = new DSVRawPoint(this);
            args.validate();
            return args;
        }
    }

    /**
     * The check fails only when every value is zero, in which case it throws
     * with the message "all data is empty".
     */
    @Override
    public void validate() {
        // Float fields compare against 0.0 by value, so -0.0f counts as zero and NaN as non-zero;
        // a point such as (0, 0, 0, 1, 0, 0, 0, 0) passes because time is 1.
        Preconditions.checkArgument(!(x == 0 && y == 0 && pressure == 0 && time == 0 &&
                tilt == 0.0 &&
                orientation == 0.0 &&
                speed == 0.0 &&
                acceleration == 0.0),
                "DSVRawPoint is invalid : all data is empty");
    }

    @Override
    public String toJson() {
        return JsonHelper.getGson().toJson(this);
    }

    public static DSVRawPoint fromJson(final String json) {
        DSVRawPoint args;

        try {
            args = JsonHelper.fromJson(json, DSVRawPoint.class);
        } catch (JsonSyntaxException | NullPointerException | ClassCastException | JsonIOException e) {
            // Parse failures become IllegalArgumentException with the original as cause.
            throw new IllegalArgumentException(e);
        }

        // Parsed points face the same all-zero check as built ones.
        args.validate();
        return args;
    }

    @Override
    public String toString() {
        // Ends with a newline, so when a list of points is printed each point closes its own line.
        return "DSVRawPoint{" +
                "x = " + x +
                ", y = " + y +
                ", pressure = " + pressure +
                ", time = " + time +
                ", tilt = " + tilt +
                ", orientation = " + orientation +
                ", speed = " + speed +
                ", acceleration = " + acceleration +
                "}\n";
    }

    public int getX() {
        return x;
    }

    public int getY() {
        return y;
    }

    public int getPressure() {
        return pressure;
    }

    public int getTime() {
        return time;
    }

    public float getTilt() {
        return tilt;
    }

    public float getOrientation() {
        return orientation;
    }

    public float getSpeed() {
        return speed;
    }

    public float getAcceleration() {
        return acceleration;
    }
}
