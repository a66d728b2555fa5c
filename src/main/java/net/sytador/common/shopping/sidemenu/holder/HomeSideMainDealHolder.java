/*
 * Shows the side menu's deal links as a two-column grid, or hides the whole block when there is
 * nothing to show. bindData keeps the root's original padding, restores or zeroes it along with
 * visibility, and builds a SideGridAdapter over the bound list. Each grid cell is a text view
 * whose click maps the item's action to one of two paths. A native deal screen is launched through
 * startActivity after drawerClose and a 250 ms delay; any other action goes to startWebActivity.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.RecyclerView;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.shopping.activities.TodaysSaleActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.activities.TimeSaleActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * side menu DEAL
 */
public abstract class HomeSideMainDealHolder extends MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>> {
    private ArrayList<SecondDepthData> dataList;
    private SideGridAdapter mAdapter;
    private RelativeLayout mRootLayout;
    private GridAdapterView mGridView;
    /**
     * Captured once from the layout so bindData can restore them after an empty bind has set the
     * padding to zero.
     */
    private int mRootPaddingLeft, mRootPaddingTop, mRootPaddingRight, mRootPaddingBottom;

    public HomeSideMainDealHolder(View itemView) {
        super(itemView);

        mRootLayout = (RelativeLayout) itemView.findViewById(R.id.side_deal_root);
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_deal_grid);
        mRootPaddingLeft = mRootLayout.getPaddingLeft();
        mRootPaddingTop = mRootLayout.getPaddingTop();
        mRootPaddingRight = mRootLayout.getPaddingRight();
        mRootPaddingBottom = mRootLayout.getPaddingBottom();
    }

    @Override
    public void bindData(ArrayList<SecondDepthData> data) {
        // Compares references, not contents, so an equal but different list still counts as a
        // change and gets a new adapter.
        boolean listChanged = dataList != data;
        dataList = data;

        if (dataList != null && dataList.size() > 0) {
            mRootLayout.setPadding(mRootPaddingLeft, mRootPaddingTop, mRootPaddingRight, mRootPaddingBottom);
            mRootLayout.setVisibility(View.VISIBLE);
            // Pads an odd-sized list with a null so the grid fills both columns; for example,
            // three items become four, with the last cell blank and not clickable. This adds to
            // the caller's list itself, so rebinding it finds an even size and adds nothing.
            if (dataList.size() % 2 != 0) dataList.add(null);

            if (mAdapter == null || listChanged) {
                // The adapter is built around this list object and rebuilt when a different list
                // is bound; binding the same list again only notifies it.
                mAdapter = new SideGridAdapter(itemView.getContext(), 0, dataList);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
                itemView.requestLayout();
            }
        } else {
            // Zero padding together with GONE removes all the space the block would take in the
            // menu.
            mRootLayout.setPadding(0, 0, 0, 0);
            mRootLayout.setVisibility(View.GONE);
        }
    }

    private void startActivity(final Class activity) {
        drawerClose();
        itemView.postDelayed(new Runnable() {
            @Override
            public void run() {
                // setTrackingData is called with two empty strings just before the Intent is
                // built.
                PreferenceManager.getInstance(getContext()).setTrackingData("", "");
                Intent i = new Intent(itemView.getContext(), activity);
                itemView.getContext().startActivity(i);
            }
        }, 250);
    }

    abstract public void drawerClose();

    /**
     * Gridview adapter
     */
    public class SideGridAdapter extends ArrayAdapter<SecondDepthData> {

        public SideGridAdapter(Context mContext, int resource, ArrayList<SecondDepthData> list) {
            super(mContext, resource, list);
        }

        @Override
        public View getView(int position, View converView, ViewGroup parent) {
            // A new text view is built on every call and convertView is not reused, so each cell's
            // styling and listener are set fresh.
            TextView text = new TextView(getContext());
            text.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(getContext(), 40f)));
            text.setTextColor(Color.parseColor("#1c1c1c"));
            text.setPadding(AppUtils.dipToPx(getContext(), 14f), 0, 0, 0);
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setMaxLines(2);
            text.setBackgroundResource(R.drawable.main_side_menu_text);
            text.setClickable(true);
            String titleText = "";


            final SecondDepthData item = getItem(position);
            if (item != null) {
                // The label comes from the multi-language cache, keyed by the group code and the
                // item's sequence number, with the item's own title also passed in. A null filler
                // item keeps an empty label and gets no listener.
                titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                        "ContentsHomeSideMenuButton2",
                        "" + item.getSeqNo(),
                        item.getTitle());

                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // The trimmed action is matched exactly against four fixed schemes that
                        // open native screens. Any other value goes to startWebActivity, which
                        // this branch calls without drawerClose or a delay.
                        String action = item.getAction().trim();
                        if (action.equals("qoo10://timesale")) {
                            startActivity(TimeSaleActivity.class);
                        } else if (action.equals("qoo10://dailydeal")) {
                            startActivity(DailyDealActivity.class);
                        } else if (action.equals("qoo10://groupbuy")) {
                            startActivity(GroupBuyActivity.class);
                        } else if (action.equals("qoo10://todaysale")) {
                            startActivity(TodaysSaleActivity.class);
                        } else {
                            startWebActivity(action, true);
                        }
                    }
                });
            }


            text.setText(titleText);
            // The size is converted from 14 dp to pixels and applied in pixel units, which gives
            // the same result as setting 14 dp.
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(getContext(), 14f));
            return text;
        }
    }
}
