/*
 * Builds rows of icon-and-label deal links as SideMenuDealView instances and leaves what a click
 * does to the subclass through clickedItem. Each create method fills one ItemData per link,
 * addItemView turns it into an ItemView, and a click on that view calls clickedItem with the
 * item's action and name. createCategoryDealView makes three links whose actions are site paths
 * and which keep their natural width. createSearchDealView makes four links with short action
 * codes, one of them built from a date range, and gives each an equal layout weight.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.graphics.Color;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import net.sytador.common.R;

public abstract class DealViewCreater {

    /**
     * Context used to build every deal view and to read the string resources for item labels.
     */
    private Context mContext;

    public DealViewCreater(Context context) {
        mContext = context;
    }

    private class SideMenuDealView extends LinearLayout {

        private LinearLayout mContentLayout;

        public SideMenuDealView(Context context) {
            super(context);
            init();
        }

        private void init() {
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_deal, this, true);
            mContentLayout = (LinearLayout) findViewById(R.id.contentLayout);
        }

        /**
         * Views are appended to the inflated content layout in call order, so the order of
         * addItemView calls is the on-screen order.
         */
        private void addItemView(ItemData item, boolean isWeight) {
            ItemView itemView = new ItemView(getContext(), item.getItemName(), item.getAction(), item.getResId(), isWeight);
            mContentLayout.addView(itemView);
        }

        private class ItemView extends TextView {

            private boolean isWeight = false;

            public ItemView(Context context, String itemName, String action, int resId, boolean isWeight) {
                super(context);
                this.isWeight = isWeight;
                init(itemName, action, resId);
            }

            public ItemView(Context context, boolean isWeight) {
                super(context);
                this.isWeight = isWeight;
            }

            private void init(final String itemName, final String action, final int resId) {
                if (isWeight) {
                    // LayoutParams here resolves to LinearLayout.LayoutParams through the
                    // enclosing SideMenuDealView; weight 1 for each weighted item splits the spare
                    // space evenly among them.
                    setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, 1.0f));
                } else {
                    setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
                }
                setTextColor(Color.parseColor("#646468"));
                // Setting the size in pixel units keeps the dimension, already converted to pixels
                // by getDimensionPixelOffset, from being scaled a second time.
                setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.sidemenu_deals_text_size));
                setBackgroundColor(Color.TRANSPARENT);
                // Places the item icon above the label at its intrinsic size.
                setCompoundDrawablesWithIntrinsicBounds(null, getResources().getDrawable(resId), null, null);
                setGravity(Gravity.CENTER);
                setText(itemName);
                setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        // The action goes first and the name second, matching clickedItem;
                        // CategorySidemenuView appends the action as a path to the site URL.
                        clickedItem(action, itemName);
                    }
                });
            }
        }
    }

    /**
     * Holds one link's label, icon resource and action; nothing is checked here, so an action that
     * was never set stays null.
     */
    private class ItemData {

        private String itemName;
        private int resId;
        private String action;

        protected String getItemName() {
            return itemName;
        }

        protected void setItemName(String itemName) {
            this.itemName = itemName;
        }

        protected int getResId() {
            return resId;
        }

        protected void setResId(int resId) {
            this.resId = resId;
        }

        protected String getAction() {
            return action;
        }

        protected void setAction(String action) {
            this.action = action;
        }

    }

    /**
     * Called from an item's click listener on the UI thread with that item's action string and
     * label.
     */
    public abstract void clickedItem(final String action, final String itemName);

    /**
     * Category links carry site-relative paths as actions and use wrap-content sizing.
     */
    public SideMenuDealView createCategoryDealView() {
        SideMenuDealView dealview = new SideMenuDealView(mContext);

//Group Buy
        ItemData item1 = new ItemData();

        item1.setAction("/gmkt.inc/Mobile/Deal/GroupBuy.aspx");
        item1.setItemName(mContext.getResources().getString(R.string.menu_group_buy));
        item1.setResId(R.drawable.shopping_icon_group_buy);

        dealview.addItemView(item1, false);

//Daily Deal
        ItemData item2 = new ItemData();

        item2.setAction("/gmkt.inc/Mobile/Deal/DailyDeal.aspx");
        item2.setItemName(mContext.getResources().getString(R.string.menu_daily_deal));
        item2.setResId(R.drawable.shopping_icon_daily_deal);

        dealview.addItemView(item2, false);

//QSpecial
        ItemData item3 = new ItemData();

        item3.setAction("/gmkt.inc/Mobile/Special/Showroom.aspx");
        item3.setItemName("QSpecial");
        item3.setResId(R.drawable.shopping_icon_qspecail);

        dealview.addItemView(item3, false);

        return dealview;
    }

    /**
     * Search links carry codes instead of paths. The New Arrival action is computed when this
     * method runs, so its dates reflect the moment the view is built, not the moment of the click.
     */
    public SideMenuDealView createSearchDealView() {
        SideMenuDealView dealview = new SideMenuDealView(mContext);

//Group Buy
        ItemData item1 = new ItemData();

        item1.setItemName(mContext.getResources().getString(R.string.menu_group_buy));
        item1.setResId(R.drawable.shopping_icon_group_buy);
        item1.setAction("GB");

        dealview.addItemView(item1, true);

//All Sale  (TD / PD)  Today's Deal //
        ItemData item2 = new ItemData();

        item2.setItemName("Sales");
        item2.setResId(R.drawable.shopping_icon_sale);
        item2.setAction("TD PD");

        dealview.addItemView(item2, true);

//New Arrival
        ItemData item3 = new ItemData();

        item3.setItemName("New Arrival");
        item3.setResId(R.drawable.shopping_icon_new_arrival);

        item3.setAction(getNewArrivalDate());

        dealview.addItemView(item3, true);

//Reward Item
        ItemData item4 = new ItemData();

        item4.setItemName("Reward item");
        item4.setResId(R.drawable.shopping_icon_reward_item);
        item4.setAction("QD");

        dealview.addItemView(item4, true);

        return dealview;
    }

    /**
     * Returns two bars, the date seven days back, one bar, then today's date, both formatted as
     * yyyyMMdd in the default time zone; Calendar.add rolls over months and years when stepping
     * back.
     */
    private String getNewArrivalDate() {
        SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");
        //원하는 날짜 포멧 형식으로 날짜 포멧팅
        String time1 = df.format(new Date());

        Calendar cal = Calendar.getInstance();
        cal.add(Calendar.DATE, -7);
        Date myDate = cal.getTime();
        SimpleDateFormat mdformat = new SimpleDateFormat("yyyyMMdd");

        String time2 = mdformat.format(myDate);

        return "||" + time2 + "|" + time1;
    }

}
