/*
 * Shows a title-less loading dialog on a transparent window whose logo keeps flipping while the
 * dialog is visible. show() starts the animation, which waits for the logo to be laid out. It then
 * chains two half-turn 3D rotations and restarts itself after each full turn until the dialog is
 * dismissed.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Handler;
import android.view.Window;
import android.view.animation.Animation;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.utils.Rotate3dAnimation;

public class CommLoadingDialog extends Dialog {
    ImageView loadingLogo;

    public CommLoadingDialog(Context context) {
        super(context);
        init();
    }

    @Override
    public void dismiss() {
        super.dismiss();
    }

    @Override
    public void show() {
        super.show();
        // Starts after super.show() so that isShowing() is already true for the retry and restart
        // checks.
        animateLogo(loadingLogo);
    }

    private void init() {
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);
        // The transparent window background lets the layout's own background drawable define the
        // visible box.
        this.getWindow().setBackgroundDrawable(new ColorDrawable(android.graphics.Color.TRANSPARENT));

        RelativeLayout mainLayout = new RelativeLayout(getContext());
        mainLayout.setBackgroundResource(R.drawable.shopping_loading_ani_bg);
        loadingLogo = new ImageView(getContext());
        loadingLogo.setImageResource(R.drawable.shopping_loading_ani_symbol);
        mainLayout.addView(loadingLogo);
        setContentView(mainLayout);
        // Taps outside the dialog do not dismiss it.
        setCanceledOnTouchOutside(false);
    }

    private void animateLogo(final ImageView logo) {
        if (logo.getWidth() == 0 || logo.getHeight() == 0) {
            // Retries every 200 ms while the dialog shows, until layout gives the logo a non-zero size.
            new Handler().postDelayed(new Runnable() {

                @Override
                public void run() {
                    if (isShowing()) animateLogo(logo);
                }
            }, 200);
        } else {
            // First half-turn, 0 to 180 degrees in 500 ms, pivoting on the logo's centre, for
            // example (40, 40) for an 80 px logo.
            final Rotate3dAnimation rot = new Rotate3dAnimation(0, 180, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
            rot.setDuration(500);
            rot.setAnimationListener(new Animation.AnimationListener() {

                @Override
                public void onAnimationStart(Animation animation) {
                }

                @Override
                public void onAnimationRepeat(Animation animation) {
                }

                @Override
                public void onAnimationEnd(Animation animation) {
                    // The second half-turn, 180 to 360 degrees, continues from where the first
                    // ended, with the pivot re-read from the logo's current size.
                    Rotate3dAnimation rot2 = new Rotate3dAnimation(180, 360, logo.getWidth() / 2, logo.getHeight() / 2, 0, true);
                    rot2.setDuration(500);
                    rot2.setAnimationListener(new Animation.AnimationListener() {

                        @Override
                        public void onAnimationStart(Animation animation) {
                        }

                        @Override
                        public void onAnimationRepeat(Animation animation) {
                        }

                        @Override
                        public void onAnimationEnd(Animation animation) {
                            // Restarts the cycle while the dialog shows, so a full turn takes
                            // 1 s; after dismiss the chain ends.
                            if (isShowing()) animateLogo(logo);
                        }
                    });
                    logo.startAnimation(rot2);
                }
            });
            logo.startAnimation(rot);
        }
    }
}
