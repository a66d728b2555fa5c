/*
 * Builds the side menu's grid of service links from second-depth menu data. bindData flattens
 * every visible third-depth item into two parallel lists, one of row data and one of row kinds,
 * which the inner SideGridAdapter reads directly. Clicking an expandable row splices its own sub
 * items into or out of both lists and refreshes the grid. Clicking any other row closes the drawer
 * through the abstract drawerClose and, 250 ms later, opens the row's action. Which items are
 * visible depends on the stored login state and the customer type.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.ExpandedGridView;
import net.sytador.common.zxing.CaptureActivity;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class HomeSideMainMenuHolder extends MainBaseRecyclerViewAdapter<ArrayList<SideMenuDataList.SecondDepthData>> {

    public static int VIEW_TYPE = 1;

    private Context mContext;
    private ExpandedGridView mGridView;
    private LinearLayout mRootLayout;
    /**
     * Replaced on every bind of a different list, so the equals check below matches the last one.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mOriginData = new ArrayList<>();
    /**
     * Flattened rows the grid shows, in display order; kept index-aligned with mItemTypeList, so
     * every insert or removal must touch both lists at the same index.
     */
    private ArrayList<SideMenuDataList.ThirdDepthData> mItemDataList = new ArrayList<>();
    /**
     * Row kinds parallel to mItemDataList, holding MAIN_ITEM or SUB_ITEM; getItemId returns these
     * values, and they decide each row's layout.
     */
    private ArrayList<Integer> mItemTypeList = new ArrayList<>();

    private SideGridAdapter mAdapter;
    /**
     * Row-kind codes stored in mItemTypeList: a main row can expand, and a sub row is drawn with a
     * dash prefix.
     */
    private int MAIN_ITEM = 0;
    private int SUB_ITEM = 1;

    public HomeSideMainMenuHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mRootLayout = itemView.findViewById(R.id.side_main_menu_root);
        mGridView = itemView.findViewById(R.id.side_main_menu);
        mGridView.setExpanded(true);
    }

    @Override
    public void bindData(ArrayList<SideMenuDataList.SecondDepthData> data) {
        // Rebuilding is skipped when the list equals the last bound one, so rebinding the same
        // data keeps any rows the user has expanded.
        if (!mOriginData.equals(data)) {
            mOriginData.clear();

            if (data != null && data.size() > 0) {
                mRootLayout.setVisibility(View.VISIBLE);
                mOriginData.addAll(data);
                mItemDataList.clear();
                mItemTypeList.clear();

                // Login info is read once per rebuild and passed to isShowQpayView for every item
                // not marked N.
                LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(mContext).getLoginInfoValue();

                // Only the third-depth items of each second-depth entry become rows, all as
                // MAIN_ITEM; their own sub items are added later by a click. An item marked N is
                // always kept, and any other only if isShowQpayView accepts it.
                for (int i = 0; i < data.size(); i++) {
                    for (int j = 0; j < data.get(i).getSubItemList().size(); j++) {

                        SideMenuDataList.ThirdDepthData third = data.get(i).getSubItemList().get(j);
                        if ("N".equals(third.getShowCustomerType())) {
                            mItemDataList.add(third);
                            mItemTypeList.add(MAIN_ITEM);
                        } else if (isShowQpayView(third.getShowCustomerType(), loginInfoData)) {
                            mItemDataList.add(third);
                            mItemTypeList.add(MAIN_ITEM);
                        }
                    }
                }

                // The adapter is created once and reads the shared lists directly, so later
                // rebuilds only need a notify and a relayout.
                if (mAdapter == null) {
                    mAdapter = new SideGridAdapter();
                    mGridView.setAdapter(mAdapter);
                } else {
                    mAdapter.notifyDataSetChanged();
                    mGridView.requestLayout();
                }

            } else {
                // Null or empty data hides the whole section and clears its padding.
                mRootLayout.setPadding(0, 0, 0, 0);
                mRootLayout.setVisibility(View.GONE);
            }
        }
    }

    public class SideGridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            return mItemDataList.size();
        }

        @Override
        public SideMenuDataList.ThirdDepthData getItem(int position) {

            return mItemDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            // Returns the row kind rather than a stable id; getView compares it with MAIN_ITEM to
            // choose the layout.
            return mItemTypeList.get(position);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {

            View rootView;
            String multiName = "";
            final SideMenuDataList.ThirdDepthData item = getItem(position);
            TextView text;
            // A fresh view is inflated on each call without reusing convertView, so a position can
            // change between main and sub layout as rows expand and collapse.
            if (getItemId(position) == MAIN_ITEM) {

                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_side_main_service, null);

                View topDivider = rootView.findViewById(R.id.top_divider);
                View bottomDivider = rootView.findViewById(R.id.bottom_divider);

                // The top divider shows when position - 1 is above 0 and the previous row is a sub
                // row, marking where an expanded group ends; e.g. at position 4 it checks row 3.
                if (position - 1 > 0 && getItemId(position - 1) == SUB_ITEM) {
                    topDivider.setVisibility(View.VISIBLE);
                } else {
                    topDivider.setVisibility(View.GONE);
                }

                // The last row has no bottom divider.
                if (position == mItemDataList.size() - 1) {
                    bottomDivider.setVisibility(View.GONE);
                } else {
                    bottomDivider.setVisibility(View.VISIBLE);
                }

                text = rootView.findViewById(R.id.text_view);

                // Expandable main rows get a plus icon, or a minus icon while their sub items are
                // in the list.
                if (mItemDataList.get(position).isExpandable()) {
                    if (isExpended(position)) {
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_minus, 0);
                    } else {
                        text.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.icon_side_menu_plus, 0);
                    }

                }

            } else {
                rootView = LayoutInflater.from(mContext).inflate(R.layout.item_side_sub_service, null);
                text = rootView.findViewById(R.id.text_view);
                multiName = "- ";

            }

            // Every row is full width and fixed at 40dp tall.
            rootView.setLayoutParams(new AbsListView.LayoutParams
                    (AbsListView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 40)));

            if (item != null) {

                // Main and sub rows look up localized text under different content groups, keyed
                // by the item's sequence number, with getTitle passed as the third argument.
                if (mItemTypeList.get(position).equals(MAIN_ITEM)) {
                    multiName += ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenuContents3", "" + item.getSeqNo(), item.getTitle());

                } else if (mItemTypeList.get(position).equals(SUB_ITEM)) {
                    multiName += ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("ContentsHomeSideMenu2Depth", "" + item.getSeqNo(), item.getTitle());
                }

                text.setText(multiName);
                // The listener captures position when the view is built; every list change calls
                // notifyDataSetChanged, which rebuilds the views, so the captured position matches
                // the current lists.
                text.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {

                        if (mItemDataList.get(position).isExpandable()) {

                            // Collapsing removes each sub item from both lists, removing its kind
                            // entry at the data list's index before removing the data so the two
                            // stay aligned.
                            if (isExpended(position)) {
                                for (SideMenuDataList.ThirdDepthData data : mItemDataList.get(position).getSubItemList()) {
                                    mItemTypeList.remove(mItemDataList.indexOf(data));
                                    mItemDataList.remove(data);

                                }
                            } else {
                                // Expanding inserts the sub items right after the clicked row in
                                // their own order, e.g. clicking row 2 with three sub items fills
                                // rows 3, 4 and 5 as SUB_ITEM.
                                int index = position + 1;
                                for (SideMenuDataList.ThirdDepthData data : mItemDataList.get(position).getSubItemList()) {
                                    mItemTypeList.add(index, SUB_ITEM);
                                    mItemDataList.add(index, data);
                                    index++;
                                }
                            }

                            notifyDataSetChanged();
                        } else {

                            // Leaf rows close the drawer first and run the action 250 ms later on
                            // the item view. An empty action does nothing, one fixed action string
                            // opens CaptureActivity, and any other is passed to startWebActivity
                            // with true.
                            drawerClose();
                            itemView.postDelayed(new Runnable() {
                                @Override
                                public void run() {

                                    String action = item.getAction();
                                    if (!TextUtils.isEmpty(action)) {
                                        if (action.equals("qoo10://qrcode")) {
                                            startActivity(CaptureActivity.class);
                                        } else {
                                            startWebActivity(item.getAction(), true);
                                        }
                                    }
                                }
                            }, 250);
                        }
                    }
                });
            }
            return rootView;
        }

    }

    /**
     * Implemented by the owner to close the side drawer; called before a leaf row's action runs.
     */
    public abstract void drawerClose();

    /**
     * An expandable row counts as expanded when its first sub item is currently in the flattened
     * list; it reads get(0), so the item needs at least one sub item.
     */
    private boolean isExpended(int position) {
        return mItemDataList.contains(mItemDataList.get(position).getSubItemList().get(0));
    }

    /**
     * Decides visibility for items not marked N; nothing passes while logged out. When the package
     * name contains the fixed prefix, only S items pass, for sellers whose isQpayUseYn is true.
     * Otherwise S items pass for sellers, and C items pass for non-sellers whose reviewer type is
     * a curator code, or whose reviewer grade is when the type is empty.
     */
    private boolean isShowQpayView(String showCustomerType, LoginInfoData loginInfoData) {

        boolean result = false;
        boolean isLogin = PreferenceLoginManager.getInstance(itemView.getContext()).isLogin();

        if (isLogin) {
            if (mContext.getPackageName().contains("net.sytador.shopping.jp")) {
                if ("S".equals(showCustomerType) && isSeller(loginInfoData.getCustType()) && loginInfoData.isQpayUseYn()) {
                    result = true;
                }

            } else {
                if ("S".equals(showCustomerType) && isSeller(loginInfoData.getCustType())) {
                    result = true;
                } else {

                    if ("C".equals(showCustomerType)) {

                        String s = !TextUtils.isEmpty(loginInfoData.getReviewerType()) ? loginInfoData.getReviewerType() : loginInfoData.getReviewerGrade();
                        if (!isSeller(loginInfoData.getCustType()) && isCurator(s)) {
                            result = true;
                        }
                    }
                }
            }
        }
        return result;
    }

    /**
     * Curator codes are P, N and C; null matches none of them.
     */
    private boolean isCurator(String curation) {
        return "P".equals(curation) || "N".equals(curation) || "C".equals(curation);
    }

    /**
     * Seller customer types are EC and EP; null matches neither.
     */
    private boolean isSeller(String curation) {
        return "EC".equals(curation) || "EP".equals(curation);
    }

    /**
     * Starts the given activity from the item view's context with no extras.
     */
    private void startActivity(Class activity) {

        Intent i = new Intent(itemView.getContext(), activity);
        itemView.getContext().startActivity(i);
    }
}
