/*
 * Card-style bestseller row showing one product's image, rank badge, name, prices, monthly sales,
 * shipping tag, review count and star rating, and opening its goods page on tap. bindData first
 * resets everything to the default white look with a rank badge; initBestValue, initGlobalItem,
 * initSelectedItem and initQooboItem then restyle the row for its section. These init methods
 * overwrite values bindData sets, so calling one before bindData has its changes undone by the
 * bind.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.content.Intent;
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
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ShippingPriceTag;
import net.sytador.common.views.SquareImageView;

public class ItemCardViewHolder extends MainBaseRecyclerViewAdapter<SytadorSearchAPIResult> {

    private RelativeLayout itemLayout; // bestseller item layout
    /**
     * Carries the row's background color or selection border; section styling and selection are
     * applied here.
     */
    private RelativeLayout background; // vertical layout several type
    private RelativeLayout globalHeader; // vertical layout several type
    private SquareImageView mSlideImage;  //상품이미지(Thumbnail)
    /**
     * Rank badge; its text is the bestseller number, or the given item number in the global
     * section.
     */
    private TextView sildeNumberText;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private ShippingPriceTag mShipTag;

    private TextView reviewCount;
    private View mReviewDivider;
    private ImageView mRatingView;

    public ItemCardViewHolder(final View itemView) {
        super(itemView);

        // All child lookups happen once here, so each bind only updates views.
        itemLayout = (RelativeLayout) findViewById(R.id.item_layout);
        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        globalHeader = (RelativeLayout) findViewById(R.id.global_header3);
        mSlideImage = (SquareImageView) findViewById(R.id.slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);
        gdNameText = (TextView) findViewById(R.id.goods_title);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);

        reviewCount = (TextView) findViewById(R.id.review_count);
        mReviewDivider = findViewById(R.id.review_divider);
        mRatingView = (ImageView) findViewById(R.id.star_image);
    }


    @Override
    public void bindData(final SytadorSearchAPIResult item) {

        // A null item leaves the row showing whatever it held from its previous bind.
        if (item != null) {
            // Resets colors and badge that the init methods may have changed on this recycled
            // holder.
            background.setBackgroundColor(Color.WHITE);

            displayImage(item.getmSImageUrl(), mSlideImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            setPriceSetting(item);

            gdNameText.setText(item.getName(getContext()));
            sildeNumberText.setVisibility(View.VISIBLE);
            sildeNumberText.setBackgroundResource(R.drawable.shopping_best_seller_number_b);
            findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
            // Visibility at this point is the one left by the previous bind, since it is updated
            // further down.
            if (mReviewDivider.getVisibility() == View.VISIBLE) {
                mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
            }

            //초기 화면 카드뷰인 경우 상품 Number set
            sildeNumberText.setText(Integer.toString(item.getBestSellerNumbering()));
            mShipTag.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

            // Reviews and pre-reviews are added together; a total of 0 hides both the count and
            // its divider.
            int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
            if ( reviewCnt == 0) {
                mReviewDivider.setVisibility(View.INVISIBLE);
                reviewCount.setVisibility(View.INVISIBLE);
            } else {
                // The divider becomes visible only when the shipping tag is shown; otherwise it
                // keeps its previous visibility.
                if ( mShipTag.getVisibility() == View.VISIBLE) {
                    mReviewDivider.setVisibility(View.VISIBLE);
                }
                reviewCount.setVisibility(View.VISIBLE);

                // Totals above 1000 show "999+", so 1500 shows "999+", while 1000 itself shows
                // "1,000 " and 250 shows "250 ", using the default locale's grouping.
                if ( reviewCnt > 1000 ) {
                    reviewCount.setText(String.format("999+"));
                }
                else {
                    reviewCount.setText(String.format("%,d ", reviewCnt));
                }
            }
            // star drawables follow one another by star count
            mRatingView.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));

            // Taps open the goods page in ShoppingWebActivity only when the goods number is
            // non-empty; for goods number "123" the URL ends in
            // "/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=123".
            itemView.setOnClickListener((v)-> {
                String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                String gdNo = item.getGdNo();
                if (!TextUtils.isEmpty(gdNo)) {
                    final String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, gdNo);
                    final Intent mIntent = new Intent(getContext(), ShoppingWebActivity.class);
                    mIntent.putExtra("url", openUrl);
                    getContext().startActivity(mIntent);
                }
            });
        }
    }

    private void setPriceSetting(final SytadorSearchAPIResult currentData) {
        // The sell price is computed once and passed to both the retail text, which takes it as a
        // second argument, and the sell-price text, which also reflects sold-out and auction
        // state.
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), currentData, PriceUtils.GoodsType.normal);
        retailPriceText.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), currentData,
                PriceUtils.GoodsType.normal), sellPrice);
        sellPriceText.setSellPriceText(sellPrice, currentData.isSoldOut(), PriceUtils.isAuction(currentData));
        gdCountText.setSellCountText(currentData.getMonthContrCnt());
    }


    /**
     * Best-value styling: section background, no global header or rank badge, and lavender
     * dividers in place of the grey ones bindData sets.
     */
    public void initBestValue() {
        background.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_bestvalue));
        globalHeader.setVisibility(View.GONE);
        sildeNumberText.setVisibility(View.GONE);
        findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#dfd2f1"));
        if (mReviewDivider.getVisibility() == View.VISIBLE) {
            mReviewDivider.setBackgroundColor(Color.parseColor("#dfd2f1"));
        }
    }

    /**
     * Global styling: the badge shows itemNumber on a flag background instead of the bestseller
     * rank. Formatting with Locale.ENGLISH keeps the digits ASCII whatever the device locale.
     */
    public void initGlobalItem(int itemNumber) {
        background.setBackgroundColor(getContext().getResources().getColor(R.color.best_seller_global));
        sildeNumberText.setVisibility(View.VISIBLE);
        sildeNumberText.setText(String.format(Locale.ENGLISH, "%d", itemNumber));
        sildeNumberText.setBackgroundResource(R.drawable.globalqshop_flg);
        findViewById(R.id.divider).setBackgroundColor(Color.parseColor("#eeeeee"));
        if (mReviewDivider.getVisibility() == View.VISIBLE) {
            mReviewDivider.setBackgroundColor(Color.parseColor("#eeeeee"));
        }
    }

    /**
     * Selecting draws a border drawable. Deselecting passes resource 0, which removes the
     * background drawable entirely, including the white or section color set earlier.
     */
    public void initSelectedItem(boolean isSelected) {
        if(isSelected) {
            background.setBackgroundResource(R.drawable.shopping_best_seller_border_selected_item);
        } else {
            background.setBackgroundResource(0);
        }
    }

    /**
     * Only the rank badge is hidden; the white background and grey dividers from bindData remain.
     */
    public void initQooboItem() {
        sildeNumberText.setVisibility(View.GONE);
    }
}
