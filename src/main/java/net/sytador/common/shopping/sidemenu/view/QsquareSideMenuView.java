/*
 * A side-menu panel that shows the "ContentsHomeSideMenu3" menu content as a vertical list through
 * a QsquareSideMenuAdapter, alongside the user's login state. init only inflates the layout,
 * builds the adapter and sets its login state. The content is fetched when a caller invokes
 * loadSideContents. contentsVersion is shared across load callbacks and turns repeated deliveries
 * of one version into no-ops. setDrawerLayout routes the adapter's close requests to the drawer's
 * closeDrawers.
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
import net.sytador.common.shopping.sidemenu.QsquareSideMenuAdapter;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class QsquareSideMenuView extends LinearLayout {

    private RecyclerView mRecyclerView;
    private LinearLayoutManager mLayoutManager;
    private QsquareSideMenuAdapter mSideAdapter;
    private DoubleDrawerLayout mDrawerLayout;
    private String contentsVersion = "";

    public QsquareSideMenuView(Context context) {
        super(context);
        init();
    }

    public QsquareSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_qsquare_sidemenu_layout, this, true);
        mRecyclerView = (RecyclerView) findViewById(R.id.qsquare_side_recycler_view);
        mLayoutManager = new LinearLayoutManager(getContext());
        mRecyclerView.setLayoutManager(mLayoutManager);
        mSideAdapter = new QsquareSideMenuAdapter(getContext());
        // The login state is applied once here; refresh applies it again later.
        mSideAdapter.setLoginState();
    }

    /**
     * Nothing loads until this is called, because init does not start loading.
     */
    public void loadSideContents() {
        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu3", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // A callback carrying the version already handled does nothing. For example, a
                    // second delivery of version "5" after the first is skipped.
                    if (!contentsVersion.equals(loadedData.getContentsVersion())) {

                        SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;
                        // A null or empty list leaves the current data in place. The version is
                        // still recorded below, so the same version is not retried.
                        if (sideMenuList != null && sideMenuList.size() > 0) {
                            mSideAdapter.setData(sideMenuList, loadedData.getContentsDir());
                            // The adapter is attached only when menu data is present, so the list
                            // stays empty until then.
                            mRecyclerView.setAdapter(mSideAdapter);
                        }
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });

        } catch (Exception e) {
            // Request failures are only printed, and contentsVersion is left unchanged.
            e.printStackTrace();
        }
    }

    /**
     * Re-applies the login state only while the adapter has a sign holder; otherwise refresh does
     * nothing.
     */
    public void refresh() {
        if (mSideAdapter.getHomeSideMainSignHolder() != null) {
            mSideAdapter.setLoginState();
        }
    }

    public void setDrawerLayout(DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;
        // All four drawer callbacks are empty, so drawer movement triggers no work in this view.
        mDrawerLayout.setLeftDrawerListener(this, new DrawerLayout.DrawerListener() {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
            }

            @Override
            public void onDrawerOpened(View drawerView) {
            }

            @Override
            public void onDrawerClosed(View drawerView) {
            }

            @Override
            public void onDrawerStateChanged(int newState) {
            }
        });
        mSideAdapter.setDrawerCloseListener(new QsquareSideMenuAdapter.DrawerCloseListener() {
            @Override
            public void closeDrawers() {
                // mDrawerLayout is read when the adapter asks to close, so the request reaches the
                // drawer set most recently.
                mDrawerLayout.closeDrawers();
            }
        });

    }
}
