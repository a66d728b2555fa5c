package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Point;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewParent;

/**
 * Bar with two thumbs that choose a range of whole values, such as the low and high end of a price
 * filter.
 * <p>
 * The values run from the adapter's minimum to its maximum; with range steps the thumbs stop only
 * on the adapter's step values. A drag reports every value the dragged thumb passes, with the
 * thumb's place on the screen, and the chosen range when the finger lifts (or at every step when
 * notifying while dragging). A touch on the bar drops any message still waiting in the request
 * handler, so a request planned after the previous change is not sent.
 */
public class RangeSeekBar extends View {

    /**
     * Values the bar offers.
     */
    public interface RangeAdapter {
        int getMinRangeValue();

        int getMaxRangeValue();

        /**
         * Whether the thumbs stop only on the step values rather than on every whole value.
         */
        boolean hasRangeSteps();

        int getRangeStepsCount();

        int getRangeStep(int stepIndex);
    }

    public interface OnRangeSeekBarChangeListener {
        /**
         * The chosen range changed.
         */
        void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue);

        /**
         * A thumb is being dragged over a value.
         *
         * @param point centre of the thumb on the screen
         * @param value value under the thumb
         */
        void onRangeSeekBarValuesChanging(Point point, int value);
    }

    private static final int THUMB_NONE = 0;
    private static final int THUMB_MIN = 1;
    private static final int THUMB_MAX = 2;

    private RangeAdapter mAdapter;
    private OnRangeSeekBarChangeListener mListener;
    private Handler mRequestHandler;
    private boolean mNotifyWhileDragging = false;

    private int mSelectedMinValue;
    private int mSelectedMaxValue;
    private int mPressedThumb = THUMB_NONE;

    private float mThumbRadius;
    private float mLineHeight;
    private Paint mLinePaint;
    private Paint mRangePaint;
    private Paint mThumbPaint;
    private Paint mThumbBorderPaint;

    public RangeSeekBar(Context context) {
        super(context);
        init();
    }

    public RangeSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mThumbRadius = 12 * density;
        mLineHeight = 3 * density;

        mLinePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mLinePaint.setColor(Color.parseColor("#dddddd"));
        mRangePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mRangePaint.setColor(Color.parseColor("#ff6161"));
        mThumbPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbPaint.setColor(Color.WHITE);
        mThumbBorderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mThumbBorderPaint.setStyle(Paint.Style.STROKE);
        mThumbBorderPaint.setStrokeWidth(density);
        mThumbBorderPaint.setColor(Color.parseColor("#bbbbbb"));
    }

    public void setAdapter(RangeAdapter adapter) {
        mAdapter = adapter;
        resetValue();
    }

    public void setOnRangeSeekBarChangeListener(OnRangeSeekBarChangeListener listener) {
        mListener = listener;
    }

    /**
     * Whether the chosen range is reported at every step of a drag, not only when it ends.
     */
    public void setNotifyWhileDragging(boolean notifyWhileDragging) {
        mNotifyWhileDragging = notifyWhileDragging;
    }

    /**
     * Handler that the bar's owner posts its delayed requests to.
     */
    public void setRequestHandler(Handler handler) {
        mRequestHandler = handler;
    }

    /**
     * Puts the thumbs back at both ends.
     */
    public void resetValue() {
        mSelectedMinValue = getMinValue();
        mSelectedMaxValue = getMaxValue();
        invalidate();
    }

    public int getSelectedMinValue() {
        return mSelectedMinValue;
    }

    public int getSelectedMaxValue() {
        return mSelectedMaxValue;
    }

    /**
     * Moves the low thumb; it stays within the bar and not above the high thumb.
     */
    public void setSelectedMinValue(int value) {
        // The high thumb is applied first and the bar's minimum last, so a step below the minimum
        // still ends at the minimum. Example: bar 0..100, high thumb at 40, value 70 gives min(70,
        // 40) = 40, so the low thumb stops on the high one.
        mSelectedMinValue = Math.max(getMinValue(), Math.min(snap(value), mSelectedMaxValue));
        invalidate();
    }

    /**
     * Moves the high thumb; it stays within the bar and not below the low thumb.
     */
    public void setSelectedMaxValue(int value) {
        // The mirror of setSelectedMinValue: the low thumb bounds the value first, then the bar's
        // maximum caps it.
        mSelectedMaxValue = Math.min(getMaxValue(), Math.max(snap(value), mSelectedMinValue));
        invalidate();
    }

    private int getMinValue() {
        return mAdapter == null ? 0 : mAdapter.getMinRangeValue();
    }

    private int getMaxValue() {
        // A maximum below the minimum is raised to it, so the range is empty rather than negative.
        return mAdapter == null ? 0 : Math.max(mAdapter.getMinRangeValue(), mAdapter.getMaxRangeValue());
    }

    /**
     * Nearest value a thumb may stop on.
     */
    private int snap(int value) {
        // With no steps the thumbs stop on every whole value, even if hasRangeSteps says
        // otherwise.
        if (mAdapter == null || !mAdapter.hasRangeSteps() || mAdapter.getRangeStepsCount() == 0) {
            return value;
        }
        int nearest = mAdapter.getRangeStep(0);
        for (int i = 1; i < mAdapter.getRangeStepsCount(); i++) {
            int step = mAdapter.getRangeStep(i);
            // Strict less-than keeps the earlier step on a tie: steps 0, 10, 20 and value 5 give
            // 0. The result may lie outside the bar; the setters clamp it.
            if (Math.abs(step - value) < Math.abs(nearest - value)) {
                nearest = step;
            }
        }
        return nearest;
    }

    private float getBarLeft() {
        return getPaddingLeft() + mThumbRadius;
    }

    private float getBarRight() {
        return getWidth() - getPaddingRight() - mThumbRadius;
    }

    private float getCenterY() {
        return getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;
    }

    private float valueToX(int value) {
        int range = getMaxValue() - getMinValue();
        // An empty or absent range would divide by zero; every value is then drawn at the left
        // end.
        if (range <= 0) {
            return getBarLeft();
        }
        // Example: bar from x 30 to 330, values 0..100, value 25 gives 30 + 300 * 25 / 100 = 105.
        return getBarLeft() + (getBarRight() - getBarLeft()) * (value - getMinValue()) / range;
    }

    private int xToValue(float x) {
        float width = getBarRight() - getBarLeft();
        if (width <= 0) {
            return getMinValue();
        }
        // Touches beyond either end count as that end. Example: width 300 and a touch 150 past the
        // left end with values 0..100 give ratio 0.5, so 50 before snapping.
        float ratio = Math.max(0, Math.min(1, (x - getBarLeft()) / width));
        return snap(Math.round(getMinValue() + ratio * (getMaxValue() - getMinValue())));
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // The height fits at least the thumb's diameter plus padding; the width is whatever the
        // parent offers.
        int height = resolveSize((int) Math.ceil(mThumbRadius * 2) + getPaddingTop() + getPaddingBottom(), heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        float centerY = getCenterY();
        float halfLine = mLineHeight / 2;
        canvas.drawRect(getBarLeft(), centerY - halfLine, getBarRight(), centerY + halfLine, mLinePaint);

        float minX = valueToX(mSelectedMinValue);
        float maxX = valueToX(mSelectedMaxValue);
        canvas.drawRect(minX, centerY - halfLine, maxX, centerY + halfLine, mRangePaint);

        drawThumb(canvas, minX, centerY);
        drawThumb(canvas, maxX, centerY);
    }

    private void drawThumb(Canvas canvas, float x, float y) {
        canvas.drawCircle(x, y, mThumbRadius, mThumbPaint);
        // A stroke straddles its circle, so the radius is reduced by half the stroke width to keep
        // the border inside the thumb.
        canvas.drawCircle(x, y, mThumbRadius - mThumbBorderPaint.getStrokeWidth() / 2, mThumbBorderPaint);
    }

    /**
     * Thumb nearest to a touch; with both thumbs on one spot, the one that can still move that way.
     */
    private int findThumb(float x) {
        float minDistance = Math.abs(x - valueToX(mSelectedMinValue));
        float maxDistance = Math.abs(x - valueToX(mSelectedMaxValue));
        // Equal distances only happen with both thumbs on one value (or a touch exactly between
        // them). Left of that spot takes the low thumb, otherwise the high one.
        if (minDistance == maxDistance) {
            return x < valueToX(mSelectedMinValue) ? THUMB_MIN : THUMB_MAX;
        }
        return minDistance < maxDistance ? THUMB_MIN : THUMB_MAX;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Returning false on the down event means the bar gets no more events of this gesture.
        if (!isEnabled() || mAdapter == null) {
            return false;
        }

        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                if (mRequestHandler != null) {
                    // This clears every pending callback and message on the handler, not only
                    // those this bar caused.
                    mRequestHandler.removeCallbacksAndMessages(null);
                }
                mPressedThumb = findThumb(event.getX());
                ViewParent parent = getParent();
                if (parent != null) {
                    // A drag on the bar must not scroll the list around it.
                    parent.requestDisallowInterceptTouchEvent(true);
                }
                setPressed(true);
                // The down event already moves the chosen thumb, so a tap makes it jump to the
                // finger.
                trackTouch(event.getX());
                return true;
            case MotionEvent.ACTION_MOVE:
                if (mPressedThumb != THUMB_NONE) {
                    trackTouch(event.getX());
                }
                return true;
            case MotionEvent.ACTION_UP:
                if (mPressedThumb != THUMB_NONE) {
                    trackTouch(event.getX());
                    mPressedThumb = THUMB_NONE;
                    setPressed(false);
                    // The range is reported on lift even if the drag did not change it.
                    notifyValuesChanged();
                }
                return true;
            case MotionEvent.ACTION_CANCEL:
                if (mPressedThumb != THUMB_NONE) {
                    mPressedThumb = THUMB_NONE;
                    setPressed(false);
                    // A cancelled drag leaves the thumb where it last was and still reports that
                    // range.
                    notifyValuesChanged();
                }
                return true;
        }
        return super.onTouchEvent(event);
    }

    /**
     * Moves the pressed thumb under the finger and reports the value it is on.
     */
    private void trackTouch(float x) {
        int value = xToValue(x);
        int oldMin = mSelectedMinValue;
        int oldMax = mSelectedMaxValue;
        if (mPressedThumb == THUMB_MIN) {
            setSelectedMinValue(value);
            // The value is read back after clamping, so the listener hears where the thumb is, not
            // where the finger is.
            value = mSelectedMinValue;
        } else if (mPressedThumb == THUMB_MAX) {
            setSelectedMaxValue(value);
            value = mSelectedMaxValue;
        } else {
            return;
        }

        if (mListener != null) {
            int[] location = new int[2];
            getLocationOnScreen(location);
            // The centre is in screen coordinates; both parts are cut to whole pixels.
            Point point = new Point(location[0] + (int) valueToX(value), location[1] + (int) getCenterY());
            mListener.onRangeSeekBarValuesChanging(point, value);
        }

        // Finger moves that stay within one value report nothing.
        if (mNotifyWhileDragging && (oldMin != mSelectedMinValue || oldMax != mSelectedMaxValue)) {
            notifyValuesChanged();
        }
    }

    private void notifyValuesChanged() {
        if (mListener != null) {
            mListener.onRangeSeekBarValuesChanged(this, mSelectedMinValue, mSelectedMaxValue);
        }
    }
}
