/*
 * Shows a dimmed, title-less dialog that lists filter sections in a RecyclerView, with search,
 * reset and close buttons. bindData must run with non-null data before the buttons or the filter
 * callbacks are used. It keeps the data's SearchFilterInfo, creates the adapter on its first call
 * and opens a section chosen by btnType. Adapter holders report edits through the
 * ChangeFilterListener methods, which write straight into that shared info object. The search
 * button copies keyword and prices from the adapter and passes the same object to the subclass's
 * clickSearchBtn, while dismissing or pressing reset clears it.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.ImageView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.shopping.search.adapter.SearchFilterAdapter;
import net.sytador.common.shopping.search.filterholders.FilterViewHolder;
import net.sytador.common.views.CommLoadingView;

public abstract class SearchFilterDialog extends Dialog implements FilterViewHolder.ChangeFilterListener {
    private RecyclerView mRecyclerView;
    private SearchFilterAdapter mAdapter;
    private Button mSearch;
    private Button mReset;
    private CommLoadingView mLoadingView;

    /**
     * Passed to the adapter and to setResetData, where the value 1 keeps the first keyword on
     * reset.
     */
    private int mActivityType;
    private Context mContext;

    private SearchFilterData.SearchFilterInfo mSearchInfo;

    public SearchFilterDialog(Context context, int Activitytype) {
        super(context);
        mContext = context;
        mActivityType = Activitytype;
        init();
    }

    /**
     * Window changes and requestWindowFeature come before setContentView, because Android requires
     * window features to be requested before content is added. The listener and layout manager
     * fields used here are set by field initializers. Those run after super(context) and before
     * the constructor body, so the fields are already non-null at this point.
     */
    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams windowManager = getWindow().getAttributes();
        windowManager.dimAmount = 0.7f;
        getWindow().setAttributes(windowManager);

        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        setCanceledOnTouchOutside(true);


        setContentView(R.layout.activity_search_filter);

        ImageView closeBtn = findViewById(R.id.btn_close);

        closeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        mSearch = findViewById(R.id.btn_search);
        mReset = findViewById(R.id.btn_reset);
        mRecyclerView = findViewById(R.id.recycler_view);
        mLoadingView = findViewById(R.id.loading_layout);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setItemAnimator(null);
        mSearch.setOnClickListener(onClickListener);
        mReset.setOnClickListener(onClickListener);

        mRecyclerView.setOnTouchListener(mTouchListener);
        getWindow().getDecorView().setOnTouchListener(mTouchListener);
    }

    public abstract void clickSearchBtn(SearchFilterData.SearchFilterInfo info);

    /**
     * On any touch-down on the list or the window's decor view, hides the keyboard. Returning
     * false lets the touch carry on to normal handling such as scrolling and taps.
     */
    private View.OnTouchListener mTouchListener = new View.OnTouchListener() {
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                InputMethodManager mgr = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                mgr.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
            }
            return false;
        }
    };

    private LinearLayoutManager mLayoutManager = new LinearLayoutManager(mContext) {



        // Refuses to scroll down once the last fully visible item is one of the last two. With 10
        // items and position 8, 8 >= 8, so a dy > 0 scroll returns 0. Upward scrolls, and lists
        // not yet near the end, go through normally.
        @Override
        public int scrollVerticallyBy(int dy, RecyclerView.Recycler recycler, RecyclerView.State state) {
            int itemCount = mAdapter.getItemCount();
            int position = findLastCompletelyVisibleItemPosition();


            if (itemCount > 0 && position >= itemCount - 2 && dy > 0) {
                return 0;
            }

            return super.scrollVerticallyBy(dy, recycler, state);
        }
    };


    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            // The keyword is appended only when non-empty. Min and max are always copied, even
            // when empty, before the subclass gets the info.
            if (v == mSearch) {
                if (mAdapter != null) {
                    String keyword = mAdapter.getKeyword();
                    if (!TextUtils.isEmpty(keyword)) {
                        mSearchInfo.setKeyword(keyword);
                    }
                    String min = mAdapter.getMin();
                    String max = mAdapter.getMax();

                    mSearchInfo.setMinPrice(min);
                    mSearchInfo.setMaxPrice(max);

                    clickSearchBtn(mSearchInfo);
                }

            } else if (v == mReset) {
                // Resets the info first, then refreshes every row so the holders redraw from the
                // cleared values.
                setResetDialog();
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
            }
        }
    };

    /**
     * On the first call the adapter is created, wired to this listener and attached; later calls
     * swap in the new data and refresh. mSearchInfo is the same object the data holds, not a copy.
     */
    public void bindData(int btnType, SearchFilterData data) {
        if (data != null) {
            mSearchInfo = data.getSearchInfo();
            if (mAdapter == null) {
                mAdapter = new SearchFilterAdapter(getContext(), mActivityType);
                mAdapter.setChangeFilterListener(this);
                mRecyclerView.setAdapter(mAdapter);
                mAdapter.setData(data);
            } else {
                mAdapter.setData(data);
                mAdapter.notifyDataSetChanged();
            }
        }

        initFilter(btnType);
    }


    /**
     * Resets after closing so the next showing starts from cleared choices. clickSearchBtn
     * received this same object, so a subclass that kept it also sees the cleared values.
     */
    @Override
    public void dismiss() {
        super.dismiss();
        setResetDialog();
    }

    /**
     * Does nothing until bindData has built the adapter.
     */
    private void setResetDialog() {
        if (mAdapter != null) {
            mSearchInfo.setResetData(mActivityType);
            mAdapter.resetHolderView();
        }
    }

    /**
     * Maps btnType 0, 1, 2 and 3 to open states 4, 3, 7 and 0; any other value leaves the open
     * state as it was.
     */
    private void initFilter(int btnType) {
        if (btnType == 0) {
            mAdapter.initOpenState(4);
        } else if (btnType == 1) {
            mAdapter.initOpenState(3);
        } else if (btnType == 2) {
            mAdapter.initOpenState(7);
        } else if (btnType == 3) {
            mAdapter.initOpenState(0);
        }
    }

    /**
     * Posting waits until the current layout pass is done. The item is then placed at the top edge
     * with zero offset.
     */
    @Override
    public void scrollTop(final int position) {
        if (mLayoutManager != null) {
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    mLayoutManager.scrollToPositionWithOffset(position, 0);
                }
            });
        }
    }


    /**
     * This callback and the ones below write directly into the shared info object, so there is no
     * separate copy to sync back.
     */
    @Override
    public void changeNation(String nation) {
        mSearchInfo.setFilterNation(nation);
    }

    @Override
    public void changeFilterType(boolean[] checkTypeArray) {
        mSearchInfo.setTypeCheckArray(checkTypeArray);
    }

    @Override
    public void changeShipTo(String shipTo) {
        mSearchInfo.setShipTo(shipTo);
    }

    @Override
    public void changeBrandNo(String brandNo) {
        mSearchInfo.setBrandNo(brandNo);
    }

    @Override
    public void changeCouponNo(String couponNo) {
        mSearchInfo.setCouponNo(couponNo);
    }

    @Override
    public void changeBrandName(String brandName) {
        mSearchInfo.setBrandName(brandName);
    }

    @Override
    public void changePriceValue(String min, String max) {
        mSearchInfo.setMinPrice(min);
        mSearchInfo.setMaxPrice(max);
    }

    /**
     * Hides the loading view even when no adapter exists yet, so a spinner shown by
     * showDialogLoading is cleared either way.
     */
    public void changeCouponData(CouponInfoList data) {
        hideDialogLoading();
        if (mAdapter != null) {
            mAdapter.setCouponData(data);
        }
    }

    public void showDialogLoading() {
        mLoadingView.setVisibility(View.VISIBLE);
    }

    public void hideDialogLoading() {
        mLoadingView.setVisibility(View.GONE);
    }
}
