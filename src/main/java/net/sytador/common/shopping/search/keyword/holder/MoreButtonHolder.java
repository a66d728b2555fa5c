/*
 * Shows a "more" button for one section of the search results and turns it into a loading
 * indicator once pressed. The factory stores the view type as the view's tag and in the holder,
 * and a click passes that view type to the SearchListener so the caller knows which section to
 * extend. The button's left compound drawable marks the busy state: bindData clears it,
 * showLoadingIconView fills it, and clicks are ignored while it is set.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;

public class MoreButtonHolder extends RecyclerView.ViewHolder {
    private Button moreButton;
    private int viewType;
    private SearchListener listener;

    public static MoreButtonHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.btn_total_more, parent, false);
        view.setTag(viewType);
        return new MoreButtonHolder(view, viewType, listener);
    }

    public MoreButtonHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);
        moreButton = (Button) itemView.findViewById(R.id.more_btn);
        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * Hiding uses GONE, so no space is left. Showing resets the text, the background and the 40dp
     * side padding, and clears all compound drawables, which ends any loading state from an
     * earlier bind.
     */
    public void bindData(boolean isVisible) {
        if (isVisible) {
            moreButton.setVisibility(View.VISIBLE);
            moreButton.setText(R.string.more);

            moreButton.setBackgroundResource(R.drawable.comm_btn_search_more);
            int padding = AppUtils.dipToPx(itemView.getContext(), 40f);
            moreButton.setPadding(padding, 0, padding, 0);
            moreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            moreButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A null left drawable means no load is in progress. After the first click,
                    // the loading icon fills that slot, and further clicks do nothing until the
                    // next bind.
                    if (((Button) v).getCompoundDrawables()[0] == null) {
                        if (listener != null) {
                            listener.onMoreClick(v, viewType);
                        }
                        showLoadingIconView();
                    }
                }
            });
        } else {
            moreButton.setVisibility(View.GONE);
        }
    }

    /**
     * The left padding drops to 12dp to make room for the icon. The cast requires
     * loading_animation_more to be an AnimationDrawable, and start begins its frame animation.
     */
    public void showLoadingIconView() {
        moreButton.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        moreButton.setPadding(AppUtils.dipToPx(itemView.getContext(), 12f), 0, AppUtils.dipToPx(itemView.getContext(), 40f), 0);
        AnimationDrawable animationDrawable = (AnimationDrawable) moreButton.getCompoundDrawables()[0];
        animationDrawable.start();
    }

}
