package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;

/**
 * Category navigation at the bottom of a deal list: the category titles in rows of
 * {@link #COLUMN_COUNT}, the current one in the given colour. Tapping another title hands its
 * category code (the item's Action) to {@link #changeCTG(String)}.
 */
public abstract class CTGBottomHolder extends MainBaseRecyclerViewAdapter<List<DataList.DataItem>> {

    private static final int COLUMN_COUNT = 3;

    private LinearLayout mNaviLayout;

    public CTGBottomHolder(View itemView) {
        super(itemView);

        mNaviLayout = (LinearLayout) findViewById(R.id.ctg_navi_layout);
    }

    /**
     * Called with the category code of a tapped title that is not the current one.
     */
    public abstract void changeCTG(String ctg);

    /**
     * Rebuilds the rows; the title whose code is currentCtg is drawn bold in selectedColor (e.g.
     * "#52b0ff").
     */
    public void bindData(List<DataList.DataItem> ctgList, final String currentCtg, String selectedColor) {
        // The old rows are removed first, also for an empty list, so rebinding never stacks rows.
        mNaviLayout.removeAllViews();
        if (ctgList == null || ctgList.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        }
        itemView.setVisibility(View.VISIBLE);

        // selectedColor must be a colour string Color.parseColor accepts; a null or malformed one
        // throws.
        int selected = Color.parseColor(selectedColor);
        int padding = AppUtils.dipToPx(getContext(), 12);
        LinearLayout row = null;
        for (int i = 0; i < ctgList.size(); i++) {
            // A new row starts at every third item: 7 titles give rows of 3, 3 and 1.
            if (i % COLUMN_COUNT == 0) {
                row = new LinearLayout(getContext());
                row.setOrientation(LinearLayout.HORIZONTAL);
                mNaviLayout.addView(row, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,
                        LinearLayout.LayoutParams.WRAP_CONTENT));
            }
            final DataList.DataItem item = ctgList.get(i);
            TextView title = new TextView(getContext());
            title.setText(item.getTitle());
            title.setGravity(Gravity.CENTER);
            title.setSingleLine(true);
            title.setPadding(0, padding, 0, padding);
            // A title with no Action is never current, and tapping it does nothing.
            boolean isCurrent = item.getAction() != null && item.getAction().equals(currentCtg);
            title.setTextColor(isCurrent ? selected : Color.parseColor("#666666"));
            title.setTypeface(isCurrent ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            title.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping does not move the highlight; only the next bindData moves it.
                    if (item.getAction() != null && !item.getAction().equals(currentCtg)) {
                        changeCTG(item.getAction());
                    }
                }
            });
            // Width 0 with weight 1 splits every row into equal columns.
            row.addView(title, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));
        }
        // The last row keeps its columns as wide as the others.
        while (row != null && row.getChildCount() < COLUMN_COUNT) {
            // The fillers take width but draw nothing: 7 titles get 2 fillers in the last row.
            row.addView(new View(getContext()), new LinearLayout.LayoutParams(0, 0, 1f));
        }
    }
}
