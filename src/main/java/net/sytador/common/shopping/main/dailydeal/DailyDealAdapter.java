/*
 * Fills the daily deal tab's RecyclerView from data that a DailyDealDataHelper pushes through the
 * Observer callback. On each data change, setViewTypeList rebuilds a flat list of view-type codes
 * with one code per row. getItemCount, getItemViewType and onBindViewHolder all read that list,
 * and item rows are mapped back to data indices by subtracting the first index of their type.
 * Category taps, gender taps, item selection and paging requests are passed to the helper, which
 * answers asynchronously through update. Subclasses supply the callbacks for paging completion,
 * drawing the more button and scrolling.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.main.TimeSale.GenderSelectViewHolder;
import net.sytador.common.shopping.main.TimeSale.TopBannerViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;

/**
 * Daily Deal Tab Adapter
 */
public abstract class DailyDealAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements Observer{

    /**
     * Type code passed to the banner holder and used by setCTGContents to filter the category
     * list.
     */
    public static final String DAILY_DEAL_TYPE = "D";
    /**
     * One code per row, in display order, and the only source for row count and view types. It
     * must be rebuilt before every notifyDataSetChanged, or positions and data drift apart.
     */
    private ArrayList<Integer> viewTypeList = new ArrayList<>();
    private Context mContext;
    private DailyDealDataHelper mDataHelper;

    private String currentCtg;
    private List<DataList.DataItem> mCtgList;
    private String localFilePath;

    // DealPlus
    private List<SytadorSearchAPIResult> mDealPlusList;

    // Banner
    private List<DailyDealInfo.Banner> mTopBannerList;
    private List<DailyDealInfo.Banner> mBottomBannerList;
    private GenderSelectViewHolder mGenderSelectHolder;

    // Recommend
    private MobileAppDealItems mRecommendList;

    // Daily Deal
    private MobileAppDealItems mDailyDealList;

    /**
     * When set, it receives the deal-plus row position from before the list is rebuilt for new
     * data.
     */
    private RemoveViewListener removeListener;

    public interface RemoveViewListener {
        void removeView(int position);
    }

    public DailyDealAdapter(Context context, DailyDealDataHelper dataHelper) {
        mContext = context;
        mDataHelper = dataHelper;

        // Starts at "0", the same value the helper starts with, until setCTGContents or new data
        // replaces it.
        currentCtg = "0";
    }

    // view types: 1 top banner, 2 ctg, 3 recommend header, 4 recommend item, 5 daily deal item,
    // 6 more footer, 10 no item, 11 deal plus, 12 gender tab, 13 top space, 14 bottom space
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // A code not handled below returns null, so viewTypeList must only ever hold the codes
        // handled here.
        RecyclerView.ViewHolder holder = null;

