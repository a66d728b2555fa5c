/*
 * Shows up to two category entries of a search result as "name (count)" rows and moves down into a
 * category when one is tapped. sortCategoryResult filters and copies the raw results, resolves
 * each name through the multi-language cache, and hands them to setList. setList fills the two
 * text views and hides any that has no entry. A tap casts the row's context to Searches and calls
 * moveDownCategory, so the holder only works inside that activity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class SubHolder extends ViewHolder {

    private TextView category1;
    private TextView category2;

    private SearchListener mListener;

    public static SubHolder newInstance(final ViewGroup parent, int type, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_image_search_category, parent, false);
        view.setTag(type);
        return new SubHolder(view, listener);
    }

    private SubHolder(View itemView, SearchListener listener) {
        super(itemView);

        category1 = (TextView) itemView.findViewById(R.id.category1);
        category2 = (TextView) itemView.findViewById(R.id.category2);

        mListener = listener;
    }

    /**
     * Skips a code containing exactly one comma and goes on with the next entry. An
     * entry with an empty code or name aborts the whole method without calling setList, so the
     * views keep their previous contents.
     */
    public void sortCategoryResult(List<CategorySearchResult> categorySearchResult, String gdscCode) {

        // New entries are built here, so the passed results themselves are not changed.
        ArrayList<CategorySearchResult> underCategoryList = new ArrayList<>();

        for(CategorySearchResult categoryResult : categorySearchResult) {
            CategorySearchResult data = new CategorySearchResult();

            if(TextUtils.isEmpty(categoryResult.getCategoryCode())) {
                return;
            }

            // split drops trailing empty strings. "12," gives one part and is kept as "12";
            // "12,34" gives two parts and is skipped; "12,34,56" gives three parts and is kept as
            // "12".
            String temp[] = categoryResult.getCategoryCode().split(",");
            if(temp.length == 2) {
                continue;
            }

            data.setCategoryCode(temp[0]);

            if(TextUtils.isEmpty(categoryResult.getCategoryCode()) ||
                    TextUtils.isEmpty(categoryResult.getCategoryName())) {
                return;
            }

            // The cache lookup uses the full raw code, not the first part stored as the category
            // code, and passes the raw name as its third argument.
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                    categoryResult.getCategoryCode(), categoryResult.getCategoryName()));

            data.setResultCount(categoryResult.getResultCount());
            underCategoryList.add(data);
        }

        // Only the first two kept entries can appear, because setList ignores the rest.
        setList(underCategoryList);
    }

    public void setList(final ArrayList<CategorySearchResult> list) {
        // With an empty list, both views are hidden.
        setOneCategoryText(category1, list.size() >= 1 ? list.get(0) : null);
        setOneCategoryText(category2, list.size() >= 2 ? list.get(1) : null);
    }

    private void setOneCategoryText(final TextView text, final CategorySearchResult data) {
        if(data != null) {
            text.setVisibility(View.VISIBLE);
            // The touch listener only changes the typeface: bold on press, normal on any other
            // action. Returning false leaves the event unconsumed, so the click listener below
            // still fires.
            text.setOnTouchListener(new View.OnTouchListener() {

                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if(event.getAction() == MotionEvent.ACTION_DOWN) {
                        text.setTypeface(null, Typeface.BOLD);
                    } else {
                        text.setTypeface(null, Typeface.NORMAL);
                    }
                    return false;
                }
            });
            text.setText(data.getCategoryName());
            // The count is grouped using the default locale, for example 1234 is appended as "
            // (1,234)".
            text.append(String.format(" (%,d)", data.getResultCount()));
            text.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view) {
                    String categoryCode = data.getCategoryCode();
                    String categoryName = data.getCategoryName();
                    ((Searches)SubHolder.this.itemView.getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });
        } else {
            text.setVisibility(View.GONE);
        }
    }
}
