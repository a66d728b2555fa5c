/*
 * Backs the search list with a flat list of ViewData rows, and each row's view type picks its
 * holder. The list shows either a history title followed by history keywords, or auto-complete
 * suggestions with match locations. Each setter clears the list before refilling it and then calls
 * notifyDataSetChanged, so the two modes never mix.
 */
package net.sytador.common.shopping.main.section.search;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;

class SectionSearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    private Context mContext;
    /**
     * Source for every count, type and bind lookup; an adapter position indexes it directly.
     */
    private List<ViewData> mViewList = new ArrayList<ViewData>();
    /**
     * Length of the keyword behind the current suggestions, handed to each suggestion row on bind.
     */
    private int keywordLength;
    private View.OnClickListener mItemClickListener;

    /**
     * View type constants stored in ViewData and compared in onCreateViewHolder and
     * onBindViewHolder.
     */
    private final int HISTORY_TITLE = 0;
    private final int HISTORY_KEYWORD = 1;
    private final int AUTO_KEYWORD = 2;

    SectionSearchAdapter(Context context, View.OnClickListener listener) {
        mContext = context;
        this.mItemClickListener = listener;
    }

    void setHistoryData(List<String> historyList) {
        mViewList.clear();
        // The title row is added even when the history is null or empty, so the list then holds
        // only that one row.
        mViewList.add(new ViewData(HISTORY_TITLE, mContext.getString(R.string.search_history)));
        if (historyList != null && historyList.size() > 0) {
            for (String s : historyList) {
                mViewList.add(new ViewData(HISTORY_KEYWORD, s));
            }
        }
        notifyDataSetChanged();
    }

    void setResultData(List<String> list, List<Integer> locList, int keywordLength) {
        mViewList.clear();
        if (list != null && list.size() > 0) {
            // Pairs suggestion i with location i, so locList needs at least as many entries as
            // list; a null or empty locList yields no rows.
            if (locList != null && locList.size() > 0) {
                for (int i = 0, size = list.size(); i < size; i++) {
                    mViewList.add(new ViewData(AUTO_KEYWORD, locList.get(i), list.get(i)));
                }
            }
        }
        this.keywordLength = keywordLength;
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        return viewType == HISTORY_TITLE ? TitleHolder.newInstance(parent, viewType) :
                viewType == HISTORY_KEYWORD ? HistoryHolder.newInstance(parent, viewType, mItemClickListener) :
                        viewType == AUTO_KEYWORD ? AutoKeywordHolder.newInstance(parent, viewType, mItemClickListener) : null;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int holderType = holder.getItemViewType();
        // Title rows are not bound, since TitleHolder has no data to set.
        if (holderType == HISTORY_KEYWORD) {
            HistoryHolder viewHolder = (HistoryHolder) holder;
            viewHolder.bindData(mViewList.get(position));
        } else if (holderType == AUTO_KEYWORD) {
            AutoKeywordHolder viewHolder = (AutoKeywordHolder) holder;
            viewHolder.bindData(keywordLength, mViewList.get(position));
        }
    }

    @Override
    public int getItemViewType(int position) {
        return mViewList != null && mViewList.get(position) != null ? mViewList.get(position).getViewType() : position;
    }

    @Override
    public int getItemCount() {
        return mViewList.size();
    }

}
