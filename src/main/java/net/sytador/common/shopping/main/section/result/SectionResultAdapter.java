/*
 * Backs a RecyclerView of section search results. setResultData gathers deals across pages and
 * rebuilds a flat list of typed rows, which the RecyclerView reads through getItemCount,
 * getItemViewType and onBindViewHolder. The rows are either a title, one row per deal and a "more"
 * row when fewer deals are loaded than the section total, or a single no-result row. Rows from the
 * overall search may follow. mTotalFirstItemPosition records where those overall rows begin and is
 * reset to -1 before each rebuild.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;

class SectionResultAdapter extends RecyclerView.Adapter<BaseViewHolder> {
    private Context mContext;
    private View.OnClickListener mMoreListener;

    /**
     * Rows actually displayed, rebuilt in full on every setResultData call.
     */
    private List<RecyclerItems<?>> mViewList = new ArrayList<>();
    /**
     * Deals gathered over successive pages; cleared only when setResultData is called with first
     * set to true.
     */
    private List<SytadorSearchAPIResult> mDealList = new ArrayList<>();

    /**
     * Index of the first overall-search row, or -1 when no such rows are shown.
     */
    private int mTotalFirstItemPosition;

    SectionResultAdapter(Context context, View.OnClickListener moreListener) {
        mContext = context;
        mMoreListener = moreListener;
    }

    void clear() {
        mTotalFirstItemPosition = -1;

        mViewList.clear();
        notifyDataSetChanged();
    }

    void setResultData(boolean first, SectionSearchInfo result, String keyword, String sectionName) {
        if (result != null) {
            List<SytadorSearchAPIResult> dataList = result.getSectionSearchResult();
            List<SytadorSearchAPIResult> totalList = result.getTotalSearchResult();
            int totalCount = result.getSectionTotalSearchCount();

            // A first page discards earlier deals; later pages append, so two pages of 20 deals
            // give 40 deal rows.
            if (first)
                mDealList.clear();
            mDealList.addAll(dataList);

            // Reset here because makeCurrentList assigns it only when it appends overall rows.
            mTotalFirstItemPosition = -1;

            mViewList.clear();
            mViewList.addAll(makeCurrentList(mDealList, totalList, totalCount, keyword, sectionName));

            notifyDataSetChanged();
        }
    }

    @Override
    public BaseViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Overall rows reuse the section item holder; an unknown view type yields null.
        return viewType == ViewType.RESULT_TITLE ? ResultTitleHolder.newInstance(parent)
                : viewType == ViewType.SECTION_SEARCH_RESULT ? ResultItemHolder.newInstance(parent)
                : viewType == ViewType.SECTION_SEARCH_MORE ? ResultMoreHolder.newInstance(parent, mMoreListener)
                : viewType == ViewType.SECTION_NO_RESULT ? NoResultHolder.newInstance(parent)
                : viewType == ViewType.SECTION_TOTAL_RESULT ? ResultItemHolder.newInstance(parent)
                : null;
    }

    @Override
    public void onBindViewHolder(BaseViewHolder holder, int position) {
        holder.bindData(mViewList.get(position).getItem());
    }

    @Override
    public int getItemViewType(int position) {
        return mViewList.get(position).getItemViewType();
    }

    @Override
    public int getItemCount() {
        return mViewList.size();
    }

    private ArrayList<RecyclerItems<?>> makeCurrentList(List<SytadorSearchAPIResult> dataList, List<SytadorSearchAPIResult> totalList, int totalCount, String keyword, String sectionName) {
        ArrayList<RecyclerItems<?>> list = new ArrayList<>();
        int size = (dataList == null) ? 0 : dataList.size();

        if (size > 0) {
            list.add(RecyclerItems.create(ViewType.RESULT_TITLE, String.format(mContext.getString(R.string.result_title), keyword, sectionName)));

            for (SytadorSearchAPIResult data : dataList)
                list.add(RecyclerItems.create(ViewType.SECTION_SEARCH_RESULT, data));

            // For example, 20 deals loaded of 35 in total adds a "more" row; once all 35 are
            // loaded it is left out.
            if (size < totalCount) {
                list.add(RecyclerItems.create(ViewType.SECTION_SEARCH_MORE, null));
            }
        } else {
            list.add(RecyclerItems.create(ViewType.SECTION_NO_RESULT, String.format(mContext.getString(R.string.section_no_result), sectionName)));
        }

        // 전체 섹션 추가
        if (size <= 10 && totalList != null && totalList.size() > 0) {
            // Overall rows are added only when ten or fewer deals are shown, including none. For
            // example, three deals with no "more" row give a title plus three rows, so the overall
            // rows start at 4.
            mTotalFirstItemPosition = list.size(); // 이 포지션부터 전체.

            for (SytadorSearchAPIResult total : totalList) {
                list.add(RecyclerItems.create(ViewType.SECTION_TOTAL_RESULT, total));
            }
        }

        return list;
    }

    String getFirstImageUrl() {
        // Returns null when no deals are loaded or the first entry is null.
        return mDealList.size() > 0 && mDealList.get(0) != null ? mDealList.get(0).getM4SImageUrl() : null;
    }

    int getTotalFirstItemPosition() {
        return mTotalFirstItemPosition;
    }
}
