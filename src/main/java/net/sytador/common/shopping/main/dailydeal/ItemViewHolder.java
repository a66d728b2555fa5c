/*
 * Binds one daily deal item to a list row: image, title, prices, discount badge, sold count,
 * review count, shipping tag, origin nation, sticker and click target. bindData hides both
 * separator lines and the empty view, so setLine or setRecommendLine must run after it for
 * dividers to appear. setRecommendLine also forces a white background over the premier tint. The
 * category stored by setCurrentCTG is passed along when the row is tapped. setSelectedItem and
 * setUnselectedItem switch a border drawable on and off.
 */
package net.sytador.common.shopping.main.dailydeal;

import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.ImageView;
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

public class ItemViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {
    private RelativeLayout rootLayout;
    private View lineUp;
    private View lineDown;
    private SquareImageView imageView;
    private TextView saleRateFlag;
    private TextView itemTitle;
    private CellItemTextView sellPriceView;
    private CellItemTextView retailPriceView;
    private TextView soldCount;
    private TextView reviewCount;
    private ShippingPriceTag deliveryFee;
    private View emptyView;
    private TextView nationText;
    private RelativeLayout borderView;
    private ImageView stickerView;
    /**
     * Read inside the click handler, so the latest value set before the tap is used; it is null if
     * never set.
     */
    private String currentCTG;

    public ItemViewHolder(View itemView) {
        super(itemView);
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
        emptyView = findViewById(R.id.empty_view);
        nationText = (TextView) findViewById(R.id.ship_nation);
        borderView = (RelativeLayout) findViewById(R.id.time_sale_item_layout);
        stickerView = (ImageView) findViewById(R.id.sticker_view);
    }

