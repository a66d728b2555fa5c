/*
 * Builds a right-hand drawer panel that lists recently viewed goods as image-and-price rows, with
 * a count header, a view-all footer shown only for large counts, a bottom share button and a
 * vertical flow menu beside the list. The host must call setDrawerLayout first, because every
 * menu, tap and drawer callback works through mDrawerLayout, and then supply rows through setData,
 * which rebuilds the adapter. A tap on a row or the header does not navigate at once: it installs
 * a one-shot drawer listener, closes the drawers, opens a ShoppingWebActivity page in
 * onDrawerClosed and then puts the default mDrawerListenerForLoad back. Every drawer listener also
 * hides or shows the external controlView as the drawer moves.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap.Config;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.support.v4.widget.DrawerLayout.DrawerListener;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ImageView.ScaleType;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.android.volley.Response.Listener;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.TodaysViewData.TodaysViewItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView;
import net.sytador.common.shopping.sidemenu.VerticalFlowMenuView.MenuListener;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

import org.json.JSONObject;

public class TodaysListView extends RelativeLayout implements OnItemClickListener, OnClickListener {
    private DoubleDrawerLayout mDrawerLayout;
    private VerticalFlowMenuView mMenu;
    private ListView mListView;
    /**
     * Last data passed to setData; the adapter, the row click handler and the count listener all
     * index into its item list, so they need setData to have run first.
     */
    private TodaysViewData mItemArray;
    private TodaysListFooterView mFooterView;
    private TodaysListHeaderView mHeaderView;
    private Button mShareButton;

    /**
     * External view supplied by the host, hidden while the drawer is dragged or open and shown
     * again when idle or closed; every use is null-checked, so it is optional.
     */
    private View controlView;

    public TodaysListView(Context context) {
        super(context);
        init();
    }

    public TodaysListView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Children are added in the order background, menu, list, and RelativeLayout draws later
     * children on top, so the white list panel covers the menu where they overlap.
     */
    private void init() {

        // The list panel is 120dp wide and offset 66dp from the left, leaving a strip for the flow
        // menu that is added before it.
        LayoutParams listParams = new LayoutParams(dpToPx(120), LayoutParams.WRAP_CONTENT);
        listParams.leftMargin = dpToPx(66);

        RelativeLayout listLayout = new RelativeLayout(getContext());
        listLayout.setLayoutParams(listParams);

        // The no-item text sits under the ListView and shows through when setData makes the list
        // background transparent for an empty list.
        listLayout.addView(new NoItemView(getContext()));
        listLayout.addView(new TodaysListHeaderView(getContext()));

        mListView = new ListView(getContext());
        LayoutParams params = new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT);
        mListView.setLayoutParams(params);
        listLayout.addView(mListView);
        // PauseOnScrollListener with pauseOnScroll=false and pauseOnFling=true keeps loading
        // thumbnails during a slow drag and pauses only while the list flings.
        mListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        mListView.setDivider(null);
        mListView.setOnItemClickListener(this);

        // A 45dp bar pinned to the bottom of the list panel holds the share button; setData's 45dp
        // bottom padding keeps the last row reachable above it.
        LayoutParams emptyParams = new LayoutParams(LayoutParams.MATCH_PARENT, dpToPx(45));
        emptyParams.addRule(ALIGN_PARENT_BOTTOM);
        RelativeLayout emptyLayout = new RelativeLayout(getContext());
        emptyLayout.setLayoutParams(emptyParams);

        // Uses raw pixel padding but takes its text size in pixels from a dimension resource; the
        // button routes its clicks to this view's onClick, which calls share().
        mShareButton = new Button(getContext());
        LayoutParams btnParams = new LayoutParams(dpToPx(105), dpToPx(40));
        btnParams.addRule(CENTER_HORIZONTAL);
        mShareButton.setLayoutParams(btnParams);
        mShareButton.setIncludeFontPadding(false);
        mShareButton.setPadding(25, 14, 24, 14);
        mShareButton.setText(getResources().getString(R.string.share_this_page));
        mShareButton.setGravity(Gravity.LEFT);
        mShareButton.setGravity(Gravity.CENTER_VERTICAL);
        mShareButton.setTextColor(Color.parseColor("#ffffff"));
        mShareButton.setTypeface(null, Typeface.BOLD);
        mShareButton.setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.home_share_button_text_size));
        mShareButton.setBackgroundResource(R.drawable.btn_share);
        mShareButton.setOnClickListener(this);

        emptyLayout.addView(mShareButton);
        listLayout.addView(emptyLayout);
        listLayout.setBackgroundColor(Color.WHITE);

        mMenu = new VerticalFlowMenuView(getContext());
        LayoutParams menuParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        menuParams.addRule(ALIGN_PARENT_BOTTOM, LayoutParams.MATCH_PARENT);
        mMenu.setLayoutParams(menuParams);
        // The menu's close button always asks the drawer to close its end side; this needs
        // mDrawerLayout to be set already.
        mMenu.setCloseButtonListener(new MenuListener() {
            @Override
            public void menuStateChanged(boolean isOpen) {
                mDrawerLayout.closeDrawer(Gravity.END);
            }
        });

        // A transparent 120dp view behind everything acts as a tap target: if the menu is open it
        // is closed first and the drawer closes only when the callback reports isOpen false,
        // otherwise the drawer closes at once.
        LayoutParams backViewParams = new LayoutParams(dpToPx(120), LayoutParams.MATCH_PARENT);
        View backgroundView = new View(getContext());
        backgroundView.setLayoutParams(backViewParams);
        backgroundView.setBackgroundColor(0);
        backgroundView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen)
                                mDrawerLayout.closeDrawer(Gravity.END);
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });

        // In a cart screen the share button is hidden from creation on; shareButtonActivate keeps
        // it hidden there whatever flag is passed later.
        if (getContext() instanceof CartActivity) {
            shareButtonActivate(false);
        }

        addView(backgroundView);
        addView(mMenu);
        addView(listLayout);
    }

    /**
     * Converts density-independent pixels to device pixels for the current context; every size in
     * this file goes through it.
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }

    /**
     * A null argument leaves the current data and adapter unchanged. A non-null one replaces
     * mItemArray, updates the header count, picks the background and footer, and installs a new
     * adapter.
     */
    public void setData(TodaysViewData items) {
        if (items != null) {
            mItemArray = items;

            // The header is created and attached once and reused on later calls, so repeated
            // setData calls do not stack headers.
            if (mHeaderView == null) {
                mHeaderView = new TodaysListHeaderView(getContext());
                mListView.addHeaderView(mHeaderView);
            }
            mHeaderView.setCountText(mItemArray.getItem_count());

            // An empty item list makes the ListView transparent so the NoItemView beneath it is
            // visible; otherwise the list is white.
            if (mItemArray.getItem_list().size() == 0) {
                mListView.setBackgroundColor(Color.TRANSPARENT);
            } else {
                mListView.setBackgroundColor(Color.WHITE);
            }

            // The footer is removed first so that adding it again below never produces two footers
            // after repeated calls; removal also runs when no footer exists yet.
            mListView.removeFooterView(mFooterView);
            // Todays View 상품이 50개 이상이면 전체보기 Footer 추가
            if (QMathUtils.parseInt(mItemArray.getItem_count()) >= 50) {
                if (mFooterView == null) {
                    mFooterView = new TodaysListFooterView(getContext());
                }
                mListView.addFooterView(mFooterView);
                // With the footer present the list needs only 15dp of bottom padding; without it,
                // 45dp keeps the last row clear of the 45dp share bar. Padding is changed only
                // when SDK_INT is above 11.
                if (Build.VERSION.SDK_INT > 11) {
                    mListView.setPadding(0, 0, 0, dpToPx(15));
                }
            } else {
                if (Build.VERSION.SDK_INT > 11) {
                    mListView.setPadding(0, 0, 0, dpToPx(45));
                }
            }
            // Turning off clipToPadding lets rows scroll through the bottom padding area instead
            // of being cut off at its edge.
            mListView.setClipToPadding(false);

            // A fresh adapter is needed on each call because the adapter reads mItemArray's list
            // only when it is constructed.
            TodaysListViewAdapter adapter = new TodaysListViewAdapter();
            mListView.setAdapter(adapter);

        }
    }

    /**
     * Each row position maps directly to an item list index here; the ListView itself adds the
     * header in front and the footer behind, which onItemClick must offset.
     */
    public class TodaysListViewAdapter extends BaseAdapter {
        /**
         * Taken once from mItemArray in a field initializer, so the adapter must be created only
         * after mItemArray is set.
         */
        private ArrayList<TodaysViewItem> list = mItemArray.getItem_list();

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        /**
         * The recycler pattern: a new row is stored as its own tag, and recycled views get their
         * row back from the tag, then are refilled for the new position.
         */
        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            TodaysRawItem row;
            if (convertView == null) {
                row = new TodaysRawItem(getContext());
                convertView = row;
                convertView.setTag(row);
            } else {
                row = (TodaysRawItem) convertView.getTag();
            }

            row.setData(list.get(position));
            return convertView;
        }

        /**
         * One list cell: a 92dp framed box centring a 90dp thumbnail, with a red price line below
         * it.
         */
        public class TodaysRawItem extends LinearLayout {
            private TextView mPriceTextView;
            private ImageView mItemIv;
            private TodaysViewData.TodaysViewItem mItem;

            public TodaysRawItem(Context context) {
                super(context);
                init();
            }

            /**
             * Must be called for every bind, since recycled rows keep the previous item's image
             * and text until replaced.
             */
            public void setData(TodaysViewData.TodaysViewItem data) {
                mItem = data;
                displayImage();
                displayPrice();
            }

            private void init() {
                setOrientation(LinearLayout.VERTICAL);
                AbsListView.LayoutParams linearParams = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
                setLayoutParams(linearParams);

                LinearLayout.LayoutParams relativeParams = new LinearLayout.LayoutParams(dpToPx(92), dpToPx(92));
                relativeParams.gravity = Gravity.CENTER_HORIZONTAL;
                relativeParams.topMargin = dpToPx(10);
                RelativeLayout imageBox = new RelativeLayout(getContext());
                imageBox.setLayoutParams(relativeParams);
                imageBox.setBackgroundResource(R.drawable.shape_drawable_todays);

                // The image is 2dp smaller than its box so the box's shape drawable shows as a 1dp
                // frame; FIT_XY stretches the bitmap to fill exactly 90dp.
                RelativeLayout.LayoutParams ivParams = new RelativeLayout.LayoutParams(dpToPx(90), dpToPx(90));
                ivParams.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
                ivParams.addRule(CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
                mItemIv = new ImageView(getContext());
                mItemIv.setScaleType(ScaleType.FIT_XY);
                mItemIv.setLayoutParams(ivParams);
                mItemIv.setBackgroundResource(R.drawable.shape_drawable_todays);
                imageBox.addView(mItemIv);
                addView(imageBox);

                LinearLayout.LayoutParams tvParams = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
                tvParams.gravity = Gravity.CENTER_HORIZONTAL;
                tvParams.topMargin = dpToPx(6);
                mPriceTextView = new TextView(getContext());
                mPriceTextView.setTextColor(Color.RED);
                mPriceTextView.setTextSize(13);
                mPriceTextView.setLayoutParams(tvParams);
                addView(mPriceTextView);
            }

            /**
             * With a null image URL nothing is loaded, so a recycled row keeps the earlier
             * thumbnail.
             */
            private void displayImage() {
                if (mItem.getGd_image() != null) {
                    CommApplication.getUniversalImageLoader().displayImage(mItem.getGd_image(), mItemIv,
                        getTodaysViewDisplayImageOptions());
                }
            }

            /**
             * The price string carries sentinels: "-1" shows the auction text, "-2" the sold-out
             * text, and any other value is parsed as a double and formatted as currency. A null
             * price leaves the text unchanged, and a non-numeric string makes Double.parseDouble
             * throw NumberFormatException.
             */
            private void displayPrice() {
                if (mItem.getSell_price() != null) {
                    if (mItem.getSell_price().equals("-1")) {
                        mPriceTextView.setText(R.string.auction);
                    } else if (mItem.getSell_price().equals("-2")) {
                        mPriceTextView.setText(R.string.sold_out);
                    } else {
                        mPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(),
                                Double.parseDouble(mItem.getSell_price())));
                    }
                }
            }
        }
    }

    /**
     * Grey centred message shown through an empty, transparent list; the 5dp side margins keep
     * wrapped text off the panel edges.
     */
    public class NoItemView extends TextView {
        public NoItemView(Context context) {
            super(context);
            init();
        }

        private void init() {

            LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            params.addRule(CENTER_HORIZONTAL, LayoutParams.MATCH_PARENT);
            params.addRule(CENTER_VERTICAL, LayoutParams.MATCH_PARENT);
            params.leftMargin = dpToPx(5);
            params.rightMargin = dpToPx(5);
            setLayoutParams(params);
            setText(R.string.todays_view_no_item);
            setTextColor(0xFFABABAB);
            setTextSize(12);
            setGravity(Gravity.CENTER);
        }
    }

    /**
     * Header row that inflates its layout, shows the item count in parentheses and, when tapped,
     * leads to the full list page after the drawer closes.
     */
    public class TodaysListHeaderView extends RelativeLayout implements OnClickListener {
        private TextView countView;

        public TodaysListHeaderView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_header_todays_list, this, true);
            countView = (TextView) findViewById(R.id.tvCount);
            setOnClickListener(this);
        }

        /**
         * The text is set only if the inflated layout contains the count TextView; "12" is shown
         * as "(12)".
         */
        public void setCountText(String count) {
            if (countView != null)
                countView.setText("(" + count + ")");
        }

        /**
         * Installs a one-shot listener and only then closes the drawers, so navigation happens in
         * onDrawerClosed once the drawer is shut.
         */
        @Override
        public void onClick(View v) {
            mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerListener() {

                @Override
                public void onDrawerStateChanged(int newState) {
                    // Drag state 1 hides the control view and drag state 0 shows it again; any
                    // other state leaves it as it is.
                    if (mDrawerLayout.getRightDragHelper().getViewDragState() == 1) {
                        if (controlView != null) {
                            controlView.setVisibility(View.GONE);
                        }
                    } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == 0) {
                        if (controlView != null) {
                            controlView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                // Opening the drawer also opens the flow menu if it is not already open, keeping
                // the two in step.
                @Override
                public void onDrawerOpened(View drawerView) {
                    if (controlView != null) {
                        controlView.setVisibility(View.GONE);
                    }
                    if (!mMenu.isOpen()) {
                        mMenu.openMenu();
                    }
                }

                // Closes the menu with argument 0, opens the fixed list page under the site URL,
                // and then restores the default listener so later closes do not navigate again.
                @Override
                public void onDrawerClosed(View drawerView) {
                    if (controlView != null) {
                        controlView.setVisibility(View.VISIBLE);
                    }
                    if (mMenu.isOpen()) {
                        mMenu.closeMenu(0);
                    }
                    String openUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                    startWebActivity(openUrl);
                    mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                }
            });
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Footer that only inflates its layout; it has no click handler of its own, since footer taps
     * arrive through onItemClick.
     */
    public class TodaysListFooterView extends RelativeLayout {
        public TodaysListFooterView(Context context) {
            super(context);
            init();
        }

        @SuppressWarnings("ResourceType")
        private void init() {
            LayoutInflater layoutInflator = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            layoutInflator.inflate(R.layout.shopping_footer_todays_list, this, true);
        }
    }

    /**
     * Same pattern as the header click: the target page is chosen only when the drawer finishes
     * closing, and position is captured as final for that later callback.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, final int position, long id) {

        // Taps before setDrawerLayout are ignored.
        if (mDrawerLayout != null) {

            mDrawerLayout.setRightDrawerListener(TodaysListView.this, new DrawerListener() {

                @Override
                public void onDrawerStateChanged(int newState) {
                    if (mDrawerLayout.getRightDragHelper().getViewDragState() == 1) {
                        if (controlView != null) {
                            controlView.setVisibility(View.GONE);
                        }
                    } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == 0) {
                        if (controlView != null) {
                            controlView.setVisibility(View.VISIBLE);
                        }
                    }
                }

                @Override
                public void onDrawerSlide(View drawerView, float slideOffset) {

                }

                @Override
                public void onDrawerOpened(View drawerView) {
                    if (controlView != null) {
                        controlView.setVisibility(View.GONE);
                    }
                    if (!mMenu.isOpen()) {
                        mMenu.openMenu();
                    }

                }

                @Override
                public void onDrawerClosed(View drawerView) {
                    if (controlView != null) {
                        controlView.setVisibility(View.VISIBLE);
                    }
                    if (mMenu.isOpen()) {
                        mMenu.closeMenu(0);
                    }
                    // Scrolls the list back to the top so the drawer shows the first rows when
                    // opened next time.
                    mListView.setSelection(0);
                    // Positions count the header at 0, so items run from 1 to size and the footer,
                    // when present, is at size+1. With 3 items a tap at 4 opens the full list
                    // page, while a tap at 2 reads get(1), the second item, and opens its goods
                    // page.
                    if (position != mItemArray.getItem_list().size() + 1) {
                        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                        TodaysViewItem item = mItemArray.getItem_list().get(position - 1);
                        String gd_no = item.getGd_no();
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gd_no);
                        startWebActivity(openUrl);
                    } else {
                        String openUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                        startWebActivity(openUrl);
                    }
                    // Restoring the default listener ends this one-shot behaviour; without it
                    // every later close would reopen the same page.
                    mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
                }
            });
            mDrawerLayout.closeDrawers();
        }
    }

    /**
     * Default drawer listener: it only syncs controlView visibility and the flow menu with the
     * drawer and never starts an activity.
     */
    private DrawerListener mDrawerListenerForLoad = new DrawerListener() {

        @Override
        public void onDrawerStateChanged(int newState) {
            if (mDrawerLayout.getRightDragHelper().getViewDragState() == 1) {
                if (controlView != null) {
                    controlView.setVisibility(View.GONE);
                }
            } else if (mDrawerLayout.getRightDragHelper().getViewDragState() == 0) {
                if (controlView != null) {
                    controlView.setVisibility(View.VISIBLE);
                }
            }
        }

        @Override
        public void onDrawerSlide(View drawerView, float slideOffset) {

        }

        @Override
        public void onDrawerOpened(View drawerView) {
            if (controlView != null) {
                controlView.setVisibility(View.GONE);
            }
            if (!mMenu.isOpen()) {
                mMenu.openMenu();
            }

        }

        // Closing the drawer closes an open menu with argument 0, unlike the animated callback
        // form used for taps.
        @Override
        public void onDrawerClosed(View drawerView) {
            if (controlView != null) {
                controlView.setVisibility(View.VISIBLE);
            }
            if (mMenu.isOpen()) {
                mMenu.closeMenu(0);
            }
        }
    };

    /**
     * Required setup: stores the drawer, installs the default listener and replaces the drawer's
     * close behaviour so an open flow menu is closed first and the end drawer closes only after
     * the menu reports closed.
     */
    public void setDrawerLayout(DoubleDrawerLayout drawer) {
        mDrawerLayout = drawer;
        mDrawerLayout.setRightDrawerListener(TodaysListView.this, mDrawerListenerForLoad);
        mDrawerLayout.setCustomCloseListener(new DoubleDrawerLayout.CustomCloseListener() {
            @Override
            public void closeDrawers() {
                if (mMenu.isOpen()) {
                    mMenu.closeMenu(new MenuListener() {
                        @Override
                        public void menuStateChanged(boolean isOpen) {
                            if (!isOpen)
                                mDrawerLayout.closeDrawer(Gravity.END);
                        }
                    });
                } else {
                    mDrawerLayout.closeDrawer(Gravity.END);
                }
            }
        });
    }

    /**
     * Opens the web screen with the page passed under the "url" extra.
     */
    private void startWebActivity(String path) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", path);
        getContext().startActivity(webIntent);
    }

    /**
     * A new options object is built on each bind; the loading drawable shows while fetching,
     * memory and disk caching are on, and RGB_565 uses 2 bytes per pixel instead of 4 for
     * ARGB_8888.
     */
    private DisplayImageOptions getTodaysViewDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
            .showImageOnLoading(R.drawable.shopping_all_images_loading280) // 시작할때
            .resetViewBeforeLoading(true)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .imageScaleType(ImageScaleType.EXACTLY) 
            .bitmapConfig(Config.RGB_565)
            .build();
        return sOptions;
    }
    
    /**
     * May be null; each drawer callback checks it before changing its visibility.
     */
    public void setControlView(View view) {
        this.controlView = view;
    }

    /**
     * Callback through which the host handles the share button; the view itself does no sharing.
     */
    public interface ButtonClickListener {
        public void share();
    }

    private ButtonClickListener mListener;

    public void setOnButtonClickListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    /**
     * Does nothing until a listener has been set.
     */
    private void share() {
        if (mListener != null) {
            mListener.share();
        }
    }

    /**
     * This view is the click listener only for the share button, so the identity check is enough
     * to route the click.
     */
    @Override
    public void onClick(View v) {
        if (v == mShareButton) {
            share();
        }
    }

    public Button getShareButton() {
        return mShareButton;
    }

    /**
     * Outside a cart screen the flag sets VISIBLE or GONE; inside one the button is GONE either
     * way.
     */
    public void shareButtonActivate(boolean isActivate) {
        if (getContext() instanceof CartActivity) {
            mShareButton.setVisibility(View.GONE);
        } else {
            if (isActivate) {
                mShareButton.setVisibility(View.VISIBLE);
            } else {
                mShareButton.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Volley success callback that parses a count response with Gson, updates the header and
     * decides on the footer from the server count, not from the list size; it reads mItemArray, so
     * setData must have supplied data first.
     */
    private Listener<JSONObject> createMyReqSuccessListener = new Listener<JSONObject>() {

        @Override
        public void onResponse(JSONObject response) {
            Gson gson = new Gson();
            MyItemCountData countData = gson.fromJson(response.toString(), MyItemCountData.class);

            int todaysViewCount = 0;

            // A null parse result or a missing item-count object leaves the header and footer
            // untouched.
            if (countData != null && countData.getItemCount() != null) {
                todaysViewCount = countData.getItemCount().getTodaysViewCount();

                if (mHeaderView != null) {
                    mHeaderView.setCountText(String.valueOf(todaysViewCount));
                }

                // The footer is removed before it may be re-added so it never appears twice; for
                // example a count of 60 against 20 listed items adds it, while a count of 20
                // leaves it off.
                mListView.removeFooterView(mFooterView);

                // More items exist than are listed: add the view-all footer
                if (todaysViewCount > mItemArray.getItem_list().size()) {
                    if (mFooterView == null) {
                        mFooterView = new TodaysListFooterView(getContext());
                    }

                    mListView.addFooterView(mFooterView);
                }
            }
        }
    };
}
