/*
 * Renders a horizontally scrolling row of shipping-nation tabs, each showing a title and a bold
 * red result count, and highlights the tab that matches the current delivery filter. bindData
 * clears the row, picks a minimum tab width, and adds a tab for each nation with results, or a
 * single all-items tab when the list is empty. It then calls changeCurrentTabState and
 * visibleArrow, in that order. addTabInfo adds each tab's measured width to addTabWidth, which
 * visibleArrow compares with the screen width to decide whether the edge gradation images show. A
 * tab click reports the tab's category name to the SearchListener and re-runs the highlight.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Context;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.DisplayMetrics;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;

/**
 * View holder for the shipping nation tabs of the search result
 */
public class GlobalTabHolder extends ViewHolder {

    /**
     * Default selection key when no filter is given; it is also the key used for children that
     * have no tag.
     */
    private static final String ALL = "All";
    /**
     * Category code of the fallback tab built in bindData; addTabInfo skips the nation-map lookup
     * for this code.
     */
    private static final String ALL_ITEMS = "ALL_ITEMS";

    private LinearLayout tabLayout;
    private HorizontalScrollView scrollView;
    private NationHashMap nationMap;

    /**
     * In dp; bindData converts it to pixels when there are more than two tabs.
     */
    private int DEFAULT_TAB_WIDTH = 80;
    /**
     * Running sum of measured tab widths in pixels, reset by bindData before the nation tabs are
     * added.
     */
    private int addTabWidth = 0;
    /**
     * Minimum tab width in pixels, also used by changeCurrentTabState as the step for estimating a
     * tab's scroll offset.
     */
    private int mTabWidth;

    private SearchListener mListener;
    private ImageView leftImage, rightImage;

