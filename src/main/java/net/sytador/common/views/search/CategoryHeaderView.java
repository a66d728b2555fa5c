/*
 * Stacks six search header sections vertically in a fixed order: history, sub categories, plus
 * items, special banner, brand keywords and the sort bar, all created in init. setHistory, the
 * button state methods and setDisplayCategorySearchResult forward straight to one child each,
 * while setCategoryTopContents decides per section whether to fill or hide it.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;

/**
 * Category Sub, Top Contents View
 */
public class CategoryHeaderView extends LinearLayout {

    private SearchHistoryView mHistoryView;
    private CategorySubView mCategorySubView;
    private KeywordPagerView mBrandKeywordView;
    /**
     * Not a View itself; its getContentsView is what goes into the layout.
     */
    private CategoryQSpecialBannerSlide mQSpecialBanner;
    private PlusItemView mPlusItemHeaderView;

    private SearchSortTypeHeader mSortTypeHeader;

    public CategoryHeaderView(Context context) {
        super(context);
        init();
    }

    public CategoryHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init(){
        // Needed because the children added below are meant to sit one under another.
        setOrientation(LinearLayout.VERTICAL);

        mHistoryView = new SearchHistoryView(getContext());
        mCategorySubView = new CategorySubView(getContext());
        mBrandKeywordView = new KeywordPagerView(getContext());
        mPlusItemHeaderView = new PlusItemView(getContext());
        mQSpecialBanner = new CategoryQSpecialBannerSlide(getContext());
        mSortTypeHeader = new SearchSortTypeHeader(getContext());

        // The add order sets the on-screen order from top to bottom.
        addView(mHistoryView);
        addView(mCategorySubView);
        addView(mPlusItemHeaderView);
        addView(mQSpecialBanner.getContentsView());
        addView(mBrandKeywordView);
        addView(mSortTypeHeader);
    }

    public SearchHistoryView getHistoryView(){
        return mHistoryView;
    }

    /**
     * Write history
     *
     * @param searchInput
     * @param categoryNameHistory [mainCategory, subCategory]
     */
    public void setHistory(String searchInput, String[] categoryNameHistory){
        mHistoryView.setHistoryTwoDepth(searchInput, categoryNameHistory);
    }

    // Update the list type button image.
    public void setListTypeButtonState(Searches.ListType listType) {
        mSortTypeHeader.setListTypeButtonState(listType);
    }

    // Group product view turn on.
    public void setGroupViewTypeButton() {
        mSortTypeHeader.setGroupViewTypeButton();
    }

    // Group product view turn off.
    public void setViewTypeButtonClose() {
        mSortTypeHeader.setViewTypeButtonClose();
    }

    public void setDisplayCategorySearchResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult, String gdscCode) {
        // When gdscCode is not empty, the sub view underlines the entry whose code equals it and
        // moves that entry to the front.
        mCategorySubView.sortCategoryResult(categorySearchResult, gdscCode);
    }

    public void setCategoryTopContents(int plusItemTitleId, CategoryTopContents contents) {
        // Null contents or data return before any section is touched, so all three keep their
        // current state.
        if (contents == null || contents.getData() == null) return;
        // Each of the three sections below is filled when its list has at least one entry and
        // hidden otherwise, so an empty list hides a section an earlier call had shown.
        CategoryTopContents.SearchCategoryData data = contents.getData();

        //plusitem
        if (data.getDealPlusList() != null && data.getDealPlusList().size() > 0) {
            mPlusItemHeaderView.initPlusItemHeader(plusItemTitleId, data.getDealPlusList());
        } else {
            mPlusItemHeaderView.hide();
        }

        //brand keyword
        if(data.getBrandKeywordList() != null && data.getBrandKeywordList().size() > 0) {
            mBrandKeywordView.setContents(R.string.brand, data.getBrandKeywordList());
        } else {
            mBrandKeywordView.hide();
        }

        //q-special
        if (data.getCategorySpecialList() != null && data.getCategorySpecialList().size() > 0) {
            mQSpecialBanner.setContents(data.getCategorySpecialList());
        } else {
            mQSpecialBanner.hide();
        }
    }

    /**
     * Hides only the brand keyword and banner sections; history, sub categories, plus items and
     * the sort bar stay as they are.
     */
    public void hideCategoryView() {
        mBrandKeywordView.hide();
        mQSpecialBanner.hide();
    }
}
