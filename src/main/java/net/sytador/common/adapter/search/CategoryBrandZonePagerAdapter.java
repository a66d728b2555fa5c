/*
 * Lays out brand-zone entries as pager pages of up to six image buttons. Each button opens its
 * entry's action URL in the shopping web screen. instantiateItem asks the base adapter for the
 * first entry of a page, fills the slots from there and checks each later index against
 * getOrgCount. setOneButton loads each button's icon and binds its click.
 */
package net.sytador.common.adapter.search;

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

public class CategoryBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {
    private ImageLoader imageLoader;

    public CategoryBrandZonePagerAdapter(Context context, List<DataList.DataItem> brandZoneList, int count) {
        super(context, brandZoneList, count);
        imageLoader = CommApplication.getUniversalImageLoader();
    }

    @Override
    public Object instantiateItem(ViewGroup container, final int position) {
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout) onePage.findViewById(R.id.home_brand2);

        ImageButton button1 = (ImageButton) onePage.findViewById(R.id.home_brand_button1);
        ImageButton button2 = (ImageButton) onePage.findViewById(R.id.home_brand_button2);
        ImageButton button3 = (ImageButton) onePage.findViewById(R.id.home_brand_button3);
        ImageButton button4 = (ImageButton) onePage.findViewById(R.id.home_brand_button4);
        ImageButton button5 = (ImageButton) onePage.findViewById(R.id.home_brand_button5);
        ImageButton button6 = (ImageButton) onePage.findViewById(R.id.home_brand_button6);

        // A page shows entries itemIndex to itemIndex+5, and any slot whose index reaches
        // getOrgCount is hidden. For example, itemIndex 6 with getOrgCount 8 fills buttons 1 and 2
        // with entries 6 and 7, makes button 3 invisible and drops linear2, since 9 is not below
        // 8.
        int itemIndex = getFirstItemPosition(position);
        setOneButton(button1, itemIndex);

        // INVISIBLE rather than GONE keeps an empty slot's space, so the filled buttons stay where
        // the layout puts them.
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

        // Buttons 5 and 6 are only considered when button 4 has an entry. Otherwise linear2 is
        // made GONE as a whole, which also collapses its space.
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

        // The pager expects instantiateItem to add the page to the container itself. The page view
        // is returned as the key object for this position.
        container.addView(onePage);
        return onePage;
    }

    /**
     * The icon is loaded only when its URL is non-empty. Otherwise the button keeps whatever image
     * the layout gives it.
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
                // The action is read from the list when the button is clicked, not when it is
                // bound, so it is the entry at index p at click time.
                String url = getItem(p).getAction();
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // NEW_TASK lets startActivity succeed even when the adapter's context is not an
                // Activity.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", url);
                getContext().startActivity(webIntent);
            }
        });
    }
}
