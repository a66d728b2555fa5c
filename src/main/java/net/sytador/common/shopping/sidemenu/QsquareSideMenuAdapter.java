/*
 * Drives a fixed six-row side drawer in which each position is its own view type, so
 * getItemViewType returns the position and getItemCount always returns six. setData stores the
 * section list, and setItemData picks out three sections by title: the menu, the event banner in
 * the preferred language, and navigation. onCreateViewHolder builds the holder for each position
 * and wires its drawerClose to the listener from setDrawerCloseListener. onBindViewHolder hands
 * the stored lists to the menu, event and navigation holders once section data exists, and the
 * sign holder is kept so setLoginState can rebind it.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainETCHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainEventHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainSignHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMenuCategoryHolder;
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder;
import net.sytador.common.shopping.sidemenu.holder.QsquareSideMenuCategoryHolder;
import net.sytador.common.shopping.sidemenu.holder.QsquareSideMenuItemHolder;
import net.sytador.common.utils.managers.PreferenceManager;

public class QsquareSideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context mContext;
    private SideMenuDataList mSideData;
    /**
     * These start as empty lists. setItemData replaces one wholesale when it finds a section with
     * the matching title; otherwise the list keeps its previous value.
     */
    private ArrayList<SideMenuDataList.SecondDepthData> mMenuDataList;
    private ArrayList<SideMenuDataList.SecondDepthData> mEventDataList;
    private ArrayList<SideMenuDataList.SecondDepthData> mNaviDataList;
    /**
     * Although named like a layout, this is a listener. Every holder's drawerClose calls its
     * closeDrawers, so it must be set before a holder asks to close the drawer.
     */
    private DrawerCloseListener mDrawerLayout;
    private String mFilePath;

    /**
     * Last sign holder created. It is null until that row exists.
     */
    private HomeSideMainSignHolder homeSideMainSignHolder;

    public QsquareSideMenuAdapter(Context context) {
        this.mContext = context;

        mMenuDataList = new ArrayList<>();
        mEventDataList = new ArrayList<>();
        mNaviDataList = new ArrayList<>();
    }

    public void setDrawerCloseListener(DrawerCloseListener drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }

    /**
     * The profile and sign holders start their work here rather than in onBindViewHolder: the
     * profile requests its nation list, and the sign holder binds once when created. Position 2
     * builds the menu item holder, and a type that matches no branch yields null.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder = null;

        if(viewType == MainProfileHolder.VIEW_TYPE) {
            MainProfileHolder profileHolder = new MainProfileHolder(getInflatedView(R.layout.side_profile_view)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            holder = profileHolder;
            profileHolder.requestJoinedNationList();

        } else if(viewType == HomeSideMenuCategoryHolder.VIEW_TYPE) {
            holder = new QsquareSideMenuCategoryHolder(getInflatedView(R.layout.view_qsquare_side_category)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };

        } else if(viewType == 2) {
            holder = new QsquareSideMenuItemHolder(getInflatedView(R.layout.view_qsquare_side_menu)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };

        } else if(viewType == HomeSideMainEventHolder.VIEW_TYPE) {
            holder = new HomeSideMainEventHolder(getInflatedView(R.layout.view_main_side_event)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };

        } else if(viewType == HomeSideMainETCHolder.VIEW_TYPE) {
            holder = new HomeSideMainETCHolder(getInflatedView(R.layout.view_main_side_etc), mFilePath) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };

        } else if(viewType == HomeSideMainSignHolder.QSQUARE_SIDE_VIEW_TYPE) {
            homeSideMainSignHolder = new HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            homeSideMainSignHolder.bindView();
            holder = homeSideMainSignHolder;
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Nothing is bound until setData has supplied a non-empty section list, so rows created
        // earlier stay unbound until they are bound again.
        if(mSideData != null && mSideData.size() > 0) {
            if(holder.getItemViewType() == 2) {
                QsquareSideMenuItemHolder menuItemHolder = (QsquareSideMenuItemHolder) holder;
                menuItemHolder.setMenu(mMenuDataList);

            } else if(holder.getItemViewType() == HomeSideMainEventHolder.VIEW_TYPE) {
                HomeSideMainEventHolder eventHolder = (HomeSideMainEventHolder) holder;
                eventHolder.bindData(mEventDataList);

            } else if(holder.getItemViewType() == HomeSideMainETCHolder.VIEW_TYPE) {
                HomeSideMainETCHolder etcHolder = (HomeSideMainETCHolder) holder;
                etcHolder.bindData(mNaviDataList);

            } else if(holder.getItemViewType() == HomeSideMainSignHolder.VIEW_TYPE) {
                HomeSideMainSignHolder signHolder = (HomeSideMainSignHolder) holder;
                signHolder.bindView();
            }
        }
    }

    @Override
    public int getItemCount() {
        // Six rows regardless of data; positions 0 to 5 double as view types.
        return 6;
    }

    @Override
    public int getItemViewType(int position) {
        return position;
    }

    private View getInflatedView(int id) {
        // A null root drops the layout parameters declared on the XML root element.
        View v = LayoutInflater.from(mContext).inflate(id, null);
        return v;
    }

    /**
     * Rebinds the kept sign holder, and does nothing before that row is created.
     */
    public void setLoginState() {
        if(homeSideMainSignHolder != null) {
            homeSideMainSignHolder.bindView();
        }
    }

    /**
     * Stores the contents directory for the navigation holder, which reads it only when that
     * holder is created. Sections are extracted only from a non-empty list, and the RecyclerView
     * is not notified.
     */
    public void setData(SideMenuDataList sideMenuList, String contentsDir) {
        this.mSideData = sideMenuList;
        mFilePath = contentsDir;

        if(mSideData != null && mSideData.size() > 0) {
            setItemData();
        }
    }

    private void setItemData() {
        String langCd = PreferenceManager.getInstance(mContext).getLanguageType();

        int dataSize = mSideData.size();
        // Titles are matched exactly, a repeated title keeps the last match, and sections with
        // other titles are ignored.
        for (int i = 0; i < dataSize; i++) {
            if(mSideData.get(i).getTitle().equals("_qsquare_menu")) {
                mMenuDataList = mSideData.get(i).getSubItemList();
                
            } else if(mSideData.get(i).getTitle().equals("event")) {
                mEventDataList = mSideData.get(i).getMultiLangSubItemList(langCd);
                
            } else if(mSideData.get(i).getTitle().equals("navigation")) {
                mNaviDataList = mSideData.get(i).getSubItemList();
            }
        }
    }

    public HomeSideMainSignHolder getHomeSideMainSignHolder() {
        return homeSideMainSignHolder;
    }

    /**
     * Callback the holders use to close the drawer; it is set through setDrawerCloseListener.
     */
    public interface DrawerCloseListener {
        void closeDrawers();
    }
}
