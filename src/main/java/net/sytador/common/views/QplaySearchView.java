/*
 * Binds one SytadorSearchAPIResult into an inflated search result card: the image with tag icons,
 * the tagged name, prices, like count and shipping tag. The base initCell does all of the binding.
 * The two wider variants call it first and then redo the global tag, which works because
 * QplayImageView.initTag clears its icons so the later call wins. Auction goods show a bid price
 * instead of the regular prices.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class QplaySearchView extends RelativeLayout {

    private QplayImageView mSlideImage;
    private ImageTextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView likeCount;

    private ShippingPriceTag mShipTag;

    /**
     * The color passed to setSellCountText for the monthly sales count; it is assigned after init,
     * which does not read it.
     */
    private int gdCountTextColor;

    public QplaySearchView(Context context, int layoutId, int itemCountTextColor) {
        super(context);

        init(layoutId);
        gdCountTextColor = itemCountTextColor;
    }

    public void init(int layoutId) {
        LayoutInflater.from(getContext()).inflate(layoutId, this, true);
        mSlideImage = (QplayImageView) findViewById(R.id.slide_image);
        gdNameText = (ImageTextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
        likeCount = (TextView) findViewById(R.id.like_count);
    }

    private void displayImage(SytadorSearchAPIResult currentData) {
        if (!TextUtils.isEmpty(currentData.getmSImageUrl())) {
            mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        }
        // initTag clears earlier icons, so a recycled card shows only this item's tags.
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), currentData.isGlobal(), QplayImageView.QPLAYLIST);
    }

    private void setPriceSetting(SytadorSearchAPIResult currentData) {

        // A null or blank auction kind means regular goods; any other value takes the auction
        // branch.
        if (currentData.getAuctionKind() == null || TextUtils.isEmpty(currentData.getAuctionKind().trim())) {

            retailPriceText.setRetailPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());

            sellPriceText.setSellPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());
            gdCountText.setSellCountText(currentData.getMonthContrCnt(), gdCountTextColor);
        } else {

            // A negative blind time hides the price behind "???"; otherwise the possible success
            // bid price is shown.
            if (currentData.getBlindTime() >= 0) {
                int length = currentData.getAuctionBenefit().length();
                String strSuccessBidPrice = PriceUtils.getCurrencyPrice(getContext(), currentData.getSuccBidPossPrice());
                // Appends "~" when the third character of the auction benefit is not "N": for
                // "YYY" the character at index 2 is "Y", so "~" is added. A benefit shorter than 3
                // characters never gets it.
                if (length >= 3 && !currentData.getAuctionBenefit().substring(2, 3).equals("N")) {
                    strSuccessBidPrice = strSuccessBidPrice + "~";
                }

                sellPriceText.setText(strSuccessBidPrice);
            } else {
                sellPriceText.setText("???");
            }
        }
    }

    public void initCell(SytadorSearchAPIResult currentData) {
        displayImage(currentData);
        setPriceSetting(currentData);

        // Passes false as the global flag, so the name carries no global tag here; the wider
        // initCell overload sets it again.
        gdNameText.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), false);
        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());

        if (currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate()) + "%)");
        } else {
            likeCount.setVisibility(View.GONE);
        }
    }

    /**
     * The search results card. The global tag is left off when the search already asks for
     * global goods (globalYN "Y"); goods that ship from the user's own nation (see
     * AppUtils.getShippingFromNation with the last delivery nation) never get it.
     */
    public void initCell(SytadorSearchAPIResult currentData, String lastNationCode, String globalYN) {
        initCell(currentData);

        String shipNation = AppUtils.getShippingFromNation(getContext(), currentData.getShipFromNationCode(), lastNationCode);
        // A global item with globalYN "N" and a ship nation that differs from the domestic string
        // keeps the tag; globalYN "Y" or a domestic ship nation drops it.
        boolean isGlobal = currentData.isGlobal() && !"Y".equals(globalYN)
                && !getContext().getString(R.string.shipping_domestic).equals(shipNation);
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), isGlobal, QplayImageView.QPLAYLIST);
        gdNameText.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), isGlobal);
    }

    /**
     * The search results card of the CN and HK apps, which show no global tag.
     */
    public void initCellCnHk(SytadorSearchAPIResult currentData, String lastNationCode) {
        initCell(currentData);

        // Replaces the global icon set by initCell; the name's tag text already got false there.
        mSlideImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), false, QplayImageView.QPLAYLIST);
    }
}
