package net.sytador.common.views.option;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.AbsListView;
import android.widget.HeaderViewListAdapter;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.OptionDetailAdapter;
import net.sytador.common.utils.AppUtils;

/**
 * The choices of one option, shown under its title in the option drawer. Row 0 is a header row
 * ("Select an option") that clears the choice; the choices follow from row 1. The list is as tall
 * as all its rows, since it sits in the drawer's scroll view.
 * <p>
 * {@link #getAdapter()} returns the {@link OptionDetailAdapter} that was set, not the header
 * wrapper the list keeps.
 */
public class OptionDetailListView extends ListView {
    /**
     * This is position 0 of the list, so list position p is index p - 1 of the wrapped adapter.
     */
    private TextView mHeaderView;

    public OptionDetailListView(Context context) {
        super(context);
        init();
    }

    private void init() {
        mHeaderView = new TextView(getContext());
        mHeaderView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
        mHeaderView.setMinHeight(AppUtils.dipToPx(getContext(), 39.0f));
        mHeaderView.setGravity(Gravity.CENTER_VERTICAL);
        int padding = AppUtils.dipToPx(getContext(), 20.0f);
        mHeaderView.setPadding(padding, 0, padding, 0);
        mHeaderView.setTextSize(13.0f);
        mHeaderView.setText(R.string.option_select_header);
        // The header is added here, before any adapter is set, which older platform versions
        // require.
        addHeaderView(mHeaderView);

        setSelectedHeaderView();
    }

    @Override
    public ListAdapter getAdapter() {
        ListAdapter adapter = super.getAdapter();
        // Once a header exists, the list wraps the adapter that was set. The OptionDetailAdapter
        // casts in this class rely on unwrapping it here.
        if (adapter instanceof HeaderViewListAdapter) {
            return ((HeaderViewListAdapter) adapter).getWrappedAdapter();
        }
        return adapter;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // As tall as every row, so the drawer's scroll view scrolls instead of the list.
        int expandSpec = MeasureSpec.makeMeasureSpec(Integer.MAX_VALUE >> 2, MeasureSpec.AT_MOST);
        super.onMeasure(widthMeasureSpec, expandSpec);
    }

    /**
     * Marks the header row as the current choice: nothing is chosen.
     */
    public void setSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.parseColor("#3399ccff"));
        mHeaderView.setTextColor(Color.parseColor("#474343"));
    }

    /**
     * A choice is made, the header row is plain.
     */
    public void setUnSelectedHeaderView() {
        mHeaderView.setBackgroundColor(Color.WHITE);
        mHeaderView.setTextColor(Color.parseColor("#b1b1b1"));
    }

    /**
     * No choice is marked and the header row is the current choice again.
     */
    public void resetListView() {
        // The cast holds only while an OptionDetailAdapter is set. Any other adapter type throws
        // here.
        OptionDetailAdapter adapter = (OptionDetailAdapter) getAdapter();
        if (adapter != null) {
            for (int i = 0; i < adapter.getCount(); i++) {
                adapter.getItem(i).setSelected(false);
            }
            adapter.refreshAdapter();
        }
        setSelectedHeaderView();
    }

    /**
     * Empties the list; used for the deeper inventory levels, whose choices depend on the level
     * above.
     */
    public void removeAllData() {
        OptionDetailAdapter adapter = (OptionDetailAdapter) getAdapter();
        if (adapter != null && adapter.getCount() > 0) {
            // The adapter is only cleared when it has rows. The header is marked as the choice
            // either way.
            adapter.clear();
        }
        setSelectedHeaderView();
    }
}
