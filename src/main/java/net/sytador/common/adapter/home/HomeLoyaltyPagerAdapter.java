/*
 * Builds one pager page per loyalty item, showing its name, a struck-through retail price when
 * that price is positive, the selling price, an image and up to three benefit counters.
 * instantiateItem tags each benefit TextView with its drawable id, and setBenefitIcon and
 * setValueText read that tag to pick the icon and the text format. A page click maps the position
 * to a shop name and calls clickItem, which builds a shop URL and hands it to the subclass through
 * startActivity.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.text.NumberFormat;
import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class HomeLoyaltyPagerAdapter extends ViewPagerAdapter<ShoppingHomeDataList.LoyaltyData> {
	Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

	public HomeLoyaltyPagerAdapter(Context context, ArrayList<ShoppingHomeDataList.LoyaltyData> objects) {
		super(context, objects);
	}
	
	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View onePage = getInflater().inflate(R.layout.shopping_item_home_loyalty, null, false);
		TextView title = (TextView) onePage.findViewById(R.id.home_loyalty_text);
		TextView retailPriceText = (TextView) onePage.findViewById(R.id.home_loyalty_retail_price_text);
		TextView sellPriceText = (TextView) onePage.findViewById(R.id.home_loyalty_sell_price_text);

		TextView qstampText = (TextView) onePage.findViewById(R.id.qstamp_text);
		TextView qpointText = (TextView) onePage.findViewById(R.id.qpoint_text);
		TextView charityText = (TextView) onePage.findViewById(R.id.charity_text);

		ImageView image = (ImageView) onePage.findViewById(R.id.home_loyalty_image);
		
		final ShoppingHomeDataList.LoyaltyData loyaltyData = getItem(position);
		if (loyaltyData != null) {
			// Both prices come from the same three inputs, and the final argument selects which
			// value PriceUtils returns. A non-positive retail result leaves the retail text unset
			// and unstruck.
			double retailPrice = PriceUtils.getDisplayPrice(loyaltyData.getRetailPrice(), loyaltyData.getSellPrice(), loyaltyData.getDiscountPrice(), 0);
			double sellPrice = PriceUtils.getDisplayPrice(loyaltyData.getRetailPrice(), loyaltyData.getSellPrice(), loyaltyData.getDiscountPrice(), 1);
			
			title.setText(loyaltyData.getGdNm());
			if (retailPrice > 0) {
				retailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
				retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			
			sellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

			imageLoader.displayImage(loyaltyData.getGdImageUrl(), image, CommApplication.getUniversalDisplayImageOptions());
			// The tags must be set before setBenefitIcon runs, because setValueText and the icon
			// call cast the tag back to Integer; an untagged view would fail on unboxing null.
			qstampText.setTag(R.drawable.shopping_qstamp);
			qpointText.setTag(R.drawable.shopping_qpoint);
			charityText.setTag(R.drawable.shopping_charity);

			// isVisible threads through the calls in the order donation, mileage, qstamp, so only
			// the first positive benefit gets the left icon. For example, donation 0, mileage 50
			// and qstamp 2 hide the charity view, show "50" with the icon and show "x2" without
			// one.
			boolean isVisible = false;
			isVisible = setBenefitIcon(loyaltyData.getDonation(), charityText, isVisible);
            isVisible = setBenefitIcon(loyaltyData.getMileage(), qpointText, isVisible);
            setBenefitIcon(loyaltyData.getQstamp(), qstampText, isVisible);

			onePage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					String shop = "";
					// The shop depends only on the position modulo 3, so position 4 gives "qpoint"
					// and position 6 gives "qstamp".
					switch (position % 3) {
					case 0:
						shop = "qstamp";
						break;
					case 1:
						shop = "qpoint";
						break;
					case 2:
						shop = "donation";
						break;
					}
					clickItem(position, shop, loyaltyData.getGdNo());
				}
			});
			
			// A page is attached only when its item exists; for a null item the inflated view is
			// returned without being added to the container.
			container.addView(onePage);
		}
		return onePage;
	}

	/**
	 *
	 * @param value			item별 혜택
	 * @param view			item을 담아 두는 view
	 * @param isRightVisible	이미 아이콘이 표시되었는지 여부
	 * @return				아이콘이 하나라도 표시되었으면 true
	 */
	private boolean setBenefitIcon(double value, TextView view, boolean isRightVisible) {
        if (value > 0) {
            setValueText(value, view);
            // The icon is attached only when no earlier view in the chain showed one. The method
            // returns true once any positive value has been seen.
            if (isRightVisible == false) {
                view.setCompoundDrawablesWithIntrinsicBounds((Integer)view.getTag(), 0, 0, 0);
            }
            isRightVisible = true;
        } else {
            view.setVisibility(View.GONE);
        }
		return isRightVisible;
	}

    /**
     * item별 혜택을 textView로 표시
     * @param value		item별 혜택
     * @param view		item을 담는 view
     */
	private void setValueText(double value, TextView view) {
		// The tag selects the format: a stamp gets "x" plus the value truncated to int (2.7 gives
		// "x2"), points get the truncated integer, and anything else gets locale grouping with at
		// most two fraction digits (1234.567 gives "1,234.57" in an English locale).
		int viewTag = (Integer)view.getTag();
		if (viewTag == R.drawable.shopping_qstamp) {
			view.setText("x" + (int)value);
		} else if (viewTag == R.drawable.shopping_qpoint) {
            view.setText(Integer.toString((int)value));
		} else {
            NumberFormat nf = NumberFormat.getInstance();
            nf.setMaximumFractionDigits(2);
            view.setText(nf.format(value));
		}
	}

	public void clickItem(int position, String shop, String goodsCode) {	
		String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
		// The shop and goods code are put straight into the query, so "qpoint" and "123" give
		// ...LoyaltyShop.aspx?shop=qpoint&goodscode=123 on the configured site host over http.
		String url = String.format(webServerUrl + "/gmkt.inc/Mobile/Deal/LoyaltyShop.aspx?shop=%s&goodscode=%s", shop, goodsCode);
		
		this.startActivity(url);
	}
	
	/**
	 * This is the subclass hook that actually opens the built URL.
	 */
	public abstract void startActivity(String url);
	
}
