/*
 * Binds a promoted search item into either a gallery or a card layout, chosen by view type when
 * the holder is created. bindData sets the coupon tag, title, picture, price, click targets and a
 * seller row. It also adjusts the side margins so that items alternate between two columns. The
 * view type passed to bindData must match the one given to newInstance, because it picks the image
 * size and decides whether a forum icon appears.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.adapter.SearchKeywordAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.ImageTextView;
import net.sytador.common.views.QplayImageView;

public class PlusItemGalleryHolder extends ViewHolder {

    private QplayImageView itemImage;
    private ImageTextView title;
    private CellItemTextView priceText;

    private TextView sellerTitle;
    private RelativeLayout sellerLayout;

    public static PlusItemGalleryHolder newInstance(ViewGroup parent, int viewType) {
        int resId;
        // Any view type other than PLUS_ITEM_GALLERY inflates the card layout.
        if (viewType == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
            resId = R.layout.item_plusitem_gallery;
        } else {
            resId = R.layout.item_plusitem_card;
        }
        View view = LayoutInflater.from(parent.getContext()).inflate(resId, parent, false);
        view.setTag(viewType);
        return new PlusItemGalleryHolder(view);
    }


    private PlusItemGalleryHolder(View itemView) {
        super(itemView);

        itemImage = (QplayImageView) itemView.findViewById(R.id.item_image);
        title = (ImageTextView) itemView.findViewById(R.id.gdname_textview);
        priceText = (CellItemTextView) itemView.findViewById(R.id.sellprice_textview);

        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerLayout = (RelativeLayout) itemView.findViewById(R.id.seller_layout);
    }

    /**
     * Does nothing when item is null. A globalYN of "Y", or a true CN/HK package check, hides the
     * global tag on the title.
     */
    public void bindData(final SytadorSearchAPIResult item, String globalYN, int viewType) {
        if (item != null) {
            boolean isGlobal = item.isGlobal();
            if ("Y".equals(globalYN) || AppUtils.getPackageCNorHK(itemView.getContext())) {
                isGlobal = false;
            }

            // The coupon tag follows the seller coupon flag on every bind, so a recycled holder
            // does not keep the previous item's tag.
            itemImage.initSearchTag(item.getSeller_coupon());

            if (item.getAuctionKind() != null) {
                title.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), isGlobal);
            } else {
                title.setText(item.getGdNm());
                title.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
            }

            RecyclerView.LayoutParams lp = (RecyclerView.LayoutParams) itemView.getLayoutParams();
            // Even adapter positions get a 4dp left margin and odd positions a 4dp right margin,
            // so the outer edges of the two columns line up. getAdapterPosition returns -1 when
            // the holder has no position, and -1 % 2 is -1, so that case takes the odd branch.
            if (getAdapterPosition() % 2 == 0) {
                lp.leftMargin = AppUtils.dipToPx(itemView.getContext(), 4);
                lp.rightMargin = AppUtils.dipToPx(itemView.getContext(), 0);
            } else {
                lp.leftMargin = AppUtils.dipToPx(itemView.getContext(), 0);
                lp.rightMargin = AppUtils.dipToPx(itemView.getContext(), 4);
            }

            // Gallery uses the M4S image and card uses the mS image; any other view type leaves
            // the URL null, and no picture is loaded.
            String imageUrl = null;
            if(viewType == SearchKeywordAdapter.PLUS_ITEM_GALLERY) {
                imageUrl = item.getM4SImageUrl();
            } else if(viewType == SearchKeywordAdapter.PLUS_ITEM_CARD) {
                imageUrl = item.getmSImageUrl();
            }

            if (!TextUtils.isEmpty(imageUrl)) {
                itemImage.setImage(imageUrl, item.isAdultGoods());
            }

            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);

            priceText.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The link goes to the base holder's startWebActivity without an emptiness
                    // check, unlike the seller-row link below.
                    String url = item.getLinkUrl();
                    startWebActivity(url);
                }
            });

            sellerTitle.setText(item.getSellerpShopNickName());

            // The forum icon appears only on cards with the live forum on; otherwise only the shop
            // icon is drawn, on the left.
            if (item.isLiveForumOnOff() && viewType == SearchKeywordAdapter.PLUS_ITEM_CARD) {
                sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
            } else {
                sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, 0, 0);
            }

            sellerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The seller row opens the mini-shop link only when it is non-empty.
                    String url = item.getMinishopUrl();
                    if (!TextUtils.isEmpty(url)) {
                        startWebActivity(url);
                    }
                }
            });
        }
    }

}
