/*
 * Builds a vertical block that holds a header label and a looping pager, which a parent places
 * through getContentsView, for example as a list footer. setBrandZone trims the item list and
 * gives it to a new pager adapter together with the number 6, and the header appears once any item
 * arrives. setVisibility shows or removes the whole block without touching its contents.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.SideMenuBrandZonePagerAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.LoopViewPager;

public class BrandZoneView {

    private Context mContext;

    private LinearLayout mContentLayout;
    private TextView mHeaderView;
    private LoopViewPager mViewPager;

    public BrandZoneView(Context con) {
        this.mContext = con;
        init();
    }

    private void init() {

        mViewPager = new LoopViewPager(mContext);
        mContentLayout = new LinearLayout(mContext);
        mContentLayout.setOrientation(LinearLayout.VERTICAL);

        mHeaderView = new TextView(mContext);
        mHeaderView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 31)));
        mHeaderView.setText(mContext.getString(R.string.side_brand));
        mHeaderView.setTextColor(Color.parseColor("#414141"));
        mHeaderView.setBackgroundResource(R.drawable.shopping_bg_sidemenu_sub);
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mHeaderView.setPadding(AppUtils.dipToPx(mContext, 15), 0, 0, 0);
        // Starts gone; getBrandZoneList makes it visible as soon as it is passed a list with at
        // least one item.
        mHeaderView.setVisibility(View.GONE);
        int padding = AppUtils.dipToPx(mContext, 10);
        // The pager is 95dp tall, and its 10dp top and bottom padding is taken from inside that
        // height.
        mViewPager.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 95)));
        mViewPager.setPadding(0, padding, 0, padding);

        mContentLayout.addView(mHeaderView);
        mContentLayout.addView(mViewPager);
    }

    public void setBrandZone(List<DataList.DataItem> brandZoneList) {
        // A new adapter is created on every call and replaces whatever the pager showed before.
        mViewPager.setAdapter(new SideMenuBrandZonePagerAdapter(mContext, getBrandZoneList(brandZoneList), 6));
    }

    private List<DataList.DataItem> getBrandZoneList(List<DataList.DataItem> brandZoneList) {
        int size = brandZoneList.size();
        if (size > 0) {
            mHeaderView.setVisibility(View.VISIBLE);
        }
        // Drops a short final group of six. With 14 items, 14 % 6 = 2, so only the first 12 are
        // kept. With 10 items the remainder is 4, so all ten stay. Lists of six or fewer are never
        // trimmed.
        if (size > 6 && size % 6 < 4) {
            DataList list = new DataList();
            list.addAll(brandZoneList.subList(0, size - (size % 6)));
            return list;
        }
        return brandZoneList;
    }

    public View getContentsView() {
        return mContentLayout;
    }

    public void setVisibility(boolean isShow) {
        if (isShow) {
            mContentLayout.setVisibility(View.VISIBLE);
        } else {
            mContentLayout.setVisibility(View.GONE);
        }
    }

}
