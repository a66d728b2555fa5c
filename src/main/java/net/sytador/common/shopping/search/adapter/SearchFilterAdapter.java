/*
 * Shows the search filter panel as a RecyclerView of collapsible sections, one row per integer
 * view type. setData must run before the list is shown: it stores the search info, wraps the data
 * in a FilterLayerDataHelper and rebuilds mViewTypeList, which drives item count, view types and
 * every position lookup. Each section holder sends open and close taps back through clickOpen and
 * clickClose, which update the shared open flags, rebind the affected rows and ask the change
 * listener to scroll. The keyword and price holders are kept so callers can read the values typed
 * into them.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.shopping.search.FilterLayerDataHelper;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.filterholders.BrandViewHolder;
import net.sytador.common.shopping.search.filterholders.CouponViewHolder;
import net.sytador.common.shopping.search.filterholders.EmptyViewHolder;
import net.sytador.common.shopping.search.filterholders.FilterViewHolder;
import net.sytador.common.shopping.search.filterholders.GlobalShippingFromViewHolder;
import net.sytador.common.shopping.search.filterholders.PriceViewHolder;
import net.sytador.common.shopping.search.filterholders.SearchResultViewHolder;
import net.sytador.common.shopping.search.filterholders.ShippingFromViewHolder;
import net.sytador.common.shopping.search.filterholders.ShippingTypeViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

/**
 * Acts as its own FilterClickListener, so a holder's open and close taps reach setOpenState and
 * setCloseState with a tag for the section.
 */
public class SearchFilterAdapter extends RecyclerView.Adapter implements FilterViewHolder.FilterClickListener {
    /**
     * Passed unchanged to the brand and keyword holders when they bind.
     */
    private int mActivityType;

    private Context mContext;
    private SearchFilterData.SearchFilterInfo mSearchInfo;
    private FilterLayerDataHelper mDataHelper;
    private FilterViewHolder.ChangeFilterListener mFilterListener;

    /**
     * Row position is the index into this list, so indexOf(type) gives a section's row, or -1 when
     * that section is absent.
     */
    private List<Integer> mViewTypeList = new ArrayList<>();
    /**
     * Expanded flags read on every bind; opening any of sections 0 to 4 clears the other four,
     * while the shipping type section (5) is set and cleared on its own.
     */
    private boolean isBrandOpen, isResultOpen, isPriceOpen, isCouponOpen, isShipOpen, isTypeOpen;
    /**
     * Row of the expanded section among 0 to 4, or -1 when none is open; used to rebind the old
     * row when another section opens.
     */
    private int mSelectedPosition = -1;

    //holders read for keyword, min, max
    private SearchResultViewHolder mResultViewHolder;
    /**
     * Replaced on both create and bind, so it points to the holder last bound for type 2.
     */
    private PriceViewHolder mPriceViewHolder;

    public SearchFilterAdapter(Context context, int activityType) {
        mContext = context;
        mActivityType = activityType;
    }

    public void setData(SearchFilterData data) {
        mSearchInfo = data.getSearchInfo();
        mDataHelper = new FilterLayerDataHelper(data);
        // The type list reads the new helper, so it must be rebuilt after the helper is replaced.
        setViewTypeList();
    }

    /**
     * Adds brand only when brand data exists, keyword and price always, coupon only for a
     * logged-in user, shipping-from only when shipping data exists, then shipping type and a
     * trailing empty row. Example: logged out, no brands, shipping data present gives [1, 2, 4, 5,
     * 6], five rows.
     */
    private void setViewTypeList() {
        mViewTypeList.clear();

        if (mDataHelper.hasSearchBrandList()) {
            mViewTypeList.add(0);
        }

        mViewTypeList.add(1);
        mViewTypeList.add(2);

        boolean isLogin = PreferenceLoginManager.getInstance(mContext).isLogin();
        if (isLogin) mViewTypeList.add(3);

        if (mDataHelper.hasShippingList()) {
            mViewTypeList.add(4);
        }

        mViewTypeList.add(5);
        mViewTypeList.add(6);
    }

