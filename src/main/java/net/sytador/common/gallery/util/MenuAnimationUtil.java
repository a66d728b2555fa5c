package net.sytador.common.gallery.util;

import android.view.View;
import android.view.animation.Animation;
import android.view.animation.TranslateAnimation;

/**
 * Slides the gallery's header and bottom bars out of and into the screen; a bar that slid out is
 * GONE afterwards and a bar that slides in is VISIBLE from the start.
 */
public class MenuAnimationUtil {
    private static final long DURATION_MS = 300;

    private MenuAnimationUtil() {
    }

    public static void startSlideOutToBottom(View view) {
        slide(view, 0f, 1f, View.GONE);
    }

    public static void startSlideOutToUp(View view) {
        slide(view, 0f, -1f, View.GONE);
    }

    public static void startSlideInFromBttom(View view) {
        slide(view, 1f, 0f, View.VISIBLE);
    }

    public static void startSlideInFromTop(View view) {
        slide(view, -1f, 0f, View.VISIBLE);
    }

    /**
     * Moves the view vertically from fromY to toY (in multiples of its own height).
     */
    private static void slide(final View view, float fromY, float toY, final int endVisibility) {
        // X stays at 0. Y values are fractions of the view's own height, so 1f ends one full
        // height below its place and -1f one full height above.
        TranslateAnimation animation = new TranslateAnimation(
                Animation.RELATIVE_TO_SELF, 0f, Animation.RELATIVE_TO_SELF, 0f,
                Animation.RELATIVE_TO_SELF, fromY, Animation.RELATIVE_TO_SELF, toY);
        animation.setDuration(DURATION_MS);
        // An incoming bar must be visible before the animation starts, or nothing would be drawn
        // while it slides in.
        if (endVisibility == View.VISIBLE) {
            view.setVisibility(View.VISIBLE);
        }
        animation.setAnimationListener(new Animation.AnimationListener() {
            @Override
            public void onAnimationStart(Animation a) {
            }

            @Override
            public void onAnimationEnd(Animation a) {
                // Visibility is set only at the end, so an outgoing bar stays drawn until it has
                // left the screen.
                view.setVisibility(endVisibility);
            }

            @Override
            public void onAnimationRepeat(Animation a) {
            }
        });
        view.startAnimation(animation);
    }
}
