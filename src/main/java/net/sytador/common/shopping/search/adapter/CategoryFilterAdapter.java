/*
 * Builds one flat, expandable list of categories for a search filter screen: an All row, the large
 * categories, and, directly under the chosen parent row, its mid or small children. setData loads
 * the first level from the filter data and updateData takes each later level, using the leading
 * digit of the first code to tell which level arrived. Both then step through initCategories
 * toward the level saved in the search info. Levels missing from the raw data are fetched by the
 * subclass through requestCategoryList, and setScrollTop lets it scroll the list. The inserted mid
 * and small rows are tracked in separate lists so that removeCategories can collapse them, while
 * mSelectedPosition marks the expanded or selected row.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.shopping.search.SearchFilterData;
import net.sytador.common.shopping.search.filterholders.CategoryInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public abstract class CategoryFilterAdapter extends RecyclerView.Adapter {

    /**
     * Flat row list shown by the RecyclerView; once the large level is built, row 0 is the All
     * row, and child rows sit right after their parent.
     */
    private List<RecyclerItems<?>> mCategories = new ArrayList<>();
    /**
     * Mid rows currently inserted, kept so a collapse can remove exactly them and report how many
     * rows went away.
     */
    private List<RecyclerItems<?>> mRemoveGdMcList = new ArrayList<>();
    /**
     * Small rows currently inserted; removing the mid level also clears these, since small rows
     * hang under mid rows.
     */
    private List<RecyclerItems<?>> mRemoveGdScList = new ArrayList<>();

    private Context mContext;
    /**
     * Index into mCategories of the selected or expanded row; 0 doubles as the All row because
     * ViewType.ALL is 0.
     */
    private int mSelectedPosition = 0;

    private boolean isLoading = false;

    private SearchFilterData.SearchFilterInfo mSearchInfo;

    /**
     * Raw levels from the filter data: index 0 holds the first level, and index 1 holds entries
     * whose code may be "parent,child", which makeSubCategoryList filters by parent code.
     */
    private List<List<CategorySearchResult>> mCategoryRawList;

    public CategoryFilterAdapter(Context context) {
        mContext = context;
    }

    /**
     * A null category result leaves the current rows untouched; otherwise all rows, tracking lists
     * and the selection are reset and the list is rebuilt starting at ViewType.ALL.
     */
    public void setData(SearchFilterData filterData) {

        if (filterData.getCategoryFilterSearchResult() != null) {
            mCategories.clear();
            mRemoveGdMcList.clear();
            mRemoveGdScList.clear();
            mSelectedPosition = 0;
            mCategoryRawList = filterData.getCategoryFilterSearchResult();
            mSearchInfo = filterData.getSearchInfo();
            initCategories(mSearchInfo.getLastCodeIndex(), 0);
        }
    }

    /**
     * start 가 lastViewType 이하이면 start 에 해당하는 viewType 을 초기화 한다.
     *
     * @param lastViewType  마지막 viewType
     * @param start 적용할 viewType
     */
    private void initCategories(int lastViewType, int start) {

        // Each start level does one step: ALL builds the large rows; LARGE expands mid rows from
        // raw data only when the saved last level is LARGE, and otherwise asks the subclass for
        // the mid level; MID expands small rows.
        if (lastViewType >= start) {
            if (start == ViewType.ALL) {
                makeGdLcList(mCategoryRawList.get(0));

            } else if (start == ViewType.LARGE) {
                if (lastViewType == start) {
                    makeCategoriesList(mCategoryRawList.get(0), ViewType.MID);
                } else {
                    requestCategoryList(ViewType.MID);
                }

            } else if (start == ViewType.MID) {
                makeCategoriesList(mCategoryRawList.get(0), ViewType.SMALL);
            }
        }
    }

    public void updateData(List<CategorySearchResult> searchResultList) {
        int viewType = 0;

        if (searchResultList != null && searchResultList.size() > 0) {
            // The leading digit of the first code names the level: 1 large, 2 mid, 3 small. Any
            // other prefix leaves viewType at 0, so initCategories restarts from the All level
            // with the raw first level.
            if (searchResultList.get(0).getCategoryCode().startsWith("1")) {
                // Large GDlc
                makeGdLcList(searchResultList);
                viewType = ViewType.LARGE;
            } else if (searchResultList.get(0).getCategoryCode().startsWith("2")) {
                // Mid GDmc
                makeCategoriesList(searchResultList, ViewType.MID);
                viewType = ViewType.MID;
            } else if (searchResultList.get(0).getCategoryCode().startsWith("3")) {
                // Sub GDsc
                makeCategoriesList(searchResultList, ViewType.SMALL);
                viewType = ViewType.SMALL;
            }

            // Continues toward the saved level. For example, with lastCodeIndex 3 and a large
            // list, initCategories(3, 1) requests the mid level; when that arrives with codes
            // starting with 2, initCategories(3, 2) expands small rows.
            initCategories(mSearchInfo.getLastCodeIndex(), viewType);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // There is only one row type: every row is a plain TextView built in code, sized by
        // ItemTextView and restyled on each bind.
        TextView textView = new TextView(mContext);
        ItemTextView holder = new ItemTextView(textView);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        final CategoryInfo item = (CategoryInfo) mCategories.get(position).getItem();
        ItemTextView viewHolder = (ItemTextView) holder;

        // The All row carries no category data, so it gets its own binding.
        if (item.getViewType() == ViewType.ALL) {
            viewHolder.setAllTextView();

        } else {
            viewHolder.setTextView(item, position);
        }
    }

    @Override
    public int getItemCount() {
        return (mCategories != null && mCategories.size() > 0 ? mCategories.size() : 0);
    }

    // 대분류 전체 선택
    public void setAllCategory() {
        // Collapses every mid and small row, then points the selection back at row 0. The whole
        // list is redrawn because the All row's selected look depends on that index.
        removeCategories(ViewType.ALL);
        mSearchInfo.removeCategory(0);
        mSelectedPosition = 0;
        notifyDataSetChanged();
        setScrollTop(mSelectedPosition);
    }

    /**
     * Null or empty input adds nothing. When the first code starts with 1, every item becomes a
     * large row and the All row is put in front, so large rows begin at index 1; otherwise the
     * large level is requested from the subclass.
     */
    private void makeGdLcList(List<CategorySearchResult> categoryList) {
        if (categoryList != null && categoryList.size() > 0) {
            if (categoryList.get(0).getCategoryCode().startsWith("1")) {
                for (CategorySearchResult item : categoryList) {
                    mCategories.add(RecyclerItems.create(ViewType.LARGE, new CategoryInfo(ViewType.LARGE, item)));
                }
                mCategories.add(0, RecyclerItems.create(ViewType.ALL, new CategoryInfo(0, null)));
            } else {
                requestCategoryList(ViewType.LARGE);
            }
        }
    }

    /**
     * Large list에서 선택한 code로 subList 만들기
     */
    private void makeSubCategoryList(List<List<CategorySearchResult>> categoryList, String code, int viewType) {

        // Filters locally only when the raw first level is the large level. A mid entry matches
        // the chosen large code either as the first half of "large,mid" or as the whole code; for
        // example, code 10 keeps "10,20" and drops "11,21". An empty match inserts zero rows.
        if (categoryList.get(0).get(0).getCategoryCode().startsWith("1")) {
            List<CategorySearchResult> tempList = new ArrayList<>();
            if (categoryList.get(1) != null && categoryList.get(1).size() > 0) {
                for (CategorySearchResult item : categoryList.get(1)) {
                    String[] temp = item.getCategoryCode().split(",");
                    if (temp.length == 2 && code.equals(temp[0])) {
                        tempList.add(item);
                    } else if (temp.length == 1 && code.equals(item.getCategoryCode())) {
                        tempList.add(item);
                    }
                }
            }
            makeCategoriesList(tempList, viewType + 1);
        } else {
            requestCategoryList(viewType + 1);
        }

    }

    /**
     * Inserts a level as rows under its parent. It finds the parent row by the saved code at index
     * viewType - 1 of the search info's category codes, caches the list on that parent so a later
     * click can reuse it, and records the new rows for later removal.
     */
    private void makeCategoriesList(List<CategorySearchResult> list, int viewType) {

        List<RecyclerItems<?>> tempList = new ArrayList<>();

        for (CategorySearchResult category : list) {
            tempList.add(RecyclerItems.create(viewType, new CategoryInfo(viewType, category)));
        }

        // Collapsing first keeps a single expanded branch: for MID this drops all mid and small
        // rows, for SMALL only the small rows.
        removeCategories(viewType - 1);

        // indexOfViewType returns 0 when no row matches, so an unmatched code makes the All row
        // the parent and the rows go in right after it.
        mSelectedPosition = indexOfViewType(ViewType.LARGE, viewType - 1);
        CategoryInfo data = (CategoryInfo) mCategories.get(mSelectedPosition).getItem();
        // Only the first list is cached; later calls for the same parent keep the earlier list.
        if (data.getSubList() == null) {
            data.setSubList(list);
        }

        if (viewType == ViewType.MID) {
            mRemoveGdMcList.addAll(tempList);
        } else if (viewType == ViewType.SMALL) {
            mRemoveGdScList.addAll(tempList);
        }

        mCategories.addAll(mSelectedPosition + 1, tempList);
        // --- 기존 아이템 업데이트.
        notifyItemChanged(mSelectedPosition);
        notifyItemRangeInserted(mSelectedPosition + 1, tempList.size());
        setScrollTop(mSelectedPosition);

        // When the saved selection reaches the small level, the selection moves from the parent to
        // the child whose code matches index viewType of the saved codes, searching from the
        // parent onward; with no match it falls back to 0.
        if (mSearchInfo.getLastCodeIndex() == ViewType.SMALL) {
            mSelectedPosition = indexOfViewType(mSelectedPosition, viewType);
        }
    }

    /**
     * Removes the rows below the given level. The old selected row is redrawn first so its
     * selected look can clear. The removed range is reported as starting right after the
     * previously selected row, found by its old code when one is saved, which matches where
     * makeCategoriesList inserted the children.
     */
    private void removeCategories(int viewType) {

        notifyItemChanged(mSelectedPosition);

        int oldSelectPos;
        if (!mSearchInfo.isCategoryEmpty() && !TextUtils.isEmpty(mSearchInfo.getOldSeletedCode())) {
            oldSelectPos = indexOfCode(mSearchInfo.getOldSeletedCode());
        } else {
            oldSelectPos = mSelectedPosition;
        }

        // ALL and LARGE both remove every mid and small row; MID removes only small rows; SMALL
        // removes nothing.
        if (viewType == ViewType.ALL || viewType == ViewType.LARGE) {
            mCategories.removeAll(mRemoveGdMcList);
            mCategories.removeAll(mRemoveGdScList);
            // --- list 삭제.
            notifyItemRangeRemoved(oldSelectPos + 1, mRemoveGdMcList.size() + mRemoveGdScList.size());
            mRemoveGdMcList.clear();
            mRemoveGdScList.clear();

        } else if (viewType == ViewType.MID) {
            mCategories.removeAll(mRemoveGdScList);
            notifyItemRangeRemoved(oldSelectPos + 1, mRemoveGdScList.size());
            mRemoveGdScList.clear();
        }
    }

    private String getMultiLangName(String code, String name) {
        // Looks the code up in the multi-language cache under the CategoryMultiLang group, passing
        // the received name along with it.
        String multiLangTextByCode = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                "CategoryMultiLang", code, name);
        return multiLangTextByCode;
    }

    private String setCategoryText(String mCategoryCode, String name, int resultCount) {

        String multiLangName = getMultiLangName(mCategoryCode, name);

        // A count of 0 shows the bare name. Otherwise the count is appended with grouping
        // separators; for example, 12345 becomes " (12,345)" in a locale that groups with commas.
        if (resultCount != 0) {
            multiLangName += String.format(" (%,d)", resultCount);
        }

        return multiLangName;
    }

    /**
     * 선택한 코드가 list에서 어디에 위치하는지 코드비교로 검색한다.
     *
     * @param categoryCode 찾으려는 카테고리 코드
     * @return 찾은 위치, 없으면 0
     */
    private int indexOfCode(String categoryCode) {
        int position = 0;
        // Starts at 1 to skip the All row, whose CategoryInfo carries no data. For "parent,child"
        // codes, only the child half is compared.
        for (int i = 1; i < mCategories.size(); i++) {
            String gsCode = ((CategoryInfo) mCategories.get(i).getItem()).getData().getCategoryCode();
            String[] temp = gsCode.split(",");
            if (temp.length == 2) {
                gsCode = temp[1];
            }

            if (categoryCode.equals(gsCode)) {
                position = i;
                break;
            }

        }
        return position;
    }

    /**
     * @param indexCode
     *            mSearchInfo.getCategoryCode() 에서 찾으려는 코드의 index
     * @return 찾은 위치, 없으면 0
     */
    private int indexOfViewType(int start, int indexCode) {
        int position = 0;
        // The caller picks the start. Passing the parent's index searches only from that row
        // onward, so the first match is the parent itself or a row after it.
        for (int i = start; i < mCategories.size(); i++) {
            String gsCode = ((CategoryInfo) mCategories.get(i).getItem()).getData().getCategoryCode();
            String[] temp = gsCode.split(",");
            if (temp.length == 2) {
                gsCode = temp[1];
            }

            // indexCode selects a level from the saved code array; for example, ViewType.LARGE
            // compares against the saved large code.
            if (mSearchInfo.getCategoryCode()[indexCode].equals(gsCode)) {
                position = i;
                break;
            }
        }
        return position;
    }

    /**
     * Set to true while a category request runs, so row clicks are ignored.
     */
    public void setLoading(boolean isVisible) {
        isLoading = isVisible;
    }

    private boolean isLoading() {
        return isLoading;
    }

    /**
     * Holder around the bare TextView row. On each bind it fills either a category row or the All
     * row and installs that row's click handler.
     */
    private class ItemTextView extends RecyclerView.ViewHolder {

        public ItemTextView(View itemView) {
            super(itemView);
            initItemView();
        }

        private void initItemView() {
            // Fixed 35dp row height, 11dp left and 6dp right padding, and 14dp text, all converted
            // to pixels because setTextSize is given COMPLEX_UNIT_PX.
            ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 35));

            itemView.setLayoutParams(params);
            itemView.setPadding(AppUtils.dipToPx(mContext, 11), 0, AppUtils.dipToPx(mContext, 6), 0);
            itemView.setBackgroundColor(Color.parseColor("#ffffff"));
            ((TextView) itemView).setGravity(Gravity.CENTER_VERTICAL);
            ((TextView) itemView).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(mContext, 14));
        }

        private void setTextView(final CategoryInfo data, final int position) {

            final CategorySearchResult item = data.getData();
            // A "parent,child" code is shown and matched by its child half only.
            String[] temp = item.getCategoryCode().split(",");
            final String code;
            if (temp.length == 2) {
                code = temp[1];
            } else {
                code = item.getCategoryCode();
            }

            ((TextView) itemView).setText(setCategoryText(code, item.getCategoryName(), item.getResultCount()));
            // The level styling is applied first on every bind, since recycled views may still
            // carry a selected look from another row; the tag records the level digit.
            if (code.startsWith("1")) {
                setGdLcTextView(((TextView) itemView));
                itemView.setTag(1);

            } else if (code.startsWith("2")) {
                setGdMcTextView(((TextView) itemView));
                itemView.setTag(2);

            } else if (code.startsWith("3")) {
                setGdScTextView(((TextView) itemView));
                itemView.setTag(3);
            }

            // The selected look is applied only when a category is saved and this row's code
            // equals the last saved code.
            if (mSearchInfo.getLastCodeIndex() > 0 && mSearchInfo.getLastCategoryCode().equals(code)) {
                if (code.startsWith("1")) {
                    seletedGdLcTextView(((TextView) itemView));
                } else if (code.startsWith("2")) {
                    seletedGdMcTextView(((TextView) itemView));
                } else if (code.startsWith("3")) {
                    seletedGdScTextView(((TextView) itemView));
                }
            }

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    if (isLoading()) return;

                    int viewType = data.getViewType();
                    mSearchInfo.setCategoryCode(code, getMultiLangName(code, item.getCategoryName()));
                    mSearchInfo.removeCategory(viewType);
                    // Clicking another row expands it. A cached sub list is reinserted directly, a
                    // large row without one filters the raw mid entries, a mid row without one
                    // asks the subclass for the small level, and a small row just moves the
                    // highlight.
                    if (mSelectedPosition != position) {
                        if (data.getSubList() == null) {
                            // --- 하위 목록이 없으면 만들거나 요청한다.
                            if (viewType == ViewType.LARGE) {
                                makeSubCategoryList(mCategoryRawList, code, ViewType.LARGE);

                            } else if (viewType == ViewType.MID) {

                                requestCategoryList(viewType + 1);

                            } else {
                                // Redraws the old row and the new row so the highlight moves.
                                notifyItemChanged(mSelectedPosition);
                                mSelectedPosition = position;
                                notifyItemChanged(mSelectedPosition);
                            }

                        } else {
                            makeCategoriesList(data.getSubList(), viewType + 1);
                        }

                    } else {
                        // Clicking the selected row collapses it: its children are removed and the
                        // selection returns to the level above. That is the All row for a large
                        // row and the matching large row for a mid row; a small row stops after
                        // redrawing itself.
                        mSelectedPosition = position;
                        notifyItemChanged(mSelectedPosition);
                        removeCategories(viewType);

                        if (viewType == ViewType.LARGE) {
                            mSearchInfo.removeCategory(ViewType.ALL);
                            mSelectedPosition = ViewType.ALL;

                        } else if (viewType == ViewType.MID) {
                            mSearchInfo.removeCategory(ViewType.LARGE);
                            mSelectedPosition = indexOfViewType(ViewType.LARGE, ViewType.LARGE);
                        } else {
                            return;
                        }
                        notifyItemChanged(mSelectedPosition);
                        setScrollTop(mSelectedPosition);
                    }
                }
            });
        }

        private void setAllTextView() {
            ((TextView) itemView).setText(mContext.getResources().getText(R.string.filter_all_category));
            setGdLcTextView(((TextView) itemView));

            // All is highlighted only when nothing is selected in the search info and the
            // selection points at row 0.
            if (mSelectedPosition == ViewType.ALL && mSearchInfo.isCategoryEmpty()) {
                seletedGdLcTextView(((TextView) itemView));
            }
            itemView.setTag(1);
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (isLoading()) return;
                    setAllCategory();
                }
            });
        }
    }

    /**
     * Selected styles use coral bold text with a check icon on the right; only the large style
     * also swaps the background.
     */
    private void seletedGdLcTextView(TextView itemView) {
        itemView.setBackgroundResource(R.drawable.boundary_fiter_seleted_category);
        itemView.setTextColor(Color.parseColor("#ff646a"));
        itemView.setTypeface(Typeface.DEFAULT_BOLD);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    private void seletedGdMcTextView(TextView itemView) {
        itemView.setTextColor(Color.parseColor("#ff646a"));
        itemView.setTypeface(Typeface.DEFAULT_BOLD);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    private void seletedGdScTextView(TextView itemView) {
        itemView.setTextColor(Color.parseColor("#ff646a"));
        itemView.setTypeface(Typeface.DEFAULT_BOLD);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.search_layer_check, 0);
    }

    /**
     * Default mid style; it also clears any check icon or bold text left from a selected look.
     */
    private void setGdMcTextView(TextView itemView) {
        itemView.setBackgroundResource(R.drawable.boundary_fiter_gdmc_category);
        itemView.setTextColor(Color.parseColor("#676767"));
        itemView.setTypeface(Typeface.DEFAULT);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setGdScTextView(TextView itemView) {
        itemView.setBackgroundResource(R.drawable.boundary_fiter_gdmc_category);
        itemView.setTextColor(Color.parseColor("#676767"));
        // Prefixes the current text with a dash to mark the small level, which relies on the text
        // having been set just before.
        String text = String.format("- %s", itemView.getText().toString());
        itemView.setText(text);
        itemView.setTypeface(Typeface.DEFAULT);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    private void setGdLcTextView(TextView itemView) {
        itemView.setBackgroundResource(R.drawable.boundary_filter_gdlc_category);
        itemView.setTextColor(Color.parseColor("#676767"));
        itemView.setTypeface(Typeface.DEFAULT);
        itemView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
    }

    /**
     * Category levels, also used as indexes into the search info's category code array and as
     * CategoryInfo view types; ALL equals the All row's position 0.
     */
    public class ViewType {
        public final static int ALL = 0;
        public final static int LARGE = 1;
        public final static int MID = 2;
        public final static int SMALL = 3;
    }

    /**
     * Called after each expand or collapse with the selected row's index; the subclass decides how
     * to scroll to it.
     */
    public abstract void setScrollTop(int position);

    /**
     * Called when a level is not in the raw data; the fetched list can be handed back through
     * updateData, which tells the level from its codes.
     */
    protected abstract void requestCategoryList(int viewType);

}
