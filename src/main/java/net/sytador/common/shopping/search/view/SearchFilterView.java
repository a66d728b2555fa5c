/*
 * Provides the search screen's bar of filter buttons and keeps each button's icon in step with the
 * current filter state. Clicks are forwarded to the host only when the hosting context implements
 * SearchFilter. The quick, store pickup and free delivery toggles first flip their local flag and
 * icon, then notify the host. refreshViewState and syncViewState push a FilterViewStateData into
 * every icon, and refreshViewState also reports it back to the host through syncFilterView. The
 * category button is shared: in SearchCategoryActivity it acts as a brand button, and in
 * SearchTotalActivity as a category button.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.FilterViewStateData;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class SearchFilterView extends FrameLayout implements View.OnClickListener {

    private ImageView mBtnViewType;
    private ImageView mBtnFilter;
    private ImageView mBtnSort;
    private ImageView mBtnCategory;
    private ImageView mBtnQxQs;
    private ImageView mBtnCoupon;
    private ImageView mBtnStorePic;
    private ImageView mBtnFreeDelivery;

    /**
     * Null unless the hosting context implements SearchFilter; all click handling and the callback
     * in refreshViewState depend on it.
     */
    private SearchFilter mSearchFilter;

    /**
     * Local toggle flags that decide the next flip in onClick. They are overwritten whenever
     * refreshViewState or syncViewState applies new state. Coupon and filter keep no such flag.
     */
    boolean isQxQs = false;
    boolean isStorePic = false;
    boolean isFreeDelivery = false;

    public SearchFilterView(Context context) {
        super(context);
        init();
    }

    public SearchFilterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_search_filter, this, true);

        if (getContext() instanceof SearchFilter) {
            mSearchFilter = (SearchFilter) getContext();
        }

        mBtnCategory = (ImageView) findViewById(R.id.btn_category);
        mBtnQxQs = (ImageView) findViewById(R.id.btn_qx);
        mBtnStorePic = (ImageView) findViewById(R.id.btn_storepic);
        mBtnCoupon = (ImageView) findViewById(R.id.btn_coupon);
        mBtnFreeDelivery = (ImageView) findViewById(R.id.btn_free);
        mBtnViewType = (ImageView) findViewById(R.id.btn_view_type);
        mBtnFilter = (ImageView) findViewById(R.id.btn_filter);
        mBtnSort = (ImageView) findViewById(R.id.btn_sort);

        // In the category activity the shared button starts with the brand icon.
        if (getContext() instanceof SearchCategoryActivity) {
            mBtnCategory.setImageResource(R.drawable.btn_brand_keyword);
        }

        // One package name gets the QX icon and all others get the QS icon; onClick and setQxQs
        // branch on the same check.
        if (getContext().getPackageName().equals("net.sytador.shopping.sg")) {
            mBtnQxQs.setImageResource(R.drawable.btn_filter_qx);
        } else {
            mBtnQxQs.setImageResource(R.drawable.btn_filter_qs);
        }

        mBtnCategory.setOnClickListener(this);
        mBtnQxQs.setOnClickListener(this);
        mBtnStorePic.setOnClickListener(this);
        mBtnCoupon.setOnClickListener(this);
        mBtnFreeDelivery.setOnClickListener(this);
        mBtnViewType.setOnClickListener(this);
        mBtnSort.setOnClickListener(this);
        mBtnFilter.setOnClickListener(this);

        // Applies a default FilterViewStateData with the category or brand button enabled. Since
        // mSearchFilter is already set by this point, the host's syncFilterView runs during this
        // constructor.
        refreshViewState(new FilterViewStateData(), true);
    }

    @Override
    public void onClick(View v) {
        // Without a SearchFilter host every click is ignored, including the coupon login redirect.
        if (mSearchFilter == null) return;

        if (v == mBtnViewType) {
            mSearchFilter.onChangeItemViewType();

        } else if (v == mBtnSort) {
            mSearchFilter.showSortDialog();

        } else if (v == mBtnQxQs) {
            // The host callback carries no value; the new toggle state is visible here only
            // through the flag and the icon.
            setQxQs(isQxQs ? false : true);

            if (getContext().getPackageName().equals("net.sytador.shopping.sg")) {
                mSearchFilter.onChangeQx();
            } else {
                mSearchFilter.onChangeQs();
            }

        } else if (v == mBtnStorePic) {
            setStorePicState(isStorePic ? false : true);
            mSearchFilter.onChangeStorePickUp();

        } else if (v == mBtnCoupon) {
            // The coupon button needs a login. A logged-out user gets ShoppingWebActivity opened
            // with the login URL under the "url" extra, and no filter dialog is shown.
            if (!PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                // 로그인 안돼있으면 로그인 페이지로 이동.
                String url = CommApplication.sApplicationInfo.getLoginUrl();
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);

            } else {
                mSearchFilter.showFilterDialog(1);
            }

        } else if (v == mBtnFreeDelivery) {
            setFreeDeliveryState(isFreeDelivery ? false : true);
            mSearchFilter.onChangeFree();

        } else if (v == mBtnFilter) {
            // The filter button opens filter dialog 2, the coupon button opens 1 and the brand
            // button opens 3.
            mSearchFilter.showFilterDialog(2);

        } else if (v == mBtnCategory) {
            // In any activity other than these two, a category click does nothing.
            if (getContext() instanceof SearchCategoryActivity) {
                mSearchFilter.showFilterDialog(3);

            } else if (getContext() instanceof SearchTotalActivity) {
                mSearchFilter.showCategoryDialog();
            }
        }
    }

    /**
     * Only swaps the icon; unlike the toggles, the filter and coupon states keep no local flag.
     */
    private void setFilterState(boolean isApplied) {
        if (isApplied) {
            mBtnFilter.setImageResource(R.drawable.search_filtericon_s);
        } else {
            mBtnFilter.setImageResource(R.drawable.btn_filter_filter);
        }
    }

    private void setCouponState(boolean isApplied) {
        if (isApplied) {
            mBtnCoupon.setImageResource(R.drawable.search_couponicon_s);
        } else {
            mBtnCoupon.setImageResource(R.drawable.btn_filter_coupon);
        }
    }

    private void setStorePicState(boolean isApplied) {
        if (isApplied) {
            mBtnStorePic.setImageResource(R.drawable.search_storepicupicon_s);
        } else {
            mBtnStorePic.setImageResource(R.drawable.btn_filter_store);
        }
        isStorePic = isApplied;
    }

    private void setFreeDeliveryState(boolean isApplied) {
        if (isApplied) {
            mBtnFreeDelivery.setImageResource(R.drawable.search_truckicon_s);
        } else {
            mBtnFreeDelivery.setImageResource(R.drawable.btn_filter_free);
        }
        isFreeDelivery = isApplied;
    }

    /**
     * oneList shows the gallery icon, twoList the card icon, and any other type, null included,
     * the list icon.
     */
    public void setViewTypeState(Searches.ListType listType) {
        if (listType == Searches.ListType.oneList) {
            mBtnViewType.setImageResource(R.drawable.search_galleryicon_n);
        } else if (listType == Searches.ListType.twoList) {
            mBtnViewType.setImageResource(R.drawable.search_cardicon_n);
        } else {
            mBtnViewType.setImageResource(R.drawable.search_listicon_n);
        }
    }

    /**
     * Public so the host can set the quick toggle directly. It updates the icon for the current
     * package variant and the flag that onClick flips next.
     */
    public void setQxQs(boolean isApplied) {
        if (getContext().getPackageName().equals("net.sytador.shopping.sg")) {
            if (isApplied) {
                mBtnQxQs.setImageResource(R.drawable.search_qxicon_s);
            } else {
                mBtnQxQs.setImageResource(R.drawable.btn_filter_qx);
            }
        } else {
            if (isApplied) {
                mBtnQxQs.setImageResource(R.drawable.search_qsicon_s);
            } else {
                mBtnQxQs.setImageResource(R.drawable.btn_filter_qs);
            }
        }
        isQxQs = isApplied;
    }

    /**
     * Acts only inside SearchTotalActivity. Disabling shows the disabled icon and makes the button
     * unclickable so it stops reacting to taps. Enabling restores clickability and picks the
     * selected or normal icon from isExec.
     */
    public void setCategoryState(boolean isExec, boolean isEnabled) {
        if (getContext() instanceof SearchTotalActivity) {
            if (isEnabled) {
                mBtnCategory.setClickable(true);
                if (isExec) {
                    mBtnCategory.setImageResource(R.drawable.search_categoryicon_s);
                } else {
                    mBtnCategory.setImageResource(R.drawable.search_categoryicon_n);
                }
            } else {
                mBtnCategory.setImageResource(R.drawable.search_categoryicon_d);
                mBtnCategory.setClickable(false);
            }
        }
    }

    /**
     * Mirrors setCategoryState for SearchCategoryActivity, using brand icons. Because each checks
     * a different activity, at most one of the two changes the shared button.
     */
    public void setBrandState(boolean isExec, boolean isEnabled) {
        if (getContext() instanceof SearchCategoryActivity) {
            if (isEnabled) {
                mBtnCategory.setClickable(true);
                if (isExec) {
                    mBtnCategory.setImageResource(R.drawable.search_brandicon_s);
                } else {
                    mBtnCategory.setImageResource(R.drawable.btn_brand_keyword);
                }
            } else {
                mBtnCategory.setImageResource(R.drawable.search_brandicon_d);
                mBtnCategory.setClickable(false);
            }
        }
    }

    /**
     * Sets every icon and toggle flag from binder, then forwards the same binder to the host.
     */
    public void refreshViewState(FilterViewStateData binder, boolean isEnabled) {
        setViewTypeState(binder.getViewType());
        setFilterState(binder.isFilterApplied());
        setCouponState(binder.isCoupon());
        setStorePicState(binder.isStorePickUp());
        setFreeDeliveryState(binder.isFreeDelivery());
        setQxQs(binder.isQxQs());
        setCategoryState(binder.isCategoryChanged(), isEnabled);
        setBrandState(binder.hasBrandName(), isEnabled);

        if (mSearchFilter != null) {
            mSearchFilter.syncFilterView(binder);
        }
    }

    /**
     * Makes the same icon and flag updates as refreshViewState but does not call syncFilterView,
     * so the host is not notified.
     */
    public void syncViewState(FilterViewStateData binder, boolean isEnabled) {
        setViewTypeState(binder.getViewType());
        setFilterState(binder.isFilterApplied());
        setCouponState(binder.isCoupon());
        setQxQs(binder.isQxQs());
        setCategoryState(binder.isCategoryChanged(), isEnabled);
        setBrandState(binder.hasBrandName(), isEnabled);

        setStorePicState(binder.isStorePickUp());
        setFreeDeliveryState(binder.isFreeDelivery());
    }
}
