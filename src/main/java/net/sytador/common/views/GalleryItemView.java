/*
 * Builds one gallery cell for a goods item: image, title, and either regular prices or an auction
 * price. initCell takes a SytadorSearchAPIResult and fills the child views through displayImage
 * and setPriceSetting. The UseViewType argument decides whether the title is drawn with tag marks
 * (searchItems) or as plain text (bestSellers). The getters expose layout children so callers can
 * set numbering, the clicked icon and the dividers themselves.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;

public class GalleryItemView  extends RelativeLayout {

    private RelativeLayout mRootRelative;
    private QplayImageView mItemImage;
    private ImageTextView mTitle;
    private CellItemTextView mRetailPrice;
    private CellItemTextView mSellPrice;
    private TextView mNumber;
    private ImageView mClickedIcon;
    private View mDivider;
    private View mReviewDivider;

    public GalleryItemView(Context context) {
        super(context);
        init();
    }

    public GalleryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Inflates the cell layout into this view and keeps references to its children; every later
     * method assumes these lookups succeeded.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_item_gallery, this, true);

        mRootRelative = (RelativeLayout) findViewById(R.id.list_grid_relative);
        mItemImage = (QplayImageView) findViewById(R.id.item_image_imageButton);
        mTitle = (ImageTextView) findViewById(R.id.gdname_textview);
        mRetailPrice = (CellItemTextView) findViewById(R.id.retailprice_textview);
        mSellPrice = (CellItemTextView) findViewById(R.id.sellprice_textview);
        mNumber = (TextView) findViewById(R.id.item_numbering_textview);
        mClickedIcon = (ImageView) findViewById(R.id.item_clicked_icon);
        mDivider = findViewById(R.id.item_divider);
        mReviewDivider = findViewById(R.id.review_divider);
    }

    public RelativeLayout getmRootRelative() {
        return mRootRelative;
    }

    public TextView getmNumber() {
        return mNumber;
    }

    public ImageView getmClickedIcon() {
        return mClickedIcon;
    }

    /**
     * The line between the image and the texts.
     */
    public View getDivider() {
        return mDivider;
    }

    /**
     * The line above the review part; hidden unless a review part is shown.
     */
    public View getmReviewDivider() {
        return mReviewDivider;
    }

    /**
     * An empty URL leaves whatever image the view already shows, so a reused cell can keep the
     * previous item's picture.
     */
    private void displayImage(String imageUrl, boolean isAdultGoods) {
        if (!TextUtils.isEmpty(imageUrl)) {
            mItemImage.setImage(imageUrl, isAdultGoods);
        }
    }

    /**
     * With no auction kind, the retail and sell price views format the three prices themselves.
     * With an auction kind, only the sell price view is set and the retail price view keeps its
     * previous text.
     */
    private void setPriceSetting(String auctionKind, String auctionBanefit,
                                 double succBidPossPrice, int blindTime, double retailPrice, double sellPrice, double discoutPrice) {

        if(auctionKind == null || TextUtils.isEmpty(auctionKind.trim())) {
            mRetailPrice.setRetailPriceText(retailPrice, sellPrice, discoutPrice);
            mSellPrice.setSellPriceText(retailPrice, sellPrice, discoutPrice);
        } else {
            // A negative blindTime hides the price as "???"; zero or more shows the formatted
            // succBidPossPrice, for example a blindTime of 0 still shows the price.
            if (blindTime >= 0) {
                int auctionBenefitLength = auctionBanefit.length();
                String price = PriceUtils.getCurrencyPrice(getContext(), succBidPossPrice);
                // A "~" is added unless the third character of auctionKind is "N", as in "xxN".
                // Both auctionBanefit and auctionKind must have at least three characters for
                // the check to apply.
                if( auctionBenefitLength >= 3 && auctionKind.length() >= 3 ) {
                    if( !auctionKind.substring(2, 3).equals( "N" ) )
                        price += "~";
                }
                mSellPrice.setText(price);
            } else
                mSellPrice.setText("???");
        }
    }

    /**
     * item must be a SytadorSearchAPIResult; any other type throws ClassCastException.
     */
    public <T> void initCell(T item, UseViewType viewType) {
        // The data has to be bound in this order so the image, tags, title and price all come from
        // the same item.
        SytadorSearchAPIResult currentData = (SytadorSearchAPIResult) item;

        displayImage(currentData.getM4SImageUrl(), currentData.isAdultGoods());

        mItemImage.initTag(currentData.getAuctionKind(), currentData.getBasisType(), currentData.isGlobal(), 2);

        // Search results add the auction kind and basis type tags to the name; any other view type
        // shows the plain goods name.
        if (viewType == UseViewType.searchItems)
            mTitle.initTagText(currentData.getAuctionKind(), currentData.getBasisType(), currentData.getGdNm(), false);
        else
            mTitle.setText(currentData.getGdNm());

        setPriceSetting(currentData.getAuctionKind(), currentData.getAuctionBenefit(),
                currentData.getSuccBidPossPrice(),
                currentData.getBlindTime(),
                currentData.getRetailPrice(),
                currentData.getSellPrice(),
                currentData.getDiscountPrice());
    }

    /**
     * A best seller cell: the goods name without tags.
     */
    public <T> void initCell(T item) {
        initCell(item, UseViewType.bestSellers);
    }

    /**
     * bestSellers is the default used by the one-argument initCell.
     */
    public enum UseViewType {
        bestSellers, searchItems
    }
}
