/*
 * An abstract adapter that pairs search results two per row, using the search-items style of
 * GalleryItemView. Row n shows items 2n and 2n+1. Each cell's tag holds its goods number. A shared
 * listener turns that tag into a goods page URL and passes it to startActivity, which every
 * subclass must implement.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;

/**
 * Title: 검색결과 상품 Adapter
 */

public abstract class SearchTwoArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    int resId;
    String emptyText;
    LayoutInflater inflater;


    public SearchTwoArrayAdapter(Context context, int textViewResourceId, List<SytadorSearchAPIResult> mObjects, int resultType) {
        super(context, textViewResourceId, mObjects);
        resId = textViewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        emptyText = "";
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        int count = super.getCount();

        // The row count is half the item count, rounded up: 7 results give 3 + 1 = 4 rows.
        return count % 2 == 0 ? count / 2 : (count / 2) + 1;
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        // The position passes through as a flat list index, unlike getCount, which counts rows.
        return super.getItem(position);
    }

    private SytadorSearchAPIResult getLeftItem(int position) {
        // Row 3 maps to list index 6.
        return super.getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        // On the last row of an odd-length list this index is past the end, so getView checks the
        // size before calling this.
        return super.getItem((position * 2) + 1);
    }

    /**
     * Caches the two cells of a row. It is kept in the row view's tag so that recycled rows skip
     * the lookups.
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

        // Only a null list entry reaches this return. The row is returned without being rebound,
        // so a recycled row keeps its earlier content.
        if (getLeftItem(position) == null)
            return cellView;

        viewHolder.itemLeft.initCell(getLeftItem(position), GalleryItemView.UseViewType.searchItems);
        viewHolder.itemLeft.setTag(getLeftItem(position).getGdNo());
        viewHolder.itemLeft.setOnClickListener(imageOnClickListener);

        // The size test guards the last row of an odd list. With 7 items, row 3 gives index 7,
        // which is not below 7, so the right cell is set invisible.
        if ((position * 2) + 1 < super.getCount() && getRightItem(position) != null) {
            viewHolder.itemRight.setVisibility(View.VISIBLE);
            viewHolder.itemRight.initCell(getRightItem(position), GalleryItemView.UseViewType.searchItems);
            viewHolder.itemRight.setTag(getRightItem(position).getGdNo());
            viewHolder.itemRight.setOnClickListener(imageOnClickListener);

        } else {
            viewHolder.itemRight.setVisibility(View.INVISIBLE);
        }

        return cellView;
    }

    /**
     * A single listener serves every cell. It reads the goods code from the clicked view's tag,
     * which getView sets.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, v.getTag());

            goGoodsInfo(openUrl);
        }
    };

    private void goGoodsInfo(String openUrl) {
        startActivity(openUrl);
    }

    /**
     * Receives the complete goods page URL for the tapped cell.
     */
    public abstract void startActivity(String openUrl);


}
