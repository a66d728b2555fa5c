/*
 * Shows the "more" button row of a search section and reports taps to a SearchListener with the
 * holder's view type. bindData shows or hides the row and sets the arrow by the expanded state.
 * loadMoreItems asks the listener for more and swaps the arrow for a spinning icon on the right of
 * the text. That right-hand drawable also acts as a busy flag, so repeated loadMoreItems calls
 * send only one request.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.drawable.AnimationDrawable;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;

public class SearchMoreButtonHolder extends RecyclerView.ViewHolder {
    /**
     * Sent back to the listener so it can tell which section's button fired.
     */
    private int viewType;
    private TextView mMoreButton;
    private ImageView mArrowImage;
    private SearchListener listener;

    public static SearchMoreButtonHolder newInstance(ViewGroup parent, int viewType, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.btn_search_more, parent, false);
        view.setTag(viewType);
        return new SearchMoreButtonHolder(view, viewType, listener);
    }

    public SearchMoreButtonHolder(View itemView, int viewType, SearchListener listener) {
        super(itemView);
        mMoreButton = (TextView) itemView.findViewById(R.id.more_btn);
        mArrowImage = (ImageView) itemView.findViewById(R.id.img_arrow);
        this.viewType = viewType;
        this.listener = listener;
    }

    /**
     * Hidden state sets the whole item GONE, and visible state shows the item and the text view
     * again, so a recycled item hidden before is shown.
     */
    public void bindData(boolean isVisible, boolean isExpended) {
        if (isVisible) {
            itemView.setVisibility(View.VISIBLE);
            mMoreButton.setVisibility(View.VISIBLE);
            mMoreButton.setText(R.string.more);

            // The open arrow shows while the section is collapsed; the see-all icon shows once it
            // is expanded.
            if (!isExpended) {
                mArrowImage.setBackgroundResource(R.drawable.btn_open_more);
            } else {
                mArrowImage.setBackgroundResource(R.drawable.btn_all_see);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A tap goes through only when the text has no left compound drawable.
                    if (mMoreButton.getCompoundDrawables()[0] == null && listener != null) {
                        listener.onMoreClick(v, viewType);
                    }
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    public void loadMoreItems() {
        if (mMoreButton != null) {
            // A null right drawable means no loading is in progress. Once showLoadingIconView sets
            // it, later calls do nothing.
            if (mMoreButton.getCompoundDrawables()[2] == null) {
                if (listener != null) {
                    listener.onMoreClick(mMoreButton, viewType);
                }
                // Runs after the listener call, so the spinner shows even when there is no
                // listener.
                showLoadingIconView();
            }
        }
    }

    public void showLoadingIconView() {
        // The spinner takes the place of the arrow.
        mArrowImage.setVisibility(View.GONE);
        // Puts 5dp between the text and the spinner.
        mMoreButton.setCompoundDrawablePadding(AppUtils.dipToPx(itemView.getContext(), 5));
        mMoreButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.loading_animation_more, 0);
        // The loading drawable must be an AnimationDrawable, or this cast throws; it does not
        // animate until start is called.
        AnimationDrawable animationDrawable = (AnimationDrawable) mMoreButton.getCompoundDrawables()[2];
        animationDrawable.start();
    }
}
