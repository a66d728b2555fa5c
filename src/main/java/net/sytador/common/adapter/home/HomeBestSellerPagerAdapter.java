/*
 * Pages through a best seller ranking three items at a time, showing each item's rank number,
 * image and price. instantiateItem inflates a page, binds it through setView and records it in a
 * map of weak references keyed by position, and destroyItem removes that entry.
 * notifyDataSetChanged walks the map and rebinds each live page in place before the base class
 * runs, so existing pages show new data without being recreated. A tap stores the current gender
 * and the item's goods number in preferences, then asks ShoppingMainActivity to open the best
 * seller screen.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ViewPagerAdapter;

public class HomeBestSellerPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
    Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Pages currently attached to the pager, keyed by page position; the weak references mean this
     * map alone does not keep a view alive.
     */
    private SparseArray<WeakReference<View>> views = new SparseArray<>();

    /**
     * The gender is read when an item is tapped, so calling setCurrentGender changes what the next
     * tap stores.
     */
    String currentGender;

    public HomeBestSellerPagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects, int count, String currentGender) {
        super(context, objects, count);
        this.currentGender = currentGender;
    }

    public void setCurrentGender(String currentGender) {
        this.currentGender = currentGender;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View view = getInflater().inflate(R.layout.shopping_item_home_best_seller, null, false);
        // The finally block records the page and adds it to the container even if binding throws,
        // and the exception still propagates to the caller.
        try {
            setView(view, position);
        } finally {
            views.put(position, new WeakReference<>(view));
            container.addView(view);
        }

        return view;
    }

    private void setView(View view, int position) {
        ImageView image1 = (ImageView) view.findViewById(R.id.home_best_image1);
        ImageView image2 = (ImageView) view.findViewById(R.id.home_best_image2);
        ImageView image3 = (ImageView) view.findViewById(R.id.home_best_image3);
        TextView price1 = (TextView) view.findViewById(R.id.home_best_price_text1);
        TextView price2 = (TextView) view.findViewById(R.id.home_best_price_text2);
        TextView price3 = (TextView) view.findViewById(R.id.home_best_price_text3);
        TextView number1 = (TextView) view.findViewById(R.id.home_best_number1);
        TextView number2 = (TextView) view.findViewById(R.id.home_best_number2);
        TextView number3 = (TextView) view.findViewById(R.id.home_best_number3);
        // All three slots are always bound, at indices pos, pos + 1 and pos + 2, and each slot's
        // rank follows its index.
        int pos = getFirstItemPosition(position);
        setOneItem(image1, price1, number1, pos, 1);
        setOneItem(image2, price2, number2, pos + 1, 2);
        setOneItem(image3, price3, number3, pos + 2, 3);
    }

    /**
     * A new options object is built on every call: the loading drawable shows while fetching, with
     * a 1000 ms delay, a 500 ms fade-in, memory and disk caching, exact scaling and RGB_565
     * decoding.
     */
    private DisplayImageOptions getUniversalDisplayImageOptions() {
        DisplayImageOptions sOptions = new DisplayImageOptions.Builder()
                .showImageOnLoading(R.drawable.shopping_loading_400)
                .resetViewBeforeLoading(true)
                .delayBeforeLoading(1000)
                .displayer(new FadeInBitmapDisplayer(500))
                .cacheInMemory(true)
                .cacheOnDisk(true)
                .imageScaleType(ImageScaleType.EXACTLY)
                .bitmapConfig(Bitmap.Config.RGB_565).build();
        return sOptions;
    }

    private void setOneItem(ImageView image, TextView price, TextView number, int position, int positionTag) {
        final SytadorSearchAPIResult data = getItem(position);
        // The rank is the zero-based item index plus one, so a page whose first index is 3 shows
        // ranks 4, 5 and 6.
        String rank = Integer.toString(position + 1);
        number.setText(rank);
        if (!TextUtils.isEmpty(data.getM4SImageUrl())) {
            imageLoader.displayImage(getContext(), data.getM4SImageUrl(), image, getUniversalDisplayImageOptions(),
                    data.isAdultGoods());
        }
        double sellPrice = PriceUtils.getDisplayPrice(data.getRetailPrice(), data.getSellPrice(),
                data.getDiscountPrice(), 1);
        price.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        image.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Both values are written to preferences before the screen opens. The cast
                // requires the adapter's context to be a ShoppingMainActivity.
                PreferenceManager.getInstance(getContext()).setSelectedGenderValue(currentGender);
                PreferenceManager.getInstance(getContext()).setSelectedGdNoValue(data.getGdNo());

                ((ShoppingMainActivity) getContext()).startBestSellerActivity();
            }
        });
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        // Removing the entry stops notifyDataSetChanged from rebinding a page the pager has
        // already discarded.
        views.remove(position);
        super.destroyItem(container, position, object);
    }

    @Override
    public void notifyDataSetChanged() {
        // Pages are rebound before calling super, so their views already hold the new data when
        // the pager handles the change; a key whose reference is present is bound again at its own
        // position.
        for (int i = 0; i < views.size(); i++) {
            int key = views.keyAt(i);
            View view = views.get(key).get();

            setView(view, key);
        }
        super.notifyDataSetChanged();
    }
}
