/*
 * Shows search results as rows of two gallery cells. Row n holds items 2n and 2n+1, and each cell
 * shows a rank counted from 1. Every cell's tag holds its goods number. One shared click listener
 * reads that tag, builds a goods page URL from the site address and passes it to startActivity.
 * startActivity has an empty body here, so a click has no visible effect unless a subclass
 * overrides it.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;

public class SearchNoResultListAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    int resId;
    LayoutInflater inflater;

    public SearchNoResultListAdapter(Context con, int textViewResourceId, ArrayList<SytadorSearchAPIResult> objects) throws Exception {
        super(con, textViewResourceId, objects);

        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        // The row count is half the item count, rounded up: 4 results give 2 rows, and 5 results
        // give 2 + 1 = 3 rows, where the last row has only a left cell.
        int count;
        if (super.getCount() % 2 == 0)
            count = super.getCount() / 2;
        else
            count = (super.getCount() / 2) + 1;

        return count;
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        // This returns null only when there are no rows. Otherwise the position goes straight to
        // the underlying list as a flat index, not as a row index.
        return getCount() > 0 ? super.getItem(position) : null;
    }

    private SytadorSearchAPIResult getLeftItem(int position) {
        // Row 2 maps to list index 4.
        int index = position * 2;

        return super.getItem(index);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        // On the last row of an odd-length list this index is one past the end, so getView checks
        // the size before calling this.
        int index = position * 2 + 1;

        return super.getItem(index);
    }

    /**
     * Holds the two cells of one row. It is stored as the row view's tag so that a recycled row
     * skips the findViewById lookups.
     */
    class ShoppingHomeTwoArrayViewHolder {
        GalleryItemView itemLeft;
        GalleryItemView itemRight;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ShoppingHomeTwoArrayViewHolder viewHolder;
        View cellView = convertView;

        if (cellView == null) {
            // if it's not recycled, initialize some attributes
            cellView = inflater.inflate(resId, parent, false);

            viewHolder = new ShoppingHomeTwoArrayViewHolder();
            viewHolder.itemLeft = (GalleryItemView) cellView.findViewById(R.id.item_left);
            viewHolder.itemRight = (GalleryItemView) cellView.findViewById(R.id.item_right);

            cellView.setTag(viewHolder);

        } else {
            viewHolder = (ShoppingHomeTwoArrayViewHolder) cellView.getTag();
        }

        // Only a null entry in the list reaches this return. The row comes back as it was inflated
        // or recycled, still showing any earlier content.
        if (getLeftItem(position) == null)
            return cellView;

        viewHolder.itemLeft.initCell(getLeftItem(position), GalleryItemView.UseViewType.bestSellers);
        viewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
        viewHolder.itemLeft.getmNumber().setVisibility(View.VISIBLE);
        // Ranks are 1-based: row 0 shows 1 and 2, and row 3 shows 7 and 8.
        viewHolder.itemLeft.getmNumber().setText(Integer.toString(position * 2 + 1));
        viewHolder.itemLeft.setOnClickListener(imageOnClickListener);

        // The size test runs first so the last row of an odd list never reads past the end. With 5
        // items, row 2 gives index 5, which is not below 5, so the right cell is hidden.
        if ((position * 2) + 1 < super.getCount() && getRightItem(position) != null) {
            viewHolder.itemRight.setVisibility(View.VISIBLE);
            viewHolder.itemRight.initCell(getRightItem(position), GalleryItemView.UseViewType.bestSellers);
            viewHolder.itemRight.getmNumber().setVisibility(View.VISIBLE);
            viewHolder.itemRight.getmNumber().setText(Integer.toString(position * 2 + 2));
            viewHolder.itemRight.setTag(getRightItem(position).getGdNo());
            viewHolder.itemRight.setOnClickListener(imageOnClickListener);
        } else
            viewHolder.itemRight.setVisibility(View.INVISIBLE);

        return cellView;
    }

    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {

        @Override
        public void onClick(View v) {
            // The goods code is the tag that getView set on the clicked cell.
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());

            goGoodsInfo(openUrl);
        }
    };

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    /**
     * This does nothing here.
     */
    public void startActivity(String openUrl) {}
}
