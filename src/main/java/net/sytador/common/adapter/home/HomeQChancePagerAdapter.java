/*
 * Builds one pager page per goods item, showing its name, a stamp message, prices and an image.
 * Every page's click opens the same event URL through the subclass's startActivity. Pages for null
 * items are returned without being added to the container.
 */
package net.sytador.common.adapter.home;

import android.content.Context;
import android.graphics.Paint;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.Qoo10ImageLoader;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ViewPagerAdapter;

public abstract class HomeQChancePagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
	Qoo10ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

	public HomeQChancePagerAdapter(Context context, ArrayList<SytadorSearchAPIResult> objects) {
		super(context, objects);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		View onePage = getInflater().inflate(R.layout.shopping_item_home_qchance, null, false);
		TextView title = (TextView) onePage.findViewById(R.id.home_qchance_text);
		TextView retailPriceText = (TextView) onePage.findViewById(R.id.home_qchance_retail_price_text);
		TextView sellPriceText = (TextView) onePage.findViewById(R.id.home_qchance_sell_price_text);
		TextView qstampText = (TextView) onePage.findViewById(R.id.home_qchance_qstamp_text);
		ImageView image = (ImageView) onePage.findViewById(R.id.home_qchance_image);
		
		SytadorSearchAPIResult gooodsData = getItem(position);
		if (gooodsData != null) {			
			// The final argument picks which price PriceUtils derives from the same inputs. The
			// retail price is drawn struck through only when it comes back positive.
			double retailPrice = PriceUtils.getDisplayPrice(gooodsData.getRetailPrice(), gooodsData.getSellPrice(), gooodsData.getDiscountPrice(), 0);
			double sellPrice = PriceUtils.getDisplayPrice(gooodsData.getRetailPrice(), gooodsData.getSellPrice(), gooodsData.getDiscountPrice(), 1);
			title.setText(gooodsData.getGdNm());
			// The string resource is used as a format pattern and filled with the item's stamp
			// value.
			qstampText.setText(String.format(getContext().getString(R.string.home_qchance_message), gooodsData.getQstamp()));
			if (retailPrice > 0) {
				retailPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), retailPrice));
				retailPriceText.setPaintFlags(retailPriceText.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
			}
			sellPriceText.setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));

			// This loader overload also receives the context and the item's adult-goods flag.
			imageLoader.displayImage(getContext(), gooodsData.getM4SImageUrl(), image, CommApplication.getUniversalDisplayImageOptions(), gooodsData.isAdultGoods());

			onePage.setOnClickListener(new OnClickListener() {
				@Override
				public void onClick(View v) {
					clickItem(position);
				}
			});
			container.addView(onePage);
		}
		return onePage;
	}

	public void clickItem(int position) {
        // The position is not used, so every page leads to the same fragment-anchored event page
        // on the configured site.
        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx?ismain=Y#qchance";
		this.startActivity(webServerUrl);
	}

	public abstract void startActivity(String url);
}
