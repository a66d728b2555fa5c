/*
 * Pages products three at a time, each slot showing an image and a formatted price. The base class
 * maps a page position to the first item index and reports the real item count through
 * getOrgCount. Slots past the last item are hidden. Tapping an image opens that item's link URL in
 * ShoppingWebActivity.
 */
package net.sytador.common.shopping.search.keyword;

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
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * 검색 플러스 상품 Viewpager Adapter Class
 */
public class SearchPlusItemPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchPlusItemPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View plusItemView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);

        ImageView imageButton1 = (ImageView) plusItemView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) plusItemView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) plusItemView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text3);

        // Example: with 7 items, a page starting at index 6 fills slot 1 with item 6. Slots 2 and
        // 3 (indexes 7 and 8) are not below 7, so they are hidden.
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);
        if (itemIndex + 1 < getOrgCount()) {
            setOneItem(imageButton2, price2, itemIndex + 1);
        } else {
            // INVISIBLE rather than GONE keeps each slot's space, so the filled slots keep their
            // place in the layout.
            imageButton2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }
        if (itemIndex + 2 < getOrgCount()) {
            setOneItem(imageButton3, price3, itemIndex + 2);
        } else {
            imageButton3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }
        container.addView(plusItemView);
        return plusItemView;
    }


    /**
     * A new options object is built on each call, which is once per image slot: it resets the view
     * before loading, waits 1000 ms, fades in over 500 ms, caches in memory and on disk, scales
     * exactly and decodes as RGB_565.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .resetViewBeforeLoading(true).delayBeforeLoading(1000).displayer(new FadeInBitmapDisplayer(500)).cacheInMemory(true).cacheOnDisk(true).imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return sOptions;
    }

    /**
     * p must be a valid index for getItem. The image is loaded only when the M4S URL is non-empty,
     * and the click listener and price are set in either case.
     */
    private void setOneItem(ImageView imageButton, TextView price, final int p) {
        if (!TextUtils.isEmpty(getItem(p).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(p).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(), getItem(p).isAdultGoods());
        }

        final int pos = p;

        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The item is looked up by index when the click happens, not when the view is
                // bound.
                String url = getItem(pos).getLinkUrl();
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when the adapter's context is not
                // an Activity.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });

        // The sell price is computed by PriceUtils as a normal goods type and then formatted as a
        // currency string for the context.
        double finalPrice = PriceUtils.calculateSellPrice(getContext(), getItem(p), PriceUtils.GoodsType.normal);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), finalPrice));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));
    }
}
