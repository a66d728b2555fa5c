/*
 * Builds the home side drawer as a RecyclerView whose rows are whole sections rather than list
 * items. setData stores the server's section list, setItemData files each section's sub-items into
 * a map keyed by section title, and setItemTypeView turns which keys hold non-empty lists into an
 * ordered list of view type codes that drives getItemCount and getItemViewType. onCreateViewHolder
 * inflates one holder per code and wires its drawer close to the layout given by setDrawer, and
 * onBindViewHolder feeds each holder the map entry for its section. The profile and currency
 * holders are kept so callers can reach them after creation.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainCurrencyHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainDealHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainETCHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainEventHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainMenu2Holder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainMenuHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainPushHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMainSignHolder;
import net.sytador.common.shopping.sidemenu.holder.HomeSideMenuCategoryHolder;
import net.sytador.common.shopping.sidemenu.holder.LanguageViewHolder;
import net.sytador.common.shopping.sidemenu.holder.MainProfileHolder;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.DoubleDrawerLayout;

public class HomeSideMenuAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * View type codes. They are only keys matched in onCreateViewHolder and onBindViewHolder, and
     * row order comes from setItemTypeView, not from these numbers, so any new code must differ
     * from all the others.
     */
    private final int PROFILE_VIEW = 0;                 // 0
    private final int ALL_CATEGORY_VIEW = 1;           // 1
    private final int DEAL_VIEW = 2;                    // 2
    private final int EVENT_BANNER_VIEW = 3;            // 3
    private final int SERVICE_MENU_VIEW = 4;            // 4
    private final int ETC_NAVIGATION_VIEW = 5;          // 5
    private final int CURRENCY_VIEW = 6;                // 6
    private final int LANGUAGE_VIEW = 8;                // 8
    private final int LOGIN_VIEW = 7;                   // 7
    private final int PUSH_BANNER_VIEW = 9;             // 9
    private final int SERVICE_MENU2_VIEW = 10;          // 10

    /**
     * Fallback holder wrapping a bare View, used for a code no branch in onCreateViewHolder
     * matches, so that method never returns null.
     */
    public class EmptyViewHolder extends RecyclerView.ViewHolder {
        public EmptyViewHolder(View itemView) {
            super(itemView);
        }
    }

    private Context mContext;
    private SideMenuDataList mSideData;
    /**
     * Section sub-item lists keyed by "menu", "event", "navigation", "button_menu", "push_info" or
     * "menu2". setItemData fills it, and setItemTypeView and onBindViewHolder read it.
     */
    private HashMap<String, ArrayList<SideMenuDataList.SecondDepthData>> mSideDataMap;
    /**
     * Ordered view type codes, one per row. It is null until setItemTypeView first runs, and
     * getItemCount treats that as zero rows.
     */
    private ArrayList<Integer> mViewTypeList;
    private DoubleDrawerLayout mDrawerLayout;
    /**
     * Contents directory from setData. It is handed to the navigation holder only when that holder
     * is created.
     */
    private String mFilePath;

    /**
     * Last currency holder created, exposed through getHomeSideMainCurrencyHolder. It is null
     * until the currency row has been created.
     */
    private HomeSideMainCurrencyHolder homeSideMainCurrencyHolder;
    /**
     * Last profile holder created, reached by requestUserNationData and requestUserOrderData. It
     * is null until the profile row exists.
     */
    private MainProfileHolder mProfileHolder;

    public HomeSideMenuAdapter(Context context) {
        mSideDataMap = new HashMap<>();
        this.mContext = context;
    }

    /**
     * Every drawerClose override calls mDrawerLayout.closeDrawers, so setDrawer must run before
     * any holder asks to close the drawer.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == PROFILE_VIEW) {
            mProfileHolder = new MainProfileHolder(getInflatedView(R.layout.side_profile_view)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            holder = mProfileHolder;
        } else if (viewType == ALL_CATEGORY_VIEW) {
            holder = new HomeSideMenuCategoryHolder(getInflatedView(R.layout.view_main_side_category)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == DEAL_VIEW) {
            holder = new HomeSideMainDealHolder(getInflatedView(R.layout.view_main_side_deal)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == EVENT_BANNER_VIEW) {
            holder = new HomeSideMainEventHolder(getInflatedView(R.layout.view_main_side_event)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == PUSH_BANNER_VIEW) {
            HomeSideMainPushHolder pushHolder = new HomeSideMainPushHolder(getInflatedView(R.layout.view_main_side_push)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            holder = pushHolder;

            // When the event banner row is also shown, the push banner switches to its default
            // padding. The list is set by this point because a row can only be created after
            // setItemTypeView fills it.
            if (mViewTypeList.contains(EVENT_BANNER_VIEW)) {
                pushHolder.setDefaultPadding();
            }

        } else if (viewType == SERVICE_MENU_VIEW) {                     //메뉴
            holder = new HomeSideMainMenuHolder(getInflatedView(R.layout.view_main_side_main_menu)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == SERVICE_MENU2_VIEW) {                    //메뉴2
            holder = new HomeSideMainMenu2Holder(getInflatedView(R.layout.view_main_side_main_menu2)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == ETC_NAVIGATION_VIEW) {
            holder = new HomeSideMainETCHolder(getInflatedView(R.layout.view_main_side_etc), mFilePath) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == CURRENCY_VIEW) {
            homeSideMainCurrencyHolder = new HomeSideMainCurrencyHolder(getInflatedView(R.layout.view_main_side_currency)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
            holder = homeSideMainCurrencyHolder;
        } else if (viewType == LOGIN_VIEW) {
            holder = new HomeSideMainSignHolder(getInflatedView(R.layout.view_main_side_sign)) {
                @Override
                public void drawerClose() {
                    mDrawerLayout.closeDrawers();
                }
            };
        } else if (viewType == LANGUAGE_VIEW) {
            // Only the language row is inflated against the parent without attaching, so its XML
            // root keeps its layout parameters. The other rows use a null root.
            holder = new LanguageViewHolder(getInflatedView(parent, R.layout.view_main_side_language));
        } else {
            holder = new EmptyViewHolder(new View(mContext));
        }

        return holder;
    }

    /**
     * Rows for profile, category and currency get no data here. Each section row is in the list
     * only when its map entry was non-null and non-empty, so bindData receives that list.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == DEAL_VIEW) {        // button_menu
            HomeSideMainDealHolder dealHolder = (HomeSideMainDealHolder) holder;
            dealHolder.bindData(mSideDataMap.get("button_menu"));
        } else if (holder.getItemViewType() == EVENT_BANNER_VIEW) {
            HomeSideMainEventHolder eventHolder = (HomeSideMainEventHolder) holder;
            eventHolder.bindData(mSideDataMap.get("event"));
        } else if (holder.getItemViewType() == PUSH_BANNER_VIEW) {
            HomeSideMainPushHolder pushHolder = (HomeSideMainPushHolder) holder;
            pushHolder.bindData(mSideDataMap.get("push_info"));
        } else if (holder.getItemViewType() == SERVICE_MENU_VIEW) {        //menu
            HomeSideMainMenuHolder menuHolder = (HomeSideMainMenuHolder) holder;
            menuHolder.bindData(mSideDataMap.get("menu"));
        } else if (holder.getItemViewType() == SERVICE_MENU2_VIEW) {        //menu2
            HomeSideMainMenu2Holder menuHolder = (HomeSideMainMenu2Holder) holder;
            menuHolder.bindData(mSideDataMap.get("menu2"));
        } else if (holder.getItemViewType() == ETC_NAVIGATION_VIEW) {
            HomeSideMainETCHolder etcHolder = (HomeSideMainETCHolder) holder;
            etcHolder.bindData(mSideDataMap.get("navigation"));
        } else if (holder.getItemViewType() == LOGIN_VIEW) {
            HomeSideMainSignHolder signHolder = (HomeSideMainSignHolder) holder;
            signHolder.bindView();
        } else if (holder.getItemViewType() == LANGUAGE_VIEW) {
            LanguageViewHolder languageViewHolder = (LanguageViewHolder) holder;
            languageViewHolder.bindViewHolder();
        }
    }

    /**
     * Returns the number of codes in mViewTypeList, or zero before setItemTypeView has run.
     */
    @Override
    public int getItemCount() {
        int count;
        if (mViewTypeList != null && mViewTypeList.size() > 0) {
            count = mViewTypeList.size();
        } else {
            count = 0;
        }
        return count;
    }

    /**
     * Inflating with a null root drops the layout parameters declared on the XML root element.
     */
    private View getInflatedView(int id) {
        View v = LayoutInflater.from(mContext).inflate(id, null);
        return v;
    }

    private View getInflatedView(ViewGroup parent, int id) {
        View v = LayoutInflater.from(mContext).inflate(id, parent, false);
        return v;
    }

    /**
     * Returns the code stored for the row. mViewTypeList is non-null here because getItemCount
     * reports zero rows until it is built.
     */
    @Override
    public int getItemViewType(int position) {
        return mViewTypeList.get(position);
    }

    /**
     * Rebuilds the map and the row list only for a non-null, non-empty section list; otherwise the
     * previous rows stay. It does not notify the RecyclerView, so the caller must refresh it
     * afterwards.
     */
    public void setData(SideMenuDataList sideMenuList, String contentsDir) {
        this.mSideData = sideMenuList;
        mFilePath = contentsDir;

        if (mSideData != null && mSideData.size() > 0) {
            setItemData();
        }
    }

    /**
     * Entries already in mSideDataMap are not cleared, so a key missing from new data keeps its
     * earlier list. It requires mSideData to be non-null, which setData checks.
     */
    public void setItemData() {
        int dataSize = mSideData.size();
        String langCd = PreferenceManager.getInstance(mContext).getLanguageType();
        // With exactly five sections, titles are ignored and sections are filed by position: index
        // 0 to menu, 1 to event, 2 to navigation and 4 to button_menu. Index 3 is not read, and
        // event uses the plain sub-item list here.
        if (dataSize == 5) {
            mSideDataMap.put("menu", mSideData.get(0).getSubItemList());
            mSideDataMap.put("event", mSideData.get(1).getSubItemList());
            mSideDataMap.put("navigation", mSideData.get(2).getSubItemList());
            mSideDataMap.put("button_menu", mSideData.get(4).getSubItemList());
        } else {
            // Any other count files each section under its own title. A repeated title keeps the
            // last one, and the event section is taken in the language stored in preferences.
            for (int i = 0; i < dataSize; i++) {
                String title = mSideData.get(i).getTitle();
                if (title.equals("event")) {
                    mSideDataMap.put(title, mSideData.get(i).getMultiLangSubItemList(langCd));
                } else {
                    mSideDataMap.put(title, mSideData.get(i).getSubItemList());
                }
            }
        }

        setItemTypeView();
    }

    /**
     * Rows always start with profile and category and end with login, and the optional sections
     * follow in a fixed order. Example: outside the hub package with only event and navigation
     * filled, the list is [0, 1, 3, 5, 8, 7], which is six rows.
     */
    private void setItemTypeView() {
        mViewTypeList = new ArrayList<>();
        mViewTypeList.add(PROFILE_VIEW);                     //profile : 0
        mViewTypeList.add(ALL_CATEGORY_VIEW);               //allCategory : 1
        if (mSideDataMap.get("button_menu") != null && mSideDataMap.get("button_menu").size() > 0)
            mViewTypeList.add(DEAL_VIEW);           //deal : 2

        if (mSideDataMap.get("event") != null && mSideDataMap.get("event").size() > 0)
            mViewTypeList.add(EVENT_BANNER_VIEW);   //event : 3

        if (mSideDataMap.get("push_info") != null && mSideDataMap.get("push_info").size() > 0)
            mViewTypeList.add(PUSH_BANNER_VIEW);   //push : 9

        // the service menu view (4) is not added to the list
        if (mSideDataMap.get("menu") != null && mSideDataMap.get("menu").size() > 0) {
        }

        if (mSideDataMap.get("menu2") != null && mSideDataMap.get("menu2").size() > 0)
            mViewTypeList.add(SERVICE_MENU2_VIEW);   //menu2 : 10

        if (mSideDataMap.get("navigation") != null && mSideDataMap.get("navigation").size() > 0)
            mViewTypeList.add(ETC_NAVIGATION_VIEW); //etc : 5

        // Currency is shown only in the "net.sytador.shopping.hub" package and only when hosted by
        // ShoppingMainActivity; language is shown only outside that package, so the two never
        // appear together.
        if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            if (mContext instanceof ShoppingMainActivity) {
                mViewTypeList.add(CURRENCY_VIEW); //currency : 6
            }
        }

        if (!mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            mViewTypeList.add(LANGUAGE_VIEW); //language : 8
        }

        mViewTypeList.add(LOGIN_VIEW);                       //login : 7
    }

    /**
     * Does nothing until the profile row has been created.
     */
    public void requestUserNationData() {
        if (mProfileHolder != null) {
            mProfileHolder.requestJoinedNationList();
        }
    }

    public void requestUserOrderData() {
        if (mProfileHolder != null) {
            mProfileHolder.requestApiForOrderCount();
        }
    }

    /**
     * Returns null until the currency row has been created.
     */
    public HomeSideMainCurrencyHolder getHomeSideMainCurrencyHolder() {
        return homeSideMainCurrencyHolder;
    }

    /**
     * Must be set before any row's drawerClose runs.
     */
    public void setDrawer(DoubleDrawerLayout drawerLayout) {
        this.mDrawerLayout = drawerLayout;
    }
}
