/*
 * Binds search result items to deal rows and reuses each row's views through a ViewHolder stored
 * as its tag. How the prices, the discount badge and the remaining stock appear is chosen by
 * comparing the adapter's title with localized menu strings. Time sale and daily deal compute the
 * sale price by subtracting a discount from the sell price, while any other title gets both prices
 * from PriceUtils.getDisplayPrice. The rate badge appears only for time sale, daily deal and group
 * buy, and the remaining quantity only for time sale.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;

public class TodaysDealsListArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {

    int resId;
    /**
     * Compared on every bind against resource strings in the current locale. Text that matches
     * none of them falls through to the generic pricing branch.
     */
    String title;
    LayoutInflater inflater;

    Qoo10ImageLoader imageLoader;

    public TodaysDealsListArrayAdapter(Context context, int viewResourceId, ArrayList<SytadorSearchAPIResult> itemList, String title) {
        super(context, viewResourceId, itemList);
        this.title = title;
        this.resId = viewResourceId;

        imageLoader = CommApplication.getUniversalImageLoader();

        // Fetched once here and reused for every row this adapter inflates.
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);

    }

    class ViewHolder {
        public RelativeLayout listRelative;
        public ImageView listImage;
        public TextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public TextView timeSaleDiscount;
        public TextView soldCount;
        public TextView qty;
        public ShippingPriceTag freeDelivery;
        public ImageButton itemImage;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        ViewHolder viewHolder;

        if (convertView == null) {

            viewHolder = new ViewHolder();
            convertView = inflater.inflate(resId, parent, false);

            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.todays_list_relative);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (TextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.timeSaleDiscount = (TextView) convertView.findViewById(R.id.list_time_sale_discount_text);
            viewHolder.soldCount = (TextView) convertView.findViewById(R.id.sold_count);
            viewHolder.qty = (TextView) convertView.findViewById(R.id.qty_count);

            convertView.setTag(viewHolder);

        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // A missing item or goods number returns the row unbound and hidden, so a recycled row
        // does not show its earlier content.
        if (getItem(position) == null || getItem(position).getGdNo() == null) {
            convertView.setVisibility(View.INVISIBLE);
            return convertView;
        }
        convertView.setVisibility(View.VISIBLE);

        final SytadorSearchAPIResult rowData = getItem(position);
        String imageURL = rowData.getM4SImageUrl();

        // The adult-goods flag is passed along with the image request. No load is started for a
        // null URL.
        if (imageURL != null)
            imageLoader.displayImage(getContext(), imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), rowData.isAdultGoods());

        viewHolder.gdName.setText(rowData.getGdNm());

        viewHolder.freeDelivery.initTagWithType(rowData.getDeliveryFlag(), rowData.getDeleveryFee(), rowData.getGdType());

        double retailPrice;
        double sellPrice;

        // Fewer than 5 sales shows the new-arrival label. Otherwise %,d adds grouping separators
        // by the default locale, so 1234 can show as "1,234 " followed by the sold-count text.
        if (rowData.getSoldCnt() < 5) {
            viewHolder.soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            viewHolder.soldCount.setText(String.format("%,d " + getContext().getResources().getString(R.string.goods_sold_count), rowData.getSoldCnt()));
        }

        // Example: sell price 100 with a time sale discount of 20 gives retail 100 and sale 80. A
        // discount of 0 or less sets retail to 0.0, while sale stays equal to the sell price.
        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {
            double discountPrice = rowData.getTimeSaleDiscountPrice();
            retailPrice = rowData.getSellPrice(); // 원가.
            sellPrice = retailPrice - discountPrice;  // 판매가.

            if (discountPrice <= 0) {
                retailPrice = 0.0;
            }

        } else if (title.equals(getContext().getResources().getString(R.string.menu_daily_deal))) {
            double discountPrice = rowData.getDiscountPrice();
            retailPrice = rowData.getSellPrice(); // 원가.
            sellPrice = retailPrice - discountPrice;  // 판매가.

        } else {
            double discountPrice = rowData.getDiscountPrice();

            // Called twice with the same inputs, with the last argument 0 for the struck price and
            // 1 for the sale price.
            retailPrice = PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 0);
            sellPrice = PriceUtils.getDisplayPrice(rowData.getRetailPrice(), rowData.getSellPrice(), discountPrice, 1);
        }

        viewHolder.gdRetailPrice.setRetailPriceText(retailPrice);

        viewHolder.gdSellPrice.setSellPriceText(sellPrice);

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))
                || title.equals(getContext().getResources().getString(R.string.menu_daily_deal))
                || title.equals(getContext().getResources().getString(R.string.menu_group_buy))) {
            // The rate comes from the two prices computed above. A result of 0 or below hides the
            // badge, and a positive rate r shows r followed by the percent suffix.
            int r = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            if (r > 0) {
                viewHolder.timeSaleDiscount.setVisibility(View.VISIBLE);
                viewHolder.timeSaleDiscount.setText(r + getContext().getResources().getString(R.string.discount_percent));
            } else
                viewHolder.timeSaleDiscount.setVisibility(View.GONE);
        } else
            viewHolder.timeSaleDiscount.setVisibility(View.GONE);

        if (title.equals(getContext().getResources().getString(R.string.menu_time_sale))) {    // 타임 세일인 경우
            // Counts arrive as strings and are parsed as ints, so a non-numeric value throws
            // NumberFormatException. For example, remain "3" shows qty_left with 3. Remain "0"
            // with limit "10" hides qty and shows the sold-out label.
            if (!TextUtils.isEmpty(rowData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(rowData.getTimeSaleLimitRemainCnt()) > 0) {
                viewHolder.qty.setVisibility(View.VISIBLE);
                viewHolder.qty.setText(String.format(getContext().getResources().getString(R.string.qty_left), Integer.parseInt(rowData.getTimeSaleLimitRemainCnt())));
            } else {
                viewHolder.qty.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(rowData.getTimeSaleLimitCnt()) && Integer.parseInt(rowData.getTimeSaleLimitCnt()) > 0) {
                    // Overwrites the sold count text set earlier, so this step has to stay after
                    // the sold count branch.
                    viewHolder.soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
                }
            }
        } else
            viewHolder.qty.setVisibility(View.GONE);

        return convertView;
    }
}
