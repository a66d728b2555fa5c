/*
 * Slides a header view up and a bottom view down while a Scrollable scrolls, then snaps them shown
 * or hidden. onScrollChanged shifts both views by a fraction of each scroll step and clamps them.
 * onUpOrCancelMotionEvent then animates them fully in or out over mDuration, based on scroll
 * direction and offset. Option views added through addHeaderOptionView and addBottomOptionView
 * copy every move of their main view. A HideShowControlListener, if set, receives each new offset.
 * The callbacks share the two scroll heights, which are read lazily from the views when zero, and
 * scrollViewBottom, the offset recorded when the list end was reached.
 */
package net.sytador.common.shopping.main;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.view.ViewHelper;
import com.nineoldandroids.view.ViewPropertyAnimator;

import java.util.ArrayList;

import net.sytador.common.views.observablescrollview.ScrollState;

public class HideShowScrollController implements ObservableScrollViewCallbacks {

    private HideShowControlListener mListener;
    private Scrollable mScrollable;

    private View mHeaderView;
    private View mBottomView;

    private ArrayList<View> mOptionHeaderView;
    private ArrayList<View> mOptionBottomView;

    /**
     * Distance the header hides by. Zero means it is taken from the header's height on the next
     * onScrollChanged.
     */
    private int mHeaderScrollHeight;
    private int mBottomScrollHeight;
    /**
     * Divisor for each scroll step: with 3, the bars move a third as far as the value passed to
     * onScrollChanged.
     */
    private float mHeaderSpeed = 3;
    private int mDuration = 200;
    /**
     * Scroll offset saved when the list last reached its end; onUpOrCancelMotionEvent compares
     * against it to keep the bottom bar visible there.
     */
    private int scrollViewBottom;

    /**
     * When false, both scroll callbacks do nothing, while the public show and hide methods still
     * act.
     */
    private boolean isEnable;

    private boolean enableLastShow;

    public HideShowScrollController(Scrollable scrollable, View headerView, View bottomView) {
        this.mScrollable = scrollable;
        this.mHeaderView = headerView;
        this.mBottomView = bottomView;
        init();
    }

    private void init() {
        mOptionHeaderView = new ArrayList<>();
        mOptionBottomView = new ArrayList<>();
        // Zero heights make onScrollChanged measure the header and bottom views on first use.
        setHeaderHeight(0);
        setBottomHeight(0);
        isEnable = true;
        enableLastShow = true;
    }

    public void setControlListener(HideShowControlListener listener) {
        mListener = listener;
    }

    public void setEnable(boolean enable) {
        isEnable = enable;
    }

    public boolean isEnable() {
        return isEnable;
    }

    public void setEnableLastShow(boolean enableOnScrollEnded) {
        this.enableLastShow = enableOnScrollEnded;
    }

    public void setSpeed(float speed) {
        this.mHeaderSpeed = speed;
    }

    public void setHeaderHeight(int height) {
        this.mHeaderScrollHeight = height;
    }

    public void setBottomHeight(int height) {
        this.mBottomScrollHeight = height;
    }

    public void addHeaderOptionView(View view) {
        mOptionHeaderView.add(view);
    }

    public void addBottomOptionView(View view) {
        mOptionBottomView.add(view);
    }

