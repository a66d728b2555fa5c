/*
 * Shows the home screen's time-sale section by calling the "GetTimeSaleListMainPage" open API with
 * Volley instead of the contents cache. A Handler created on the constructing thread carries state
 * changes: message 0 starts a load, 1 shows the error view, 2 the loading view, and 3 hides it.
 * loadContents allows one request per minute unless the session view is in error state. It skips
 * re-binding when the raw JSON text equals the last response. The host starts or stops the
 * adapter's timer through actTimer and can request a throttled reload through loadContentsResume.
 */
package net.sytador.common.shopping.contentsview;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import net.sytador.common.R;
import net.sytador.common.adapter.home.TimeSalePagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodaysSaleHomeResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class HomeTimeSale implements HomeContents {

	private Handler mContentsScheduler;
	private MainSessionView mMainSession;
	private Activity mActivity;

	private Context mContext;
	private String contentsVersion = "";

	private long lastLoadedTime = 0;
	/**
	 * 60,000 ms is the minimum gap between two requests.
	 */
	private long loadDelayTime = 1000 * 60;

	/**
	 * The last adapter built. It stays null until non-null data arrives and decides whether a
	 * failed request setup shows the error view.
	 */
	ViewPagerAdapter<SytadorSearchAPIResult> adapter = null;

    public HomeTimeSale(Context con) {
        mContext = con;

        init();
    }

    @Override
    public void init() {
        mMainSession = new MainSessionView(mContext);
		// The cast requires the Context to be an Activity; any other Context makes the constructor
		// throw ClassCastException.
		mActivity = ((Activity) mContext);

		// With null data the adapter stays null, so the section gets its title and link with no
		// pages before the first response.
		setTodaysMainContents(null);
		mActivity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				mMainSession.showLoadingStateView();
			}
		});

        mContentsScheduler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                if (msg.what == 0) {
                    loadContents();
				}  else if (msg.what == 1) {
					if (mMainSession != null)
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMainSession.showErrorStateView();
							}
						});
				} else if (msg.what == 2) {
					if (mMainSession != null)
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMainSession.showLoadingStateView();
							}
						});
				} else if (msg.what == 3) {
					if (mMainSession != null)
						mActivity.runOnUiThread(new Runnable() {
							@Override
							public void run() {
								mMainSession.hideLoadingStateView();
							}
						});
				}
            }
        };

		mMainSession.setOnStateViewClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				loadContents();
			}
		});

		// The first load goes through the handler queue, so it runs after the constructor returns
		// rather than inside it.
		mContentsScheduler.sendEmptyMessage(0);
    }

	@Override
	public void loadContents() {
		long currentTime = System.currentTimeMillis();

		// lastLoadedTime starts at 0, so the first call passes. A call at 0 ms and another at
		// 30,000 ms gives 30,000 < 60,000, so the second is skipped unless the error view is
		// showing.
		if (mMainSession.isErrorState() || currentTime - lastLoadedTime >= loadDelayTime) {
			try {
				// show the loading view only until the first response arrives
				if (contentsVersion.equals("")) {
					// contentsVersion is cleared on network errors, so a retry after an error
					// shows the loading view again.
					mContentsScheduler.sendEmptyMessage(2);
				}

				VolleyRequestHelper manager = new VolleyRequestHelper();
				String openApiURL = manager.getOpenAPIFullUrl("GetTimeSaleListMainPage");

				CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, new JSONObject(),
						new Response.Listener<JSONObject>() {
							@Override
							public void onResponse(JSONObject response) {
								// The whole response text serves as the version. An identical
								// response only hides the loading view through message 3.
								if (!contentsVersion.equals(response.toString())) {
									mMainSession.invisibleStateView();

									TodaysSaleHomeResult newData = null;
									try {
										newData = new Gson().fromJson(response.getJSONArray("d").toString(), TodaysSaleHomeResult.class);

									} catch (JsonSyntaxException e) {
										e.printStackTrace();
									} catch (JSONException e) {
										e.printStackTrace();
									}

									// A parse failure leaves newData null, which keeps the old
									// pages. The response text is still stored below, so the same
									// unparsable reply is not parsed again.
									if (newData != null && newData.size() > 0) {
										setTodaysMainContents(newData);
									}
									contentsVersion = response.toString();

								} else {
									mContentsScheduler.sendEmptyMessage(3);
								}
							}
						},
						new CommNetWorkErrorListener() {
							@Override
							public void onNetworkError(VolleyError error) {
								// An empty result replaces the adapter so stale items disappear.
								// Clearing contentsVersion makes the next successful response
								// count as new.
								mContentsScheduler.sendEmptyMessage(1);
								TodaysSaleHomeResult newData = new TodaysSaleHomeResult();
								setTodaysMainContents(newData);
								contentsVersion = "";
							}
						}
				);
				// Tagging with this instance lets RequestQueue.cancelAll remove this section's
				// pending requests.
				request.setTag(HomeTimeSale.this);
				VolleyRequestHelper.getVolleyRequestQueue().add(request);

				// The time is recorded when the request is queued, not when it answers. A failed
				// request therefore still counts against the one-minute limit, except that error
				// state bypasses the limit.
				lastLoadedTime = System.currentTimeMillis();

			} catch (Exception e) {
				e.printStackTrace();
				// The error view appears only if no adapter has ever been built.
				if (adapter == null) {
					mContentsScheduler.sendEmptyMessage(1);
				}
			}
		}
	}


	@Override
    public void refreshContentsIndex() {
    }

    @Override
    public View getContentsView() {
        return mMainSession;
    }

    public void loadContentsResume() {
		loadContents();
    }

    public void setTodaysMainContents(TodaysSaleHomeResult parsingDataList) {
		int titleId = R.string.menu_time_sale;
		String link = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";

		if (parsingDataList != null) {
			// Each non-null result gets a new adapter whose item clicks open ShoppingWebActivity.
			// A null argument re-initialises the view with whatever adapter already exists.
			adapter = new TimeSalePagerAdapter(mContext, parsingDataList) {
				@Override
				public void clickItem(String url) {
					Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
					webIntent.putExtra("url", url);
					mContext.startActivity(webIntent);
				}
			};
		}
		// The navigation type is set before every initMainSessionView call.
		mMainSession.setNavigationType(GalleryNavigator.TYPE_REPEAT);
		mMainSession.initMainSessionView(titleId, link, adapter);
    }

	public void actTimer(boolean isActive) {
		// The timer is only driven when the session's adapter is a TimeSalePagerAdapter.
		if (mMainSession != null &&
				mMainSession.getAdapter() != null &&
				mMainSession.getAdapter() instanceof TimeSalePagerAdapter) {
			if (isActive)
				((TimeSalePagerAdapter)mMainSession.getAdapter()).startTimer();
			else
				((TimeSalePagerAdapter)mMainSession.getAdapter()).stopTimer();
		}
	}
}
