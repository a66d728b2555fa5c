package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;

/**
 * Image view whose height follows its width: equal by default, or width times the ratio given to
 * {@link #changeHeightRatio(float)} (1.1 makes it a tenth taller than wide).
 */
public class SquareImageView extends BorderImageView {

    private float mHeightRatio = 1.0f;

    public SquareImageView(Context context) {
        super(context);
    }

    public SquareImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void changeHeightRatio(float ratio) {
        mHeightRatio = ratio;
        requestLayout();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The super call measures the width against the parent's spec. The height it sets is then
        // replaced.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        int width = getMeasuredWidth();
        // This ignores heightMeasureSpec. Width 200 at ratio 1.1 gives 220, with any fraction
        // dropped.
        setMeasuredDimension(width, (int) (width * mHeightRatio));
    }
}
