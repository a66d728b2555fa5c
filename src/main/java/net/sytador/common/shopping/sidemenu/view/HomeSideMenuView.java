/*
 * A side-menu panel that fills a vertical list from the "ContentsHomeSideMenu3" content package.
 * It also refreshes that list each time the left drawer opens. Construction runs init, which
 * builds the adapter and starts loadContents at once. The RecyclerView gets the adapter only after
 * a non-empty menu list arrives. contentsVersion is shared by all load callbacks, so a delivery
 * carrying the version already handled is ignored. setDrawerLayout is called after construction to
 * register the drawer listener and pass the drawer to the adapter.
 */
package net.sytador.common.shopping.sidemenu.view;

import android.content.Context;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.HomeSideMenuAdapter;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeSideMenuView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private HomeSideMenuAdapter mSideAdapter;
    private DoubleDrawerLayout mDrawerLayout;
    /**
     * Version of the last content delivery handled by the load callback; each new delivery is
     * compared against it to skip repeats.
     */
    private String contentsVersion = "";

    public HomeSideMenuView(Context context) {
        super(context);
        init();
    }

    public HomeSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_sidemenu_layout, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.main_side_recycler_view);
        mRecyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mSideAdapter = new HomeSideMenuAdapter(getContext());
        // Loading is requested from the constructor path, before any drawer has been attached
        // through setDrawerLayout.
        loadContents();
    }

    public void loadContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu3", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // A repeat of an unchanged version is skipped. For example, two callbacks that
                    // both carry version "5" apply the data once, and the second call does
                    // nothing.
                    if (!contentsVersion.equals(loadedData.getContentsVersion())) {
                        SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;
                        // A null or empty list leaves the current adapter data and RecyclerView
                        // adapter in place. The version is still recorded below, so that version
                        // is not applied again.
                        if (sideMenuList != null && sideMenuList.size() > 0) {
                            mSideAdapter.setData(sideMenuList, loadedData.getContentsDir());
                            // This is the only place the adapter is attached, so the list shows
                            // nothing until the first non-empty menu arrives.
                            mRecyclerView.setAdapter(mSideAdapter);
                        }
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            // A failure to request the content is only printed, and contentsVersion keeps its
            // previous value.
            e.printStackTrace();
        }
    }

    /**
     * Reloads the currency holder's data when the adapter has one, then redraws every row.
     */
    public void refresh() {
        if (mSideAdapter.getHomeSideMainCurrencyHolder() != null) {
            mSideAdapter.getHomeSideMainCurrencyHolder().setCurrencyData();
        }
        mSideAdapter.notifyDataSetChanged();
    }

    public void setDrawerLayout(DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;
        mDrawerLayout.setLeftDrawerListener(this, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
                // Each opening of the left drawer asks the adapter for the user's order data and
                // then refreshes the rows.
                if (mSideAdapter != null) {
                    mSideAdapter.requestUserOrderData();
                }
                refresh();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        // The adapter gets the drawer after the listener is registered on it.
        mSideAdapter.setDrawer(mDrawerLayout);
    }

    public void requestUserNationData() {
        // Passes the nation-data request straight to the adapter.
        if (mSideAdapter != null)
            mSideAdapter.requestUserNationData();
    }
}
