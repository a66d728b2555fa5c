/*
 * Wraps a QplaySearchView as a list item. bindData fills the cell with a CN/HK variant or the
 * general one, and a tap opens the item's link in a web activity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QplaySearchView;

public class QplayHolder extends ViewHolder {

    public static QplayHolder newInstance(ViewGroup parent, int viewType) {
        // The view is built in code, not inflated, and is tagged with the view type like the other
        // holders.
        View view = new QplaySearchView(parent.getContext(), R.layout.shopping_item_qplay, R.color.shopping_theme_color_red);
        view.setTag(viewType);
        return new QplayHolder(view);
    }

    private QplayHolder(View itemView) {
        super(itemView);
    }

    public void bindData(final SytadorSearchAPIResult item,
                         String lastNationCode, String globalYN) {
        QplaySearchView qView = (QplaySearchView) itemView;
        // A null item leaves the cell and any earlier click listener as they were.
        if (item != null) {
            // The CN/HK variant does not take globalYN.
            if (AppUtils.getPackageCNorHK(itemView.getContext())) {
                qView.initCellCnHk(item, lastNationCode);
            } else {
                qView.initCell(item, lastNationCode, globalYN);
            }
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = item.getLinkUrl();
                    startWebActivity(openUrl);
                }
            });
        }
    }
}
