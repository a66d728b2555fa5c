/*
 * Builds one cell of a ranked goods list that mixes a run of best sellers with a block of
 * best-value items. initCell binds one SytadorSearchAPIResult: the image, name, prices, like count
 * and shipping tag. It then picks either a rank number or best-value styling from the list
 * position. It also highlights the cell whose goods number equals the selected one.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.Qoo10ImageLoader;

public class QplayBestSellerView extends RelativeLayout {

    private RelativeLayout background;
    private RelativeLayout bestValueHeader;
    private ImageView mSlideImage;
    private TextView sildeNumberText;
    private TextView gdNameText;
    private CellItemTextView retailPriceText;
    private CellItemTextView sellPriceText;
    private CellItemTextView gdCountText;
    private TextView likeCount;
    /**
     * The number of best-value items, which fill positions 10 up to 10 + bestValueSize - 1; it
     * also shifts the rank numbers of the best sellers that follow that block.
     */
    private int bestValueSize;
    private ShippingPriceTag mShipTag;

    private Qoo10ImageLoader imageLoader;

    public QplayBestSellerView(Context context, int bestValueSize) {
        super(context);

        this.bestValueSize = bestValueSize;
        imageLoader = CommApplication.getUniversalImageLoader();
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_best_seller_qplay, this, true);
        background = (RelativeLayout) findViewById(R.id.best_seller_background);
        bestValueHeader = (RelativeLayout) findViewById(R.id.best_value_header);
        mSlideImage = (ImageView) findViewById(R.id.bs_slide_image);
        sildeNumberText = (TextView) findViewById(R.id.bs_slide_numbering_text);

        gdNameText = (TextView) findViewById(R.id.gdname_textview);
        retailPriceText = (CellItemTextView) findViewById(R.id.retailprice_textview);
        sellPriceText = (CellItemTextView) findViewById(R.id.sellprice_textview);
        gdCountText = (CellItemTextView) findViewById(R.id.gdcount_textview);
        likeCount = (TextView) findViewById(R.id.like_count);

        mShipTag = (ShippingPriceTag) findViewById(R.id.shipTag);
    }

    private void displayImage(String imgUrl, boolean isAdult) {
        // An empty or null url leaves the previous image in place.
        if (!TextUtils.isEmpty(imgUrl)) {
            imageLoader.displayImage(getContext(), imgUrl, mSlideImage, CommApplication.getUniversalDisplayImageOptions(), isAdult);
        }
    }

    private void setSelectedItem(String selectedGd, String itemGdNo, int selectedColor, int unSelectedColor) {
        // selectedGd must be non-null because equals is called on it; a match gets the selected
        // color resource and any other goods get the unselected one.
        if (selectedGd.equals(itemGdNo)) {
            background.setBackgroundColor(getContext().getResources().getColor(selectedColor));
        } else {
            background.setBackgroundColor(getContext().getResources().getColor(unSelectedColor));
        }
    }

    private void setPriceSetting(SytadorSearchAPIResult currentData) {

        retailPriceText.setRetailPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());

        sellPriceText.setSellPriceText(currentData.getRetailPrice(), currentData.getSellPrice(), currentData.getDiscountPrice());
        gdCountText.setSellCountText(currentData.getMonthContrCnt(), R.color.shopping_theme_color_red);

        if (currentData.getRecommendCnt() > 0) {
            likeCount.setVisibility(View.VISIBLE);
            // Shows the count with digit grouping and the rate in parentheses, so a count of 1234
            // with rate 95 reads "1,234(95%)"; a count of zero or less hides the label.
            likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate()) + "%)");
        } else {
            likeCount.setVisibility(View.GONE);
        }
    }

    public void initCell(String selectedGd, int position, SytadorSearchAPIResult currentData) {
        displayImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
        setPriceSetting(currentData);
        gdNameText.setText(currentData.getGdNm());

        // With bestValueSize 3, positions 10, 11 and 12 form the best-value block, and only
        // position 10 shows the block header.
        if (position >= 10 && position < bestValueSize + 10) { // bestValue.
            sildeNumberText.setVisibility(View.GONE);
            setSelectedItem(selectedGd, currentData.getGdNo(), R.color.shopping_mint, R.color.light_purple);

            if (position == 10) {
                bestValueHeader.setVisibility(View.VISIBLE);
            } else {
                bestValueHeader.setVisibility(View.GONE);
            }
        } else { // bestSeller.
            bestValueHeader.setVisibility(View.GONE);
            sildeNumberText.setVisibility(View.VISIBLE);

            setSelectedItem(selectedGd, currentData.getGdNo(), R.color.shopping_mint, android.R.color.white);

            // Rank numbers skip the best-value block: positions 0 to 9 show 1 to 10, and with
            // bestValueSize 3 position 13 shows 13 + 1 - 3 = 11.
            if (position < 10) {
                sildeNumberText.setText(Integer.toString(position + 1));
            } else {
                sildeNumberText.setText(Integer.toString(position + 1 - bestValueSize));
            }
        }

        mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
    }
}
