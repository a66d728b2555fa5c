/*
 * Binds one search-result item into a recycler row: image, name, prices, review count, shipping
 * tag, star rating and an optional rank number. bindData fills the views found in the constructor
 * and sets a tap that opens the goods page in a web activity. The init methods restyle the same
 * row for best-value, global, selected or Qoobo display. bindData only ever shows the rank number,
 * never hides it, so the visibility those methods set stays unless a nonzero numbering overrides
 * it.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.Locale;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ItemViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {
    private RelativeLayout mListRelative;
    private TextView mNmberTextView;
    private SquareImageView mImageView;
    private TextView mNameTextView;
    private TextView mReviewCountTextView;
    private CellItemTextView mRetailPriceView;
    private CellItemTextView mSellPriceView;
    private ShippingPriceTag mPriceTag;
    private ImageView mStarCount;
    private View mDivider;

    public ItemViewHolder(final View itemView) {
        super(itemView);

        mListRelative = (RelativeLayout) itemView.findViewById(R.id.list_relative);
        mNmberTextView = (TextView) itemView.findViewById(R.id.item_numbering_textview);
        mImageView = (SquareImageView) itemView.findViewById(R.id.list_image);
        mNameTextView = (TextView) itemView.findViewById(R.id.title_text);
        mReviewCountTextView = (TextView) itemView.findViewById(R.id.reviewcount_text);
        mRetailPriceView = (CellItemTextView) itemView.findViewById(R.id.retailprice_text);
        mSellPriceView = (CellItemTextView) itemView.findViewById(R.id.sellprice_text);
        mPriceTag = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
        mStarCount = (ImageView) itemView.findViewById(R.id.star_image);

        mDivider = itemView.findViewById(R.id.divider);
    }

    @Override
    public void bindData(SytadorSearchAPIResult item) {
        // A null item leaves the row exactly as it was last bound.
        if (item != null) {
            // Held in a final local so the anonymous listener can read it; each bind replaces the
            // listener, so the row opens the goods of its current item.
            final String itemGdNo = item.getGdNo();
            mListRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The site root is read at tap time, and a tap on an item with an empty goods
                    // code does nothing.
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    if (!TextUtils.isEmpty(itemGdNo)) {
                        String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, itemGdNo);
                        startWebActivity(getContext(), openUrl);
                    }
                }
            });

            String imageURL = item.getM4SImageUrl();
            // With no image URL the image view keeps whatever it showed for an item bound earlier.
            if (imageURL != null) {
                displayImage(imageURL, mImageView, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            mNameTextView.setText(item.getName(getContext()));

            // The sell price is computed once and handed to both price views; the retail view
            // receives it next to the retail price.
            double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);
            mRetailPriceView.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
            mSellPriceView.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            // Review and pre-review counts are summed: 1500 shows as "999+", 42 shows as "42 "
            // with grouping separators and a trailing space.
            int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
            // INVISIBLE rather than GONE keeps the row's layout space when there are no reviews.
            if (reviewCnt == 0) {
                mReviewCountTextView.setVisibility(View.INVISIBLE);
            } else {
                if (reviewCnt > 1000) {
                    mReviewCountTextView.setText("999+");
                } else {
                    mReviewCountTextView.setText(String.format("%,d ", reviewCnt));
                }
                mReviewCountTextView.setVisibility(View.VISIBLE);
            }

            mPriceTag.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());
            // star drawables are consecutive resources, offset by the star count
            mStarCount.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            // Zero means no rank, and the number view keeps the state set by the init methods or
            // an earlier bind; a nonzero rank shows it on the large best-seller badge.
            if (item.getBestSellerNumbering() != 0) {
                mNmberTextView.setVisibility(View.VISIBLE);
                mNmberTextView.setBackgroundResource(R.drawable.shopping_best_seller_number_l);
                mNmberTextView.setText(Integer.toString(item.getBestSellerNumbering()));
            }
        }
    }

    /**
     * Styles the row as a best-value entry: hides the rank number and applies the best-value
     * divider and row colors.
     */
    public void initBestValue() {
        mNmberTextView.setVisibility(View.GONE);
        mDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
    }

    /**
     * Styles the row as a global-shop entry showing itemNumber as plain digits in the English
     * locale, e.g. 7 gives "7", on the global flag background.
     */
    public void initGlobalItem(int itemNumber) {
        mNmberTextView.setVisibility(View.VISIBLE);
        mDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
        itemView.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_global));
        mNmberTextView.setText(String.format(Locale.ENGLISH, "%d", itemNumber));
        mNmberTextView.setBackgroundResource(R.drawable.globalqshop_flg);
    }

    /**
     * Outlines the row when selected; resource id 0 removes the background, so a row shown again
     * loses an earlier outline.
     */
    public void initSelectedItem(boolean isSelected) {
        if (isSelected) {
            mListRelative.setBackgroundResource(R.drawable.shopping_border_selected_item_one);
        } else {
            mListRelative.setBackgroundResource(0);
        }
    }

    /**
     * Hides only the rank number, leaving the colors as they were.
     */
    public void initQooboItem() {
        mNmberTextView.setVisibility(View.GONE);
    }
}
