/*
 * Builds one ViewPager page per banner item from a layout whose root view is cast to ImageView,
 * loads the banner image into it, and opens the banner's action URL in ShoppingWebActivity on tap.
 * The page count is fixed from the list size when the adapter is constructed.
 */
package net.sytador.common.shopping.search.keyword;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ViewPagerAdapter;

public class SearchQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataItem> {
    private float ratio = 2.05F;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    /**
     * Set only in the constructor, so later changes to the list do not reach getCount.
     */
    int listSize;

    public SearchQspecialBannerPagerAdapter(Context context, List<BannerDataItem> objects) {
        super(context, objects);
        listSize = objects.size();
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        View banner = getInflater().inflate(R.layout.view_search_banner, null, false);

        final BannerDataItem item = getItem(position);
        // A null item's page is returned without being added to the container and without a click
        // listener.
        if (item == null)
            return banner;

        String imageUrl = item.getIconImage();
        boolean isAdult = "Y".equals(item.getEtc10());

        // The inflated root itself is cast to ImageView, so view_search_banner must have an
        // ImageView as its root or a ClassCastException follows. An etc10 value of "Y" marks the
        // image as adult for the loader.
        if (!TextUtils.isEmpty(imageUrl))
            imageLoader.displayImage(getContext(), item.getIconImage(), (ImageView) banner, CommApplication.getUniversalDisplayImageOptions(), isAdult);
        container.addView(banner);

        banner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = item.getAction();
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        });

        return banner;
    }
}
