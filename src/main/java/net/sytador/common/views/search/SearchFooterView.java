/*
 * Footer shown under a search result list. It inflates a layout holding a "more" button, a
 * category footer, an underline and an empty view. Its methods switch those parts on and off.
 * Category loading and sorting are handed straight to the nested CategoryFooterView. Taps on the
 * more button go to whatever MoreButtonOnClickListener was last set. Every constructor calls init,
 * so the child references are set before any public method runs.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultDataList;

public class SearchFooterView extends LinearLayout implements View.OnClickListener {


    public SearchFooterView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init();
    }

    public SearchFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public SearchFooterView(Context context) {
        super(context);
        init();
    }

    private Button mMoreBtn;
    private View mEmptyView;
    private View mUnderLine;
    private CategoryFooterView mCategoryFooterView;

    /**
     * Inflating with attachToRoot true makes the layout's views children of this LinearLayout,
     * which is why the findViewById lookups that follow can find them.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_footer, this, true);

        mMoreBtn = (Button) findViewById(R.id.more_btn);
        mEmptyView = findViewById(R.id.emptyView);
        mCategoryFooterView = (CategoryFooterView) findViewById(R.id.group_icon_view);
        mUnderLine = findViewById(R.id.under_line);
        mMoreBtn.setOnClickListener(this);
    }

    public void loadGroupContents(int cameFromType, String price) {
        mCategoryFooterView.loadGroupCategory(cameFromType, price);
    }

    public void setDisplayCategorySearchResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult, String firstCategoryName) {
        mCategoryFooterView.sortCategoryResult(categorySearchResult, firstCategoryName);
    }

    /**
     * Showing the category footer also shows the underline and hides the empty view. Hiding it
     * shows the empty view and leaves the underline as it was.
     */
    public void setCategoryFooterVisibility(boolean displayCategorySize) {
        if (displayCategorySize) {
            mCategoryFooterView.setVisibility(View.VISIBLE);
            mUnderLine.setVisibility(View.VISIBLE);
            mEmptyView.setVisibility(View.GONE);
        } else {
            mCategoryFooterView.setVisibility(View.GONE);
            mEmptyView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The button is shown only when listSize is at least 50, the number parsed from the string on
     * each call. For example, 49 hides it and 50 shows it.
     */
    public void changeMoreButtonVisibility(int listSize) {
        if (mMoreBtn != null) {
            if (listSize >= Integer.parseInt("50")) {
                mMoreBtn.setVisibility(View.VISIBLE);
            } else {
                mMoreBtn.setVisibility(View.GONE);
            }
        }
    }

    private MoreButtonOnClickListener mListener;

    public void setMoreButtonOnClickListener(MoreButtonOnClickListener listener) {
        mListener = listener;
    }


    /**
     * Only taps on mMoreBtn are forwarded. When no listener is set, the tap is ignored.
     */
    @Override
    public void onClick(View v) {
        if (v == mMoreBtn) {
            if (mListener != null) {
                mListener.onClickListener(v);
            }
        }
    }

    public interface MoreButtonOnClickListener {
        void onClickListener(View view);
    }

}
