package net.sytador.common.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.view.animation.AnimationSet;
import android.view.animation.RotateAnimation;
import android.widget.LinearLayout;

/**
 * The item row of a {@link MenuLayout}: its items stand in a line going out from the holder
 * button, shown when the menu is expanded and hidden when it is collapsed.
 */
public class RayLayout extends LinearLayout {

    /**
     * These match the values setHintDirection takes: 0 left, 1 up, 2 right, 3 down.
     */
    public static final int DIRECTION_LEFT = 0;
    public static final int DIRECTION_UP = 1;
    public static final int DIRECTION_RIGHT = 2;
    public static final int DIRECTION_DOWN = 3;

    private static final long ANIMATION_MS = 200;

    private int mDirection = DIRECTION_RIGHT;
    /** The side of each item in pixels; 0 keeps the items' own size. */
    private int mChildSize;
    private boolean mItemRotation;
    private boolean mExpanded;

    public RayLayout(Context context) {
        super(context);
        init();
    }

    public RayLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(HORIZONTAL);
        // The row starts hidden, matching mExpanded = false, so the first switchState shows it.
        setVisibility(GONE);
    }

    /**
     * The direction the items go out in: 0 left, 1 up, 2 right, 3 down.
     */
    public void setHintDirection(int direction) {
        // Call this before adding items. addView uses the direction at the moment of each add, so
        // items already added keep their order.
        mDirection = direction;
        setOrientation(direction == DIRECTION_UP || direction == DIRECTION_DOWN ? VERTICAL : HORIZONTAL);
    }

    public void setChildSize(int size) {
        mChildSize = size;
        for (int i = 0; i < getChildCount(); i++) {
            // Items already in the row are resized here; items added later are resized in addView.
            applyChildSize(getChildAt(i));
        }
        requestLayout();
    }

    /** True: the items turn once as they come out. */
    public void setItemRotation(boolean rotation) {
        mItemRotation = rotation;
    }

    /**
     * Only this one-argument form reverses the order and applies the size. The other addView
     * forms, which layout inflation uses, do neither.
     */
    @Override
    public void addView(View child) {
        // Going left or up, the first item stands next to the holder, at the row's far end.
        if (mDirection == DIRECTION_LEFT || mDirection == DIRECTION_UP) {
            super.addView(child, 0);
        } else {
            super.addView(child);
        }
        applyChildSize(child);
    }

    private void applyChildSize(View child) {
        // A size of 0 or less leaves each item's own layout params untouched.
        if (mChildSize > 0) {
            ViewGroup.LayoutParams lp = child.getLayoutParams();
            if (lp == null) {
                lp = new LayoutParams(mChildSize, mChildSize);
            } else {
                lp.width = mChildSize;
                lp.height = mChildSize;
            }
            child.setLayoutParams(lp);
        }
    }

    public boolean isExpanded() {
        return mExpanded;
    }

    /**
     * Expands a collapsed menu and collapses an expanded one.
     */
    public void switchState(boolean showAnimation) {
        // The state flips first; the visibility and the animation both follow the new state.
        mExpanded = !mExpanded;
        setVisibility(mExpanded ? VISIBLE : GONE);
        if (showAnimation) {
            for (int i = 0; i < getChildCount(); i++) {
                getChildAt(i).startAnimation(itemAnimation(mExpanded));
            }
        }
    }

    /**
     * Expanding fades each item from 0 to 1 and, with rotation on, spins it 0 to 360 degrees about
     * its centre. Collapsing plays the reverse. Both take 200 ms.
     */
    private Animation itemAnimation(boolean expanding) {
        AnimationSet set = new AnimationSet(true);
        set.addAnimation(expanding ? new AlphaAnimation(0f, 1f) : new AlphaAnimation(1f, 0f));
        if (mItemRotation) {
            set.addAnimation(new RotateAnimation(expanding ? 0f : 360f, expanding ? 360f : 0f,
                    Animation.RELATIVE_TO_SELF, 0.5f, Animation.RELATIVE_TO_SELF, 0.5f));
        }
        set.setDuration(ANIMATION_MS);
        return set;
    }
}
