/*
 * Base holder for one collapsible filter section, made of a title bar with the filter name and its
 * current value above a content frame that subclasses inflate into. Tapping the title does not
 * open or close the section itself. Instead it passes the position, stored as an Integer in the
 * item view's tag, to FilterClickListener, and setOpenContentView then shows or hides the content.
 * Subclasses report selections through the setChange methods, which forward to
 * ChangeFilterListener, so setFilterClickListener must be called before any tap or selection.
 */
package net.sytador.common.shopping.search.filterholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * 필터 뷰홀더
 * 필터가 열리거나 닫힌 뷰 구성
 */

public class FilterViewHolder extends BaseRecyclerViewHolder {

    private RelativeLayout mTitleView;
    private TextView mTitleTextView;
    private TextView mTitleValueView;
    private ImageView mBtnClose;
    private FrameLayout mContentView;
    /**
     * Open state as last set by setOpenContentView; the title click uses it to choose between
     * close and open.
     */
    private boolean visible;
    private FilterClickListener mClickListener;
    private ChangeFilterListener mFilterListener;

    public FilterViewHolder(View itemView) {
        super(itemView);
        init();
    }


    private void init() {
        mTitleView = (RelativeLayout) findViewById(R.id.title_view);
        mContentView = (FrameLayout) findViewById(R.id.content_view);
        mTitleTextView = (TextView) mTitleView.findViewById(R.id.title_text);
        mTitleValueView = (TextView) mTitleView.findViewById(R.id.value_text);
        mBtnClose = (ImageView) mTitleView.findViewById(R.id.arrow_image);

        mTitleView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (visible) {
                    mClickListener.clickClose((Integer) itemView.getTag());
                } else {
                    mClickListener.clickOpen((Integer) itemView.getTag());
                }
            }
        });
    }

    public void setFilterClickListener(FilterClickListener clickListener, ChangeFilterListener filterListener) {
        mClickListener = clickListener;
        mFilterListener = filterListener;
    }

    /**
     * Empty or null text is ignored.
     */
    public void setTitleText(String text) {
        if (!TextUtils.isEmpty(text)) {
            mTitleTextView.setText(text);
        }
    }

    /**
     * An empty or null value is ignored, leaving the previous value on screen.
     */
    public void setTitleValue(String value) {
        if (!TextUtils.isEmpty(value)) {
            mTitleValueView.setText(value);
        }
    }

    /**
     * Highlight colour marking a changed value; setDefualtValueText restores the plain colour.
     */
    public void setChangeValueText() {
        mTitleValueView.setTextColor(Color.parseColor("#ff3f48"));
    }

    public void setDefualtValueText() {
        mTitleValueView.setTextColor(Color.parseColor("#575757"));
    }

    /**
     * When open, shows the content and the close arrow; when closed, hides the content and shows
     * the open arrow.
     */
    public void setOpenContentView(boolean visible) {
        this.visible = visible;
        if (this.visible) {
            mContentView.setVisibility(View.VISIBLE);
            mBtnClose.setBackgroundResource(R.drawable.btn_search_filter_close);
        } else {
            mContentView.setVisibility(View.GONE);
            mBtnClose.setBackgroundResource(R.drawable.btn_search_filter_open);
        }
    }

    public boolean isVisibleView(){
        return visible;
    }

    /**
     * Frame that subclasses inflate their filter controls into.
     */
    public FrameLayout getContentView() {
        return mContentView;
    }

    /**
     * Each setChange method forwards straight to the ChangeFilterListener given in
     * setFilterClickListener, which must have been called first.
     */
    public void setChangeFilterType(boolean[] checkArray) {
        mFilterListener.changeFilterType(checkArray);
    }

    public void setChangeNation(String nation) {
        mFilterListener.changeNation(nation);
    }

    public void setChangeShipTo(String shipTo) {
        mFilterListener.changeShipTo(shipTo);
    }

    public void setChangeBrandNo(String brandNo) {
        mFilterListener.changeBrandNo(brandNo);
    }

    public void setChangeBrandName(String brandName) {
        mFilterListener.changeBrandName(brandName);
    }

    public void setChangeCouponNo(String couponNo) {
        mFilterListener.changeCouponNo(couponNo);
    }

    public void setChangePriceValue(String min, String max) {
        mFilterListener.changePriceValue(min, max);
    }

    /**
     * Receives the section position from the item view's tag when the title bar is tapped.
     */
    public interface FilterClickListener {
        void clickOpen(int pos);

        void clickClose(int pos);
    }

    public interface ChangeFilterListener {
        void changeFilterType(boolean[] filterTypes);

        void changeNation(String nation);

        void changeShipTo(String shipTo);

        void changeBrandNo(String brandNo);

        void changeBrandName(String brandName);

        void changeCouponNo(String couponNo);

        void changePriceValue(String minValue, String maxValue);

        void scrollTop(int position);
    }
}
