package net.sytador.common.utils.scaleimage;

import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.view.View;
import android.view.ViewParent;
import android.view.ViewTreeObserver;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.ImageView;

/**
 * Makes an ImageView zoomable: pinch to zoom between 1x and the maximum scale, drag to move a
 * zoomed image, and an optional double-tap listener. At scale 1 the image fits the view, centred.
 * <p>
 * While the image is zoomed the attacher keeps the touch events from the parent (e.g. a
 * ViewPager); at scale 1 the parent may take a sideways drag as a page swipe.
 */
public class PhotoViewAttacher implements View.OnTouchListener, ViewTreeObserver.OnGlobalLayoutListener {

    /**
     * Told when the last finger leaves the view.
     */
    public interface OnTouchUpListener {
        /**
         * @param isMultiTouch true when more than one finger touched during the gesture (a pinch)
         */
        void onTouchUp(boolean isMultiTouch);
    }

    /**
     * The pinch clamp keeps the zoom at or above 1, so the image never shrinks below its fitted
     * size.
     */
    private static final float MIN_SCALE = 1.0f;
    private static final long ZOOM_DURATION_MS = 200;

    private final ImageView mImageView;
    private final ImageView.ScaleType mOriginalScaleType;
    private final ScaleGestureDetector mScaleDetector;
    private final GestureDetector mGestureDetector;

    /**
     * Fits the drawable into the view (scale 1).
     */
    private final Matrix mBaseMatrix = new Matrix();
    /**
     * The user's zoom and move on top of the base matrix.
     */
    private final Matrix mSuppMatrix = new Matrix();
    /**
     * Reused buffer for base then supp; each getDrawMatrix call overwrites it.
     */
    private final Matrix mDrawMatrix = new Matrix();
    /**
     * Reused on every touch and animation frame so those frames do not allocate.
     */
    private final RectF mDisplayRect = new RectF();
    private final float[] mMatrixValues = new float[9];

    private float mMaxScale = 3.0f;
    private boolean mZoomEnabled;
    private boolean mMultiTouch;
    private OnTouchUpListener mOnTouchUpListener;

    /**
     * What the base matrix was last fitted to. Refitting resets the user's zoom, so onGlobalLayout
     * refits only when one of these changes.
     */
    private int mLastWidth;
    private int mLastHeight;
    private Drawable mLastDrawable;

    /**
     * @param zoomable false leaves the image as the view shows it until
     *                 {@link #setZoomable(boolean)} turns zooming on
     */
    public PhotoViewAttacher(ImageView imageView, boolean zoomable) {
        mImageView = imageView;
        // Saved before MATRIX is set, so setZoomable(false) can restore it.
        mOriginalScaleType = imageView.getScaleType();

        mScaleDetector = new ScaleGestureDetector(imageView.getContext(), new ScaleGestureDetector.SimpleOnScaleGestureListener() {
            @Override
            public boolean onScale(ScaleGestureDetector detector) {
                float factor = detector.getScaleFactor();
                // Example: at scale 2.5 with a maximum of 3, a factor of 1.5 is cut to 3 / 2.5 =
                // 1.2.
                float scale = getScale();
                // Keep the result between 1x and the maximum.
                if (scale * factor > mMaxScale) {
                    factor = mMaxScale / scale;
                } else if (scale * factor < MIN_SCALE) {
                    factor = MIN_SCALE / scale;
                }
                // Scaling around the fingers' focus keeps the point under them in place.
                mSuppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
                checkAndDisplayMatrix();
                return true;
            }
        });

        mGestureDetector = new GestureDetector(imageView.getContext(), new GestureDetector.SimpleOnGestureListener() {
            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
                // Drags during a pinch are ignored, so moving fingers do not also pan the image.
                if (mScaleDetector.isInProgress()) {
                    return false;
                }
                // GestureDetector gives distances as previous minus current position, hence the
                // negation so the image follows the finger.
                mSuppMatrix.postTranslate(-distanceX, -distanceY);
                checkAndDisplayMatrix();
                return true;
            }
        });

