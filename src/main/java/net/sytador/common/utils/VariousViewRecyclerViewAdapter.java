/*
 * Backs a RecyclerView adapter with a flat list holding one view-type id per row. The list's size
 * is the item count, and each entry is that row's view type. Subclasses rebuild the list with
 * clearViewTypeList and addViewType.
 */
package net.sytador.common.utils;

import android.support.v7.widget.RecyclerView;

import java.util.ArrayList;

public abstract class VariousViewRecyclerViewAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private ArrayList<Integer> mViewTypeList = new ArrayList<>();

    protected void clearViewTypeList() {
        mViewTypeList = new ArrayList<>();
    }

    protected void addViewType(int type) {
        mViewTypeList.add(type);
    }

    /**
     * Appends size copies of type, so a size of zero or less adds nothing.
     */
    protected void addViewType(int type, int size) {
        for (int i = 0; i < size; i++) {
            mViewTypeList.add(type);
        }
    }

    /**
     * Returns the first row holding this type, or -1 if there is none.
     */
    public int getIndexOfType(int viewType) {
        return mViewTypeList.indexOf(viewType);
    }

    public boolean hasIndexType(int viewType) {
        return mViewTypeList.contains(viewType);
    }

    @Override
    public int getItemViewType(int position) {
        // A position past the end falls back to view type 0.
        return mViewTypeList != null && position < mViewTypeList.size() ? mViewTypeList.get(position) : 0;
    }

    @Override
    public int getItemCount() {
        if (mViewTypeList != null)
            return mViewTypeList.size();
        else
            return 0;
    }
}
