package net.sytador.common.views;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

/**
 * Row of small circles under a pager, one per page, with the current page's circle filled darker.
 * <p>
 * At most {@link #setMaximumCircleSize(int)} circles are drawn. With more pages than circles,
 * {@link #TYPE_NORMAL} spreads the pages evenly over the circles, and {@link #TYPE_REPEAT} starts
 * again from the first circle after the last one (page 12 of a 10-circle row lights circle 2).
 * {@link LoopViewPager#setPageNavigation(GalleryNavigator)} keeps the count and position in step.
 */
public class GalleryNavigator extends View {

    public static final int TYPE_NORMAL = 0;
    public static final int TYPE_REPEAT = 1;

    private static final int DEFAULT_MAXIMUM_CIRCLE_SIZE = 10;
    private static final float CIRCLE_RADIUS_DP = 3.0f;
    private static final float CIRCLE_GAP_DP = 6.0f;

    private int mNavigationType = TYPE_NORMAL;
    private int mMaximumCircleSize = DEFAULT_MAXIMUM_CIRCLE_SIZE;
    private int mPageCount;
    private int mCurrentPage;

    private float mRadius;
    private float mGap;
    private Paint mNormalPaint;
    private Paint mSelectedPaint;

    public GalleryNavigator(Context context) {
        super(context);
        init();
    }

    public GalleryNavigator(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        mRadius = CIRCLE_RADIUS_DP * density;
        mGap = CIRCLE_GAP_DP * density;

        mNormalPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mNormalPaint.setColor(Color.parseColor("#d5d5d5"));
        mSelectedPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
        mSelectedPaint.setColor(Color.parseColor("#6f6f6f"));
    }

    /**
     * @param navigationType {@link #TYPE_NORMAL} or {@link #TYPE_REPEAT}
     */
    public void setNavigationType(int navigationType) {
        mNavigationType = navigationType;
        invalidate();
    }

    public void setMaximumCircleSize(int size) {
        mMaximumCircleSize = size;
        // The circle count sets the measured width, so a new layout pass is needed as well as a
        // redraw.
        requestLayout();
        invalidate();
    }

    /**
     * Number of pages the row stands for.
     */
    public void setPageCount(int pageCount) {
        mPageCount = pageCount;
        requestLayout();
        invalidate();
    }

    /**
     * Page shown now, from 0.
     */
    public void setCurrentPage(int page) {
        // Only redraws; the width depends on the count, not on the page.
        mCurrentPage = page;
        invalidate();
    }

    private int getCircleCount() {
        // Example: 25 pages with a maximum of 10 give 10 circles, 3 pages give 3, and a negative
        // count gives 0.
        return Math.max(0, Math.min(mPageCount, mMaximumCircleSize));
    }

    /**
     * Circle that stands for the current page.
     */
    private int getSelectedCircle(int circleCount) {
        if (circleCount == 0 || mCurrentPage < 0) {
            // -1 matches no circle, so none is drawn darker.
            return -1;
        }
        if (mPageCount <= circleCount) {
            // Each page has its own circle; a page past the last circle lights none.
            return mCurrentPage;
        }
        if (mNavigationType == TYPE_REPEAT) {
            return mCurrentPage % circleCount;
        }
        // Even spread: with 20 pages on 10 circles, pages 0 and 1 light circle 0.
        return Math.min(circleCount - 1, mCurrentPage * circleCount / mPageCount);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int circleCount = getCircleCount();
        // Example: at density 2 the radius is 6 px and the gap 12 px, so 10 circles take 10 * 12 +
        // 9 * 12 = 228 px.
        int contentWidth = (int) Math.ceil(circleCount * mRadius * 2 + Math.max(0, circleCount - 1) * mGap);
        int contentHeight = (int) Math.ceil(mRadius * 2);

        int width = resolveSize(contentWidth + getPaddingLeft() + getPaddingRight(), widthMeasureSpec);
        // The height is one diameter plus one gap, 12 + 12 = 24 px at density 2, plus the
        // paddings.
        int height = resolveSize(contentHeight + getPaddingTop() + getPaddingBottom() + (int) mGap, heightMeasureSpec);
        setMeasuredDimension(width, height);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);

        int circleCount = getCircleCount();
        if (circleCount == 0) {
            return;
        }
        int selected = getSelectedCircle(circleCount);

        // The row is centred in the space between the paddings.
        float rowWidth = circleCount * mRadius * 2 + (circleCount - 1) * mGap;
        float availableWidth = getWidth() - getPaddingLeft() - getPaddingRight();
        // x starts at the centre of the first circle, one radius inside the row's left edge.
        float x = getPaddingLeft() + (availableWidth - rowWidth) / 2 + mRadius;
        float y = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2.0f;

        for (int i = 0; i < circleCount; i++) {
            canvas.drawCircle(x, y, mRadius, i == selected ? mSelectedPaint : mNormalPaint);
            x += mRadius * 2 + mGap;
        }
    }
}
