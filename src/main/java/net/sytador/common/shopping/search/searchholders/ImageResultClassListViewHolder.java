/*
 * Displays one related-product thumbnail in a three-column grid and opens its link on tap.
 * bindData loads the image and installs the click handler. setPadding takes the item's position in
 * the list and sets the spacing for its column.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.SquareImageView;

public class ImageResultClassListViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private SquareImageView imageView;
    private LinearLayout rootLayout;

    public ImageResultClassListViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        imageView = (SquareImageView) findViewById(R.id.category_class_image_result);
        // The border is turned on for every cell of this grid.
        imageView.setBorderVisible(true);
        rootLayout = (LinearLayout) findViewById(R.id.root_layout_image);
    }

    @Override
    public void bindData(final SytadorSearchAPIResult itemResult) {
        if (itemResult != null) {
            displayImage(itemResult.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions());

            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link is read from the result at tap time, and an empty one does nothing.
                    if (!TextUtils.isEmpty(itemResult.getLinkUrl())) {
                        startWebActivity(itemResult.getLinkUrl());
                    }
                }
            });
        }
    }

    /**
     * The column is position mod 3. Column 0 gets 4 dp on the left, column 1 gets 2 dp on both
     * sides, column 2 gets 4 dp on the right, and all get 2 dp at the bottom. Example: position 7
     * gives 1, a middle cell. A negative position gives a negative remainder, which matches no
     * branch and leaves the padding unchanged.
     */
    public void setPadding(int imageClassItemListPosition) {
        int value = imageClassItemListPosition % 3;
        if (value == 0) {
            rootLayout.setPadding(AppUtils.dipToPx(getContext(), 4), 0, 0, AppUtils.dipToPx(getContext(), 2));
        } else if (value == 1) {
            rootLayout.setPadding(AppUtils.dipToPx(getContext(), 2), 0, AppUtils.dipToPx(getContext(), 2), AppUtils.dipToPx(getContext(), 2));
        } else if (value == 2) {
            rootLayout.setPadding(0, 0, AppUtils.dipToPx(getContext(), 4), AppUtils.dipToPx(getContext(), 2));
        }
    }
}
