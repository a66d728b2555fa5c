package net.sytador.common.shopping.curation;

import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;

/**
 * Asks for the next page ({@link #onLoadMore()}) when the user scrolls a staggered grid down to
 * its last few entries. After that it asks no more until {@link #readyToLoad()} is called, which
 * the list does when the page has arrived.
 */
public abstract class EndlessRecyclerOnScrollListener extends RecyclerView.OnScrollListener {

    /**
     * How many entries may still lie below the last visible one when the next page is asked for.
     */
    private static final int VISIBLE_THRESHOLD = 4;

    private final StaggeredGridLayoutManager mLayoutManager;
    private boolean mLoading = false;

    public EndlessRecyclerOnScrollListener(StaggeredGridLayoutManager layoutManager) {
        mLayoutManager = layoutManager;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);

        // Only a scroll down by the user counts; the calls after a layout (dy 0) do not.
        if (dy <= 0 || mLoading) {
            return;
        }

        int itemCount = mLayoutManager.getItemCount();
        int lastVisible = -1;
        // One position per span. The largest is the lowest entry on screen, and lastVisible stays
        // -1 when no position is above it.
        for (int position : mLayoutManager.findLastVisibleItemPositions(null)) {
            lastVisible = Math.max(lastVisible, position);
        }

        // With 20 entries, a last visible position of 15 gives 15 + 4 = 19 >= 19, so the next page
        // is asked for. An empty list never asks.
        if (itemCount > 0 && lastVisible + VISIBLE_THRESHOLD >= itemCount - 1) {
            // The flag is set before the call, so scrolling while the page loads asks nothing
            // more. Until readyToLoad() runs, no further page is asked for.
            mLoading = true;
            onLoadMore();
        }
    }

    /**
     * The page asked for has arrived: the next scroll to the end may ask for another one.
     */
    public void readyToLoad() {
        mLoading = false;
    }

    public abstract void onLoadMore();
}
