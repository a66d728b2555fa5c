package net.sytador.common.shopping.main;

import android.support.v7.widget.RecyclerView;

import com.nostra13.universalimageloader.core.ImageLoader;

/**
 * Scroll listener of the lists that show goods images: while the list is dragged (if
 * pauseOnScroll) or flung (if pauseOnFling) the image loader's tasks are paused, and they resume
 * when the list stops. The scroll events are passed on to the list's own listener, if one is
 * given.
 */
public class RecyclerPauseOnScrollListener extends RecyclerView.OnScrollListener {
    private final ImageLoader mImageLoader;
    private final boolean mPauseOnScroll;
    private final boolean mPauseOnFling;
    private final RecyclerView.OnScrollListener mExternalListener;

    public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling) {
        // Without an external listener, scroll events are only used to pause and resume the
        // loader.
        this(imageLoader, pauseOnScroll, pauseOnFling, null);
    }

    public RecyclerPauseOnScrollListener(ImageLoader imageLoader, boolean pauseOnScroll, boolean pauseOnFling,
                                         RecyclerView.OnScrollListener customListener) {
        mImageLoader = imageLoader;
        mPauseOnScroll = pauseOnScroll;
        mPauseOnFling = pauseOnFling;
        mExternalListener = customListener;
    }

    @Override
    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
        switch (newState) {
            // Idle always resumes, whatever the flags, so a pause from a drag or a fling ends with
            // the scroll.
            case RecyclerView.SCROLL_STATE_IDLE:
                mImageLoader.resume();
                break;
            case RecyclerView.SCROLL_STATE_DRAGGING:
                if (mPauseOnScroll) {
                    mImageLoader.pause();
                }
                break;
            case RecyclerView.SCROLL_STATE_SETTLING:
                if (mPauseOnFling) {
                    mImageLoader.pause();
                }
                break;
        }
        // The external listener hears every state after the loader is handled, including states
        // not matched above.
        if (mExternalListener != null) {
            mExternalListener.onScrollStateChanged(recyclerView, newState);
        }
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        // Scroll steps are only passed on; pausing depends on the state changes alone.
        if (mExternalListener != null) {
            mExternalListener.onScrolled(recyclerView, dx, dy);
        }
    }
}
