/*
 * A drawer panel that lists category search results vertically, leaving all row content to an
 * ImageSearchSideAdapter created in init. Callers push results through setCategoryData and a title
 * through setTitleText. setDrawerLayout stores the drawer and passes it to the adapter. The panel
 * consumes touches that reach it.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.sidemenu.ImageSearchSideAdapter;
import net.sytador.common.shopping.sidemenu.search.SearchSideItemDecoration;
import net.sytador.common.views.DoubleDrawerLayout;

public class ImageSearchSideView extends LinearLayout {

    private ImageSearchSideAdapter mAdapter;
    private DoubleDrawerLayout mDrawerLayout;

    public ImageSearchSideView(Context context) {
        super(context);
        init();
    }

    public ImageSearchSideView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_sidemenu_layout, this, true);

        // Returning true consumes each touch that reaches this view, so touches no child handles
        // stop here instead of going on to the parent.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        RecyclerView mRecyclerView = (RecyclerView) findViewById(R.id.search_recycler);
        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.VERTICAL);
        mRecyclerView.setLayoutManager(layoutManager);
        // Size is not fixed, because the adapter's rows change with each result set and title.
        mRecyclerView.setHasFixedSize(false);
        SearchSideItemDecoration itemDecoration = new SearchSideItemDecoration();
        // The decoration is added once here, since init runs once per instance.
        mRecyclerView.addItemDecoration(itemDecoration);
        mRecyclerView.setItemAnimator(new DefaultItemAnimator());

        // The adapter is built with mDrawerLayout as it stands at this point; setDrawerLayout
        // later supplies the drawer through setDrawer.
        mAdapter = new ImageSearchSideAdapter(getContext(), mDrawerLayout);
        mRecyclerView.setAdapter(mAdapter);
    }

    public void setCategoryData(List<CategorySearchResult> resultData) {
        // A null result list is ignored, so the previously shown categories stay.
        if (mAdapter != null && resultData != null) {
            mAdapter.setCategoryData(resultData);
        }
    }

    public void setTitleText(String title, boolean addSearchResult) {
        if (mAdapter != null) {
            mAdapter.setTitle(title, addSearchResult);
        }
    }

    /**
     * Depends on the adapter that init creates, so it is called after construction.
     */
    public void setDrawerLayout(DoubleDrawerLayout drawerLayout) {
        mDrawerLayout = drawerLayout;
        mAdapter.setDrawer(mDrawerLayout);
    }
}
