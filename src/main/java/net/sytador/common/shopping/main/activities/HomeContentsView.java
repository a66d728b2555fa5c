/*
 * Shows the shopping home screen as a pull-to-refresh list built from a locally managed contents
 * file plus the results of a server item request. loadMainContents reparses the contents file when
 * its version changes or a refresh forces it, and stores its category list in a shared helper.
 * While needToRequest is true it also starts the item request; it then copies time-sale and theme
 * data in, and when banner contents arrive it builds or updates the adapter and attaches the
 * special banners. MainItemListener copies request results back into the parsed data and can
 * refresh one adapter row. Accumulated scroll distance decides whether the host activity shows its
 * scroll-to-top button.
 */
package net.sytador.common.shopping.main.activities;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.HomeRecyclerAdapter;
import net.sytador.common.shopping.main.MainCategoryDataHelper;
import net.sytador.common.shopping.main.ObservableRecyclerView;
import net.sytador.common.shopping.main.ObservableScrollViewCallbacks;
import net.sytador.common.shopping.main.Scrollable;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.AppInformationManager;
import net.sytador.common.utils.network.api.API;
import net.sytador.common.utils.network.api.GetShoppingAppMainItem;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeContentsView extends FrameLayout {

	private ObservableRecyclerView mRecyclerView;
	private LinearLayoutManager mLayoutManager;
	
	private GetShoppingAppMainItem mApiRequester;
	/**
	 * Parsed home contents; stays null until the first load finishes, and every later step checks
	 * it before use.
	 */
	private ShoppingHomeDataList mMainContentsData;
	private HomeRecyclerAdapter mAdapter;
	
	/**
	 * Version of the contents last parsed; a load reporting the same version is not reparsed
	 * unless forced.
	 */
	private String mMainContentsVersion = "";
	/**
	 * Vertical scroll in pixels added up since the last scrollTop, compared with the list height
	 * to show or hide the scroll-to-top button.
	 */
	private float mScrollPointer = 0;
	private boolean isBottom = false;
	/**
	 * When false, neither a reload nor an adapter row asks the server for item data.
	 */
	private boolean needToRequest = true;
	private SwipeRefreshLayout mRefreshView;
	/**
	 * Host activity, cast from the context at the end of init, so this view needs a
	 * ShoppingMainActivity context or the cast throws.
	 */
	private ShoppingMainActivity main;

	public HomeContentsView(Context context) {
		super(context);
		init();
	}

	public HomeContentsView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init();
	}

	private void init() {
		// Inflates into this view itself, so the recycler and refresh views found below are its
		// own children.
		LayoutInflater.from(getContext()).inflate(R.layout.main_view_contents, this, true);
		if (Build.VERSION.SDK_INT >= 11) {
			setLayerType(View.LAYER_TYPE_HARDWARE, null);
		}
		
		mRecyclerView = (ObservableRecyclerView) findViewById(R.id.scroll_view);
		mLayoutManager = new LinearLayoutManager(getContext()); 
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(false);
		
		mRefreshView  = (SwipeRefreshLayout) findViewById(R.id.swipe_refresh_layout);
		// The spinner stops at the header height plus 50 dp, which keeps it out from under the
		// header.
		mRefreshView.setProgressViewEndTarget(false, (int) getResources().getDimension(R.dimen.main_header_height) + AppUtils.dipToPx(getContext(), 50));
		mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
		mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			
			@Override
			public void onRefresh() {
				// Skipped when no requester exists yet, which is the case before the first load.
				if(mApiRequester != null) 
					mApiRequester.initRequestConditions();
				
				loadMainContents(true);
				AppInformationManager.getInstance(getContext()).loadEventInfo();
				WriteAccessLogger.requestTrackingAPI(getContext(), "579", "", "", "", "");
				
				// The spinner is cleared after one second whether or not loading has finished.
				mRefreshView.postDelayed(new Runnable() {
					
					@Override
					public void run() {
						mRefreshView.setRefreshing(false);
					}
				}, 1000);
			}
		});
		
		mRecyclerView.setTouchInterceptionViewGroup((ViewGroup) findViewById(R.id.drawer_layout));
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			
			@Override
			public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
				super.onScrolled(recyclerView, dx, dy);
				// Downward scrolling gives positive dy, so the sum grows as the user moves down;
				// only scrollTop resets it.
				mScrollPointer += dy;
				
				// At the end of the list the button is hidden; otherwise it appears once the
				// scrolled total reaches the list's height, e.g. a 1200 px list shows it after
				// 1200 px of downward scroll.
				if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) { 
					main.hideScrollButton();
				} else if(mScrollPointer >= mRecyclerView.getHeight()) {
					main.showScrollButton();
				} else if (mScrollPointer < mRecyclerView.getHeight()) {
					main.hideScrollButton();
				}
			}
			
		});
		
		main = (ShoppingMainActivity) getContext();
	}
	
	public void setScrollCallbackListener(ObservableScrollViewCallbacks listener) {
		mRecyclerView.setScrollViewCallbacks(listener);
	}

	public void setNeedToRequest(boolean does) {
		needToRequest = does;
	}
	
	/**
	 * force reparses the contents and rebuilds the adapter even when the version is unchanged;
	 * exceptions thrown while starting the load are printed and swallowed.
	 */
	public void loadMainContents(final boolean force) {
		try {
			ContentsManager.getInstance().getContentsDirPath(this, "MainIntegrationContents2", "Contents.json", new OnContentsManagerListener() {

				@Override
				public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

					// Reparses only on a new version or when forced; otherwise the data parsed
					// earlier is reused below.
					if(!mMainContentsVersion.equals(loadedData.getContentsVersion()) || force) { 
						String filePath = loadedData.getContentsPath();
						mMainContentsData = AppUtils.getParsingContents(getContext(), ShoppingHomeDataList.class, filePath, "MainIntegrationContents2");
						//landing 받은 카테고리 데이터 set
						ArrayList<ShoppingHomeDataList.DummyCategory> category = mMainContentsData.getCategoryList();
						if (category != null) {
							MainCategoryDataHelper.getInstance(getContext()).setCategoryList(category);
						}
						
						mMainContentsVersion = loadedData.getContentsVersion();
						
						// 한번만 get
						if(mApiRequester == null)
							mApiRequester = new GetShoppingAppMainItem((Activity) getContext());

 						if(needToRequest) {
							mApiRequester.request(new MainItemListener(-1));
						}
					}

					// Runs on each callback, even when nothing was reparsed, so the latest
					// time-sale and theme data are copied in before the dependent contents load.
					if(mMainContentsData != null && mApiRequester != null) {
						mMainContentsData.setTimeSaleData(mApiRequester.getTimeSaleFinishTime(), mApiRequester.getTimeSaleData());
						mMainContentsData.setThemeData(mApiRequester.getThemeData());
						mMainContentsData.loadBrandZoneContents();
						mMainContentsData.loadCategoryContents();
						mMainContentsData.loadContentsTopMenu(new CommWebviewHoler.DataReceivedListener() {
							
							@Override
							public void onReceived(String data) {
								if(mAdapter != null)
									mAdapter.notifyTopMenuChanged();
							}
						});
						
						mMainContentsData.loadBannerContents(getContext(), new CommWebviewHoler.DataReceivedListener() {

							@Override
							public void onReceived(String data) {
								// A new adapter is built on the first load or a forced reload; its
								// requestAPI override lets a row start a request whose listener
								// then refreshes only that row.
								if(mAdapter == null || force) {
									mAdapter = new HomeRecyclerAdapter(getContext()) {

										@Override
										public void requestAPI(int pos) {
											if(needToRequest)
												mApiRequester.request(new MainItemListener(pos));
										}
									};
									mAdapter.setData(mMainContentsData);
									mRecyclerView.setAdapter(mAdapter);
								} else {
									// Otherwise the existing adapter gets the new data and redraws
									// everything.
									mAdapter.setData(mMainContentsData);
									mAdapter.logoClickRandomAdapter();
									mAdapter.notifyDataSetChanged();
								}
								// Runs after the adapter exists, because the special banners are
								// written into that adapter.
								loadQSpecialContents(mAdapter);
							}
						});
					}
				}
			});
		} catch (Exception e) { e.printStackTrace(); }
	}

	/**
	 * Hands the Q-special banners ("ContentsQSpecialBanner2", by login gender) to the adapter.
	 */
	private void loadQSpecialContents(final HomeRecyclerAdapter adapter) {
		// The gender of the last login decides which banner set is loaded.
		String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
		ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsQSpecialBanner2", "Contents.json", gender, BannerDataList.class, new OnContentsManagerListener() {

			@Override
			public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
				adapter.setQSpecialData((BannerDataList) parsingObject);
				adapter.notifyDataSetChanged();
			}
		});
	}

	/**
	 * Scrolls up, re-enables requests and reloads without forcing, so contents are reparsed only
	 * if their version changed.
	 */
	public void resetHome() {
		scrollTop();
		setNeedToRequest(true);
		loadMainContents(false);
	}
	
	public void scrollTop() {
		if(mRecyclerView != null) {
			mRecyclerView.scrollToPosition(0);
			// Resetting the total keeps the scroll-to-top button logic in step with the new
			// position.
			mScrollPointer = 0;
		}
	}
	
	public Scrollable getScrollable() {
		return mRecyclerView;
	}
	
	public int computeVerticalScrollExtent() {
		return mRecyclerView.computeVerticalScrollExtent();
	}

	public int computeVerticalScrollOffset() {
		return mRecyclerView.computeVerticalScrollOffset();
	}
	
	public int computeVerticalScrollRange() {
		return mRecyclerView.computeVerticalScrollRange();
	}
	
	/**
	 * A pos of -1 marks the request made from a reload, which only copies data; a row position
	 * also redraws that row.
	 */
	private class MainItemListener implements API.OnCompleteListener {
		
		private int pos;

		MainItemListener(int pos) {
			this.pos = pos;
		}
		
	    @Override
	    public void onComplete() {
	    	if(mMainContentsData != null) {
	    		mMainContentsData.setTimeSaleData(mApiRequester.getTimeSaleFinishTime(), mApiRequester.getTimeSaleData());
		    	mMainContentsData.setThemeData(mApiRequester.getThemeData());
		    	// Data is copied before this check, so a reload-time request still updates the
		    	// parsed contents.
		    	if(pos < 0) return;
		    	
		    	final ShoppingMainActivity main = (ShoppingMainActivity) HomeContentsView.this.getContext();
		    	// The row update is moved to the main thread and then queued on the recycler, so
		    	// it runs in a later message rather than inside the callback.
		    	main.runOnUiThread(new Runnable() {
					
					@Override
					public void run() {
						mRecyclerView.post(new Runnable() {
							
							@Override
							public void run() {
								mAdapter.notifyItemChanged(pos);
							}
						});
					}
				});
	    	}
	    }
	}
}
