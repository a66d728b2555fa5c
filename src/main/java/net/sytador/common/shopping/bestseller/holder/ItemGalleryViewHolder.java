/*
 * Gallery-style bestseller row that delegates the product cell's layout to GalleryItemView and
 * then applies bestseller styling: white background, grey dividers and a rank badge. As with the
 * card holder, bindData resets the row to this default, and initBestValue, initGlobalItem,
 * initSelectedItem and iniiQooboItem restyle it afterwards for its section. Taps open the goods
 * page through the hosting BestSellerActivity.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.graphics.Color;
import android.view.View;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GalleryItemView;

public class ItemGalleryViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {

    private GalleryItemView mGalleryItemView;

    public ItemGalleryViewHolder(View itemView) {
        super(itemView);

        // The gallery cell is a child of itemView, so background changes can land on either layer.
        mGalleryItemView = (GalleryItemView) itemView.findViewById(R.id.gallery_item_view);
    }

    @Override
    public void bindData(final SytadorSearchAPIResult item) {
        // A null item leaves the previous content and click listener in place.
        if (item != null) {
            // initCell fills the product content; the lines after it override colors and badge for
            // the bestseller list.
            mGalleryItemView.initCell(item, GalleryItemView.UseViewType.bestSellers);
            mGalleryItemView.getDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
            // Checks the review divider's visibility as initCell left it for this item.
            if (mGalleryItemView.getmReviewDivider().getVisibility() == View.VISIBLE) {
                mGalleryItemView.getmReviewDivider().setBackgroundColor(Color.parseColor("#eeeeee"));
            }
            mGalleryItemView.setBackgroundColor(Color.WHITE);
            mGalleryItemView.getmNumber().setVisibility(View.VISIBLE);
            mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.shopping_best_seller_number_l);

            mGalleryItemView.getmNumber().setText(Integer.toString(item.getBestSellerNumbering()));

            // The cast requires the holder's context to be a BestSellerActivity; any other context
            // throws ClassCastException on tap.
            mGalleryItemView.setOnClickListener((v) -> {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                ((BestSellerActivity) getContext()).startWebViewActivity(openUrl);
            });
        }
    }


    /**
     * Colors itemView, not the gallery cell, so the white background that bindData sets on the
     * cell still draws over this section color wherever it covers.
     */
    public void initBestValue() {
        mGalleryItemView.getmNumber().setVisibility(View.GONE);
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
        mGalleryItemView.getDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
        if (mGalleryItemView.getmReviewDivider().getVisibility() == View.VISIBLE) {
            mGalleryItemView.getmReviewDivider().setBackgroundColor(Color.parseColor("#dfd2f1"));
        }
    }

    /**
     * Shows itemNumber on a flag badge, formatted with Locale.ENGLISH for ASCII digits; unlike the
     * card holder, the divider colors are left unchanged.
     */
    public void initGlobalItem(int itemNumber) {
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_global));
        mGalleryItemView.getmNumber().setVisibility(View.VISIBLE);
        mGalleryItemView.getmNumber().setBackgroundResource(R.drawable.globalqshop_flg);
        mGalleryItemView.getmNumber().setText(String.format(Locale.ENGLISH, "%d", itemNumber));
    }


    /**
     * Resource 0 removes the cell's background drawable, including the white set in bindData, so
     * itemView's own background shows through.
     */
    public void initSelectedItem(boolean isSelected) {
        if(isSelected) {
            mGalleryItemView.setBackgroundResource(R.drawable.shopping_best_seller_border_selected_item);
        } else {
            mGalleryItemView.setBackgroundResource(0);
        }
    }

    /**
     * Only hides the number badge; all other styling from bindData stays.
     */
    public void iniiQooboItem() {
        mGalleryItemView.getmNumber().setVisibility(View.GONE);
    }
}
