/*
 * Shows a brand filter as a grid. The first cell is an "all brands" text button, followed by logo
 * image buttons for the featured brands at the head of the list, then text buttons for the rest.
 * bindData copies the brands, works out the selected grid position and how many logo cells to
 * draw, and puts a null entry at index 0 for the "all" cell. BrandAdapter builds every cell tagged
 * with its position. A click goes to setClickItem, which moves the highlight, updates the title
 * and reports the brand number and name to the shared filter listener.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData.SearchBrand;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.views.ExpandedGridView;

/**
 * 브랜드 필터
 */

public class BrandViewHolder extends FilterViewHolder {

    /**
     * After a non-empty bind, index 0 is null for the "all" cell and every brand sits one place
     * after its index in the bound list.
     */
    private List<SearchBrand> mList = new ArrayList<>();
    private String ALL_TYPE = "ALL";
    private BrandAdapter mAdapter;
    /**
     * Grid position of the selected cell, not a brand number; 0 is the "all" cell, meaning no
     * brand filter.
     */
    private int mSelectedBrandNo = 0;
    private int mFeaturedCount;
    private int mActivityType;
    private ExpandedGridView mGridView;
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public BrandViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.filter_brand));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = getContentView();
        View view = inflater.inflate(R.layout.filter_brand_view, rootView);
        mGridView = (ExpandedGridView) view.findViewById(R.id.grid_view);
        mGridView.setExpanded(true);
    }

    public void bindData(List<SearchBrand> list, String brandNo, String brandName, int activityType) {
        mActivityType = activityType;
        int selectedNo = 0;
        // A null or empty list keeps the previous mList and mFeaturedCount and selects position 0.
        if (list != null && list.size() > 0) {
            mList.clear();
            mList.addAll(list);

            // 모바일 베너 있는 갯수
            mFeaturedCount = 0;
            // Counts only the leading run of featured brands; the first non-featured brand ends
            // the count.
            for (SearchBrand item : mList) {
                if (item.isFeaturedBrand()) {
                    mFeaturedCount++;
                } else {
                    break;
                }
            }
            // Runs before the null entry is inserted, so initBrandNo adds 1 to the match index.
            // Activity type 1 matches by brand number, any other type by brand name.
            if (mActivityType == 1) {
                selectedNo = initBrandNo(brandNo);
            } else {
                selectedNo = initBrandNo(brandName);
            }
            // Rounds the count down to a multiple of 3 and subtracts 1. For example, 7 featured
            // gives 6 - 1 = 5, so positions 1 to 5 are logos and, with the "all" cell, fill six
            // cells; 2 featured gives -1, so there are no logos.
            mFeaturedCount = (mFeaturedCount - mFeaturedCount % 3) - 1;
            mList.add(0, null);
        }

        // A first bind or a changed selection gets a new adapter, so every cell is rebuilt with
        // the new highlight; otherwise the rows are only refreshed.
        if (mAdapter == null || selectedNo != mSelectedBrandNo) {
            mAdapter = new BrandAdapter();
            mGridView.setAdapter(mAdapter);
            mSelectedBrandNo = selectedNo;
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * An empty key shows the "all" label in the default colour and returns 0. Otherwise the first
     * brand whose number or name equals the key gives its index + 1 and its name in the changed
     * colour, and no match returns 0.
     */
    private int initBrandNo(String brandNo) {
        int selectedNo = 0;
        if (TextUtils.isEmpty(brandNo)) {
            setTitleValue(getContext().getResources().getString(R.string.filter_brand_all));
            setDefualtValueText();
            selectedNo = 0;
        } else {
            String brandName = "";
            if (!TextUtils.isEmpty(brandNo)) {
                String value;
                for (SearchBrand item : mList) {
                    if (mActivityType == 1) {
                        value = item.getBrandNo();
                    } else {
                        value = item.getBrandName();
                    }
                    if (value.equals(brandNo)) {
                        selectedNo = mList.indexOf(item) + 1;
                        brandName = item.getBrandName();
                        break;
                    }
                }
            }
            setTitleValue(brandName);
            setChangeValueText();
        }
        return selectedNo;
    }

    /**
     * A null item is the "all" cell, with ALL_TYPE as its brand number.
     */
    private Button createTextButton(SearchBrand item, int position) {
        Button brandBtn = new Button(getContext());
        String brandNo;
        String brandName;
        if (item != null) {
            brandNo = item.getBrandNo();
            brandName = item.getBrandName();
        } else {
            brandName = getContext().getResources().getString(R.string.filter_brand_all);
            brandNo = ALL_TYPE;
        }
        brandBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_image_height)));
        // Position 0 is highlighted when nothing is selected; any other cell is highlighted only
        // when it is the selected position.
        if (mSelectedBrandNo == 0 && position == 0 || mSelectedBrandNo != 0 && mSelectedBrandNo == position) {
            brandBtn.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
            brandBtn.setTextColor(Color.parseColor("#ff3f47"));
        } else {
            brandBtn.setBackgroundResource(R.drawable.shopping_border_search_brand);
            brandBtn.setTextColor(Color.parseColor("#4b4848"));
        }
        final String finalBrandNo = brandNo;
        final String finalBrandName = brandName;
        brandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Tapping the selected brand again does nothing, but tapping "all" while it is
                // already selected still goes through.
                if (mSelectedBrandNo != 0 && mSelectedBrandNo == position) {
                    return;
                }
                setClickItem(finalBrandNo, finalBrandName, position);
            }
        });
        brandBtn.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_size));
        brandBtn.setSingleLine();
        brandBtn.setEllipsize(TextUtils.TruncateAt.END);
        brandBtn.setText(brandName);
        brandBtn.setGravity(Gravity.CENTER);
        int padding = AppUtils.dipToPx(getContext(), 11);
        brandBtn.setPadding(padding, 0, padding, 0);
        // setClickItem finds this cell again by this position tag.
        brandBtn.setTag(position);
        return brandBtn;
    }

    /**
     * Only used for positions from 1 up, so item is a real brand, never the null "all" entry.
     */
    private ImageButton createImageButton(final SearchBrand item, final int position) {
        ImageButton brandBtn = new ImageButton(getContext());
        brandBtn.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_image_height)));
        brandBtn.setScaleType(ImageView.ScaleType.FIT_CENTER);
        brandBtn.setTag(position);
        imageLoader.displayImage(item.getLogoImage(), brandBtn, CommApplication.getUniversalDisplayImageOptions());
        if (mSelectedBrandNo != 0 && mSelectedBrandNo == position) {
            brandBtn.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
        } else {
            brandBtn.setBackgroundResource(R.drawable.shopping_border_search_brand);
        }
        brandBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mSelectedBrandNo != 0 && mSelectedBrandNo == position) {
                    return;
                }
                setClickItem(item.getBrandNo(), item.getBrandName(), position);
            }
        });
        return brandBtn;
    }

    /**
     * Highlights the clicked cell, then resets the one at the old position, both found by their
     * tags, and only then stores the new position. Padding is set again because a new background
     * resource can replace it. Position 0 reports an empty number and name, which clears the brand
     * filter.
     */
    private void setClickItem(String brandNo, String brandName, final int position) {
        View v;
        v = mGridView.findViewWithTag(position);
        v.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
        if (v instanceof Button) {
            ((Button) v).setTextColor(Color.parseColor("#ff3f47"));
            int padding = AppUtils.dipToPx(getContext(), 11);
            v.setPadding(padding, 0, padding, 0);
        }
        v.invalidate();
        setTitleValue(brandName);
        setChangeValueText();

        // mSelectedBrandNo still holds the previous position here, so this finds the cell being
        // deselected.
        v = mGridView.findViewWithTag(mSelectedBrandNo);
        v.setBackgroundResource(R.drawable.shopping_border_search_brand);
        if (v instanceof Button) {
            ((Button) v).setTextColor(Color.parseColor("#4b4848"));
            int padding = AppUtils.dipToPx(getContext(), 11);
            v.setPadding(padding, 0, padding, 0);
        }
        v.invalidate();

        mSelectedBrandNo = position;
        if (mSelectedBrandNo == 0) {
            setChangeBrandNo("");
            setChangeBrandName("");
        } else {
            setChangeBrandNo(brandNo);
            setChangeBrandName(brandName);
        }
    }

    private class BrandAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            return mList.size();
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            final SearchBrand item = (SearchBrand) getItem(position);
            View view = null;
            // Each call builds a new cell; positions 1 to mFeaturedCount are logos, while position
            // 0 and the rest are text.
            if (position == 0) {
                view = createTextButton(item, position);
            } else if (mFeaturedCount >= position) {
                view = createImageButton(item, position);
            } else {
                view = createTextButton(item, position);
            }
            return view;
        }
    }
}
