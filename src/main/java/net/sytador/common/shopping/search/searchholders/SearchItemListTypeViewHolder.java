/*
 * Fills one search-result row from a SytadorSearchAPIResult: image, review count, tagged name,
 * prices, coupon and shipping tags, origin country, star rating, age and bargain flags, and a
 * click-through link. The constructor looks up the child views once, and bindData sets each view's
 * text and visibility again on every call because the holder is reused across rows. Several steps
 * read what an earlier step left behind, so their order matters: the coupon check runs after the
 * retail price, the bargain flag after the alcohol flag, and the quick-delivery divider after the
 * free-delivery tag.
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

public class SearchItemListTypeViewHolder extends BaseRecyclerViewHolder implements DataBindable<SytadorSearchAPIResult> {

    private RelativeLayout listRelative;//클릭 이벤트용
    private SquareImageView listImage;//상품 이미지의 view

    private TextView couponImage;//쿠폰이미지

    private ImageView starCount; //상품 평점에 따라 별의 개수가 결정된다.

    private TextView gdReviewCount;//상품 구매평 수
    private ImageTextView gdName;//상품 명, tag 표시
    private View deliveryDivider;//quick 배송 구분선
    private ShippingPriceTag freeDelivery;//무료 배송 tag
    private TextView qsFlag;//qs 배송일 TextView
    private TextView quickFlag;//quick 배송 TextView

    private CellItemTextView gdRetailPrice;//소매가
    private CellItemTextView gdSellPrice;//판매가
    private TextView bargainFlag;//bargain_flag_list TextView
    private TextView alcoholFlag;//alcohol_flag_list TextView
    private TextView shipNation;//ship_nation_code TextView
    private View shipNationDivider;//ship_nation_code_divider

    /**
     * Item from the latest bind; the click listener reads this field when tapped, so a reused row
     * opens the link of its current item.
     */
    private SytadorSearchAPIResult item;

    /**
     * Previous nation code passed to AppUtils.getShippingFromNation; it stays null until
     * setLastDeliveryNationCode is called.
     */
    private String lastDeliveryNationCode;

    public SearchItemListTypeViewHolder(View itemView, int viewType) {
        super(itemView);
        // Stores the view type as the root's tag, where it can be read back with getTag.
        itemView.setTag(viewType);
        init();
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
        alcoholFlag = (TextView) itemView.findViewById(R.id.alcohol_flag_list);
        shipNationDivider = itemView.findViewById(R.id.nation_divider);

        qsFlag = (TextView) itemView.findViewById(R.id.qs_delivery);
        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);
    }

    @Override
    public void bindData(SytadorSearchAPIResult item) {
        this.item = item;
        // A null item hides the whole row. A later bind with a real item shows it again.
        if (this.item != null) {
            itemView.setVisibility(View.VISIBLE);
            String m4SImage = this.item.getM4SImageUrl();
            // A null or empty URL skips the image load entirely.
            if (!TextUtils.isEmpty(m4SImage)) {
                displayImage(m4SImage, listImage, CommApplication.getUniversalDisplayImageOptions(), this.item.isAdultGoods());
            }

            // Written and pre-written reviews are summed. For example, 990 plus 15 gives 1005,
            // which shows as "999+", while 40 plus 2 shows "42 ".
            int reviewCnt = this.item.getReviewCnt() + this.item.getPreReviewCnt();
            if (reviewCnt == 0) {
                // INVISIBLE rather than GONE keeps the label's space in the layout when there are
                // no reviews.
                gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                gdReviewCount.setVisibility(View.VISIBLE);
                if (reviewCnt > 999) {
                    gdReviewCount.setText("999+");
                } else {
                    // Larger counts are capped above, so the grouping separator from %,d never
                    // appears; the trailing space is part of the text.
                    gdReviewCount.setText(String.format("%,d ", reviewCnt));
                }
            }

            gdName.initTagText(this.item.getAuctionKind(), this.item.getBasisType(), this.item.getGdNm(), this.item.isGlobal());

            // The sell price is computed once and reused for both the retail-price text and the
            // sell-price label.
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            // The check compares the app's package name, so the same shared code hides the retail
            // price only in that one build.
            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.id")) {
                //id는 소매가 안보임
                gdRetailPrice.setVisibility(View.INVISIBLE);
            } else {
                gdRetailPrice.setVisibility(View.VISIBLE);
                gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            }
            gdSellPrice.setSellPriceText(sellPrice, this.item.isSoldOut(), PriceUtils.isAuction(item));
            // Must run after the retail-price branch, because a seller coupon sets the retail
            // price to GONE and overrides the VISIBLE set just above.
            couponYN(couponImage, this.item, gdRetailPrice);
            freeDelivery.initTagWithType(this.item.getDeliveryFlag(), this.item.getDeleveryFee(), this.item.getGdType());

            // 배송 출발 국가
            String nation = AppUtils.getShippingFromNation(getContext(), this.item.getShipFromNationCode(), lastDeliveryNationCode);
            // The origin label and its divider show only when the resolved name differs from the
            // localized domestic string.
            if (nation.equals(itemView.getContext().getResources().getString(R.string.shipping_domestic))) {
                shipNation.setVisibility(View.GONE);
                shipNationDivider.setVisibility(View.GONE);
            } else {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(nation);
                shipNationDivider.setVisibility(View.VISIBLE);
            }

            // 평점 별 이미지는 연속된 리소스 id
            starCount.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(this.item.getGoodsAvgPoint()));

            //SG 18세, JP 20세
            if (getContext().getPackageName().equals("net.sytador.shopping.sg")) {
                if (this.item.isAlcoholAgeCheck()) {
                    alcoholFlag.setText(getContext().getResources().getString(R.string.item_alcohol_18));
                    alcoholFlag.setVisibility(View.VISIBLE);
                } else {
                    alcoholFlag.setVisibility(View.GONE);
                }
            } else if (getContext().getPackageName().equals("net.sytador.shopping.jp")) {
                if (this.item.isAlcoholAgeCheck()) {
                    alcoholFlag.setText(getContext().getResources().getString(R.string.item_alcohol_20));
                    alcoholFlag.setVisibility(View.VISIBLE);
                } else {
                    alcoholFlag.setVisibility(View.GONE);
                }
            } else {
                // Any other package hides the label, even for an item flagged for an age check.
                alcoholFlag.setVisibility(View.GONE);
            }

            // Runs after the alcohol block so that a bargain item hides the alcohol label even
            // when the age check just showed it, leaving only one of the two flags visible.
            if (this.item.isBargainItem()) {
                alcoholFlag.setVisibility(View.GONE);
                bargainFlag.setVisibility(View.VISIBLE);
            } else {
                bargainFlag.setVisibility(View.GONE);
            }

            if (this.item.isQuickDelivery()) {
                // Reads the visibility that initTagWithType left on the free-delivery tag, so this
                // check must stay after that call; the divider goes between the two tags only when
                // both are shown.
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                }

                quickFlag.setVisibility(View.VISIBLE);
            } else {
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            //qs 배송
            String qs = this.item.getQsFlag();
            // compareQs runs only on a non-empty value. A value such as "3" shows the label
            // followed by the localized days suffix, while "0" or a negative number hides it.
            if (!TextUtils.isEmpty(qs) && compareQs(qs)) {
                qsFlag.setVisibility(View.VISIBLE);
                qs += itemView.getContext().getString(R.string.qs_days);
                qsFlag.setText(qs);
            } else {
                qsFlag.setVisibility(View.GONE);
            }

            //상품 클릭 시 링크 열기
            listRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = SearchItemListTypeViewHolder.this.item.getLinkUrl();
                    startWebActivity(openUrl);
                }
            });
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    private boolean compareQs(String qs) {
        // Integer.parseInt throws NumberFormatException for text that is not a whole number, such
        // as "2.5", and that exception propagates out of bindData.
        int qs_flag = Integer.parseInt(qs);
        return qs_flag > 0;
    }

    /**
     * Shows the coupon tag and removes the retail price for seller-coupon items; otherwise it
     * hides the tag but keeps its space and leaves the retail price as already set.
     */
    private void couponYN(TextView textView, SytadorSearchAPIResult bsData, CellItemTextView retailPriceText) {
        if (bsData.getSeller_coupon()) {
            retailPriceText.setVisibility(View.GONE);
            textView.setVisibility(View.VISIBLE);
        } else {
            textView.setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Call this before bindData; the value is read only while the shipping origin is resolved
     * during binding.
     */
    public void setLastDeliveryNationCode(String lastNationCode) {
        lastDeliveryNationCode = lastNationCode;
    }
}
