/*
 * Shows a dimmed, titleless dialog with a category list for narrowing search results. bindData
 * supplies the shared SearchFilterData. When the adapter asks for another category level, the
 * subclass's requestFilterCategory fetches it and returns it through setCategoryList, which also
 * hides the loading view. Search hands the current search info to the subclass, and Reset calls
 * setAllCategory on the adapter. Once bindData has run, each dismissal resets the category in that
 * search info.
 */
package net.sytador.common.shopping.search;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.support.annotation.NonNull;
import android.support.annotation.StyleRes;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.adapter.CategoryFilterAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CommLoadingView;

public abstract class CategoryFilterDialog extends Dialog {

    private ImageView mCloseBtn;
    private CommLoadingView mLoadingView;
    private Button mSearch;
    private Button mReset;
    private RecyclerView mRecyclerView;
    private CategoryFilterAdapter mAdapter;
    private LinearLayoutManager mLayoutMatager;
    private Context mContext;
    /**
     * Set only by a non-null bindData, in the same call that creates mAdapter, so a non-null
     * mAdapter means this is set too.
     */
    private SearchFilterData mFilterData;

    public CategoryFilterDialog(@NonNull Context context) {
        super(context);
        mContext = context;
        init();
    }

    public CategoryFilterDialog(@NonNull Context context, @StyleRes int themeResId) {
        super(context, themeResId);
        mContext = context;
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));

        // Must come before setContentView below, because Android rejects window feature requests
        // once content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        WindowManager.LayoutParams layoutParams = getWindow().getAttributes();
        layoutParams.dimAmount = 0.7f;
        getWindow().setAttributes(layoutParams);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_DIM_BEHIND);

        // The window shrinks rather than being covered when the soft keyboard opens.
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);

        // An outside touch cancels the dialog, and Dialog.cancel goes through dismiss(), so the
        // category reset runs on that path too.
        setCanceledOnTouchOutside(true);

        setContentView(R.layout.activity_search_filter);

        mCloseBtn = (ImageView) findViewById(R.id.btn_close);
        TextView title = (TextView) findViewById(R.id.filter_title);
        title.setText(mContext.getResources().getText(R.string.filter_category));

        mLoadingView = (CommLoadingView) findViewById(R.id.loading_layout);
        mSearch = (Button) findViewById(R.id.btn_search);
        mReset = (Button) findViewById(R.id.btn_reset);
        mRecyclerView = (RecyclerView) findViewById(R.id.recycler_view);

        mLayoutMatager = new LinearLayoutManager(mContext);
        mRecyclerView.setLayoutManager(mLayoutMatager);
        mRecyclerView.setItemAnimator(null);

        mRecyclerView.addItemDecoration(new CategoryFilterItemDecoration());
        // The cast needs the list's parent in activity_search_filter to be a RelativeLayout, or a
        // ClassCastException is thrown here. The left and right margins are 11 dp each, converted
        // to pixels for the screen density.
        RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mRecyclerView.getLayoutParams();
        lp.setMargins(dpToPx(11), 0, dpToPx(11), 0);
        mRecyclerView.setLayoutParams(lp);

        // onClickListener is a field initializer, which runs before this constructor body, so it
        // is already set when init attaches it.
        mSearch.setOnClickListener(onClickListener);
        mReset.setOnClickListener(onClickListener);
        mCloseBtn.setOnClickListener(onClickListener);
    }

    /**
     * A null argument is ignored. The first non-null call creates and attaches the adapter. Later
     * calls replace its data and force a full redraw with notifyDataSetChanged.
     */
    public void bindData(SearchFilterData filterData) {
        if (filterData != null) {
            mFilterData = filterData;

            if (mAdapter == null) { //최초하면
                mAdapter = new CategoryFilterAdapter(mContext) {

                    @Override
                    public void setScrollTop(final int position) {
                        if (mLayoutMatager != null) {
                            // Posting defers the scroll until the list has handled pending layout.
                            // The chosen row then sits 50 pixels below the top edge.
                            mRecyclerView.post(new Runnable() {
                                public void run() {
                                    mLayoutMatager.scrollToPositionWithOffset(position, 50);
                                }
                            });
                        }
                    }

                    @Override
                    protected void requestCategoryList(int viewType) {
                        requestFilterCategory(viewType);
                    }
                };

                mRecyclerView.setAdapter(mAdapter);

                mAdapter.setData(mFilterData);
            } else { //변경
                mAdapter.setData(mFilterData);
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    public void setCategoryList(List<CategorySearchResult> gdscList) {
        // The loading view is hidden before the adapter null check, so it goes away even if
        // bindData was never called.
        showDialogLoading(false);

        if (mAdapter != null) {
            mAdapter.updateData(gdscList);
        }
    }

    private void setResetDialog() {
        if (mAdapter != null) {
            mFilterData.getSearchInfo().setCateogryReset();
        }
    }

    @Override
    public void dismiss() {
        super.dismiss();
        // Once the adapter exists, this runs on every close path: the close button, an outside
        // touch, and direct dismiss calls.
        setResetDialog();
    }

    public void showDialogLoading(boolean isLoading) {
        if (isLoading) {
            mLoadingView.setVisibility(View.VISIBLE);
            mLoadingView.setAnimateLogo();
        } else {
            mLoadingView.setVisibility(View.GONE);
        }
        if (mAdapter != null) {
            mAdapter.setLoading(isLoading);
        }
    }

    private int dpToPx(int dp) {
        return AppUtils.dipToPx(mContext, dp);
    }

    private View.OnClickListener onClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // isShown is true only while the loading view and all its ancestors are visible, so
            // during loading every button, including close, does nothing.
            if(!mLoadingView.isShown()) {
                if (v == mSearch) {
                    if (mAdapter != null) {
                        // The same SearchFilterInfo object is handed over, and dismiss later
                        // resets its category in place.
                        clickSearchBtn(mFilterData.getSearchInfo());
                    }
                } else if (v == mReset) {
                    if (mAdapter != null) {
                        mAdapter.setAllCategory();
                    }
                } else if (v == mCloseBtn) {
                    dismiss();
                }
            }
        }
    };

    public abstract void clickSearchBtn(SearchFilterData.SearchFilterInfo newInfo);

    /**
     * searchLevel is the viewType the adapter passed to requestCategoryList.
     */
    public abstract void requestFilterCategory(int searchLevel);
}
