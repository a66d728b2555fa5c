/*
 * Shows the banner entries after the first ten in a grid of tiles, each with a title and an image.
 * The inner adapter reads the outer list field directly, so bindData only has to swap that list
 * and notify. Every image is given a height of 0.38 times the display width, worked out once in
 * the constructor. A tile click opens that entry's action URL, and the see-all button opens a
 * fixed page.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public class ThemeMoreViewHolder extends MainBaseRecyclerViewAdapter<List<MobileAppContents>> {

    /**
     * A display width of 1080 gives 1080 × 0.38 = 410.4, which the int cast in the constructor
     * truncates to 410.
     */
    private double ratio = 0.38D;

    private FrameLayout mBtnSeeAll = (FrameLayout) findViewById(R.id.btn_see_all);

    private ExpandedGridView mGridView;
    private List<MobileAppContents> mQspecialBannerList;
    private CategoryMoreGridAdapter mAdapter;
    private int height;

    public ThemeMoreViewHolder(View itemView) {
        super(itemView);
        mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CommApplication.sApplicationInfo.getWebSiteUrl();
                url += "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(url, false);
            }
        });
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        // Computed once here and read by getView for every newly inflated cell.
        height = (int) (getDispWidth() * ratio);
    }

    @Override
    public void bindData(List<MobileAppContents> qspecialList) {
        // A null or empty list is ignored, so the grid keeps whatever it showed before.
        if (qspecialList != null && qspecialList.size() > 0) {
            mQspecialBannerList = qspecialList;
            // The adapter is created on the first non-empty bind. Later binds only notify, because
            // the adapter reads mQspecialBannerList at call time.
            if (mAdapter == null) {
                mAdapter = new CategoryMoreGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public class CategoryMoreGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Counts only the entries after the first ten; for example, 14 entries give 4 cells.
            return mQspecialBannerList.size() - 10;
        }

        @Override
        public MobileAppContents getItem(int position) {
            // Shifts by ten so grid position 0 maps to list index 10, the entry after those
            // ThemeViewHolder's grid shows.
            int morePosition = position + 10;
            return mQspecialBannerList.get(morePosition);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Layout inflation and the image height are applied only to new cells. A recycled cell
            // gets its holder back from the tag.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_qspecial, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
                ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                lp.height = height;
                holder.imageView.setLayoutParams(lp);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            final MobileAppContents item = getItem(position);
            if (item != null) {
                holder.titleView.setText(item.getTitle());
                displayImage(item.getIconImage(), holder.imageView, CommApplication.getUniversalDisplayImageOptions());

                // The listener is replaced on every getView and captures this position's item, so
                // a recycled cell opens its current entry.
                convertView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        startWebActivity(item.getAction(), false);
                    }
                });
            }
            return convertView;
        }

        private class ViewHolder {
            public ImageView imageView;
            public TextView titleView;
        }
    }

}
