/*
 * Drives a "more" button that can be shown or hidden and switched between an idle state and a
 * loading state with an animated left icon. showLoadingIconView puts the animation drawable on the
 * button with narrower left padding and starts it. finishLoading makes the button clickable and
 * calls stopLoadingIconView, which clears the icon and widens the left padding again, but only if
 * an animation is running.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

public class ItemMoreViewHolder extends MainBaseRecyclerViewAdapter<String> {
    public AnimationDrawable animationDrawable;
    public Context mContext;
    public Button mMoreBtn;
    public int viewType;

    public ItemMoreViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        viewType = 0;
        // The view type comes from the item view's tag, read as an int, and falls back to 0 when
        // no tag is set.
        if(itemView.getTag() != null) {
            viewType = (int) itemView.getTag();
        }
        init(viewType);
    }

    public void init(int viewType){
        mMoreBtn = (Button) itemView.findViewById(R.id.more_btn);
        mMoreBtn.setClickable(true);
    }

    public void moreBtnVisible(boolean moreVisible) {
        if(moreVisible){
            mMoreBtn.setVisibility(View.VISIBLE);
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    public void finishLoading() {
        mMoreBtn.setClickable(true);
        stopLoadingIconView();
    }

    public void showLoadingIconView(){
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 12), 0, AppUtils.dipToPx(mContext, 40), 0);
        // The left compound drawable is the one just set, and it is cast to AnimationDrawable, so
        // that resource has to be an animation.
        animationDrawable = (AnimationDrawable) mMoreBtn.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public void stopLoadingIconView(){
        // Nothing is restored unless an animation exists and is running, so calling this before
        // any loading, or twice, leaves the button unchanged.
        if(animationDrawable != null && animationDrawable.isRunning()) {
            animationDrawable.stop();
            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
            // 42dp of left padding without the icon replaces the 12dp used while the icon is
            // shown.
            mMoreBtn.setPadding(AppUtils.dipToPx(mContext, 42), 0, AppUtils.dipToPx(mContext, 40), 0);
        }
    }
}
