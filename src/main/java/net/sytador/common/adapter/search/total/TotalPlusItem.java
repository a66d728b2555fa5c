/*
 * Supplies a plus-items section that wraps a PlusItemView. At every bind it gives the view the
 * plus_items header string and the whole stored list, and position is ignored.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.search.PlusItemView;

public class TotalPlusItem implements TotalContents {

    private Context mContext;
    private List<SytadorSearchAPIResult> mList;

    /**
     * Stores the list reference without copying it or checking it for null.
     */
    public TotalPlusItem(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TotalContents.ViewHolder(new PlusItemView(mContext));
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        ((PlusItemView) viewHolder.itemView).initPlusItemHeader(R.string.plus_items, mList);
    }
}
