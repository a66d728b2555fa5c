/*
 * Binds a promoted search item into a single-row layout with a square picture, tagged title, sell
 * price, delivery tag and a seller row. Clicking the row opens the item link and clicking the
 * seller row opens the seller's mini-shop link, both through the base holder's startWebActivity.
 * The factory inflates one fixed layout and stores the view type as the view's tag.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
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

public class PlusItemHolder extends ViewHolder {
    /**
     * Loader shared through the application; it also receives the adult-goods flag for each
     * picture.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private SquareImageView itemImage;
    private ImageTextView title;
    private CellItemTextView priceText;
    private TextView sellerTitle;
    private RelativeLayout sellerLayout;
    private ShippingPriceTag freeDelivery;

    private PlusItemHolder(View itemView) {
        super(itemView);
        itemImage = (SquareImageView) itemView.findViewById(R.id.plus_item_img);
        title = (ImageTextView) itemView.findViewById(R.id.plus_item_title);
        priceText = (CellItemTextView) itemView.findViewById(R.id.plus_item_price);
        sellerTitle = (TextView) itemView.findViewById(R.id.seller_title);
        sellerLayout = (RelativeLayout) itemView.findViewById(R.id.seller_layout);
        freeDelivery = (ShippingPriceTag) itemView.findViewById(R.id.free_delivery);
    }

    public static PlusItemHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_plusitem, parent, false);
        view.setTag(viewType);
        return new PlusItemHolder(view);
    }

    /**
     * Does nothing when item is null. A globalYN of "Y", or a true CN/HK package check, hides the
     * global tag on the title.
     */
    public void bindData(final SytadorSearchAPIResult item, String globalYN) {
        if (item != null) {
            boolean isGlobal = item.isGlobal();
            if ("Y".equals(globalYN) || AppUtils.getPackageCNorHK(itemView.getContext())) {
                isGlobal = false;
            }

            // Auction items get a tagged title; other items get plain text with 5dp top padding.
            if (item.getAuctionKind() != null) {
                title.initTagText(item.getAuctionKind(), item.getBasisType(), item.getGdNm(), isGlobal);
            } else {
                title.setPadding(0, AppUtils.dipToPx(itemView.getContext(), 5), 0, 0);
                title.setText(item.getGdNm());
            }

            String imageUrl = item.getM4SImageUrl();
            // An empty URL skips the loader call entirely.
            if (!TextUtils.isEmpty(imageUrl)) {
                imageLoader.displayImage(itemView.getContext(), imageUrl, itemImage, CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());
            }

            // The sold-out and auction states are passed along with the price, so the price view
            // can show those cases.
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), item, PriceUtils.GoodsType.normal);
            priceText.setSellPriceText(sellPrice, item.isSoldOut(), PriceUtils.isAuction(item));
            sellerTitle.setText(item.getSellerpShopNickName());

            // Unlike in the gallery holder, the forum icon here depends only on the live forum
            // flag, not on a view type.
            if (item.isLiveForumOnOff()) {
                sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, R.drawable.plusitems_sellershopinfo_forumicon, 0);
            } else {
                sellerTitle.setCompoundDrawablesWithIntrinsicBounds(R.drawable.plusitems_sellershopinfo_shopicon, 0, 0, 0);
            }

            // The delivery tag is set from the delivery flag, fee and goods type on every bind.
            freeDelivery.initTagWithType(item.getDeliveryFlag(), item.getDeleveryFee(), item.getGdType());

            // Both listeners are replaced on every bind so they capture the item now shown. The
            // row link is passed on as it is, while the mini-shop link is opened only when it is
            // non-empty.
            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getLinkUrl();
                    startWebActivity(url);
                }
            });
            sellerLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getMinishopUrl();
                    if (!TextUtils.isEmpty(url)) {
                        startWebActivity(url);
                    }
                }
            });
        }
    }
}
