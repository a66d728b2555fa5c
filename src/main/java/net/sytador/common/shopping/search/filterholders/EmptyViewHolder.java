package net.sytador.common.shopping.search.filterholders;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

/**
 * viewpager 아래 필터가 넘치는 경우 화면에서 보이지 않도록 빈뷰 생성
 */

public class EmptyViewHolder extends RecyclerView.ViewHolder {
    public EmptyViewHolder(View view) {
        super(view);
        // A height of Integer.MAX_VALUE makes this row always fill the rest of the list, so filter
        // rows beyond it never scroll into view.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Integer.MAX_VALUE));
    }
}
