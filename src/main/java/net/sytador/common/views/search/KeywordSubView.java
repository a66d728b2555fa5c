/*
 * Shows a header for search results made of a total-item count, up to two category links and a
 * refine button. Category lists arrive either from loadGroupCategory, which reads group data
 * through the contents manager, or from sortCategoryResult(list, gdlc), which takes search
 * results. Both paths convert entries to CategorySearchResult and pass them to setList, which uses
 * only the first two. Tapping a category asks the hosting Searches activity to move down into it,
 * and refine taps go to a listener set by the caller.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class KeywordSubView extends RelativeLayout implements View.OnClickListener {

    private TextView mTitleCount;
    private TextView mCategory1;
    private TextView mCategory2;
    private Button mRefineBtn;

    private ButtonClickListener mListener;

    /**
     * Receives refine-button taps. Set it through setButtonClickListener; taps are dropped while
     * it is null.
     */
    public interface ButtonClickListener {
        public void onRefineClick();
    }

    public void setButtonClickListener(ButtonClickListener listener) {
        mListener = listener;
    }

    public KeywordSubView(Context context) {
        super(context);
        init();
    }

    public KeywordSubView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.view_keyword_sub, this, true);
        mTitleCount = (TextView) findViewById(R.id.title_count);
        mCategory1 = (TextView) findViewById(R.id.category1);
        mCategory2 = (TextView) findViewById(R.id.category2);
        mRefineBtn = (Button) findViewById(R.id.refine_button);
        mRefineBtn.setOnClickListener(this);
    }

    /**
     * Sets the title text, then appends the count with grouping separators and only the digits
     * coloured red. For 1234 the suffix is " (1,234)", length 8, so the span runs from index 2 to
     * 7 and skips the leading " (" and the trailing ")". Because the title text is set first,
     * repeated calls replace the count instead of stacking counts.
     */
    public void setTotalCount(int totalCount) {
        mTitleCount.setText(R.string.total_items);
        mTitleCount.setTextColor(getContext().getResources().getColor(R.color.search_contents_title_color));

        String strCnt = String.format(" (%,d)", totalCount);
        SpannableStringBuilder countString = new SpannableStringBuilder(strCnt);
        countString.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)), 2, strCnt.length() - 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleCount.append(countString);
    }

    /***
     * Loads the categories of the given group from the ContentsMainCategory3 contents.
     */
    public void loadGroupCategory(final int cameFromType, final String groupNo){
        // Results arrive through the listener's onContentsLoaded rather than as a return value. An
        // exception thrown by the call itself is printed and otherwise ignored.
        try {
            String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json",
                    ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T jsonObject) {
                            ContentsMainCategoryDataList mainCategoryList;

                            // With cameFromType -1 and groupNo "-99", all category handling is
                            // skipped. A groupNo of "-1" returns before any change. In both cases
                            // the two category links keep their current state.
                            if(!(cameFromType == -1 && groupNo.equals("-99"))){

                                mainCategoryList = (ContentsMainCategoryDataList) jsonObject;
                                if (mainCategoryList != null && mainCategoryList.size() > 0) {
                                    // 카테고리 정보를 없애야 하는 값이면 비해준다.
                                    if (groupNo.equals("-1")) {
                                        return;
                                    }

                                    // Finds the group whose number equals groupNo. A group's
                                    // number is getGrGdInfo parsed as an int when that is
                                    // non-empty, and getGrNumber otherwise. If no group matches,
                                    // index keeps its start value 0 and the first group's
                                    // categories are used; for example, groupNo "5" with groups
                                    // numbered 3 and 4 shows group 3's list.
                                    int index = 0;
                                    int number;
                                    for (int i = 0; i < mainCategoryList.size(); i++) {
                                        if (!TextUtils.isEmpty(mainCategoryList.get(i).getGrGdInfo())) {
                                            number = Integer.parseInt(mainCategoryList.get(i).getGrGdInfo());
                                        } else {
                                            number = mainCategoryList.get(i).getGrNumber();
                                        }
                                        if (number == Integer.parseInt(groupNo)) {
                                            index = i;
                                            break;
                                        }
                                    }


                                    ContentsMainCategoryDataList.GroupData groupData = mainCategoryList.get(index);
                                    sortCategoryResult(groupData.getGdlcList());
                                }
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /***
     * CategoryData의 형식으로 바꿔서 setList()한다.
     */
    public void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> categoryList){
        // Converts each GdlcData into a CategorySearchResult that carries the code and the name
        // looked up in the CategoryMultiLang cache, with getGdlcName() passed alongside the code.
        // No result count is set on these entries.
        ArrayList<SearchResultDataList.CategorySearchResult> mCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();
        for(ContentsMainCategoryDataList.GdlcData category : categoryList){
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();

            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                    "CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));

            mCategoryList.add(data);
        }

        setList(mCategoryList);
    }

    public void sortCategoryResult(List<SearchResultDataList.CategorySearchResult> categoryList, String gdlc) {
        ArrayList<SearchResultDataList.CategorySearchResult> mCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();
        // Entries are copied in order. An empty code ends the method at once without calling
        // setList, so the links keep their previous content.
        for (SearchResultDataList.CategorySearchResult categorySearchResult : categoryList) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();

            if (TextUtils.isEmpty(categorySearchResult.getCategoryCode())) {
                return;
            }

            // 카테고리가 중분류이다.
            String[] temp = categorySearchResult.getCategoryCode().split(",");
            // A code with exactly two parts is skipped, and the loop goes on with the next entry.
            if (temp.length == 2) {
                continue;
            }
            // Only the part before the first comma becomes the new entry's code, so "100" gives
            // "100" and "1,2,3" gives "1". The name lookup below still uses the full original
            // code.
            data.setCategoryCode(temp[0]);

            if (TextUtils.isEmpty(categorySearchResult.getCategoryCode()) ||
                    TextUtils.isEmpty(categorySearchResult.getCategoryName())) {
                return;
            }

            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                    "CategoryMultiLang", categorySearchResult.getCategoryCode(), categorySearchResult.getCategoryName()));
            // Unlike the content-based overload, this one carries over the result count that is
            // shown in brackets beside the name.
            data.setResultCount(categorySearchResult.getResultCount());

            mCategoryList.add(data);

        }
        setList(mCategoryList);
    }

    /**
     * Only the first two entries are used, and a missing entry hides its link; an empty list hides
     * both.
     */
    public void setList(ArrayList<SearchResultDataList.CategorySearchResult> categoryList) {
        setOneCategoryText(mCategory1, categoryList.size() >= 1 ? categoryList.get(0) : null);
        setOneCategoryText(mCategory2, categoryList.size() >= 2 ? categoryList.get(1) : null);
    }

    /**
     * Shows the category as "name (count)", for example "Bags (1,234)", and makes it bold while a
     * finger is down. The touch listener returns false, so the click listener still fires. The
     * cast in the click handler needs the view to be hosted in a Searches activity.
     */
    private void setOneCategoryText(final TextView textView, final SearchResultDataList.CategorySearchResult data) {
        if (data != null) {
            textView.setVisibility(VISIBLE);

            textView.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == event.ACTION_DOWN) {
                        textView.setTypeface(null, Typeface.BOLD);
                    } else {
                        textView.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
            textView.setText(data.getCategoryName());
            String itemCount = String.format(" (%,d)", data.getResultCount());
            textView.append(itemCount);

            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    String categoryCode = data.getCategoryCode();
                    String categoryName = data.getCategoryName();
                    ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });
        } else {
            textView.setVisibility(GONE);
        }
    }

    /**
     * Only the refine button is checked here; in init it is the only view registered with this
     * listener.
     */
    @Override
    public void onClick(View view) {
        if (view == mRefineBtn) {
            if (mListener != null) {
                mListener.onRefineClick();
            }
        }
    }
}
