package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.LinearInterpolator;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

/**
 * Loading panel laid over a screen: the loading background with a logo in its centre that turns
 * around its vertical axis, a full turn a second, the way {@link CommLoadingDialog} does.
 * <p>
 * The turning starts with {@link #setAnimateLogo()} or {@link #setImageLogo(int)}, and again each
 * time the panel is shown. It takes every touch while shown.
 */
public class CommLoadingView extends RelativeLayout {

    private ImageView mLogo;
    /**
     * The turn pivots on the logo's centre, so a start asked for before layout waits for it.
     */
    private boolean mAnimatePending = false;

    public CommLoadingView(Context context) {
        super(context);
        init();
    }

    public CommLoadingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // Clickable, so touches end here and never reach the views under the panel.
        setClickable(true);

        ImageView background = new ImageView(getContext());
        background.setImageResource(R.drawable.shopping_loading_ani_bg);
        LayoutParams backgroundParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        backgroundParams.addRule(CENTER_IN_PARENT);
        // The background is added before the logo, so the logo draws on top; both are centred.
        addView(background, backgroundParams);

        mLogo = new ImageView(getContext());
        mLogo.setImageResource(R.drawable.shopping_loading_ani_symbol);
        LayoutParams logoParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        logoParams.addRule(CENTER_IN_PARENT);
        addView(mLogo, logoParams);
    }

    /**
     * Shows another logo image and starts turning it.
     */
    public void setImageLogo(int resId) {
        mLogo.setImageResource(resId);
        setAnimateLogo();
    }

    public void setAnimateLogo() {
        mAnimatePending = true;
        startLogoAnimation();
    }

    private void startLogoAnimation() {
        // The pivot needs the logo's size, which is 0 before layout, so the request stays pending
        // and onLayout() tries again.
        if (!mAnimatePending || mLogo.getWidth() == 0 || mLogo.getHeight() == 0) {
            return;
        }
        // Cleared before starting, so later layout passes do not restart the turn.
        mAnimatePending = false;

        Rotate3dAnimation rotation = new Rotate3dAnimation(0, 360, mLogo.getWidth() / 2, mLogo.getHeight() / 2, 0, true);
        // 0 to 360 degrees in 1000 ms, linear and repeating forever: one steady turn a second.
        rotation.setDuration(1000);
        rotation.setInterpolator(new LinearInterpolator());
        rotation.setRepeatCount(Animation.INFINITE);
        mLogo.startAnimation(rotation);
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        startLogoAnimation();
    }

    @Override
    protected void onVisibilityChanged(View changedView, int visibility) {
        super.onVisibilityChanged(changedView, visibility);
        // mLogo is null until init() has run. Only this view becoming visible restarts the turn,
        // not a parent.
        if (changedView == this && visibility == VISIBLE && mLogo != null) {
            setAnimateLogo();
        }
    }
}
