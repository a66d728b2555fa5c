/*
 * Binds one search-result item into a card whose layout resource the caller chooses. The
 * constructor inflates that layout and caches its child views, and initCell then fills in the
 * image, prices, name, shipping tag and recommendation count from a SytadorSearchAPIResult. The
 * title given at construction selects the pricing mode by comparing it with the time-sale,
 * daily-deal and group-buy menu strings. It must match one of those strings exactly to get deal
 * pricing, and it must not be null when initCell runs.
 */
package net.sytador.common.views;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.PriceUtils;

public class QplayTodaysView extends RelativeLayout
{
	private QplayImageView mSlideImage;
	private TextView gdNameText;
	private CellItemTextView retailPriceText;
	private CellItemTextView sellPriceText;
	private CellItemTextView gdCountText;
	private TextView discountText;
	private TextView likeCount;
	private ShippingPriceTag mShipTag;

	/**
	 * Only compared against menu string resources in setPriceSetting. This class never displays
	 * it.
	 */
	private String title;
	
	public QplayTodaysView(Context context, int slideLayoutId, String title) 
	{
		super(context);
		// Runs before title is assigned. This is fine because init only inflates the layout and
		// looks up views.
		init(slideLayoutId);
		this.title = title;
	}

	public void init(int slideLayoutId)
	{
		// attachToRoot is true, so the inflated views become children of this view and the
		// findViewById calls below can find them. The layout must contain every id looked up here,
		// or that field stays null and initCell fails on it.
		LayoutInflater.from(getContext()).inflate(slideLayoutId, this, true);
		
		mSlideImage = (QplayImageView)findViewById(R.id.slide_image);
		gdNameText = (TextView)findViewById(R.id.gdname_textview);
		retailPriceText = (CellItemTextView)findViewById(R.id.retailprice_textview);
		sellPriceText = (CellItemTextView)findViewById(R.id.sellprice_textview);
		gdCountText = (CellItemTextView)findViewById(R.id.gdcount_textview);
		discountText = (TextView)findViewById(R.id.item_discount);
		mShipTag = (ShippingPriceTag)findViewById(R.id.shipTag);
		likeCount = (TextView)findViewById(R.id.like_count);
	}
	
	/**------------------------------------------------------------------------------	
	 * @CalledMethod 이미지 보여주는 메서드
	 * @param currentData
	 ------------------------------------------------------------------------------**/
	private void displayImage(SytadorSearchAPIResult currentData)
	{
		// When the URL is empty the image view is left untouched. The adult flag is handed to the
		// image view along with the URL.
		if(!TextUtils.isEmpty(currentData.getmSImageUrl()))
    	{
			mSlideImage.setImage(currentData.getmSImageUrl(), currentData.isAdultGoods());
    	}
	}
	
	/**------------------------------------------------------------------------------	
	 * @CalledMethod 가격 세팅해서 보여주는 메서드 
	 * @param currentData
	 ------------------------------------------------------------------------------**/
	private void setPriceSetting(SytadorSearchAPIResult currentData)
	{
		double retailPrice, sellPrice;
		// Time sale: the retail slot shows the sell price and the sell slot shows it minus the
		// time-sale discount. For example, 10000 and 2000 give 10000 and 8000.
		if(title.equals(getContext().getResources().getString(R.string.menu_time_sale)))
		{
			double discountPrice = currentData.getTimeSaleDiscountPrice();
			retailPrice = currentData.getSellPrice();
			sellPrice = retailPrice - discountPrice;
			// With no positive time-sale discount the retail figure becomes 0, so both the retail
			// text and the discount rate below see 0.
			if(discountPrice <= 0)
			{
				retailPrice = 0;
			}
		}
		else if(title.equals(getContext().getResources().getString(R.string.menu_daily_deal)))
		{
			double discountPrice = currentData.getDiscountPrice();
			retailPrice = currentData.getSellPrice();
			sellPrice = retailPrice - discountPrice;
		}
		else
		{
			double discountPrice = currentData.getDiscountPrice();
			// Other menus let PriceUtils derive both figures from retail, sell and discount. The
			// same call supplies the retail figure with a last argument of 0 and the selling
			// figure with 1.
			retailPrice = PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), discountPrice, 0);
			sellPrice = PriceUtils.getDisplayPrice(currentData.getRetailPrice(), currentData.getSellPrice(), discountPrice, 1);
		}
        retailPriceText.setRetailPriceText(retailPrice);
		sellPriceText.setSellPriceText(sellPrice);
		gdCountText.setSellCountText(currentData.getSoldCnt(), R.color.shopping_theme_color_red);
		
		if(title.equals(getContext().getResources().getString(R.string.menu_time_sale))
				|| title.equals(getContext().getResources().getString(R.string.menu_daily_deal))
				|| title.equals(getContext().getResources().getString(R.string.menu_group_buy)))
		{
			// Both counts arrive as strings and go through Integer.parseInt, so a non-empty value
			// must be digits. The sold-out text replaces the sold count only when the remaining
			// count is at most 0 and the limit is positive.
			if(!TextUtils.isEmpty(currentData.getTimeSaleLimitRemainCnt()) && Integer.parseInt(currentData.getTimeSaleLimitRemainCnt()) <= 0)
			{
				if(!TextUtils.isEmpty(currentData.getTimeSaleLimitCnt()) && Integer.parseInt(currentData.getTimeSaleLimitCnt()) > 0)
				{
					gdCountText.setTextColor(getContext().getResources().getColor(R.color.shopping_theme_color_red));
					gdCountText.setText(getContext().getResources().getString(R.string.timesale_soldout));
				}
			}
			// The discount badge can appear only on these three deal menus, and only for a
			// positive rate. Every other path hides it, so binding the same view again never
			// leaves an earlier badge showing.
			int discountValue = PriceUtils.discountRateByNation(retailPrice, sellPrice);
			if(discountValue > 0)
			{
				discountText.setVisibility(View.VISIBLE);
				discountText.setText(discountValue + getContext().getResources().getString(R.string.discount_percent));
			}
			else discountText.setVisibility(View.GONE);
		}
		else discountText.setVisibility(View.GONE);
	}
	
	/**------------------------------------------------------------------------------	
	 * @CalledMethod layout 셋팅하는곳
	 * @param currentData
	 ------------------------------------------------------------------------------**/
	public void initCell(SytadorSearchAPIResult currentData)
    {
		// 이미지 설정 
		displayImage(currentData);
		
		// 가격 설정
		setPriceSetting(currentData);
		
		//상품명
    	gdNameText.setText(currentData.getGdNm());

    	// 배송비 정책 설정
    	mShipTag.initTagWithType(currentData.getDeliveryFlag(), currentData.getDeleveryFee(), currentData.getGdType());
    	
    	// 추천 정보 수
		if(currentData.getRecommendCnt() > 0)
		{	
			likeCount.setVisibility(View.VISIBLE);
			// The percent sign is appended outside the format string because a bare % would be
			// read as a specifier. For example, 1234 and 95 render as 1,234(95%), with grouping in
			// the default locale.
			likeCount.setText(String.format("%,d(%d", currentData.getRecommendCnt(), currentData.getRecommendRate()) + "%)");
		}
		else likeCount.setVisibility(View.GONE);
    }
}
