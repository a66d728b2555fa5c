/*
 * Lists search results one per row, each a QplaySearchView built in code from a layout resource id
 * and a count color. A tap builds the goods page URL and passes it to goGoodsInfo, which is empty
 * here. The last row gets extra bottom padding when the item count is not a multiple of 50.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.adapter.ArrayBaseAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.QplaySearchView;

public class SearchSlidePagerAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {
    int resourceId;
    int gdCountColor;

    public SearchSlidePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, int resourceId, int color) {
        super(context, mObjects);

        this.resourceId = resourceId;
        gdCountColor = color;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplaySearchView cellView;

        if (convertView == null) {
            cellView = new QplaySearchView(getContext(), resourceId, gdCountColor);
            // The view is stored as its own tag, so a recycled convertView returns itself through
            // getTag.
            cellView.setTag(cellView);

        } else {
            cellView = (QplaySearchView) convertView.getTag();
        }

        final SytadorSearchAPIResult currentData = getItem(position);

        if (currentData != null) {
            cellView.initCell(currentData);

            cellView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, currentData.getGdNo());

                    goGoodsInfo(openUrl);
                }
            });

            // With 73 items, 73 % 50 = 23 > 0, so row 72 gets 50 dp of bottom padding. With 100
            // items no row does. Padding is reset to 0 on other rows because a recycled view may
            // still carry it.
            if ((getCount() % Integer.parseInt("50")) > 0 && position == (getCount() - 1))
                cellView.setPadding(0, 0, 0, AppUtils.dipToPx(getContext(), 50));
            else
                cellView.setPadding(0, 0, 0, 0);
        }

        return cellView;
    }

    /**
     * This has an empty body, so taps have no effect unless a subclass overrides it.
     */
    public void goGoodsInfo(String openUrl) {

    }
}
