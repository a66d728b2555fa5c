/*
 * Shows the day's sale listings, grouped into captioned sections, in a single list that can switch
 * between three layouts. onCreate builds the views and starts the request; requestData parses the
 * response and rebuilds one sectioned adapter per layout, and initByListMode attaches the adapter
 * for the current layout. A single TimerView is shared as the time-sale section header in all
 * three adapters. It is started and stopped in onResume, onPause and during flings. A right-side
 * drawer lists recently viewed goods and offers sharing, and tapping a goods row opens its page in
 * ShoppingWebActivity.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.graphics.Typeface;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.AListViewWithHeaderAdapter;
import net.sytador.common.adapter.TodaysDealsListArrayAdapter;
import net.sytador.common.adapter.TodaysDealsQplayArrayAdapter;
import net.sytador.common.adapter.TodaysDealsTwoArrayAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodaysSaleResult;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.contentsview.HomeQSpecialBanner;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.TimerView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;

import org.json.JSONException;
import org.json.JSONObject;

public class TodaysSaleActivity extends EventBusActivity implements AdapterView.OnItemClickListener {

    /**
     * One instance is created in onCreate and returned as the header of the time-sale section in
     * every layout's adapter, so its end time and text are set once per response.
     */
    private TimerView mTimerHeader;

    private CommLoadingView mLoadingLayout;
    private View mErrorView;
    private ListView mItemListView;

    private HeaderNavigationView mHeaderView;
    private BottomNavigationView mBottomView;
    private Button mRightButton;

    /**
     * Layouts cycle on the header button twoList to oneList to qPlayList and back to twoList;
     * twoList is the layout shown first.
     */
    private enum ListType {oneList, twoList, qPlayList}
    private ListType mCurrentListMode = ListType.twoList;

    /**
     * The three adapters are null until the first successful response, and each response replaces
     * all three with new instances.
     */
    private HeaderListAdapter mOneListAdapter;
    private HeaderListAdapter mTwoListAdapter;
    private HeaderListAdapter mQplayListAdapter;
    /**
     * Created before requestData, because setQspecialSection needs it when the response arrives;
     * its one contents adapter is added as the last section of all three list adapters.
     */
    private HomeQSpecialBanner mQspecialBanner;

    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_todays_sale);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);
        mLoadingLayout.setVisibility(View.VISIBLE);

        mErrorView = findViewById(R.id.error_view);

        // Must exist before requestData runs; the bottom bar's refresh also reloads it.
        mQspecialBanner = new HomeQSpecialBanner(this, HomeQSpecialBanner.UseViewType.todaysSale);

        // Runs before any response can call initByListMode, which sets the background of the
        // button stored here.
        initHeaderView();

        // Must be non-null before requestData's sections and onResume use it.
        if (mTimerHeader == null) {
            mTimerHeader = new TimerView(getApplicationContext());
        }

        initListView();
        initBottomView();

        requestData();

        initSideMenu();
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodaysListView)findViewById(R.id.rightMenu);

        // Fills the drawer from the stored recently-viewed list at once; onResume later replaces
        // it with data fetched again.
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.setControlView(findViewById(R.id.todaysView));

        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mRightSideMenu.setOnButtonClickListener(new TodaysListView.ButtonClickListener() {
            @Override
            public void share() {
                // The base URL has no query string, so an affiliate code is appended with "?",
                // giving for example ".../todayssale.aspx?jaehuid=CODE"; the contains check keeps
                // the parameter from being added twice.
                String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/deal/todayssale.aspx";
                LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();

                if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
                    url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
                }

                // ShareActivity gets the link, title and an empty image as one JSON string in the
                // "data" extra.
                JsonObject jobj = new JsonObject();
                jobj.addProperty("url", url);
                jobj.addProperty("title", TodaysSaleActivity.this.getResources().getString(R.string.tab_todays_sale));
                jobj.addProperty("image", "");

                Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
                shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
                shareIntent.putExtra("data", jobj.toString());
                startActivity(shareIntent);
            }
        });
    }

    @Override
    public void onBackPressed() {
        // Back first closes the open right-hand drawer; only when it is closed does it leave the
        // activity.
        if (mDrawerLayout.isDrawerOpen(Gravity.END)) {
            mDrawerLayout.closeDrawer(Gravity.END);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // The global flag and the header timer are turned back on each time the activity returns
        // to the front, undoing what onPause did.
        CommApplication.stopTimer = false;

        mTimerHeader.startTimer();

        // The callback ignores the data string and reads the list again from
        // TodaysViewDataManager; the null check covers a callback that arrives before initSideMenu
        // has set the view.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {
            @Override
            public void onReceived(String data) {
                TodaysViewData item = TodaysViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null) {
                    mRightSideMenu.setData(item);
                }
            }
        });
    }

    @Override
    public void onPause() {
        // The global flag is raised and the header timer stopped before super.onPause, so neither
        // keeps running while the activity is in the background.
        CommApplication.stopTimer = true;
        endTimeSaleTimer();

        super.onPause();
    }

    private void initListView() {
        mItemListView = (ListView) findViewById(R.id.itemListView);
        mItemListView.setOnItemClickListener(this);
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);

        // With these arguments, Universal Image Loader keeps loading images during a normal scroll
        // and pauses only during a fling.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true) {
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                super.onScrollStateChanged(view, scrollState);

                // The countdown is stopped during a fling, to spare redraws, and restarted on idle
                // or touch scrolling; super is called first so image loading still pauses and
                // resumes.
                if (scrollState == SCROLL_STATE_FLING) {
                    mTimerHeader.stopTimer();
                } else {
                    mTimerHeader.startTimer();
                }
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                super.onScroll(view, firstVisibleItem, visibleItemCount, totalItemCount);
            }
        });
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void moveScroll() {
                // Jumps straight to the first row at offset 0 without animating.
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                finish();
            }

            // Refresh reloads the banner contents and then requests all sections again; the
            // response replaces all three adapters.
            @Override
            public void refresh() {
                if (mQspecialBanner != null) {
                    mQspecialBanner.loadContents();
                }
                requestData();
            }
        });
    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_todays_sale);
        mRightButton = mHeaderView.getRListTypeButton();

        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switching is ignored while loading or error views are showing, which means the
                // adapters may not exist yet.
                if (mLoadingLayout.getVisibility() != View.VISIBLE
                        && mErrorView.getVisibility() != View.VISIBLE) {
                    switch (mCurrentListMode) {
                        case oneList:
                            mCurrentListMode = ListType.qPlayList;
                            break;
                        case twoList:
                            mCurrentListMode = ListType.oneList;
                            break;
                        case qPlayList:
                            mCurrentListMode = ListType.twoList;
                            break;

                    }
                    // After the mode changes, the matching adapter is reattached and the button
                    // icon is updated.
                    initByListMode();
                }
            }
        });
    }

    public void endTimeSaleTimer() {
        mTimerHeader.stopTimer();
    }

    /**
     * The button's icon shows the layout that the next tap will switch to; for example, oneList
     * shows the qPlay icon. Setting an adapter puts the list back at the top.
     */
    protected void initByListMode() {
        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.shopping_btn_list_qplay);
                mItemListView.setAdapter(mOneListAdapter);
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.shopping_btn_list_one);
                mItemListView.setAdapter(mTwoListAdapter);
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.shopping_btn_list_two);

                // Above API level 11 the qPlay adapter is wrapped in a new
                // SwingBottomInAnimationAdapter on each call, so rows animate in from below; on
                // older versions it is attached without the wrapper.
                if (Build.VERSION.SDK_INT > 11) {
                    SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mQplayListAdapter);
                    swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                    mItemListView.setAdapter(swingBottomInAnimationAdapter);
                } else {
                    mItemListView.setAdapter(mQplayListAdapter);
                }
                break;

        }
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // Row 0 never opens anything.
        if (position == 0) {
            return;
        }

        if (parent.getAdapter().getItem(position) != null) {
            // Any non-null non-header item is cast to SytadorSearchAPIResult, so every section
            // adapter must supply that type.
            String clickedGdNo = ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo();

            // An empty goods number opens nothing; for goods number 12345 the URL is
            // "<site>/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=12345".
            if (!TextUtils.isEmpty(clickedGdNo)) {
                String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();

                String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, clickedGdNo);
                startWebViewActivity(openUrl);
            }
        }
    }

    /**
     * Also reachable from outside the class; the URL goes in the "url" extra, the same key
     * VoucherDetailActivity uses for ShoppingWebActivity.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    private void requestData() {
        String openApiURL = new VolleyRequestHelper().getOpenAPIFullUrl("GetTodaysSaleItemLists");

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, new JSONObject(),
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {
                        // Any earlier error view is hidden as soon as a response arrives, before
                        // it is parsed.
                        mErrorView.setVisibility(View.GONE);
                        try {
                            // The payload is the "d" object of the response, converted to
                            // TodaysSaleResult with Gson; a missing "d" throws JSONException, and
                            // malformed content throws JsonSyntaxException.
                            TodaysSaleResult newData = new Gson().fromJson(response.getJSONObject("d").toString(), TodaysSaleResult.class);
                            mOneListAdapter = new HeaderListAdapter();
                            mTwoListAdapter = new HeaderListAdapter();
                            mQplayListAdapter = new HeaderListAdapter();

                            // Sections appear in this order: time sale, daily deal, group buy and
                            // deal plus, followed by the special section. Empty categories are
                            // left out.
                            addSection(getApplicationContext().getResources().getString(R.string.menu_time_sale), newData.getTimeSaleList());
                            addSection(getApplicationContext().getResources().getString(R.string.menu_daily_deal), newData.getDailyDealList());
                            addSection(getApplicationContext().getResources().getString(R.string.menu_group_buy), newData.getGroupBuyList());
                            addSection(getApplicationContext().getResources().getString(R.string.menu_deal_plus), newData.getDealPlusList());

                            setQspecialSection(newData.getCategorySpecialList());

                            // The adapters exist only at this point, so attaching them here is
                            // what first fills the list.
                            initByListMode();

                            // The loading view is hidden only after a successful parse; if parsing
                            // throws, the stack trace is printed and the loading view stays as it
                            // was.
                            mLoadingLayout.setVisibility(View.GONE);
                        } catch (JsonSyntaxException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                    }
                },
                new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        // On a network failure the loading view is swapped for the error view, and
                        // this blocks layout switching until a later response hides it.
                        mLoadingLayout.setVisibility(View.GONE);

                        mErrorView.setVisibility(View.VISIBLE);
                    }
                }
        );

        // Tagging with the activity lets the Volley queue cancel every request belonging to this
        // screen through cancelAll(tag).
        request.setTag(this);

        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private void addSection(String caption, ArrayList<SytadorSearchAPIResult> list) {
        // A null or empty list adds no section, so its caption header never appears.
        if (list != null && list.size() > 0) {
            // The time-sale section is recognised by its caption, so the timer end time and the
            // "start ~ end" range text come from the first item in that list.
            if (caption.equals(getApplicationContext().getResources().getString(R.string.menu_time_sale))) {
                mTimerHeader.setEndTime(list.get(0).getTimeSaleEndDt());
                mTimerHeader.getTimeWhole().setText(list.get(0).getTimeSaleZoneStartDt() + " ~ " + list.get(0).getTimeSaleZoneEndDt());
            }

            // The same list backs all three layouts, each with its own row adapter and layout.
            mOneListAdapter.addSection(caption,  new TodaysDealsListArrayAdapter(getApplicationContext(), R.layout.comm_item_todays_sale_one, list, caption));
            mTwoListAdapter.addSection(caption, new TodaysDealsTwoArrayAdapter(this, R.layout.comm_item_todays_sale_two, list, caption));
            mQplayListAdapter.addSection(caption,new TodaysDealsQplayArrayAdapter(getApplicationContext(), list, caption));
        }
    }

    private void setQspecialSection(BannerDataList list) {
        String qspecialCaption = getApplicationContext().getResources().getString(R.string.menu_todays_special);

        mQspecialBanner.setQspecialBanner(list);

        // One contents adapter from the banner is shared by all three list adapters rather than
        // built once for each.
        mOneListAdapter.addSection(qspecialCaption, mQspecialBanner.getContentsAdapter());
        mTwoListAdapter.addSection(qspecialCaption, mQspecialBanner.getContentsAdapter());
        mQplayListAdapter.addSection(qspecialCaption, mQspecialBanner.getContentsAdapter());
    }

    private class HeaderListAdapter extends AListViewWithHeaderAdapter {
        @Override
        protected View getHeaderView(String caption, int index, View convertView, ViewGroup parent) {

            // The time-sale caption always returns the shared TimerView, so the same view instance
            // serves as that header in every layout.
            if (caption.equals(getApplicationContext().getResources().getString(R.string.menu_time_sale))) {
                return mTimerHeader;
            }

            // the timer header cannot be reused as a plain caption view
            convertView = (convertView == null || convertView instanceof TimerView) ? null : convertView;

            if (convertView == null) {
                TextView tv = new TextView(getApplicationContext());
                tv.setLayoutParams(new ListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                tv.setTextSize(14.0f);
                tv.setTypeface(null, Typeface.BOLD);
                // ARGB value with full alpha; the caption style is fixed in code.
                tv.setTextColor(0xff59c8ba);
                tv.setBackgroundResource(R.drawable.shopping_todays_sale_title_bg);

                tv.setGravity(Gravity.CENTER);

                convertView = tv;
            }

            // At this point convertView is either a TextView reused from a previous caption or the
            // one just built.
            TextView tv = (TextView) convertView;
            tv.setText(caption);

            return convertView;
        }
    }
}
