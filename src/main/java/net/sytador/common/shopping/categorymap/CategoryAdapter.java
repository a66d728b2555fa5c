/*
 * Flattens one category group into grid rows: a group header, then each large category followed by
 * its mid rows while unfolded. AdapterHelper builds these rows and remembers the last group, so
 * setData with null rebuilds the same group under a new fold state. Tapping a large row flips its
 * fold flag and removes or inserts its mid rows in place with range notifications. It tells the
 * activity when all large rows now agree.
 */
package net.sytador.common.shopping.categorymap;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.holder.GroupHolder;
import net.sytador.common.shopping.categorymap.holder.LargeHolder;
import net.sytador.common.shopping.categorymap.holder.MidHolder;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;

class CategoryAdapter extends RecyclerView.Adapter<BaseViewHolder> {

    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    private CategoryActivity.FoldEventListener mListener;

    /**
     * Refers to mHelper, which is declared later; this works because the field is read only when a
     * row is tapped, after construction.
     */
    private LargeClickListener mLargeEventListener = new LargeClickListener() {
        @Override
        public void onClick(int position, LargeInfo info) {
            info.isFoldState.set(!info.isFoldState.get());
            boolean currentFold = info.isFoldState.get();
            // The listener fires before the rows change, and only when this tap left every large
            // row in the same state.
            if (mListener != null && isTotalSame(currentFold)) {
                mListener.onChange(currentFold);
            }

            if (currentFold) {
                // With no large-category data nothing is removed, though the flag has already
                // flipped.
                if (info.getGdlcData() == null) {
                    return;
                }
                // getMidList emits one leading row plus one row per mid category, hence the +1;
                // e.g. three mid categories under a row at position 5 remove the four rows at
                // positions 6 to 9.
                int size = (info.getGdlcData().getGdmcList() == null ? 0 : info.getGdlcData().getGdmcList().size()) + 1;
                int start = position + 1;
                ArrayList<RecyclerItems<?>> removeList = new ArrayList<>();
                for (int j = 0; j < size; j++) {
                    removeList.add(mCategories.get(start + j));
                }
                mCategories.removeAll(removeList);
                notifyItemRangeRemoved(start, size);
            } else {
                // Unfolding inserts freshly built rows right below the tapped row.
                ArrayList<RecyclerItems<?>> midList = mHelper.getMidList(info.getGdlcData());
                if (midList != null && midList.size() > 0) {
                    mCategories.addAll(position + 1, midList);
                    notifyItemRangeInserted(position + 1, midList.size());
                }
            }
        }
    };

    CategoryAdapter(GridLayoutManager layoutManager, CategoryActivity.FoldEventListener listener) {
        mListener = listener;
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int viewType = getItemViewType(position);
                // Header and large rows span both columns, while mid rows take one each, so they
                // pair up two per line.
                return viewType == ViewType.GROUP || viewType == ViewType.LARGE ? 2 : 1;
            }
        });
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Any view type other than the three constants yields null.
        return viewType == ViewType.GROUP ? GroupHolder.newInstance(parent, viewType)
                : viewType == ViewType.LARGE ? LargeHolder.newInstance(parent, viewType, mLargeEventListener)
                : viewType == ViewType.MID ? MidHolder.newInstance(parent, viewType) : null;
    }

    /**
     * Large 모두 같은 상태인지 체크
     */
    private boolean isTotalSame(boolean currentFold) {
        // Only large rows count; with none present the result is true.
        for (RecyclerItems<?> item : mCategories) {
            if (item.getItemViewType() != ViewType.LARGE) {
                continue;
            }
            boolean itemState = ((LargeInfo) item.getItem()).isFoldState.get();
            if (itemState != currentFold) {
                return false;
            }
        }
        return true;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(mCategories.get(position).getItem());
    }

    @Override
    public int getItemCount() {
        return mCategories.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mCategories.get(position).getItemViewType();
    }

    public class ViewType {
        static final int GROUP = 0;
        static final int LARGE = 1;
        static final int MID = 2;
    }

    /**
     * Replaces every row and redraws the whole list; null data keeps the helper's current group.
     */
    public void setData(ContentsMainCategoryDataList.GroupData data, boolean foldState) {
        mCategories.clear();
        mCategories.addAll(mHelper.makeCurrentList(data, foldState));
        notifyDataSetChanged();
    }

    private AdapterHelper mHelper = new AdapterHelper();

    private class AdapterHelper {
        private ContentsMainCategoryDataList.GroupData mCurrentGroupData;

        AdapterHelper() {
        }

        /**
         * Each large row gets its own LargeInfo carrying the starting fold state, and mid rows are
         * added only when unfolded; if no group was ever given, the list is empty.
         */
        ArrayList<RecyclerItems<?>> makeCurrentList(ContentsMainCategoryDataList.GroupData data, boolean foldState) {
            if (data != null) {
                mCurrentGroupData = data;
            }
            ArrayList<RecyclerItems<?>> list = new ArrayList<>();
            if (mCurrentGroupData != null) {
                list.add(RecyclerItems.create(ViewType.GROUP, mCurrentGroupData));
                if (mCurrentGroupData.getGdlcList() != null) {
                    for (ContentsMainCategoryDataList.GdlcData gdlc : mCurrentGroupData.getGdlcList()) {
                        list.add(RecyclerItems.create(ViewType.LARGE, new LargeInfo(foldState, gdlc)));
                        if (!foldState) {
                            list.addAll(getMidList(gdlc));
                        }
                    }
                }
            }
            return list;
        }

        /**
         * The first row carries a null mid category, and each later row carries one mid category.
         * Every row shares the group name, the group number as a string, and the large code and
         * name. Null data gives an empty list.
         */
        private ArrayList<RecyclerItems<?>> getMidList(ContentsMainCategoryDataList.GdlcData gdlcData) {
            ArrayList<RecyclerItems<?>> midList = new ArrayList<>();
            if (gdlcData != null) {
                String groupName = gdlcData.getGrName();
                String groupNumber = Integer.toString(gdlcData.getGrNumber());
                String gdlcCode = gdlcData.getGdlcCode();
                String gdlcName = gdlcData.getGdlcName();
                midList.add(RecyclerItems.create(ViewType.MID, new MidInfo(groupName, groupNumber, gdlcCode, gdlcName, null)));
                if (gdlcData.getGdmcList() != null) {
                    for (ContentsMainCategoryDataList.GdmcData gdmc : gdlcData.getGdmcList()) {
                        midList.add(RecyclerItems.create(ViewType.MID, new MidInfo(groupName, groupNumber, gdlcCode, gdlcName, gdmc)));
                    }
                }
            }
            return midList;
        }
    }
}
