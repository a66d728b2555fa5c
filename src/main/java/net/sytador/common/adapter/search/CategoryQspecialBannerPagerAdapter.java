/*
 * Shows banner entries one per pager page, each with a title, an icon image and an optional
 * shopping-talk button. Tapping a page opens the entry's action URL in the shopping web screen.
 * The page count is the list size taken in the constructor, and instantiateItem reads its entry
 * directly at the page position.
 */
package net.sytador.common.adapter.search;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.BorderImageView;
import net.sytador.common.views.ViewPagerAdapter;

public class CategoryQspecialBannerPagerAdapter extends ViewPagerAdapter<BannerDataList.BannerDataItem> {
    private Qoo10ImageLoader imageLoader;

    /**
     * Set only in the constructor, so getCount does not follow later changes to the list's length.
     */
    int listSize;

    public CategoryQspecialBannerPagerAdapter(Context context, List<BannerDataList.BannerDataItem> objects) {
        super(context, objects);
        imageLoader = CommApplication.getUniversalImageLoader();
        // objects must be non-null here. An empty list gives zero pages.
        this.listSize = objects.size();
    }

    @Override
    public int getCount() {
        return listSize;
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View onePage = getInflater().inflate(R.layout.item_contents_qspecial, null, false);

        TextView title = (TextView) onePage.findViewById(R.id.title);
        BorderImageView banner = (BorderImageView) onePage.findViewById(R.id.banner);
        ImageButton shoppingTalk = (ImageButton) onePage.findViewById(R.id.shopping_talk);

        banner.setIsAutoResize(true);

        // Each page is inflated anew, so the shopping-talk button is set both ways explicitly.
        // GONE removes its space when the entry has no shopping talk.
        if (getItem(position).isShoppingTalk()) {
            shoppingTalk.setVisibility(View.VISIBLE);
        } else {
            shoppingTalk.setVisibility(View.GONE);
        }

        title.setText(getItem(position).getTitle());
        String imageUrl = getItem(position).getIconImage();
        // A banner with an empty icon URL starts no image load.
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(getItem(position).getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions());
        }

        container.addView(onePage);

        // The whole page is the click target, and the entry's action is read from the list at
        // click time.
        onePage.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getItem(position).getAction();
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
        return onePage;
    }
}
