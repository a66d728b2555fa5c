/*
 * Binds one seller shop row of the keyword search results: shop image, nickname, coupon badge,
 * sale and follower counts, a five-star grade, and a tap that opens the shop's link in a web
 * screen. newInstance inflates the row and tags it with its view type. bindData then overwrites
 * every view on each call, because recycled rows keep whatever the previous seller left. Counts
 * and grade arrive as strings and are parsed with Integer.parseInt, so non-numeric text throws
 * NumberFormatException.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Color;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SellerShopItemList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;

public class SellerShopHolder extends ViewHolder {

    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * While the shop image loads, and when loading fails, the default shop drawable is shown;
     * loaded images are cached in memory and on disk.
     */
    private DisplayImageOptions displayImageOptions = new DisplayImageOptions.Builder()
            .resetViewBeforeLoading(false)
            .showImageOnFail(R.drawable.img_shop_default) // 없을시 표시 이미지
            .showImageOnLoading(R.drawable.img_shop_default)
            .cacheInMemory(true)
            .cacheOnDisk(true)
            .considerExifParams(true)
            .build();

    private BorderImageView sellerImage;
    private TextView sellerTitle;
    private TextView sellerInfo;

    /**
     * The five grade stars fill from gradeStar1 upward, and bindData sets each one to a gray, half
     * or yellow drawable.
     */
    private ImageView gradeStar1;
    private ImageView gradeStar2;
    private ImageView gradeStar3;
    private ImageView gradeStar4;
    private ImageView gradeStar5;

    private ImageView sellerCoupon;


    /**
     * The row is inflated without attaching it to the parent, since the RecyclerView attaches it
     * itself, and the view type is stored as the view's tag.
     */
    public static SellerShopHolder newInstance(final ViewGroup parent, int type) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_seller_shop, parent, false);
        view.setTag(type);
        return new SellerShopHolder(view);
    }

    private SellerShopHolder(View itemView) {
        super(itemView);

        sellerImage = (BorderImageView) itemView.findViewById(R.id.seller_image);
        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerInfo = (TextView) itemView.findViewById(R.id.seller_info);

        gradeStar1 = (ImageView) itemView.findViewById(R.id.grade_star1);
        gradeStar2 = (ImageView) itemView.findViewById(R.id.grade_star2);
        gradeStar3 = (ImageView) itemView.findViewById(R.id.grade_star3);
        gradeStar4 = (ImageView) itemView.findViewById(R.id.grade_star4);
        gradeStar5 = (ImageView) itemView.findViewById(R.id.grade_star5);

        sellerCoupon = (ImageView) itemView.findViewById(R.id.seller_coupon);
    }

    public void bindData(final SellerShopItemList.SellerShopItem data) {
        // A null item leaves the row as it was last bound, including its click listener.
        if(data == null) return;

        String imageURL = data.getGdImgSrc();
        // A null or empty URL shows the default drawable directly instead of going through the
        // loader.
        if (!TextUtils.isEmpty(imageURL)) {
            imageLoader.displayImage(imageURL, sellerImage, displayImageOptions);
        } else {
            sellerImage.setImageResource(R.drawable.img_shop_default);
        }

        sellerTitle.setText(data.getNickName());
        if (data.isCoupon()) {
            sellerCoupon.setVisibility(View.VISIBLE);
        } else {
            sellerCoupon.setVisibility(View.GONE);
        }

        // Both count blocks below are optional, so without this a row with neither count would
        // still show the previous seller's text.
        sellerInfo.setText("");

        if (!TextUtils.isEmpty(data.getSellingItemCount())) {
            // The count is grouped, for example "1234" becomes "1,234". Only its length is used,
            // to colour that many leading characters black, which matches only when the sale text
            // begins with the count in that form.
            String sellingCount = String.format("%,d", Integer.parseInt(data.getSellingItemCount()));
            String selling = String.format(itemView.getContext().getString(R.string.seller_shop_info_sale) + " / ", Integer.parseInt(data.getSellingItemCount()));

            SpannableString spCount = new SpannableString(selling);
            spCount.setSpan(new ForegroundColorSpan(Color.BLACK), 0, sellingCount.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            // setText replaces the previous row's text. If the sale count is empty, the info text
            // was cleared above, so the follower text below is appended to an empty text.
            sellerInfo.setText(spCount);
        }

        if (!TextUtils.isEmpty(data.getFollerCnt())) {
            String followingCount = String.format("%,d", Integer.parseInt(data.getFollerCnt()));
            String followingString = String.format(itemView.getContext().getString(R.string.seller_shop_info_fellows), Integer.parseInt(data.getFollerCnt()));

            // The follower text is searched for the grouped count, so the count may sit anywhere
            // in the string, and the span covers exactly those characters.
            int countPos = followingString.indexOf(followingCount);
            SpannableString spCount = new SpannableString(followingString);
            spCount.setSpan(new ForegroundColorSpan(Color.BLACK), countPos, followingCount.length() + countPos, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sellerInfo.append(spCount);
        }

        // Every star is reset to gray first, so a recycled row never keeps the previous seller's
        // stars, and points that match no case below stay all gray.
        gradeStar1.setImageResource(R.drawable.star_gray_26);
        gradeStar2.setImageResource(R.drawable.star_gray_26);
        gradeStar3.setImageResource(R.drawable.star_gray_26);
        gradeStar4.setImageResource(R.drawable.star_gray_26);
        gradeStar5.setImageResource(R.drawable.star_gray_26);

        if (!TextUtils.isEmpty(data.getSellerPoint())) {
            int sellerPoint = Integer.parseInt(data.getSellerPoint());

            // Cases fall through from the matched point down to 20, where the break stops them.
            // Each multiple of 20 fills whole stars, and each odd multiple of 10 makes the highest
            // star half. For 70, star4 becomes half, then star3, star2 and star1 turn yellow,
            // giving three and a half stars. A value of 10 only halves star1. Values such as 75 or
            // 110 match no case.
            switch (sellerPoint) {
                case 100: gradeStar5.setImageResource(R.drawable.star_yellow_26);
                case 90 : gradeStar5.setImageResource((sellerPoint == 90) ? R.drawable.star_half_26 : R.drawable.star_yellow_26);
                case 80 : gradeStar4.setImageResource(R.drawable.star_yellow_26);
                case 70 : gradeStar4.setImageResource((sellerPoint == 70) ? R.drawable.star_half_26 : R.drawable.star_yellow_26);
                case 60 : gradeStar3.setImageResource(R.drawable.star_yellow_26);
                case 50 : gradeStar3.setImageResource((sellerPoint == 50) ? R.drawable.star_half_26 : R.drawable.star_yellow_26);
                case 40 : gradeStar2.setImageResource(R.drawable.star_yellow_26);
                case 30 : gradeStar2.setImageResource((sellerPoint == 30) ? R.drawable.star_half_26 : R.drawable.star_yellow_26);
                case 20 : gradeStar1.setImageResource(R.drawable.star_yellow_26); break;
                case 10 : gradeStar1.setImageResource(R.drawable.star_half_26);
            }
        }

        // A new listener is set on each bind, so a tap opens the connect URL of the item currently
        // shown.
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startWebActivity(data.getConnectUrl());
            }
        });
    }
}
