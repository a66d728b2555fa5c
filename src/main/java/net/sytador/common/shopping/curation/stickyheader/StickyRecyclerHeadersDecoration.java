package net.sytador.common.shopping.curation.stickyheader;

import android.graphics.Canvas;
import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Draws the group headers of a {@link StickyRecyclerHeadersAdapter} over its list: room for a
 * header is left above the first row of each group, and the header of the group at the top of the
 * list stays at the top while the list scrolls (pushed up by the next group's header).
 * <p>
 * Header views are never added to the list, they are only drawn. Each is created and filled once
 * per group and kept until {@link #invalidateHeaders()}; {@link StickyRecyclerHeadersTouchListener}
 * hands taps on a drawn header to its views.
 */
public class StickyRecyclerHeadersDecoration extends RecyclerView.ItemDecoration {

    private final StickyRecyclerHeadersAdapter mAdapter;
    /**
     * Keyed by header id, so every row of a group shares one built header. Changed header content
     * shows only after invalidateHeaders().
     */
    private final Map<Long, RecyclerView.ViewHolder> mHeaderHolders = new HashMap<>();

    /** The headers drawn last, with where they were drawn (list coordinates). */
    private final List<View> mDrawnHeaders = new ArrayList<>();
    /**
     * Parallel to mDrawnHeaders, index for index. Both are refilled at each onDrawOver.
     */
    private final List<Rect> mDrawnBounds = new ArrayList<>();

    public StickyRecyclerHeadersDecoration(StickyRecyclerHeadersAdapter adapter) {
        mAdapter = adapter;
    }

    /**
     * Drops the headers built so far: they are created and filled again at the next drawing, with
     * what the adapter then holds.
     */
    public void invalidateHeaders() {
        mHeaderHolders.clear();
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int position = parent.getChildAdapterPosition(view);
        // Building the header here binds and lays it out before the first drawing. Positions past
        // getItemCount get no room.
        if (position != RecyclerView.NO_POSITION && position < mAdapter.getItemCount() && hasNewHeader(position)) {
            outRect.top = getHeaderView(parent, position).getHeight();
        }
    }

    @Override
    public void onDrawOver(Canvas canvas, RecyclerView parent, RecyclerView.State state) {
        super.onDrawOver(canvas, parent, state);
        mDrawnHeaders.clear();
        mDrawnBounds.clear();

        int itemCount = mAdapter.getItemCount();
        View topChild = null;
        // The lowest adapter position among the shown rows that have a header. Child order need
        // not follow adapter position.
        int topPosition = Integer.MAX_VALUE;
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount || mAdapter.getHeaderId(position) < 0) {
                continue;
            }
            if (position < topPosition) {
                topPosition = position;
                topChild = child;
            }
        }
        if (topChild == null) {
            return;
        }

        long stickyId = mAdapter.getHeaderId(topPosition);
        View stickyHeader = getHeaderView(parent, topPosition);
        int stickyTop = parent.getPaddingTop();
        // Only when the top row starts its group does the header sit right above that row. E.g.
        // padding 0, row top 150, header height 60: drawn at 90. With the row's top at 40 it is
        // drawn at 0.
        if (hasNewHeader(topPosition)) {
            stickyTop = Math.max(stickyTop, topChild.getTop() - stickyHeader.getHeight());
        }

        // Headers of the groups that start further down: drawn above their first row, and the
        // sticky header gives way to the first of them.
        for (int i = 0; i < parent.getChildCount(); i++) {
            View child = parent.getChildAt(i);
            int position = parent.getChildAdapterPosition(child);
            if (position == RecyclerView.NO_POSITION || position >= itemCount || position == topPosition
                    || !hasNewHeader(position) || mAdapter.getHeaderId(position) == stickyId) {
                continue;
            }
            View header = getHeaderView(parent, position);
            int top = child.getTop() - header.getHeight();
            if (top < stickyTop + stickyHeader.getHeight()) {
                // The sticky header is pushed up to end right at the next header's top. E.g.
                // sticky height 60 at 0, next header top 40: the sticky header is drawn at -20.
                stickyTop = Math.min(stickyTop, top - stickyHeader.getHeight());
            }
            // Drawn before the sticky header, so the sticky one lies on top and
            // findHeaderViewUnder finds it first.
            drawHeader(canvas, parent, header, top);
        }
        drawHeader(canvas, parent, stickyHeader, stickyTop);
    }

    /**
     * The drawn header under the point (list coordinates), or null.
     *
     * @param outBounds set to where that header was drawn
     */
    View findHeaderViewUnder(int x, int y, Rect outBounds) {
        // the last drawn lies on top
        for (int i = mDrawnHeaders.size() - 1; i >= 0; i--) {
            if (mDrawnBounds.get(i).contains(x, y)) {
                outBounds.set(mDrawnBounds.get(i));
                return mDrawnHeaders.get(i);
            }
        }
        return null;
    }

    private void drawHeader(Canvas canvas, RecyclerView parent, View header, int top) {
        int left = parent.getPaddingLeft();
        canvas.save();
        // Headers start at the list's left padding, and were laid out at the width between the
        // paddings.
        canvas.translate(left, top);
        header.draw(canvas);
        canvas.restore();
        mDrawnHeaders.add(header);
        // Bounds in list coordinates, the same as the touch listener's event x and y.
        mDrawnBounds.add(new Rect(left, top, left + header.getWidth(), top + header.getHeight()));
    }

    /**
     * Whether the row is the first of its group (so its header goes above it).
     */
    private boolean hasNewHeader(int position) {
        long headerId = mAdapter.getHeaderId(position);
        if (headerId < 0) {
            return false;
        }
        // Position 0 with an id always starts a group. Otherwise a row starts one only when the
        // row above has another id, and a negative id above counts as another id.
        return position == 0 || mAdapter.getHeaderId(position - 1) != headerId;
    }

    /**
     * The header of the row's group, built at its first use and laid out to the list's width.
     */
    @SuppressWarnings("unchecked")
    private View getHeaderView(RecyclerView parent, int position) {
        long headerId = mAdapter.getHeaderId(position);
        RecyclerView.ViewHolder holder = mHeaderHolders.get(headerId);
        if (holder == null) {
            holder = mAdapter.onCreateHeaderViewHolder(parent);
            // Bound with the first position that needs it, which may be any row of the group, not
            // its first. Later rows of the group never rebind it.
            mAdapter.onBindHeaderViewHolder(holder, position);
            mHeaderHolders.put(headerId, holder);
        }

        View header = holder.itemView;
        // A header inflated without a parent may have no layout params, and the measuring below
        // reads its height.
        if (header.getLayoutParams() == null) {
            header.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        }
        int width = parent.getWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        // getWidth() is 0 before the list's first layout, while the measured width may already be
        // known.
        if (width <= 0) {
            width = parent.getMeasuredWidth() - parent.getPaddingLeft() - parent.getPaddingRight();
        }
        // A header's views may change while it is only drawn (the search field's text), so it is
        // laid out again whenever it asks for it.
        if (header.isLayoutRequested() || header.getWidth() != width) {
            // A negative width (no size yet) is measured as 0.
            int widthSpec = View.MeasureSpec.makeMeasureSpec(Math.max(width, 0), View.MeasureSpec.EXACTLY);
            int lpHeight = header.getLayoutParams().height;
            // A fixed height in the layout params is kept. MATCH_PARENT, WRAP_CONTENT and 0 let
            // the content decide the height.
            int heightSpec = lpHeight > 0
                    ? View.MeasureSpec.makeMeasureSpec(lpHeight, View.MeasureSpec.EXACTLY)
                    : View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
            header.measure(widthSpec, heightSpec);
            // Laid out at 0,0, because drawHeader moves the canvas to where the header goes.
            header.layout(0, 0, header.getMeasuredWidth(), header.getMeasuredHeight());
        }
        return header;
    }
}
