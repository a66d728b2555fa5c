package net.sytador.common.utils;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.display.RoundedBitmapDisplayer;

/**
 * A bitmap drawn with rounded corners, using the image loader's rounded drawable.
 */
public class RoundedDrawable extends RoundedBitmapDisplayer.RoundedDrawable {

    /**
     * Fully round: the corner radius is half of the shorter side, so a square bitmap becomes a
     * circle.
     */
    public RoundedDrawable(Bitmap bitmap) {
        // e.g. a 200×120 bitmap gets radius 60. The division rounds down, so a side of 121 also
        // gives 60. A null bitmap throws here.
        this(bitmap, Math.min(bitmap.getWidth(), bitmap.getHeight()) / 2, 0);
    }

    /**
     * @param cornerRadius corner radius in px
     * @param margin       space left free around the bitmap in px
     */
    public RoundedDrawable(Bitmap bitmap, int cornerRadius, int margin) {
        super(bitmap, cornerRadius, margin);
    }
}
