/*
 * Renders one search result as a gallery cell. The layout is inflated once, and initCell then
 * fills it from a SytadorSearchAPIResult each time the cell is bound. initCell sets the image, the
 * seller-coupon tag, padding that depends on position, and the title. It then hands the item to
 * setShipAndReviewCount and setPriceSetting. Both helpers set visibility, padding and text size in
 * each of their branches.
 */
package net.sytador.common.shopping.search.view;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QplayImageView;
import net.sytador.common.views.ShippingPriceTag;

public class GallerySearchItemView extends RelativeLayout {
    private QplayImageView mItemImage;
    private ImageTextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private ShippingPriceTag mShipTag;
    private ImageView mRatingImage;
    private TextView mReviewCount;
    private View mReviewDivider;
    private RelativeLayout mRootRelative;

    public GallerySearchItemView(Context context) {
        super(context);
        init();
    }

    public GallerySearchItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates with attachToRoot true, so the layout's views become children of this
     * RelativeLayout and findViewById below can find them. Both constructors call this, so every
     * field is set before initCell can run.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.search_item_gallery, this, true);

        mRootRelative = (RelativeLayout) findViewById(R.id.list_grid_relative);
        mItemImage = (QplayImageView) findViewById(R.id.item_image_imageButton);
        mTitle = (ImageTextView) findViewById(R.id.gdname_textview);
        mRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_textview);
        mSellPrice = (CellItemTextView) findViewById(R.id.sellprice_textview);
        mShipTag = (ShippingPriceTag) findViewById(R.id.price_tag_view);
        mRatingImage = (ImageView) findViewById(R.id.rating_view);
        mReviewCount = (TextView) findViewById(R.id.review_count_view);
        mReviewDivider = findViewById(R.id.review_divider);
    }

    /**
     * The item is cast without a check, so a caller passing anything other than a
     * SytadorSearchAPIResult gets a ClassCastException.
     */
    public <T> void initCell(T item, String lastNationCode, String globalYN, int position) {
        SytadorSearchAPIResult currentData = (SytadorSearchAPIResult) item;

        // A null or empty URL skips setImage, so the image view keeps whatever it showed before.
        displayImage(currentData.getM4SImageUrl(), currentData.isAdultGoods());

        // isGlobal is forced to false when globalYN is exactly "Y" or AppUtils.getPackageCNorHK
        // returns true; otherwise the item's own flag goes to the title.
        boolean isGlobal = currentData.isGlobal();
        if ("Y".equals(globalYN) || AppUtils.getPackageCNorHK(getContext()))
            isGlobal = false;

        mItemImage.initSearchTag(currentData.getSeller_coupon());

        // Padding alternates with position parity: position 4 gets 12dp on the left and 9dp on the
        // right, and position 5 gets 9dp left and 12dp right. The top is 14dp and the bottom 0 in
        // both cases.
        if (position % 2 == 0) {
            mRootRelative.setPadding(dpToPx(12), dpToPx(14), dpToPx(9), 0);
        } else {
            mRootRelative.setPadding(dpToPx(9), dpToPx(14), dpToPx(12), 0);
        }

        mTitle.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), isGlobal);
        setShipAndReviewCount(currentData);
        setPriceSetting(currentData);
    }

    private void displayImage(String imageUrl, boolean isAdultGoods) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mItemImage.setImage(imageUrl, isAdultGoods);
        }
    }

    /**
     * The sell price is computed once and used both for the sell text and as the second argument
     * of the retail text.
     */
    private void setPriceSetting(SytadorSearchAPIResult item) {
        double sellPrice = PriceUtils.calculateSellPrice(getContext(), item, PriceUtils.GoodsType.normal);

        // For one package name the retail price is hidden. INVISIBLE here is the marker that the
        // check further down reads before switching the view to GONE.
        if (getContext().getPackageName().equals("net.sytador.shopping.id")) {
            mRetailPrice.setVisibility(View.INVISIBLE);
        } else {
            mRetailPrice.setVisibility(View.VISIBLE);
            mRetailPrice.setRetailPriceText(PriceUtils.calculateRetailPrice(getContext(), item, PriceUtils.GoodsType.normal), sellPrice);
        }

        mSellPrice.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

        // With the retail row gone, the sell price takes its space with 14dp top and bottom
        // padding and 16dp text; otherwise the sell text drops to 13dp under the retail row. Sizes
        // are passed as pixels from dpToPx, so they follow screen density but not the user's font
        // scale.
        if (mRetailPrice.getVisibility() == View.INVISIBLE) {
            mRetailPrice.setVisibility(View.GONE);

            mSellPrice.setPadding(0, dpToPx(14), 0, dpToPx(14));
            mSellPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(16));

        } else {
            mRetailPrice.setPadding(0, dpToPx(7), 0, dpToPx(5));
            mSellPrice.setPadding(0, 0, 0, dpToPx(6));

            mSellPrice.setTextSize(TypedValue.COMPLEX_UNIT_PX, dpToPx(13));
        }
    }

    private void setShipAndReviewCount(SytadorSearchAPIResult item) {
        mShipTag.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

        // Regular and pre reviews are counted together. A total of zero hides the count and its
        // divider with INVISIBLE, so both still take up layout space.
        int reviewCnt = item.getReviewCnt() + item.getPreReviewCnt();
        if (reviewCnt == 0) {
            mReviewCount.setVisibility(INVISIBLE);
            mReviewDivider.setVisibility(INVISIBLE);
        } else {
            // Counts above 1000 show the fixed text 999+. Other counts use %,d, which applies the
            // default locale's digit grouping.
            if (reviewCnt > 1000) {
                mReviewCount.setText("999+");
            } else {
                mReviewCount.setText(String.format("%,d", reviewCnt));
            }
            mReviewCount.setVisibility(VISIBLE);
            mReviewDivider.setVisibility(VISIBLE);
        }
        // star drawables are consecutive resource ids, offset by the star count
        mRatingImage.setImageResource(R.drawable.star_ex1 + AppUtils.getGoodsAvgPointToStarCount(item.getGoodsAvgPoint()));
    }


    /**
     * Converts dp to pixels through AppUtils.dipToPx using this view's context.
     */
    private int dpToPx(int dp) {
        return AppUtils.dipToPx(getContext(), dp);
    }
}
