package net.sytador.common.views.gestureimageview;

/**
 * The state of a {@link GestureImageView} after a touch: the scale it shows the image at, the
 * scale that fits the image to the view, and the image's left edge (x, in view pixels) with the
 * two values it can take at the ends of a horizontal pan. At an end the point equals that
 * boundary exactly.
 */
public class GestureData {
    /**
     * Never below startScale, and equal to it while the image is fitted.
     */
    private final float curruntScale;
    private final float startScale;
    private final float curruntPoint;
    private final float boundaryLeft;
    private final float boundaryRight;

    /**
     * boundaryLeft is the larger value and boundaryRight the smaller. They are equal when the
     * image is no wider than the view.
     */
    public GestureData(float curruntScale, float startScale, float curruntPoint, float boundaryLeft, float boundaryRight) {
        this.curruntScale = curruntScale;
        this.startScale = startScale;
        this.curruntPoint = curruntPoint;
        this.boundaryLeft = boundaryLeft;
        this.boundaryRight = boundaryRight;
    }

    public float getCurruntScale() {
        return curruntScale;
    }

    public float getStartScale() {
        return startScale;
    }

    /** The image's left edge, in view pixels. */
    public float getCurruntPoint() {
        return curruntPoint;
    }

    /** The left edge when the image's left side is shown (the largest value). */
    public float getBoundaryLeft() {
        return boundaryLeft;
    }

    /** The left edge when the image's right side is shown (the smallest value). */
    public float getBoundaryRight() {
        return boundaryRight;
    }
}
