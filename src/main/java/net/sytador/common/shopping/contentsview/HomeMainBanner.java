/*
 * Builds the home screen's main banner pager. The constructor inflates the layout and at once
 * requests the banner contents for the last login gender through ContentsManager. The listener
 * rebuilds the pager only when the contents version or the gender differs from what was last
 * applied, and it hides the pager and navigator when the list is empty. Banner taps open
 * ShoppingWebActivity with the banner URL, and refreshContentsIndex moves the looping pager back
 * to item 0 when it is off a page boundary.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeMainBanner implements HomeContents {

	/**
	 * Version of the last banner list that was actually shown. It stays empty until a non-empty
	 * list has been applied, so any callback whose version is not empty passes the change check.
	 */
	private String contentsVersion = "";
	/**
	 * Gender of the last processed callback. It is compared with the gender captured at request
	 * time, so a gender switch forces a rebuild even when the contents version is unchanged.
	 */
	private String mCurrentGender = "";

	private View mView;
	private Context mContext;
	private LoopViewPager mIvHomeBanner;
	private GalleryNavigator mBannerNavi;

	public HomeMainBanner(Context con) {
		mContext = con;

		init();
	}

	@Override
	public void init() {
		// The view is inflated without a parent and is handed out through getContentsView for the
		// host to attach.
		mView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_banner, null, false);
		mIvHomeBanner = (LoopViewPager) mView.findViewById(R.id.home_banner_pager);
		mBannerNavi = (GalleryNavigator) mView.findViewById(R.id.home_banner_navi);

		// The load starts during construction, before any caller has had a chance to call
		// getContentsView.
		loadContents();
	}

    @Override
    public void loadContents() {
        try {
			// The gender is captured as final so the callback compares against the value this
			// request was made with.
			final String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(
                    HomeMainBanner.this,
                    "ContentsBanner",
                    "ContentsMainBanner.json",
                    gender,
                    BannerDataList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
							// contentsVersion only advances after a non-empty list is shown, so an
							// empty result is evaluated again. For example, with the stored value
							// "" and an empty list at version "v2", the next "v2" callback still
							// differs and runs this branch again.
							if(!loadedData.getContentsVersion().equals(contentsVersion) || !mCurrentGender.equals(gender)) {
								mCurrentGender = gender;

								BannerDataList parsingDataList = (BannerDataList) parsingObject;

								if (parsingDataList != null && parsingDataList.size() > 0) {
									setMainBanner(parsingDataList, loadedData.getContentsDir());
									contentsVersion = loadedData.getContentsVersion();

								} else {
									// Both views are hidden here, but setMainBanner only restores
									// the pager. The navigator's visibility is then decided by the
									// page count.
									mIvHomeBanner.setVisibility(View.GONE);
									mBannerNavi.setVisibility(View.GONE);
								}
							}
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	private void setMainBanner(BannerDataList resultList, String localFilePath) {
		mIvHomeBanner.setVisibility(View.VISIBLE);

		// The anonymous subclass routes banner taps into popupActivity.
		MainBannerPagerAdapter adapter = new MainBannerPagerAdapter(mContext, resultList, localFilePath) {

			@Override
			public void startWebActivity(String url) {
				popupActivity(url);
			}
		};
		mIvHomeBanner.setAdapter(adapter);
		mIvHomeBanner.setPageNavigation(mBannerNavi);
		
		mIvHomeBanner.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			/**
			 * 선택 된 페이지
			 * @param position : 해당 페이지 위치
			 */
			@Override
			public void onPageSelected(int position) {
				mIvHomeBanner.setCurrentItem(position);
			}

			/**
			 * 선택 된 페이지가 스크롤 될 때
			 */
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

			}

			/**
			 * 선택 된 페이지의 상태가 변경되었을 때.
			 */
			@Override
			public void onPageScrollStateChanged(int state) {

			}
		});

		// The page count reported by the adapter decides whether the navigator dots are worth
		// showing: they appear only for more than one page.
		int size = ((MainBannerPagerAdapter) mIvHomeBanner.getAdapter()).getPageCount();

		if (size > 1)
			mBannerNavi.setVisibility(View.VISIBLE);
		else
			mBannerNavi.setVisibility(View.GONE);
		// The pager starts at the item index equal to the page count. With 4 pages it starts at
		// item 4, and refreshContentsIndex treats that as page 0 because 4 % 4 == 0.
		mIvHomeBanner.setCurrentItem(size, true);
		
		mView.invalidate();
	}

	private void popupActivity(String openUrl) {
		Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
		webIntent.putExtra("url", openUrl);
		mContext.startActivity(webIntent);
	}

    @Override
    public View getContentsView() {
        return mView;
    }
    
    @Override
    public void refreshContentsIndex() {
    	// Checking for a null adapter and a zero count avoids a modulo by zero before any banner
    	// has been set.
    	if(mIvHomeBanner.getAdapter() != null && ((ViewPagerAdapter) mIvHomeBanner.getAdapter()).getPageCount() != 0) {
    		// With 4 pages and current item 6, 6 % 4 = 2, so the pager jumps to 0. At item 8 the
    		// remainder is 0, so it stays where it is.
    		if (mIvHomeBanner.getCurrentItem() % ((ViewPagerAdapter) mIvHomeBanner.getAdapter()).getPageCount() != 0)
    			mIvHomeBanner.setCurrentItem(0);
    	}
    }
}
