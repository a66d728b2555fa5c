package net.sytador.common.views.gestureimageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * Image view that fits its image to the view and lets the user zoom (pinch, double tap) and pan
 * it. The image never leaves the view: zoomed in, it is panned only up to its edges; no larger
 * than the view, it stays centred. Each gesture is reported to the
 * {@link GestureImageViewListener}.
 */
public class GestureImageView extends ImageView {

    /**
     * Both limits are relative to the fitting scale. At a fit of 0.5, zoom stops at 2.5 and a
     * double tap goes to 1.25.
     */
    private static final float MAX_SCALE_FACTOR = 5f;
    private static final float DOUBLE_TAP_FACTOR = 2.5f;

    private final Matrix mMatrix = new Matrix();
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    private GestureImageViewListener mListener;

    /** The scale that fits the image to the view. */
    private float mStartScale = 1f;
    private float mScale = 1f;
    /** The image's left and top edges in view pixels. */
    private float mX;
    private float mY;

    public GestureImageView(Context context) {
        this(context, null);
    }

    public GestureImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // Without MATRIX, the matrix set in apply would be ignored.
        setScaleType(ScaleType.MATRIX);

        mScaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float before = mScale;
                // The detector's factor is relative to the last event, so multiplying accumulates
                // the pinch.
                zoomTo(mScale * detector.getScaleFactor(), detector.getFocusX(), detector.getFocusY());
                if (mListener != null) {
                    mListener.onScale(mScale, before);
                }
                return true;
            }
        });

        mGestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onSingleTapConfirmed(MotionEvent e) {
                if (mListener != null) {
                    mListener.onSingleClicked();
                }
                return true;
            }

            @Override
            public boolean onDoubleTap(MotionEvent e) {
                float before = mScale;
                // Any zoom above the fit goes back to it. At the fit, it zooms in.
                float target = mScale > mStartScale ? mStartScale : mStartScale * DOUBLE_TAP_FACTOR;
                zoomTo(target, e.getX(), e.getY());
                if (mListener != null) {
                    mListener.onScale(mScale, before);
                }
                return true;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // The distances are the last position minus the new one, hence the subtraction.
                moveTo(mX - distanceX, mY - distanceY);
                return true;
            }
        });
    }

    public void setGestureImageViewListener(GestureImageViewListener listener) {
        mListener = listener;
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);
        // Until the view has a size, reset does nothing, and onSizeChanged fits the image later.
        reset();
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        reset();
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        mScaleDetector.onTouchEvent(event);
        // During a pinch, taps and drags are not passed on, so a pinch does not also pan.
        if (!mScaleDetector.isInProgress()) {
            mGestureDetector.onTouchEvent(event);
        }
        if (mListener != null) {
            float[] bounds = horizontalBounds();
            // This is reported on every event, even when nothing moved. The largest left edge is
            // passed as the left boundary.
            mListener.onTouch(new GestureData(mScale, mStartScale, mX, bounds[1], bounds[0]));
        }
        return true;
    }

    /** Fits the image to the view again, centred. */
    private void reset() {
        Drawable d = getDrawable();
        if (d == null || getWidth() == 0 || getHeight() == 0 || d.getIntrinsicWidth() <= 0 || d.getIntrinsicHeight() <= 0) {
            return;
        }
        // A view of 1080×1920 and an image of 2160×1440 give min(0.5, 1.33) = 0.5. The 1080×720
        // result is then centred at y = 600.
        mStartScale = Math.min((float) getWidth() / d.getIntrinsicWidth(), (float) getHeight() / d.getIntrinsicHeight());
        mScale = mStartScale;
        mX = (getWidth() - d.getIntrinsicWidth() * mScale) / 2f;
        mY = (getHeight() - d.getIntrinsicHeight() * mScale) / 2f;
        apply();
    }

    /** Zooms to the scale (kept between the fit and five times it) around the focus point. */
    private void zoomTo(float scale, float focusX, float focusY) {
        if (getDrawable() == null) {
            return;
        }
        float newScale = Math.max(mStartScale, Math.min(scale, mStartScale * MAX_SCALE_FACTOR));
        float ratio = newScale / mScale;
        mScale = newScale;
        // Keeps the image point under the focus in place, then clamps through moveTo.
        moveTo(focusX - (focusX - mX) * ratio, focusY - (focusY - mY) * ratio);
    }

    /** Moves the image's left top edge to (x, y), kept so that the image covers the view. */
    private void moveTo(float x, float y) {
        Drawable d = getDrawable();
        if (d == null) {
            return;
        }
        float[] h = horizontalBounds();
        mX = x < h[0] ? h[0] : (x > h[1] ? h[1] : x);

        float imageHeight = d.getIntrinsicHeight() * mScale;
        // An image no taller than the view stays vertically centred. A taller one pans only up to
        // its edges.
        if (imageHeight <= getHeight()) {
            mY = (getHeight() - imageHeight) / 2f;
        } else {
            float minY = getHeight() - imageHeight;
            mY = y < minY ? minY : (y > 0 ? 0 : y);
        }
        apply();

        if (mListener != null) {
            float imageWidth = d.getIntrinsicWidth() * mScale;
            // The view centre as a fraction of the image size, where 0.5 is the image's middle.
            mListener.onPosition((getWidth() / 2f - mX) / imageWidth, (getHeight() / 2f - mY) / imageHeight);
        }
    }

    /**
     * The smallest and the largest left edge: the image's right side, then its left side at the
     * view's edge; both the centred place when the image is no wider than the view.
     */
    private float[] horizontalBounds() {
        Drawable d = getDrawable();
        if (d == null) {
            return new float[]{mX, mX};
        }
        float imageWidth = d.getIntrinsicWidth() * mScale;
        if (imageWidth <= getWidth()) {
            float centred = (getWidth() - imageWidth) / 2f;
            return new float[]{centred, centred};
        }
        // With a view 1080 wide and an image 2160 wide, the left edge ranges from -1080 to 0.
        return new float[]{getWidth() - imageWidth, 0f};
    }

    private void apply() {
        // Scale comes before translate, so mX and mY stay in view pixels rather than being scaled.
        mMatrix.reset();
        mMatrix.postScale(mScale, mScale);
        mMatrix.postTranslate(mX, mY);
        setImageMatrix(mMatrix);
    }
}
