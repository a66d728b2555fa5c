/*
 * Builds the pages of a horizontal pager where each page shows up to three deal items, each as an
 * image with a price. instantiateItem inflates the three-slot layout and asks the base adapter for
 * the index of the page's first item. It hands each slot that has an item to setOneItem, which
 * loads the image, shows the price and sets a tap that opens the item's daily deal web page in
 * ShoppingWebActivity. Slots past the end of the list are hidden, and every page is rebuilt when
 * the data changes.
 */
package net.sytador.common.adapter.home;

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

public class DailyDealPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    /**
     * Image loader taken from the application object and used for every slot on every page; each
     * request also carries the item's adult-goods flag.
     */
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public DailyDealPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
        super(context, objects, count);
    }

    @Override
    public int getItemPosition(Object object) {
        return POSITION_NONE;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View dailyDealView = getInflater().inflate(R.layout.shopping_item_home_daily_deal, null);
        ImageView imageButton1 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image1);
        ImageView imageButton2 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image2);
        ImageView imageButton3 = (ImageView) dailyDealView.findViewById(R.id.home_daily_image3);
        TextView price1 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text1);
        TextView price2 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text2);
        TextView price3 = (TextView) dailyDealView.findViewById(R.id.home_daily_price_text3);
        int itemIndex = getFirstItemPosition(position);
        setOneItem(imageButton1, price1, itemIndex);
        // The second and third slots are filled only when their index is below getOrgCount(); with
        // a first index of 6 and a count of 7, slots two (index 7) and three (index 8) are both
        // made invisible, which keeps their space in the layout.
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
        container.addView(dailyDealView);
        return dailyDealView;
    }

    private void setOneItem(ImageView imageButton, TextView price, int p) {
        // A null or empty image URL skips loading, so the view keeps whatever it already shows.
        if(!TextUtils.isEmpty(getItem(p).getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), getItem(p).getM4SImageUrl(), imageButton, CommApplication.getUniversalDisplayImageOptions(),
                    getItem(p).isAdultGoods());
        }
        // The captured index is looked up through getItem only when tapped, so the tap uses
        // whatever item the list holds at that index at that moment.
        final int pos = p;
        imageButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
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

    @Override
    public int getCount() {
        return super.getCount();
    }
}
