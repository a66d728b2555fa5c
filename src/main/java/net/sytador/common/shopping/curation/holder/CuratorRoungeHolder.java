/*
 * Builds the curator-lounge row by inflating one child view per goods into a LinearLayout on every
 * bind, filling in the picture, name, final price, discount and the curator's earning. A tap on a
 * child passes the goods' connect URL to nextPage, which subclasses must supply.
 */
package net.sytador.common.shopping.curation.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.curation.data.CuratorLounge;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

/**
 * Row of the curator lounge of a theme category: the goods a curator earns on, each with its
 * picture, name, price and what the curator earns. A tap opens the goods page.
 */
public abstract class CuratorRoungeHolder extends MainBaseRecyclerViewAdapter<ArrayList<CuratorLounge>> {

    /**
     * The container that bindData empties and refills on every bind.
     */
    private final LinearLayout mGoodsList;

    public CuratorRoungeHolder(View itemView) {
        super(itemView);
        // Sets the row to the RecyclerView's full width.
        itemView.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        mGoodsList = (LinearLayout) findViewById(R.id.curator_lounge_list);
    }

    @Override
    public void bindData(ArrayList<CuratorLounge> goodsList) {
        // Clears the views from the previous bind, since holders are reused for other data.
        mGoodsList.removeAllViews();
        LayoutInflater inflater = LayoutInflater.from(getContext());
        // Goods is final so its click listener can capture it; an empty list leaves the row with
        // no children.
        for (final CuratorLounge goods : goodsList) {
            View view = inflater.inflate(R.layout.view_item_curator_lounge, mGoodsList, false);
            displayImage(goods.getGoodsImage(), (ImageView) view.findViewById(R.id.lounge_goods_image),
                    CommApplication.getUniversalDisplayImageOptions());
            ((TextView) view.findViewById(R.id.lounge_goods_name)).setText(goods.getGoodsName());
            ((TextView) view.findViewById(R.id.lounge_goods_price)).setText(
                    PriceUtils.getCurrencyPrice(getContext(), goods.getGoodsFinalPrice()));
            TextView discount = (TextView) view.findViewById(R.id.lounge_goods_discount);
            // The discount label shows only for a positive rate; a rate of 0 or less hides it.
            if (goods.getDiscountRate() > 0) {
                discount.setVisibility(View.VISIBLE);
                discount.setText(getContext().getString(R.string.shopping_talk_discount_rate, goods.getDiscountRate()));
            } else {
                discount.setVisibility(View.GONE);
            }
            // "R": the curator earns a share (percent) of the price; otherwise a fixed amount
            String earning = "R".equals(goods.getAffiliateType())
                    ? goods.getAffiliateRate() + "%"
                    : PriceUtils.getCurrencyPrice(getContext(), goods.getAffiliateFinalDouble());
            ((TextView) view.findViewById(R.id.lounge_goods_earning)).setText(
                    getContext().getString(R.string.shopping_talk_affiliate_earning, earning));
            // Each child gets its own listener, bound to its own goods.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Goods with no connect URL ignore the tap.
                    if (!TextUtils.isEmpty(goods.getConnectUrl())) {
                        nextPage(goods.getConnectUrl());
                    }
                }
            });
            // Children are added in list order, so the row shows the goods in the order the list
            // gives them.
            mGoodsList.addView(view);
        }
    }

    /**
     * Opens a goods page.
     */
    public abstract void nextPage(String url);
}
