package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.IconView;

/**
 * Category tab row of the deal screens (daily deal, time sale, group buy): one icon with its title
 * per category of the deal category contents, in a horizontal strip. The tab of the current
 * category is shown selected; tapping another tab hands its category code (the item's Action) to
 * {@link #changeCTG(String)}.
 */
public abstract class CTGViewHolder extends MainBaseRecyclerViewAdapter<List<DataList.DataItem>> {

    private LinearLayout mCategoryLayout;
    private View mUnderLine;

    /**
     * The list the tabs were built from; a new list object rebuilds them.
     */
    private List<DataList.DataItem> mCtgList;
    private String mCurrentCtg = "";

    public CTGViewHolder(View itemView) {
        super(itemView);

        mCategoryLayout = (LinearLayout) findViewById(R.id.category_btn_layout);
        mUnderLine = findViewById(R.id.category_under_line);
    }

    /**
     * Called with the category code of a tapped tab that is not the current one.
     */
    public abstract void changeCTG(String ctg);

    /**
     * Builds the tabs (only when the list changed) and selects the one whose code is currentCtg.
     */
    public void bindData(List<DataList.DataItem> ctgList, String currentCtg, String localFilePath) {
        // A null current code becomes "" so setSelectedTab can call equals on it.
        mCurrentCtg = currentCtg == null ? "" : currentCtg;

        if (ctgList == null || ctgList.size() == 0) {
            // Cleared so that the next non-empty list, even the same object, builds the tabs
            // again.
            mCtgList = null;
            mCategoryLayout.removeAllViews();
            return;
        }

        // This compares identity, not contents: the same list object keeps its tabs and only the
        // selection is redone. A changed list has to come as a new object, or the old tabs stay.
        if (ctgList != mCtgList) {
            mCtgList = ctgList;
            mCategoryLayout.removeAllViews();
            for (DataList.DataItem item : ctgList) {
                mCategoryLayout.addView(getCategoryIcon(item, localFilePath));
            }
        }
        setSelectedTab();
    }

    private View getCategoryIcon(final DataList.DataItem item, String localFilePath) {
        IconView categoryIcon = new IconView(getContext());
        // Each tab is 65dp wide, so a long list runs past the screen in the strip.
        categoryIcon.setLayoutParams(new LinearLayout.LayoutParams(AppUtils.dipToPx(getContext(), 65),
                LinearLayout.LayoutParams.WRAP_CONTENT));
        // The tag holds the category code; the click and setSelectedTab read it back from the
        // view.
        categoryIcon.setTag(item.getAction());
        categoryIcon.setTitle(item.getTitle());
        categoryIcon.getmTitle().setMaxLines(1);
        if (!TextUtils.isEmpty(item.getIconImage())) {
            // With no second image, the selected icon reuses the normal one.
            String highlight = TextUtils.isEmpty(item.getIconImage2()) ? item.getIconImage() : item.getIconImage2();
            categoryIcon.setIconImage(localFilePath, item.getIconImage(), highlight);
        }
        categoryIcon.setRootPadding();
        categoryIcon.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String ctg = (String) v.getTag();
                if (ctg != null && !ctg.equals(mCurrentCtg)) {
                    // The selection moves at once, before changeCTG, so the tab shows selected
                    // without waiting for a rebind.
                    mCurrentCtg = ctg;
                    setSelectedTab();
                    changeCTG(ctg);
                }
            }
        });
        return categoryIcon;
    }

    private void setSelectedTab() {
        for (int i = 0; i < mCategoryLayout.getChildCount(); i++) {
            // Every child is an IconView, as only getCategoryIcon adds to this layout.
            IconView icon = (IconView) mCategoryLayout.getChildAt(i);
            // A tab with a null code is never selected.
            boolean selected = mCurrentCtg.equals(icon.getTag());
            icon.setBackgroundColor(selected ? Color.parseColor("#f5f5f5") : Color.WHITE);
            icon.getmIcon().setSelected(selected);
            TextView title = icon.getmTitle();
            title.setSelected(selected);
            title.setTypeface(selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
            icon.getmSelectedLine().setVisibility(selected ? View.VISIBLE : View.INVISIBLE);
        }
    }

    /**
     * Hides the line under the tabs (the row below draws its own line).
     */
    public void setUnderLineGone() {
        mUnderLine.setVisibility(View.GONE);
    }

    /**
     * Shows the line under the tabs, as the group buy list draws it above its items.
     */
    public void setGroupBuyUnderLine() {
        mUnderLine.setVisibility(View.VISIBLE);
    }
}
