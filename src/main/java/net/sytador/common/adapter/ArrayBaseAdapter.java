package net.sytador.common.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.widget.BaseAdapter;

import java.util.List;

/**
 * Base list adapter over a list of items; subclasses build the row views in getView.
 * <p>
 * The list is kept, not copied, so changes made to it show after notifyDataSetChanged.
 */
public abstract class ArrayBaseAdapter<T> extends BaseAdapter {

    private Context mContext;
    private LayoutInflater mInflater;
    private List<T> mObjects;

    public ArrayBaseAdapter(Context context, List<T> objects) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mObjects = objects;
    }

    public Context getContext() {
        return mContext;
    }

    public LayoutInflater getInflater() {
        return mInflater;
    }

    @Override
    public int getCount() {
        // A null list counts as empty, so the list shows no rows.
        return mObjects == null ? 0 : mObjects.size();
    }

    /**
     * Item at a position of the list, or null for a position outside it.
     */
    @Override
    public T getItem(int position) {
        if (mObjects == null || position < 0 || position >= mObjects.size()) {
            return null;
        }
        return mObjects.get(position);
    }

    @Override
    public long getItemId(int position) {
        // The id is the position, so after a remove the items below take new ids.
        return position;
    }

    /**
     * Removes the item at a position of the list and refreshes the views.
     */
    public void remove(int position) {
        // A null list or a position out of range is ignored, and no refresh follows.
        if (mObjects != null && position >= 0 && position < mObjects.size()) {
            mObjects.remove(position);
            notifyDataSetChanged();
        }
    }
}
