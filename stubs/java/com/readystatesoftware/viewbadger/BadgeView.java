/*
 * Stand-in for android-viewbadger's badge (com.readystatesoftware.viewbadger.BadgeView), which no
 * registry serves; written from its caller (views/BottomNavigationView).
 */
package com.readystatesoftware.viewbadger;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * A small rounded text badge (for example a count) drawn over the corner of a target view. The
 * target is wrapped in a FrameLayout that takes its place and layout parameters in the parent,
 * and the badge sits in that frame above it. The badge starts hidden.
 */
public class BadgeView extends TextView {
    public static final int POSITION_TOP_RIGHT = 2;

    private static final int CORNER_RADIUS_DP = 8;
    private static final int PADDING_DP = 5;
    private static final long FADE_IN_MILLIS = 200;

    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mBadgeMarginH;
    /**
     * Both margins start at 0 here, while the real badge starts with a small default margin.
     */
    private int mBadgeMarginV;

    /**
     * @param target the view the badge is put on; with no target (or one without a parent) the
     *               badge is created but not placed anywhere
     */
    public BadgeView(Context context, View target) {
        super(context);
        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        int padding = dpToPx(PADDING_DP);
        setPadding(padding, 0, padding, 0);
        setBadgeBackgroundColor(Color.RED);
        setVisibility(View.GONE);
        if (target != null) {
            attachTo(target);
        }
    }

    public void setBadgeBackgroundColor(int color) {
        GradientDrawable background = new GradientDrawable();
        background.setShape(GradientDrawable.RECTANGLE);
        background.setCornerRadius(dpToPx(CORNER_RADIUS_DP));
        background.setColor(color);
        setBackground(background);
    }

    /**
     * Distance from the target's edges, in dp: horizontal from the side the badge sits on,
     * vertical from the top.
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        mBadgeMarginH = dpToPx(horizontal);
        mBadgeMarginV = dpToPx(vertical);
        applyLayout();
    }

    /**
     * POSITION_TOP_RIGHT puts the badge on the top right corner; any other value on the top left.
     */
    public void setBadgePosition(int position) {
        mBadgePosition = position;
        applyLayout();
    }

    public void show() {
        show(false);
    }

    /**
     * Shows the badge, fading it in when animate is true.
     */
    public void show(boolean animate) {
        if (animate) {
            AlphaAnimation fadeIn = new AlphaAnimation(0f, 1f);
            fadeIn.setDuration(FADE_IN_MILLIS);
            startAnimation(fadeIn);
        }
        setVisibility(View.VISIBLE);
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    private void attachTo(View target) {
        ViewParent parent = target.getParent();
        if (!(parent instanceof ViewGroup)) {
            return;
        }
        ViewGroup group = (ViewGroup) parent;
        int index = group.indexOfChild(target);
        ViewGroup.LayoutParams targetParams = target.getLayoutParams();
        group.removeView(target);

        FrameLayout container = new FrameLayout(getContext());
        group.addView(container, index, targetParams);
        container.addView(target, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this);
        applyLayout();
    }

    private void applyLayout() {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        if (mBadgePosition == POSITION_TOP_RIGHT) {
            params.gravity = Gravity.TOP | Gravity.RIGHT;
            params.setMargins(0, mBadgeMarginV, mBadgeMarginH, 0);
        } else {
            // Every position but top right lands top left here; the real badge also places bottom
            // corners and the centre.
            params.gravity = Gravity.TOP | Gravity.LEFT;
            params.setMargins(mBadgeMarginH, mBadgeMarginV, 0, 0);
        }
        setLayoutParams(params);
    }

    private int dpToPx(int dp) {
        return Math.round(dp * getResources().getDisplayMetrics().density);
    }
}
