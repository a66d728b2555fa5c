package net.sytador.common.crop;

import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Region;

/**
 * The crop frame drawn over a {@link CropImageView}. The frame is kept in bitmap coordinates and
 * drawn through the view's image matrix; the area outside it is shaded. It can be moved by
 * dragging its inside and resized by dragging an edge or a corner.
 */
public class HighlightView {

    /** Where a touch hit the frame. */
    static final int GROW_NONE = 0;
    /**
     * These are bit flags. A corner combines two edges, e.g. LEFT|TOP = 5. MOVE is only ever
     * returned alone.
     */
    static final int GROW_LEFT_EDGE = 1;
    static final int GROW_RIGHT_EDGE = 1 << 1;
    static final int GROW_TOP_EDGE = 1 << 2;
    static final int GROW_BOTTOM_EDGE = 1 << 3;
    static final int MOVE = 1 << 4;

    /** Smallest frame side, in view pixels. */
    private static final float MIN_FRAME_DP = 48f;
    /** How close to an edge (in dp) a touch must be to grab it. */
    private static final float HYSTERESIS_DP = 20f;

    private final CropImageView mContext;

    private final Paint outsidePaint = new Paint();
    private final Paint outlinePaint = new Paint();
    private final Paint handlePaint = new Paint();

    private Matrix matrix;
    /** The bitmap bounds. */
    private RectF imageRect;
    /** The frame, in bitmap coordinates. */
    private RectF cropRect;
    /** The frame, in view coordinates. */
    private Rect drawRect;

    private boolean maintainAspectRatio;
    private float initialAspectRatio;
    private boolean isFocused;
    private float bitmapScale = 1f;

    public HighlightView(CropImageView context) {
        mContext = context;
    }

    /**
     * @param m                   bitmap-to-view matrix of the image view
     * @param imageRect           the bitmap bounds
     * @param cropRect            the first frame, in bitmap coordinates
     * @param maintainAspectRatio true: resizing keeps the frame's aspect ratio
     * @param outsideAlpha        alpha (0-255) of the black shade outside the frame
     */
    public void setup(Matrix m, Rect imageRect, RectF cropRect, boolean maintainAspectRatio, int outsideAlpha) {
        // The copies keep later changes to the caller's objects from moving the frame.
        this.matrix = new Matrix(m);
        this.imageRect = new RectF(imageRect);
        this.cropRect = new RectF(cropRect);
        this.maintainAspectRatio = maintainAspectRatio;
        // Resizing with a fixed ratio keeps this first ratio, e.g. 300x200 gives 1.5, not whatever
        // ratio the frame has later.
        this.initialAspectRatio = cropRect.width() / cropRect.height();
        // This must come after matrix and cropRect are set, since the layout is computed from
        // both.
        this.drawRect = computeLayout();

        outsidePaint.setARGB(outsideAlpha, 0, 0, 0);
        outlinePaint.setStrokeWidth(dp(2f));
        outlinePaint.setStyle(Paint.Style.STROKE);
        outlinePaint.setAntiAlias(true);
        outlinePaint.setColor(Color.WHITE);
        handlePaint.setColor(Color.WHITE);
        handlePaint.setStyle(Paint.Style.FILL);
        handlePaint.setAntiAlias(true);
    }

    /**
     * The frame in bitmap pixels.
     */
    public Rect getCropRect() {
        return new Rect((int) cropRect.left, (int) cropRect.top, (int) cropRect.right, (int) cropRect.bottom);
    }

    public void setFocus(boolean focus) {
        isFocused = focus;
    }

    public boolean hasFocus() {
        return isFocused;
    }

    /**
     * View pixels per bitmap pixel; keeps the smallest frame at the same size on the screen.
     */
    public void setBitmapScale(float scale) {
        // A scale of 0 or less is ignored, because growBy divides by it. The last good value, 1 at
        // the start, is kept.
        if (scale > 0) {
            bitmapScale = scale;
        }
    }

