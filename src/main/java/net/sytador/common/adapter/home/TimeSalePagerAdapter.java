/*
 * Builds one pager page per time-sale item, showing a countdown TimerView, prices with a discount
 * rate, a sold-out label and an image. Each created page registers its timer in timerMap under its
 * position, and destroyItem removes it, so startTimer and stopTimer reach every page the pager
 * currently holds. A click builds a time-sale URL from the goods code and passes it to the
 * subclass's clickItem.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.assist.ImageScaleType;
import com.nostra13.universalimageloader.core.display.FadeInBitmapDisplayer;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.QDateUtil;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.TimerView;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class TimeSalePagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
	Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();
	static final long MAX_TIME = 500654080L;
	/**
	 * The key is the position as a decimal string. instantiateItem puts an entry and destroyItem
	 * removes it, and a later page at the same position overwrites the earlier entry.
	 */
	public HashMap<String, TimerView> timerMap = new HashMap<String, TimerView>();
	
	/**
	 * These options show a loading placeholder, clear the view before each load, cache on disk,
	 * scale exactly, decode to RGB_565 and fade images in over 300 ms.
	 */
	DisplayImageOptions options = new DisplayImageOptions.Builder()
	.showImageOnLoading(R.drawable.shopping_loading_400_nine)
	.resetViewBeforeLoading(true)
	.cacheOnDisk(true)
	.imageScaleType(ImageScaleType.EXACTLY)
	.bitmapConfig(Bitmap.Config.RGB_565)
	.displayer(new FadeInBitmapDisplayer(300))
	.build();

	public TimeSalePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects) {
		super(context, objects);
	}
	
	public void startTimer() {
		// This iterates the live values view, so the map must not change while the loop runs.
		Collection<TimerView> timerCollection = timerMap.values();
		Iterator<TimerView> it = timerCollection.iterator();
		while (it.hasNext()) {
			TimerView timer = it.next();
			timer.startTimer();
		}
	}
	
	public void stopTimer() {
		Collection<TimerView> timerCollection = timerMap.values();
		Iterator<TimerView> it = timerCollection.iterator();
		while (it.hasNext()) {
			TimerView timer = it.next();
			timer.stopTimer();
		}
	}
	
	@Override
    public int getItemPosition(Object object) {
        // Returning POSITION_NONE forces every page to be rebuilt on a data change, and each
        // rebuilt page registers a fresh timer.
        return POSITION_NONE;
    }

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View v = getInflater().inflate(R.layout.shopping_item_home_time_sale, null);
		RelativeLayout timeSaleGoodRelative = (RelativeLayout) v.findViewById(R.id.home_time_sale_good_relative);
		TimerView timeSaleTimerText = (TimerView) v.findViewById(R.id.home_time_sale_timer_text);
		TextView timeSaleTitleText = (TextView) v.findViewById(R.id.home_time_sale_text);
		TextView timeSaleDiscountText = (TextView) v.findViewById(R.id.home_time_sale_discount_text);
		TextView timeSaleSellPriceText = (TextView) v.findViewById(R.id.home_time_sale_sell_price_text);
		TextView timeSaleRetailPriceText = (TextView) v.findViewById(R.id.home_time_sale_retail_price_text);
		TextView soldCount = (TextView) v.findViewById(R.id.home_time_sale_soldout);
		ImageView timeSaleImage = (ImageView) v.findViewById(R.id.home_time_sale_image);

		SytadorSearchAPIResult timeSaleData = getItem(position);
		// A null item returns the inflated view without adding it to the container or registering
		// its timer.
		if (timeSaleData == null) {
			return v;
		}

		if (timeSaleTimerText != null) {
			timeSaleTimerText.setEndTime(getItem(position).getTimeSaleEndDt());
		}
		// The start time is shown only when it lies in the past, formatted as "hh : mm a"; a
		// future start leaves the timer without start text.
		String startTime = getItem(position).getTimeSaleStartDt();
		if (!TextUtils.isEmpty(startTime)) {
			long startMsTime = QDateUtil.getMSTime(startTime);
			// setStartTime는 startTime이 과거일때만 호출
			if (QDateUtil.isPrevTime(startTime)) {
				timeSaleTimerText.setStartTime(QDateUtil.getMsTimeString(startMsTime, "hh : mm a"));
			}
		}
		
		// The item's sell price is treated as the original price and the time-sale discount is
		// subtracted from it. Sell 100 with discount 30 shows 70 and a struck 100; with discount
		// 0, retail becomes 0 and only 100 is shown.
		double retailPrice = timeSaleData.getSellPrice();
		double sellPrice = retailPrice - timeSaleData.getTimeSaleDiscountPrice();
		if (timeSaleData.getTimeSaleDiscountPrice() <= 0) {
			retailPrice = 0;
		}
		
		timeSaleTitleText.setText(timeSaleData.getGdNm());
		timeSaleSellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
		
		if (retailPrice > 0) {
			timeSaleRetailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
			timeSaleRetailPriceText.setPaintFlags(timeSaleRetailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
		} else {
			timeSaleRetailPriceText.setText("");
		}
		
		int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
		// The discount label is hidden whenever the computed rate is not positive.
		if(discountValue > 0) {
			timeSaleDiscountText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));    
		} else {
			timeSaleDiscountText.setVisibility(View.GONE);
		}
		
		// TimeSale LimitCount
		if(( TextUtils.isEmpty(timeSaleData.getTimeSaleLimitRemainCnt()) ||
				Integer.parseInt(timeSaleData.getTimeSaleLimitRemainCnt())==0)
				&& !TextUtils.isEmpty(timeSaleData.getTimeSaleLimitCnt()) &&
				Integer.parseInt(timeSaleData.getTimeSaleLimitCnt()) > 0) {
			soldCount.setText(getContext().getResources().getString(R.string.timesale_soldout));
		}
		
		imageLoader.displayImage(getContext(), timeSaleData.getM4SImageUrl(), timeSaleImage, options, timeSaleData.isAdultGoods());

		timeSaleGoodRelative.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";
				// The goods code is appended as the only query parameter, giving
				// .../TimeSale.aspx?goodscode=<code>.
				String url = String.format("?goodscode=%s", getItem(position).getGdNo());
				String openUrl = String.format(webServerUrl + url);
				clickItem(openUrl);
			}
		});

		container.addView(v);
		// The timer is registered only after the page is attached, which keeps the map limited to
		// pages shown in the container.
		timerMap.put(Integer.toString(position), timeSaleTimerText);
		
		return v;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		super.destroyItem(container, position, object);
		// Removing the entry stops startTimer and stopTimer from reaching timers of destroyed
		// pages.
		timerMap.remove(Integer.toString(position));
	}

	/**
	 * This is the subclass hook that opens the built time-sale URL.
	 */
	public abstract void clickItem(String url);
}
