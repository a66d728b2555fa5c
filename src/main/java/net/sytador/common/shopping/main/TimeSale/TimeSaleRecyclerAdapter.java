/*
 * Builds a RecyclerView whose rows come from an ordered list of view-type codes, and binds each
 * row from a time sale payload, a category list and a data helper. setData rebuilds that list from
 * a TimeSaleInfo, and the adapter, as an Observer of the helper, routes new payloads, replacement
 * ongoing lists, string signals or null through update into setData or a refresh. Row holders send
 * category changes, gender picks and more-button taps to the helper, which answers later through
 * update. Item rows find their index in the source list by subtracting the position of the first
 * row of their type, so rows of one type must stay next to each other. Subclasses supply
 * moveScrollTop.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.main.dailydeal.CTGBottomHolder;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainTimeSaleTimerView;

/**
 * update only acts on notifications from a TimeSaleDataHelper; the adapter must be added as an
 * observer of one for payloads to reach setData.
 */
public abstract class TimeSaleRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer {
    /**
     * Passed to AppUtils.typeCheckCtgList in setCTGContents when filtering the category list.
     */
    public static final String TIME_SALE_TYPE = "T";

    /**
     * These three holders are kept past creation so later calls can reach them: the timer holder
     * gets the listener, the more holder gets finishLoading on "StopMoreButton", and the gender
     * holder gets startPopUp.
     */
    private TimerViewHolder timerViewHolder;
    private GenderSelectViewHolder genderSelectHolder;
    private ItemMoreViewHolder itemMoreViewHolder;

    /**
     * One entry per row in display order; getItemCount and getItemViewType read it, and every
     * setData replaces it with a new list.
     */
    private ArrayList<Integer> mViewTypeList;

    private Context mContext;
    private TimeSaleDataHelper mDataHelper;
    /**
     * Starts empty and is reused: setData clears it and adds one banner only when the payload has
     * a banner image.
     */
    private List<DailyDealInfo.Banner> topBannerData = new ArrayList<>();
    private List<DailyDealInfo.Banner> bottomBannerDataList;
    private List<DataList.DataItem> mCtgList;
    private TimeSaleInfo timeSaleWholeData;
    private MobileAppDealItems timeSaleItemList;
    private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener;
    /**
     * Starts as "0"; setData with data and setCTGContents overwrite it, and most rows receive it
     * when bound.
     */
    private String currentCtg;
    private String localFilePath;
    /**
     * When true, the next bind of the timer row skips startTimer once and clears the flag.
     */
    private boolean remainTimeZero = false;

