/*
 * Builds one ViewPager page per search result, showing a shop title, a shop logo, a goods image
 * and a price. The result's text field serves as the logo image URL. Tapping the logo area opens
 * the result's getImageBanner3 value. Tapping the goods image opens a goods page URL built from
 * the site address. Both taps go through startWebActivity.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.SquareImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchShopPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchShopPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> mObjects) {
        super(context, mObjects);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated with no parent. It is attached to the container only when the item
        // exists.
        View view = getInflater().inflate(R.layout.item_search_shopplus, null);

        RelativeLayout shopLayout = (RelativeLayout) view.findViewById(R.id.shop_logo);
        TextView shopTitle = (TextView) view.findViewById(R.id.shop_logo_title);
        ImageView shopLogo = (ImageView) view.findViewById(R.id.shop_logo_image);
        SquareImageView shopImageView = (SquareImageView) view.findViewById(R.id.shop_goods_image);
        TextView itemPrice = (TextView) view.findViewById(R.id.price_box);

        // For a null item the view is returned without being added to the container.
        if (getItem(position) != null) {
            shopTitle.setText(getItem(position).getTitleStr());
            double price = PriceUtils.getDisplayPrice(getItem(position).getRetailPrice(), getItem(position).getSellPrice(), getItem(position).getDiscountPrice(), 1);
            itemPrice.setText(PriceUtils.getCurrencyPrice(getContext(), price));

            if (!TextUtils.isEmpty(getItem(position).getText())) {
                // The logo image URL comes from getText().
                imageLoader.displayImage(getItem(position).getText(), shopLogo, CommApplication.getUniversalDisplayImageOptions());
            }
            if (!TextUtils.isEmpty(getItem(position).getM4SImageUrl())) {
                imageLoader.displayImage(getContext(), getItem(position).getM4SImageUrl(), shopImageView, CommApplication.getUniversalDisplayImageOptions(), getItem(position).isAdultGoods());
            }

            shopLayout.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The getImageBanner3 value is opened exactly as stored, with no site prefix
                    // added.
                    startWebActivity(getItem(position).getImageBanner3());
                }
            });

            shopImageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods URL is built at click time from the current site address.
                    String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                    String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(position).getGdNo());

                    startWebActivity(url);
                }
            });
            container.addView(view);
        }
        return view;
    }

    /**
     * Starts ShoppingWebActivity with the URL in the "url" extra. FLAG_ACTIVITY_NEW_TASK lets this
     * work when getContext() is not an Activity context.
     */
    private void startWebActivity(String shopUrl) {
        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", shopUrl);
        getContext().startActivity(intent);
    }
}
