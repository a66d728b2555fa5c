/*
 * Shows a side-menu section as a grid of text links, and hides the whole section when it has no
 * entries. The constructor finds the root layout and the grid and saves the root's starting
 * padding. setMenu then either restores that padding and puts in a fresh adapter, or sets the
 * padding to zero and hides the root. Each grid cell calls the subclass's drawerClose and then
 * opens its item's action URL through startWebActivity.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class QsquareSideMenuItemHolder extends SideViewHolder {

    public static final int VIEW_TYPE = 2;

    private GridAdapterView mGridView;
    private LinearLayout rootLayout;
    private QsquareSideAdapter mAdapter;

    private Context mContext;
    private ArrayList<SideMenuDataList.SecondDepthData> dataList;
    /**
     * Root padding as left, top, right, bottom, saved once in the constructor so setMenu can
     * restore it after setting it to zero.
     */
    private int[] rootPadding;

    public QsquareSideMenuItemHolder(View itemView) {
        super(itemView);

        this.mContext = itemView.getContext();
        rootLayout = (LinearLayout) itemView.findViewById(R.id.side_qsquare_menu_root);
        rootPadding = new int[] { rootLayout.getPaddingLeft(), rootLayout.getPaddingTop(),
                rootLayout.getPaddingRight(), rootLayout.getPaddingBottom() };
        mGridView = (GridAdapterView) itemView.findViewById(R.id.side_qsquare_menu);
    }

    /**
     * The adapter is built on the first call; later calls give the grid a new adapter over the
     * current list.
     */
    public void setMenu(ArrayList<SideMenuDataList.SecondDepthData> data) {
        this.dataList = data;

        // A null or empty list takes the else branch, so the section collapses instead of showing
        // an empty grid.
        if (dataList != null && dataList.size() > 0) {
            // The padding must be set again because an earlier empty call may have set it to zero
            // on this recycled holder.
            rootLayout.setPadding(rootPadding[0], rootPadding[1], rootPadding[2], rootPadding[3]);
            rootLayout.setVisibility(View.VISIBLE);
            if (mAdapter == null) {
                mAdapter = new QsquareSideAdapter(mContext, 0, dataList);
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter = new QsquareSideAdapter(mContext, 0, dataList);
                mGridView.setAdapter(mAdapter);
                // Asks for a new layout pass so the row is measured again for the new grid
                // contents.
                itemView.requestLayout();
            }
        } else {
            // Zero padding together with GONE keeps the row from taking any space in the list.
            rootLayout.setPadding(0, 0, 0, 0);
            rootLayout.setVisibility(View.GONE);
        }
    }

    /**
     * Adapter over the holder's list. It is an inner class so its cells can call startWebActivity
     * and drawerClose on the enclosing holder. Resource id 0 is passed because getView builds its
     * own views and does not inflate one.
     */
    public class QsquareSideAdapter extends ArrayAdapter< SideMenuDataList.SecondDepthData > {

        public QsquareSideAdapter(Context context, int resource, List<SideMenuDataList.SecondDepthData> objects) {
            super(context, resource, objects);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call builds a new TextView: 40dp tall, 14dp left padding, and at most two lines
            // of 14sp text.
            TextView text = new TextView(getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, AppUtils.dipToPx(mContext, 40)));
            text.setTextColor(Color.parseColor("#1c1c1c"));
            text.setGravity(Gravity.CENTER_VERTICAL);
            text.setPadding(AppUtils.dipToPx(mContext, 14), 0, 0, 0);
            text.setMaxLines(2);
            text.setBackgroundResource(R.drawable.main_side_menu_text);
            text.setClickable(true);

            // The display text comes from the multi-language cache under the code
            // ContentsHomeSideMenuQsquare3. It is keyed by the item's sequence number turned into
            // a string, and the item's title is also passed.
            String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuQsquare3", getItem(position).getSeqNo() + "", getItem(position).getTitle());
            text.setText(multiName);
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The drawer is asked to close first. The web screen opens 250 ms later on a
                    // Handler for the clicking thread, so the close can begin before the new
                    // activity starts. The action URL is read from the adapter only when the
                    // delayed task runs.
                    drawerClose();
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            String url = getItem(position).getAction();
                            startWebActivity(url);
                        }
                    }, 250);
                }
            });

            return text;
        }
    }

    /**
     * Subclasses decide how to close the drawer that holds this menu; every cell click calls it.
     */
    public abstract void drawerClose();
}
