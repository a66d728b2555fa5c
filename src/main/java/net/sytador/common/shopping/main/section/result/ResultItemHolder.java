/*
 * Binds one search result to a product card row, filling image, name, prices, coupon label, star
 * rating, review count and several delivery and item flags. Some choices depend on the running
 * app's package name: retail price, alcohol age labels and ship-from nation. Rows of view type 4
 * get a tinted background. Tapping a row opens the goods page in ShoppingWebActivity.
 */
package net.sytador.common.shopping.main.section.result;

import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

class ResultItemHolder extends BaseViewHolder<SytadorSearchAPIResult> {

    private SquareImageView listImage;
    private TextView couponImage;
    private ImageTextView gdName;
    private TextView gdReviewCount;
    private CellItemTextView gdRetailPrice;
    private CellItemTextView gdSellPrice;
    private ShippingPriceTag freeDelivery;
    private ImageView starCount;
    private TextView bargainFlag;
    private TextView alcoholFlag;
    private TextView shipNation;
    private TextView quickFlag;
    private View shipNationDivider;
    private View deliveryDivider;
    private TextView qsFlag;

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public static ResultItemHolder newInstance(ViewGroup parent) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_section_result_item, parent, false);
        return new ResultItemHolder(view);
    }

    private ResultItemHolder(View itemView) {
        super(itemView);

        // 일반 아이템에 대한 처리
        listImage = itemView.findViewById(R.id.list_image);
        listImage.changeHeightRatio(1f);
        couponImage = itemView.findViewById(R.id.coupon_image);
        gdName = itemView.findViewById(R.id.title_text);
        gdReviewCount = itemView.findViewById(R.id.reviewcount_text);
        gdRetailPrice = itemView.findViewById(R.id.retailprice_text);
        gdSellPrice = itemView.findViewById(R.id.sellprice_text);
        freeDelivery = itemView.findViewById(R.id.free_delivery);
        starCount = itemView.findViewById(R.id.star_image);
        bargainFlag = itemView.findViewById(R.id.bargain_flag_list);
        alcoholFlag = itemView.findViewById(R.id.alcohol_flag_list);
        shipNation = itemView.findViewById(R.id.ship_nation);
        quickFlag = itemView.findViewById(R.id.quick_delivery);
        shipNationDivider = itemView.findViewById(R.id.nation_divider);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);
        qsFlag = itemView.findViewById(R.id.qs_delivery);
    }

    @Override
    public void bindData(final SytadorSearchAPIResult item) {
        if (item != null) {
            // RecyclerView pools holders per view type, so a holder tinted for type 4 is only
            // rebound to type 4 rows.
            if (getItemViewType() == 4) {
                itemView.setBackgroundColor(Color.parseColor("#fffef3"));
            }

            // image
            String imageURL = item.getM4SImageUrl();
            // The image is requested only for a non-empty URL; the adult-goods flag is passed to
            // the loader along with the shared display options.
            if (!TextUtils.isEmpty(imageURL)) {
                imageLoader.displayImage(itemView.getContext(), imageURL, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            // 상품명
            gdName.setText(item.getGdNm());

            // 판매가, 정상가
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.id")) {
                // INVISIBLE hides the retail price in the .id package but keeps its space in the
                // layout.
                gdRetailPrice.setVisibility(View.INVISIBLE);
            } else {
                gdRetailPrice.setVisibility(View.VISIBLE);
                gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            }

            gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));
            couponYN(couponImage, item, gdRetailPrice);

            // 별점
            starCount.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            // 아이템 클릭 시 상세페이지 이동
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    // An item without a goods number makes the tap do nothing.
                    if (!TextUtils.isEmpty(item.getGdNo())) {
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                        Intent intent = new Intent(itemView.getContext(), ShoppingWebActivity.class);
                        intent.putExtra("url", openUrl);
                        itemView.getContext().startActivity(intent);

                    }
                }
            });

            // 현재 sg(18세 이상 구매가능), jp(20세 이상 구매가능) 만 처리
            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.sg")) {
                if (item.isAlcoholAgeCheck()) {
                    alcoholFlag.setText(itemView.getContext().getResources().getString(R.string.item_alcohol_18));
                    alcoholFlag.setVisibility(View.VISIBLE);
                } else {
                    alcoholFlag.setVisibility(View.GONE);
                }
            } else if (itemView.getContext().getPackageName().equals("net.sytador.shopping.jp")) {
                if (item.isAlcoholAgeCheck()) {
                    alcoholFlag.setText(itemView.getContext().getResources().getString(R.string.item_alcohol_20));
                    alcoholFlag.setVisibility(View.VISIBLE);
                } else {
                    alcoholFlag.setVisibility(View.GONE);
                }
            } else {
                alcoholFlag.setVisibility(View.GONE);
            }

            // Runs after the alcohol block so that a bargain item hides the alcohol label even
            // when the item needs an age check.
            if (item.isBargainItem()) {
                alcoholFlag.setVisibility(View.GONE);
                bargainFlag.setVisibility(View.VISIBLE);
            } else {
                bargainFlag.setVisibility(View.GONE);
            }

            // 리뷰 개수 처리
            int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
            if (reviewCnt == 0) {
                gdReviewCount.setVisibility(View.GONE);
            } else {

                gdReviewCount.setVisibility(View.VISIBLE);
                if (reviewCnt > 1000) {
                    gdReviewCount.setText(String.format("999+"));
                } else {
                    gdReviewCount.setText(String.format("%,d ", reviewCnt));
                }
            }

            //배송비 표시
            freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

            //shipping nation
            String nationCode = item.getShipFromNationCode();
            // Ship-from nation shows only in the hub package. Its divider appears only when the
            // delivery tag is visible, and both are hidden when the nation name is empty.
            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
                String nation = AppUtils.getShippingFromNation(itemView.getContext(), nationCode, "");
                if (!TextUtils.isEmpty(nation)) {
                    shipNation.setVisibility(View.VISIBLE);
                    shipNation.setText(nation);
                    if (freeDelivery.getVisibility() == View.VISIBLE) {
                        shipNationDivider.setVisibility(View.VISIBLE);
                    } else {
                        shipNationDivider.setVisibility(View.GONE);
                    }
                } else {
                    shipNation.setVisibility(View.GONE);
                    shipNationDivider.setVisibility(View.GONE);
                }
            } else {
                shipNation.setVisibility(View.GONE);
                shipNationDivider.setVisibility(View.GONE);
            }

            //quick delivery
            if (item.isQuickDelivery()) {
                // The quick-delivery divider is made visible only when the delivery tag is
                // visible.
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                }
                quickFlag.setVisibility(View.VISIBLE);
            } else {
                // INVISIBLE keeps the space of the flag and divider in the layout.
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            //qs delivery
            String qs = item.getQsFlag();
            // Shown only for a positive number, such as "3", followed by the qs_days string; "0"
            // or empty hides it.
            if (!TextUtils.isEmpty(qs) && compareQs(qs)) {
                qsFlag.setVisibility(View.VISIBLE);
                qs += itemView.getContext().getString(R.string.qs_days);
                qsFlag.setText(qs);
            } else {
                qsFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Parses qs with Integer.parseInt, so text that is not a number throws NumberFormatException.
     */
    private boolean compareQs(String qs) {
        boolean isinclued;
        int qsNum = Integer.parseInt(qs);
        isinclued = qsNum > 0;
        return isinclued;
    }


    /**
     * With a seller coupon, the retail price is hidden and the coupon label shown. Without one,
     * the label becomes INVISIBLE and the retail price is left as already set.
     */
    private void couponYN(TextView itemImageView, SytadorSearchAPIResult gmktSearchItemData, CellItemTextView tvRetailPrice) {
        if (gmktSearchItemData.getSeller_coupon()) {
            tvRetailPrice.setVisibility(View.GONE);
            itemImageView.setVisibility(View.VISIBLE);
        } else
            itemImageView.setVisibility(View.INVISIBLE);
    }
}
