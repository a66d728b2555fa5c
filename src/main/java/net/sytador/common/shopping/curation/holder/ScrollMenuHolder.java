package net.sytador.common.shopping.curation.holder;

import net.sytador.common.shopping.curation.view.ThemeSubMenuView;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of the category menu; bound with the code of the category shown.
 */
public class ScrollMenuHolder extends MainBaseRecyclerViewAdapter<String> {

    public ScrollMenuHolder(ThemeSubMenuView itemView) {
        super(itemView);
    }

    /**
     * The code is the menu tab's index as a string. A code with no tab, or null, leaves every tab
     * unmarked.
     */
    @Override
    public void bindData(String category) {
        ((ThemeSubMenuView) itemView).setCategory(category);
    }
}
