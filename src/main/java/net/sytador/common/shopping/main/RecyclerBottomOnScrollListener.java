/*
 * Turns RecyclerView scroll callbacks into two edge events for a linear layout: reachedBottom
 * fires once when the last item comes into view, and aboveBottom fires once when it leaves. The
 * bottom flag holds the current state so that repeated scrolls in the same region do not fire
 * again.
 */
package net.sytador.common.shopping.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;

public abstract class RecyclerBottomOnScrollListener extends RecyclerView.OnScrollListener {
    private LinearLayoutManager layoutManager;
    private boolean bottom;

    public RecyclerBottomOnScrollListener(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
        this.bottom = false;
    }

    @Override
    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
        super.onScrolled(recyclerView, dx, dy);
        int visibleItemCount = layoutManager.getChildCount();
        int totalItemCount = layoutManager.getItemCount();
        int pastVisiblesItems = layoutManager.findFirstVisibleItemPosition();

        // Example: 5 children on screen, first visible position 15, 20 items in total gives 20 >=
        // 20, so the list is at the bottom. The else branch is the exact complement of this test.
        if (visibleItemCount + pastVisiblesItems >= totalItemCount) {
            if (!bottom) { // 현재 bottom 지점에 도달한 상태가 아니라면 이벤트를 발생시킨다.
                reachedBottom();
                bottom = true;
            }

        } else if (visibleItemCount + pastVisiblesItems < totalItemCount) {
            if (bottom) { // bottom 지점에 도달하였으나 상단으로 이동한 경우
                aboveBottom();
                bottom = false;
            }
        }
    }

    protected abstract void aboveBottom();

    protected abstract void reachedBottom();
}
