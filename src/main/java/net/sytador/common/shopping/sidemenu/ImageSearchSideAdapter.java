/*
 * Drives the image-search side drawer: a fixed profile row, an all-categories row and a title row,
 * followed by one row per category search result. getItemViewType maps positions 0, 1 and 2 to
 * view types 6, 0 and 1, and every later position to 3. onBindViewHolder offsets those later
 * positions by three into categoryItemList. setTitle and setCategoryData replace the header text
 * and the result list and refresh the rows they affect.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.sidemenu.holder.AllCategoryTextHolder;
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder;
import net.sytador.common.shopping.sidemenu.holder.SearchItemViewHolder;
import net.sytador.common.shopping.sidemenu.holder.SearchTitleHeaderHolder;
import net.sytador.common.views.DoubleDrawerLayout;

public class ImageSearchSideAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private DoubleDrawerLayout mDrawerLayout;
    protected List<CategorySearchResult> categoryItemList;
    protected String title;
    /**
     * Passed with the title to the header holder, and set only by setTitle.
     */
    private boolean addSearchResult;

    public ImageSearchSideAdapter(Context context, DoubleDrawerLayout drawerLayout) {
        mContext = context;
        mDrawerLayout = drawerLayout;
    }

    /**
     * Position 2 is the title row, so only that row is refreshed.
     */
    public void setTitle(String title, boolean isAddSearchResult) {
        this.title = title;
        this.addSearchResult = isAddSearchResult;
        notifyItemChanged(2);
    }

    public void setCategoryData(List<CategorySearchResult> resultDataList) {
        this.categoryItemList = resultDataList;
        notifyDataSetChanged();
    }

    /**
     * Returns null for a view type other than 0, 1, 3 or 6; getItemViewType produces only those
     * four.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;

        if (viewType == 0) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_category_all, parent, false);
            view.setTag(viewType);
            viewHolder = new AllCategoryTextHolder(view) {
                @Override
                public void drawerClose() {
                    closeDrawer();
                }
            };

        } else if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_side_title, parent, false);
            view.setTag(viewType);
            viewHolder = new SearchTitleHeaderHolder(view);

        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.item_search_side_category, parent, false);
            view.setTag(viewType);
            viewHolder = new SearchItemViewHolder(view) {
                @Override
                public void drawerClose() {
                    closeDrawer();
                }
            };

        } else if (viewType == 6) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.side_profile_view, parent, false);
            view.setTag(viewType);
            viewHolder = new MainProfileHolder(view) {
                @Override
                public void drawerClose() {
                    closeDrawer();
                }
            };
        }

        return viewHolder;
    }

    /**
     * The all-categories row (type 0) gets no data. The profile row requests its nation list again
     * each time it is bound.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 6) {
            MainProfileHolder profileHolder = (MainProfileHolder) holder;
            profileHolder.requestJoinedNationList();
        } else if (viewType == 1) {
            SearchTitleHeaderHolder headerHolder = (SearchTitleHeaderHolder) holder;
            headerHolder.bindData(title, addSearchResult);
        } else if (viewType == 3) {        //Search Item
            SearchItemViewHolder itemViewHolder = (SearchItemViewHolder) holder;
            // Result rows start at position 3, so position 5 reads categoryItemList.get(2).
            // categoryItemList is non-null here because getItemCount adds these rows only when it
            // is.
            itemViewHolder.bindData(categoryItemList.get(position - 3), true);
        }
    }

    @Override
    public int getItemViewType(int position) {
        int viewType;
        if (position == 0) {            //profile
            viewType = 6;
        } else if (position == 1) {   //category header
            viewType = 0;
        } else if (position == 2) {    //search text
            viewType = 1;
        } else {                        //search category item
            viewType = 3;
        }

        return viewType;
    }

    @Override
    public int getItemCount() {
        int count;

        // Counts three fixed rows plus one per result: a null list gives 3, and five results give
        // 8.
        count = (categoryItemList == null) ? 3 : categoryItemList.size() + 3;

        return count;
    }

    /**
     * Called by the holders' drawerClose. It does nothing when no drawer has been set.
     */
    public void closeDrawer() {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
    }

    public void setDrawer(DoubleDrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }
}
