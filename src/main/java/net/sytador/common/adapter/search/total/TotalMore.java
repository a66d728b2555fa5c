/*
 * Shows a full-width load-more button whose visibility is set at construction or through
 * setButtonVisibility and applied at bind. A tap hands off to the subclass's onClickListener and
 * then swaps in an animated loading icon. That icon also serves as a busy flag, so further taps
 * are ignored until the next bind clears it.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public abstract class TotalMore implements TotalContents {

    private boolean isVisible = true;
    private Context mContext;

    public TotalMore(Context context, boolean visibility) {
        mContext = context;
        isVisible = visibility;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View moreBtn = LayoutInflater.from(mContext).inflate(R.layout.btn_total_more, null, false);
        // Inflating with a null parent leaves the view without layout parameters, so width and
        // height are set here to make the button row span the list.
        moreBtn.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        return new MoreButtonHolder(moreBtn);
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {

        if (isVisible) {
            ((MoreButtonHolder) viewHolder).moreButton.setVisibility(View.VISIBLE);

            // Rebinding restores the idle look with 40dp side padding and no compound drawables,
            // which also ends the loading state.
            int padding = AppUtils.dipToPx(mContext, 40);
            ((MoreButtonHolder) viewHolder).moreButton.setPadding(padding, 0, padding, 0);
            ((MoreButtonHolder) viewHolder).moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            ((MoreButtonHolder) viewHolder).moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {

                    Drawable[] drawables = ((Button) view).getCompoundDrawables();
                    // The left drawable is present only while loading, so a second tap before the
                    // next bind does nothing.
                    if (drawables[0] == null) {
                        onClickListener(view);
                        showLoadingIconView((Button) view);
                    }

                }
            });
        } else {
            ((MoreButtonHolder) viewHolder).moreButton.setVisibility(View.GONE);
        }
    }

    public abstract void onClickListener(View view);

    public void showLoadingIconView(Button button) {
        button.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        button.setPadding(AppUtils.dipToPx(mContext, 12), 0, AppUtils.dipToPx(mContext, 40), 0);
        // The cast requires the drawable resource to inflate as an AnimationDrawable, and the
        // animation has to be started explicitly to run.
        AnimationDrawable animationDrawable = (AnimationDrawable) button.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    /**
     * Takes effect the next time the holder is bound.
     */
    public void setButtonVisibility(boolean visibility) {
        isVisible = visibility;
    }

    public static class MoreButtonHolder extends TotalContents.ViewHolder {

        Button moreButton;

        public MoreButtonHolder(View itemView) {
            super(itemView);
            moreButton = (Button) itemView.findViewById(R.id.more_btn);
        }
    }
}
