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
import net.sytador.common.jsonentity.TodaysSpecialViewData;
import net.sytador.common.jsonentity.TodaysSpecialViewData.TodaysSpecialData;

/**
 * Rows of the recently viewed specials in the right drawer (the THEME tab of TodayListView): the
 * banner and the title of each special. Taps are handled by the list's item click listener, which
 * opens the special's page.
 */
public class TodaysListSpecialViewAdapter extends BaseAdapter {

    /**
     * At most this many rows are listed; the drawer's "see all" footer follows them.
     */
    private static final int MAX_ROW_COUNT = 20;

    private Context mContext;
    private TodaysSpecialViewData mData;

    public TodaysListSpecialViewAdapter(Context context, TodaysSpecialViewData data) {
        mContext = context;
        mData = data;
    }

    /**
     * Replaces the listed specials and redraws the rows.
     */
    public void setData(TodaysSpecialViewData data) {
        // The data is kept, not copied. Null data gives an empty list.
        mData = data;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        if (mData == null || mData.getItem_list() == null) {
            return 0;
        }
        // For example, 35 specials give 20 rows.
        return Math.min(MAX_ROW_COUNT, mData.getItem_list().size());
    }

    @Override
    public TodaysSpecialData getItem(int position) {
        // This method has no bounds or null check. It must only be called with a position below
        // getCount(), which is what the list does.
        return mData.getItem_list().get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A recycled row carries its ViewHolder as the tag, so the views are looked up once per
        // inflated row.
        if (convertView == null) {
            convertView = LayoutInflater.from(mContext).inflate(R.layout.shopping_todays_special_listview, parent, false);
            holder = new ViewHolder();
            holder.banner = (ImageView) convertView.findViewById(R.id.todays_special_banner);
            holder.title = (TextView) convertView.findViewById(R.id.todays_special_title);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        TodaysSpecialData item = getItem(position);
        // Every bind sets the banner and the title again, so a recycled row shows this special,
        // not the one it held before.
        CommApplication.getUniversalImageLoader().displayImage(item.getBannerImg(), holder.banner,
                CommApplication.getUniversalDisplayImageOptions());
        holder.title.setText(item.getTitle());
        return convertView;
    }

    private static class ViewHolder {
        ImageView banner;
        TextView title;
    }
}