    private GlobalTabHolder(View itemView, SearchListener listener) {
        super(itemView);

        this.mListener = listener;
        scrollView = itemView.findViewById(R.id.tab_scroll_layout);
        tabLayout = itemView.findViewById(R.id.tab_inner_layout);
        leftImage = itemView.findViewById(R.id.gradation_left);
        rightImage = itemView.findViewById(R.id.gradation_right);

        // Re-evaluates the gradations on every touch event, using the scroll offset from before
        // the scroll view applies that event.
        scrollView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                // hide the edge gradations when scrolled near either end
                int x = scrollView.getScrollX();
                int totalWidth = tabLayout.getWidth();
                int scrollViewWidth = scrollView.getWidth();

                if (x < 70)
                    leftImage.setVisibility(View.GONE);
                else
                    leftImage.setVisibility(View.VISIBLE);

                // Example: tabs 1200px wide in a 1080px view give a maximum scroll of 120, so any
                // x above 60 hides the right gradation.
                if (x > totalWidth - scrollViewWidth - 60)
                    rightImage.setVisibility(View.GONE);
                else
                    rightImage.setVisibility(View.VISIBLE);

                // Returning false leaves the event unconsumed, so the scroll view still scrolls.
                return false;
            }
        });

        nationMap = NationHashMap.getInstance();
    }

    public static GlobalTabHolder newInstance(ViewGroup parent, int id, SearchListener listener) {
        View view = LayoutInflater.from(parent.getContext()).
                inflate(R.layout.view_search_tab_global, parent, false);
        // The view-type id is kept as the root view's tag.
        view.setTag(id);
        return new GlobalTabHolder(view, listener);
    }

    public void bindData(List<CategorySearchResult> shippingList,
                         String filterDelivery, int allItemCount) {

        boolean isArrawVisible = true;

        // Clearing first keeps repeated binds from stacking tabs.
        tabLayout.removeAllViews();
        if (shippingList != null && shippingList.size() > 0) {   //shipping nation list exist

            // Example: with two tabs on a 1080px-wide screen, each tab is at least 540px wide and
            // fills half the width, and the gradations are suppressed.
            if (shippingList.size() > 2) {
                mTabWidth = AppUtils.dipToPx(itemView.getContext(), DEFAULT_TAB_WIDTH);
            } else {
                mTabWidth = itemView.getContext().getResources().getDisplayMetrics().widthPixels / 2;
                isArrawVisible = false;
            }

            addTabWidth = 0;
            leftImage.setVisibility(View.VISIBLE);
            rightImage.setVisibility(View.VISIBLE);
            for (CategorySearchResult nation : shippingList) {
                // Null nations and nations without results get no tab.
                if (nation != null && nation.getResultCount() > 0) {  //result count more than zero
                    addTabInfo(nation);
                }
            }
        } else {    //only ALL
            // Fallback single tab whose count is the overall total passed in.
            CategorySearchResult all = new CategorySearchResult();
            all.setCategoryCode(ALL_ITEMS);
            all.setCategoryName(itemView.getContext().getString(R.string.search_all_items));
            all.setResultCount(allItemCount);

            addTabInfo(all);
        }
        // Runs after all tabs exist, because it walks the row's children.
        changeCurrentTabState(filterDelivery);

        visibleArrow(isArrawVisible);
    }

    private void visibleArrow(boolean isVisible) {
        // Gradations appear only when the summed tab widths exceed the screen width and the flag
        // from bindData allows them; otherwise both are hidden.
        if ((addTabWidth > itemView.getContext().getResources().getDisplayMetrics().widthPixels) && isVisible) {

            if (scrollView.getScrollX() < 70)
                leftImage.setVisibility(View.GONE);
            else
                leftImage.setVisibility(View.VISIBLE);


            // Zero widths mean the views are not laid out yet, so the right gradation keeps its
            // current visibility.
            if (tabLayout.getWidth() != 0 && scrollView.getWidth() != 0) {
                if ((scrollView.getScrollX()) > (tabLayout.getWidth() - scrollView.getWidth() - 60))
                    rightImage.setVisibility(View.GONE);
                else
                    rightImage.setVisibility(View.VISIBLE);
            }
        } else {
            leftImage.setVisibility(View.GONE);
            rightImage.setVisibility(View.GONE);
        }
    }

    public void addTabInfo(CategorySearchResult nation) {
        // Title priority is the nation-map name for the code, then the category name; the domestic
        // label overrides both when the code equals the nation_cd string.
        String title = "";
        if (!nation.getCategoryCode().equals(ALL_ITEMS))
            title = nationMap.get(nation.getCategoryCode());

        if (TextUtils.isEmpty(title))
            title = nation.getCategoryName();

        if (getContext().getString(R.string.nation_cd).equals(nation.getCategoryCode()))
            title = getContext().getString(R.string.shipping_domestic);

        int count = nation.getResultCount();

        View layout = LayoutInflater.from(itemView.getContext()).inflate(R.layout.item_keyword_sub_tab, null, false);

        LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT);

        layout.setLayoutParams(lp);
        layout.setMinimumWidth(mTabWidth);

        TextView tabTitle = layout.findViewById(R.id.tab_title);
        TextView tabCount = layout.findViewById(R.id.tab_count);

        tabTitle.setText(title);

        // Example: a count of 12345 becomes (12,345) with comma grouping, and the spans cover
        // index 1 to length minus 1, which is just the digits inside the parentheses.
        String countString = String.format("(%,d)", count);
        SpannableStringBuilder spCount = new SpannableStringBuilder(countString);
        spCount.setSpan(new ForegroundColorSpan(itemView.getContext().getResources().getColor(R.color.shopping_theme_color_red)), 1, countString.length() - 1, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spCount.setSpan(new StyleSpan(Typeface.BOLD), 1, (countString.length() - 1), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

        tabCount.setText(spCount);

        // The category name, not the code, is the key that clicks report and that
        // changeCurrentTabState matches against.
        layout.setTag(nation.getCategoryName()); //key
        layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mListener != null && v.getTag() != null) {
                    String nationName = (String) v.getTag();
                    mListener.onChangeGlobalShippingNation(nationName);

                    changeCurrentTabState(nationName);
                }
            }
        });
        // Zero specs are UNSPECIFIED, so this measures the tab's natural width, at least
        // mTabWidth, before layout.
        layout.measure(0, 0);
        addTabWidth += layout.getMeasuredWidth();
        tabLayout.addView(layout);
    }

    public void changeCurrentTabState(String currentTab) {
        int scrollPosition = 0;
        boolean isSelectedTab = false;
        // With no tabs nothing is highlighted, and the computed leftPos is negative, so the row
        // does not scroll.
        if (tabLayout.getChildCount() > 0) {

            if (TextUtils.isEmpty(currentTab))
                currentTab = ALL;

            for (int i = 0; i < tabLayout.getChildCount(); i++) {

                View child = tabLayout.getChildAt(i);

                String nation;

                if (child.getTag() != null)
                    nation = (String) child.getTag();
                else
                    nation = ALL;

                // Any tag containing "korea" in any case is normalised to Korea before matching.
                if (nation.toLowerCase().contains("korea"))
                    nation = "Korea";

                // A tab matches on equality, or when the current filter contains the tag
                // case-insensitively, so more than one tab can be highlighted.
                if (currentTab.equals(nation) ||
                        currentTab.toLowerCase().contains(nation.toLowerCase())) {
                    // The offset is estimated as index times mTabWidth, which ignores tabs wider
                    // than the minimum.
                    scrollPosition = (i * mTabWidth);
                    child.findViewById(R.id.img_selectbar).setVisibility(View.VISIBLE);
                    ((TextView) child.findViewById(R.id.tab_title)).setTypeface(null, Typeface.BOLD);
                    isSelectedTab = true;
                } else {
                    child.findViewById(R.id.img_selectbar).setVisibility(View.INVISIBLE);
                }
            }

            // When nothing matches, the first tab is highlighted and scrollPosition is set so that
            // leftPos becomes 0, which means no scroll.
            if (!isSelectedTab) {
                tabLayout.getChildAt(0).findViewById(R.id.img_selectbar).setVisibility(View.VISIBLE);
                ((TextView) tabLayout.getChildAt(0).findViewById(R.id.tab_title)).setTypeface(null, Typeface.BOLD);

                scrollPosition = mTabWidth;
            }
        }
        // Example: selecting index 3 with 240px tabs gives 720 minus 240 = 480, which leaves one
        // tab visible to the left; indexes 0 and 1 give a leftPos of 0 or less, and the row is not
        // scrolled.
        final int leftPos = scrollPosition - mTabWidth;
        // Posted so the scroll runs after the newly added tabs are laid out.
        scrollView.post(new Runnable() {
            @Override
            public void run() {
                if (leftPos > 0) {
                    scrollView.smoothScrollTo(leftPos, 0);
                }
            }
        });
    }

    /**
     * Reads the width from the default display instead of from the resource display metrics used
     * elsewhere in the class.
     */
    protected int getDispWidth() {   //디바이스의 width값을 구해오는 메서드
        DisplayMetrics metrics = new DisplayMetrics();     //metrics 객체 얻어오기
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);

        return metrics.widthPixels;
    }
}
