/*
 * Shows a horizontal strip of category tiles in a RecyclerView that is the row's own item view.
 * bindData drops every category whose priority appears in extraGroup and keeps the rest in
 * majorCategoryList, which the inner adapter reads on every bind; the adapter is created on the
 * first non-empty bind and only notified after that. A null or empty bind collapses the row to 0x0
 * after saving its layout params, and the next non-empty bind puts them back. Tapping a tile
 * starts GroupCategoryActivity for type "G"; for type "C" it opens the category map or a web page
 * for the tile's custom URL.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.AppUtils;

public class GroupCategoryViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<ShoppingHomeDataList.DummyCategory>> {

    private RecyclerView mRecyclerView;

    /**
     * Stays null until the first non-empty bind, so getItemCount reports 0 before then.
     */
    private ArrayList<ShoppingHomeDataList.DummyCategory> majorCategoryList;
    private CategoryGridAdapter mAdapter;
    // priorities that are left out of the category list
    private int[] extraGroup = {108, 109, 110, 111};
    // layout params in use before the row was collapsed to 0x0, restored when data returns
    private ViewGroup.LayoutParams mExpandedParams;

    public GroupCategoryViewHolder(View itemView) {
        super(itemView);
        // The item view is cast straight to RecyclerView, so the row layout must itself be a
        // RecyclerView or construction throws ClassCastException.
        mRecyclerView = (RecyclerView) itemView;

        RecyclerView.LayoutManager manager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(manager);
    }

    @Override
    public void bindData(ArrayList<ShoppingHomeDataList.DummyCategory> categories) {
        if (categories != null && categories.size() > 0) {
            // Restores the params saved by an earlier collapse, then clears them so the next
            // collapse captures the real params again.
            if (mExpandedParams != null) {
                itemView.setLayoutParams(mExpandedParams);
                mExpandedParams = null;
            }
            majorCategoryList = new ArrayList<ShoppingHomeDataList.DummyCategory>();
            for (final ShoppingHomeDataList.DummyCategory item : categories) {
                // For example, a category with priority 109 is dropped and one with priority 107
                // is kept.
                if (!isContain(item.getPriority())) {
                    majorCategoryList.add(item);
                }
            }
            // On the first bind the adapter is attached and a layout pass is requested, because
            // the row may have just been given back its size; later binds only refresh the
            // existing adapter.
            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mRecyclerView.setAdapter(mAdapter);

                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            // Params are saved only on the first collapse, so repeated empty binds do not
            // overwrite the real params with the 0x0 ones.
            if (mExpandedParams == null) {
                mExpandedParams = itemView.getLayoutParams();
            }
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(lp);
        }
    }

    /**
     * Scans the four entries of extraGroup and stops at the first match.
     */
    private boolean isContain(int target) {
        boolean found = false;
        for (int i : extraGroup) {
            if (target == i) {
                found = true;
                break;
            }
        }
        return found;
    }

    private class GroupIconHolder extends RecyclerView.ViewHolder {

        private TextView titleText;

        public GroupIconHolder(View itemView) {
            super(itemView);
            titleText = (TextView) itemView;
        }

        public void bindData(final ShoppingHomeDataList.DummyCategory data) {
            final ShoppingHomeDataList.DummyCategory item = data;
            if (item != null) {
                titleText.setText(item.getName(getContext()));
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (item != null) {
                            // Only types "G" and "C" react to a tap; any other type does nothing.
                            if ("G".equals(item.getType())) {
                                Intent i = new Intent(getContext(), GroupCategoryActivity.class);
                                i.putExtra("title", item.getName(getContext()));
                                i.putExtra("groupPosition", item.getGroupCode());
                                getContext().startActivity(i);
                            } else if ("C".equals(item.getType())) {
                                // The URL is trimmed before comparing, so surrounding whitespace
                                // still matches the category map link.
                                String url = item.getCustomUrl().trim();
                                if (url.equals("qoo10://categorymap")) {
                                    startCategoryActivity();
                                } else {
                                    startWebActivity(url, false);
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {

        /**
         * View types that only choose the tile margins.
         */
        int HEADER = 0;
        int FOOTER = 1;
        int CTG = 2;

        @Override
        public GroupIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_category_grid, parent, false);

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();
            // The first tile gets 6dp on the left and the last tile 6dp on the right, and every
            // side between tiles gets 1dp, so neighbouring tiles sit 2dp apart.
            if (viewType == HEADER) {
                lp.leftMargin = AppUtils.dipToPx(getContext(), 6);
                lp.rightMargin = AppUtils.dipToPx(getContext(), 1);
            } else if (viewType == FOOTER) {
                lp.leftMargin = AppUtils.dipToPx(getContext(), 1);
                lp.rightMargin = AppUtils.dipToPx(getContext(), 6);
            } else {
                lp.leftMargin = AppUtils.dipToPx(getContext(), 1);
                lp.rightMargin = AppUtils.dipToPx(getContext(), 1);
            }
            view.setLayoutParams(lp);
            return new GroupIconHolder(view);
        }

        @Override
        public void onBindViewHolder(GroupIconHolder holder, int position) {
            holder.bindData(majorCategoryList.get(position));
        }

        @Override
        public int getItemViewType(int position) {
            // With five items, position 0 is HEADER, 4 is FOOTER and 1 to 3 are CTG; a single item
            // is checked as HEADER first, so it gets 6dp left and 1dp right.
            return position == 0 ? HEADER : position == majorCategoryList.size() - 1 ? FOOTER : CTG;
        }

        @Override
        public int getItemCount() {
            return majorCategoryList == null ? 0 : majorCategoryList.size();
        }
    }
}
