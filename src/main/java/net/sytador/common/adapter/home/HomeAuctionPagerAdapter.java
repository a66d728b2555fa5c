/*
 * Fills the auction pages of a horizontal pager, three items per page, reusing the daily deal slot
 * layout. instantiateItem gets the page's first item index from the base adapter, calls setOneItem
 * for each slot that has an item, and hides the rest. setOneItem builds the price text from the
 * item's blind time, the app's package name and its auction benefit string. It then loads the
 * image with options built here and sets a tap that opens the item's auction web page. The package
 * name is read once in the constructor and reused for every price.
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

public class HomeAuctionPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Package name of the hosting app, compared against two fixed names to choose how the price is
     * written.
     */
    private String currentPackageName;

    public HomeAuctionPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
        currentPackageName = context.getPackageName();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View auctionView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView imageButton1 = (ImageView) auctionView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) auctionView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) auctionView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) auctionView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) auctionView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) auctionView.findViewById(R.id.home_daily_price_text3);
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);
        // An index at or past getOrgCount() leaves its slot invisible instead of bound; with a
        // first index of 4 and a count of 6, only slot three is hidden.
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
        container.addView(auctionView);
        return auctionView;
    }

    /**
     * A new options object is built on every call. Images wait 1000 ms before loading, fade in
     * over 500 ms, are cached in memory and on disk, are scaled exactly to the view and are
     * decoded as RGB_565, and an empty URI shows the loading drawable.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageForEmptyUri(R.drawable.shopping_loading_400)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // A negative blind time replaces the price with fixed placeholder text; zero or more shows
        // the successful bid price.
        if(getItem(p).getBlindTime() >= 0) {
            String auctionBenefit = getItem(p).getAuctionBenefit();

            int auctionBenefitLength = 0;
            if(!TextUtils.isEmpty(auctionBenefit)) {
                auctionBenefitLength = auctionBenefit.length();
            }

            String prices;
            // For the two listed package names the raw price value is prefixed with "US$"; every
            // other package formats it through PriceUtils with the context's currency.
            if(currentPackageName.equals("net.sytador.shopping.hk") ||
                    currentPackageName.equals("net.sytador.shopping.my")) {
                prices = "US$" + getItem(p).getSuccBidPossPrice();
            } else {
                prices = PriceUtils.getCurrencyPrice(getContext(), getItem(p).getSuccBidPossPrice());
            }

            // A "~" suffix is added only when the benefit string has at least three characters and
            // its third character (index 2) is not "N". For example, "ABC" gets the suffix and
            // "ABN" does not; a null or two-character benefit gets none because its length stays
            // below 3.
            if(auctionBenefitLength >= 3 && !getItem(p).getAuctionBenefit().substring(2,3).equals("N")) {
                prices = prices + "~";
            }

            price.setText(prices);
        } else {
            price.setText("???");
        }

        // Only a null URL skips loading. An empty URL is still passed to the loader, whose options
        // show the loading drawable for empty URIs.
        if(getItem(p).getM4SImageUrl() != null) {
            imageLoader.displayImage(getContext(), getItem(p).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(),
                    getItem(p).isAdultGoods());
        }
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Auction/Default.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                // Items of kind "A03" get extra query parameters that set the lucky auction type
                // and its sort order.
                if (getItem(pos).getAuctionKind().equals("A03")) {
                    url += "&auction_type=LUCKY&sortType=SORT_AUCTION_DISPLAY_POINT";
                }

                String openUrl = String.format(webServerUrl + url);

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity succeed even when the adapter was
                // built with a non-Activity context.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });
    }
}
