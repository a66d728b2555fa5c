/*
 * Fills one row with at most MAX_BRAND_COUNT brand cells, inflating one item layout per entry into
 * mBrandLayout. setContents hides the whole block for a null or empty list. Because it keeps the
 * last list in mDataList, it skips the rebuild when handed that same instance again.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.Qoo10ImageLoader;

/**
 * Featured brands block of a group page: a title over one row of brand cells (logo and name).
 * A tap on a brand opens its page (the entry's action URL) in the shopping web screen.
 */
public class CategoryFeaturedBrand extends RelativeLayout {
    /** Brand cells shown in the row. */
    private static final int MAX_BRAND_COUNT = 4;

    /**
     * The application's shared loader, always used with the application's default display options.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    private LinearLayout mBrandLayout;
    private List<DataList.DataItem> mDataList;

    public CategoryFeaturedBrand(Context context) {
        super(context);
        init();
    }

    public CategoryFeaturedBrand(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_featured_brand, this, true);
        mBrandLayout = (LinearLayout) findViewById(R.id.brand_layout);
    }

    /**
     * The same list instance is not laid out again; an empty list hides the block.
     */
    public void setContents(List<DataList.DataItem> dataList) {
        if (dataList == null || dataList.size() == 0) {
            setVisibility(View.GONE);
            return;
        }
        setVisibility(View.VISIBLE);
        // This is a reference comparison: a new list with equal entries is laid out again, while
        // entries changed inside the same list are not.
        if (dataList == mDataList) {
            return;
        }
        mDataList = dataList;

        // The old cells are removed first, so the row never mixes cells from two lists.
        mBrandLayout.removeAllViews();
        // Null entries are skipped but still count toward the four indexes. For example, a
        // six-entry list with index 1 null shows only three brands: those at indexes 0, 2 and 3.
        for (int i = 0; i < dataList.size() && i < MAX_BRAND_COUNT; i++) {
            final DataList.DataItem item = dataList.get(i);
            if (item == null) {
                continue;
            }
            View cell = LayoutInflater.from(getContext()).inflate(R.layout.group_category_featured_brand_item, mBrandLayout, false);
            ImageView logo = (ImageView) cell.findViewById(R.id.brand_image);
            TextView name = (TextView) cell.findViewById(R.id.brand_name);
            name.setText(item.getTitle());
            // An entry without an icon URL keeps the logo view as it was inflated.
            if (!TextUtils.isEmpty(item.getIconImage())) {
                imageLoader.displayImage(item.getIconImage(), logo, CommApplication.getUniversalDisplayImageOptions());
            }
            cell.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    // A brand without an action URL does nothing when tapped.
                    if (!TextUtils.isEmpty(item.getAction())) {
                        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
                        webIntent.putExtra("url", item.getAction());
                        getContext().startActivity(webIntent);
                    }
                }
            });
            mBrandLayout.addView(cell);
        }
    }
}