    public TimeSaleRecyclerAdapter(Context context, TimeSaleDataHelper dataHelper) {
        super();
        mContext = context;
        mDataHelper = dataHelper;
        currentCtg = "0";
        // Builds the five-row no-data layout (header, gender, category group, no item, category
        // navigation) so the list has rows before any payload arrives.
        setData(null);
        notifyDataSetChanged();
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder;

        if (viewType == TimeSaleViewType.TOP_BANNER) {
            viewHolder = new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent), "T");
        } else if (viewType == TimeSaleViewType.TIME_SALE_ZONE){
            viewHolder = new SaleTimeHolder(getInflatedView(R.layout.time_sale_recycler_sale_time, parent));
        } else if (viewType == TimeSaleViewType.ON_TIME_SALE) {
            timerViewHolder = new TimerViewHolder(getInflatedView(R.layout.time_sale_recycler_timer, parent));
            // The listener is read here at creation, so setTimeSaleRequestListener must run before
            // the timer row is created for it to take effect.
            timerViewHolder.setTimeSaleListener(mTimeSaleListener);
            viewHolder = timerViewHolder;
        } else if (viewType == TimeSaleViewType.CTG_GROUP){
            // The header category row asks the helper for items of the chosen category only; the
            // navigation row further down also passes the current gender and scrolls to the top
            // first.
            viewHolder = new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent)) {

                @Override
                public void changeCTG(String ctgNo) {
                    if(mDataHelper != null)
                        mDataHelper.requestItemAPI(ctgNo);
                }
            };
        } else if(viewType == TimeSaleViewType.TIME_SALE_ITEM) {
            viewHolder = new TimeSaleItemViewHolder(getInflatedView(R.layout.time_sale_recycler_item, parent));
        } else if(viewType == TimeSaleViewType.MORE) {
            // The more button asks the helper for the next page; the helper replies through update
            // with a longer list or "StopMoreButton".
            itemMoreViewHolder = new TimeSaleItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more, parent)) {

                @Override
                public void moreItem(int currentPosition) {
                    mDataHelper.requestItemMoreAPI();
                }
            };
            viewHolder = itemMoreViewHolder;
        } else if (viewType == TimeSaleViewType.UPCOMING_TITLE_ONE) {
            viewHolder = new UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming, parent));
        } else if(viewType == TimeSaleViewType.UPCOMING_ITEM_ONE) {
            viewHolder = new UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent));
        } else if(viewType == TimeSaleViewType.UPCOMING_TITLE_TWO) {
            viewHolder = new UpComingTitleHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_two, parent));
        } else if(viewType == TimeSaleViewType.UPCOMING_ITEM_TWO) {
            viewHolder = new UpComingItemHolder(getInflatedView(R.layout.time_sale_recycler_upcoming_item, parent));
        } else if (viewType == TimeSaleViewType.CTG_NAVIGATION){
            viewHolder = new CTGBottomHolder(getInflatedView(R.layout.view_daily_deal_ctg_navi, parent)) {
                @Override
                public void changeCTG(String ctgNo) {
                    moveScrollTop();
                    if(mDataHelper != null)
                        mDataHelper.requestItemAPI(ctgNo, mDataHelper.getCurrentGender());
                }
            };
        } else if(viewType == TimeSaleViewType.BOTTOM_BANNER) {
            viewHolder = new BottomBannerViewHolder(getInflatedView(R.layout.recycler_view_time_sale_banner, parent), "T");
        } else if(viewType == TimeSaleViewType.NO_ITEM) {
            viewHolder = new TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent));
        } else if (viewType == TimeSaleViewType.GENDER_SELECTOR){
            genderSelectHolder = new GenderSelectViewHolder(getInflatedView(R.layout.main_time_sale_gender_tab, parent)) {
                @Override
                public void genderSelected(String gender) {
                    if(mDataHelper != null)
                        mDataHelper.requestItemAPI(mDataHelper.getCurrentCTG(), gender);
                }
            };
            viewHolder = genderSelectHolder;
        } else if(viewType == TimeSaleViewType.GLOBAL_TEXT) {
            viewHolder = new GlobalTextView(getInflatedView(R.layout.recycler_item_global_view, parent));
        } else if(viewType == TimeSaleViewType.NO_ITEM_GLOBAL) {
            viewHolder = new TimeSaleNoItemViewHolder(getInflatedView(R.layout.recycler_time_sale_no_item_view, parent));
        } else if(viewType == TimeSaleViewType.EMPTY_HEADER || viewType == TimeSaleViewType.EMPTY_FOOTER) {
            View itemView;
            itemView = new View(mContext);
            itemView.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            viewHolder = new ViewHolder(itemView);
        } else {
            View itemView;
            itemView = new View(mContext);
            viewHolder = new EmptyViewHolder(itemView);
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == TimeSaleViewType.TOP_BANNER) {
            TopBannerViewHolder viewHolder = (TopBannerViewHolder) holder;
            viewHolder.bindData(topBannerData, currentCtg);

        } else if (holder.getItemViewType() == TimeSaleViewType.TIME_SALE_ZONE){
            SaleTimeHolder viewHolder = (SaleTimeHolder) holder;
            if(timeSaleWholeData != null)
                viewHolder.bindData(timeSaleWholeData.getOnGoingTime());

        } else if (holder.getItemViewType() == TimeSaleViewType.ON_TIME_SALE) {
            TimerViewHolder viewHolder = (TimerViewHolder) holder;
            // The timer shows the first ongoing item. After setRemainTimeFlag(true), this bind
            // skips startTimer and clears the flag, so the following bind starts it again.
            if(timeSaleItemList != null && timeSaleItemList.size() > 0) {
                viewHolder.bindData(timeSaleItemList.get(0));
                if(!remainTimeZero) {
                    viewHolder.startTimer();
                } else {
                    remainTimeZero = false;
                }
            }
        } else if (holder.getItemViewType() == TimeSaleViewType.CTG_GROUP){
            CTGViewHolder viewHolder = (CTGViewHolder) holder;
            viewHolder.setUnderLineGone();
            viewHolder.bindData(mCtgList, currentCtg, localFilePath);

        } else if (holder.getItemViewType() == TimeSaleViewType.TIME_SALE_ITEM) {
            // Example: rows header, zone, timer, gender, category, item, item, item put the first
            // TIME_SALE_ITEM at 5, so position 6 gives itemPos 1.
            int itemPos = position - mViewTypeList.indexOf(TimeSaleViewType.TIME_SALE_ITEM);
            TimeSaleItemViewHolder viewHolder = (TimeSaleItemViewHolder) holder;
            viewHolder.bindData(timeSaleItemList.get(itemPos));
            // Divider styling over the range set by setPlusItemIndex in setData: with start 2 and
            // end 4, item 2 gets the top line and plus colour, item 3 the plus colour, item 4 the
            // last-plus colour, and all others the normal colour. If start equals end, only the
            // first branch applies.
            if (mDataHelper.getPlusItemStart() == itemPos) {
                viewHolder.visibleFirstLineUp();
                viewHolder.plusItemlineDownSetColor();
            } else if (mDataHelper.getPlusItemStart() < itemPos && mDataHelper.getPlusItemEnd() > itemPos) {
                viewHolder.plusItemlineDownSetColor();
            } else if (mDataHelper.getPlusItemEnd() == itemPos) {
                viewHolder.lastPlusItemLindColor();
            } else {
                viewHolder.normalItemLineDownSetColor();
            }
            // The getOnGoing list here is the same one held in timeSaleItemList, since setData
            // assigns it from getOnGoing. An item shows as selected only when both the stored
            // position and the goods number match, so a matching gdNo at another index stays
            // unselected.
            String clickedGdNo = timeSaleWholeData.getOnGoing().get(itemPos).getGdNo();
            String selectedGdNo = mDataHelper.getSelectedGdNo();
            if (itemPos == mDataHelper.getSelectedGdNoPosition() && clickedGdNo.equals(selectedGdNo)) {
                viewHolder.setSelectedItem();
            } else {
                viewHolder.setUnselectedItem();
            }
            viewHolder.setCurrentCTG(currentCtg);

        } else if(holder.getItemViewType() == TimeSaleViewType.UPCOMING_TITLE_ONE) {
            UpComingTitleHolder viewHolder = (UpComingTitleHolder) holder;
            viewHolder.bindData(timeSaleWholeData.getUpComing1Time());

        } else if(holder.getItemViewType() == TimeSaleViewType.UPCOMING_ITEM_ONE) {
            UpComingItemHolder viewHolder = (UpComingItemHolder) holder;
            // addUpcoming can add one title and one item row for an empty list; in that case this
            // row shows the no-item view in place of an item.
            if(timeSaleWholeData.getUpComing1() != null && timeSaleWholeData.getUpComing1().size() > 0) {
                int itemPos = position - mViewTypeList.indexOf(TimeSaleViewType.UPCOMING_ITEM_ONE);
                viewHolder.bindData(timeSaleWholeData.getUpComing1().get(itemPos));
                // Only the last item of the list shows its underline; with three items that is
                // itemPos 2.
                if(itemPos == timeSaleWholeData.getUpComing1().size() - 1) {
                    viewHolder.underLineVisible();
                } else {
                    viewHolder.underLineGone();
                }
                String clickedGdNo = timeSaleWholeData.getUpComing1().get(itemPos).getGdNo();
                String selectedGdNo = mDataHelper.getSelectedGdNo();
                // The same selected position from the helper is compared across the ongoing and
                // both upcoming lists, so the gdNo match decides which list's row is highlighted.
                if (itemPos == mDataHelper.getSelectedGdNoPosition() && clickedGdNo.equals(selectedGdNo)) {
                    viewHolder.setSelectedItem();
                } else {
                    viewHolder.setUnselectedItem();
                }
            } else {
                viewHolder.setNoItemView();
            }
            viewHolder.setCurrentCTG(currentCtg);
        } else if(holder.getItemViewType() == TimeSaleViewType.UPCOMING_TITLE_TWO) {
            UpComingTitleHolder viewHolder = (UpComingTitleHolder) holder;
            viewHolder.bindData(timeSaleWholeData.getUpComing2Time());
        } else if(holder.getItemViewType() == TimeSaleViewType.UPCOMING_ITEM_TWO) {
            UpComingItemHolder viewHolder = (UpComingItemHolder) holder;
            // Same layout as the first upcoming block: an empty list leaves one row that shows the
            // no-item view.
            if(timeSaleWholeData.getUpComing2() != null && timeSaleWholeData.getUpComing2().size() > 0) {
                int itemPos = position - mViewTypeList.indexOf(TimeSaleViewType.UPCOMING_ITEM_TWO);
                viewHolder.bindData(timeSaleWholeData.getUpComing2().get(itemPos));
                if(itemPos == timeSaleWholeData.getUpComing2().size() - 1) {
                    viewHolder.underLineVisible();
                } else {
                    viewHolder.underLineGone();
                }
                String clickedGdNo = timeSaleWholeData.getUpComing2().get(itemPos).getGdNo();
                String selectedGdNo = mDataHelper.getSelectedGdNo();
                if (itemPos == mDataHelper.getSelectedGdNoPosition() && clickedGdNo.equals(selectedGdNo)) {
                    viewHolder.setSelectedItem();
                } else {
                    viewHolder.setUnselectedItem();
                }
            } else {
                viewHolder.setNoItemView();
            }
        } else if (holder.getItemViewType() == TimeSaleViewType.CTG_NAVIGATION){
            CTGBottomHolder viewHolder = (CTGBottomHolder) holder;
            viewHolder.bindData(mCtgList, currentCtg, "#52b0ff");

        } else if(holder.getItemViewType() == TimeSaleViewType.BOTTOM_BANNER) {
            BottomBannerViewHolder viewHolder = (BottomBannerViewHolder) holder;
            viewHolder.bindData(bottomBannerDataList, currentCtg);
        } else if (holder.getItemViewType() == TimeSaleViewType.GENDER_SELECTOR){
            // Rebinding stores this holder so startPopTextView reaches the gender row most
            // recently bound.
            genderSelectHolder = (GenderSelectViewHolder) holder;
            genderSelectHolder.bindData(mDataHelper.getCurrentGender());
        } else if(holder.getItemViewType() == TimeSaleViewType.GLOBAL_TEXT) {
            GlobalTextView viewHolder = (GlobalTextView) holder;
            viewHolder.bindData(timeSaleWholeData.getGlobalTimeSaleTime());
        } else if(holder.getItemViewType() == TimeSaleViewType.NO_ITEM) {
            TimeSaleNoItemViewHolder viewHolder = (TimeSaleNoItemViewHolder) holder;
            // Apps whose package name is one of the two listed get the no-item text; every other
            // app gets the no-upcoming-item text.
            if(mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                viewHolder.bindData(mContext.getResources().getString(R.string.main_time_sale_no_item));
            } else {
                viewHolder.bindData(mContext.getResources().getString(R.string.main_time_sale_no_upcoming_item));
            }
        } else if(holder.getItemViewType() == TimeSaleViewType.NO_ITEM_GLOBAL) {
            TimeSaleNoItemViewHolder viewHolder = (TimeSaleNoItemViewHolder) holder;
            // The global no-item text is the deal_global_text format string filled with the global
            // time sale time.
            String noItemText = String.format(mContext.getResources().getString(R.string.deal_global_text), timeSaleWholeData.getGlobalTimeSaleTime());
            viewHolder.bindData(noItemText);
        }
    }

    @Override
    public int getItemCount() {
        // One row per view-type entry, so the count changes only when setData rebuilds the list.
        return mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mViewTypeList.get(position);
    }

    private View getInflatedView(int layoutId, ViewGroup parent) {
        return LayoutInflater.from(mContext).inflate(layoutId, parent, false);
    }

    /**
     * Appends one row; the order of calls in setData is the order rows appear on screen.
     */
    private void addViewTypeToMap(int viewType) {

        mViewTypeList.add(viewType);
    }

    /**
     * Rebuilds the row list from a payload without notifying, so callers must refresh afterwards,
     * as the constructor and update do. With data the order is header, optional top banner,
     * ongoing block, gender and category rows, global or upcoming block, navigation, optional
     * bottom banner, footer. A null payload gives the five-row layout and leaves currentCtg
     * unchanged.
     */
    public void setData(TimeSaleInfo aData) {
        mViewTypeList = new ArrayList<>();

        timeSaleWholeData = aData;

        addViewTypeToMap(TimeSaleViewType.EMPTY_HEADER);

        // no data
        if(timeSaleWholeData == null) {
            addViewTypeToMap(TimeSaleViewType.GENDER_SELECTOR);
            addViewTypeToMap(TimeSaleViewType.CTG_GROUP);
            addViewTypeToMap(TimeSaleViewType.NO_ITEM);
            addViewTypeToMap(TimeSaleViewType.CTG_NAVIGATION);

        } else {
            boolean isOngoing;
            boolean isSgJpApp;
            boolean isGlobalTab;
            boolean isJpIdApp;
            boolean isGlobalTime;

            String topBannerImageUrl = timeSaleWholeData.getBannerImage();
            String topBannerLinkUrl = timeSaleWholeData.getBannerImageLinkUrl();

            // The banner row is added only when the image URL is non-empty; otherwise the payload
            // shows no top banner row.
            if (!TextUtils.isEmpty(topBannerImageUrl)) {
                DailyDealInfo.Banner topBanner = new DailyDealInfo.Banner();
                topBanner.setBannerImage(topBannerImageUrl);
                topBanner.setBannerImageLinkUrl(topBannerLinkUrl);
                // The banner of this data replaces the one of an earlier setData.
                topBannerData.clear();
                topBannerData.add(topBanner);
                addViewTypeToMap(TimeSaleViewType.TOP_BANNER);
            }

            timeSaleItemList = timeSaleWholeData.getOnGoing();
            if(timeSaleItemList != null && timeSaleItemList.size() > 0) {
                isOngoing = true;
            } else {
                isOngoing = false;
            }

            // Two app flavours, told apart by package name, change the upcoming and no-item
            // layout: one pair in addUpcoming and another pair for the global text rows.
            if(mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.sg")) {
                isSgJpApp = true;
            } else {
                isSgJpApp = false;
            }

            // A non-empty global time sale time marks the global tab, which drops the timer rows
            // and replaces the upcoming blocks with setGlobalTab.
            if(!TextUtils.isEmpty(timeSaleWholeData.getGlobalTimeSaleTime())) {
                isGlobalTab = true;
            } else {
                isGlobalTab = false;
            }

            if(mContext.getPackageName().equals("net.sytador.shopping.jp") || mContext.getPackageName().equals("net.sytador.shopping.id")) {
                isJpIdApp = true;
            } else {
                isJpIdApp = false;
            }

            isGlobalTime = timeSaleWholeData.getGlobalTime();

            // The timer rows need an ongoing item to show, so they are added only when items exist
            // and the tab is not global.
            if(isOngoing) {
                if(!isGlobalTab) {
                    addViewTypeToMap(TimeSaleViewType.TIME_SALE_ZONE);
                    addViewTypeToMap(TimeSaleViewType.ON_TIME_SALE);
                }
                addViewTypeToMap(TimeSaleViewType.GENDER_SELECTOR);
                addViewTypeToMap(TimeSaleViewType.CTG_GROUP);
                if (isGlobalTab && isJpIdApp && isGlobalTime) {
                    addViewTypeToMap(TimeSaleViewType.GLOBAL_TEXT);
                }
                // The plus-item range is computed here, before binding, because onBindViewHolder
                // reads its start and end for every item row.
                mDataHelper.setPlusItemIndex();
                // One TIME_SALE_ITEM row per ongoing item keeps row offset and list index in step,
                // as onBindViewHolder and getSelectedGdNoPosition expect.
                for (MobileAppDealItem item : timeSaleItemList) {
                    addViewTypeToMap(TimeSaleViewType.TIME_SALE_ITEM);
                }
                if(mDataHelper.isMoreVisible())
                    addViewTypeToMap(TimeSaleViewType.MORE);
            } else {
                addViewTypeToMap(TimeSaleViewType.GENDER_SELECTOR);
                addViewTypeToMap(TimeSaleViewType.CTG_GROUP);
            }

            // The global tab and the upcoming blocks exclude each other; only one of the two is
            // added.
            if (isGlobalTab) {
                setGlobalTab(isOngoing, isJpIdApp, isGlobalTime);
            } else {
                addUpcoming(isOngoing, isSgJpApp, timeSaleWholeData.getUpComing1(), timeSaleWholeData.getUpComing2());
            }
            addViewTypeToMap(TimeSaleViewType.CTG_NAVIGATION);
            bottomBannerDataList = timeSaleWholeData.getBottomBannerList();
            if(bottomBannerDataList != null && bottomBannerDataList.size() > 0) {
                addViewTypeToMap(TimeSaleViewType.BOTTOM_BANNER);
            }
            addViewTypeToMap(TimeSaleViewType.EMPTY_FOOTER);
            // Category state is taken from the helper here, so rows bound after this use the
            // category the payload was requested for.
            currentCtg = mDataHelper.getCurrentCTG();
        }
    }

    /**
     * Adds rows only when nothing is ongoing: with a global time, an optional GLOBAL_TEXT for the
     * listed apps and then NO_ITEM; without one, NO_ITEM_GLOBAL. With ongoing items the global
     * text row is added in setData.
     */
    private void setGlobalTab(boolean isOngoing, boolean isJpIdApp, boolean isGlobalTime) {
        if(!isOngoing) {
            if(isGlobalTime) {
                if(isJpIdApp)
                    addViewTypeToMap(TimeSaleViewType.GLOBAL_TEXT);
                addViewTypeToMap(TimeSaleViewType.NO_ITEM);
            } else {
                addViewTypeToMap(TimeSaleViewType.NO_ITEM_GLOBAL);
            }
        }
    }

    /**
     * Each size holds the list's last index, or -1 when the list is null or empty. Example:
     * nothing ongoing, other flavour, list one of 2 and list two empty gives 1 and -1, so no
     * NO_ITEM, one title with two item rows, and no second block.
     */
    void addUpcoming(boolean isOngoing, boolean isSgJpApp, MobileAppDealItems upList1, MobileAppDealItems upList2) {
        int upSize1 = -1;
        int upSize2 = -1;

        if(upList1 != null && upList1.size() > 0)
            upSize1 = upList1.size() - 1;
        if(upList2 != null && upList2.size() > 0)
            upSize2 = upList2.size() - 1;

        if(!isOngoing) {
            // When nothing is ongoing, the listed apps always get NO_ITEM; other apps get it only
            // when both upcoming lists are empty.
            if (isSgJpApp || (upSize1 == -1 && upSize2 == -1)) {
                addViewTypeToMap(TimeSaleViewType.NO_ITEM);
            }
        }
        if(isOngoing || isSgJpApp || upSize1 > -1) {
            // Raising -1 to 0 still adds one item row for an empty list, which binds to the
            // no-item view; ongoing items or the listed apps force this first block to appear.
            upSize1 = Math.max(upSize1, 0);
            addViewTypeToMap(TimeSaleViewType.UPCOMING_TITLE_ONE);
            for(int i = 0; i <= upSize1; i++) {
                addViewTypeToMap(TimeSaleViewType.UPCOMING_ITEM_ONE);
            }
        }
        // The second block appears for the listed apps even when empty, and for other apps only
        // when list two has items.
        if(isSgJpApp || upSize2 > -1) {
            upSize2 = Math.max(upSize2, 0);
            addViewTypeToMap(TimeSaleViewType.UPCOMING_TITLE_TWO);
            for(int i = 0; i <= upSize2; i++) {
                addViewTypeToMap(TimeSaleViewType.UPCOMING_ITEM_TWO);
            }
        }
    }

    /**
     * Stores category state, keeps the entries AppUtils.typeCheckCtgList returns for the time sale
     * type, and refreshes only the category group and navigation rows, not the whole list.
     */
    public void setCTGContents(String currentCTG, String localFilePath, List<DataList.DataItem> data) {
        this.currentCtg = currentCTG;
        this.localFilePath = localFilePath;
        mCtgList = AppUtils.typeCheckCtgList(data, TIME_SALE_TYPE);

        notifyItemChanged(mViewTypeList.indexOf(TimeSaleViewType.CTG_GROUP));
        notifyItemChanged(mViewTypeList.indexOf(TimeSaleViewType.CTG_NAVIGATION));
    }

    /**
     * Passes the selected item's goods number to the data helper.
     * @param gdNo goods number of the selected item
     */
    public void selectedTimeSaleItem(String gdNo) {
        if(mDataHelper != null)
            mDataHelper.selectedTimeSaleItem(gdNo);
    }

    /**
     * Returns an adapter position: the first row of the first item type present (ongoing, then
     * upcoming one, then upcoming two) plus the helper's index. Example: first TIME_SALE_ITEM at 5
     * and helper index 2 gives 7. Without a helper it returns 0.
     */
    public int getSelectedGdNoPosition() {
        int index = 0;
        if(mDataHelper != null) {
            index = mViewTypeList.indexOf(TimeSaleViewType.TIME_SALE_ITEM);
            if(index == -1)
                index = mViewTypeList.indexOf(TimeSaleViewType.UPCOMING_ITEM_ONE);
            if(index == -1)
                index = mViewTypeList.indexOf(TimeSaleViewType.UPCOMING_ITEM_TWO);
            index += mDataHelper.getSelectedGdNoPosition();
        }
        return index;
    }

    public void setTimeSaleRequestListener(MainTimeSaleTimerView.requestTimeSaleApiListener aTimeSaleListener) {
        this.mTimeSaleListener = aTimeSaleListener;
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof TimeSaleDataHelper) {
            if(data instanceof TimeSaleInfo) {
                setData((TimeSaleInfo) data);
                notifyDataSetChanged();
            } else if(data instanceof List) {
                // A deal-item list replaces the ongoing list inside the current payload and
                // rebuilds all rows; it is ignored while no whole payload has been set.
                if(((List) data).get(0) instanceof MobileAppDealItem) {
                    if(timeSaleWholeData != null) {
                        timeSaleWholeData.setOnGoing((MobileAppDealItems) data);
                        setData(timeSaleWholeData);
                        notifyDataSetChanged();
                    }
                }
            } else if (data instanceof String) {
                // "StopMoreButton" ends loading on the more row without rebuilding rows;
                // "EndOfItem" only refreshes the current rows.
                if(data.equals("StopMoreButton")) {
                    if(itemMoreViewHolder != null) {
                        itemMoreViewHolder.finishLoading();
                    }
                } else if (data.equals("EndOfItem")) {
                    notifyDataSetChanged();
                }
            } else if(data == null){
                // A null payload brings back the five-row no-data layout.
                this.setData(null);
                notifyDataSetChanged();
            }
        }
    }

    /**
     * Called by the category navigation row before it requests a new category.
     */
    public abstract void moveScrollTop();

    /**
     * Read and cleared by the next bind of the timer row.
     */
    public void setRemainTimeFlag(boolean flag) {
        remainTimeZero = flag;
    }

    /**
     * Returns the live list, not a copy; the next setData replaces it, so a list held by a caller
     * keeps the old layout.
     */
    public ArrayList<Integer> getViewTypeList() {
        return mViewTypeList;
    }

    /**
     * Does nothing until a gender row has been created or bound.
     */
    public void startPopTextView() {
        if(genderSelectHolder != null) {
            genderSelectHolder.startPopUp(mDataHelper.getCurrentGender());
        }
    }

    /**
     * True after any non-null setData and false again after a null one.
     */
    public boolean hasWholeData() {
        return timeSaleWholeData != null;
    }

    // First ongoing item, else first upcoming item of either list, else null
    public MobileAppDealItem getFirstItem() {
        MobileAppDealItem firstItem = null;
        // A list whose first element is null counts as empty, and the next list is tried.
        if(timeSaleItemList != null && timeSaleItemList.size() > 0 && timeSaleItemList.get(0) != null) {
            firstItem = timeSaleItemList.get(0);
        } else if(timeSaleWholeData != null && timeSaleWholeData.getUpComing1() != null && timeSaleWholeData.getUpComing1().size() > 0 && timeSaleWholeData.getUpComing1().get(0) != null) {
            firstItem = timeSaleWholeData.getUpComing1().get(0);
        } else if(timeSaleWholeData != null && timeSaleWholeData.getUpComing2() != null && timeSaleWholeData.getUpComing2().size() > 0 && timeSaleWholeData.getUpComing2().get(0) != null) {
            firstItem = timeSaleWholeData.getUpComing2().get(0);
        }
        return firstItem;
    }
}
