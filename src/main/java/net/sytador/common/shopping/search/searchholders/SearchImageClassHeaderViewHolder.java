/*
 * Rebuilds one tab per classification in a LinearLayout on each bind. The selected index lives in
 * a field that the bind and every tab's click handler share. Tabs read that field only when they
 * are created, so setSelectedTab must come before bindData for the highlight to match. Later taps
 * update the field and re-mark the existing children directly, without a rebind.
 */
package net.sytador.common.shopping.search.searchholders;

import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageClassfication;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * Tabs over the image classification strip of a category search, one per classification. The
 * selected tab is highlighted; a tap selects it and tells the listener, which switches the strip.
 */
public class SearchImageClassHeaderViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<ImageClassfication>> {
    private LinearLayout mTabLayout;
    /**
     * Index of the highlighted tab; it is 0 until setSelectedTab is called.
     */
    private int mSelectedTab;
    private ImageHeaderClickListener mListener;

    public SearchImageClassHeaderViewHolder(View itemView) {
        super(itemView);
        mTabLayout = (LinearLayout) findViewById(R.id.image_class_tab_layout);
    }

    /**
     * -1 (nothing chosen yet) selects the first tab.
     */
    public void setSelectedTab(int selectedTab) {
        mSelectedTab = selectedTab == -1 ? 0 : selectedTab;
    }

    public void setImageHeaderListener(ImageHeaderClickListener listener) {
        mListener = listener;
    }

    @Override
    public void bindData(List<ImageClassfication> classList) {
        // Clearing first keeps a rebind from stacking a second set of tabs; a null list leaves the
        // row empty.
        mTabLayout.removeAllViews();
        if (classList == null) {
            return;
        }
        for (int i = 0; i < classList.size(); i++) {
            // Copied into a final local so that each click handler keeps its own index.
            final int tab = i;
            TextView tabView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_image_classification_tab, mTabLayout, false);
            // Tabs are labelled by 1-based number: index 0 passes 1 to the image_class_tab string.
            tabView.setText(getContext().getString(R.string.image_class_tab, i + 1));
            tabView.setSelected(i == mSelectedTab);
            tabView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping the tab that is already selected does nothing and does not call the
                    // listener.
                    if (tab != mSelectedTab) {
                        mSelectedTab = tab;
                        for (int j = 0; j < mTabLayout.getChildCount(); j++) {
                            mTabLayout.getChildAt(j).setSelected(j == tab);
                        }
                        if (mListener != null) {
                            mListener.onTabSelect(tab);
                        }
                    }
                }
            });
            mTabLayout.addView(tabView);
        }
    }

    public interface ImageHeaderClickListener {
        void onTabSelect(int position);
    }
}
