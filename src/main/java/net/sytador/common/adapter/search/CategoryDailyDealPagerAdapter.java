/*
 * Shows daily-deal search results as pager pages of three image-and-price slots, each opening the
 * deal's page on the site in the shopping web screen. instantiateItem gets a page's first item
 * from the base adapter, fills slots with setOneItem and hides slots whose index reaches
 * getOrgCount. setOneItem loads the image with options from getUniversalDisplayImageOptions, binds
 * the click and writes the price.
 */
package net.sytador.common.adapter.search;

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

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryDailyDealPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader;

    public CategoryDailyDealPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    /**
     * Returning POSITION_NONE makes the pager treat every existing page as removed on
     * notifyDataSetChanged. All pages are then rebuilt from the current list instead of keeping
     * their old views.
     */
    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View dailyDealView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton1 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image3);

        TextView price1 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text3);

        // For example, itemIndex 3 with getOrgCount 4 fills slot 1 only. Slots 2 and 3 have both
        // image and price made INVISIBLE, so the filled slot keeps its place.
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


        container.addView(dailyDealView);
        return dailyDealView;
    }


    /**
     * Builds new options on every call. They show the loading drawable for an empty URI, clear the
     * view before loading and wait one second before loading. They also fade in over 500 ms, cache
     * in memory and on disk, scale exactly and decode to RGB_565, which uses two bytes per pixel.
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
                .bitmapConfig(Bitmap.Config.RGB_565)
                .build();

        return sOptions;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // With no image URL no load starts and the view keeps its layout image. The item's
        // adult-goods flag is passed to the loader along with the URL.
        if (!TextUtils.isEmpty(getItem(p).getM4SImageUrl()))
            imageLoader.displayImage(getContext(), getItem(p).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(), getItem(p).isAdultGoods());

        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The link is built at click time from the current site URL and the item's goods
                // code. For example, goods code 123 appends ?goodscode=123 to the daily-deal page
                // path.
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
                String url = String.format("?goodscode=%s", getItem(pos).getGdNo());
                String openUrl = String.format(webServerUrl + url);

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // As in the other pagers, NEW_TASK allows the start from a context that is not an
                // Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", openUrl);
                getContext().startActivity(webIntent);
            }
        });

        // PriceUtils.getDisplayPrice picks one value from the retail, sell and discount prices.
        // That value is then formatted as currency for this context and drawn in the search price
        // color.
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