    /**
     * Takes the image view's new matrix (after a layout or centring).
     */
    void setMatrix(Matrix m) {
        matrix = new Matrix(m);
        drawRect = computeLayout();
    }

    void draw(Canvas canvas) {
        canvas.save();
        RectF viewRect = new RectF(0, 0, mContext.getWidth(), mContext.getHeight());
        if (isFocused) {
            // Clipping out the frame and filling the whole view shades only the outside. The
            // restore/save that follows drops the clip, so the outline and handles can draw over
            // the frame's edges.
            canvas.clipRect(new RectF(drawRect), Region.Op.DIFFERENCE);
            canvas.drawRect(viewRect, outsidePaint);
            canvas.restore();
            canvas.save();
        }
        canvas.drawRect(drawRect, outlinePaint);
        if (isFocused) {
            float r = dp(6f);
            float midX = drawRect.centerX();
            float midY = drawRect.centerY();
            canvas.drawCircle(drawRect.left, midY, r, handlePaint);
            canvas.drawCircle(drawRect.right, midY, r, handlePaint);
            canvas.drawCircle(midX, drawRect.top, r, handlePaint);
            canvas.drawCircle(midX, drawRect.bottom, r, handlePaint);
        }
        canvas.restore();
    }

    /**
     * Which part of the frame the touch at (x, y) in view coordinates grabs.
     */
    int getHit(float x, float y) {
        Rect r = computeLayout();
        final float hysteresis = dp(HYSTERESIS_DP);
        int retval = GROW_NONE;

        // The bands reach the hysteresis distance past the frame, so a touch just outside a corner
        // still grabs both of its edges.
        boolean verticalCheck = (y >= r.top - hysteresis) && (y < r.bottom + hysteresis);
        boolean horizCheck = (x >= r.left - hysteresis) && (x < r.right + hysteresis);

        if ((Math.abs(r.left - x) < hysteresis) && verticalCheck) {
            retval |= GROW_LEFT_EDGE;
        }
        if ((Math.abs(r.right - x) < hysteresis) && verticalCheck) {
            retval |= GROW_RIGHT_EDGE;
        }
        if ((Math.abs(r.top - y) < hysteresis) && horizCheck) {
            retval |= GROW_TOP_EDGE;
        }
        if ((Math.abs(r.bottom - y) < hysteresis) && horizCheck) {
            retval |= GROW_BOTTOM_EDGE;
        }
        // MOVE is chosen only when no edge was grabbed and the touch is inside the frame.
        if (retval == GROW_NONE && r.contains((int) x, (int) y)) {
            retval = MOVE;
        }
        return retval;
    }

    /**
     * Moves or resizes the frame by a drag of (dx, dy) view pixels on the grabbed part.
     */
    void handleMotion(int edge, float dx, float dy) {
        // Example: a frame 400 bitmap px wide shown 200 view px wide turns a 10 px drag into 20
        // bitmap px.
        Rect r = computeLayout();
        if (edge == MOVE) {
            // Convert the view-pixel drag into bitmap pixels.
            moveBy(dx * (cropRect.width() / r.width()), dy * (cropRect.height() / r.height()));
        } else if (edge != GROW_NONE) {
            // The axis the grabbed part does not own is zeroed, so dragging the left edge ignores
            // vertical movement.
            if (((GROW_LEFT_EDGE | GROW_RIGHT_EDGE) & edge) == 0) {
                dx = 0;
            }
            if (((GROW_TOP_EDGE | GROW_BOTTOM_EDGE) & edge) == 0) {
                dy = 0;
            }
            float xDelta = dx * (cropRect.width() / r.width());
            float yDelta = dy * (cropRect.height() / r.height());
            // A left or top edge grows when dragged outward, i.e. for a negative delta. growBy
            // widens both sides, so 10 bitmap px here make the frame 20 px wider.
            growBy((((edge & GROW_LEFT_EDGE) != 0) ? -1 : 1) * xDelta,
                    (((edge & GROW_TOP_EDGE) != 0) ? -1 : 1) * yDelta);
        }
    }

