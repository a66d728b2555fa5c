/*
 * Binds one search result into a list-row layout: picture, title with tags, retail and sell
 * prices, coupon badge, star rating, review count, shipping tags and flags. A factory inflates the
 * row and stores the view type as the view's tag. bindData then fills every view from a
 * SytadorSearchAPIResult, and for most views it sets visibility in both branches, so a recycled
 * row does not keep the previous item's state. Several steps depend on their order: the coupon
 * check runs after the retail price visibility is set, the bargain flag after the alcohol flag,
 * and the dividers after the delivery tag.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ListTypeViewHolder extends ViewHolder {
    /**
     * Image loader shared through the application; each call also receives the item's adult-goods
     * flag.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private TextView couponImage;
    private SquareImageView listImage;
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

    private ListTypeViewHolder(View itemView) {
        super(itemView);

        listImage = (SquareImageView) itemView.findViewById(R.id.list_image);
        // A ratio of 1.0 keeps the product picture square.
        listImage.changeHeightRatio(1.0f);
        couponImage = (TextView) itemView.findViewById(R.id.coupon_image);
        gdName = (ImageTextView) itemView.findViewById(R.id.title_text);

        gdReviewCount = (TextView) itemView.findViewById(R.id.reviewcount_text);
        gdRetailPrice = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
        gdSellPrice = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
        freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
        starCount = (ImageView) itemView.findViewById(R.id.star_image);

        bargainFlag = (TextView) itemView.findViewById(R.id.bargain_flag_list);
        alcoholFlag = (TextView) itemView.findViewById(R.id.alcohol_flag_list);
        shipNation = (TextView) itemView.findViewById(R.id.ship_nation);
        quickFlag = (TextView) itemView.findViewById(R.id.quick_delivery);

        shipNationDivider = itemView.findViewById(R.id.nation_divider);
        deliveryDivider = itemView.findViewById(R.id.delivery_divider);

        qsFlag = (TextView) itemView.findViewById(R.id.qs_delivery);
    }

    public static ListTypeViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.shopping_item_search_one, parent, false);
        // The view type is kept as the view's tag so it can be read back from the view alone.
        view.setTag(viewType);
        return new ListTypeViewHolder(view);
    }

    /**
     * Does nothing when item is null. lastDeliveryNationCode feeds the ship-from label, and
     * globalYN can switch off the global tag on the title.
     */
    public void bindData(final SytadorSearchAPIResult item, String lastDeliveryNationCode, String globalYN) {
        if (item != null) {
            String imageURL = item.getM4SImageUrl();
            if (!TextUtils.isEmpty(imageURL)) {
                imageLoader.displayImage(itemView.getContext(), imageURL, listImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            boolean isGlobal = item.isGlobal();
            // A globalYN of exactly "Y", or a true CN/HK package check, turns the global tag off
            // even for global items; a null globalYN counts as not "Y".
            if ("Y".equals(globalYN) || AppUtils.getPackageCNorHK(itemView.getContext())) {
                isGlobal = false;
            }

            // Items with an auction kind get a tagged title; other items get plain text with 5dp
            // top padding instead.
            if (item.getAuctionKind() != null) {
                gdName.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), isGlobal);
            } else {
                gdName.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
                gdName.setText(item.getGdNm());
            }

            // The sell price is computed once and reused by both the retail-price display and the
            // sell-price text.
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

            // The app whose package name ends in .id never shows the retail price; INVISIBLE keeps
            // its space in the layout.
            if (itemView.getContext().getPackageName().equals("net.sytador.shopping.id")) {
                gdRetailPrice.setVisibility(View.INVISIBLE);
            } else {
                gdRetailPrice.setVisibility(View.VISIBLE);
                gdRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            }
            gdSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            // Must run after the retail price visibility above, because a seller coupon hides the
            // retail price with GONE, and the earlier step would otherwise overwrite that.
            couponYN(couponImage, item, gdRetailPrice);
            // The star drawables must have consecutive resource ids starting at
            // comm_star_none_unit; for example, a star count of 3 picks the id three past it.
            starCount.setImageResource(R.drawable.comm_star_none_unit + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            // Set again on each bind so the captured item is always the one currently shown; an
            // empty link does nothing.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String openUrl = item.getLinkUrl();
                    if (!TextUtils.isEmpty(openUrl)) {
                        startWebActivity(openUrl);
                    }
                }
            });

            // Only the .sg and .jp packages show an age notice for alcohol items, each with its
            // own string (18 and 20); every other package hides the notice.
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

            // Runs after the alcohol block, so a bargain item always hides the alcohol flag, even
            // when the item needs an age check.
            if (item.isBargainItem()) {
                alcoholFlag.setVisibility(View.GONE);
                bargainFlag.setVisibility(View.VISIBLE);
            } else {
                bargainFlag.setVisibility(View.GONE);
            }

            // Regular reviews and pre-reviews are summed, and a total of zero hides the count.
            // Above 1000 the text is fixed at "999+"; otherwise it uses grouping separators and a
            // trailing space, so 1234 gives "999+" and 250 gives "250 ".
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

            // The delivery tag is set before the dividers below because they read its visibility.
            freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

            String nationCode = item.getShipFromNationCode();
            // An empty label, or one equal to the domestic string, hides both the ship-from label
            // and its divider.
            String userNation = AppUtils.getShippingFromNation(itemView.getContext(), nationCode, lastDeliveryNationCode);

            if (TextUtils.isEmpty(userNation) || userNation.equals(itemView.getContext().getResources().getString(R.string.shipping_domestic))) {
                shipNation.setVisibility(View.GONE);
                shipNationDivider.setVisibility(View.GONE);
            } else {
                shipNation.setVisibility(View.VISIBLE);
                shipNation.setText(userNation);

                // The divider only appears when the delivery tag next to it is visible.
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    shipNationDivider.setVisibility(View.VISIBLE);
                } else {
                    shipNationDivider.setVisibility(View.GONE);
                }
            }

            // Quick delivery shows its flag, and shows the divider before it only when the
            // delivery tag is visible. Without quick delivery, both are made INVISIBLE so they
            // keep their space.
            if (item.isQuickDelivery()) {
                if (freeDelivery.getVisibility() == View.VISIBLE) {
                    deliveryDivider.setVisibility(View.VISIBLE);
                }
                quickFlag.setVisibility(View.VISIBLE);

            } else {
                deliveryDivider.setVisibility(View.INVISIBLE);
                quickFlag.setVisibility(View.INVISIBLE);
            }

            // The QS flag shows only for a non-empty value above zero, with the qs_days string
            // appended, so "3" becomes "3" followed by that suffix.
            String qs = item.getQsFlag();
            if (!TextUtils.isEmpty(qs) && compareQs(qs)) {
                qsFlag.setVisibility(View.VISIBLE);
                qs = qs + itemView.getContext().getString(R.string.qs_days);
                qsFlag.setText(qs);
            } else {
                qsFlag.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Integer.parseInt throws NumberFormatException for text that is not a whole number, and
     * nothing here catches it; the caller only reaches this with a non-empty value.
     */
    private boolean compareQs(String qs) {
        int qsNum = Integer.parseInt(qs);
        return qsNum > 0;
    }

    /**
     * A seller coupon shows the badge and removes the retail price with GONE. Without a coupon,
     * the badge is INVISIBLE and the retail view stays as the caller set it.
     */
    private void couponYN(TextView couponView, SytadorSearchAPIResult item, CellItemTextView retail) {
        if (item.getSeller_coupon()) {
            retail.setVisibility(View.GONE);
            couponView.setVisibility(View.VISIBLE);
        } else {
            couponView.setVisibility(View.INVISIBLE);
        }
    }
}
