package net.sytador.common.views;

import android.content.Context;
import android.support.v4.view.PagerAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

/**
 * Base pager adapter over a list of items, showing a fixed number of items on every page.
 * <p>
 * A page shows {@link #getOnePageItemCount()} items starting at {@link #getFirstItemPosition(int)},
 * so 14 items at 6 per page give 3 pages, the last one holding 2 items. Subclasses build the page
 * views in instantiateItem; pages are the views themselves, so removing a page removes its view.
 */
public abstract class ViewPagerAdapter<T> extends PagerAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mObjects;
    private int mOnePageItemCount;

    /**
     * One item per page.
     */
    public ViewPagerAdapter(Context context, List<T> objects) {
        this(context, objects, 1);
    }

    /**
     * @param onePageItemCount number of items shown on one page
     */
    public ViewPagerAdapter(Context context, List<T> objects, int onePageItemCount) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        // The list is kept, not copied, so changes to it show after notifyDataSetChanged.
        mObjects = objects;
        mOnePageItemCount = onePageItemCount;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    /**
     * Item at an index of the whole list, or null for an index outside it.
     */
    public T getItem(int position) {
        // A partly filled last page asks past the end of the list. With 14 items at 6 per page,
        // page 2 covers indices 12 to 17 and gets null for 14 to 17.
        if (mObjects == null || position < 0 || position >= mObjects.size()) {
            return null;
        }
        return mObjects.get(position);
    }

    /**
     * Number of items in the list, not pages.
     */
    public int getOrgCount() {
        return mObjects == null ? 0 : mObjects.size();
    }

    public int getOnePageItemCount() {
        return mOnePageItemCount;
    }

    /**
     * The pager sees a new page count only after notifyDataSetChanged.
     */
    public void setOnePageItemCount(int onePageItemCount) {
        mOnePageItemCount = onePageItemCount;
    }

    /**
     * Index in the list of the first item on a page; page 2 at 3 items per page starts at 6.
     */
    public int getFirstItemPosition(int page) {
        return page * mOnePageItemCount;
    }

    /**
     * Number of pages; a partly filled last page counts as a page.
     */
    @Override
    public int getCount() {
        int orgCount = getOrgCount();
        // A count of 1 or less, including 0, means one item per page, and it avoids dividing by
        // zero.
        if (mOnePageItemCount <= 1) {
            return orgCount;
        }
        // This rounds up: (14 + 6 - 1) / 6 = 3.
        return (orgCount + mOnePageItemCount - 1) / mOnePageItemCount;
    }

    /**
     * Number of pages as the pager shows them, following any getCount of a subclass. A looping
     * pager reports its positions within this count.
     */
    public int getPageCount() {
        return getCount();
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // instantiateItem has to return the very view it added to the container.
        return view == object;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // The page object has to be the View, as instantiateItem returns it.
        container.removeView((View) object);
    }
}
