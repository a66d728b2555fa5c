/*
 * Header above search results for choosing a list mode (list, gallery, big) and a sort order from
 * a drop-down panel. Both click listeners cast getContext() to Searches, so the header must sit in
 * a Searches activity. They call initByListMode and relocateScrollFromPosition, or changeGroup.
 * The title button opens and closes the sort panel. setViewTypeButtonClose collapses it again
 * after each choice. setListTypeButtonState marks the chosen view-type button as selected.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.AppUtils;

public class SearchSortTypeHeader extends RelativeLayout {
    private ImageButton mListButton;
    private ImageButton mGalleryButton;
    private ImageButton mPagerButton;
    private RelativeLayout mSortRelative;
    private Button mSortTitleButton;
    private Button mSortBestButton;
    private Button mSortNewButton;
    private Button mSortHighButton;
    private Button mSortLowButton;

    public SearchSortTypeHeader(Context context) {
        super(context);
        init();
    }

    public SearchSortTypeHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Each view-type button gets a state drawable built from three images and its ListType as a
     * tag. The shared listener reads that tag back to know which mode was chosen.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_sort_type_change, this, true);
        mListButton = (ImageButton) findViewById(R.id.viewtype_list_button);
        mListButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_n), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_list_s)));
        mListButton.setTag(Searches.ListType.oneList);
        mListButton.setOnClickListener(mViewTypeChangeClickListener);

        mGalleryButton = (ImageButton) findViewById(R.id.viewtype_gallery_button);
        mGalleryButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_n), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_gallery_s)));
        mGalleryButton.setTag(Searches.ListType.twoList);
        mGalleryButton.setOnClickListener(mViewTypeChangeClickListener);

        mPagerButton = (ImageButton) findViewById(R.id.viewtype_big_button);
        mPagerButton.setImageDrawable(AppUtils.getDrawableSelecter(getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_n), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_h), getResources().getDrawable(R.drawable.qstyle_list_viewtype_big_s)));
        mPagerButton.setTag(Searches.ListType.qPlayList);
        mPagerButton.setOnClickListener(mViewTypeChangeClickListener);

        mSortRelative = (RelativeLayout) findViewById(R.id.sorttype_relative);
        mSortTitleButton = (Button) findViewById(R.id.sorttype_title_button);

        // Toggles the panel. The title's background and right-hand bullet switch between the open
        // pair (layer, bullet_c) and the closed pair (bar, bullet_o). setViewTypeButtonClose
        // applies the same closed pair.
        mSortTitleButton.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                if (mSortRelative.getVisibility() != VISIBLE) {
                    mSortRelative.setVisibility(VISIBLE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_layer);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_c, 0);
                } else {
                    mSortRelative.setVisibility(GONE);
                    mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);
                    mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
                }
            }
        });

        mSortBestButton = (Button) findViewById(R.id.sorttype_best_selling_button);
        // Tags are the sort codes passed as strings to Searches.changeGroup. They do not follow
        // button order: the high button carries "4" and the low button "3".
        mSortBestButton.setTag("1");
        mSortBestButton.setOnClickListener(mSortOnClickListener);

        mSortNewButton = (Button) findViewById(R.id.sorttype_new_button);
        mSortNewButton.setTag("2");
        mSortNewButton.setOnClickListener(mSortOnClickListener);

        mSortHighButton = (Button) findViewById(R.id.sorttype_high_button);
        mSortHighButton.setTag("4");
        mSortHighButton.setOnClickListener(mSortOnClickListener);

        mSortLowButton = (Button) findViewById(R.id.sorttype_low_button);
        mSortLowButton.setTag("3");
        mSortLowButton.setOnClickListener(mSortOnClickListener);

        // Until a sort is picked, the title shows the best-selling button's label.
        mSortTitleButton.setText(mSortBestButton.getText());
    }

    /**
     * Resets the title to the sort_bestselling string and collapses the panel.
     */
    public void setGroupViewTypeButton() {
        mSortTitleButton.setText(R.string.sort_bestselling);
        setViewTypeButtonClose();
    }

    /**
     * Called after every view-type or sort tap and from setGroupViewTypeButton. It hides the panel
     * and restores the closed background.
     */
    public void setViewTypeButtonClose() {
        mSortRelative.setVisibility(GONE);
        mSortTitleButton.setBackgroundResource(R.drawable.qstyle_list_viewtype_bar);

        // In GroupCategoryActivity the title cannot be clicked and loses its bullet, so the
        // drop-down can no longer be opened from it.
        if (!(getContext() instanceof GroupCategoryActivity)) {
            mSortTitleButton.setClickable(true);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_list_viewtype_bullet_o, 0);
        } else {
            mSortTitleButton.setClickable(false);
            mSortTitleButton.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }
    }

    /**
     * Selects only the button matching listType. Any other value, null included, leaves all three
     * selection states unchanged.
     */
    public void setListTypeButtonState(Searches.ListType listType) {
        if (listType == Searches.ListType.oneList) {
            mListButton.setSelected(true);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(false);
        } else if (listType == Searches.ListType.twoList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(true);
            mPagerButton.setSelected(false);
        } else if (listType == Searches.ListType.qPlayList) {
            mListButton.setSelected(false);
            mGalleryButton.setSelected(false);
            mPagerButton.setSelected(true);
        }
    }

    /**
     * Order: the host rebuilds the list in the tagged mode and scrolls to position 1, then the
     * header collapses and marks the tapped button. The tag is the ListType set in init.
     */
    OnClickListener mViewTypeChangeClickListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            ((Searches) getContext()).initByListMode((Searches.ListType) v.getTag());
            ((Searches) getContext()).relocateScrollFromPosition(1);
            setViewTypeButtonClose();
            setListTypeButtonState((Searches.ListType) v.getTag());
        }
    };

    /**
     * Sends the tapped button's string tag to changeGroup and collapses the panel. It then copies
     * the button's label into the title, so the title names the current sort.
     */
    OnClickListener mSortOnClickListener = new OnClickListener() {
        @Override
        public void onClick(View sender) {
            ((Searches) getContext()).changeGroup((String) sender.getTag());
            setViewTypeButtonClose();
            mSortTitleButton.setText(((Button) sender).getText());
        }
    };

}
