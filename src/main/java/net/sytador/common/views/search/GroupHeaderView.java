/*
 * Builds the vertical header that sits above search results. Its children are a history view, a
 * category sub view, a plus-item pager, three category content blocks and a sort/list-type header.
 * They are added in that order, so that is also their top-to-bottom order on screen. Callers drive
 * it through thin pass-through methods: setHistory goes to the history view and
 * setListTypeButtonState to the sort header. loadGroupContents starts the category and banner
 * loads for a group, and setCategoryTopContents decides which of the plus-item, daily-deal and
 * group-buy blocks are shown.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryDailyDeal;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;

public class GroupHeaderView extends LinearLayout {

    private SearchHistoryView mHistoryView;
    private CategorySubView mCategorySubView;
    private CategoryQSpecialBanner mGroupQSpecialBanner;
    private PlusItemView mPlusItemHeaderView;
    private CategoryDailyDeal mDailyDeal;
    private CategoryGroupBuy mGroupBuy;
    private SearchSortTypeHeader mSortTypeHeader;

    public GroupHeaderView(Context context) {
        super(context);
        init();
    }

    public GroupHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Creates every child once per instance. Both constructors call this, so each child exists
     * before any setter can run.
     */
    private void init() {
        setOrientation(LinearLayout.VERTICAL);

        mHistoryView = new SearchHistoryView(getContext());
        mCategorySubView = new CategorySubView(getContext());
        mGroupQSpecialBanner = new CategoryQSpecialBanner(getContext());
        mPlusItemHeaderView = new PlusItemView(getContext());
        mDailyDeal = new CategoryDailyDeal(getContext());
        mGroupBuy = new CategoryGroupBuy(getContext());
        mSortTypeHeader = new SearchSortTypeHeader(getContext());

        mGroupQSpecialBanner.hide();  // 초기에는 gone으로 만들어 놓고 데이터 로딩될 때만 표시해준다.
        mDailyDeal.hide();
        mGroupBuy.hide();

        addView(mHistoryView);
        addView(mCategorySubView);
        addView(mPlusItemHeaderView);

        // These three blocks are added through the view each one returns from getContentsView().
        // The fields keep the block objects, which later receive hide() and setContents().
        addView(mGroupQSpecialBanner.getContentsView());
        addView(mDailyDeal.getContentsView());
        addView(mGroupBuy.getContentsView());

        addView(mSortTypeHeader);
    }

    public SearchHistoryView getHistoryView(){
        return mHistoryView;
    }

    public void setHistory(String searchInput, String[] categoryNameHistory) {
        mHistoryView.setHistory(searchInput, categoryNameHistory);
    }

    public void setListTypeButtonState(Searches.ListType listType) {
        mSortTypeHeader.setListTypeButtonState(listType);
    }

    /**
     * Passes the same groupNo to the category sub view and to the banner block; cameFromType goes
     * only to the category load.
     */
    public void loadGroupContents(int cameFromType, String groupNo) {
        mCategorySubView.loadGroupCategory(cameFromType, groupNo);
        mGroupQSpecialBanner.loadContents(groupNo);
    }

    public void setGroupViewTypeButton() {
        mSortTypeHeader.setGroupViewTypeButton();
    }

    /**
     * Each of the three blocks is shown only when its list is non-null and non-empty, and hidden
     * otherwise. If topContetns or its data is null, nothing is touched, so the blocks keep
     * whatever state init or an earlier call left them in. For example, passing null after a call
     * that showed daily deals leaves the daily deals visible.
     */
    public void setCategoryTopContents(int plusItemTitleId, CategoryTopContents topContetns){
        if (topContetns != null && topContetns.getData() != null) {
            CategoryTopContents.SearchCategoryData searchCategoryData = topContetns.getData();
            if (searchCategoryData.getDealPlusList() != null && searchCategoryData.getDealPlusList().size() > 0) {
                mPlusItemHeaderView.initPlusItemHeader(plusItemTitleId, searchCategoryData.getDealPlusList());
            } else {
                mPlusItemHeaderView.hide();
            }
            if (searchCategoryData.getDailyDealList() != null && searchCategoryData.getDailyDealList().size() > 0) {
                mDailyDeal.setContents(searchCategoryData.getDailyDealList());
            } else {
                mDailyDeal.hide();
            }
            if (searchCategoryData.getGroupBuyList() != null && searchCategoryData.getGroupBuyList().size() > 0) {
                mGroupBuy.setContents(searchCategoryData.getGroupBuyList());
            } else {
                mGroupBuy.hide();
            }
        }
    }

}
