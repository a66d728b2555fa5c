/*
 * Binds one time-sale deal into a list row: image, title, retail and sell prices, a discount flag,
 * a sold and remaining line, a shipping tag, origin nation and review count, with a tinted
 * background for premier items. bindData hides the top divider and leaves the bottom divider
 * colour and the selection border unchanged, so a caller that wants them set calls
 * visibleFirstLineUp, a line colour method and setSelectedItem or setUnselectedItem after each
 * bind. A tap opens the deal's redirect URL, or its link URL when that is empty, passing the
 * category set through setCurrentCTG.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class TimeSaleItemViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    public final static int VIEW_TYPE = 5;

    private RelativeLayout rootLayout;
    private View lineUp, lineDown;
    private SquareImageView imageView;
    private TextView saleRateFlag;
    private TextView itemTitle;
    private CellItemTextView sellPriceView, retailPriceView;
    private TextView soldCount;
    private TextView reviewCount;
    private ShippingPriceTag deliveryFee;
    private TextView nationText;
    private RelativeLayout borderView;

    /**
     * Read when the row is tapped, not at bind time, so setCurrentCTG may be called before or
     * after bindData.
     */
    private String currentCtg;

    private MobileAppDealItem data;


    public TimeSaleItemViewHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {

        rootLayout = (RelativeLayout) findViewById(R.id.root_Layout);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);
        imageView = (SquareImageView) findViewById(R.id.plus_item_img);

        saleRateFlag = (TextView) findViewById(R.id.time_sale_discount_text);

        itemTitle = (TextView) findViewById(R.id.item_title);
        sellPriceView = (CellItemTextView) findViewById(R.id.sell_price);
        retailPriceView = (CellItemTextView) findViewById(R.id.retail_price);
        soldCount = (TextView) findViewById(R.id.sold_count);
        reviewCount = (TextView) findViewById(R.id.review_count);

        deliveryFee = (ShippingPriceTag) findViewById(R.id.delivery_fee);
        nationText = (TextView) findViewById(R.id.ship_nation);

        borderView = (RelativeLayout) findViewById(R.id.time_sale_item_layout);
    }

    @Override
    public void bindData(MobileAppDealItem item) {
        // A null item leaves the previous binding in place.
        if (item != null) {
            data = item;

            goneLine();

            if (data.getPremierYn()) {
                rootLayout.setBackgroundColor(Color.parseColor("#fffff2"));
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            // With an empty image URL no image load is started.
            if (!TextUtils.isEmpty(data.getM4ImageUrl())) {
                displayImage(data.getM4ImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), data.getAdultGoodsYN());
            }

            itemTitle.setText(data.getGdNm());

            // Both prices come from PriceUtils with the timesale goods type, and the discount rate
            // is derived from the pair.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.timesale);

            retailPriceView.setRetailPriceText(retailPrice, sellPrice);
            sellPriceView.setSellPriceText(sellPrice, data.isSoldOut(), false);

            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            // Example: a discount of 30 shows "30", a smaller normal-weight "%", a line break and
            // "OFF"; a rate of zero or less hides the flag.
            if (discountValue > 0) {
                saleRateFlag.setVisibility(View.VISIBLE);
                saleRateFlag.setText(Integer.toString(discountValue));

                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                saleRateFlag.append(persentSp);
                saleRateFlag.append("\n");

                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

                saleRateFlag.append(offSp);

            } else {
                saleRateFlag.setVisibility(View.GONE);
            }

            int itemSoldCount = data.getSoldCount();

            StringBuilder countBuilder = new StringBuilder();

            // Fewer than 5 sold shows the new-arrival text; otherwise 1234 becomes "1,234 "
            // followed by the sold-count string, grouped with English commas.
            if (itemSoldCount < 5) {
                countBuilder.append(getContext().getResources().getString(R.string.goods_new_arrival));

            } else {
                countBuilder.append(String.format(Locale.ENGLISH, "%,d %s", itemSoldCount, getContext().getString(R.string.goods_sold_count)));
            }

            // A positive remaining limit appends "/" and the formatted quantity left, zero appends
            // "/" and the sold-out text, and a negative value appends nothing.
            if (data.getTimeSaleLimitRemainCount() > 0) {
                countBuilder.append("/");
                countBuilder.append(String.format(getContext().getResources().getString(R.string.qty_left), data.getTimeSaleLimitRemainCount()));

            } else if (data.getTimeSaleLimitRemainCount() == 0) {
                countBuilder.append("/");
                countBuilder.append(getContext().getResources().getString(R.string.timesale_soldout));
            }

            soldCount.setText(countBuilder.toString());

            deliveryFee.initTagWithType(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType());

            // The origin nation is set only in that one package; elsewhere nationText keeps its
            // current text.
            if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                String nation = AppUtils.getShippingFromNation(getContext(), data.getShipFromNationCode(), "");
                nationText.setText(nation);
            }

            // Shows the sum of reviews and pre-reviews, so 1200 and 34 give "1,234 "; INVISIBLE
            // keeps the view's layout space when both are zero.
            if (data.getReviewCount() > 0 || data.getPreReviewCount() > 0) {
                reviewCount.setVisibility(View.VISIBLE);
                reviewCount.setText(String.format("%,d ", data.getReviewCount() + data.getPreReviewCount()));
            } else {
                reviewCount.setVisibility(View.INVISIBLE);
            }

            // The listener reads the data field when tapped, so it uses the item from the latest
            // bind.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    String webServerUrl;
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        webServerUrl = data.getRedirectUrl();
                    } else {
                        webServerUrl = data.getLinkUrl();
                    }
                    startHomeTimeSaleFragWebActivity(webServerUrl, currentCtg);
                }
            });
        }
    }

    public void setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item);
    }

    public void setUnselectedItem() {
        // Resource 0 removes the selected border drawable.
        borderView.setBackgroundResource(0);
    }

    public void visibleFirstLineUp() {
        lineUp.setVisibility(View.VISIBLE);
    }

    public void plusItemlineDownSetColor() {
        lineDown.setBackgroundColor(Color.parseColor("#f2f2dd"));
    }

    public void normalItemLineDownSetColor() {
        lineDown.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    public void lastPlusItemLindColor() {
        lineDown.setBackgroundColor(Color.parseColor("#d3cfc3"));
    }

    private void goneLine() {
        lineUp.setVisibility(View.GONE);
    }

    public void setCurrentCTG(String currentCtg) {
        this.currentCtg = currentCtg;
    }
}
