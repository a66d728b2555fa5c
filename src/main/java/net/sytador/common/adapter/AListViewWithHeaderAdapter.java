package net.sytador.common.adapter;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Adapter;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * List adapter made of sections, each a caption header row followed by the rows of its own
 * adapter; subclasses build the header rows in {@link #getHeaderView}.
 * <p>
 * Header rows have no item (getItem gives null) and share one view type, so a header view may be
 * handed back to {@link #getHeaderView} for another caption; each section adapter keeps its own
 * view types. Sections are meant to be added before the adapter is set on the list, since a list
 * reads the number of view types only then.
 */
public abstract class AListViewWithHeaderAdapter extends BaseAdapter {

    /**
     * Header rows use type 0, so section types start at 1.
     */
    private static final int TYPE_HEADER = 0;

    private final List<String> mCaptions = new ArrayList<>();
    private final List<Adapter> mSections = new ArrayList<>();

    private final DataSetObserver mSectionObserver = new DataSetObserver() {
        @Override
        public void onChanged() {
            notifyDataSetChanged();
        }

        @Override
        public void onInvalidated() {
            notifyDataSetInvalidated();
        }
    };

    /**
     * @param caption caption of the header row
     * @param index   index of the section, from 0
     */
    protected abstract View getHeaderView(String caption, int index, View convertView, ViewGroup parent);

    /**
     * Adds a section after the others; a null adapter adds nothing.
     */
    public void addSection(String caption, Adapter adapter) {
        if (adapter == null) {
            return;
        }
        // An adapter shown in two sections is observed once.
        if (!mSections.contains(adapter)) {
            adapter.registerDataSetObserver(mSectionObserver);
        }
        mCaptions.add(caption);
        mSections.add(adapter);
        notifyDataSetChanged();
    }

    /**
     * Removes every section.
     */
    public void clear() {
        // A set, so an adapter shown in two sections is unregistered once, matching its single
        // registration.
        for (Adapter adapter : new HashSet<>(mSections)) {
            adapter.unregisterDataSetObserver(mSectionObserver);
        }
        mCaptions.clear();
        mSections.clear();
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        int count = 0;
        for (Adapter adapter : mSections) {
            // Each section counts its rows plus one header, even when its adapter is empty:
            // sections of 3 and 0 rows give 5.
            count += adapter.getCount() + 1;
        }
        return count;
    }

    /**
     * Section holding a list position; fills position[0] with the position within that section,
     * -1 for its header row.
     */
    private int findSection(int position, int[] sectionPosition) {
        // For example, with sections of 2 and 3 rows: position 0 is section 0's header (-1), 2 is
        // its row 1, 3 is section 1's header and 5 is its row 1.
        for (int section = 0; section < mSections.size(); section++) {
            int size = mSections.get(section).getCount() + 1;
            if (position < size) {
                sectionPosition[0] = position - 1;
                return section;
            }
            position -= size;
        }
        // A position past the end gives section -1.
        sectionPosition[0] = -1;
        return -1;
    }

    @Override
    public Object getItem(int position) {
        int[] sectionPosition = new int[1];
        int section = findSection(position, sectionPosition);
        if (section < 0 || sectionPosition[0] < 0) {
            return null;
        }
        return mSections.get(section).getItem(sectionPosition[0]);
    }

    @Override
    public long getItemId(int position) {
        // The list position serves as the id, so ids change whenever rows are added or removed.
        return position;
    }

    @Override
    public int getViewTypeCount() {
        // One type for the shared headers plus every section's types. An adapter added twice
        // counts twice, matching the offsets in getItemViewType.
        int count = 1;
        for (Adapter adapter : mSections) {
            count += adapter.getViewTypeCount();
        }
        return count;
    }

    @Override
    public int getItemViewType(int position) {
        int[] sectionPosition = new int[1];
        int section = findSection(position, sectionPosition);
        if (section < 0 || sectionPosition[0] < 0) {
            return TYPE_HEADER;
        }
        Adapter adapter = mSections.get(section);
        int type = adapter.getItemViewType(sectionPosition[0]);
        // Negative types, such as IGNORE_ITEM_VIEW_TYPE, pass through unshifted so they keep their
        // meaning.
        if (type < 0) {
            return type;
        }
        // Each section's types follow the header type and the types of the sections before it.
        int offset = 1;
        for (int i = 0; i < section; i++) {
            offset += mSections.get(i).getViewTypeCount();
        }
        // For example, if section 0 has 2 types, type 0 of section 1 becomes 1 + 2 + 0 = 3.
        return offset + type;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        int[] sectionPosition = new int[1];
        int section = findSection(position, sectionPosition);
        if (sectionPosition[0] < 0) {
            return getHeaderView(mCaptions.get(section), section, convertView, parent);
        }
        // The recycled view had this row's shifted type, so it came from this same section
        // adapter.
        return mSections.get(section).getView(sectionPosition[0], convertView, parent);
    }
}
