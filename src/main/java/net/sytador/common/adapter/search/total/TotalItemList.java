/*
 * Fills one full-width row per search result: thumbnail, review count, tagged name, prices,
 * delivery tag and star rating, then a click that opens the goods page. Prices follow two paths: a
 * regular retail/sell pair when the auction kind is blank, and an auction-style bid price
 * otherwise. The list can be swapped with changeList, and the goods page URL goes to the subclass
 * through moveLinkPage.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.ShippingPriceTag;

public abstract class TotalItemList implements TotalContents {

    /**
     * Image loader taken from the application when the instance is created.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private Context mContext;
    private List<SytadorSearchAPIResult> mList;

    public TotalItemList(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.shopping_item_search_one, null, false);
        return new ListTypeViewHolder(view);
    }

    public SytadorSearchAPIResult getItem(int position) {
        return (mList != null && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {

        ListTypeViewHolder holder = (ListTypeViewHolder) viewHolder;

        final SytadorSearchAPIResult bsData = getItem(position);

        // No data leaves the row untouched, with whatever an earlier bind put there.
        if (bsData != null) {
            // 썸네일 이미지 로딩
            String imageURL = bsData.getM4SImageUrl();
            // With an empty URL no load is started, so the recycled ImageView is cleared instead.
            if (!TextUtils.isEmpty(imageURL)) {
                // Passes the item's adult-goods flag to the loader together with the shared
                // display options.
                imageLoader.displayImage(mContext, imageURL, holder.listImage,
                        CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());
            } else {
                holder.listImage.setImageDrawable(null);
            }

            // 리뷰 수
            int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
            // Regular and pre-review counts are summed, e.g. 3 + 2 shows 5. At zero the label goes
            // INVISIBLE, which keeps its space in the layout.
            if (reviewCnt == 0) {
                holder.gdReviewCount.setVisibility(View.INVISIBLE);
            } else {
                // The string resource is used as a format pattern with the summed count as its
                // only argument.
                holder.gdReviewCount.setText(String.format(mContext.getResources().getString(R.string.goods_review), reviewCnt));
                holder.gdReviewCount.setVisibility(View.VISIBLE);
            }

            // 굿즈명
            holder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm(), bsData.isGlobal());

            // 기존 리테일 아래 판매가
            if (TextUtils.isEmpty(bsData.getAuctionKind()) || TextUtils.isEmpty(bsData.getAuctionKind().trim())) {
                // A null, empty or whitespace-only auction kind counts as a regular item, and both
                // price views are given the retail, sell and discount prices.
                holder.gdRetailPrice.setRetailPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());
                holder.gdSellPrice.setSellPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());
            } else {
                // Auction items show no retail price; clearing it also removes text left on a
                // recycled row.
                holder.gdRetailPrice.setText("");
                // A negative blind time shows "???" instead of a price.
                if (bsData.getBlindTime() >= 0) {
                    int minLength = bsData.getAuctionBenefit().length();
                    String price = PriceUtils.getCurrencyPrice(mContext, bsData.getSuccBidPossPrice());

                    // The third character of the auction benefit code decides the suffix: with at
                    // least three characters and that one not "N", a "~" follows the price. For
                    // example "ABY" gets the tilde while "ABN" or "AB" does not. The length check
                    // keeps substring from throwing.
                    if (minLength >= 3 && !bsData.getAuctionBenefit().substring(2, 3).equals("N")) {
                        holder.gdSellPrice.setText(price + "~");
                    } else {
                        holder.gdSellPrice.setText(price);
                    }
                } else {
                    holder.gdSellPrice.setText("???");
                }
            }

            // Passes delivery flag, fee and goods type to the tag view, which chooses its own
            // display.
            holder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee(), bsData.getGdType());

            //  평점에 따라서 별이미지 바꿔줄것~
            holder.starCount.setImageResource(R.drawable.shopping_platform_review_score_0 + AppUtils.getGoodsAvgPointToStarCount(
                    bsData.getGoodsAvgPoint()));

            // The listener is set on every bind so a recycled row opens the current item; a tap
            // does nothing when the goods number is empty.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                    if (!TextUtils.isEmpty(bsData.getGdNo())) {
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, bsData.getGdNo());
                        moveLinkPage(openUrl);
                    }
                }
            });
        }

    }

    public abstract void moveLinkPage(String openUrl);

    /**
     * Replaces the list reference; rows pick up the new data the next time they are bound.
     */
    public void changeList(List<SytadorSearchAPIResult> list) {
        mList = list;
    }

    class ListTypeViewHolder extends TotalContents.ViewHolder {

        RelativeLayout listRelative;
        ImageView listImage;
        ImageTextView gdName;
        TextView gdReviewCount;
        CellItemTextView gdRetailPrice;
        CellItemTextView gdSellPrice;
        ShippingPriceTag freeDelivery;
        ImageView starCount;

        /**
         * Looks up each child view once, so binds only read fields.
         */
        public ListTypeViewHolder(View itemView) {
            super(itemView);
            listRelative = (RelativeLayout) itemView.findViewById(R.id.list_relative);
            listImage = (ImageView) itemView.findViewById(R.id.list_image);
            gdName = (ImageTextView) itemView.findViewById(R.id.title_text);
            gdReviewCount = (TextView) itemView.findViewById(R.id.reviewcount_text);
            gdRetailPrice = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
            gdSellPrice = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
            freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
            starCount = (ImageView) itemView.findViewById(R.id.star_image);
        }
    }
}
