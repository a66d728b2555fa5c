/*
 * Shows a looping banner pager with a page indicator. It does not implement HomeContents and is
 * driven only through setContents and hide. init, run by the constructor, inflates the view and
 * hides it. setContents shows it, attaches a new adapter built from the banner list and links the
 * indicator to the pager.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.search.CategoryQspecialBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class CategoryQSpecialBannerSlide {
	private LoopViewPager mIvHomeBanner;
	private GalleryNavigator mBannerNavi;
	
	private View mView;
	private Context mContext;

	public CategoryQSpecialBannerSlide(Context con) {
		this.mContext = con;
		init();
	}

	public void init() {
		mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_category_qspecial, null, false);
		mIvHomeBanner = (LoopViewPager) mView.findViewById(R.id.home_banner_pager);
		
		mBannerNavi = (GalleryNavigator) mView.findViewById(R.id.home_banner_navi);
		// The indicator is made visible here, but setContents decides its final visibility from
		// the adapter's page count.
		mBannerNavi.setVisibility(View.VISIBLE);
		
		int padding = AppUtils.dipToPx(mContext, 8);
		int paddingVertical = AppUtils.dipToPx(mContext, 20);
		
		mView.setPadding(padding, paddingVertical, padding, paddingVertical);
		
		hide();
	}

	public void setContents(List<BannerDataItem> list) {
		mView.setVisibility(View.VISIBLE);
		
    	mIvHomeBanner.setVisibility(View.VISIBLE);
    	
    	CategoryQspecialBannerPagerAdapter adapter = new CategoryQspecialBannerPagerAdapter(mContext, list);
    	
    	mIvHomeBanner.setAdapter(adapter);
    	mIvHomeBanner.setPageNavigation(mBannerNavi);
		// With one page or none the indicator is hidden. For example, an adapter reporting 1 page
		// leaves it GONE, while 2 pages show it.
		if(adapter.getCount() > 1) {
    		mBannerNavi.setVisibility(View.VISIBLE);
    	} else {
    		mBannerNavi.setVisibility(View.GONE);
    	}
    	
    	mView.invalidate();
		
	}

	public View getContentsView() {
		return mView;
	}

	public void hide() {
		mView.setVisibility(View.GONE);
	}
}
