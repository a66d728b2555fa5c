/*
 * Lays search results out two per row: adapter position p shows items 2p and 2p+1 in a left and a
 * right GalleryItemView. Each cell stores its goods number as a tag. One shared click listener
 * turns that tag into a goods page URL and passes it to the subclass's moveLinkPage.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.GalleryItemView;

public abstract class TotalItemGallery implements TotalContents {

    private Context mContext;
    private List<SytadorSearchAPIResult> mList;

    public TotalItemGallery(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Null when the list is null or the index is at or beyond its size.
     */
    public SytadorSearchAPIResult getItem(int position) {
        return (mList != null && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.comm_item_search_two, null, false);
        return new GalleryTypeViewHolder(view);
    }

    /**
     * Maps a row to its list index, e.g. row 3 starts at item 6, and getRightItem gives item 7.
     */
    private SytadorSearchAPIResult getLeftItem(int position) {
        return getItem(position * 2);
    }

    private SytadorSearchAPIResult getRightItem(int position) {
        return getItem((position * 2) + 1);
    }

    private int getCount() {
        return (mList != null) ? mList.size() : 0;
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        // If the left item is missing, the row is not bound at all.
        if (getLeftItem(position) != null) {
            GalleryTypeViewHolder holder = (GalleryTypeViewHolder) viewHolder;
            holder.itemLeft.initCell(getLeftItem(position), GalleryItemView.UseViewType.searchItems);
            holder.itemLeft.setTag(getLeftItem(position).getGdNo());
            holder.itemLeft.setOnClickListener(imageOnClickListener);
            // With an odd count the last row has no right item: for seven items, row 3 asks for
            // index 7, which is not below 7. The right cell then goes INVISIBLE rather than GONE,
            // so it keeps its space in the layout.
            if (((position * 2) + 1) < getCount() && getRightItem(position) != null) {
                // Made visible again because a recycled holder may have hidden it for a shorter
                // row.
                holder.itemRight.setVisibility(View.VISIBLE);
                holder.itemRight.initCell(getRightItem(position), GalleryItemView.UseViewType.searchItems);
                holder.itemRight.setTag(getRightItem(position).getGdNo());
                holder.itemRight.setOnClickListener(imageOnClickListener);
            } else {
                holder.itemRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    public void changeList(List<SytadorSearchAPIResult> list) {
        mList = list;
    }

    /**
     * Shared by every cell; the goods number comes from the tag set at bind, so the listener needs
     * no per-cell state.
     */
    private View.OnClickListener imageOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View view) {
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, view.getTag());
            moveLinkPage(openUrl);
        }
    };

    public abstract void moveLinkPage(String openUrl);

    class GalleryTypeViewHolder extends TotalContents.ViewHolder {

        GalleryItemView itemLeft;
        GalleryItemView itemRight;

        public GalleryTypeViewHolder(View itemView) {
            super(itemView);
            itemLeft = (GalleryItemView) itemView.findViewById(R.id.item_left);
            itemRight = (GalleryItemView) itemView.findViewById(R.id.item_right);
        }
    }
}
