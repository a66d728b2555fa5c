/*
 * Rebuilds a row of shop name labels each time data is bound, with one inflated view per shop;
 * tapping a label opens that shop's mini shop address in a web screen when it has one.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.QstorePlusDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * Q store plus row at the bottom of a category search: the shops of the result, each opening its
 * mini shop page.
 */
public class SearchQstorPlusViewHolder extends BaseRecyclerViewHolder implements DataBindable<List<QstorePlusDataList.QstorePlusItem>> {
    private LinearLayout mShopLayout;

    public SearchQstorPlusViewHolder(View itemView) {
        super(itemView);
        mShopLayout = (LinearLayout) findViewById(R.id.qstore_layout);
    }

    @Override
    public void bindData(List<QstorePlusDataList.QstorePlusItem> shopList) {
        // Views are cleared before the null check, so binding null or an empty list leaves the row
        // empty instead of keeping the previous shops.
        mShopLayout.removeAllViews();
        if (shopList == null) {
            return;
        }
        for (final QstorePlusDataList.QstorePlusItem shop : shopList) {
            // Inflating with attachToRoot false keeps the parent's layout params, and the view is
            // then added explicitly below.
            TextView shopView = (TextView) LayoutInflater.from(getContext()).inflate(R.layout.category_search_qstore_plus_item, mShopLayout, false);
            shopView.setText(shop.getSellerName());
            shopView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A shop without a mini shop address stays tappable but does nothing.
                    if (!TextUtils.isEmpty(shop.getMinishopUrl())) {
                        startWebActivity(shop.getMinishopUrl());
                    }
                }
            });
            mShopLayout.addView(shopView);
        }
    }
}
