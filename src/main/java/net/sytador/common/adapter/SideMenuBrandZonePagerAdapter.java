/*
 * Builds each ViewPager page as a grid of up to six image buttons, each bound to one brand zone
 * item from the list given to the base adapter. The base class's getFirstItemPosition picks the
 * page's first item index, and getOrgCount bounds how many slots can be filled. Slots past the
 * last item are hidden. Each button loads its icon through the shared Universal Image Loader, and
 * a tap opens ShoppingWebActivity with the item's action as the "url" extra.
 */
package net.sytador.common.adapter;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.ViewPagerAdapter;

public class SideMenuBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {
    /**
     * Shared loader instance taken from CommApplication, reused for every button on every page.
     */
    private ImageLoader imageLoader;

    public SideMenuBrandZonePagerAdapter(Context context, List<DataList.DataItem> brandZoneList, int count) {
        super(context, brandZoneList, count);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {

        // Inflated without a parent, so the page is attached only by container.addView below. The
        // same view is returned as the page key.
        View onePage = getInflater().inflate(R.layout.shopping_item_sidemenu_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout) onePage.findViewById(R.id.home_brand2);

        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);

        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // Button 1 is filled with no bounds check, so the first index must point at an existing
        // item. For example, with 8 items and a first index of 6, button 1 gets item 6 and button
        // 2 gets item 7. Button 3 is hidden because 8 < 8 fails, and the home_brand2 row is
        // removed.
        int itemIndex = getFirstItemPosition(position);

        setOneButton(button1, itemIndex);
        if ((itemIndex + 1) < getOrgCount()) {
            setOneButton(button2, itemIndex + 1);
        } else {
            button2.setVisibility(View.INVISIBLE);
        }

        if ((itemIndex + 2) < getOrgCount()) {
            setOneButton(button3, itemIndex + 2);
        } else {
            button3.setVisibility(View.INVISIBLE);
        }

        // With fewer than four items left from this index, the whole home_brand2 layout is set to
        // GONE. Its buttons are not hidden one by one.
        if ((itemIndex + 3) < getOrgCount()) {
            setOneButton(button4, itemIndex + 3);

            if ((itemIndex + 4) < getOrgCount()) {
                setOneButton(button5, itemIndex + 4);
            } else {
                button5.setVisibility(View.INVISIBLE);
            }

            if ((itemIndex + 5) < getOrgCount()) {
                setOneButton(button6, itemIndex + 5);
            } else {
                button6.setVisibility(View.INVISIBLE);
            }
        } else {
            linear2.setVisibility(View.GONE);
        }

        container.addView(onePage);

        return onePage;
    }

    /**
     * A null or empty icon URL skips the image load, but the click listener is still set. The
     * action is read through getItem(p) at tap time, not when the page is built.
     */
    private void setOneButton(ImageButton button, int position) {
        String imageUrl = getItem(position).getIconImage();
        if (!TextUtils.isEmpty(imageUrl)) {
            imageLoader.displayImage(getItem(position).getIconImage(), button, CommApplication.getUniversalDisplayImageOptions());
        }

        final int p = position;

        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url = getItem(p).getAction();

                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // This flag lets startActivity work from a Context that is not an Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
    }

}
