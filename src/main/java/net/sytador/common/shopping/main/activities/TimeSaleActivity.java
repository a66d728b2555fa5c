/*
 * Shows the time-sale deal list. A shared data helper requests the deals and notifies both the
 * adapter and this activity as observers; update switches the error view and refresh spinner
 * according to what the helper reports. init wires the list, adapter and observers, sets the
 * gender from the login and starts the first request, and onDestroy cancels requests and removes
 * both observers. When loaded data arrives and a deal is selected, the list scrolls to it, first
 * asking for category "0" if another category is current. The activity also records referer and
 * tracking data, saves a screenshot on pause and builds a share intent.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Intent;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.TimeSaleInfo;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.TimeSale.TimeSaleDataHelper;
import net.sytador.common.shopping.main.TimeSale.TimeSaleRecyclerAdapter;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.MainTimeSaleTimerView;

public class TimeSaleActivity extends DealsBaseActivity implements Observer
																, BottomNavigationView.ButtonClickListener
																, PageWritable {

	/**
	 * Shared instance obtained through the application, so it outlives this activity and keeps its
	 * observer list.
	 */
	private TimeSaleDataHelper mDataHelper;
	private TimeSaleRecyclerAdapter mTimeSaleAdapter;
	private LinearLayoutManager mLayoutManager;
	/**
	 * Set when the timer reports no time left and handed to the adapter; nothing here clears it.
	 */
	private boolean remainTimeZero = false;
	/**
	 * True until the first loaded-data notification after start or a pull-to-refresh, so the
	 * adapter's pop text starts once per load.
	 */
	private boolean isRefresh = true;

	@Override
	public void recodeReferer(boolean setTrackingData) {

		// URL 을 저장.
		String recodeAction = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";

		RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME, recodeAction);

		// With setTrackingData the current code and value are stored; otherwise they are only
		// reset to the time-sale code and the current category.
		if( setTrackingData ) {
			PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
		} else {
			mTrackingCode = "2250";
			mTrackingValue = mDataHelper.getCurrentCTG();
		}
	}

	@Override
	protected void onPause() {
		super.onPause();
		ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
	}

	@Override
	void init() {
		initTitle(R.string.menu_time_sale, "T");

		mLayoutManager = new LinearLayoutManager(this);
		mRecyclerView.setLayoutManager(mLayoutManager);
		mRecyclerView.setHasFixedSize(false);
		mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
			@Override
			public void onRefresh() {
				// Clears the helper's cache before requesting again, then marks the refresh so the
				// next loaded-data notification starts the pop text.
				mDataHelper.clearCache();
				requestData();
				isRefresh = true;
			}
		});

		mDataHelper = TimeSaleDataHelper.getInstance(getApplication());
		mTimeSaleAdapter = new TimeSaleRecyclerAdapter(this, mDataHelper) {
			@Override
			public void moveScrollTop() {
				if(mRecyclerView != null) {
					mRecyclerView.scrollToPosition(0);
				}
			}
		};

		mTimeSaleAdapter.setTimeSaleRequestListener(mTimeSaleListener);

		mRecyclerView.setAdapter(mTimeSaleAdapter);

		mDataHelper.addObserver(mTimeSaleAdapter);
		// Tracking data and the selected deal are handed to the helper before the first request is
		// made.
		mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue);
		mDataHelper.selectedTimeSaleItem(mSelectedGdNo);
		mDataHelper.addObserver(this);

		setCurrentPageUri(getPageUri());
		setBottomControl(this);

		if(PreferenceLoginManager.getInstance(this).isLogin()){
			LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(this).getLoginInfoValue();
			// Any login gender other than "m" (case-insensitive) maps to "W"; when no user is
			// logged in the helper's gender is left as it was.
			if("m".equals(loginInfoData.getGender().toLowerCase())){
				mDataHelper.setCurrentGender("M");
			}else{
				mDataHelper.setCurrentGender("W");
			}
		}

		mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mTimeSaleAdapter.moveScrollTop();
				mScrollPointer = 0;
			}
		});

		mTrackingCode = "2250";
		mTrackingValue = mDataHelper.getCurrentCTG();

		// Requested last, after both observers are attached, so its notifications reach the
		// adapter and this activity.
		requestData();
	}

	@Override
	protected void onDestroy() {
		if(mDataHelper != null) {
			mDataHelper.cancelRequests();
			mDataHelper.deleteObserver(this);
			mDataHelper.deleteObserver(mTimeSaleAdapter);
		}

		// Pending requests are cancelled and these observers removed before the activity is torn
		// down, so no update reaches a destroyed activity.
		super.onDestroy();
	}

	private void requestData(){
		requestTimeSaleAPI();
		// The completion callback does nothing; category contents reach the adapter through update
		// when the common helper notifies.
		mCommonDataHelper.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
			@Override
			public void onCompleteLoadContents() {}
		});
	}

	private void requestTimeSaleAPI(){
		if(mDataHelper != null){
			mDataHelper.requestTimeSaleAPI();
		}
	}

	@Override
	public void update(Observable observable, Object data) {
		if(observable instanceof TimeSaleDataHelper) {

			// Helper notifications carry a TimeSaleInfo or null for loaded data, a VolleyError for
			// failure, or the string "requestTimeSaleAPI" when a request starts; other values
			// change nothing.
			if(!( data instanceof TimeSaleInfo ) && null != data){
				if(data instanceof VolleyError) {
					mErrorView.setVisibility(View.VISIBLE);
					mRefreshView.setRefreshing(false);
				} else {
					if(data instanceof String && data.equals("requestTimeSaleAPI")){
						mRefreshView.setRefreshing(true);
						mErrorView.setVisibility(View.GONE);
					}
				}
			} else {
				// Loaded data: the spinner stops, and the selected deal, if any, is scrolled to.
				mRefreshView.setChildView(mRecyclerView);
				mRefreshView.setRefreshing(false);

				if(isRefresh && null != mTimeSaleAdapter){
					mTimeSaleAdapter.startPopTextView();
					isRefresh = false;
				}

				if(!TextUtils.isEmpty(mSelectedGdNo)) {
					moveToSelectedItem();
				}
			}
		} else if(observable instanceof MainCommonHelper){
			// Only a list whose first element is a DataList.DataItem is passed to the adapter,
			// together with the current category and the helper's local file path.
			if(((List)data).get(0) instanceof DataList.DataItem && null != mTimeSaleAdapter){
				mTimeSaleAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper)observable).getLocalFilePath(), (List<DataList.DataItem>) data);
			}
		}
	}

	@Override
	public void goBack() {
		finish();
	}

	@Override
	public void openTodayList() {
		openTodayListView();
	}

	@Override
	public void share() {
		String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/TimeSale.aspx";

		// JH Affiliate
		LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
		// Appends the affiliate code once, with "&" if the URL already has a query and "?"
		// otherwise.
		if(loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")){
			url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode(); 
		}
		
		String imageUrl = null;
		if(null != this.mTimeSaleAdapter){
			MobileAppDealItem item = mTimeSaleAdapter.getFirstItem();
			if(null != item) {
				imageUrl = item.getM3ImageUrl();
			}
		}

		// Falls back to a fixed logo image when there is no first deal or it has no image.
		if( TextUtils.isEmpty(imageUrl) ) {
			imageUrl = "http://img.example/share/share_logo.png";
		}

		// The share payload travels to ShareActivity as a JSON string in the "data" extra.
		JsonObject jobj = new JsonObject();
		jobj.addProperty("url", url);
		jobj.addProperty("title", getString(R.string.menu_time_sale));
		jobj.addProperty("image", imageUrl);

		Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
		shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
		shareIntent.putExtra("data", jobj.toString());
		startActivity(shareIntent);
	}

	@Override
	public String getPageUri() {
		return "qoo10://timesale?";
	}

	@Override
	public View getPageContainer() {
		return findViewById(R.id.root_layout);
	}

	@Override
	public String getPageTitle() {
		return getString(R.string.menu_time_sale);
	}

	/**
	 * In category "0" the adapter is told the selected deal and the list scrolls to it after
	 * layout; in any other category item data for "0" is requested instead, while mSelectedGdNo
	 * stays set for a later loaded-data notification.
	 */
	private void moveToSelectedItem(){
		if(null != mTimeSaleAdapter){
			if(mDataHelper.getCurrentCTG().equals("0")) {
				mTimeSaleAdapter.selectedTimeSaleItem(mSelectedGdNo);
				mRecyclerView.post(new Runnable() {
					@Override
					public void run() {
						// Position 0 is already at the top, so only a later position is scrolled
						// to; the selection is then cleared so it is not applied again.
						if(mTimeSaleAdapter.getSelectedGdNoPosition() > 0) {
							mLayoutManager.scrollToPositionWithOffset(mTimeSaleAdapter.getSelectedGdNoPosition(), 0);
						}
						mSelectedGdNo = "";
						mViewController.hideHeader();
						mViewController.hideBottom();
					}
				});
			}else {
				mDataHelper.requestItemAPI("0");
			}
		}
	}

	/**
	 * Called by the timer view when the countdown ends: it flags the adapter and requests fresh
	 * time-sale data.
	 */
	private MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener = new MainTimeSaleTimerView.requestTimeSaleApiListener() {
		@Override
		public void request() {
			remainTimeZero = true;
			if(null != mTimeSaleAdapter) {
				mTimeSaleAdapter.setRemainTimeFlag(remainTimeZero);
			}
			requestTimeSaleAPI();
		}
	};
}
