/*
 * Loads the time-sale carousel from a network API and shows it in a MainSessionView. The
 * constructor calls init, which shows the loading view, builds a Handler that turns message codes
 * into view actions, and posts code 0 to start the first load. loadContents sends a Volley JSON
 * request, and the response text is compared with contentsVersion so that an unchanged response
 * only hides the loading view. New data builds a TimeSalePagerAdapter. Failures show the error
 * view only while no adapter exists.
 */
package net.sytador.common.shopping.main.holders;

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
import net.sytador.common.shopping.contentsview.HomeContents;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class MainTimeSaleViewHoler extends ImageRecyclerViewAdapter implements HomeContents{
    public static int VIEW_TYPE = 2;
    private MainSessionView mMainSession;
    private Handler mContentsScheduler;

    /**
     * Starting at 0 means the first call always passes the throttle, because the current time
     * minus 0 is far above 60000 ms.
     */
    private long lastLoadedTime = 0;
    private long loadDelayTime = 60000;

    /**
     * This holds the full text of the last applied response. It stays empty until a response
     * arrives, and only then is the loading view shown at the start of a load.
     */
    private String contentsVersion = "";

    private ViewPagerAdapter<SytadorSearchAPIResult> adapter = null;

    public MainTimeSaleViewHoler(View itemView) {
        super(itemView);

        mMainSession = (MainSessionView) itemView;

        init();
    }

    @Override
    public void init() {
        mMainSession.showLoadingStateView();

        mContentsScheduler = new Handler() {
            @Override
            public void handleMessage(Message msg) {
                // Message codes: 0 starts a load, 1 shows the error view, 2 shows the loading
                // view, and 3 hides the loading view.
                if (msg.what == 0) {
                    loadContents();

                } else if (msg.what == 1) {
                    if(mMainSession != null) {
                        mMainSession.showErrorStateView();
                    }
                } else if ( msg.what == 2) {
                    if(mMainSession != null) {
                        mMainSession.showLoadingStateView();
                    }
                } else if (msg.what == 3) {
                    if(mMainSession != null) {
                        mMainSession.hideLoadingStateView();
                    }
                }
            }
        };

        // Tapping the state view retries the load. The throttle still applies, unless the session
        // is in the error state.
        mMainSession.setOnStateViewClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loadContents();
            }
        });

        // The first load goes through the handler, so it runs in a later message dispatch rather
        // than inside the constructor.
        mContentsScheduler.sendEmptyMessage(0);
    }

    @Override
    public void loadContents() {
        long currentTime = System.currentTimeMillis();
        // For example, a load finished at t=100000 and another called at t=130000 gives a gap of
        // 30000. That is below 60000, so the call returns unless the session shows the error
        // state.
        if (!mMainSession.isErrorState() && (currentTime - lastLoadedTime < loadDelayTime)) {
            return;
        }

        try {
            if(contentsVersion.equals("")) {
                mContentsScheduler.sendEmptyMessage(2);
            }

            VolleyRequestHelper openApiManager = new VolleyRequestHelper();
            String openApiURL = openApiManager.getOpenAPIFullUrl("GetTimeSaleListMainPage");

            CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, new JSONObject(),
                    new Response.Listener<JSONObject>() {
                        @Override
                        public void onResponse(JSONObject response) {
                            // The whole response string is compared, so an identical payload skips
                            // parsing and rebuilding the adapter.
                            if (!contentsVersion.equals(response.toString())) {
                                mMainSession.invisibleStateView();

                                TodaysSaleHomeResult newData = null;
                                try {
                                    Gson gson = new Gson();
                                    // The payload is expected to be an array under key "d". If
                                    // parsing fails, newData stays null and no adapter is built.
                                    newData = gson.fromJson(response.getJSONArray("d").toString(), TodaysSaleHomeResult.class);
                                } catch(JsonSyntaxException e) {
                                    e.printStackTrace();
                                } catch(JSONException e) {
                                    e.printStackTrace();
                                }

                                if (newData != null && newData.size() > 0) {
                                    setTodaysMainContents(newData);
                                }
                                // The response text is recorded even when parsing failed or gave
                                // an empty list. An identical response later is then treated as
                                // unchanged.
                                contentsVersion = response.toString();
                            } else {
                                mContentsScheduler.sendEmptyMessage(3);
                            }

                        }
                    }, new CommNetWorkErrorListener() {
                @Override
                public void onNetworkError(VolleyError error) {
                    // With nothing displayed yet, the error view is queued, then an empty result
                    // hides the root layout. Otherwise the old contents stay.
                    if (adapter == null) {
                        mContentsScheduler.sendEmptyMessage(1);

                        TodaysSaleHomeResult newData = new TodaysSaleHomeResult();
                        setTodaysMainContents(newData);
                    }
                }
            });
            // Tagging the request with this holder lets the Volley queue cancel it with
            // cancelAll(tag).
            request.setTag(this);
            VolleyRequestHelper.getVolleyRequestQueue().add(request);

            // The throttle time is set when the request is queued, not when the response arrives.
            // A slow or failed request still blocks retries for loadDelayTime, unless the session
            // shows the error state.
            lastLoadedTime = System.currentTimeMillis();
        } catch (Exception e) {
            e.printStackTrace();

            // This catches failures while building or queuing the request. The error view is shown
            // only when nothing has been displayed yet.
            if(adapter == null) {
                mContentsScheduler.sendEmptyMessage(1);
            }
        }
    }

    private void setTodaysMainContents(TodaysSaleHomeResult parsingDataList) {
        if (parsingDataList == null || parsingDataList.size() == 0) {
            mMainSession.hideRootLayout();
            return;
        }

        itemView.setVisibility(View.VISIBLE);
        int titleId = R.string.menu_time_sale;
        String link = "/gmkt.inc/Mobile/Deal/TimeSale.aspx";

        if (parsingDataList != null) {
            // A new adapter is made on every successful load with changed data. Its clicks open
            // ShoppingWebActivity with the item URL as the "url" extra.
            adapter = new TimeSalePagerAdapter(getContext(), parsingDataList) {
                @Override
                public void clickItem(String url) {
                    Intent webIntent =  new Intent(getContext(), ShoppingWebActivity.class);
                    webIntent.putExtra("url", url);
                    getContext().startActivity(webIntent);
                }
            };
        }

        // The navigation type is set before initMainSessionView receives the adapter.
        mMainSession.setNavigationType(GalleryNavigator.TYPE_REPEAT);
        mMainSession.initMainSessionView(titleId, link, adapter);
    }

    @Override
    public void refreshContentsIndex() {

    }

    @Override
    public View getContentsView() {
        return null;
    }
}
