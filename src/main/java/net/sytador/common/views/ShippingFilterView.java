/*
 * Provides a row of three toggle labels (free shipping, domestic and quick) that together build a
 * delivery filter string. A tap flips one flag through setChecked, which recolours all three
 * labels and reports the new filter to the listener. setTextCheckedState works the other way: it
 * restores the flags from an existing filter string without notifying anyone. The domestic option
 * depends on the site code held by CommApplication.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public class ShippingFilterView extends LinearLayout implements View.OnClickListener
{
	private TextView mFreeText;
	private TextView mDomesticText;
	private TextView mQualityText;

	/**
	 * Current toggle states, kept in step with the label colours by setChecked and
	 * setTextCheckedState.
	 */
	private boolean mIsFree;
	private boolean mIsDomestic;
	private boolean mIsQuality;
	
	public void setOnCheckedChangeListener(OnCheckedChangeListener listener)
	{
		mOnCheckedChangeListener = listener;
	}
	
	public ShippingFilterView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}

	public ShippingFilterView(Context context)
	{
		super(context);
		init();
	}

	private void init()
	{
		LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_filter, this, true);

		mFreeText = (TextView) findViewById(R.id.shipping_free);
		mDomesticText = (TextView) findViewById(R.id.shipping_domestic);
		mQualityText = (TextView) findViewById(R.id.shipping_quality);

		mFreeText.setOnClickListener(this);
		mDomesticText.setOnClickListener(this);
		mQualityText.setOnClickListener(this);

		// The listener is still null during construction, so this first call only paints the
		// unchecked state.
		mIsDomestic = mIsFree = mIsQuality = false;
		setChecked(mIsFree, mIsDomestic, mIsQuality);
	}

	@Override
	public void onClick(View v)
	{
		// Comparing the clicked view with the cached labels by identity decides which flag flips.
		// The other two flags pass through unchanged.
		if (v == mFreeText) {
			setChecked(!mIsFree, mIsDomestic, mIsQuality);
		} else if (v == mDomesticText) {
			setChecked(mIsFree, !mIsDomestic, mIsQuality);
		} else if (v == mQualityText) {
			setChecked(mIsFree, mIsDomestic, !mIsQuality);
		}
	}

	private void setChecked(boolean isFree, boolean isDomestic, boolean isQuality)
	{
		if (mIsFree != isFree) {
			mIsFree = isFree;
		}
		if (mIsDomestic != isDomestic) {
			mIsDomestic = isDomestic;
		}
		if (mIsQuality != isQuality) {
			mIsQuality = isQuality;
		}
		refreshTextCheckedState(mFreeText, mIsFree);
		refreshTextCheckedState(mDomesticText, mIsDomestic);
		refreshTextCheckedState(mQualityText, mIsQuality);

		// Fires on every call. For example, with only quick checked the listener receives ||quick,
		// and with nothing checked it receives ||.
		if (mOnCheckedChangeListener != null) {
			mOnCheckedChangeListener.onCheckedChanged(filterDelivery());
		}
	}

	/**
	 * Matching is by substring, so a string built by filterDelivery such as YNNNNNNN||quick checks
	 * free and quick. Unlike setChecked, this method never calls the listener.
	 */
	public void setTextCheckedState(String filterDelivery)
	{
		if (TextUtils.isEmpty(filterDelivery)) {
			mIsFree = mIsDomestic = mIsQuality = false;
		} else {
			mIsFree = isFilterChecked(filterDelivery, "YNNNNNNN");
			// On site codes other than sg and jp the domestic name is empty, so domestic stays
			// unchecked.
			mIsDomestic = isFilterChecked(filterDelivery, getDomesticName());
			mIsQuality = isFilterChecked(filterDelivery, "quick");
		}
		refreshTextCheckedState(mQualityText, mIsQuality);
		refreshTextCheckedState(mDomesticText, mIsDomestic);
		refreshTextCheckedState(mFreeText, mIsFree);
	}

	private boolean isFilterChecked(String filterDelivery, String contain)
	{
		// An empty token never counts as checked, because every string contains the empty string.
		return !TextUtils.isEmpty(contain) && filterDelivery.contains(contain);
	}

	private void refreshTextCheckedState(TextView textView, boolean isChecked)
	{
		if (isChecked) {
			textView.setTextColor(Color.parseColor("#f3595f"));
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_icon_sh_fi_s, 0, 0, 0);
		} else {
			textView.setTextColor(Color.parseColor("#cdcfd1"));
			textView.setCompoundDrawablesWithIntrinsicBounds(R.drawable.comm_icon_sh_fi_d, 0, 0, 0);
		}
	}

	private String filterDelivery()
	{
		// Always three slots joined by |, with an unchecked slot left empty, so each slot keeps
		// its position.
		return getFreeFilter() + "|" + getDomesticFilter() + "|" + getQualityFilter();
	}

	private String getFreeFilter()
	{
		return mIsFree ? "YNNNNNNN" : "";
	}

	private String getDomesticFilter()
	{
		return mIsDomestic ? getDomesticName() : "";
	}

	private String getDomesticName()
	{
		String domestic = "";
		// Only sg and jp have a domestic name. Any other site code gets an empty string, which
		// leaves the domestic slot empty even when it is checked.
		if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("sg")) {
			domestic = "Singapore";
		} else if (CommApplication.sApplicationInfo.getContentsSiteCode().equals("jp")) {
			domestic = "Japan";
		}
		return domestic;
	}

	private String getQualityFilter()
	{
		return mIsQuality ? "quick" : "";
	}

	public void hide()
	{
		setVisibility(GONE);
	}
	
	private OnCheckedChangeListener mOnCheckedChangeListener;
	public static interface OnCheckedChangeListener
	{
		void onCheckedChanged(String filterDelivery);
	}
}