        imageView.setOnTouchListener(this);
        imageView.getViewTreeObserver().addOnGlobalLayoutListener(this);
        setZoomable(zoomable);
    }

    public void setZoomable(boolean zoomable) {
        mZoomEnabled = zoomable;
        if (zoomable) {
            mImageView.setScaleType(ImageView.ScaleType.MATRIX);
            updateBaseMatrix();
        } else {
            mImageView.setScaleType(mOriginalScaleType);
        }
    }

    public void setMaximumScale(float maximumScale) {
        mMaxScale = maximumScale;
    }

    public float getMaximumScale() {
        return mMaxScale;
    }

    /**
     * @return the user's zoom, 1 when the image just fits the view
     */
    public float getScale() {
        // The supp matrix only ever gets uniform scales and translations, so MSCALE_X is the zoom;
        // the base fit is not included.
        mSuppMatrix.getValues(mMatrixValues);
        return mMatrixValues[Matrix.MSCALE_X];
    }

    /**
     * Zooms to the scale around the view's centre, without animation.
     */
    public void setScale(float scale) {
        setScale(scale, mImageView.getWidth() / 2f, mImageView.getHeight() / 2f, false);
    }

    /**
     * Zooms to the scale around the point (focalX, focalY) of the view.
     *
     * @param animate true: the zoom runs over 200 ms
     */
    public void setScale(float scale, float focalX, float focalY, boolean animate) {
        if (animate) {
            mImageView.post(new AnimatedZoom(getScale(), scale, focalX, focalY));
        } else {
            // Replaces the whole supp matrix, which drops any pan; checkAndDisplayMatrix then
            // centres or clamps the image.
            mSuppMatrix.setScale(scale, scale, focalX, focalY);
            checkAndDisplayMatrix();
        }
    }

    public void setOnDoubleTapListener(GestureDetector.OnDoubleTapListener listener) {
        mGestureDetector.setOnDoubleTapListener(listener);
    }

    public void setOnTouchUpListener(OnTouchUpListener listener) {
        mOnTouchUpListener = listener;
    }

    @Override
    public boolean onTouch(View v, MotionEvent ev) {
        // Returning false leaves the events to the view's own touch handling.
        if (!mZoomEnabled || mImageView.getDrawable() == null) {
            return false;
        }

        ViewParent parent = v.getParent();
        switch (ev.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                mMultiTouch = false;
                if (parent != null) {
                    // At 1x the parent may intercept, e.g. as a page swipe; once zoomed it may
                    // not, so the drag pans the image.
                    parent.requestDisallowInterceptTouchEvent(getScale() > MIN_SCALE);
                }
                break;
            case MotionEvent.ACTION_POINTER_DOWN:
                // A second finger means a pinch, so the parent is kept out for the rest of the
                // gesture.
                mMultiTouch = true;
                if (parent != null) {
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                // Also sent on CANCEL, which arrives when the parent takes over the gesture at 1x.
                if (mOnTouchUpListener != null) {
                    mOnTouchUpListener.onTouchUp(mMultiTouch);
                }
                break;
            default:
                break;
        }

        // The scale detector runs first, so isInProgress is up to date when onScroll checks it for
        // the same event.
        mScaleDetector.onTouchEvent(ev);
        mGestureDetector.onTouchEvent(ev);
        // Consuming ACTION_DOWN is what makes the later MOVE and UP events arrive here.
        return true;
    }

    /**
     * Fits the image again when the view's size or drawable has changed.
     */
    @Override
    public void onGlobalLayout() {
        if (!mZoomEnabled) {
            return;
        }
        // The drawable is compared by reference, so a new drawable object triggers a refit even at
        // the same size.
        if (mImageView.getWidth() != mLastWidth || mImageView.getHeight() != mLastHeight
                || mImageView.getDrawable() != mLastDrawable) {
            updateBaseMatrix();
        }
    }

    /**
     * Fits the drawable into the view, centred, and drops the user's zoom.
     */
    private void updateBaseMatrix() {
        Drawable d = mImageView.getDrawable();
        // Recorded before the null check, so later layouts with the same null drawable do not
        // retry the fit.
        mLastWidth = mImageView.getWidth();
        mLastHeight = mImageView.getHeight();
        mLastDrawable = d;
        if (d == null) {
            return;
        }

        // ImageView shifts by the left and top padding before applying the matrix, so all
        // positions here are in the content area.
        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();
        RectF src = new RectF(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        RectF dst = new RectF(0, 0, viewWidth, viewHeight);
        // CENTER keeps the aspect ratio: a 1000×500 image in a 400×400 area is scaled by 0.4 to
        // 400×200, leaving 100 px above and below.
        mBaseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);

        // Drops the zoom and pan, so scale 1 always means fitted.
        mSuppMatrix.reset();
        checkAndDisplayMatrix();
    }

    private Matrix getDrawMatrix() {
        mDrawMatrix.set(mBaseMatrix);
        // Supp is applied after base, so the user's zoom and pan act in view coordinates on the
        // already fitted image.
        mDrawMatrix.postConcat(mSuppMatrix);
        return mDrawMatrix;
    }

    /**
     * Moves the image back so that it covers the view where it is larger than the view and stays
     * centred where it is smaller, then shows it.
     */
    private void checkAndDisplayMatrix() {
        Drawable d = mImageView.getDrawable();
        if (d == null) {
            return;
        }

        mDisplayRect.set(0, 0, d.getIntrinsicWidth(), d.getIntrinsicHeight());
        getDrawMatrix().mapRect(mDisplayRect);

        float viewWidth = mImageView.getWidth() - mImageView.getPaddingLeft() - mImageView.getPaddingRight();
        float viewHeight = mImageView.getHeight() - mImageView.getPaddingTop() - mImageView.getPaddingBottom();

        float deltaX = 0;
        float deltaY = 0;

        // Example: view height 400, image 300 high with its top at 20: deltaY = (400 - 300) / 2 -
        // 20 = 30.
        if (mDisplayRect.height() <= viewHeight) {
            deltaY = (viewHeight - mDisplayRect.height()) / 2 - mDisplayRect.top;
        } else if (mDisplayRect.top > 0) {
            deltaY = -mDisplayRect.top;
        } else if (mDisplayRect.bottom < viewHeight) {
            deltaY = viewHeight - mDisplayRect.bottom;
        }

        if (mDisplayRect.width() <= viewWidth) {
            deltaX = (viewWidth - mDisplayRect.width()) / 2 - mDisplayRect.left;
        } else if (mDisplayRect.left > 0) {
            deltaX = -mDisplayRect.left;
        } else if (mDisplayRect.right < viewWidth) {
            deltaX = viewWidth - mDisplayRect.right;
        }

        // The correction goes into the supp matrix, so the next gesture starts from the corrected
        // position.
        mSuppMatrix.postTranslate(deltaX, deltaY);
        mImageView.setImageMatrix(getDrawMatrix());
    }

    /**
     * One step of an animated zoom per frame, from the current scale to the target scale.
     */
    private class AnimatedZoom implements Runnable {
        private final Interpolator mInterpolator = new AccelerateDecelerateInterpolator();
        /**
         * Taken when the zoom is created, so the delay before the first post counts toward the 200
         * ms.
         */
        private final long mStartTime = System.currentTimeMillis();
        private final float mZoomStart;
        private final float mZoomEnd;
        private final float mFocalX;
        private final float mFocalY;

        AnimatedZoom(float currentZoom, float targetZoom, float focalX, float focalY) {
            mZoomStart = currentZoom;
            mZoomEnd = targetZoom;
            mFocalX = focalX;
            mFocalY = focalY;
        }

        @Override
        public void run() {
            // Capped at 1 so the last step lands exactly on the target scale.
            float t = Math.min(1f, (System.currentTimeMillis() - mStartTime) / (float) ZOOM_DURATION_MS);
            float wanted = mZoomStart + mInterpolator.getInterpolation(t) * (mZoomEnd - mZoomStart);
            // postScale multiplies, so the factor is relative to the current scale: from 1.5 to a
            // wanted 2 gives 1.333.
            float factor = wanted / getScale();
            mSuppMatrix.postScale(factor, factor, mFocalX, mFocalY);
            checkAndDisplayMatrix();

            if (t < 1f) {
                // Re-posts itself for the next frame until the duration has passed.
                mImageView.postOnAnimation(this);
            }
        }
    }
}
