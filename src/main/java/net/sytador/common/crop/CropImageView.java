/*
 * Shows a bitmap with a list of crop frames on top. Each time the image matrix changes, every
 * frame gets the new matrix and scale and the view redraws, with the frames painted after the
 * image. A touch-down grabs the first focused frame whose hit test reports a part. Each move
 * passes that frame the drag since the previous event, and touch-up or cancel releases it.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.graphics.Canvas;
import android.util.AttributeSet;
import android.view.MotionEvent;

import java.util.ArrayList;

/**
 * Shows the picked image with crop frames ({@link HighlightView}) on top. A drag on the focused
 * frame moves it (inside) or resizes it (edges and corners).
 */
public class CropImageView extends ImageViewTouchBase {

    /**
     * Frames are drawn in list order, and a touch-down tries them in the same order.
     */
    public ArrayList<HighlightView> highlightViews = new ArrayList<HighlightView>();

    private HighlightView motionHighlightView;
    /**
     * The part grabbed on touch-down, as HighlightView's GROW_ edge bits or MOVE.
     */
    private int motionEdge;
    /**
     * lastX and lastY hold the previous event's view coordinates, so each move passes only the
     * step since then.
     */
    private float lastX;
    private float lastY;

    public CropImageView(Context context) {
        super(context);
    }

    public CropImageView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void add(HighlightView hv) {
        highlightViews.add(hv);
        invalidate();
    }

    /**
     * View pixels per bitmap pixel at the current fit.
     */
    public float getBitmapScale() {
        return getScale();
    }

    @Override
    protected void onImageMatrixChanged() {
        for (HighlightView hv : highlightViews) {
            // Each frame gets its own copy of the matrix, so it keeps mapping correctly only while
            // this hook runs after every matrix change.
            hv.setMatrix(getUnrotatedMatrix());
            hv.setBitmapScale(getBitmapScale());
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (HighlightView hv : highlightViews) {
            hv.draw(canvas);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                for (HighlightView hv : highlightViews) {
                    // Unfocused frames are never grabbed, and the first hit wins over later
                    // overlapping frames.
                    int edge = hv.hasFocus() ? hv.getHit(event.getX(), event.getY()) : HighlightView.GROW_NONE;
                    if (edge != HighlightView.GROW_NONE) {
                        motionEdge = edge;
                        motionHighlightView = hv;
                        lastX = event.getX();
                        lastY = event.getY();
                        // This break leaves only the for loop; the switch break follows.
                        break;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (motionHighlightView != null) {
                    // Example: down at (100,100), then a move to (110,104) passes (10,4), and the
                    // next move is measured from (110,104).
                    motionHighlightView.handleMotion(motionEdge, event.getX() - lastX, event.getY() - lastY);
                    lastX = event.getX();
                    lastY = event.getY();
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                motionHighlightView = null;
                break;
        }
        // Every event is consumed, so the view keeps getting the gesture even when no frame was
        // grabbed.
        return true;
    }
}
