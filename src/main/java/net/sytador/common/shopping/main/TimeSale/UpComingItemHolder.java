/*
 * Renders one upcoming time-sale product cell, or a placeholder layout when the adapter calls
 * setNoItemView instead. A bound cell shows the image, the name, the regular price, the time-sale
 * price and a discount badge. Prices come from PriceUtils in time-sale mode, and the discount rate
 * derived from those two prices decides whether the badge is shown. The click handler opens the
 * product page with the category stored by setCurrentCTG and read at click time. The selection
 * border and the bottom divider are switched by separate calls, so the caller controls them apart
 * from binding.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class UpComingItemHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    public static final int VIEW_TYPE = 8;
    /**
     * Both VIEW_TYPE and VIEW_TYPE2 can be served by this holder; nothing inside it tells them
     * apart.
     */
    public static final int VIEW_TYPE2 = 10;

    private RelativeLayout itemLayout;
    private RelativeLayout noItemLayout;
    private RelativeLayout borderView;
    private SquareImageView comingImage;
    private TextView discountFlag;
    private TextView itemTitle;
    private CellItemTextView itemPrice;
    private TextView priceTag;
    private CellItemTextView timeSalePrice;
    private View lineUp;
    private View lineDown;

    private String currentCtg;
    private MobileAppDealItem data;

    public UpComingItemHolder(View view) {
        super(view);

        init();
    }

    private void init() {
        itemLayout = (RelativeLayout) findViewById(R.id.upcoming_item_layout);
        noItemLayout = (RelativeLayout) findViewById(R.id.no_item_view);
        comingImage = (SquareImageView) findViewById(R.id.upcoming_item_img);
        discountFlag = (TextView) findViewById(R.id.time_sale_upcoming_discount_text);
        itemTitle = (TextView) findViewById(R.id.item_title);
        itemPrice = (CellItemTextView) findViewById(R.id.item_sell_price);
        priceTag = (TextView) findViewById(R.id.time_slae_price_tag_text);
        timeSalePrice = (CellItemTextView) findViewById(R.id.time_sale_sell_price);
        lineUp = findViewById(R.id.line_up);
        lineDown = findViewById(R.id.line_down);
        borderView = (RelativeLayout) findViewById(R.id.item_layout);
    }

    @Override
    public void bindData(MobileAppDealItem data) {
        // Kept in a field because the click listener reads it at click time, so after a rebind
        // clicks open the newly bound item.
        this.data = data;

        // A null item changes nothing, and every view keeps what the previous bind or
        // setNoItemView left.
        if (this.data != null) {
            itemLayout.setVisibility(View.VISIBLE);
            noItemLayout.setVisibility(View.GONE);

            // Each bind replaces the previous listener on the same layout.
            itemLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl;
                    // A non-empty redirect URL takes precedence over the item's link URL.
                    if (!TextUtils.isEmpty(UpComingItemHolder.this.data.getRedirectUrl())) {
                        webServerUrl = UpComingItemHolder.this.data.getRedirectUrl();
                    } else {
                        webServerUrl = UpComingItemHolder.this.data.getLinkUrl();
                    }

                    startHomeTimeSaleFragWebActivity(webServerUrl, currentCtg);
                }
            });

            if (!TextUtils.isEmpty(this.data.getM3ImageUrl())) {
                displayImage(this.data.getM4ImageUrl(), comingImage, CommApplication.getUniversalDisplayImageOptions());
            }

            itemTitle.setText(this.data.getGdNm());

            // Both prices use the timesale goods type; the retail price is shown without a
            // strike-through, and the sell price view also gets the sold-out flag.
            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), this.data, PriceUtils.GoodsType.timesale);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), this.data, PriceUtils.GoodsType.timesale);
            itemPrice.setRetailPriceNoStrikeText(retailPrice);
            timeSalePrice.setSellPriceText(sellPrice, this.data.isSoldOut(), false);
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
            // A zero or negative rate hides the badge; for example, a rate of 30 shows "30"
            // followed by a smaller "%" on the first line and "OFF" on the second.
            if(discountValue > 0) {
                discountFlag.setVisibility(View.VISIBLE);
                // setText replaces the previous badge text before the appends, so rebinding a
                // recycled holder does not stack suffixes.
                discountFlag.setText(Integer.toString(discountValue));
                SpannableString persentSp = new SpannableString("%");
                // The spans cover only the suffix string, so the number keeps the TextView's own
                // size and style while "%" gets the smaller dimension and normal weight.
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountFlag.append(persentSp);
                discountFlag.append("\n");
                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                discountFlag.append(offSp);
            } else {
                discountFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only visibility is switched; a later bindData with a non-null item makes the item layout
     * visible again.
     */
    public void setNoItemView() {
        itemLayout.setVisibility(View.GONE);
        noItemLayout.setVisibility(View.VISIBLE);
    }

    public void setSelectedItem () {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_item_one);
    }

    public void setUnselectedItem() {
        // Resource id 0 removes the background, clearing the selection border.
        borderView.setBackgroundResource(0);
    }

    public void underLineVisible() {
        lineDown.setVisibility(View.VISIBLE);
    }

    public void underLineGone() {
        lineDown.setVisibility(View.GONE);
    }

    /**
     * The click listener reads this at click time, so it may be set before or after bindData.
     */
    public void setCurrentCTG(String category){
        this.currentCtg = category;
    }

}
