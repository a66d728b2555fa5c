/*
 * Shows the brands found by a search as a count line and an expandable grid. Featured brands
 * appear as logo buttons and the rest as text buttons. setContents decides visibility, trims the
 * leading featured brands to a multiple of three, shows the expand button for ten or more brands
 * and binds the grid, reusing the adapter when the same list is passed again. The expand button
 * toggles the grid between open and closed. Tapping any brand other than the selected one reports
 * its number and name to the BrandSelectedListener.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Build;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;

public class SearchBrandView extends RelativeLayout implements View.OnClickListener {
    private TextView mCountText;
    private GridAdapterView mGridView;
    private ImageButton mExpandBtn;
    /**
     * Holds the list last passed to setContents. It is compared by reference, so a new list object
     * drops the cached adapter.
     */
    private List<SearchResultDataList.SearchBrand> mList;

    private BrandAdapter mAdapter;
    private BrandSelectedListener mListener;

    public interface BrandSelectedListener {
        public void onSelected(String brandNo, String brandName);
    }

    public void setBrandSelectedListener(BrandSelectedListener listener) {
        mListener = listener;
    }

    public SearchBrandView(Context context) {
        super(context);
        init();
    }

    public SearchBrandView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_search_brand, this, true);

        mCountText = (TextView) findViewById(R.id.count_text);
        mGridView = (GridAdapterView) findViewById(R.id.brand_grid);
        mExpandBtn = (ImageButton) findViewById(R.id.brand_expand_btn);
        mExpandBtn.setOnClickListener(this);

        setVisibility(GONE);
    }

    /**
     * A null or empty list hides the whole view. Otherwise the count is drawn bold and followed by
     * " Brands", for example "1,024 Brands".
     */
    public void setContents(List<SearchResultDataList.SearchBrand> list, String brandNo) {

        if (mList != list) {
            mList = list;
            mAdapter = null;
        }

        if (mList != null && mList.size() > 0) {
            setVisibility(VISIBLE);

            String count = String.format("%,d", mList.size());
            SpannableStringBuilder sssCategory = new SpannableStringBuilder(count);
            sssCategory.setSpan(new StyleSpan(Typeface.BOLD), 0, count.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            mCountText.setText(sssCategory);
            mCountText.append(" Brands");

            // Counts the run of featured brands at the start of the list, then marks the leftovers
            // past the last multiple of three as not featured; this changes the caller's list
            // items. With 7 leading featured brands, 7 % 3 = 1, so i runs from 6 to 6 and only the
            // seventh brand becomes a text button. With 6, nothing changes.
            int seq = 0;
            int i = 0;
            for (SearchResultDataList.SearchBrand sb : mList) {
                if (!sb.isFeaturedBrand()) {
                    break;
                }
                seq ++;
            }
            if (seq % 3 > 0) {
                for (i=(seq/3)*3;i<seq;i++) {
                    list.get(i).setFeaturedBrandYn("N");
                }
            }

            // 검색결과가 10개 이상이면 expand버튼을 표시하고 이하이면 감춘다.
            setExpanedBtnVisibility(mList.size() >= 10);

            // Older SDK versions get a new adapter instead of notifyDataSetChanged().
            if (mAdapter != null && Build.VERSION.SDK_INT > 11) {
                // The adapter is reused only when the same list came in and the adapter was kept.
                // Updating selectedBrandNo and notifying redraws the grid with the new selection.
                mAdapter.selectedBrandNo = brandNo;
                mAdapter.notifyDataSetChanged();
            } else {
                mAdapter = new BrandAdapter(getContext(), 0, mList, brandNo);
                mGridView.setAdapter(mAdapter);
            }
            mGridView.requestLayout();
        } else {
            setVisibility(View.GONE);
        }
    }

    private void setExpanedBtnVisibility(boolean isShow) {
        if(isShow) {
            mExpandBtn.setVisibility(View.VISIBLE);
        } else {
            mExpandBtn.setVisibility(View.GONE);
        }
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * open and close swap the button image and the grid's expanded flag; onClick picks between
     * them using isExpanded().
     */
    public void open() {
        mExpandBtn.setImageResource(R.drawable.btn_search_brand_close);
        mGridView.setExpanded(true);
        mGridView.requestLayout();
    }

    public void close() {
        mExpandBtn.setImageResource(R.drawable.btn_search_brand);
        mGridView.setExpanded(false);
        mGridView.requestLayout();
    }

    /**
     * Image loader taken from the application, used by the adapter to fetch brand logo images.
     */
    private Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
    @Override
    public void onClick(View view) {
        if (view == mExpandBtn) {
            if (mGridView != null) {
                if (!mGridView.isExpanded()) {
                    open();
                } else {
                    close();
                }
            }
        }
    }


    /**
     * Builds one grid cell per brand. selectedBrandNo marks the highlighted brand and is updated
     * from setContents when the adapter is reused.
     */
    public class BrandAdapter extends ArrayAdapter<SearchResultDataList.SearchBrand> {
        private String selectedBrandNo;

        public BrandAdapter(Context context, int resource, List<SearchResultDataList.SearchBrand> objects, String brandNo) {
            super(context, resource, objects);
            selectedBrandNo = brandNo;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // A new view is created on every call, and convertView is used only when the item is
            // null. A featured brand with a logo becomes an ImageButton; any other brand becomes a
            // single-line, ellipsized text Button. Either way, the selected brand gets the
            // highlighted border and no click listener, so tapping it again reports nothing.
            View returnView = null;

            if(getItem(position) == null) {
                returnView = convertView;
            } else {
                if(getItem(position).isFeaturedBrand() && getItem(position).getLogoImage() != null) {
                    ImageButton imageButton = new ImageButton(getContext());
                    returnView = imageButton;
                    // isEmpty is checked first, so a null or empty selection never matches and
                    // every brand stays clickable.
                    if(TextUtils.isEmpty(selectedBrandNo) == false && selectedBrandNo.equals(getItem(position).getBrandNo())) {
                        imageButton.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
                    } else {
                        imageButton.setBackgroundResource(R.drawable.shopping_border_search_brand);
                        imageButton.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mListener != null)
                                    mListener.onSelected(getItem(position).getBrandNo(), getItem(position).getBrandName());
                            }
                        });
                    }
                    // The cell height comes from a dimension resource and the width fills the
                    // column; the logo is scaled to fit inside the button.
                    imageButton.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_image_height)));
                    imageButton.setScaleType(ImageView.ScaleType.FIT_CENTER);
                    imageLoader.displayImage(getItem(position).getLogoImage(), imageButton, CommApplication.getUniversalDisplayImageOptions());
                } else {
                    Button button = new Button(getContext());
                    returnView = button;
                    if (TextUtils.isEmpty(selectedBrandNo) == false && selectedBrandNo.equals(getItem(position).getBrandNo())) {
                        button.setBackgroundResource(R.drawable.shopping_border_search_brand_h);
                    } else {
                        button.setBackgroundResource(R.drawable.shopping_border_search_brand);
                        button.setOnClickListener(new OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if(mListener != null)
                                    mListener.onSelected(getItem(position).getBrandNo(), getItem(position).getBrandName());
                            }
                        });
                    }

                    // getDimensionPixelOffset already returns pixels, so the size is set in
                    // COMPLEX_UNIT_PX and is not scaled a second time.
                    button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_size));
                    button.setLayoutParams(new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, getContext().getResources().getDimensionPixelOffset(R.dimen.search_brand_text_height)));
                    button.setSingleLine();
                    button.setEllipsize(TextUtils.TruncateAt.END);
                    button.setTextColor(Color.parseColor("#7b7b7b"));
                    button.setText(getItem(position).getBrandName());
                    button.setGravity(Gravity.CENTER);
                    button.setPadding(AppUtils.dipToPx(getContext(), 11), 0, AppUtils.dipToPx(getContext(), 11), 0);
                }
            }

            return returnView;
        }
    }
}
