package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.widget.FrameLayout;
import android.widget.TextView;

/**
 * Small rounded count label drawn over the corner of another view, such as the cart count on a
 * tab button.
 * <p>
 * The constructor puts the target view in a new frame, at the target's place in its parent and
 * with its layout params, and adds the badge to that frame above the target. The badge starts
 * hidden; {@link #show()} and {@link #hide()} switch it, {@link #show(boolean)} fades it in.
 */
public class BadgeView extends TextView {

    /**
     * Any other position value puts the badge at the top left.
     */
    public static final int POSITION_TOP_RIGHT = 2;

    /**
     * ARGB: red with alpha 0xCC, about 80 % opaque.
     */
    private static final int DEFAULT_BADGE_COLOR = Color.parseColor("#CCFF0000");

    private View mTarget;
    private int mBadgePosition = POSITION_TOP_RIGHT;
    private int mHorizontalMargin;
    private int mVerticalMargin;
    private GradientDrawable mBackground;

    /**
     * @param target view the badge sits on; with no target, or one without a parent, the badge is
     *               not placed anywhere
     */
    public BadgeView(Context context, View target) {
        super(context);
        mTarget = target;
        init();
        attachToTarget();
    }

    private void init() {
        float density = getResources().getDisplayMetrics().density;
        // dp to px: at density 2, 5 dp is 10 px; the int cast truncates.
        int horizontalPadding = (int) (5 * density);
        int verticalPadding = (int) (1 * density);
        mHorizontalMargin = (int) (5 * density);
        mVerticalMargin = (int) (5 * density);

        setTypeface(Typeface.DEFAULT_BOLD);
        setTextColor(Color.WHITE);
        setGravity(Gravity.CENTER);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        mBackground = new GradientDrawable();
        mBackground.setCornerRadius(8 * density);
        mBackground.setColor(DEFAULT_BADGE_COLOR);
        setBackground(mBackground);

        setVisibility(GONE);
    }

    private void attachToTarget() {
        // With no parent there is nowhere to put the frame; the badge stays unattached and show()
        // displays nothing.
        if (mTarget == null || !(mTarget.getParent() instanceof ViewGroup)) {
            return;
        }
        ViewGroup parent = (ViewGroup) mTarget.getParent();
        // Index and params are read before the target is removed, so the frame takes over its
        // exact slot and layout.
        int index = parent.indexOfChild(mTarget);
        ViewGroup.LayoutParams targetParams = mTarget.getLayoutParams();

        FrameLayout container = new FrameLayout(getContext());
        // A view can have only one parent, so the target must leave its parent before the frame
        // can take it.
        parent.removeView(mTarget);
        parent.addView(container, index, targetParams);

        // The target is added first, so the badge draws on top of it.
        container.addView(mTarget, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        container.addView(this, new FrameLayout.LayoutParams(
                ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Only now does the badge have FrameLayout params, so its corner and margins can be
        // applied.
        applyLayoutParams();
    }

    /**
     * Places the badge in its corner of the frame, kept off the edges by the badge margins.
     */
    private void applyLayoutParams() {
        // Outside a frame the position and margins are only stored, not applied.
        if (!(getLayoutParams() instanceof FrameLayout.LayoutParams)) {
            return;
        }
        FrameLayout.LayoutParams lp = (FrameLayout.LayoutParams) getLayoutParams();
        if (mBadgePosition == POSITION_TOP_RIGHT) {
            lp.gravity = Gravity.TOP | Gravity.RIGHT;
            lp.setMargins(0, mVerticalMargin, mHorizontalMargin, 0);
        } else {
            lp.gravity = Gravity.TOP | Gravity.LEFT;
            lp.setMargins(mHorizontalMargin, mVerticalMargin, 0, 0);
        }
        // Setting the params again requests a new layout with the changed gravity and margins.
        setLayoutParams(lp);
    }

    public void setBadgePosition(int position) {
        mBadgePosition = position;
        applyLayoutParams();
    }

    /**
     * @param horizontal pixels from the side edge of the target
     * @param vertical   pixels from the top edge of the target
     */
    public void setBadgeMargin(int horizontal, int vertical) {
        mHorizontalMargin = horizontal;
        mVerticalMargin = vertical;
        applyLayoutParams();
    }

    public void setBadgeBackgroundColor(int color) {
        mBackground.setColor(color);
        invalidate();
    }

    public void show() {
        show(false);
    }

    public void show(boolean animate) {
        // Fades only when the badge appears, so show(true) on a visible badge does not flash it.
        if (animate && getVisibility() != VISIBLE) {
            AlphaAnimation fadeIn = new AlphaAnimation(0.0f, 1.0f);
            fadeIn.setDuration(200);
            startAnimation(fadeIn);
        }
        setVisibility(VISIBLE);
    }

    public void hide() {
        setVisibility(GONE);
    }
}
