package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that can draw a thin border over its edges and can size its height to the image.
 * <p>
 * The border is off until {@link #setBorderVisible(boolean)} or {@link #changeBorder(int)} turns
 * it on. With auto resize on (the default), a view whose height is not fixed takes the height that
 * keeps the image's aspect ratio at the view's width.
 */
public class BorderImageView extends ImageView {

    /**
     * Grey used until changeBorder() sets another colour.
     */
    private static final int DEFAULT_BORDER_COLOR = Color.parseColor("#d1d1d1");

    private Paint mBorderPaint;
    private boolean mBorderVisible = false;
    private boolean mIsAutoResize = true;

    public BorderImageView(Context context) {
        super(context);
        init();
    }

    public BorderImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        mBorderPaint = new Paint();
        mBorderPaint.setStyle(Paint.Style.STROKE);
        // 1dp, at least one pixel.
        mBorderPaint.setStrokeWidth(Math.max(1, getResources().getDisplayMetrics().density));
        mBorderPaint.setColor(DEFAULT_BORDER_COLOR);
    }

    /**
     * Shows the border in the given colour.
     */
    public void changeBorder(int color) {
        mBorderPaint.setColor(color);
        mBorderVisible = true;
        invalidate();
    }

    /**
     * Keeps the current colour, so hiding and showing the border again draws the same one.
     */
    public void setBorderVisible(boolean visible) {
        mBorderVisible = visible;
        invalidate();
    }

    public void setIsAutoResize(boolean isAutoResize) {
        mIsAutoResize = isAutoResize;
        // The flag decides the measured height, so a new layout pass is asked for.
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // Runs first because getMeasuredWidth() below reads its result; when the height is not
        // derived here, its size stands.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        Drawable drawable = getDrawable();
        if (mIsAutoResize && drawable != null && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            int imageWidth = drawable.getIntrinsicWidth();
            int imageHeight = drawable.getIntrinsicHeight();
            int width = getMeasuredWidth();
            // A drawable with no intrinsic size, such as a plain colour, reports -1; those, and a
            // zero width, keep the size super measured.
            if (imageWidth > 0 && imageHeight > 0 && width > 0) {
                int contentWidth = width - getPaddingLeft() - getPaddingRight();
                // Example: width 300 with 10 padding on each side and a 400x200 image gives 280 *
                // 200 / 400 = 140, plus 20 padding = 160.
                int height = contentWidth * imageHeight / imageWidth + getPaddingTop() + getPaddingBottom();
                if (MeasureSpec.getMode(heightMeasureSpec) == MeasureSpec.AT_MOST) {
                    // Under AT_MOST the height is capped, and the image's aspect ratio is then not
                    // kept.
                    height = Math.min(height, MeasureSpec.getSize(heightMeasureSpec));
                }
                setMeasuredDimension(width, height);
            }
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        if (mBorderVisible) {
            // The stroke is centred on the rectangle, so it is inset by half its width to stay
            // inside the view.
            float inset = mBorderPaint.getStrokeWidth() / 2;
            canvas.drawRect(inset, inset, getWidth() - inset, getHeight() - inset, mBorderPaint);
        }
    }
}
