/*
 * Binds one group-buy deal into a card: image, name, prices, a purchase-count line, a discount
 * badge and a click that opens the deal page. init looks up the child views once, and bindData
 * sets every view on each bind because holders are reused; a null item blanks the card. Image
 * loading options are one static instance built on first use and shared by all holders, and
 * setSelectedState toggles a border background.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.graphics.Bitmap;
import android.graphics.Typeface;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class GroupBuyItemHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {

    private SquareImageView mItemImageView;
    private TextView mGdNameView, mGdCountView;
    private TextView mDiscountFlag;
    private CellItemTextView mRetailPriceView;
    private CellItemTextView mSellPriceView;

    private static DisplayImageOptions sOptions;


    public GroupBuyItemHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        mItemImageView = (SquareImageView) findViewById(R.id.group_buy_image);
        mDiscountFlag = (TextView) findViewById(R.id.group_buy_flag);
        mGdCountView = (TextView) findViewById(R.id.group_buy_gdcount_textview);
        mGdNameView = (TextView) findViewById(R.id.group_buy_gdname_textview);
        mRetailPriceView = (CellItemTextView) findViewById(R.id.group_buy_retailprice_textview);
        mSellPriceView = (CellItemTextView) findViewById(R.id.group_buy_sellprice_textview);
    }

    /**
     * Options reset the view before loading so a reused card does not show the previous image,
     * cache in memory and on disk, scale exactly, and decode as RGB_565, two bytes per pixel
     * instead of four for ARGB_8888.
     */
    public static DisplayImageOptions getUniversalDisplayImageOptions() {
        if (sOptions == null) {
            sOptions = new DisplayImageOptions.Builder()
                    .resetViewBeforeLoading(true)
                    .cacheInMemory(true)
                    .cacheOnDisk(true)
                    .imageScaleType(ImageScaleType.EXACTLY)
                    .bitmapConfig(Bitmap.Config.RGB_565)
                    .build();
        }
        return sOptions;
    }


    @Override
    public void bindData(final MobileAppDealItem groupBuyData, final String currentCtg) {

        // A null item clears the texts and hides the image and badge, then skips all further
        // binding.
        if (groupBuyData == null) {
            mItemImageView.setVisibility(View.GONE);
            mGdNameView.setText("");
            mGdCountView.setText("");
            mRetailPriceView.setText("");
            mSellPriceView.setText("");
            mDiscountFlag.setVisibility(View.GONE);

            return;
        }

        if (!TextUtils.isEmpty(groupBuyData.getM4ImageUrl())) {
            mItemImageView.setVisibility(View.VISIBLE);
            // The adult-goods flag is passed along with the URL and shared options.
            displayImage(groupBuyData.getM4ImageUrl(), mItemImageView, getUniversalDisplayImageOptions(), groupBuyData.getAdultGoodsYN());
        } else {
            // The image is made visible and cleared here, so a recycled view shows only the
            // placeholder background.
            mItemImageView.setVisibility(View.VISIBLE);
            mItemImageView.setImageDrawable(null);
            mItemImageView.setBackgroundResource(R.drawable.loading_m);
        }

        mGdNameView.setText(groupBuyData.getGdNm());

        // Both prices use GoodsType.normal; the retail view receives both values and the sell view
        // also gets the sold-out flag.
        double retailPrice = PriceUtils.calculateRetailPrice(getContext(), groupBuyData, PriceUtils.GoodsType.normal);
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), groupBuyData, PriceUtils.GoodsType.normal);

        mRetailPriceView.setRetailPriceText(retailPrice, sellPrice);
        mSellPriceView.setSellPriceText(sellPrice, groupBuyData.isSoldOut(), false);


        // Three count forms: below the minimum, the purchased text plus "/min", e.g. min 100 and
        // now 37 gives the text for 37 followed by "/100"; a maximum of 0 shows the purchased text
        // alone; otherwise the limited text with the maximum appended. "%,d" adds grouping
        // separators for the default locale, e.g. 1234 as "1,234".
        if (groupBuyData.getGroupPriceMinQty() > groupBuyData.getGroupPriceNowQty()) {
            String minCount = String.format("%,d", groupBuyData.getGroupPriceMinQty());
            String nowCount = String.format("%,d", groupBuyData.getGroupPriceNowQty());

            String itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
            mGdCountView.setText(itemString);
            mGdCountView.append("/" + minCount);

        } else if (groupBuyData.getGroupPriceMaxQty() == 0) {
            String nowCount = String.format("%,d", groupBuyData.getGroupPriceNowQty());
            String itemString = String.format(getContext().getResources().getString(R.string.group_buy_purchased), nowCount);
            mGdCountView.setText(itemString);
        } else {
            String nowCount = String.format("%,d", groupBuyData.getGroupPriceNowQty());
            String maxCount = String.format("%,d", groupBuyData.getGroupPriceMaxQty());

            String itemString = String.format(getContext().getResources().getString(R.string.group_buy_limited), nowCount);

            mGdCountView.setText(itemString);
            mGdCountView.append(maxCount);
        }

        // The badge is the rate followed by a smaller "%", a line break and "OFF", each with its
        // own size and normal style, e.g. 30 gives "30%" over "OFF"; setText resets the text
        // first, so appends on a reused view do not pile up.
        int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
        if (discountValue > 0) {
            mDiscountFlag.setVisibility(View.VISIBLE);
            mDiscountFlag.setText(Integer.toString(discountValue));
            SpannableString persentSp = new SpannableString("%");
            persentSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.time_sale_flag_persent_size)), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            persentSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, persentSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDiscountFlag.append(persentSp);
            mDiscountFlag.append("\n");
            SpannableString offSp = new SpannableString("OFF");
            offSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_discount_flag_off_size)), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            offSp.setSpan(new StyleSpan(Typeface.NORMAL), 0, offSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mDiscountFlag.append(offSp);
        } else {
            mDiscountFlag.setVisibility(View.GONE);
        }

        // Rebound on every bind so the click uses this item and category; a non-empty redirect URL
        // wins over the link URL.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl;
                if (!TextUtils.isEmpty(groupBuyData.getRedirectUrl())) {
                    webServerUrl = groupBuyData.getRedirectUrl();
                } else {
                    webServerUrl = groupBuyData.getLinkUrl();
                }

                startHomeGroupBuyFragWebActivity(webServerUrl, currentCtg);
            }
        });
    }


    /**
     * Selected cards get a border drawable; 0 removes the background.
     */
    void setSelectedState(boolean isSelected) {
        if (isSelected) {
            itemView.setBackgroundResource(R.drawable.shopping_border_selected_item_two);
        } else {
            itemView.setBackgroundResource(0);
        }
    }
}
