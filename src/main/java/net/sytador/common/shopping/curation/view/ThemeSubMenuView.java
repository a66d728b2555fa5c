/*
 * A sideways-scrolling category menu. One LinearLayout of TextView tabs is built once, in the
 * constructor, from the string array. Each tab's tag holds its code, which is its index as a
 * string. setCategory compares those tags with the given code to mark exactly the matching tab, or
 * none. A tap marks the tab first and then calls the optional listener. The marking therefore
 * changes even when no listener is set.
 */
package net.sytador.common.shopping.curation.view;

import android.content.Context;
import android.graphics.Typeface;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.utils.AppUtils;

/**
 * The shopping talk category menu: one tab per category of the array shopping_talk_categories,
 * whose index is the category's code ("0" every category), in a row that scrolls sideways. The
 * shown category is marked; a tap marks the tapped one and tells the listener its code.
 */
public class ThemeSubMenuView extends HorizontalScrollView {

    private final LinearLayout mTabs;
    private CurationTabItemClickListener mListener;
    private String mCategory = "";

    public ThemeSubMenuView(Context context) {
        super(context);
        setHorizontalScrollBarEnabled(false);
        setBackgroundColor(ContextCompat.getColor(context, R.color.shopping_talk_menu_background));
        setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        mTabs = new LinearLayout(context);
        mTabs.setOrientation(LinearLayout.HORIZONTAL);
        // A HorizontalScrollView holds a single child. The tabs wrap their content, so the row
        // scrolls once they are wider than the view.
        addView(mTabs, new LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int padding = AppUtils.dipToPx(context, 12);
        String[] names = getResources().getStringArray(R.array.shopping_talk_categories);
        for (int i = 0; i < names.length; i++) {
            // Each listener keeps its own code. For example, the third tab's code is "2".
            final String code = String.valueOf(i);
            TextView tab = new TextView(context);
            tab.setText(names[i]);
            tab.setTag(code);
            tab.setGravity(Gravity.CENTER);
            tab.setPadding(padding, padding, padding, padding);
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCategory(code);
                    if (mListener != null) {
                        mListener.onClick(code);
                    }
                }
            });
            mTabs.addView(tab);
        }
        // mCategory starts as the empty string, which matches no tag. All tabs are drawn unmarked,
        // in gray and normal weight, until a category is set.
        setCategory(mCategory);
    }

    /**
     * Marks the tab of the category with this code.
     */
    public void setCategory(String category) {
        mCategory = category;
        for (int i = 0; i < mTabs.getChildCount(); i++) {
            // This cast holds because the constructor adds only TextViews to mTabs.
            TextView tab = (TextView) mTabs.getChildAt(i);
            // Every tag is a non-null String set above. A null category therefore marks nothing
            // rather than throwing.
            boolean selected = tab.getTag().equals(category);
            tab.setSelected(selected);
            tab.setTextColor(ContextCompat.getColor(getContext(), selected ? R.color.shopping_theme_color_red : R.color.shopping_talk_text_gray));
            tab.setTypeface(null, selected ? Typeface.BOLD : Typeface.NORMAL);
        }
    }

    public void setOnCurationItemClickListener(CurationTabItemClickListener listener) {
        mListener = listener;
    }
}
