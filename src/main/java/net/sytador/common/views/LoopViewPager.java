package net.sytador.common.views;

import android.content.Context;
import android.database.DataSetObserver;
import android.os.Bundle;
import android.os.Parcelable;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * ViewPager that wraps around: swiping past the last page shows the first one and the other way
 * round.
 * <p>
 * The adapter is wrapped so that the pager holds one extra page at each end, a copy of the page on
 * the far side; when a swipe comes to rest on such a copy, the pager jumps without animation to
 * the real page. Callers only ever see real pages: getAdapter returns the adapter that was set,
 * getCurrentItem and the page change listeners report positions from 0 to count - 1, and
 * setCurrentItem takes a position modulo the count, so with 4 pages item 4 is page 0.
 * <p>
 * A pager that is not given an exact height takes the height of its tallest page unless
 * {@link #setAutoHeight(boolean)} turns that off.
 */
public class LoopViewPager extends ViewPager {

    private LoopPagerAdapterWrapper mWrapper;
    private GalleryNavigator mNavigator;
    private boolean mAutoHeight = true;

    private OnPageChangeListener mOnPageChangeListener;
    private List<OnPageChangeListener> mOnPageChangeListeners = new ArrayList<>();

    /**
     * Last real position reported to the listeners, so the jump from a copy to its real page is
     * not reported a second time.
     */
    private int mLastRealPosition = -1;

    /**
     * Set while the base pager handles keys or accessibility actions, which pass inner positions
     * to setCurrentItem.
     */
    private boolean mBaseScrolling;

    public LoopViewPager(Context context) {
        super(context);
        init();
    }

    public LoopViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // super is needed here because addOnPageChangeListener is overridden to fill the caller
        // list. Only this listener hears the base pager's inner positions and translates them.
        super.addOnPageChangeListener(mInnerListener);
    }

    @Override
    public void setAdapter(PagerAdapter adapter) {
        if (mWrapper != null) {
            mWrapper.release();
        }
        // Releasing the old wrapper stops the previous adapter from notifying this pager.
        mWrapper = adapter == null ? null : new LoopPagerAdapterWrapper(adapter);
        // Cleared so the first selection under the new adapter is reported even if it has the same
        // position as before.
        mLastRealPosition = -1;
        super.setAdapter(mWrapper);
        if (mWrapper != null) {
            // Starts on real page 0, which is inner position 1 when looping, not on the leading
            // copy.
            super.setCurrentItem(mWrapper.toInnerPosition(0), false);
        }
        updateNavigator();
    }

    /**
     * The adapter given to setAdapter, not the wrapper the pager works with.
     */
    @Override
    public PagerAdapter getAdapter() {
        return mWrapper == null ? null : mWrapper.getRealAdapter();
    }

    @Override
    public int getCurrentItem() {
        return mWrapper == null ? 0 : mWrapper.toRealPosition(super.getCurrentItem());
    }

    @Override
    public void setCurrentItem(int item) {
        // Selecting the page already shown does nothing, so a listener that sets the selected
        // page again does not scroll the pager back from a copy through all the pages.
        if (mBaseScrolling || getCurrentItem() != item) {
            setCurrentItem(item, true);
        }
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        // While the base pager is scrolling, the item is already an inner position and passes
        // through unchanged. The flag is cleared so only that one call bypasses the translation.
        if (mWrapper == null || mBaseScrolling) {
            mBaseScrolling = false;
            super.setCurrentItem(item, smoothScroll);
            return;
        }
        super.setCurrentItem(mWrapper.toInnerPosition(item), smoothScroll);
    }

    @Override
    public boolean executeKeyEvent(KeyEvent event) {
        // The earlier value is restored even if the base pager throws, so nested calls keep their
        // own setting.
        boolean baseScrolling = mBaseScrolling;
        mBaseScrolling = true;
        try {
            return super.executeKeyEvent(event);
        } finally {
            mBaseScrolling = baseScrolling;
        }
    }

    @Override
    public boolean performAccessibilityAction(int action, Bundle arguments) {
        boolean baseScrolling = mBaseScrolling;
        mBaseScrolling = true;
        try {
            return super.performAccessibilityAction(action, arguments);
        } finally {
            mBaseScrolling = baseScrolling;
        }
    }

    @Override
    public void setOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListener = listener;
    }

    @Override
    public void addOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.add(listener);
    }

    @Override
    public void removeOnPageChangeListener(OnPageChangeListener listener) {
        mOnPageChangeListeners.remove(listener);
    }

    @Override
    public void clearOnPageChangeListeners() {
        mOnPageChangeListeners.clear();
    }

    /**
     * Links a row of page circles to this pager: the row gets the page count now and after every
     * data change, and follows the selected page.
     */
    public void setPageNavigation(GalleryNavigator galleryNavigator) {
        mNavigator = galleryNavigator;
        updateNavigator();
    }

    /**
     * Marks a page in the linked row of circles without moving the pager.
     */
    public void setPositionPageNavigation(int position) {
        if (mNavigator != null) {
            mNavigator.setCurrentPage(position);
        }
    }

    public void setAutoHeight(boolean autoHeight) {
        mAutoHeight = autoHeight;
        requestLayout();
    }

    private void updateNavigator() {
        if (mNavigator != null) {
            mNavigator.setPageCount(mWrapper == null ? 0 : mWrapper.getRealCount());
            mNavigator.setCurrentPage(getCurrentItem());
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        if (mAutoHeight && MeasureSpec.getMode(heightMeasureSpec) != MeasureSpec.EXACTLY) {
            // Without pages there is nothing to measure.
            if (getChildCount() == 0) {
                // the pager makes its pages while it measures: a first pass makes them to be measured
                super.onMeasure(widthMeasureSpec, heightMeasureSpec);
            }
            int height = 0;
            int childWidthSpec = MeasureSpec.makeMeasureSpec(
                    Math.max(0, MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight()), MeasureSpec.EXACTLY);
            for (int i = 0; i < getChildCount(); i++) {
                View child = getChildAt(i);
                // Only the pages the base pager has made count. Each is measured at the pager's
                // inner width and its natural height.
                child.measure(childWidthSpec, MeasureSpec.makeMeasureSpec(0, MeasureSpec.UNSPECIFIED));
                height = Math.max(height, child.getMeasuredHeight());
            }
            // If no page has height, the spec given by the parent is used as is.
            if (height > 0) {
                heightMeasureSpec = MeasureSpec.makeMeasureSpec(height + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);
            }
        }
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

    /**
     * Moves from a copy at either end to the real page it shows, without animation.
     */
    private void jumpToRealPage() {
        if (mWrapper == null) {
            return;
        }
        int innerPosition = super.getCurrentItem();
        // With 4 pages, inner 0 gives real 3 and then inner 4; inner 5 gives real 0 and then inner
        // 1; inner 1 to 4 stay where they are.
        int realInner = mWrapper.toInnerPosition(mWrapper.toRealPosition(innerPosition));
        if (innerPosition != realInner) {
            super.setCurrentItem(realInner, false);
        }
    }

    private final OnPageChangeListener mInnerListener = new OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            if (mWrapper == null) {
                return;
            }
            int realPosition = mWrapper.toRealPosition(position);
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
            // Iterating a copy lets a listener remove itself during the callback without breaking
            // the loop.
            for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
                listener.onPageScrolled(realPosition, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            if (mWrapper == null) {
                return;
            }
            int realPosition = mWrapper.toRealPosition(position);
            if (realPosition != mLastRealPosition) {
                mLastRealPosition = realPosition;
                setPositionPageNavigation(realPosition);
                if (mOnPageChangeListener != null) {
                    mOnPageChangeListener.onPageSelected(realPosition);
                }
                for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
                    listener.onPageSelected(realPosition);
                }
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            if (state == SCROLL_STATE_IDLE) {
                // The jump happens before listeners hear of the idle state, so they see the real
                // page. The onPageSelected it causes has the same real position and is not
                // reported.
                jumpToRealPage();
            }
            if (mOnPageChangeListener != null) {
                mOnPageChangeListener.onPageScrollStateChanged(state);
            }
            for (OnPageChangeListener listener : new ArrayList<>(mOnPageChangeListeners)) {
                listener.onPageScrollStateChanged(state);
            }
        }
    };

    /**
     * Adapter the pager really holds: with two pages or more it has count + 2 positions, position
     * 0 showing the last real page and position count + 1 the first; with fewer it is the real
     * adapter one to one.
     */
    private class LoopPagerAdapterWrapper extends PagerAdapter {
        private final PagerAdapter mAdapter;

        private final DataSetObserver mObserver = new DataSetObserver() {
            @Override
            public void onChanged() {
                // The wrapper notifies the pager itself, so the pager asks for the new looped
                // count.
                notifyDataSetChanged();
                updateNavigator();
            }

            @Override
            public void onInvalidated() {
                notifyDataSetChanged();
                updateNavigator();
            }
        };

        LoopPagerAdapterWrapper(PagerAdapter adapter) {
            mAdapter = adapter;
            mAdapter.registerDataSetObserver(mObserver);
        }

        void release() {
            mAdapter.unregisterDataSetObserver(mObserver);
        }

        PagerAdapter getRealAdapter() {
            return mAdapter;
        }

        int getRealCount() {
            return mAdapter.getCount();
        }

        private boolean isLooping() {
            // A single page gets no copies and cannot be swiped around.
            return getRealCount() > 1;
        }

        int toRealPosition(int innerPosition) {
            int realCount = getRealCount();
            if (!isLooping()) {
                return innerPosition;
            }
            // With 4 pages, inner 0 gives -1 and then 3, inner 5 gives 0, and inner 1 to 4 give 0
            // to 3. Java's % keeps the sign of the left side, hence the correction below.
            int realPosition = (innerPosition - 1) % realCount;
            return realPosition < 0 ? realPosition + realCount : realPosition;
        }

        int toInnerPosition(int realPosition) {
            int realCount = getRealCount();
            if (!isLooping()) {
                // Without looping, a position is clamped to the pages there are, and is 0 when
                // there are none.
                return realCount == 0 ? 0 : Math.max(0, Math.min(realPosition, realCount - 1));
            }
            // Any whole number maps to a page: with 4 pages, -1 gives 3 and then inner 4; 4 gives
            // 0 and then inner 1.
            int position = realPosition % realCount;
            if (position < 0) {
                position += realCount;
            }
            return position + 1;
        }

        @Override
        public int getCount() {
            int realCount = getRealCount();
            return isLooping() ? realCount + 2 : realCount;
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // A copy and its real page ask the real adapter for the same position, and both can
            // exist at once. With 2 pages, inner 0 and 2 are both real 1. The real adapter must
            // therefore make a new page on every call.
            return mAdapter.instantiateItem(container, toRealPosition(position));
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            mAdapter.destroyItem(container, toRealPosition(position), object);
        }

        @Override
        public boolean isViewFromObject(View view, Object object) {
            return mAdapter.isViewFromObject(view, object);
        }

        @Override
        public int getItemPosition(Object object) {
            int position = mAdapter.getItemPosition(object);
            // POSITION_NONE and POSITION_UNCHANGED pass through; a real index is moved past the
            // leading copy.
            return position >= 0 ? toInnerPosition(position) : position;
        }

        @Override
        public void startUpdate(ViewGroup container) {
            mAdapter.startUpdate(container);
        }

        @Override
        public void setPrimaryItem(ViewGroup container, int position, Object object) {
            mAdapter.setPrimaryItem(container, toRealPosition(position), object);
        }

        @Override
        public void finishUpdate(ViewGroup container) {
            mAdapter.finishUpdate(container);
        }

        @Override
        public CharSequence getPageTitle(int position) {
            return mAdapter.getPageTitle(toRealPosition(position));
        }

        @Override
        public float getPageWidth(int position) {
            return mAdapter.getPageWidth(toRealPosition(position));
        }

        @Override
        public Parcelable saveState() {
            return mAdapter.saveState();
        }

        @Override
        public void restoreState(Parcelable state, ClassLoader loader) {
            mAdapter.restoreState(state, loader);
        }
    }
}
