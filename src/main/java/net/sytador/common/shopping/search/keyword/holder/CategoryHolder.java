/*
 * Shows up to six categories from a search result as text rows. sortCategoryResult filters and
 * copies the incoming entries, localizes their names, sorts them, records the selected code and
 * then fills the rows through setList. The row whose code equals the selected code is drawn red,
 * and tapping a row reports its code and name to whichever of SearchFilter or Searches the context
 * implements.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CategoryHolder extends ViewHolder {
    /**
     * Only six fixed slots exist, so entries past the sixth after sorting are never shown.
     */
    private TextView mCategoryText1;
    private TextView mCategoryText2;
    private TextView mCategoryText3;
    private TextView mCategoryText4;
    private TextView mCategoryText5;
    private TextView mCategoryText6;

    /**
     * Set by sortCategoryResult just before setList runs, so the red highlight follows the most
     * recent sort call.
     */
    private String mSelectedGdscCode;

    public static CategoryHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_keyword_sub, parent, false);
        view.setTag(viewType);
        return new CategoryHolder(view);
    }

    private CategoryHolder(View itemView) {
        super(itemView);

        mCategoryText1 = itemView.findViewById(R.id.text_view1);
        mCategoryText2 = itemView.findViewById(R.id.text_view2);
        mCategoryText3 = itemView.findViewById(R.id.text_view3);
        mCategoryText4 = itemView.findViewById(R.id.text_view4);
        mCategoryText5 = itemView.findViewById(R.id.text_view5);
        mCategoryText6 = itemView.findViewById(R.id.text_view6);
    }

    /**
     * Each kept entry is copied into a new object, so the caller's list is neither reordered nor
     * modified.
     */
    public void sortCategoryResult(List<CategorySearchResult> categorySearchResult, final String gdscCode) {
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();
        for (CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();
            // An empty code ends the whole method at once: setList is not called, and the rows
            // keep whatever they showed before.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()))
                return;

            // A code containing one comma (two parts) is skipped, and the loop goes on with the
            // next entry. Only the part before the first comma is kept as the code.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if (temp.length == 2)
                continue;

            data.setCategoryCode(temp[0]);

            // An empty name also ends the method early, which drops every entry, including those
            // already collected.
            if (TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName()))
                return;

            // The display name is looked up in the multi-language cache under "CategoryMultiLang"
            // using the full original code, and the original name is passed along with it.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());

            underCategoryList.add(data);
        }

        mSelectedGdscCode = gdscCode;
        // The order comes from CategorySearchResult's own compareTo.
        Collections.sort(underCategoryList);
        setList(underCategoryList);
    }

    /**
     * Slots with no matching entry get null and are hidden. Example: a 4-entry list fills slots 1
     * to 4 and sets slots 5 and 6 to GONE. When it is called directly, the highlight uses the code
     * stored by the last sort.
     */
    public void setList(ArrayList<CategorySearchResult> list) {
        setOneCategoryText(mCategoryText1, list.size() >= 1 ? list.get(0) : null);
        setOneCategoryText(mCategoryText2, list.size() >= 2 ? list.get(1) : null);
        setOneCategoryText(mCategoryText3, list.size() >= 3 ? list.get(2) : null);
        setOneCategoryText(mCategoryText4, list.size() >= 4 ? list.get(3) : null);
        setOneCategoryText(mCategoryText5, list.size() >= 5 ? list.get(4) : null);
        setOneCategoryText(mCategoryText6, list.size() >= 6 ? list.get(5) : null);
    }

    private void setOneCategoryText(final TextView text, final CategorySearchResult data) {
        if (data != null) {
            text.setVisibility(View.VISIBLE);
            // Text turns bold on ACTION_DOWN and back to normal on any other action. Returning
            // false leaves the event unconsumed, so the click listener still fires.
            text.setOnTouchListener(new View.OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN)
                        text.setTypeface(null, Typeface.BOLD);
                    else
                        text.setTypeface(null, Typeface.NORMAL);

                    return false;
                }
            });

            // A null selected code never matches, so every row then gets the grey color.
            if (data.getCategoryCode().equals(mSelectedGdscCode)) {
                text.setTextColor(Color.RED);
            } else {
                text.setTextColor(Color.parseColor("#717171"));
            }

            text.setText(data.getCategoryName());
            // %,d groups digits by locale. Example: 12345 becomes " (12,345)" in an English
            // locale.
            text.append(String.format(" (%,d)", data.getResultCount()));

            text.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String categoryCode = data.getCategoryCode();
                    String categoryName = data.getCategoryName();

                    // SearchFilter is checked first. A context that implements neither
                    // SearchFilter nor Searches makes the tap do nothing.
                    if (getContext() instanceof SearchFilter) {
                        ((SearchFilter) itemView.getContext()).onChangeCategory(categoryCode, categoryName);
                    } else if (getContext() instanceof Searches) {
                        ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
                    }
                }
            });
        } else {
            // GONE removes the slot's space, so the visible rows close up.
            text.setVisibility(View.GONE);
        }
    }
}
