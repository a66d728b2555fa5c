/*
 * Binds each search result to a QplayTodaysView cell. A cell is built with the
 * comm_item_todays_sale_qplay layout and the adapter's title on first use, then reused through the
 * view's tag. The title is passed only when a cell is created, so every cell of one adapter shares
 * it.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplayTodaysView;

public class TodaysDealsQplayArrayAdapter extends ArrayBaseAdapter<SytadorSearchAPIResult> {

    String title;

    public TodaysDealsQplayArrayAdapter(Context context, ArrayList<SytadorSearchAPIResult> mObjects, String title) {
        super(context, mObjects);
        this.title = title;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QplayTodaysView cellView;
        if (convertView == null) {
            cellView = new QplayTodaysView(getContext(), R.layout.comm_item_todays_sale_qplay, title);
            convertView = cellView;

            // The cell is its own tag, so recycling hands back the same QplayTodaysView.
            convertView.setTag(cellView);
        } else {
            cellView = (QplayTodaysView) convertView.getTag();
        }

        final SytadorSearchAPIResult currentData = getItem(position);
        // For a null item, initCell is skipped and the cell is returned unchanged.
        if (currentData != null) {
            cellView.initCell(currentData);
        }
        return convertView;
    }
}
