/*
 * Shows the "plus items" strip in search results inside a PlusItemView, which is the holder's root
 * view itself. bindData fills the header only when it receives a different, non-empty list
 * instance. Binding the same list again, or a null or empty one, leaves the view as it was.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.search.PlusItemView;

public class SearchPlusItemViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<SytadorSearchAPIResult>> {

    private PlusItemView plusItemView;
    private List<SytadorSearchAPIResult> datas;

    public SearchPlusItemViewHolder(View itemView) {
        super(itemView);
        plusItemView = (PlusItemView) itemView;
    }

    @Override
    public void bindData(List<SytadorSearchAPIResult> item) {
        if (datas != item && item != null && item.size() > 0) {
            plusItemView.initPlusItemHeader(R.string.plus_items, item);
            datas = item;
        }
    }
}
