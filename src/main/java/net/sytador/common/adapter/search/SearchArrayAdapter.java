/*
 * Binds search results to list rows through an ArrayAdapter, inflating the given row layout and
 * caching its child views in a ViewHolder kept as the row's tag. getView reuses recycled rows,
 * then sets image, review count, title, prices, delivery tag and star rating from the item at that
 * position. Because rows are reused, each call sets every shown field again, so no value from an
 * earlier item stays on screen.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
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

public class SearchArrayAdapter extends ArrayAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader;
    LayoutInflater inflater;

    int resId;
    private List<WeakReference<View>> mRecycleList = new ArrayList<>();

    public SearchArrayAdapter(Context con, int viewResourceId, List<SytadorSearchAPIResult> itemList) {
        super(con, viewResourceId, itemList);
        this.imageLoader = CommApplication.getUniversalImageLoader();
        this.resId = viewResourceId;
        inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public Context getContext() {
        return super.getContext();
    }

    @Override
    public int getCount() {
        return super.getCount();
    }

    @Override
    public SytadorSearchAPIResult getItem(int position) {
        return super.getItem(position);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        // Only a new row pays for inflation and the findViewById lookups. The holder saved with
        // setTag is read back when the row is recycled.
        if (convertView == null) {
            convertView = inflater.inflate(resId, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.listRelative = (RelativeLayout) convertView.findViewById(R.id.list_relative);
            viewHolder.listImage = (ImageView) convertView.findViewById(R.id.list_image);
            viewHolder.gdName = (ImageTextView) convertView.findViewById(R.id.title_text);
            viewHolder.gdReviewCount = (TextView) convertView.findViewById(R.id.reviewcount_text);
            viewHolder.gdRetailPrice = (CellItemTextView) convertView.findViewById(R.id.retailprice_text);
            viewHolder.gdSellPrice = (CellItemTextView) convertView.findViewById(R.id.sellprice_text);
            viewHolder.freeDelivery = (ShippingPriceTag) convertView.findViewById(R.id.free_delivery);
            viewHolder.starCount = (ImageView) convertView.findViewById(R.id.star_image);

            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
            // A recycled row's image is first reset to the loading drawable. This keeps the
            // previous item's picture from showing while the new one loads, or at all when the new
            // item has no image URL.
            if (viewHolder.listImage != null) {
                viewHolder.listImage.setImageResource(R.drawable.shopping_loading_400);
            }
        }


        final SytadorSearchAPIResult bsData = getItem(position);

        String imageURL = bsData.getM4SImageUrl();
        if (!TextUtils.isEmpty(imageURL))
            imageLoader.displayImage(getContext(), imageURL, viewHolder.listImage, CommApplication.getUniversalDisplayImageOptions(), bsData.isAdultGoods());

        // Reviews and pre-reviews are summed, so 2 and 1 show 3. A total of 0 hides the text with
        // INVISIBLE, keeping the row's layout unchanged.
        int reviewCnt = bsData.getReviewCnt() + bsData.getPreReviewCnt();
        if (reviewCnt == 0) {
            viewHolder.gdReviewCount.setVisibility(View.INVISIBLE);
        } else {
            viewHolder.gdReviewCount.setText(String.format(getContext().getResources().getString(R.string.goods_review), reviewCnt));
            viewHolder.gdReviewCount.setVisibility(View.VISIBLE);
        }

        // The title and its tags are rebuilt on every call from auction kind, basis type, goods
        // name and the global flag.
        viewHolder.gdName.initTagText(bsData.getAuctionKind(), bsData.getBasisType(), bsData.getGdNm(), bsData.isGlobal());

        // An item takes the auction branch only when its auction kind is non-empty after trimming.
        // An empty or all-whitespace kind goes to the normal price branch.
        if (!TextUtils.isEmpty(bsData.getAuctionKind()) && !TextUtils.isEmpty(bsData.getAuctionKind().trim())) {
            int date = 0;

            // The retail price is cleared in auction rows so a recycled row does not keep retail
            // text from a non-auction item.
            viewHolder.gdRetailPrice.setText("");
            // Items with a negative blind time get fixed placeholder text instead of a price.
            if (bsData.getBlindTime() >= date) {
                int auctionBenefitLength = bsData.getAuctionBenefit().length();
                String price = PriceUtils.getCurrencyPrice(getContext(), bsData.getSuccBidPossPrice());
                // The tilde is added only when the benefit string has at least three characters
                // and its third is not "N". For example, "ABC" gets "~", while "ABN" and "AB" do
                // not.
                if (auctionBenefitLength >= 3 &&
                        !bsData.getAuctionBenefit().substring(2, 3).equals("N")) {
                    price += "~";
                }
                viewHolder.gdSellPrice.setText(price);
            } else {
                viewHolder.gdSellPrice.setText("???");
            }
        } else {
            // Non-auction rows get both price fields from the retail, sell and discount prices
            // through the price views' own setters.
            viewHolder.gdRetailPrice.setRetailPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());
            viewHolder.gdSellPrice.setSellPriceText(bsData.getRetailPrice(), bsData.getSellPrice(), bsData.getDiscountPrice());
        }

        // The delivery tag is reset on every call from the delivery flag, fee and goods type, so
        // recycled rows show the current item's shipping.
        viewHolder.freeDelivery.initTagWithType(bsData.getDeliveryFlag(), bsData.getDeleveryFee(), bsData.getGdType());

        // The drawable id is the first star image's id plus the star count, which needs the star
        // drawables to have consecutive resource ids. For example, a count of 2 picks the id two
        // past star_01.
        viewHolder.starCount.setImageResource(R.drawable.shopping_item_detail_star_01 +
                AppUtils.getGoodsAvgPointToStarCount(bsData.getGoodsAvgPoint()));

        mRecycleList.add(new WeakReference<>(viewHolder.listRelative));
        return convertView;
    }


    /**
     * Holds a row's child views, looked up once when the row is inflated and reused on every later
     * getView for that row.
     */
    public class ViewHolder {
        public ImageButton itemImage;
        public ImageView clickedIcon;
        public ImageView listImage;
        public ShippingPriceTag freeDelivery;
        public ImageTextView gdName;
        public TextView gdReviewCount;
        public CellItemTextView gdRetailPrice;
        public CellItemTextView gdSellPrice;
        public ImageView starCount;
        public RelativeLayout listRelative;
    }

}
