/*
 * Hosts three tabbed lists (viewed goods, specials, wish list) in one ListView inside the right
 * drawer of a DoubleDrawerLayout, with a VerticalFlowMenuView side menu that opens and closes
 * along with the drawer. Each tab click goes through onClick: it shows the cached data from
 * TodaysViewDataManager at once, then asks CommWebviewHoler for fresh data and rebinds the same
 * adapter when it arrives. Navigation from a list row or a header button is deferred: a one-shot
 * drawer listener is installed, the drawers are closed, and the web page starts in onDrawerClosed,
 * after which mDrawerListenerForLoad is put back. The selected tab lives in the static
 * CURRENT_TAB, which every instance shares and which the header and the drawer callbacks read.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Build;
import android.os.Handler;
import android.support.constraint.ConstraintLayout;
import android.support.v4.widget.DrawerLayout;
import android.support.v4.widget.ViewDragHelper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.TodaysListSpecialViewAdapter;
import net.sytador.common.adapter.TodaysListViewAdapter;
import net.sytador.common.adapter.TodaysListWishViewAdapter;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodaysSpecialViewData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.TodaysWishData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * Today View, Special, Wishlist
 */
public class TodayListView extends ConstraintLayout implements AdapterView.OnItemClickListener, View.OnClickListener {
    /**
     * Which list is showing; currentTabCheck maps GOODS to viewText, THEME to specialText and WISH
     * to wishText.
     */
    public static enum CurrentTab {
        GOODS, THEME, WISH
    }

    /**
     * Last data loaded for each tab; setData and setSpecialData ignore null, so once these fields
     * are set they stay non-null and keep the previous list.
     */
    private TodaysViewData mViewItemArray = null;
    private TodaysSpecialViewData mSpecialItemArray = null;
    private TodaysWishData mTodayWishList = null;

    /**
     * Static, so it outlives this view and is shared by all instances; it stays null until
     * setFirstCurrentTab or a tab click assigns it.
     */
    private static CurrentTab CURRENT_TAB;

    private TextView noItemText;
    private TextView viewText, specialText, wishText, loginText;
    private ListView mListView;
    /**
     * Created lazily by addFooterView and reused for every tab, so the list holds at most one
     * instance.
     */
    private TodaysListFooterView mFooterView;
    /**
     * One header instance for all tabs; changeButtonVisibility adapts it to whichever tab is
     * current.
     */
    private TodaysListHeaderView mListHeaderView;

    private TodaysListViewAdapter mTodayViewAdapter;
    private TodaysListSpecialViewAdapter mTodaySpecialAdapter;
    private TodaysListWishViewAdapter mTodayWishAdapter;

    private VerticalFlowMenuView mMenu;

    private View mSideMenuLayout;
    private DoubleDrawerLayout mDrawerLayout;
    private LoginInfoData loginInfo;
    private boolean isLogin;

    /**
     * Default right-drawer listener, set by setDrawerLayout and restored after each one-shot
     * navigation listener; on open it reloads the current tab and on close it empties the list.
     */
    private DrawerLayout.DrawerListener mDrawerListenerForLoad = new DrawerLayout.DrawerListener() {
        @Override
        public void onDrawerStateChanged(int arg0) {
            if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING
                    || mDrawerLayout.getRightDragHelper().getViewDragState() != ViewDragHelper.STATE_IDLE) {
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            // Keeps the side menu animation in step with the drawer, opening it only if it is not
            // already open.
            if (!mMenu.isOpen())
                mMenu.openMenu();
            // Skipped when currentTabCheck has already loaded the tab since the last close, so the
            // same tab is not loaded twice.
            if (!isClickOpen) {
                currentTabCheck(getCurrentTab());
            }
        }

        @Override
        public void onDrawerClosed(View drawerView) {
            if (mMenu.isOpen())
                mMenu.closeMenu();

            // Detaching the adapter on close leaves the list empty until the next tab load, and
            // clearing isClickOpen lets the next open reload again.
            mListView.setAdapter(null);
            isClickOpen = false;
        }
    };

