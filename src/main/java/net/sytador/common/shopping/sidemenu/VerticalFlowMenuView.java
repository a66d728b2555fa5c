/*
 * A floating menu of one control button and three item buttons that slide vertically into and out
 * of place. Tapping the control toggles the menu, turning it by 135 degrees while the items
 * animate. Tapping an item opens a shopping page for it in ShoppingWebActivity. isOpen flips as
 * soon as the animations are started, not when they end. A MenuListener given to openMenu or
 * closeMenu is kept in mMenuListener, called once when the btnWish animation ends, then cleared.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.RotateAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

/**
 * The Class VerticalFlowMenuView.
 *
 */
public class VerticalFlowMenuView extends RelativeLayout {

    /**
     * Set in init from the inflated layout; every other method assumes they are non-null.
     */
    private ImageButton btnControl, btnWish, btnFollow, btnList;

    /**
     * Whether the menu is open.
     */
    private boolean isOpen = false;

    /**
     * The Constant marginRate.
     */
    private final float marginRate = 0.46f;

    /**
     * The Constant durationOfAnim.
     */
    private final int durationOfAnim = 300;

    /**
     * The Menu listener.
     */
    private MenuListener mMenuListener;

    /**
     * The Close button listener
     */
    private MenuListener mCloseButtonListener;

    /**
     * Instantiates a new vertical flow menu view.
     *
     * @param context the context
     */
    public VerticalFlowMenuView(Context context) {
        super(context);
        init();
    }

    /**
     * Instantiates a new vertical flow menu view.
     *
     * @param context the context
     * @param attrs   the attrs
     */
    public VerticalFlowMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the layout and wires up the buttons.
     */
    private void init() {
        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // Inflating with this view as root attaches the layout's children here, so the
        // findViewById calls below can find them.
        inflater.inflate(R.layout.shopping_view_vertical_flow_menu, this);

        btnControl = (ImageButton) findViewById(R.id.btnControl);

        btnWish = (ImageButton) findViewById(R.id.btnWish);
        btnFollow = (ImageButton) findViewById(R.id.btnFollow);
        btnList = (ImageButton) findViewById(R.id.btnList);

        // The three item buttons share one listener, which tells them apart by identity.
        btnWish.setOnClickListener(menuclickListener);

        btnFollow.setOnClickListener(menuclickListener);

        btnList.setOnClickListener(menuclickListener);

        btnControl.setOnClickListener(new OnClickListener() {
            public void onClick(View v) {
                if (!isOpen) {
                    openMenu();
                } else {
                    // With no close-button listener set, tapping the control of an open menu does
                    // nothing, so the menu stays open until closeMenu is called directly.
                    if (mCloseButtonListener != null) {
                        closeMenu(mCloseButtonListener);
                    }
                }
            }
        });
    }

    public void setCloseButtonListener(MenuListener closeListener) {
        mCloseButtonListener = closeListener;
    }

    /**
     * Rotate control.
     *
     * @param start the start
     * @param end   the end
     */
    private void rotateControl(float start, float end) {
        // The pivot is in pixels at the button's centre, read from its current size; before layout
        // both are 0, which puts the pivot at the top-left corner.
        Animation ani = new RotateAnimation(start, end, btnControl.getWidth() / 2, btnControl.getHeight() / 2);
        ani.setDuration(durationOfAnim);
        // Fill after keeps the end angle, so the control stays turned by 135 degrees while the
        // menu is open.
        ani.setFillAfter(true);
        ani.setFillEnabled(true);
        btnControl.startAnimation(ani);
    }

    /**
     * Open menu.
     */
    public void openMenu() {
        openMenu(durationOfAnim);
    }

    /**
     * Close menu.
     */
    public void closeMenu() {
        closeMenu(durationOfAnim);
    }

    /**
     * Open menu.
     *
     * @param duration the duration
     */
    public void openMenu(int duration) {
        // Each item gets a distance factor by its order from the control: btnList 1, btnFollow 2,
        // btnWish 3. All share one duration, so farther items move faster.
        rotateControl(0, 135);
        menuOpen(btnList, 1.0f, duration);
        menuOpen(btnFollow, 2.0f, duration);
        menuOpen(btnWish, 3.0f, duration);
        // Set right away while the animations still run, so a second tap during them already takes
        // the close path.
        isOpen = true;
    }