    private void moveBy(float dx, float dy) {
        // The old area joined with the new one, padded by 10 dp, also repaints the 6 dp handles
        // and the outline.
        Rect invalRect = new Rect(drawRect);
        cropRect.offset(dx, dy);

        // Keep the frame inside the bitmap.
        cropRect.offset(
                Math.max(0, imageRect.left - cropRect.left),
                Math.max(0, imageRect.top - cropRect.top));
        cropRect.offset(
                Math.min(0, imageRect.right - cropRect.right),
                Math.min(0, imageRect.bottom - cropRect.bottom));

        drawRect = computeLayout();
        invalRect.union(drawRect);
        invalRect.inset(-(int) dp(10f), -(int) dp(10f));
        mContext.invalidate(invalRect);
    }

    private void growBy(float dx, float dy) {
        if (maintainAspectRatio) {
            // With a fixed ratio the horizontal change wins: at ratio 1.5, dx 15 gives dy 10.
            if (dx != 0) {
                dy = dx / initialAspectRatio;
            } else if (dy != 0) {
                dx = dy * initialAspectRatio;
            }
        }

        // Grow on both sides, as the frame is centred on its own middle, but never past the bitmap.
        RectF r = new RectF(cropRect);
        // The growth is capped so the width reaches at most the bitmap width, e.g. a frame 800
        // wide in a bitmap 1000 wide with dx 150 gets dx 100.
        if (dx > 0F && r.width() + 2 * dx > imageRect.width()) {
            dx = (imageRect.width() - r.width()) / 2F;
            if (maintainAspectRatio) {
                dy = dx / initialAspectRatio;
            }
        }
        if (dy > 0F && r.height() + 2 * dy > imageRect.height()) {
            dy = (imageRect.height() - r.height()) / 2F;
            if (maintainAspectRatio) {
                dx = dy * initialAspectRatio;
            }
        }
        r.inset(-dx, -dy);

        // Don't let the frame get smaller than the smallest size on screen.
        float minSide = dp(MIN_FRAME_DP) / bitmapScale;
        if (r.width() < minSide) {
            r.inset(-(minSide - r.width()) / 2F, 0F);
        }
        // The minimum height follows the ratio: minSide 192 at ratio 1.5 gives 128.
        float heightCap = maintainAspectRatio ? (minSide / initialAspectRatio) : minSide;
        if (r.height() < heightCap) {
            r.inset(0F, -(heightCap - r.height()) / 2F);
        }

        // Put the frame back inside the bitmap.
        if (r.left < imageRect.left) {
            r.offset(imageRect.left - r.left, 0F);
        } else if (r.right > imageRect.right) {
            r.offset(-(r.right - imageRect.right), 0F);
        }
        if (r.top < imageRect.top) {
            r.offset(0F, imageRect.top - r.top);
        } else if (r.bottom > imageRect.bottom) {
            r.offset(0F, -(r.bottom - imageRect.bottom));
        }
        r.intersect(imageRect);

        cropRect.set(r);
        drawRect = computeLayout();
        mContext.invalidate();
    }

    /** The frame mapped into view coordinates. */
    private Rect computeLayout() {
        RectF r = new RectF(cropRect.left, cropRect.top, cropRect.right, cropRect.bottom);
        matrix.mapRect(r);
        // Rounding to whole pixels means drawRect can differ from the exact mapping by up to half
        // a pixel on each side.
        return new Rect(Math.round(r.left), Math.round(r.top), Math.round(r.right), Math.round(r.bottom));
    }

    private float dp(float dp) {
        // Example: at density 2.0, 20 dp is 40 px.
        return dp * mContext.getResources().getDisplayMetrics().density;
    }
}