    /**
     * Both constructors finish with init, so the child views exist as soon as the view is built in
     * code or from XML.
     */
    public TodayListView(Context context) {
        super(context);
        init();
    }

    public TodayListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * A null argument is ignored, so a failed cache read keeps the list already shown.
     */
    private void setData(TodaysViewData viewItems) {
        if (viewItems != null) {
            mViewItemArray = viewItems;
        }
    }

    private void setSpecialData(TodaysSpecialViewData specialItems) {
        if (specialItems != null) {
            mSpecialItemArray = specialItems;
        }
    }

    /**
     * Unlike the other setters, null becomes an empty TodaysWishData, so setWishAdapter sees size
     * 0 and shows the empty-wish message.
     */
    private void setWishData(TodaysWishData wishItems) {
        if (wishItems != null) {
            mTodayWishList = wishItems;
        } else {
            mTodayWishList = new TodaysWishData();
        }
    }

    /**
     * Inflates the layout into this view with attachToRoot true, so the findViewById calls below
     * find its children; all tab and list listeners are wired here, before any click can arrive.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_todayslist, this, true);

        noItemText = (TextView) findViewById(R.id.no_item_text);
        viewText = (TextView) findViewById(R.id.view_text);
        specialText = (TextView) findViewById(R.id.specail_text);
        wishText = (TextView) findViewById(R.id.wish_text);
        loginText = (TextView) findViewById(R.id.login_text);

        mListView = (ListView) findViewById(R.id.listView);

        // OR-ing in the underline flag keeps the paint flags already set on the login text.
        loginText.setPaintFlags(loginText.getPaintFlags() | Paint.UNDERLINE_TEXT_FLAG);
        // With pauseOnScroll false and pauseOnFling true, image loading pauses only while the list
        // flings, not during a slow drag.
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false,
                true));
        mListView.setDivider(null);

        mListView.setOnItemClickListener(this);

        // side menu setting
        mSideMenuLayout = findViewById(R.id.sideMenuLayout);
        mMenu = (VerticalFlowMenuView) findViewById(R.id.sideMenu);
        // The menu's close button closes the end drawer directly, whatever open state the listener
        // reports.
        mMenu.setCloseButtonListener(new VerticalFlowMenuView.MenuListener() {
            @Override
            public void menuStateChanged(boolean isOpen) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        });

        // Tapping the area around the menu animates an open menu shut first and closes the drawer
        // only once its listener reports the menu closed; an already closed menu closes the drawer
        // at once.
        mSideMenuLayout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen) {
                                mDrawerLayout.closeDrawer(Gravity.END);
                            }
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        // Inside CartActivity the side menu's share button is turned off.
        if (getContext() instanceof CartActivity) {
            getMenu().shareButtonActivate(false);
        }

        viewText.setOnClickListener(this);
        specialText.setOnClickListener(this);
        wishText.setOnClickListener(this);
        loginText.setOnClickListener(this);
    }

    /**
     * The empty-message text is shown by default and hidden only when the list has items; the
     * login prompt is always hidden on this tab.
     */
    private void setViewAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);
        if (mViewItemArray != null) {
            if (mViewItemArray.getItem_list().size() == 0) {
                // An empty list drops the header here, but addHeaderView below adds it back, and
                // changeButtonVisibility then hides its inner layout because the list is empty.
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);
                noItemText.setText(R.string.todays_view_no_item);
            } else {
                noItemText.setVisibility(View.GONE);
            }

            addHeaderView();

            // Whether a footer appears depends on the item count the server reports, parsed by
            // QMathUtils.parseInt, not on the size of the loaded list.
            addFooterView(QMathUtils.parseInt(mViewItemArray.getItem_count()));

            // The adapter is built once and afterwards only gets new data; its closeDrawer
            // override closes the drawers and opens the goods page with the viewed-goods banner
            // number.
            if (mTodayViewAdapter == null) {
                mTodayViewAdapter = new TodaysListViewAdapter(getContext(), mViewItemArray,
                        R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(final String gd_No) {
                        closeDrawerSetting();
                        // The goods page starts 200 ms after closeDrawerSetting, so the drawer
                        // starts closing before the new activity appears.
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoodsPage(gd_No, getViewBannerNo());
                            }
                        }, 200);
                    }
                };
            } else {
                mTodayViewAdapter.setData(mViewItemArray);
            }
            // Header and footer are added before setAdapter, which older ListView versions
            // require; onClick detached the adapter first so these changes are allowed.
            mListView.setAdapter(mTodayViewAdapter);
        } else {
            // With no data at all, only the footer is removed; the header stays as it was.
            noItemText.setText(R.string.todays_view_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Same flow as setViewAdapter for the specials list, but this adapter has no closeDrawer
     * override; taps on its rows go through onItemClick.
     */
    private void setSpecialAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mSpecialItemArray != null) {
            if (mSpecialItemArray.getItem_list().size() == 0) {
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);
                noItemText.setText(R.string.todays_view_special_no_item);
            } else {
                noItemText.setVisibility(View.GONE);
            }

            addHeaderView();

            addFooterView(QMathUtils.parseInt(mSpecialItemArray.getItem_count()));

            if (mTodaySpecialAdapter == null) {
                mTodaySpecialAdapter = new TodaysListSpecialViewAdapter(getContext(), mSpecialItemArray);
            } else {
                mTodaySpecialAdapter.setData(mSpecialItemArray);
            }
            mListView.setAdapter(mTodaySpecialAdapter);
        } else {
            noItemText.setText(R.string.todays_view_special_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Same flow for the wish list, except the count comes from the list size, because setWishData
     * never leaves mTodayWishList null.
     */
    private void setWishAdapter() {
        noItemText.setVisibility(View.VISIBLE);
        loginText.setVisibility(View.GONE);

        if (mTodayWishList != null) {
            if (mTodayWishList.size() == 0) {
                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);
                noItemText.setText(R.string.todays_view_wish_no_item);
            } else {
                noItemText.setVisibility(View.GONE);
            }

            addHeaderView();

            // The size goes through a string and back, giving the same number: 25 wishes become
            // "25" and then 25, which is enough for a footer.
            addFooterView(QMathUtils.parseInt(Integer.toString(mTodayWishList.size())));

            // Its closeDrawer override receives a link instead of a goods number and passes it to
            // startGoodsPage together with the wish banner number.
            if (mTodayWishAdapter == null) {
                mTodayWishAdapter = new TodaysListWishViewAdapter(getContext(), mTodayWishList,
                        R.layout.shopping_todays_listview) {
                    @Override
                    public void closeDrawer(final String link) {
                        closeDrawerSetting();
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                startGoodsPage(link, getWishBannerNo());
                            }
                        }, 200);
                    }
                };
            } else {
                mTodayWishAdapter.setData(mTodayWishList);
            }
            mListView.setAdapter(mTodayWishAdapter);
        } else {
            noItemText.setText(R.string.todays_view_wish_no_item);
            mListView.removeFooterView(mFooterView);
        }
    }

    /**
     * Plain inflated footer with no listeners of its own; a click on it arrives at onItemClick as
     * an ordinary list position.
     */
    public class TodaysListFooterView extends RelativeLayout {

        public TodaysListFooterView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
        }
    }

    /**
     * Header holding the compare and see-all buttons; both buttons share this class's onClick,
     * which tells them apart only for the GOODS tab.
     */
    public class TodaysListHeaderView extends LinearLayout implements View.OnClickListener {
        private Button compareButton;
        private Button seeAllButton;
        private View headerView;

        public TodaysListHeaderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            headerView = LayoutInflater.from(getContext()).inflate(R.layout.shopping_header_todays_list, this, true);
            compareButton = (Button) findViewById(R.id.compare_button);
            seeAllButton = (Button) findViewById(R.id.see_all_button);

            compareButton.setOnClickListener(this);
            seeAllButton.setOnClickListener(this);

            changeButtonVisibility();
        }

        /**
         * Reads the outer tab and data fields; when the current tab's data is null, visibility is
         * left unchanged. Only GOODS shows the compare button and aligns see-all to the left, the
         * other tabs align it to the right.
         */
        public void changeButtonVisibility() {
            if (CURRENT_TAB == CurrentTab.GOODS) {
                if (mViewItemArray != null) {
                    if (mViewItemArray.getItem_list().size() != 0) {
                        headerView.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.VISIBLE);
                        seeAllButton.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            } else if (CURRENT_TAB == CurrentTab.THEME) {
                if (mSpecialItemArray != null) {
                    if (mSpecialItemArray.getItem_list().size() != 0) {
                        headerView.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.GONE);
                        seeAllButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            } else if (CURRENT_TAB == CurrentTab.WISH) {
                if (mTodayWishList != null) {
                    if (mTodayWishList.size() > 0) {
                        headerView.setVisibility(View.VISIBLE);
                        compareButton.setVisibility(View.GONE);
                        seeAllButton.setGravity(Gravity.RIGHT | Gravity.CENTER_VERTICAL);
                    } else {
                        headerView.setVisibility(View.GONE);
                    }
                }
            }
        }

        @Override
        public void onClick(final View v) {
            // Without a drawer set through setDrawerLayout, the header buttons do nothing.
            if (mDrawerLayout != null) {
                mDrawerLayout.setRightDrawerListener(TodayListView.this, new DrawerLayout.DrawerListener() {
                    @Override
                    public void onDrawerStateChanged(int arg0) {
                        if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING
                                || mDrawerLayout.getRightDragHelper().getViewDragState() != ViewDragHelper.STATE_IDLE) {
                        }
                    }

                    @Override
                    public void onDrawerSlide(View drawerView, float slideOffset) {

                    }

                    @Override
                    public void onDrawerOpened(View drawerView) {
                        if (!mMenu.isOpen())
                            mMenu.openMenu();
                    }

                    @Override
                    public void onDrawerClosed(View drawerView) {
                        if (mMenu.isOpen())
                            mMenu.closeMenu();

                        // Scrolls the list back to the top so the next opening starts there.
                        mListView.setSelection(0);

                        // The page path is chosen by the current tab; on GOODS, only the compare
                        // button adds the compare query flag.
                        String openUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                        if (CURRENT_TAB == CurrentTab.GOODS) {
                            openUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx";

                            if (v == compareButton) {
                                openUrl += "?compare_yn=Y";
                            }
                        } else if (CURRENT_TAB == CurrentTab.THEME) {
                            openUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
                        } else if (CURRENT_TAB == CurrentTab.WISH) {
                            openUrl += "/gmkt.inc/Mobile/My/WishList.aspx";
                        }

                        startWebActivity(openUrl);
                        // Putting back the default listener makes later drawer openings reload the
                        // tab again.
                        mDrawerLayout.setRightDrawerListener(TodayListView.this, mDrawerListenerForLoad);
                    }
                });
                // Closing the drawers fires the onDrawerClosed callback installed just above.
                mDrawerLayout.closeDrawers();
            }
        }
    }

    /**
     * Converts density-independent pixels to pixels for the current screen through AppUtils.
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * The first call builds the header, whose init sets button visibility; later calls refresh
     * that visibility. It is added only when the list has no header yet, so it is never added
     * twice.
     */
    private void addHeaderView() {
        if (mListHeaderView == null)
            mListHeaderView = new TodaysListHeaderView(getContext());
        else {
            mListHeaderView.changeButtonVisibility();
        }

        if (mListView.getHeaderViewsCount() == 0) {
            mListView.addHeaderView(mListHeaderView);
        }
    }

    /**
     * Removing first means the footer is never attached twice. A count of 20 or more adds it, for
     * example 19 gives no footer and 20 gives one; both branches set a 15 dp bottom padding on API
     * levels above HONEYCOMB.
     */
    private void addFooterView(int itemCount) {
        mListView.removeFooterView(mFooterView);
        if (itemCount >= 20) {
            if (mFooterView == null)
                mFooterView = new TodaysListFooterView(getContext());
            mListView.addFooterView(mFooterView);
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        } else {
            if (Build.VERSION.SDK_INT > Build.VERSION_CODES.HONEYCOMB) {
                mListView.setPadding(0, 0, 0, dpToPx(15));
            }
        }
        // With clipToPadding off, rows scroll through the bottom padding instead of being cut off
        // at it.
        mListView.setClipToPadding(false);
    }

    /**
     * Called by the adapters before they open a page: it closes drawer and menu, scrolls to the
     * top and restores the default listener in case a one-shot one is still installed.
     */
    public void closeDrawerSetting() {
        mDrawerLayout.closeDrawers();
        if (mMenu.isOpen())
            mMenu.closeMenu();
        mListView.setSelection(0);

        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
    }

    /**
     * Opens the login URL in ShoppingWebActivity through the "url" extra; unlike startWebActivity,
     * it records no tracking data.
     */
    private void startLoginPage() {
        String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        getContext().startActivity(webIntent);
    }

    /**
     * The goods number is escaped with Uri.encode so reserved characters cannot break the query,
     * for example "a b" becomes "a%20b"; UriHelper then appends banner_no.
     */
    private void startGoodsPage(String gdNo, String bannderNo) {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();

        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, Uri.encode(gdNo));
        UriHelper uriHelper = new UriHelper(openUrl);
        uriHelper.addParameter("banner_no", bannderNo, true);

        startWebActivity(uriHelper.getUri().toString());
    }

    /**
     * Puts all three tabs back in the unselected look; onClick calls it first and then one
     * highlight method marks the chosen tab.
     */
    @SuppressWarnings("deprecation")
    private void tabTextColorReset() {
        viewText.setTextColor(Color.parseColor("#808080"));
        specialText.setTextColor(Color.parseColor("#808080"));
        wishText.setTextColor(Color.parseColor("#808080"));

        viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_n), null, null);
        specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_special_n), null, null);
        wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_wish_n), null, null);

        viewText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        specialText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
        wishText.setBackgroundResource(R.drawable.todays_tab_menu_bg_selector);
    }

    /**
     * Sets GOODS and highlights its tab, but it neither resets the other tabs' look nor loads any
     * data.
     */
    public void setFirstCurrentTab() {
        CURRENT_TAB = CurrentTab.GOODS;
        viewTextImageChage();
    }

    @SuppressWarnings("deprecation")
    private void viewTextImageChage() {
        viewText.setTextColor(Color.parseColor("#FF3F47"));
        viewText.setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(R.drawable.img_today_tab_view_s), null, null);
        viewText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    @SuppressWarnings("deprecation")
    private void specialTextImageChange() {
        specialText.setTextColor(Color.parseColor("#FF3F47"));
        specialText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.img_today_tab_special_s), null, null);
        specialText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    @SuppressWarnings("deprecation")
    private void wishtTextImageChange() {
        wishText.setTextColor(Color.parseColor("#FF3F47"));
        wishText.setCompoundDrawablesWithIntrinsicBounds(null, getResources()
                .getDrawable(R.drawable.img_today_tab_wish_s), null, null);
        wishText.setBackgroundResource(R.drawable.btn_today_tabbg_s);
    }

    /**
     * Handles tab switching and the login link. The adapter is detached first so the old list
     * disappears and header and footer can change; each tab then shows cached data and asks for
     * fresh data, rebinding when the callback arrives.
     */
    @Override
    public void onClick(View v) {
        tabTextColorReset();
        mListView.setAdapter(null);
        if (v == viewText) {
            viewTextImageChage();
            CURRENT_TAB = CurrentTab.GOODS;
            TodaysViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getItemList();
            setData(viewItem);
            setViewAdapter();
            // The callback reads the refreshed data through TodaysViewDataManager again, not from
            // the received string.
            CommWebviewHoler.getTodaysViewGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    mListView.setAdapter(mTodayViewAdapter);
                    TodaysViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getItemList();
                    setData(viewItem);
                    setViewAdapter();
                }
            });
        } else if (v == specialText) {
            specialTextImageChange();
            CURRENT_TAB = CurrentTab.THEME;
            TodaysSpecialViewData viewItem = TodaysViewDataManager.getInstance(getContext()).getTodaysSpecailItemList();
            setSpecialData(viewItem);
            setSpecialAdapter();

            CommWebviewHoler.getTodaysSpecialGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                @Override
                public void onReceived(String data) {
                    TodaysSpecialViewData specialItem = TodaysViewDataManager.getInstance(getContext())
                            .getTodaysSpecailItemList();
                    setSpecialData(specialItem);
                    setSpecialAdapter();
                }
            });
        } else if (v == wishText) {
            wishtTextImageChange();
            CURRENT_TAB = CurrentTab.WISH;

            // The wish tab needs stored login info; a null value counts as logged out.
            loginInfo = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue();
            isLogin = loginInfo != null;

            if (isLogin) {
                TodaysWishData wishItem = TodaysViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                setWishData(wishItem);
                setWishAdapter();

                CommWebviewHoler.getTodaysWishGoodsList(getContext(), new CommWebviewHoler.DataReceivedListener() {
                    @Override
                    public void onReceived(String data) {
                        TodaysWishData wishItem = TodaysViewDataManager.getInstance(getContext()).getTodaysWishItemList();
                        setWishData(wishItem);
                        setWishAdapter();
                    }
                });
            } else {
                // When logged out, the login prompt replaces the empty message and header and
                // footer are removed; the adapter stays detached from the start of onClick.
                noItemText.setVisibility(View.GONE);
                loginText.setVisibility(View.VISIBLE);
                mListView.removeFooterView(mFooterView);

                if (mListView.getHeaderViewsCount() > 0)
                    mListView.removeHeaderView(mListHeaderView);
            }
        } else if (v == loginText) {
            // Closes the drawers and starts the login page 200 ms later, posted on the drawer
            // layout.
            mDrawerLayout.closeDrawers();
            mDrawerLayout.postDelayed(new Runnable() {
                @Override
                public void run() {
                    startLoginPage();
                }
            }, 200);
        }
    }

    /**
     * Like the header buttons, a row tap installs a one-shot drawer listener and acts in
     * onDrawerClosed. Positions include the header at 0, so THEME reads the item at position - 1,
     * for example position 1 reads item 0.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {
        if (mDrawerLayout != null) {
            mDrawerLayout.setRightDrawerListener(this, new DrawerLayout.DrawerListener() {
                @Override
                public void onDrawerStateChanged(int arg0) {
                    if (mDrawerLayout.getRightDragHelper().getViewDragState() == ViewDragHelper.STATE_DRAGGING
                            || mDrawerLayout.getRightDragHelper().getViewDragState() != ViewDragHelper.STATE_IDLE) {
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {
                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (!mMenu.isOpen())
                        mMenu.openMenu();
                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (mMenu.isOpen())
                        mMenu.closeMenu();

                    mListView.setSelection(0);

                    // On GOODS and WISH only position 11 opens a page from here; any other
                    // position just closes the drawer.
                    if (CURRENT_TAB == CurrentTab.GOODS) {
                        if (position == 11) {
                            String openUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                            openUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx";
                            startWebActivity(openUrl);
                        }
                    } else if (CURRENT_TAB == CurrentTab.THEME) {
                        // On THEME, every position except 21 opens that item's own URL with the
                        // specials banner number, and position 21 opens the specials list page.
                        if (position != 21) {
                            String openUrl = mSpecialItemArray.getItem_list().get(position - 1).getConnectUrl();

                            UriHelper uriHelper = new UriHelper(openUrl);
                            uriHelper.addParameter("banner_no", getSpecialBannerNo(), true);
                            startWebActivity(uriHelper.getUri().toString());
                        } else {
                            String openUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                            openUrl += "/gmkt.inc/Mobile/My/ViewToday.aspx?type=specials";
                            startWebActivity(openUrl);
                        }
                    } else if (CURRENT_TAB == CurrentTab.WISH) {
                        if (position == 11) {
                            String openUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                            openUrl += "/gmkt.inc/Mobile/My/WishList.aspx";
                            startWebActivity(openUrl);
                        }
                    }

                    mDrawerLayout.setRightDrawerListener(TodayListView.this, mDrawerListenerForLoad);
                }
            });
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Must be called before any click that uses the drawer, since closeDrawerSetting and the login
     * link dereference mDrawerLayout without a null check. It installs the default listener and a
     * close hook that animates an open menu shut before closing the end drawer.
     */
    public void setDrawerLayout(DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;

        mDrawerLayout.setRightDrawerListener(this, mDrawerListenerForLoad);
        mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {
            @Override
            public void closeDrawers() {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new VerticalFlowMenuView.MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen) {
                                mDrawerLayout.closeDrawer(Gravity.END);
                            }
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
    }

    /**
     * Every page this view opens, apart from the login page, records tracking data through
     * PreferenceManager before the activity starts.
     */
    private void startWebActivity(String path) {
        PreferenceManager.getInstance(getContext()).setTrackingData("2700", "");

        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", path);
        getContext().startActivity(webIntent);
    }

    public VerticalFlowMenuView getMenu() {
        return mMenu;
    }

    /**
     * Set by currentTabCheck and cleared when the drawer closes; it decides whether onDrawerOpened
     * reloads the tab.
     */
    private boolean isClickOpen = false;

    /**
     * Replays the tab click for the given tab and then marks the load as done; a null tab matches
     * no branch but still sets the flag.
     */
    public void currentTabCheck(CurrentTab currentTab) {
        if (currentTab == CurrentTab.GOODS) {
            onClick(viewText);
        } else if (currentTab == CurrentTab.THEME) {
            onClick(specialText);
        } else if (currentTab == CurrentTab.WISH) {
            onClick(wishText);
        }
        isClickOpen = true;
    }

    /**
     * Returns the shared static tab, which is null until a tab has been chosen.
     */
    public static CurrentTab getCurrentTab() {
        return CURRENT_TAB;
    }

    /**
     * Picks a fixed banner number from the running app's package name through chained
     * conditionals, ending in an empty string when no name matches; the two getters below check
     * the same names in the same order.
     */
    private String getSpecialBannerNo() {
        String currentPackageName = getContext().getPackageName();

        return currentPackageName.equals("net.sytador.shopping.sg") ? "1241964" : currentPackageName.equals("net.sytador.shopping.jp") ? "1103348" : currentPackageName.equals("net.sytador.shopping.id") ? "66431" : currentPackageName.equals("net.sytador.shopping.my") ? "203208" : currentPackageName.equals("net.sytador.shopping.hk") ? "179172" : currentPackageName.equals("net.sytador.shopping.hub") ? "184790" : currentPackageName.equals("net.sytador.shopping.cn.nonepush") ? "206079" : currentPackageName.equals("com.m18.mobile.android") ? "206082"
                : "";
    }

    private String getViewBannerNo() {
        String currentPackageName = getContext().getPackageName();

        return currentPackageName.equals("net.sytador.shopping.sg") ? "1241963" : currentPackageName.equals("net.sytador.shopping.jp") ? "1103347" : currentPackageName.equals("net.sytador.shopping.id") ? "66430" : currentPackageName.equals("net.sytador.shopping.my") ? "203207" : currentPackageName.equals("net.sytador.shopping.hk") ? "179171" : currentPackageName.equals("net.sytador.shopping.hub") ? "184789" : currentPackageName.equals("net.sytador.shopping.cn.nonepush") ? "206078" : currentPackageName.equals("com.m18.mobile.android") ? "206081" : "";
    }

    private String getWishBannerNo() {
        String currentPackageName = getContext().getPackageName();

        return currentPackageName.equals("net.sytador.shopping.sg") ? "1241965" : currentPackageName.equals("net.sytador.shopping.jp") ? "1103349" : currentPackageName.equals("net.sytador.shopping.id") ? "66432" : currentPackageName.equals("net.sytador.shopping.my") ? "203209" : currentPackageName.equals("net.sytador.shopping.hk") ? "179173" : currentPackageName.equals("net.sytador.shopping.hub") ? "184791" : currentPackageName.equals("net.sytador.shopping.cn.nonepush") ? "206080" : currentPackageName.equals("com.m18.mobile.android") ? "206083" : "";
    }

}
