/*
 * Shows group-buy search results as pager pages of three image-and-price slots, and opens a tapped
 * item's group-buy page in the shopping web screen. It reuses the daily-deal page layout and its
 * view ids. instantiateItem takes a page's first item from the base adapter, fills each slot
 * through setOneItem and hides slots whose index reaches getOrgCount.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryGroupBuyPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader;

    public CategoryGroupBuyPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View groupBuyView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        final ImageView imageButton1 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image1);
        final ImageView imageButton2 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image2);
        final ImageView imageButton3 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image3);

        TextView price1 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text3);

        // The slots take items itemIndex, itemIndex+1 and itemIndex+2. For example, with
        // getOrgCount 5 and itemIndex 3, slots 1 and 2 are filled and slot 3's image and price
        // become INVISIBLE.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);

        if ((itemIndex + 1) < getOrgCount()) {
            setOneItem(imageButton2, price2, itemIndex + 1);
        } else {
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if ((itemIndex + 2) < getOrgCount()) {
            setOneItem(imageButton3, price3, itemIndex + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        // The page must be added to the container here. The returned view is the key object the
        // pager keeps for this position.
        container.addView(groupBuyView);
        return groupBuyView;
    }


    /**
     * Images use the application-wide display options, and an empty image URL starts no load. The
     * adult-goods flag travels with the URL to the loader.
     */
    private void setOneItem(ImageView imageButton, TextView price, int p) {

        if (!TextUtils.isEmpty(getItem(p).getM4SImageUrl()))
            imageLoader.displayImage(getContext(), getItem(p).getM4SImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions(), getItem(p).isAdultGoods());

        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Built when clicked, so it uses the site URL held in the application info at that
                // moment. The goods code goes into the goodscode query parameter, e.g. 123 gives
                // ?goodscode=123.
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";

                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                String openUrl = String.format(webServerUrl + url);

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // NEW_TASK lets the web screen start even when the adapter's context is not an
                // Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });

        // The shown price is the value PriceUtils.getDisplayPrice picks from retail, sell and
        // discount prices. It is formatted as currency and drawn in the search price color.
        double sellPrice = PriceUtils.getDisplayPrice(
                getItem(p).getRetailPrice(),
                getItem(p).getSellPrice(),
                getItem(p).getDiscountPrice(),
                1
        );
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));
    }
}
