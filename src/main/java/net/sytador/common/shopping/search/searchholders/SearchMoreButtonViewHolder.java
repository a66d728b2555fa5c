/*
 * Drives the "more" button at the end of a search list and its loading spinner. Whether a request
 * is in flight is kept in the button itself: showLoadingIconView puts an animated drawable in the
 * left compound slot, and both the click handler and loadMoreItems send a request only while that
 * slot is empty. stopLoadingIconView clears the slot, so it must be called when loading ends
 * before another request can go out.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;

public class SearchMoreButtonViewHolder extends BaseRecyclerViewHolder {

    private Button mMoreBtn;
    private AnimationDrawable animationDrawable;

    /**
     * May be null; every call through it is guarded.
     */
    SearchListener mListener;

    public SearchMoreButtonViewHolder(View itemView, SearchListener listener) {
        super(itemView);
        mListener = listener;
        init();
    }

    private void init() {
        mMoreBtn = (Button) findViewById(R.id.more_btn);
    }

    public void showLoadingIconView() {
        // The cast below holds only while loading_animation_more is an animation-list drawable;
        // the left padding narrows to 12dp to make room for the icon.
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(R.drawable.loading_animation_more, 0, 0, 0);
        mMoreBtn.setPadding(AppUtils.dipToPx(getContext(), 12.0f), 0, AppUtils.dipToPx(getContext(), 40.0f), 0);
        animationDrawable = (AnimationDrawable) mMoreBtn.getCompoundDrawables()[0];
        animationDrawable.start();
    }

    public void stopLoadingIconView() {
        // Returns when loading never started or the animation has already stopped, leaving the
        // button unchanged.
        if (animationDrawable == null || !animationDrawable.isRunning()) {
            return;
        }

        animationDrawable.stop();
        mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        mMoreBtn.setPadding(AppUtils.dipToPx(getContext(), 42.0f), 0, AppUtils.dipToPx(getContext(), 40.0f), 0);
    }

    // 더보기 버튼 표시
    public void bindData(boolean hasMoreItem, final boolean isExpended) {
        if (hasMoreItem) {
            mMoreBtn.setVisibility(View.VISIBLE);

            // isExpended chooses between the labelled more button and an empty close button.
            // Padding and compound drawables are reset in both cases, which also removes any
            // spinner icon left in this view.
            if (!isExpended) {
                mMoreBtn.setText(R.string.more);
                mMoreBtn.setBackgroundResource(R.drawable.comm_btn_search_more);
            } else {
                mMoreBtn.setText("");
                mMoreBtn.setBackgroundResource(R.drawable.btn_search_brand_close);
            }

            int padding = AppUtils.dipToPx(itemView.getContext(), 40.0f);
            mMoreBtn.setPadding(padding, 0, padding, 0);
            mMoreBtn.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);

            mMoreBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Button button = (Button) v;
                    Drawable drawable = button.getCompoundDrawables()[0];
                    if (drawable == null) {
                        if (mListener != null) {
                            mListener.onMoreClick();
                        }

                        // Collapsing a list (isExpended true) still notifies the listener but
                        // shows no spinner.
                        if (!isExpended) {
                            showLoadingIconView();
                        }
                    }
                }
            });
        } else {
            mMoreBtn.setVisibility(View.GONE);
        }
    }

    // 로딩 중이 아닐 때 다음 항목 요청
    public void loadMoreItems(boolean listItemTypeDefault) {
        if (mMoreBtn != null) {
            Drawable drawable = mMoreBtn.getCompoundDrawables()[0];
            if (drawable == null) {
                if (mListener != null) {
                    // True selects onMoreClick and false selects onMoreImageClick; the spinner
                    // starts even when no listener is set.
                    if (listItemTypeDefault) {
                        mListener.onMoreClick();
                    } else {
                        mListener.onMoreImageClick();
                    }
                }
                showLoadingIconView();
            }
        }
    }
}
