package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * Image view that shows one bitmap fitted and centred in its bounds through its own image matrix.
 * The matrix maps bitmap pixels to view pixels, so the crop frame on top of it can be kept in
 * bitmap coordinates. A bitmap that is replaced or cleared is handed to the {@link Recycler}.
 */
public class ImageViewTouchBase extends ImageView {

    /**
     * Receives each bitmap that this view stops showing.
     */
    public interface Recycler {
        /**
         * This is called after the new bitmap is already set, never with the bitmap still shown.
         */
        void recycle(Bitmap b);
    }

    /** Fits the bitmap into the view. */
    protected final Matrix baseMatrix = new Matrix();
    /** Moves the fitted bitmap, e.g. to centre it. */
    protected final Matrix suppMatrix = new Matrix();
    private final Matrix displayMatrix = new Matrix();

    protected Bitmap bitmapDisplayed;
    private Recycler recycler;

    /** Set when a bitmap arrives before the view has a size; run on the next layout. */
    private Runnable onLayoutRunnable;

    public ImageViewTouchBase(Context context) {
        super(context);
        init();
    }

    public ImageViewTouchBase(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Only the MATRIX scale type makes the view draw through setImageMatrix; the other types
        // ignore it.
        setScaleType(ScaleType.MATRIX);
    }

    public void setRecycler(Recycler recycler) {
        this.recycler = recycler;
    }

    @Override
    protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
        super.onLayout(changed, left, top, right, bottom);
        // The field is cleared before the run, because the run can store a new pending call when
        // the width is still 0.
        Runnable r = onLayoutRunnable;
        if (r != null) {
            onLayoutRunnable = null;
            r.run();
        } else if (changed && bitmapDisplayed != null) {
            // The view got a new size: fit the same bitmap again.
            getProperBaseMatrix(bitmapDisplayed, baseMatrix);
            setImageMatrix(getImageViewMatrix());
            onImageMatrixChanged();
        }
    }

    /**
     * Shows the bitmap fitted to the view. With resetSupp the earlier moves are dropped.
     */
    public void setImageRotateBitmapResetBase(final Bitmap bitmap, final boolean resetSupp) {
        // Without a width, the fit would use a scale of 0. The call is deferred to the next
        // layout; only the last pending call is kept.
        if (getWidth() <= 0) {
            onLayoutRunnable = new Runnable() {
                public void run() {
                    setImageRotateBitmapResetBase(bitmap, resetSupp);
                }
            };
            // The bitmap is set right away, so bitmapDisplayed and the recycling of the old bitmap
            // happen now.
            setImageBitmapKeepOld(bitmap);
            return;
        }

        // A null bitmap gets the identity base matrix.
        if (bitmap != null) {
            getProperBaseMatrix(bitmap, baseMatrix);
        } else {
            baseMatrix.reset();
        }
        setImageBitmapKeepOld(bitmap);
        if (resetSupp) {
            suppMatrix.reset();
        }
        // The matrix is set before the notice, so frames read the new matrix in
        // onImageMatrixChanged.
        setImageMatrix(getImageViewMatrix());
        onImageMatrixChanged();
    }

    private void setImageBitmapKeepOld(Bitmap bitmap) {
        Bitmap old = bitmapDisplayed;
        super.setImageBitmap(bitmap);
        bitmapDisplayed = bitmap;
        // Setting the same bitmap again does not recycle it. Nothing is recycled without a
        // recycler.
        if (old != null && old != bitmap && recycler != null) {
            recycler.recycle(old);
        }
    }

    /**
     * Drops the bitmap (handing it to the recycler).
     */
    public void clear() {
        // Dropping the pending call keeps a cleared view from showing the bitmap again on the next
        // layout.
        onLayoutRunnable = null;
        setImageBitmapKeepOld(null);
        baseMatrix.reset();
        suppMatrix.reset();
        setImageMatrix(getImageViewMatrix());
    }

    /**
     * Centres the bitmap in the view on both axes.
     */
    public void center() {
        if (bitmapDisplayed == null) {
            return;
        }
        RectF rect = new RectF(0, 0, bitmapDisplayed.getWidth(), bitmapDisplayed.getHeight());
        getImageViewMatrix().mapRect(rect);

        // Example: view 1080 wide, bitmap mapped 900 wide at left 0: deltaX = 90 - 0 = 90.
        float deltaX = (getWidth() - rect.width()) / 2 - rect.left;
        float deltaY = (getHeight() - rect.height()) / 2 - rect.top;
        // The move builds up in suppMatrix and leaves the fit in baseMatrix alone; resetSupp drops
        // it.
        suppMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
        onImageMatrixChanged();
    }

    /**
     * The matrix from bitmap pixels to view pixels.
     */
    protected Matrix getImageViewMatrix() {
        // The same object comes back from every call and is overwritten each time. Callers that
        // keep the matrix must copy it.
        displayMatrix.set(baseMatrix);
        displayMatrix.postConcat(suppMatrix);
        return displayMatrix;
    }

    /**
     * The matrix from bitmap pixels to view pixels, as a copy that later moves don't change.
     */
    public Matrix getUnrotatedMatrix() {
        return new Matrix(getImageViewMatrix());
    }

    /**
     * View pixels per bitmap pixel.
     */
    protected float getScale() {
        float[] values = new float[9];
        getImageViewMatrix().getValues(values);
        // Only scales and translations are applied here, so MSCALE_X is the scale on both axes.
        return values[Matrix.MSCALE_X];
    }

    /**
     * Called after the image matrix changed.
     */
    protected void onImageMatrixChanged() {
    }

    /**
     * Fits the bitmap into the view, keeping its aspect ratio and at most its own size.
     */
    private void getProperBaseMatrix(Bitmap bitmap, Matrix matrix) {
        float viewWidth = getWidth();
        float viewHeight = getHeight();
        float w = bitmap.getWidth();
        float h = bitmap.getHeight();

        matrix.reset();
        // Example: view 1080x1920, bitmap 4000x3000: min(0.27, 0.64) = 0.27. A small bitmap is
        // enlarged by at most 3, so 100x100 is shown at most 300x300.
        float scale = Math.min(Math.min(viewWidth / w, 3.0f), Math.min(viewHeight / h, 3.0f));
        matrix.postScale(scale, scale);
        // The leftover space is split evenly: 1920 - 3000 * 0.27 = 1110, so the top offset is 555.
        matrix.postTranslate((viewWidth - w * scale) / 2F, (viewHeight - h * scale) / 2F);
    }
}
