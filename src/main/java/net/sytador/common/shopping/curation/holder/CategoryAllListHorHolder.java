package net.sytador.common.shopping.curation.holder;

import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of a theme shown wide: the banners and the landscape themes of the theme tab.
 */
public class CategoryAllListHorHolder extends MainBaseRecyclerViewAdapter<QstyleData> {

    public CategoryAllListHorHolder(ThemeItemView itemView) {
        super(itemView);
    }

    /**
     * Passing false here, and true in CategoryAllListVerHolder, is the only difference between the
     * two rows.
     */
    @Override
    public void bindData(QstyleData data) {
        ((ThemeItemView) itemView).setData(data, false);
    }
}
