package net.sytador.common.shopping.curation.holder;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of a theme shown tall: the portrait themes of the theme tab.
 */
public class CategoryAllListVerHolder extends MainBaseRecyclerViewAdapter<QstyleData> {

    public CategoryAllListVerHolder(ThemeItemView itemView) {
        super(itemView);
    }

    /**
     * Passing true here, and false in CategoryAllListHorHolder, is the only difference between the
     * two rows.
     */
    @Override
    public void bindData(QstyleData data) {
        ((ThemeItemView) itemView).setData(data, true);
    }
}
