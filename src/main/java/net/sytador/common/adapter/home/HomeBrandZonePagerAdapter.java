package net.sytador.common.adapter.home;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * Pager adapter of the home brand zone: each page shows up to six brand buttons, in a first row
 * of three and a second row of three. The icons are files of the brand zone contents pack (or
 * URLs); a tap opens the brand's page.
 */
public class HomeBrandZonePagerAdapter extends ViewPagerAdapter<DataList.DataItem> {
    private String mContentsDirPath;

    /**
     * @param localFilePath folder of the contents pack, ending with "/"
     */
    public HomeBrandZonePagerAdapter(Context context, List<DataList.DataItem> brandZoneList, int count, String localFilePath) {
        super(context, brandZoneList, count);
        mContentsDirPath = localFilePath;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The page is inflated with no parent, so the root's layout_* attributes are not applied.
        // The pager lays the page out.
        View onePage = getInflater().inflate(R.layout.shopping_item_home_brand_zone, null, false);

        LinearLayout linear2 = (LinearLayout) onePage.findViewById(R.id.home_brand2);
        ImageButton[] buttons = {
                (ImageButton) onePage.findViewById(R.id.home_brand_button1),
                (ImageButton) onePage.findViewById(R.id.home_brand_button2),
                (ImageButton) onePage.findViewById(R.id.home_brand_button3),
                (ImageButton) onePage.findViewById(R.id.home_brand_button4),
                (ImageButton) onePage.findViewById(R.id.home_brand_button5),
                (ImageButton) onePage.findViewById(R.id.home_brand_button6)
        };

        int itemIndex = getFirstItemPosition(position);
        for (int i = 0; i < buttons.length; i++) {
            // Slots at or past getOrgCount() have no brand behind them.
            if (itemIndex + i < getOrgCount()) {
                setOneButton(buttons[i], itemIndex + i);
            } else {
                // an empty slot keeps its space, so the filled buttons keep their places
                buttons[i].setVisibility(View.INVISIBLE);
            }
        }
        // the second row only shows when the page has a fourth brand
        if (itemIndex + 3 >= getOrgCount()) {
            // For example, if a page starts at brand 6 of 9, then 6 + 3 >= 9. Only the first row
            // shows, holding brands 6 to 8.
            linear2.setVisibility(View.GONE);
        }

        container.addView(onePage);
        return onePage;
    }

    private void setOneButton(ImageButton button, final int position) {
        // The icon is looked up in the contents pack folder, which must end with "/" as the
        // constructor requires.
        new ContentImage().display(button, mContentsDirPath, getItem(position).getIconImage());
        button.setContentDescription(getItem(position).getTitle());
        // The tap reads the item at the moment of the tap, not when the page was built.
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                // The context may not be an Activity. Starting an activity from a non-activity
                // context needs FLAG_ACTIVITY_NEW_TASK.
                webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                webIntent.putExtra("url", getItem(position).getAction());
                getContext().startActivity(webIntent);
            }
        });
    }
}
