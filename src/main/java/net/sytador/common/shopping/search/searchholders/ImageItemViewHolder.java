/*
 * Shows one image search result as a square picture with its sell price, and opens the product
 * page in ShoppingWebActivity when the picture is tapped. newInstance inflates the cell and tags
 * it with its view type. bindData fills in the price and image and installs a click handler for
 * the current item.
 */
package net.sytador.common.shopping.search.searchholders;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.CellItemTextView;
import net.sytador.common.views.SquareImageView;

public class ImageItemViewHolder extends RecyclerView.ViewHolder {

    private SquareImageView imageView;
    private CellItemTextView price;
    /**
     * Shared loader taken from the application once per holder.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    private ImageItemViewHolder(View itemView) {
        super(itemView);
        imageView = (SquareImageView) itemView.findViewById(R.id.image_search_img);
        price = (CellItemTextView) itemView.findViewById(R.id.image_price);
    }

    public static ImageItemViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_image_search_result, parent, false);
        view.setTag(viewType);
        return new ImageItemViewHolder(view);
    }

    public void bindData(SytadorSearchAPIResult itemResult) {
        // A null result leaves the cell as it was, including the click handler from an earlier
        // bind.
        if (itemResult != null) {
            double sellPrice = PriceUtils.calculateSellPrice(itemView.getContext(), itemResult, PriceUtils.GoodsType.normal);

            price.setSellPriceText(sellPrice, itemResult.isSoldOut(), PriceUtils.isAuction(itemResult));

            // The adult-goods flag is passed to the loader together with the URL and the display
            // options.
            imageLoader.displayImage(itemView.getContext(), itemResult.getM4SImageUrl(), imageView, CommApplication.getUniversalDisplayImageOptions(), itemResult.isAdultGoods());

            // The link is captured on each bind and the listener is replaced each time, so a
            // recycled cell opens its current item. An empty link makes the tap do nothing.
            final String link = itemResult.getLinkUrl();
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (!TextUtils.isEmpty(link))
                        startWebActivity(link);
                }
            });
        }
    }

    protected void startWebActivity(String url) {
        Intent webIntent = new Intent(itemView.getContext(), ShoppingWebActivity.class);
        // NEW_TASK lets the activity start even when the holder's context is not an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        itemView.getContext().startActivity(webIntent);
    }
}