    @Override
    public void bindData(final MobileAppDealItem data) {
        if (data != null) {
            // Rows are reused, so the dividers are reset here and drawn again by setLine or
            // setRecommendLine.
            goneLine();
            // Both branches set a color, so a reused row never keeps the previous item's premier
            // tint.
            if (data.getPremierYn()) {
                rootLayout.setBackgroundColor(Color.parseColor("#fff5f7"));
            } else {
                rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
            }

            if (!TextUtils.isEmpty(data.getM4ImageUrl())) {
                displayImage(data.getM4ImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), data.getAdultGoodsYN());
            }

            itemTitle.setText(data.getGdNm());

            double retailPrice = PriceUtils.calculateRetailPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), data, PriceUtils.GoodsType.dailydeal);

            retailPriceView.setRetailPriceText(retailPrice, sellPrice);
            sellPriceView.setSellPriceText(sellPrice, data.isSoldOut(), false);

            // The badge appears only when PriceUtils reports a discount above 0.
            int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);

            // The badge reads as the number, then a smaller "%", a line break and "OFF"; for
            // example, 35 gives "35%\nOFF", with "%" and "OFF" at their own pixel sizes in normal
            // style.
            if (discountValue > 0) {
                saleRateFlag.setBackgroundDrawable(getContext().getResources().getDrawable(R.drawable.shopping_dailydeal_flg_red));
                saleRateFlag.setVisibility(View.VISIBLE);
                // setText replaces the badge's earlier content, so the appends below do not pile
                // up across binds.
                saleRateFlag.setText(Integer.toString(discountValue));

                SpannableString persentSp = new SpannableString("%");
                persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0,
                        persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleRateFlag.append(persentSp);
                saleRateFlag.append("\n");

                SpannableString offSp = new SpannableString("OFF");
                offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0,
                        offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0,
                        offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                saleRateFlag.append(offSp);
            } else {
                saleRateFlag.setVisibility(View.GONE);
            }

            int itemSoldCount = data.getSoldCount();

            // Fewer than 5 sales show the new-arrival label instead of a count. Otherwise the
            // count is grouped with English separators whatever the device locale, so 12345
            // becomes "12,345 " followed by the sold label.
            if (itemSoldCount < 5) {
                soldCount.setText(getContext().getResources().getString(R.string.goods_new_arrival));
            } else {
                soldCount.setText(String.format(Locale.ENGLISH, "%,d %s", itemSoldCount, getContext().getResources().getString(R.string.goods_sold_count)));
            }

            deliveryFee.initTagWithType(data.getDeliveryFlag(), data.getDeliveryFee(), data.getGdType());

            // The origin nation is filled in only when the app's package name matches this value;
            // in other packages the text view is left untouched.
            if (getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                String nation = AppUtils.getShippingFromNation(getContext(), data.getShipFromNationCode(), "");
                nationText.setText(nation);
            }

            // Shows the sum of both review counts, for example 3 + 2 as "5 ". INVISIBLE keeps the
            // row's layout space when there are none.
            if (data.getReviewCount() > 0 || data.getPreReviewCount() > 0) {
                reviewCount.setVisibility(View.VISIBLE);
                reviewCount.setText(String.format("%,d ", data.getReviewCount() + data.getPreReviewCount()));
            } else {
                reviewCount.setVisibility(View.INVISIBLE);
            }

            // A non-empty redirect URL takes priority over the link URL when the row is tapped.
            rootLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl;
                    if (!TextUtils.isEmpty(data.getRedirectUrl())) {
                        webServerUrl = data.getRedirectUrl();
                    } else {
                        webServerUrl = data.getLinkUrl();
                    }
                    startHomeDailyDealFragWebActivity(webServerUrl, currentCTG);
                }
            });

            if (!TextUtils.isEmpty(data.getMobileStickerImgUrl())) {
                stickerView.setVisibility(View.VISIBLE);
                displayImage(data.getMobileStickerImgUrl(), stickerView, CommApplication.getUniversalDisplayImageOptions());
            } else {
                stickerView.setVisibility(View.GONE);
            }

        }
    }

    /**
     * Called at the start of each bind so the divider methods start from a blank state.
     */
    private void goneLine() {
        lineUp.setVisibility(View.GONE);
        lineDown.setVisibility(View.GONE);
        emptyView.setVisibility(View.GONE);
    }

    /**
     * For premier rows, position 0 gets a darker top line and a lighter bottom line. The row at
     * lastPrimerPos gets a darker bottom line to close the premier block, and other premier rows
     * get the lighter bottom line. Non-premier rows get only a bottom line in a third grey.
     */
    public void setLine(boolean premierYn, int currentPos, int lastPrimerPos) {
        if (premierYn) {
            if (currentPos == 0) {
                lineUp.setVisibility(View.VISIBLE);
                lineUp.setBackgroundColor(Color.parseColor("#c3c3c3"));
                lineDown.setVisibility(View.VISIBLE);
                lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"));
            } else {
                if (currentPos == lastPrimerPos) {
                    lineDown.setVisibility(View.VISIBLE);
                    lineDown.setBackgroundColor(Color.parseColor("#c3c3c3"));
                } else {
                    lineDown.setVisibility(View.VISIBLE);
                    lineDown.setBackgroundColor(Color.parseColor("#e2e2e2"));
                }
            }
        } else {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"));
        }
    }

    /**
     * Also sets a white background, overriding the premier tint from bindData. The last row
     * (currentPos == size - 1) gets a full-width bottom line plus the empty view. Every other row
     * gets a lighter line inset 10dp on each side.
     */
    public void setRecommendLine(int currentPos, int size) {
        rootLayout.setBackgroundColor(Color.parseColor("#ffffff"));
        if (currentPos == size - 1) {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#e0e0df"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineDown.getLayoutParams();
            params.leftMargin = 0;
            params.rightMargin = 0;

            emptyView.setVisibility(View.VISIBLE);
        } else {
            lineDown.setVisibility(View.VISIBLE);
            lineDown.setBackgroundColor(Color.parseColor("#efefef"));
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) lineDown.getLayoutParams();
            params.leftMargin = AppUtils.dipToPx(getContext(), 10);
            params.rightMargin = AppUtils.dipToPx(getContext(), 10);
        }
    }

    public void setCurrentCTG(String CTG) {
        this.currentCTG = CTG;
    }

    public void setSelectedItem() {
        borderView.setBackgroundResource(R.drawable.shopping_border_selected_deal_item);
    }

    public void setUnselectedItem() {
        // Resource id 0 removes the selection border.
        borderView.setBackgroundResource(0);
    }
}