    /**
     * An instant show: any running animation is cancelled first so it cannot pull the view away
     * again. Nothing happens when the header is already at 0.
     */
    public void showHeader() {
        float translateY = ViewHelper.getTranslationY(mHeaderView);
        if (translateY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, 0);
            translateHeaderOptionView(0);
            if (mListener != null)
                mListener.onTranslateHeader(0);
        }
    }

    public void showBottom() {
        float translateY = ViewHelper.getTranslationY(mBottomView);
        if (translateY != 0) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewHelper.setTranslationY(mBottomView, 0);
            translateBottomOptionView(0);
            if (mListener != null)
                mListener.onTranslateBottom(0);
        }
    }

    public void hideHeader() {
        float translateY = ViewHelper.getTranslationY(mHeaderView);
        // Hides by the view's current height, not mHeaderScrollHeight, so this can differ from the
        // animated hide when setHeaderHeight was given another value.
        int headerHeight = mHeaderView.getHeight();
        if (translateY != -headerHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewHelper.setTranslationY(mHeaderView, -headerHeight);
            translateHeaderOptionView(-headerHeight);
            if (mListener != null)
                mListener.onTranslateHeader(-headerHeight);
        }
    }

    public void hideBottom() {
        float translateY = ViewHelper.getTranslationY(mBottomView);
        // Despite its name, this holds the bottom view's height; the bottom view is pushed down by
        // that full height.
        int headerHeight = mBottomView.getHeight();
        if (translateY != headerHeight) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewHelper.setTranslationY(mBottomView, headerHeight);
            translateBottomOptionView(headerHeight);
            if (mListener != null)
                mListener.onTranslateBottom(headerHeight);
        }
    }

    @Override
    public void onDownMotionEvent() {

    }

    @Override
    public void onUpOrCancelMotionEvent(ScrollState scrollState) {
        // On finger up, a DOWN state shows both bars. An UP state compares the offset with
        // mHeaderScrollHeight: with a height of 120, an offset of 80 shows both, while an offset
        // of 300 hides the header.
        if (isEnable) {
            int scrollY = mScrollable.getComputeVerticalScrollOffset();
            if (scrollState == ScrollState.DOWN) {
                showAnimHeader(false);
                showAnimBottom(false);
            } else if (scrollState == ScrollState.UP) {
                if (mHeaderScrollHeight <= scrollY) {
                    hideAnimHeader(false);

                    if (scrollViewBottom != scrollY)// 마지막 item Y값과 scroll Y값이 다를 때만 hide (last item 이 스크롤 영역보다 적을 때는 hide 되지 않도록)
                        hideAnimBottom(false);

                } else if (mHeaderScrollHeight > scrollY) {
                    showAnimHeader(false);
                    showAnimBottom(false);
                } else if (mHeaderScrollHeight <= scrollY) {
                    hideAnimHeader(false);
                    hideAnimBottom(false);
                }
            }
        }
    }

    @Override
    public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {
        if (isEnable) {
            // Header
            float distance = scrollY / mHeaderSpeed;
            float headerTranslationY = ViewHelper.getTranslationY(mHeaderView);
            float translateY = headerTranslationY - distance;
            if (mHeaderScrollHeight == 0) {
                mHeaderScrollHeight = mHeaderView.getHeight();
            }
            // Clamps so the header never travels past its full hide distance, for example -120 for
            // a 120px height.
            if (scrollY >= 0 && translateY < -mHeaderScrollHeight) {
                translateY = -mHeaderScrollHeight;
            }
            // On upward scroll the header stops at 0 and never moves below its resting place.
            if (scrollY < 0 && translateY > 0) {
                translateY = 0;
            }
            ViewHelper.setTranslationY(mHeaderView, translateY);
            translateHeaderOptionView(translateY);

            // Bottom
            float bottomTransitionY = ViewHelper.getTranslationY(mBottomView);
            float bottomTranslateY = bottomTransitionY + distance;
            if (mBottomScrollHeight == 0) {
                mBottomScrollHeight = mBottomView.getHeight();
            }
            // The bottom view stops at its full height, where it is fully off the edge; on
            // negative steps it stops at 0.
            if (scrollY > 0 && bottomTranslateY > mBottomScrollHeight) {
                bottomTranslateY = mBottomScrollHeight;
            }
            if (scrollY < 0 && bottomTranslateY < 0) {
                bottomTranslateY = 0;
            }
            ViewHelper.setTranslationY(mBottomView, bottomTranslateY);
            translateBottomOptionView(bottomTranslateY);

            // call listener
            if (mListener != null) {
                mListener.onTranslateHeader(translateY);
                mListener.onTranslateBottom(bottomTranslateY);
            }

            // last menu go position top
            if (mScrollable.getCurrentScrollY() == 0) {
                showAnimHeader(false);
                showAnimBottom(false);
            }

            // scroll last Y
            if (mScrollable.getComputeVerticalScrollOffset() + mScrollable.getComputeVerticalScrollExtent() >= mScrollable.getComputeVerticalScrollRange()) {
                if(enableLastShow)
                    showAnimBottom(true);
                scrollViewBottom = mScrollable.getComputeVerticalScrollOffset();
                if (mListener != null)
                    mListener.onScrollEnded();
            }
        }
    }

    private void showAnimHeader(final boolean isAlone) {
        float translationY = ViewHelper.getTranslationY(mHeaderView);
        // Skips the animation when the header is already shown, so repeated calls do not restart
        // it.
        if (translationY != 0) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(0).setDuration(mDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    // Makes sure the header ends exactly at 0 once the animation finishes.
                    float translateY = ViewHelper.getTranslationY(mHeaderView);
                    if (translateY != 0)
                        ViewHelper.setTranslationY(mHeaderView, 0);
                }
            }).start();
            animHeaderOptionView(0);
            if (mListener != null) {
                mListener.onAnimHeader(0, isAlone);
            }
        }
    }

    private void showAnimBottom(final boolean isAlone) {
        float translationY = ViewHelper.getTranslationY(mBottomView);
        if (translationY != 0) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            // The bottom animation has no end listener, unlike the header one, so no final snap is
            // done.
            ViewPropertyAnimator.animate(mBottomView).translationY(0).setDuration(mDuration).start();
            animBottomOptionView(0);
            if (mListener != null) {
                mListener.onAnimBottom(0, isAlone);
            }
        }
    }

    private void hideAnimHeader(final boolean isAlone) {
        float translationY = ViewHelper.getTranslationY(mHeaderView);
        // While mHeaderScrollHeight is still 0, the target is 0 and the header does not move out.
        if (translationY != -mHeaderScrollHeight) {
            ViewPropertyAnimator.animate(mHeaderView).cancel();
            ViewPropertyAnimator.animate(mHeaderView).translationY(-mHeaderScrollHeight).setDuration(mDuration).setListener(new Animator.AnimatorListener() {
                @Override
                public void onAnimationStart(Animator animator) {
                }

                @Override
                public void onAnimationCancel(Animator animator) {
                }

                @Override
                public void onAnimationRepeat(Animator animator) {
                }

                @Override
                public void onAnimationEnd(Animator animator) {
                    float translateY = ViewHelper.getTranslationY(mHeaderView);
                    if (translateY != -mHeaderScrollHeight)
                        ViewHelper.setTranslationY(mHeaderView, -mHeaderScrollHeight);
                }
            }).start();
            animHeaderOptionView(-mHeaderScrollHeight);
            if (mListener != null) {
                mListener.onAnimHeader(-mHeaderScrollHeight, isAlone);
            }
        }
    }

    private void hideAnimBottom(final boolean isAlone) {
        float translationY = ViewHelper.getTranslationY(mBottomView);
        if (translationY != mBottomScrollHeight) {
            ViewPropertyAnimator.animate(mBottomView).cancel();
            ViewPropertyAnimator.animate(mBottomView).translationY(mBottomScrollHeight).setDuration(mDuration).start();
            animBottomOptionView(mBottomScrollHeight);
            if (mListener != null) {
                mListener.onAnimBottom(mBottomScrollHeight, isAlone);
            }
        }
    }

    /**
     * Sets option views at once, matching the direct moves of the main views.
     */
    private void translateHeaderOptionView(float transition) {
        for (View view : mOptionHeaderView) {
            ViewHelper.setTranslationY(view, transition);
        }
    }

    private void translateBottomOptionView(float transition) {
        for (View view : mOptionBottomView) {
            ViewHelper.setTranslationY(view, transition);
        }
    }

    /**
     * Cancels and restarts each option view's animation with the same duration, so it moves in
     * step with the header.
     */
    private void animHeaderOptionView(float transition) {
        for (View view : mOptionHeaderView) {
            ViewPropertyAnimator.animate(view).cancel();
            ViewPropertyAnimator.animate(view).translationY(transition).setDuration(mDuration).start();
        }
    }

    private void animBottomOptionView(float transition) {
        for (View view : mOptionBottomView) {
            ViewPropertyAnimator.animate(view).cancel();
            ViewPropertyAnimator.animate(view).translationY(transition).setDuration(mDuration).start();
        }
    }
}
