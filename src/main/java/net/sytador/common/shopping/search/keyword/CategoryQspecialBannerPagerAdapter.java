/*
 * Builds one ViewPager page per banner item. Each page gets a banner image scaled to the screen
 * width less 14 dp, a height taken from a fixed width-to-height ratio, and a title. Tapping a page
 * opens the banner's action URL in ShoppingWebActivity. The page count is fixed when the adapter
 * is constructed.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Viewpager Adapter Class
 */
public class CategoryQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {
    /**
     * Width divided by height. Example: a 1080 px screen at density 3 loses 42 px, which leaves
     * 1038 px of width, and 1038 / 2.17 gives a height of 478 px.
     */
    private float ratio = 2.17F;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Captured once in the constructor, so items added to or removed from the list later do not
     * change getCount.
     */
    int listSize;

    public CategoryQspecialBannerPagerAdapter(Context context, List<BannerDataItem> objects) {
        super(context, objects);
        listSize = objects.size();
    }

    @Override
    public int getCount() {
        return listSize;
    }



    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View onePage = getInflater().inflate(R.layout.item_contents_qspecial, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.title);

        BorderImageView banner = (BorderImageView) onePage.findViewById(R.id.banner);
        // The 14 dp is converted to pixels for the current density before it is subtracted from
        // the full display width.
        int widthPx = getDispWidth() - AppUtils.dipToPx(getContext(), 14.0F);
        int bannerHeight = (int) (widthPx / ratio);

        ViewGroup.LayoutParams params = banner.getLayoutParams();
        params.height = bannerHeight;
        params.width = widthPx;
        banner.setLayoutParams(params);

        final BannerDataItem item = getItem(position);
        // A null item yields a page that is returned without being added to the container.
        if (item != null) {
            String imageUrl = item.getIconImage();
            // An etc10 value of exactly "Y" is passed to the image loader as the adult flag, and
            // any other value, including null, counts as not adult.
            boolean isAdult = "Y".equals(item.getEtc10());

            banner.setIsAutoResize(false);
            if (!TextUtils.isEmpty(imageUrl))
                imageLoader.displayImage(getContext(), item.getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions(), isAdult);
            title.setText(item.getTitle());
            container.addView(onePage);

            onePage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    String url = item.getAction();
                    Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                    intent.putExtra("url", url);
                    getContext().startActivity(intent);
                }
            });
        }

        return onePage;
    }

    /**
     * Reads the default display's full pixel width through WindowManager on every call, so each
     * page measures afresh.
     */
    private int getDispWidth() {
        DisplayMetrics metrics = new DisplayMetrics();
        WindowManager wm = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }
}
