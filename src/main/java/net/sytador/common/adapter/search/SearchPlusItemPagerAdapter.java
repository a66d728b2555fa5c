/*
 * Builds ViewPager pages that show up to three search results each, with one image and one price
 * per slot. getFirstItemPosition from the base adapter gives the list index of a page's first
 * item. getOrgCount gives the real item count, and slots past it are hidden. Tapping an image
 * opens that item's goods page in ShoppingWebActivity. realCount goes to the base adapter along
 * with the list.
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

public class SearchPlusItemPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    /**
     * This one loader, taken from the application, serves every page of this adapter.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public SearchPlusItemPagerAdapter(Context context, List<SytadorSearchAPIResult> mObjects,
                                      int realCount) {
        super(context, mObjects, realCount);
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        // The view is inflated without a parent and attached only at the end through
        // container.addView. It is returned as the page's key object.
        View plusItemView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView image1 = (ImageView) plusItemView.findViewById(R.id.home_daily_image1);
        ImageView image2 = (ImageView) plusItemView.findViewById(R.id.home_daily_image2);
        ImageView image3 = (ImageView) plusItemView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) plusItemView.findViewById(R.id.home_daily_price_text3);

        // The first slot is filled with no bounds check. Slots two and three are tested against
        // getOrgCount().
        int itemIndex = getFirstItemPosition(position);

        setOneItem(image1, price1, itemIndex);

        // If itemIndex is 6 and getOrgCount() returns 7, slot 2 (index 7) and slot 3 (index 8) are
        // both made invisible.
        if (itemIndex + 1 < getOrgCount()) {
            setOneItem(image2, price2, itemIndex + 1);
        } else {
            image2.setVisibility(View.INVISIBLE);
            price2.setVisibility(View.INVISIBLE);
        }

        if (itemIndex + 2 < getOrgCount()) {
            setOneItem(image3, price3, itemIndex + 2);
        } else {
            image3.setVisibility(View.INVISIBLE);
            price3.setVisibility(View.INVISIBLE);
        }

        // The page must be added to the container before it is returned, or the pager has nothing
        // to display for this position.
        container.addView(plusItemView);
        return plusItemView;
    }

    /**
     * A new options object is built on each call. It shows a loading drawable for an empty URI,
     * clears the view first and waits 1000 ms before loading. It fades the image in over 500 ms,
     * caches in memory and on disk, scales exactly and decodes as RGB_565, which uses two bytes
     * per pixel and no alpha.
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

    private void setOneItem(ImageView imageButton, TextView price, final int pos) {
        // The image is requested only for a non-empty URL. Otherwise the view keeps whatever the
        // layout gave it. The item's adult flag is passed on to the loader.
        if (!TextUtils.isEmpty(getItem(pos).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(pos).getM4SImageUrl(), imageButton, getUniversalDisplayImageOptions(), getItem(pos).isAdultGoods());
        }
        // The listener captures pos and looks up the item again when clicked. The URL is built at
        // click time from the current site address.
        imageButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                String url = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, getItem(pos).getGdNo());
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                // FLAG_ACTIVITY_NEW_TASK lets startActivity work when getContext() is not an
                // Activity context.
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                intent.putExtra("url", url);
                getContext().startActivity(intent);

            }
        });
        // PriceUtils reduces the retail, sell and discount prices to the single value shown.
        final double price1 = PriceUtils.getDisplayPrice(getItem(pos).getRetailPrice(), getItem(pos).getSellPrice(), getItem(pos).getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), price1));
        price.setTextColor(getContext().getResources().getColor(R.color.search_contents_price_color));
    }
}
