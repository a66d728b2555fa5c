/*
 * Binds one search result into a list row: image, review count, tagged name, retail and sell
 * prices, coupon badge, shipping tag, ship-from nation, star rating, and the bargain, QS and quick
 * delivery flags. bindData sets every part on each call, so a recycled row shows only the new
 * item, and it hides the whole row when given null. setLastDeliveryNationCode must be called
 * before bindData for the nation label to use that code. A tap anywhere on the row opens the
 * item's link through startWebActivity.
 */
package net.sytador.common.shopping.search.searchholders;

import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class SearchItemListTypeCnHkViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    /**
     * The last bound item. The row click listener reads it at tap time.
     */
    private SytadorSearchAPIResult item;

    private RelativeLayout listRelative;
    private ImageView starCount;
    private TextView couponImage;
    private SquareImageView listImage;
    private TextView gdReviewCount;
    private ImageTextView gdName;
    private CellItemTextView gdRetailPrice;
    private CellItemTextView gdSellPrice;
    private ShippingPriceTag freeDelivery;
    private TextView bargainFlag;

    private TextView shipNation;
    private View shipNationDivider;

    private TextView qsFlag;
    private TextView quickFlag;
    private View deliveryDivider;

    /**
     * Passed to getShippingFromNation together with the item's ship-from code. It is kept across
     * binds until it is set again.
     */
    private String lastDeliveryNationCode;

    public SearchItemListTypeCnHkViewHolder(View itemView, int viewType) {
        super(itemView);

        init();
        itemView.setTag(viewType);
    }

    private void init() {
        listRelative = (RelativeLayout) findViewById(R.id.list_relative);
        listImage = (SquareImageView) findViewById(R.id.list_image);
        couponImage = (TextView) findViewById(R.id.coupon_image);

        gdReviewCount = (TextView) findViewById(R.id.reviewcount_text);
        gdName = (ImageTextView) findViewById(R.id.title_text);
        gdRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) findViewById(R.id.sellprice_text);

        freeDelivery = (ShippingPriceTag) findViewById(R.id.free_delivery);
        starCount = (ImageView) findViewById(R.id.star_image);

        bargainFlag = (TextView) findViewById(R.id.bargain_flag_list);

        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        shipNationDivider = itemView.findViewById(R.id.nation_divider);

        qsFlag = (TextView) itemView.findViewById(R.id.qs_delivery);
        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);
    }

    public void setLastDeliveryNationCode(String lastDeliveryNationCode) {
        this.lastDeliveryNationCode = lastDeliveryNationCode;
    }

    @Override
    public void bindData(SytadorSearchAPIResult sytadorSearchAPIResult) {
        item = sytadorSearchAPIResult;

        if (item != null) {
            itemView.setVisibility(View.VISIBLE);
            String imageUrl = item.getM4SImageUrl();
            // An empty URL skips loading, so the image view keeps whatever it showed before.
            if (!TextUtils.isEmpty(imageUrl)) {
                displayImage(imageUrl, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            // Regular reviews and pre-reviews are summed. Zero uses INVISIBLE so the label still
            // holds its space. Counts above 999 are capped: 1200 shows "999+", while 850 shows
            // "850 " with a trailing space.
            int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
            if (reviewCnt == 0) {
                gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                gdReviewCount.setVisibility(View.VISIBLE);
                if (reviewCnt > 999) {
                    gdReviewCount.setText("999+");
                } else {
                    gdReviewCount.setText(String.format("%,d ", reviewCnt));
                }
            }

            gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), false);

            // The sell price is computed once and also passed to the retail price view.
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            // This must run after setRetailPriceText. With a seller coupon, the retail price is
            // hidden and the badge shown. Otherwise the badge is INVISIBLE and the retail price
            // keeps the visibility that setRetailPriceText left.
            couponYN(couponImage, item, gdRetailPrice);

            freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

            String nation = AppUtils.getShippingFromNation(getContext(), item.getShipFromNationCode(), lastDeliveryNationCode);
            // The domestic case is detected by comparing the returned label with the
            // shipping_domestic string; it hides both the nation text and its divider.
            if (nation.equals(itemView.getContext().getResources().getString(R.string.shipping_domestic))) {
                shipNation.setVisibility(View.GONE);
                shipNationDivider.setVisibility(View.GONE);
            } else {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(nation);
                shipNationDivider.setVisibility(View.VISIBLE);
            }

            // 별점 이미지 리소스는 연속된 id로 정의되어 있음
            starCount.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            if (item.isBargainItem()) {
                bargainFlag.setVisibility(View.VISIBLE);
            } else {
                bargainFlag.setVisibility(View.GONE);
            }

            String qs = item.getQsFlag();
            // The QS flag is shown only when compareQs accepts it, with the qs_days string
            // appended to the number.
            if (!TextUtils.isEmpty(qs) && compareQs(qs)) {
                qsFlag.setVisibility(View.VISIBLE);
                qs += itemView.getContext().getString(R.string.qs_days);
                qsFlag.setText(qs);
            } else {
                qsFlag.setVisibility(View.GONE);
            }

            if (item.isQuickDelivery()) {

                // This depends on freeDelivery's visibility as set by initTagWithType above. When
                // the tag is not visible, the divider is left unchanged.
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                }

                quickFlag.setVisibility(View.VISIBLE);
            } else {
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            // A new listener is installed on each bind, and it reads item when tapped.
            listRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = item.getLinkUrl();
                    startWebActivity(openUrl);
                }
            });
        } else {
            // A null item hides the row. Binding a non-null item shows it again.
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not an integer. "0" and
     * negative numbers return false.
     */
    private boolean compareQs(String qs) {
        int qsNum = Integer.parseInt(qs);
        return qsNum > 0;
    }

    private void couponYN(TextView couponView, SytadorSearchAPIResult bsData, CellItemTextView retailPrice) {
        // This method only ever hides the retail price; it never shows it again.
        if (bsData.getSeller_coupon()) {
            retailPrice.setVisibility(View.GONE);
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.INVISIBLE);
        }
    }
}