    // data update
    public void setCouponData(CouponInfoList dataList) {
        // A null or empty list leaves the stored coupons untouched; the coupon row is rebound only
        // if it is in the list, which holds only when the user was logged in when the list was
        // built.
        if (dataList != null && dataList.size() > 0) {
            mDataHelper.setCouponInfoList(dataList);
            int couponPosition = mViewTypeList.indexOf(3);
            if (couponPosition > -1) notifyItemChanged(couponPosition);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder viewHolder = null;
        if (viewType == 0) {
            BrandViewHolder brandHolder = new BrandViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
            brandHolder.setFilterClickListener(this, mFilterListener);
            viewHolder = brandHolder;
        } else if (viewType == 1) {
            // Kept so getKeyword can read its text.
            mResultViewHolder = new SearchResultViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
            mResultViewHolder.setFilterClickListener(this, mFilterListener);
            viewHolder = mResultViewHolder;
        } else if (viewType == 2) {
            mPriceViewHolder = new PriceViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
            mPriceViewHolder.setFilterClickListener(this, mFilterListener);
            viewHolder = mPriceViewHolder;
        } else if (viewType == 3) {
            CouponViewHolder couponHolder = new CouponViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
            couponHolder.setFilterClickListener(this, mFilterListener);
            viewHolder = couponHolder;
        } else if (viewType == 4) {
            // The same package and region test is repeated in onBindViewHolder, so the two must
            // agree or the cast there fails.
            if (mContext.getPackageName().equals("net.sytador.shopping.hub") || AppUtils.getPackageCNorHK(mContext)) {
                GlobalShippingFromViewHolder shipHolder = new GlobalShippingFromViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
                shipHolder.setFilterClickListener(this, mFilterListener);
                viewHolder = shipHolder;
            } else {
                ShippingFromViewHolder shippingFromHolder = new ShippingFromViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
                shippingFromHolder.setFilterClickListener(this, mFilterListener);
                viewHolder = shippingFromHolder;
            }
        } else if (viewType == 5) {
            ShippingTypeViewHolder typeHolder = new ShippingTypeViewHolder(getInflatedView(R.layout.search_filter_view, parent, viewType));
            typeHolder.setFilterClickListener(this, mFilterListener);
            viewHolder = typeHolder;
        } else if (viewType == 6) {
            // The last row is a bare View with no layout or listener.
            viewHolder = new EmptyViewHolder(new View(mContext));
        }

        return viewHolder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        int viewType = getItemViewType(position);
        if (viewType == 0) {
            BrandViewHolder brandHolder = (BrandViewHolder) holder;
            brandHolder.setOpenContentView(isBrandOpen);
            brandHolder.bindData(mDataHelper.getSearchBrandList(), mSearchInfo.getBrandNo(), mSearchInfo.getBrandName(), mActivityType);

        } else if (viewType == 1) {
            // Reassigned on every bind so reads go to the holder now showing this row.
            mResultViewHolder = (SearchResultViewHolder) holder;
            mResultViewHolder.setOpenContentView(isResultOpen);
            mResultViewHolder.bindData(mSearchInfo.getKeywords(), mActivityType);

        } else if (viewType == 2) {
            mPriceViewHolder = (PriceViewHolder) holder;
            mPriceViewHolder.setOpenContentView(isPriceOpen);
            mPriceViewHolder.bindData(mSearchInfo.getMinPrice(), mSearchInfo.getMaxPrice());

        } else if (viewType == 3) {
            CouponViewHolder couponHolder = (CouponViewHolder) holder;
            couponHolder.setOpenContentView(isCouponOpen);
            couponHolder.bindData(mDataHelper.getCouponInfoList(), mSearchInfo.getCouponNo());

        } else if (viewType == 4) {
            if (mContext.getPackageName().equals("net.sytador.shopping.hub") || AppUtils.getPackageCNorHK(mContext)) {
                GlobalShippingFromViewHolder shipHolder = (GlobalShippingFromViewHolder) holder;
                shipHolder.setOpenContentView(isShipOpen);
                shipHolder.bindGlobalDate(mSearchInfo.getFilterDelivery(), mDataHelper.getShippingList(),
                        mDataHelper.getLastDeliveryNation(), mSearchInfo.getShipTo(),
                        mSearchInfo.isPartialMatchOnOff());
            } else {
                ShippingFromViewHolder shippingFromHolder = (ShippingFromViewHolder) holder;
                shippingFromHolder.setOpenContentView(isShipOpen);
                shippingFromHolder.bindData(mSearchInfo.getFilterDelivery(), mSearchInfo.getNation(), mDataHelper.getShippingList());
            }
        } else if (viewType == 5) {
            ShippingTypeViewHolder typeHolder = (ShippingTypeViewHolder) holder;
            typeHolder.setOpenContentView(isTypeOpen);
            typeHolder.bindData(mSearchInfo.getTypeCheckArray());
        }
    }

    @Override
    public int getItemCount() {
        return mViewTypeList.size();
    }

    @Override
    public int getItemViewType(int position) {
        // A position maps directly to the stored type.
        return mViewTypeList.get(position);
    }

    private View getInflatedView(final int layoutRes, final ViewGroup parent, int tag) {
        final View view = LayoutInflater.from(mContext).inflate(layoutRes, parent, false);
        // Tags the root view with its view type.
        view.setTag(tag);
        return view;
    }

    //filter change listener
    public void setChangeFilterListener(FilterViewHolder.ChangeFilterListener listener) {
        // Must be set before rows are created, since holders receive it at creation, and
        // setOpenState and initOpenState call it directly.
        mFilterListener = listener;
    }

    @Override
    public void clickClose(int tag) {
        setCloseState(tag);
    }

    @Override
    public void clickOpen(int tag) {
        setOpenState(tag);
    }

    //initial open state (shipping type view is opened as well)
    public void initOpenState(int type) {
        isTypeOpen = true;
        setOpenState(type);

        if (type == 7) {
            mFilterListener.scrollTop(0);
        }
    }

    private void setOpenState(int tag) {
        // Example: opening tag 2 while brand at row 0 is open sets only isPriceOpen, rebinds row 0
        // so it collapses, stores price's row as selected, then rebinds and scrolls to that row.
        if (tag != 5) {
            isBrandOpen = tag == 0;
            isResultOpen = tag == 1;
            isPriceOpen = tag == 2;
            isCouponOpen = tag == 3;
            isShipOpen = tag == 4;

            // The old row is rebound before mSelectedPosition is overwritten, or the section
            // opened before would stay drawn expanded.
            if (mSelectedPosition > -1) notifyItemChanged(mSelectedPosition);
            mSelectedPosition = mViewTypeList.indexOf(tag);
        } else {
            // The type section opens without closing any other section.
            isTypeOpen = true;
        }

        int openPosition = mViewTypeList.indexOf(tag);
        notifyItemChanged(openPosition);

        mFilterListener.scrollTop(openPosition);
    }

    private void setCloseState(int tag) {
        // Closing tag 5 while it is open clears only its flag; any other tag clears just that
        // section's flag and forgets the selected row.
        if (tag == 5 && isTypeOpen) {
            isTypeOpen = false;
        } else {
            isBrandOpen = (tag != 0 && isBrandOpen);
            isResultOpen = (tag != 1 && isResultOpen);
            isPriceOpen = (tag != 2 && isPriceOpen);
            isCouponOpen = (tag != 3 && isCouponOpen);
            isShipOpen = (tag != 4 && isShipOpen);
            mSelectedPosition = -1;
        }

        // The closed section's row is rebound so it redraws collapsed.
        int openPosition = mViewTypeList.indexOf(tag);
        notifyItemChanged(openPosition);
    }

    //get data
    public String getKeyword() {
        // Empty string until the keyword row has been created.
        return mResultViewHolder != null ? mResultViewHolder.getKeyword() : "";
    }

    public String getMin() {
        return mPriceViewHolder != null ? mPriceViewHolder.getMin() : "";
    }

    public String getMax() {
        return mPriceViewHolder != null ? mPriceViewHolder.getMax() : "";
    }

    /**
     * Clears the edit fields of the price and keyword holders last bound; a holder never created
     * is skipped.
     */
    public void resetHolderView() {
        if (mPriceViewHolder != null) mPriceViewHolder.resetEditView();
        if (mResultViewHolder != null) mResultViewHolder.resetEditView();
    }

}
