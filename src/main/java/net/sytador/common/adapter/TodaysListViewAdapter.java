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
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.TodaysViewData.TodaysViewItem;
import net.sytador.common.utils.PriceUtils;

/**
 * Rows of the recently viewed goods in the right drawer (the GOODS tab of TodayListView): the
 * image and the price of each of the latest items. A tapped row hands its goods number to
 * {@link #closeDrawer(String)}, which the drawer implements to close and open the goods page.
 */
public abstract class TodaysListViewAdapter extends BaseAdapter {

    /**
     * At most this many rows are listed; the drawer's "see all" footer follows them.
     */
    private static final int MAX_ROW_COUNT = 10;

    private Context mContext;
    private TodaysViewData mData;
    private int mLayoutId;

    public TodaysListViewAdapter(Context context, TodaysViewData data, int layoutId) {
        mContext = context;
        mData = data;
        mLayoutId = layoutId;
    }

    /**
     * Replaces the listed goods and redraws the rows.
     */
    public void setData(TodaysViewData data) {
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null || mData.getItem_list() == null) {
            return 0;
        }
        // For example, 25 viewed goods give 10 rows.
        return Math.min(MAX_ROW_COUNT, mData.getItem_list().size());
    }

    @Override
    public TodaysViewItem getItem(int position) {
        // This method has no bounds or null check. It must only be called with a position below
        // getCount().
        return mData.getItem_list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            // The caller's layout must contain todays_item_image and todays_item_price. Otherwise
            // the holder fields are null and binding fails.
            convertView = LayoutInflater.from(mContext).inflate(mLayoutId, parent, false);
            holder = new ViewHolder();
            holder.image = (ImageView) convertView.findViewById(R.id.todays_item_image);
            holder.price = (TextView) convertView.findViewById(R.id.todays_item_price);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        final TodaysViewItem item = getItem(position);
        CommApplication.getUniversalImageLoader().displayImage(mContext, item.getGd_image(), holder.image,
                CommApplication.getUniversalDisplayImageOptions(), item.isAdult());
        holder.price.setText(getPriceText(item.getSell_price()));

        // The listener is set on every bind and replaces the one the recycled row had. A tap
        // therefore opens the goods the row shows now.
        convertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closeDrawer(item.getGd_no());
            }
        });
        return convertView;
    }

    /**
     * "-1" marks an auction and "-2" a sold out item; any other value is a price in the current
     * currency. An empty value shows nothing.
     */
    private String getPriceText(String sellPrice) {
        // An empty or null price leaves the price text blank instead of parsing.
        if (sellPrice == null || sellPrice.length() == 0) {
            return "";
        } else if (sellPrice.equals("-1")) {
            return mContext.getString(R.string.auction);
        } else if (sellPrice.equals("-2")) {
            return mContext.getString(R.string.sold_out);
        }
        // Any other value must parse as a number, or Double.parseDouble throws
        // NumberFormatException.
        return PriceUtils.getCurrencyPrice(mContext, Double.parseDouble(sellPrice));
    }

    /**
     * Called with the goods number of the tapped row.
     */
    public abstract void closeDrawer(String gd_No);

    private static class ViewHolder {
        ImageView image;
        TextView price;
    }
}
