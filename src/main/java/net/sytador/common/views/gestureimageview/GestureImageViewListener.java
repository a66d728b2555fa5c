package net.sytador.common.views.gestureimageview;

/**
 * What a {@link GestureImageView} reports of the user's gestures.
 */
public interface GestureImageViewListener {

    /**
     * After each touch event, with the image's scale and horizontal place at that moment.
     */
    void onTouch(GestureData data);

    /**
     * After the scale changed by a pinch or a double tap.
     *
     * @param scale         the new scale
     * @param startingScale the scale before the gesture
     */
    void onScale(float scale, float startingScale);

    /**
     * After the image moved: its centre as a fraction (0..1) of the view's width and height.
     */
    void onPosition(float xPecentage, float yPecentage);

    /**
     * A single tap on the image. Unlike onTouch, it carries no scale or place.
     */
    void onSingleClicked();
}
