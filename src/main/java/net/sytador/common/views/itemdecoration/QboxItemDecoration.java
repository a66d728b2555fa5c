/*
 * Adds the qbox_view_offset dimension as vertical space around RecyclerView items, keyed by an
 * Integer view type stored in each view's tag.
 */
package net.sytador.common.views.itemdecoration;

import android.graphics.Rect;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.R;

/**
 * <pre>
 *      Qbox 리스트 간격 조정 ItemDecoration
 *
 *      날짜 타이틀 위 / qboxinfo 아래 부분만 margin 줌
 * <pre/>
 */
public class QboxItemDecoration extends RecyclerView.ItemDecoration {
    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        // Untagged views keep their default offsets; a tag that is not an Integer makes the cast
        // throw.
        if (view.getTag() != null) {
            int viewType = (int) view.getTag();
            // Type 7 gets the space below and type 9 above; all other types are left unchanged.
            if (viewType == 7) {
                outRect.bottom = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
            } else if (viewType == 9){
                outRect.top = view.getContext().getResources().getDimensionPixelOffset(R.dimen.qbox_view_offset);
            }
        }
    }
}
