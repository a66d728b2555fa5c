/*
 * Abstract row that shows up to ten banner entries in a grid, with a title link and a button below
 * it. With more than ten entries the button reads "more" and, on tap, calls the subclass's
 * loadMore and hides itself and the underline. With ten or fewer it becomes a link to the same
 * page the title opens. An empty or null list collapses the row, and mExpandedParams keeps the
 * earlier layout params so the next non-empty bind can put them back.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppContents;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public abstract class ThemeViewHolder extends MainBaseRecyclerViewAdapter<List<MobileAppContents>> {

    /**
     * Same ratio as the other grid holder: a display width of 720 gives an image height of 273
     * (720 × 0.38 = 273.6, truncated).
     */
    private double ratio = 0.38D;

    private View underLine = findViewById(R.id.qspecial_underline);
    private RelativeLayout mBtnSeeAll = (RelativeLayout) findViewById(R.id.btn_see_all);
    private ExpandedGridView mGridView;
    private ImageView mArrawImage;
    private TextView mMoreText;
    private TextView mTitleText;

    private List<MobileAppContents> mQspecialBannerList;
    private CategoryGridAdapter mAdapter;

    private int height;

    /**
     * Not null only while the row is collapsed; it holds the params the row had before the
     * collapse.
     */
    private ViewGroup.LayoutParams mExpandedParams;


    /**
     * Subclasses supply this; only the constructor's see-all listener calls it.
     */
    public abstract void loadMore();

    public ThemeViewHolder(View itemView) {
        super(itemView);

        // This listener stays in place unless a bind with ten or fewer entries replaces it with
        // the page link below.
        mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadMore();
                // Hidden right after loadMore is called; bindData never makes the button or the
                // underline visible again.
                mBtnSeeAll.setVisibility(View.GONE);
                underLine.setVisibility(View.GONE);
            }
        });

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        mArrawImage = (ImageView) findViewById(R.id.arrow_image);
        mMoreText = (TextView) findViewById(R.id.more_text);
        mTitleText = (TextView) findViewById(R.id.qspecial_title);

        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Special/Showroom.aspx";
                startWebActivity(url, false);
            }
        });

        height = (int) (getDispWidth() * ratio);
    }

    @Override
    public void bindData(List<MobileAppContents> bannerDataLists) {
        if (bannerDataLists != null && bannerDataLists.size() > 0) {
            // Restores the size saved by an earlier collapse, then clears it so a later collapse
            // saves fresh params.
            if (mExpandedParams != null) {
                itemView.setLayoutParams(mExpandedParams);
                mExpandedParams = null;
            }
            mQspecialBannerList = bannerDataLists;
            // The threshold of ten matches CategoryGridAdapter's cap, so the button only offers
            // more when entries are hidden.
            if (mQspecialBannerList.size() <= 10) {
                mMoreText.setText(R.string.main_qspecial_see_all_qsepcial);
                mArrawImage.setBackgroundResource(R.drawable.btn_main_arrow);
                mBtnSeeAll.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        String url = CommApplication.sApplicationInfo.getWebSiteUrl();
                        url += "/gmkt.inc/Mobile/Special/Showroom.aspx";
                        startWebActivity(url, false);
                    }
                });
            } else {
                mMoreText.setText(R.string.more);
                mArrawImage.setBackgroundResource(R.drawable.btn_qspecial_more);
            }

            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Empty or null input collapses the row to zero size; a later non-empty bind restores
            // the saved size.
            if (mExpandedParams == null) {
                // Saved only on the first empty bind; repeated empty binds would otherwise store
                // the 0×0 params and lose the real size.
                mExpandedParams = itemView.getLayoutParams();
            }
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    private class CategoryGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Shows at most ten cells: 6 entries give 6 and 14 give 10.
            return mQspecialBannerList.size() <= 10 ? mQspecialBannerList.size() : 10;
        }

        @Override
        public MobileAppContents getItem(int position) {
            // No offset here; indexes 0 to 9 are shown, and ThemeMoreViewHolder starts at index
            // 10.
            return mQspecialBannerList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_qspecial, null);
                holder = new ViewHolder();
                holder.imageView = (ImageView) convertView.findViewById(R.id.image_view);
                holder.titleView = (TextView) convertView.findViewById(R.id.text_view);
                ViewGroup.LayoutParams lp = holder.imageView.getLayoutParams();
                // Gives every image the same height from the constructor, so the tiles line up in
                // rows.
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

                // Replaced on each getView so a recycled cell opens the action of the item it now
                // shows.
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
