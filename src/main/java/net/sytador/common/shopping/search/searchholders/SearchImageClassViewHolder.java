package net.sytador.common.shopping.search.searchholders;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.adapter.ImageClassRecyclerAdapter;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * Horizontal strip of classification images of a category search. It shows the images of one tab
 * and checks the image that was chosen (tab and position) when this screen was opened for it; a
 * tap on another image goes to the item list change listener.
 */
public class SearchImageClassViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ImageClassfication>> {
    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private ImageClassRecyclerAdapter mAdapter;
    /**
     * Stays -1 until setSelectedPosition is called. It is handed to the adapter as the current tab
     * on every bind.
     */
    private int mSelectedTab = -1;

    public SearchImageClassViewHolder(View itemView) {
        super(itemView);
        mRecyclerView = (RecyclerView) findViewById(R.id.image_class_recycler);
        mLayoutManager = new LinearLayoutManager(getContext(), LinearLayoutManager.HORIZONTAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mAdapter = new ImageClassRecyclerAdapter(getContext());
        mAdapter.setListItemMap();
        mAdapter.setSelectTabScrollListener(new ImageClassRecyclerAdapter.selectTabScrollListener() {
            @Override
            public void onScroll(int position) {
                // A negative position is clamped to 0, so the scroll never gets a negative index.
                // Offset 0 lines the item up with the strip's start edge.
                mLayoutManager.scrollToPositionWithOffset(Math.max(position, 0), 0);
            }
        });
    }

    public void setItemListChangeListener(ImageClassRecyclerAdapter.ItemListChangeListener listener) {
        mAdapter.setItemChangeListener(listener);
    }

    /**
     * The image chosen for this screen; -1, -1 when none was.
     */
    public void setSelectedPosition(int selectedTab, int selectedPosition) {
        mSelectedTab = selectedTab;
        mAdapter.setListItemMap(selectedTab, selectedPosition);
    }

    @Override
    public void bindData(List<ImageClassfication> classList) {
        // A null or empty list leaves the strip as it was. If nothing was bound yet, the
        // RecyclerView stays without an adapter.
        if (classList == null || classList.size() == 0) {
            return;
        }
        mAdapter.setItemList(classList);
        // The adapter is attached only on the first non-empty bind. Setting it again would make
        // the RecyclerView drop and rebuild its item views.
        if (mRecyclerView.getAdapter() != mAdapter) {
            mRecyclerView.setAdapter(mAdapter);
        }
        // The chosen tab is applied after the new list is set; it is -1 when none was chosen.
        mAdapter.setCurrentTab(mSelectedTab);
    }

    /**
     * Shows the images of another tab.
     */
    public void setChangeImage(int tab) {
        mAdapter.setCurrentTab(tab);
    }
}
