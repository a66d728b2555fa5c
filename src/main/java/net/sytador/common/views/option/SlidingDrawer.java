package net.sytador.common.views.option;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;

/**
 * The option drawer's panel at the bottom of a goods page. Its first child is the handle, which
 * stays visible and opens or closes the drawer when tapped; its second child is the content (the
 * scroll view with the {@link OptionView}), shown only while the drawer is open.
 */
public class SlidingDrawer extends LinearLayout {
    private View mHandle;
    private View mContent;
    private boolean mIsOpened = false;
    private OnDrawerStateListener mOnDrawerStateListener;

    public SlidingDrawer(Context context) {
        super(context);
        // Made from code, this view gets no onFinishInflate call, so the handle and content stay
        // unset.
        setOrientation(VERTICAL);
    }

    public SlidingDrawer(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(VERTICAL);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // The layout needs at least two children. With fewer, getChildAt returns null and the next
        // line throws.
        mHandle = getChildAt(0);
        mContent = getChildAt(1);
        // The drawer starts closed, to match mIsOpened.
        mContent.setVisibility(GONE);

        mHandle.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mIsOpened) {
                    closeDrawer();
                } else {
                    openDrawer();
                }
            }
        });
    }

    public void setOnDrawerStateListener(OnDrawerStateListener listener) {
        mOnDrawerStateListener = listener;
    }

    /**
     * Shows the content; the listener hears of it when the drawer was closed.
     */
    public void openDrawer() {
        // Repeated opens neither show the content again nor notify the listener again.
        if (!mIsOpened) {
            mIsOpened = true;
            mContent.setVisibility(VISIBLE);
            if (mOnDrawerStateListener != null) {
                mOnDrawerStateListener.onDrawerOpened();
            }
        }
    }

    /**
     * Hides the content; the listener hears of it when the drawer was open.
     */
    public void closeDrawer() {
        if (mIsOpened) {
            mIsOpened = false;
            mContent.setVisibility(GONE);
            if (mOnDrawerStateListener != null) {
                mOnDrawerStateListener.onDrawerClosed();
            }
        }
    }

    public boolean isOpened() {
        return mIsOpened;
    }

    /**
     * @return the drawer's top edge in its parent
     */
    public int getCurrentTop() {
        // This is relative to the parent and changes only with layout.
        return getTop();
    }

    public interface OnDrawerStateListener {
        void onDrawerOpened();

        void onDrawerClosed();
    }
}
