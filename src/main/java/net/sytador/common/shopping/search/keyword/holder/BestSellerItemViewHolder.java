/*
 * Holder for one best-seller product cell built in code as a GalleryItemView and tagged with its
 * view type. Each bind fills the cell, shows the rank number, and sets a click that opens the
 * product's goods page URL in ShoppingWebActivity.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.GalleryItemView;

public class BestSellerItemViewHolder extends ViewHolder {
    private GalleryItemView mItemView;

    public static BestSellerItemViewHolder newInstance(ViewGroup parent, int viewType) {
        GalleryItemView itemView = new GalleryItemView(parent.getContext());
        itemView.setTag(viewType);
        return new BestSellerItemViewHolder(itemView);
    }

    private BestSellerItemViewHolder(View itemView) {
        super(itemView);

        mItemView = (GalleryItemView) itemView;
    }

    /**
     * index is printed exactly as passed, so the caller decides whether ranks start at 0 or 1.
     */
    public void bindData(final SytadorSearchAPIResult item, int index) {
        mItemView.initCell(item);
        // The number view is made visible and its text rewritten on every bind, so a recycled cell
        // always shows the current rank.
        mItemView.getmNumber().setVisibility(View.VISIBLE);
        mItemView.getmNumber().setText(Integer.toString(index));
        mItemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                // Example: with goods number 123, the URL becomes the site URL followed by
                // /gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123. The site URL is read at click
                // time, not at bind time.
                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                Intent i = new Intent(itemView.getContext(), ShoppingWebActivity.class);
                i.putExtra("url", openUrl);
                itemView.getContext().startActivity(i);
            }
        });
    }
}