    /**
     * Close menu.
     *
     * @param duration the duration
     */
    public void closeMenu(int duration) {
        rotateControl(135, 0);
        menuClose(btnList, 1.0f, duration);
        menuClose(btnFollow, 2.0f, duration);
        menuClose(btnWish, 3.0f, duration);
        isOpen = false;
    }

    /**
     * Menu open.
     *
     * @param v        the v
     * @param t        the t
     * @param duration the duration
     */
    private void menuOpen(final View v, final float t, int duration) {
        // Starts t × 1.46 of its own height below its place and ends at its laid-out position; for
        // btnWish, t = 3 gives 3 + 3 × 0.46 = 4.38 heights.
        translateView(v, t + (t * marginRate), 0.0f, new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {
            }

            public void onAnimationRepeat(Animation animation) {
            }

            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.VISIBLE);

                // Only the btnWish animation reports, so the listener fires once per call. It is
                // cleared so that a later plain openMenu or closeMenu does not call it again.
                if (v == btnWish && mMenuListener != null) {
                    mMenuListener.menuStateChanged(true);
                    mMenuListener = null;
                }
            }
        }, duration);
    }

    /**
     * Uses the default 300 ms duration; the listener gets false when btnWish finishes hiding.
     */
    public void closeMenu(MenuListener listener) {
        mMenuListener = listener;

        closeMenu();
    }

    public void openMenu(MenuListener listener) {
        mMenuListener = listener;

        openMenu();
    }

    /**
     * Menu close.
     *
     * @param v        the v
     * @param t        the t
     * @param duration the duration
     */
    private void menuClose(final View v, final float t, int duration) {
        // The reverse of menuOpen: the item moves from its place down to the same offset, for
        // example 1.46 heights for btnList, and is then hidden.
        translateView(v, 0.0f, t + (t * marginRate), new Animation.AnimationListener() {
            public void onAnimationStart(Animation animation) {

            }

            public void onAnimationRepeat(Animation animation) {

            }

            public void onAnimationEnd(Animation animation) {
                v.setVisibility(View.INVISIBLE);

                if (v == btnWish && mMenuListener != null) {
                    mMenuListener.menuStateChanged(false);
                    mMenuListener = null;
                }
            }
        }, duration);
    }

    /**
     * Translate view.
     *
     * @param view          the view
     * @param fromYDelta    the from y delta
     * @param toYDelta      the to y delta
     * @param animationLets the animation lets
     * @param duration      the duration
     */
    private void translateView(View view, float fromYDelta, float toYDelta, Animation.AnimationListener animationLets, int duration) {
        // RELATIVE_TO_SELF makes the deltas multiples of the view's own size; x stays 0, so the
        // movement is purely vertical.
        TranslateAnimation translateAnim = new TranslateAnimation(TranslateAnimation.RELATIVE_TO_SELF, 0,
                TranslateAnimation.RELATIVE_TO_SELF, 0, TranslateAnimation.RELATIVE_TO_SELF, fromYDelta,
                TranslateAnimation.RELATIVE_TO_SELF, toYDelta);
        translateAnim.setDuration(duration);
        translateAnim.setAnimationListener(animationLets);
        // Fill after holds the end offset; without it the view would jump back to its layout
        // position when the animation ends.
        translateAnim.setFillAfter(true);
        translateAnim.setFillEnabled(true);
        view.startAnimation(translateAnim);
    }

    public boolean isOpen() {
        return isOpen;
    }

    /**
     * Gets true after the open animation ends and false after the close animation ends.
     */
    public interface MenuListener {
        void menuStateChanged(boolean isOpen);
    }

    private OnClickListener menuclickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            // The base is the configured site address, and each item button appends its own page
            // path. A click from any other view opens the bare site address.
            String openUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            if (v == btnWish) {
                openUrl += "/gmkt.inc/Mobile/My/WishList.aspx";
            } else if (v == btnFollow) {
                openUrl += "/gmkt.inc/Mobile/My/SellerShop.aspx";
            } else if (v == btnList) {
                openUrl += "/gmkt.inc/Mobile/My/Default.aspx?page_type=SL";
            }
            startWebActivity(openUrl);
        }
    };

    /**
     * Passes the address under the "url" extra key.
     */
    private void startWebActivity(String path) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", path);
        getContext().startActivity(webIntent);
    }
}
