package net.sytador.common.views.card;

import android.animation.ObjectAnimator;
import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.DecelerateInterpolator;
import android.widget.AbsListView;
import android.widget.BaseAdapter;

/**
 * Wraps a list adapter so that each row swings in from the bottom of the list the first time it
 * is shown; rows shown again when scrolling back do not.
 * <p>
 * Rows are animated only once {@link #setAbsListView(AbsListView)} has given the list, whose
 * height is where they start from. Everything else, including data changes of the wrapped adapter,
 * passes through unchanged.
 */
public class SwingBottomInAnimationAdapter extends BaseAdapter {

    private static final long ANIMATION_DURATION_MILLIS = 300;

    private final BaseAdapter mDecoratedAdapter;
    private AbsListView mListView;
    /**
     * Highest position animated so far; rows up to it appear without animation.
     */
    private int mLastAnimatedPosition = -1;

    public SwingBottomInAnimationAdapter(BaseAdapter baseAdapter) {
        mDecoratedAdapter = baseAdapter;
        // Passes the wrapped adapter's changes on to the list watching this wrapper. The observer
        // stays registered for as long as the wrapped adapter keeps it.
        mDecoratedAdapter.registerDataSetObserver(new DataSetObserver() {
            @Override
            public void onChanged() {
                notifyDataSetChanged();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetInvalidated();
            }
        });
    }

    public void setAbsListView(AbsListView listView) {
        mListView = listView;
    }

    @Override
    public int getCount() {
        return mDecoratedAdapter.getCount();
    }

    @Override
    public Object getItem(int position) {
        return mDecoratedAdapter.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return mDecoratedAdapter.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return mDecoratedAdapter.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return mDecoratedAdapter.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return mDecoratedAdapter.getViewTypeCount();
    }

    @Override
    public boolean areAllItemsEnabled() {
        return mDecoratedAdapter.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return mDecoratedAdapter.isEnabled(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        View view = mDecoratedAdapter.getView(position, convertView, parent);

        // Only rows beyond the highest animated position swing in. Data changes never reset the
        // mark, and rows skipped over by a jump are never animated.
        if (mListView != null && view != null && position > mLastAnimatedPosition) {
            // Each row starts a full list height below its place and ends at it, so in an 800 px
            // list it starts 800 px down. Before the list is laid out its height is 0, and nothing
            // moves.
            ObjectAnimator animator = ObjectAnimator.ofFloat(view, "translationY", mListView.getHeight(), 0);
            animator.setInterpolator(new DecelerateInterpolator());
            animator.setDuration(ANIMATION_DURATION_MILLIS);
            animator.start();
            mLastAnimatedPosition = position;
        }
        return view;
    }
}
