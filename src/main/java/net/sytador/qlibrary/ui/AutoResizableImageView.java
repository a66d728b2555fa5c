package net.sytador.qlibrary.ui;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

/**
 * ImageView that takes the width it is given and sets its height from the image's aspect ratio,
 * so banners of any size fill the width without being cut or stretched.
 */
public class AutoResizableImageView extends ImageView {

    public AutoResizableImageView(Context context) {
        super(context);
    }

    public AutoResizableImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public AutoResizableImageView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        Drawable drawable = getDrawable();
        int width = MeasureSpec.getSize(widthMeasureSpec);
        // Falls back to normal measuring when there is no drawable with a positive size, or when
        // the parent sets no width. An UNSPECIFIED spec carries no usable width to scale from.
        if (drawable == null || drawable.getIntrinsicWidth() <= 0 || drawable.getIntrinsicHeight() <= 0
                || MeasureSpec.getMode(widthMeasureSpec) == MeasureSpec.UNSPECIFIED) {
            super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            return;
        }

        // Rounds up so the image is never cut by a pixel. For example, width 1080 and a 640x200
        // image give 1080*200/640 = 337.5, so 338. The parent's height spec is not used here.
        int height = (int) Math.ceil((float) width * drawable.getIntrinsicHeight() / drawable.getIntrinsicWidth());
        setMeasuredDimension(width, height);
    }
}
