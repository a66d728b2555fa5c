/*
 * Shows a horizontal strip of category tabs inside a RecyclerView that is itself this holder's
 * item view. bindData copies the incoming list into majorCategoryList and either creates the
 * adapter or refreshes it. setGroupCode should be called before binding, because each tab compares
 * its group code with groupCode to decide whether it is drawn selected. Tapping an unselected tab
 * opens GroupCategoryActivity for type "G" items, or the category map for type "C" items whose
 * custom URL is the category-map link.
 */
package net.sytador.common.shopping.search.groupholders;

import android.content.Intent;
import android.graphics.Color;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.AppUtils;

public class GroupIconViewHolder extends BaseRecyclerViewHolder implements DataBindable<ArrayList<ShoppingHomeDataList.DummyCategory>> {
    private RecyclerView mRecyclerView;
    private ArrayList<ShoppingHomeDataList.DummyCategory> majorCategoryList;
    private CategoryGridAdapter mAdapter;
    private String groupCode;

    public GroupIconViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        // itemView must be a RecyclerView, or this cast throws ClassCastException.
        mRecyclerView = (RecyclerView) itemView;
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
    }

    public void setGroupCode(String groupCode) {
        this.groupCode = groupCode;
    }

    @Override
    public void bindData(ArrayList<ShoppingHomeDataList.DummyCategory> groupDataItems) {
        if (groupDataItems != null && groupDataItems.size() > 0) {
            // A fresh copy is built, so later changes to the caller's list do not reach the
            // adapter until the next bind.
            majorCategoryList = new ArrayList<>();
            for (ShoppingHomeDataList.DummyCategory item : groupDataItems) {
                majorCategoryList.add(item);
            }
            if (mAdapter == null) {
                mAdapter = new CategoryGridAdapter();
                mRecyclerView.setAdapter(mAdapter);
                // The item view is asked to measure again once the adapter is first attached.
                itemView.requestLayout();
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private class CategoryGridAdapter extends RecyclerView.Adapter<GroupIconHolder> {
        /**
         * The view types only choose outer margins. The first tab gets 6 dp on the left, the last
         * tab gets 6 dp on the right, and inner tabs get 1 dp on each side.
         */
        int HEADER = 0;
        int FOOTER = 1;
        int CTG = 2;

        @Override
        public GroupIconHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_category_grid, parent, false);
            // Inflating with the parent but without attaching gives layout params of the parent's
            // type, so the cast to RecyclerView.LayoutParams holds.
            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) view.getLayoutParams();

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
            // Position 0 is tested first, so a one-item list gets HEADER. For example, with 3
            // items, positions 0, 1 and 2 map to HEADER, CTG and FOOTER.
            return position == 0 ? HEADER : position == majorCategoryList.size() - 1 ? FOOTER : CTG;
        }

        @Override
        public int getItemCount() {
            return majorCategoryList == null ? 0 : majorCategoryList.size();
        }
    }

    private class GroupIconHolder extends RecyclerView.ViewHolder {
        private TextView titleText;

        public GroupIconHolder(View itemView) {
            super(itemView);
            // The inflated category grid layout must have a TextView as its root view.
            titleText = (TextView) itemView;
        }

        public void bindData(final ShoppingHomeDataList.DummyCategory data) {
            final ShoppingHomeDataList.DummyCategory item = data;
            if (item != null) {
                titleText.setText(item.getName(getContext()));
                String grCode = item.getGroupCode();
                // A tab is selected only when its group code equals groupCode. With groupCode
                // unset, every tab is unselected and drawn with the parsed text color.
                if (!TextUtils.isEmpty(groupCode) && groupCode.equals(grCode)) {
                    itemView.setSelected(true);
                    titleText.setTextColor(Color.WHITE);
                } else {
                    itemView.setSelected(false);
                    titleText.setTextColor(Color.parseColor("#f1000a"));
                }
                itemView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Tapping a tab that is already selected does nothing.
                        if (!v.isSelected()) {
                            if (item != null) {
                                if ("G".equals(item.getType())) {
                                    Intent i = new Intent(getContext(), GroupCategoryActivity.class);
                                    i.putExtra("title", item.getName(getContext()));
                                    i.putExtra("groupPosition", item.getGroupCode());
                                    getContext().startActivity(i);
                                } else if ("C".equals(item.getType())) {
                                    // Other "C" URLs are ignored. getCustomUrl must be non-null
                                    // here, because trim is called on it.
                                    if (item.getCustomUrl().trim().equals("qoo10://categorymap")) {
                                        startCategoryActivity();
                                    }
                                }
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * Being protected, this can be overridden by a subclass to open a different screen.
     */
    protected void startCategoryActivity() {
        Intent intent = new Intent(getContext(), CategoryActivity.class);
        getContext().startActivity(intent);
    }

}
