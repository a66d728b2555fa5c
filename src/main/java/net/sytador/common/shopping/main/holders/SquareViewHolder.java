/*
 * Fills one home-screen row with three tiles: shop avenue, auction and live shop. Each tile shows
 * the first item of its list, with image, price and a link, or a placeholder when the list is
 * empty. bindData hands the record to initView. initView keeps the last bound record in mData, so
 * binding the same object again does nothing until moduumDataReset clears it. A record with no
 * items, or a null record, collapses the row to zero size. onClick builds a web URL from the
 * clicked view's tag, or from a fixed path for each title, and opens it.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.qlibrary.utils.UriHelper;

public class SquareViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList> implements View.OnClickListener {

    private ShoppingHomeDataList mData;

    /**
     * These initializers run after super(itemView) returns, so each view is looked up once per
     * holder and never again on rebind.
     */
    private TextView mShopTitle = (TextView) findViewById(R.id.shop_title);
    private TextView mAuctionTitle = (TextView) findViewById(R.id.auction_title);
    private TextView mLiveShopTitle = (TextView) findViewById(R.id.live_shop_title);

    private ImageView mShopImageView = (ImageView) findViewById(R.id.shop_img);
    private ImageView mAuctionImageView = (ImageView) findViewById(R.id.auction_img);
    private ImageView mLiveShopImageView = (ImageView) findViewById(R.id.live_shop_img);

    private TextView mShopPriceTextView = (TextView) findViewById(R.id.shop_price);
    private TextView mAuctionPriceTextView = (TextView) findViewById(R.id.auction_price);
    private TextView mLiveShopPriceTextView = (TextView) findViewById(R.id.live_shop_price);

    public SquareViewHolder(View itemView) {
        super(itemView);
    }

    @Override
    public void bindData(ShoppingHomeDataList data) {
        initView(data);
    }

    private void initView(ShoppingHomeDataList data) {
        if (data != null) {
            // This compares references, not contents, so a record whose lists changed in place is
            // not redrawn unless moduumDataReset runs first.
            if (mData != data) {
                mData = data;
                ArrayList<ShoppingHomeDataList.InfoData> shopAvenueList = data.getShopAvenueList();
                ArrayList<SytadorSearchAPIResult> auctionList = data.getAuctionList();
                ArrayList<ShoppingHomeDataList.InfoData> liveShopList = data.getLiveShopInfoList();

                // A null list counts as size 0, so the all-empty test below treats missing and
                // empty lists the same.
                int shopSize = shopAvenueList == null ? 0 : shopAvenueList.size();
                int auctionSize = auctionList == null ? 0 : auctionList.size();
                int liveShopSize = liveShopList == null ? 0 : liveShopList.size();

                if (shopSize == 0 && auctionSize == 0 && liveShopSize == 0) {
                    // Zero-by-zero layout params hide the row while it stays in the adapter; the
                    // else branch restores full width.
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                    itemView.requestLayout();
                } else {
                    // Holders are reused, so size is set back to MATCH_PARENT by WRAP_CONTENT here
                    // in case an earlier bind collapsed this one.
                    itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                    itemView.requestLayout();

                    setShopAvenueView(shopAvenueList);
                    setAucionView(auctionList);
                    setLiveShopView(liveShopList);
                }
            }
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            itemView.requestLayout();
        }
    }

    private void setShopAvenueView(ArrayList<ShoppingHomeDataList.InfoData> list) {
        //상점가
        if (list != null && list.size() > 0) {
            ShoppingHomeDataList.InfoData item = list.get(0);
            displayImage(item.getmImageSrc(), mShopImageView, CommApplication.getUniversalDisplayImageOptions());
            // mFinalPrice is text, and Double.parseDouble throws NumberFormatException on
            // non-numeric text and NullPointerException on null. The parsed value and the two
            // calculated prices go to PriceUtils, which yields the number shown.
            double price = PriceUtils.calculateMainSellPrice(getContext(), Double.parseDouble(item.getmFinalPrice()), item.getFinalCalSellPrice(), item.getFinalCalDiscountPrice());

            mShopPriceTextView.setVisibility(View.VISIBLE);
            mShopPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), price));
            // The tag carries the item's link to onClick, which reads it to pick the target URL.
            mShopImageView.setTag(item.getmConnectUrl());
            mShopImageView.setOnClickListener(this);
        } else {
            setPrePareView(mShopImageView, mShopPriceTextView);
        }
        // The title is clickable even when the list is empty; onClick gives it a fixed page path.
        mShopTitle.setOnClickListener(this);
    }


    private void setAucionView(ArrayList<SytadorSearchAPIResult> list) {
        //옥션
        if (list != null && list.size() > 0) {
            SytadorSearchAPIResult item = list.get(0);
            // Unlike the other two tiles, this call passes the item's adult-goods flag as an extra
            // argument.
            displayImage(item.getM4SImageUrl(), mAuctionImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            mAuctionPriceTextView.setVisibility(View.VISIBLE);
            setPrice(mAuctionPriceTextView, item);
            mAuctionImageView.setTag(item.getAuctionLink());
            mAuctionImageView.setOnClickListener(this);
        } else {
            setPrePareView(mAuctionImageView, mAuctionPriceTextView);
        }
        mAuctionTitle.setOnClickListener(this);
    }

    private void setLiveShopView(ArrayList<ShoppingHomeDataList.InfoData> list) {
        //LiveShop
        if (list != null && list.size() > 0) {
            ShoppingHomeDataList.InfoData item = list.get(0);
            displayImage(item.getmImageSrc(), mLiveShopImageView, CommApplication.getUniversalDisplayImageOptions());
            double sellPrice = PriceUtils.calculateMainSellPrice(getContext(), Double.parseDouble(item.getmFinalPrice()), item.getFinalCalSellPrice(), item.getFinalCalDiscountPrice());
            mLiveShopPriceTextView.setVisibility(View.VISIBLE);
            mLiveShopPriceTextView.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
            mLiveShopImageView.setTag(item.getmConnectUrl());
            mLiveShopImageView.setOnClickListener(this);
        } else {
            setPrePareView(mLiveShopImageView, mLiveShopPriceTextView);
        }
        mLiveShopTitle.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        // Every branch starts from the site URL, so a view that matches no branch, or an image
        // with a null tag, opens the site root.
        String url = CommApplication.sApplicationInfo.getWebSiteUrl();
        if (v == mAuctionImageView || v == mLiveShopImageView || v == mShopImageView) {
            if (v.getTag() != null) {
                String connect = (String) v.getTag();
                UriHelper uriHelper = new UriHelper(connect);
                // A tag with a protocol is a full URL and is used as is. Otherwise it is appended
                // to the site URL, so a tag of "/a.aspx" becomes the site URL plus "/a.aspx".
                if (!TextUtils.isEmpty(uriHelper.getProtocol())) {
                    url = connect;
                } else {
                    url += v.getTag();
                }
            }
        } else if (v == mAuctionTitle) {
            url += "/gmkt.inc/Mobile/Square/SquareSearchList.aspx?cix=0&type=AU&sort=INL";
        } else if (v == mShopTitle) {
            url += "/gmkt.inc/mobile/store/storeplus.aspx";
        } else if (v == mLiveShopTitle) {
            url += "/gmkt.inc/Mobile/Live/LiveShop.aspx";
        }

        startWebActivity(url, false);
    }

    /**
     * Shows the placeholder state. INVISIBLE keeps the price's space in the layout, and the null
     * tag makes a click open the site root.
     */
    private void setPrePareView(ImageView imageView, TextView priceView) {
        imageView.setImageResource(R.drawable.main_img_category_default);
        priceView.setVisibility(View.INVISIBLE);
        imageView.setTag(null);
    }

    private void setPrice(TextView view, SytadorSearchAPIResult item) {
        // sellPrice is computed for every item. For auction items it only serves as the -1 check;
        // the shown auction price is calculated separately below.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

        if (PriceUtils.isAuction(item)) {
            // A result of -1 shows "???" in place of a price.
            if (sellPrice == -1) {
                view.setText("???");
            } else {
                double auctionPrice = PriceUtils.calculateMainSellPrice(getContext(), item.getFinalPrice(), item.getCalSellPrice(), item.getCalDiscountPrice());
                view.setText(PriceUtils.getCurrencyPrice(getContext(), auctionPrice));
                // The auction price gets a trailing "~" after the currency text.
                view.append("~");
            }
        } else {
            view.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        }
    }

    /**
     * Clearing the cached record makes the next bindData redraw even when given the same object.
     */
    public void moduumDataReset(){
        mData = null;
    }
}
