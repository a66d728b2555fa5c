/*
 * SwipeRefreshLayout that leaves horizontal drags to its content and lets callers decide when
 * pull-to-refresh may start. onInterceptTouchEvent records the x of each down event and stops
 * intercepting once a move drifts horizontally past the touch slop. canChildScrollUp, which the
 * superclass checks before starting a refresh, reports the target as scrollable whenever refresh
 * is disabled through setAbleRefresh, and otherwise checks mChildView, or the first child when
 * none was set.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Build;
import android.support.v4.view.ViewCompat;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.AbsListView;

import net.sytador.common.utils.AppUtils;

public class SwipeLayoutView extends SwipeRefreshLayout {

    private float mPrevX;
    /**
     * Set only by the two-argument constructor; with the one-argument constructor it stays 0, so
     * any horizontal movement stops interception.
     */
    private int mTouchSlop;

    private View mChildView;
    private boolean mIsAbleRefresh = true;

    public SwipeLayoutView(Context context)
    {
        super(context);
    }

    public SwipeLayoutView(Context context, AttributeSet attributeset)
    {
        super(context,attributeset);
        mTouchSlop = ViewConfiguration.get(context).getScaledTouchSlop();

        // Sets where the refresh indicator comes to rest, 124 passed through AppUtils.dipToPx,
        // without scaling.
        setProgressViewEndTarget(false, AppUtils.dipToPx(getContext(), 124));
    }

    public boolean onInterceptTouchEvent(MotionEvent event)
    {
         switch (event.getAction() )
        {
            case MotionEvent.ACTION_DOWN:
                mPrevX = MotionEvent.obtain(event).getX();
                break;

            case MotionEvent.ACTION_MOVE:
                final float eventX = event.getX();
                // With a slop of 16 and a down at x 100, a move to 120 differs by 20 and returns
                // false, while a move to 110 falls through to the superclass.
                float xDiff = Math.abs(eventX - mPrevX);

                // horizontal drags are left to the child
                if (xDiff > mTouchSlop)
                {
                    return false;
                }
        }

         return super.onInterceptTouchEvent(event);
    }

    public void setChildView(View view) {
        this.mChildView = view;
    }

    public void setAbleRefresh(boolean isAble) {
        mIsAbleRefresh = isAble;
    }

    @Override
    public boolean canChildScrollUp()
    {
        boolean flg = false;
        View getChildView = mChildView;
        if (getChildView == null)
        {
           getChildView = getChildAt(0);
        }
        // Reporting the child as scrollable stops the superclass from starting a pull, which is
        // how setAbleRefresh(false) disables refresh.
        if(!mIsAbleRefresh){
            return true;
        }
        // From API 14 the ViewCompat check alone decides; the list, recycler and scrollY branches
        // run only below 14, and the first two never on 13.
        if(Build.VERSION.SDK_INT >= 14)
        {
            return ViewCompat.canScrollVertically(getChildView, -1);
        }
        else if(getChildView instanceof AbsListView && Build.VERSION.SDK_INT != 13)
        {
            AbsListView absListView = (AbsListView)getChildView;
            if ((absListView.getChildCount() > 0 && (absListView.getFirstVisiblePosition() > 0 || absListView.getChildAt(0).getTop() < absListView.getPaddingTop())))
                flg = true;
        }
        else if (getChildView instanceof RecyclerView && Build.VERSION.SDK_INT != 13)
        {
            RecyclerView rv = (RecyclerView) getChildView;
            // Assumes any layout manager is a LinearLayoutManager; the list counts as scrolled
            // when its first visible item is past 0 or its first child sits above the top padding.
            if (rv.getChildCount() > 0 && ((rv.getLayoutManager() != null && ((LinearLayoutManager) rv.getLayoutManager()).findFirstVisibleItemPosition() > 0) || rv.getChildAt(0).getTop() < rv.getPaddingTop()))
                flg = true;
        }
        else if(ViewCompat.canScrollVertically(getChildView, -1) || getChildView.getScrollY() > 0)
        {
            flg = true;
        }
        return flg;
    }

}
