/*
 * Shows the side menu's grouped folder entries as a vertical list, one sub-menu row per group.
 * bindData skips data equal to what is shown and ignores null or empty lists, keeping the previous
 * groups. Otherwise it stores the list and creates or notifies SideMenu2Adapter. Each row is a
 * HomeSideMainSubMenuHolder that receives the group's sub-items and localized title and passes
 * drawerClose up to this holder.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList.SecondDepthData;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

/**
 * side menu second
 */
public abstract class HomeSideMainMenu2Holder extends MainBaseRecyclerViewAdapter<ArrayList<SecondDepthData>> {
    public static int VIEW_TYPE = 1;
    private Context mContext;
    private RecyclerView mRecyclerView;
    /**
     * Starts empty rather than null so the equals check in bindData can run on the first bind.
     */
    private ArrayList<SecondDepthData> mOriginData = new ArrayList<>();
    private SideMenu2Adapter mAdapter;

    public HomeSideMainMenu2Holder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        mRecyclerView = (RecyclerView) itemView.findViewById(R.id.side_main_menu2);
    }

    @Override
    public void bindData(ArrayList<SecondDepthData> data) {
        // ArrayList.equals compares elements in order, so an equal list in a new object is skipped
        // too. An empty list equals the initial value and returns here.
        if (mOriginData.equals(data)) return;

        if (data != null && data.size() > 0) {
            mOriginData = data;
            if (mAdapter == null) {
                mAdapter = new SideMenu2Adapter();
                mRecyclerView.setAdapter(mAdapter);

                // The layout manager is attached once, on the first bind, right after the adapter.
                RecyclerView.LayoutManager layoutMgr = new LinearLayoutManager(mContext);
                mRecyclerView.setLayoutManager(layoutMgr);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    abstract public void drawerClose();

    /**
     * side folder menu adapter
     */
    private class SideMenu2Adapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            return new HomeSideMainSubMenuHolder(getInflatedView(R.layout.view_main_side_sub_menu)) {
                @Override
                public void drawerClose() {
                    HomeSideMainMenu2Holder.this.drawerClose();
                }
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            SecondDepthData data = mOriginData.get(position);
            // The title is looked up in the multi-language cache by group code and the group's
            // sequence number, with the group's own title also passed in.
            String title = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                    "ContentsHomeSideMenuGroupUpdate",
                    "" + data.getSeqNo(),
                    data.getTitle());
            ((HomeSideMainSubMenuHolder) holder).bindData(data.getSubItemList());
            ((HomeSideMainSubMenuHolder) holder).setTitleText(title);
        }

        @Override
        public int getItemCount() {
            return mOriginData.size();
        }

        private View getInflatedView(int id) {
            View v = LayoutInflater.from(mContext).inflate(id, null);
            return v;
        }
    }

}
