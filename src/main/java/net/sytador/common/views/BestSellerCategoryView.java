/*
 * Builds a horizontally scrolling row of best-seller category icons from downloaded contents and
 * keeps one of them highlighted. Construction inflates the header layout, wires edge-gradient
 * toggling to touch events and requests the category list. Each received list with a new contents
 * version is turned into icon views in an AsyncTask and then swapped into the row. There the icon
 * matching the stored group code is selected and scrolled near the left edge. Taps restyle the row
 * and pass the tapped group code to the registered listener, and layout changes report this view's
 * height to a second listener.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsBestSellerSideMenuDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class BestSellerCategoryView extends RelativeLayout {
    HorizontalScrollView mCategoryScrollView;
    LinearLayout mCategoryLayout;

    private CategoryChangedListener mListener;
    private ImageView mGradationLeft;
    private ImageView mGradationRight;
    private MeasureCompleteListener mMeasureListener;

    /**
     * Group code to preselect when icons are next built; "0" or empty means the first icon. It is
     * compared with each icon's group-number tag, which holds the category's Action value.
     */
    String groupCode = "0";
    /**
     * Pixel width of one icon. getCategoryIcon writes it (65 dp converted to px) and onPostExecute
     * reads it to compute the scroll offset; it stays 0 until icons are built.
     */
    int iconViewWidth = 0;
    /**
     * Contents version currently shown. An incoming list with the same version is ignored so the
     * row is not rebuilt; it stays empty until the first non-empty list arrives.
     */
    private String categoryVersion = "";


    public BestSellerCategoryView(Context context) {
        super(context);
        init();
    }

    public BestSellerCategoryView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setCategoryChangedListener(CategoryChangedListener l) {
        mListener = l;
    }

    public void setMeasureCompleteListener(MeasureCompleteListener l) {
        mMeasureListener = l;
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Attaches the inflated header to this view, so the findViewById calls below find its
        // children.
        inflater.inflate(R.layout.view_best_seller_header, this, true);

        mCategoryScrollView = findViewById(R.id.category_btn_scroll_layout);
        mCategoryLayout = findViewById(R.id.category_btn_layout);

        mGradationLeft = findViewById(R.id.gradation_left);
        mGradationRight = findViewById(R.id.gradation_right);

        // Shows a gradient at each edge only while more icons lie beyond it; the check reruns on
        // every touch event, so the state follows the finger's scroll.
        mCategoryScrollView.setOnTouchListener((v, event) -> {
            int x = mCategoryScrollView.getScrollX();
            int totalWidth = mCategoryLayout.getWidth();
            int scrollViewWidth = mCategoryScrollView.getWidth();

            if (x < 70) {
                mGradationLeft.setVisibility(View.GONE);
            } else {
                mGradationLeft.setVisibility(View.VISIBLE);
            }

            // Example: a 1000 px row in a 400 px scroll view gives a maximum scroll of 600, so the
            // right gradient hides once x passes 520.
            if (x > (totalWidth - scrollViewWidth - 80)) {
                mGradationRight.setVisibility(View.GONE);
            } else {
                mGradationRight.setVisibility(View.VISIBLE);
            }

            // Returning false leaves the event unconsumed, so the scroll view still scrolls.
            return false;
        });

        //카테고리 Contents 수신
        loadCategoryListForBestSellers();
    }

    /**
     * Asks ContentsManager to deserialise Contents.json of the named contents into a category list
     * and call back with it; exceptions thrown while requesting are only printed.
     */
    public void loadCategoryListForBestSellers() {
        try {
            String contentsName = "ContentsBestSellerSideMenu2";
            ContentsManager.getInstance().getContentsDeserializeObject(this,
                    contentsName, "Contents.json",
                    ContentsBestSellerSideMenuDataList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, final ContentsLoadData loadedData, T parsingObject) {
                            // The version is recorded only after a non-empty list is handed on, so
                            // a null or empty list leaves both the row and categoryVersion as they
                            // were.
                            if (!loadedData.getContentsVersion().equals(categoryVersion)) {
                                ContentsBestSellerSideMenuDataList parsingDataList = (ContentsBestSellerSideMenuDataList) parsingObject;
                                if (parsingDataList != null && parsingDataList.size() > 0) {
                                    setCategoryIconList(parsingDataList, loadedData.getContentsDir());
                                    categoryVersion = loadedData.getContentsVersion();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds one icon per category in doInBackground, then on the main thread replaces the row's
     * children, marks the selected icon and scrolls to it. localFilePath is the contents directory
     * passed on for icon images.
     */
    private void setCategoryIconList(final ContentsBestSellerSideMenuDataList parsingDataList, final String localFilePath) {
        AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<>();
                for (int i = 0; i < parsingDataList.size(); i++) {
                    View iconView = getCategoryIcon(parsingDataList.get(i), localFilePath);
                    iconList.add(iconView);
                }
                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // Clears earlier icons so a newer contents version replaces the row rather than
                // adding to it.
                mCategoryLayout.removeAllViews();

                if (result != null && result.size() > 0) {
                    for (View icon : result) {
                        mCategoryLayout.addView(icon);
                    }
                }

                int selectPos = 0;

                // The loop has no break, so if several icons share the group code the last one
                // wins; with no match the first icon stays selected.
                if (!TextUtils.isEmpty(groupCode) && !groupCode.equals("0")) {
                    for(int i=0;i<result.size();i++) {
                        if(groupCode.equals(result.get(i).getTag(R.id.best_seller_group_no_id))) {
                            selectPos = i;
                        }
                    }
                }

                // Initial highlight: selected state, bold title, visible underline and grey
                // background.
                mCategoryLayout.getChildAt(selectPos).setSelected(true);
                TextView tx = (TextView) mCategoryLayout.getChildAt(selectPos).findViewById(R.id.shopping_home_group_title);
                tx.setSelected(true);
                tx.setTypeface(null, Typeface.BOLD);
                mCategoryLayout.getChildAt(selectPos).findViewById(R.id.shopping_home_group_line).setVisibility(View.VISIBLE);
                mCategoryLayout.getChildAt(selectPos).setBackgroundColor(Color.parseColor("#f5f5f5"));

                // Leaves one icon visible before the selection. With 65 dp at 3x density the width
                // is 195 px, so selectPos 3 gives 2 * 195 = 390 px. For selectPos 0 the value is
                // -195, which HorizontalScrollView's smooth scroll clamps to 0.
                final int scrollX = (selectPos * iconViewWidth) - iconViewWidth;

                // Posted so the scroll runs after the newly added icons have been laid out and the
                // row has its full width.
                mCategoryScrollView.post(() -> mCategoryScrollView.smoothScrollTo(scrollX, 0));
            }
        };

        iconTask.execute();
    }

    /**
     * Called once per category from doInBackground, and it also stores the icon width in the
     * field. Tags carry the group code (Action), an empty gender value and the localized title
     * looked up by SeqNo.
     */
    final View getCategoryIcon(ContentsBestSellerSideMenuDataList.ContentsBestSellerSideMenuData data, String localFilePath) {
        int iconViewWidth = AppUtils.dipToPx(getContext(), 65);
        this.iconViewWidth = iconViewWidth;
        IconView icon = new IconView(getContext());

        if (data.IconImage != null) {
            icon.setIconImage(localFilePath, data.IconImage3, data.IconImage3, data.IconImage3);
        }

        icon.setTag(R.id.best_seller_group_no_id, data.Action);
        icon.setTag(R.id.best_seller_group_gender_id, "");
        icon.setTag(R.id.best_seller_group_title, getMultiTitle("BestsellerMultiLang", String.valueOf(data.SeqNo), data.Title));
        icon.setBackgroundColor(Color.WHITE);
        icon.setOnClickListener(mCategoryClickListener);
        // A fixed 65 dp width per icon is what makes the selectPos * iconViewWidth offset in
        // onPostExecute line up with icon positions.
        icon.setLayoutParams(new LayoutParams(iconViewWidth, LayoutParams.WRAP_CONTENT));

        LayoutParams rlImage = new LayoutParams(getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width),
                getContext().getResources().getDimensionPixelOffset(R.dimen.category_btn_width));
        rlImage.addRule(RelativeLayout.CENTER_HORIZONTAL, TRUE);
        icon.getmIcon().setLayoutParams(rlImage);

        // Title text comes from the BestsellerMultiLang contents, keyed by sequence number, with
        // Title passed as the original text.
        icon.setMultiTitle("BestsellerMultiLang", String.valueOf(data.SeqNo), data.Title);
        LayoutParams p = new LayoutParams(iconViewWidth, LayoutParams.WRAP_CONTENT);
        p.addRule(RelativeLayout.BELOW, R.id.shopping_home_group_icon);
        icon.getmTitle().setLayoutParams(p);
        icon.getmTitle().setTextSize(TypedValue.COMPLEX_UNIT_PX, getResources().getDimensionPixelOffset(R.dimen.bestseller_category_text_size));
        icon.getmTitle().setTextColor(getResources().getColor(R.color.bestseller_category_text_color));
        icon.getmTitle().setMaxLines(1);
        icon.setRootPadding();
        // The underline starts INVISIBLE rather than GONE, so it still takes up space and the
        // icon's height does not change when selection shows it.
        icon.getmSelectedLine().setVisibility(View.INVISIBLE);
        return icon;
    }

    /**
     * Reports the tapped icon's group code first, then clears the highlight from every child and
     * applies it to the tapped one. A child that is not an IconView throws ClassCastException,
     * which is caught and printed, leaving the highlight partly updated.
     */
    View.OnClickListener mCategoryClickListener = new OnClickListener() {

        @Override
        public void onClick(View v) {
            if (mListener != null) {
                mListener.onChanged((String) v.getTag(R.id.best_seller_group_no_id));
            }
            int size = mCategoryLayout.getChildCount();

            try {
                for (int i = 0; i < size; i++) {
                    IconView icon = (IconView) mCategoryLayout.getChildAt(i);
                    icon.setBackgroundColor(Color.WHITE);
                    icon.getmIcon().setSelected(false);
                    TextView categoryText = icon.getmTitle();
                    categoryText.setSelected(false);
                    categoryText.setTypeface(Typeface.DEFAULT);
                    icon.getmSelectedLine().setVisibility(View.INVISIBLE);
                }
                ((IconView) v).getmIcon().setSelected(true);
                ((IconView) v).getmTitle().setSelected(true);
                ((IconView) v).getmTitle().setTypeface(null, Typeface.BOLD);
                v.setBackgroundColor(Color.parseColor("#f5f5f5"));
                ((IconView) v).getmSelectedLine().setVisibility(View.VISIBLE);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    };

    public String getMultiTitle(String contentsKeyNm, String relationKey, String mOrgTitle) {
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsKeyNm, relationKey, mOrgTitle);
    }

    /**
     * Only affects selection when icons are next built in onPostExecute; icons already shown are
     * not restyled.
     */
    public void setGdGroup(String gdGroup) {
        this.groupCode = gdGroup;
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        // Reports the height only when this view's size or position changed; it expects a measure
        // listener to have been set before the first such layout.
        if (changed) {
            mMeasureListener.onCompletedHeight(getHeight());
        }
    }

    public interface CategoryChangedListener {
        /**
         * Receives the tapped icon's Action value as the id.
         */
        void onChanged(String id);
    }

    public interface MeasureCompleteListener {
        void onCompletedHeight(int height);
    }
}
