package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.TodaysWishData;
import net.sytador.common.jsonentity.TodaysWishData.TodaysWishItem;
import net.sytador.common.utils.PriceUtils;

/**
 * Rows of the wish list in the right drawer (the WISH tab of TodayListView): the image and the
 * price of each of the latest wished goods. A tapped row hands its goods number to
 * {@link #closeDrawer(String)}, which the drawer implements to close and open the goods page.
 */
public abstract class TodaysListWishViewAdapter extends BaseAdapter {

    /**
     * At most this many rows are listed; the drawer's "see all" footer follows them.
     */
    private static final int MAX_ROW_COUNT = 10;

    private Context mContext;
    private TodaysWishData mData;
    private int mLayoutId;

    public TodaysListWishViewAdapter(Context context, TodaysWishData data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    /**
     * Replaces the listed goods and redraws the rows.
     */
    public void setData(TodaysWishData data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // The data is read as a list of wished goods. For example, 14 wished goods give 10 rows.
        return mData == null ? 0 : Math.min(MAX_ROW_COUNT, mData.size());
    }

    @Override
    public TodaysWishItem getItem(int position) {
        // This method has no bounds or null check. It must only be called with a position below
        // getCount().
        return mData.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The caller's layout must contain todays_item_image and todays_item_price.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.todays_item_image);
            holder.price = (TextView) convertView.findViewById(R.id.todays_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TodaysWishItem item = getItem(position);
        CommApplication.getUniversalImageLoader().displayImage(mContext, item.getGd_image(), holder.image,
                CommApplication.getUniversalDisplayImageOptions(), item.isAdult());

        // Auction goods have no fixed price to show.
        if (item.isAuction()) {
            // The auction check comes first, so an auction item's sell price is never parsed.
            holder.price.setText(R.string.auction);
        } else if (item.getSell_price() == null || item.getSell_price().length() == 0) {
            holder.price.setText("");
        } else {
            // The sell price must parse as a number, or Double.parseDouble throws
            // NumberFormatException.
            holder.price.setText(PriceUtils.getCurrencyPrice(mContext, Double.parseDouble(item.getSell_price())));
        }

        // The listener replaces the recycled row's listener, so a tap opens the goods shown now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(item.getGd_no());
            }
        });
        return convertView;
    }

    /**
     * Called with the goods number of the tapped row.
     */
    public abstract void closeDrawer(String link);

    private static class ViewHolder {
        ImageView image;
        TextView price;
    }
}
