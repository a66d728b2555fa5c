/*
 * Shows group buy items in a horizontal pager, three per page, using the same slot layout as the
 * daily deal pager. instantiateItem gets the page's first item index from the base adapter, binds
 * each slot whose index is below getOrgCount() through setOneItem, and hides the others.
 * setOneItem loads the item image with options built in this class and sets a tap that opens the
 * item's group buy web page in ShoppingWebActivity. It also fills in the display price.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeGroupBuyPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public HomeGroupBuyPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View groupBuyView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView imageButton1 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) groupBuyView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) groupBuyView.findViewById(R.id.home_daily_price_text3);
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);
        // Slots at or past getOrgCount() are made invisible rather than bound; with a first index
        // of 9 and a count of 10, only the first slot shows.
        if (itemIndex + 1 < getOrgCount()) {
            setOneItem(imageButton2, price2, itemIndex + 1);
        } else {
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 2 < getOrgCount()) {
            setOneItem(imageButton3, price3, itemIndex + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }
        // The page attaches itself to the container and is returned as its own key object.
        container.addView(groupBuyView);
        return groupBuyView;
    }



    /**
     * A new options object is built on every call: the loading drawable shows while fetching,
     * there is no delay before the request, and images get a 500 ms fade-in, memory and disk
     * caching, exact scaling and RGB_565 decoding.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shopping_loading_400)
                .resetViewBeforeLoading(true)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // A null or empty URL skips the loader entirely, so the view keeps its current content.
        if(!TextUtils.isEmpty(getItem(p).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(p).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(),
                    getItem(p).isAdultGoods());
        }
        // The captured index is looked up through getItem only when tapped, so it follows whatever
        // the list holds at that moment.
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The target is the group buy page on the configured site, with the item's goods
                // number as the goodscode query value.
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                String openUrl = String.format(webServerUrl + url);

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });
        // PriceUtils picks the shown price from the retail, sell and discount prices, with a last
        // argument of 1, and the result is formatted in the context's currency.
        double sellPrice = PriceUtils.getDisplayPrice(getItem(p).getRetailPrice(),
                getItem(p).getSellPrice(), getItem(p).getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
    }
}