        if (viewType == 1) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_banner, parent, false);
            view.setTag(viewType);
            holder = new TopBannerViewHolder(view, DAILY_DEAL_TYPE);

        } else if (viewType == 2) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_best_seller_header, parent, false);
            view.setTag(viewType);
            // A category change only asks the helper for data. The list is redrawn later, when the
            // helper calls update.
            holder = new CTGViewHolder(view) {
                @Override
                public void changeCTG(String ctg) {
                    if(mDataHelper != null) {
                        mDataHelper.requestItemAPI(ctg);
                    }
                }
            };

        } else if (viewType == 11) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.recycler_view_deal_plus, parent, false);
            view.setTag(viewType);
            holder = new DealPlusViewHolder(view);

        } else if (viewType == 3) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_recomm_header, parent, false);
            view.setTag(viewType);
            holder = new RecommendHeaderViewHolder(view);

        } else if (viewType == 5 || viewType == 4) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_item, parent, false);
            view.setTag(viewType);
            holder = new ItemViewHolder(view);

        } else if (viewType == 6) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.time_sale_recycler_more, parent, false);
            view.setTag(viewType);
            // The footer holder is kept so showLoadingIconView can reach it. Each newly created
            // footer replaces the reference.
            mItemMoreViewHolder = new ItemMoreViewHolder(view);
            holder = mItemMoreViewHolder;

        } else if (viewType == 10) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_daily_deal_no_item, parent, false);
            view.setTag(viewType);
            holder = new NoItemViewHolder(view);

        } else if (viewType == 12) {
            View view = LayoutInflater.from(mContext).inflate(R.layout.main_time_sale_gender_tab, parent, false);
            view.setTag(viewType);
            // A gender change keeps the helper's current category and requests it again with the
            // chosen gender.
            mGenderSelectHolder = new GenderSelectViewHolder(view) {
                @Override
                public void genderSelected(String gender) {
                    if(mDataHelper != null) {
                        mDataHelper.requestItemAPI(mDataHelper.getCurrentCTG(), gender);
                    }
                }
            };
            holder = mGenderSelectHolder;

        } else if (viewType == 13 || viewType == 14) {
            // Types 13 and 14 are plain 44dp spacer views with nothing to bind.
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            holder = new ViewHolder(view);
        }

        return holder;
    }
    
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {

        // Types 3, 10, 13 and 14 get no data in this method.
        if (holder.getItemViewType() == 1) {
            TopBannerViewHolder viewHolder = (TopBannerViewHolder)holder;
            viewHolder.bindData(mTopBannerList, currentCtg);

        } else if (holder.getItemViewType() == 2) {
            CTGViewHolder viewHolder = (CTGViewHolder)holder;
            viewHolder.bindData(mCtgList, currentCtg, localFilePath);

        } else if (holder.getItemViewType() == 4) {
            ItemViewHolder viewHolder = (ItemViewHolder)holder;

            // Example: for rows [13,1,12,2,3,4,4,5], the first 4 is at index 5, so position 6 maps
            // to recommend item 1. This works because setViewTypeList adds all type-4 rows in one
            // run.
            int itemPos = position - viewTypeList.indexOf(4);

            viewHolder.setCurrentCTG(currentCtg);
            viewHolder.bindData(mRecommendList.get(itemPos));
            viewHolder.setRecommendLine(itemPos, mRecommendList.size());

        } else if (holder.getItemViewType() == 5) {
            ItemViewHolder viewHolder = (ItemViewHolder)holder;

            int itemPos = position - viewTypeList.indexOf(5);

            viewHolder.setCurrentCTG(currentCtg);
            viewHolder.bindData(mDailyDealList.get(itemPos));
            // The premier flag, the item index and the helper's last premier position let the
            // holder choose how to draw its line.
            viewHolder.setLine(mDailyDealList.get(itemPos).getPremierYn(), itemPos, mDataHelper.getLastPrimerItemPosition());

            // The helper's selected position is a daily deal list index, the same coordinates as
            // itemPos.
            if (itemPos == mDataHelper.getSelectedGdNoPosition()) {
                viewHolder.setSelectedItem();
            } else {
                viewHolder.setUnselectedItem();
            }

        } else if (holder.getItemViewType() == 6) {
            ItemMoreViewHolder viewHolder = (ItemMoreViewHolder)holder;

            // finishLoading resets the footer on every rebind. The subclass hook drawMoreBtn runs
            // only while the helper reports more.
            viewHolder.moreBtnVisible(mDataHelper.isMoreVisible());
            viewHolder.finishLoading();

            if (mDataHelper.isMoreVisible()) {
                drawMoreBtn();
            }
        } else if (holder.getItemViewType() == 11) {
            DealPlusViewHolder viewHolder = (DealPlusViewHolder)holder;
            viewHolder.bindData(mDealPlusList);

        } else if (holder.getItemViewType() == 12) {
            // Reassigning the field keeps startPopTextView pointed at the holder that is currently
            // bound.
            mGenderSelectHolder = (GenderSelectViewHolder)holder;
            mGenderSelectHolder.bindData(mDataHelper.getCurrentGender());

        }
    }

    @Override
    public int getItemCount() {
        return viewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        return viewTypeList.get(position);
    }

    // Daily Deal 데이터는 비동기로 통신하므로 데이터 변동이 생겼을때만 변경 되도록 & Cache 되도록 Observer 를 이용
    @Override
    public void update(Observable observable, Object data) {
        // Three payloads are handled. DailyDealInfo replaces every section, a list of deal items
        // replaces only the daily deal list after paging, and VolleyError rebinds the footer. Any
        // other payload, such as the request-start string or null, changes nothing here.
        if (observable instanceof DailyDealDataHelper) {

            // 탭 변경, 카테고리 변경 시.
            if (data instanceof DailyDealInfo) {

                DailyDealInfo info = (DailyDealInfo)data;
                // 데이터 세팅
                    mDailyDealList = info.getDealItemsList();
                    mTopBannerList = info.getTopBannerList();
                    mBottomBannerList = info.getBottomBannerList();
                    mRecommendList = info.getFiltItemList();
                    mDealPlusList = info.getDealPlusItems();

                currentCtg = mDataHelper.getCurrentCTG();

                if (removeListener != null) {
                    // The position is read before setViewTypeList runs, so the listener gets where
                    // the deal-plus row was, or -1 if there was none.
                    removeListener.removeView(getDealPlusPosition());
                }

                setViewTypeList();
                notifyDataSetChanged();

            // more 버튼 눌렀을 때.
            } else if (data instanceof List){
                if (((List)data).get(0) instanceof MobileAppDealItem) {
                    mDailyDealList = (MobileAppDealItems)data;

                    setViewTypeList();
                    notifyDataSetChanged();

                    // completeMoreItemRequest runs after every paged result; completeMoreItem runs
                    // only when the helper still reports more.
                    completeMoreItemRequest();

                    if (mDataHelper.isMoreVisible()) {
                        completeMoreItem();
                    }
                }
            } else if (data instanceof VolleyError) {
                // Rebinding the footer calls finishLoading so the spinner stops. When there is no
                // footer row, indexOf gives -1.
                notifyItemChanged(viewTypeList.indexOf(6));
            }

        }

    }

    /**
     * Rows are built in this order: top space, optional banner, gender tab, optional categories,
     * optional deal plus, recommend header plus one row per recommended item, one row per deal (or
     * a single no-item row for an empty list), optional footer, bottom space. Example: banners, 2
     * recommended, 3 deals and nothing else give [13,1,12,3,4,4,5,5,5,14], which is 10 rows. A
     * null deal list adds neither deal rows nor the no-item row.
     */
    private void setViewTypeList() {
        // A fresh list is built each time instead of editing the old one in place.
        viewTypeList = new ArrayList<>();

        viewTypeList.add(13);

        if (mTopBannerList != null && mTopBannerList.size() > 0) {
            viewTypeList.add(1);
        }

        viewTypeList.add(12);

        if (mCtgList != null && mCtgList.size() > 0) {
            viewTypeList.add(2);
        }

        if (mDealPlusList != null && mDealPlusList.size() > 0) {
            viewTypeList.add(11);
        }

        if (mRecommendList != null && mRecommendList.size() > 0) {
            viewTypeList.add(3);
            for(MobileAppDealItem item : mRecommendList) {
                viewTypeList.add(4);
            }
        }

        if (mDailyDealList != null && mDailyDealList.size() > 0) {
            for(MobileAppDealItem item : mDailyDealList) {
                viewTypeList.add(5);
            }
        } else if (mDailyDealList != null && mDailyDealList.size() == 0) {
            viewTypeList.add(10);
        }

        if (mDataHelper.isMoreVisible()){
            viewTypeList.add(6);
        }
        viewTypeList.add(14);
    }

    public abstract void completeMoreItemRequest();
    public abstract void completeMoreItem();
    public abstract void drawMoreBtn();
    public abstract void moveScrollTop();

    // item click listener.
    public void selectedDailyDealItem(String gdNo) {
        if (mDataHelper != null) {
            mDataHelper.selectedMainDailyDealItem(gdNo);
        }
    }

    /**
     * Converts the helper's list index to an adapter position by adding the index of the first
     * type-5 row. Example: selected index 2 with the first deal row at 6 gives 8. Returns 0 when
     * there is no helper or nothing is selected.
     */
    public int getSelectedGdNoPosition() {
        if (mDataHelper != null && mDataHelper.getSelectedGdNoPosition() > -1) {
            return mDataHelper.getSelectedGdNoPosition() + viewTypeList.indexOf(5);
        }
        return 0;
    }

    // ViewHolder - Item More Button.
    private ItemMoreViewHolder mItemMoreViewHolder;
    public void showLoadingIconView() {
        if (mItemMoreViewHolder != null) {
            mItemMoreViewHolder.showLoadingIconView();
        }
    }

    // CTG.
    public void setCTGContents(String currentCTG, String localFilePath, List<DataList.DataItem> ctgList){
        this.currentCtg = currentCTG;
        this.localFilePath = localFilePath;
        // Only categories that pass AppUtils' check for the daily deal type code are kept.
        mCtgList = AppUtils.typeCheckCtgList(ctgList, DAILY_DEAL_TYPE);

        setViewTypeList();
        // The category row may be new (contents arriving after the deals), which shifts every row
        // below it, so all rows are rebound.
        notifyDataSetChanged();
    }

    /**
     * Adapter position of the deal-plus row, or -1 when that row is absent.
     */
    public int getDealPlusPosition() {
        if (viewTypeList.contains(11)) {
            return viewTypeList.indexOf(11);
        } else {
            return -1;
        }
    }

    public void startPopTextView() {
        if (mGenderSelectHolder != null) {
            // The pop-up only shows once a gender holder has been created.
            mGenderSelectHolder.startPopUp(mDataHelper.getCurrentGender());
        }
    }

    public void requestMoreItems() {
        if (mDataHelper != null) {
            mDataHelper.requestItemMoreAPI();
        }
    }

    /**
     * Reports the helper's more state, or false when there is no helper.
     */
    public boolean isLoadMoreItem() {
        if (mDataHelper != null) {
            return mDataHelper.isMoreVisible();
        }
        return false;
    }

    /**
     * Returns null when the list is missing or empty, or when its first entry is null.
     */
    public MobileAppDealItem getFirstItem() {
        if (mDailyDealList != null && mDailyDealList.size() > 0 && mDailyDealList.get(0) != null) {
            return mDailyDealList.get(0);
        }
        return null;
    }

    public void setRemoveListener(RemoveViewListener listener) {
        removeListener = listener;
    }

    /**
     * True once any of the three item sections has been received, even as an empty list.
     */
    public boolean hasWholeData() {
        return  (mDealPlusList != null || mRecommendList != null || mDailyDealList != null);
    }
}
