/*
 * Runs the daily-deal screen, a RecyclerView of deals fed by a DailyDealDataHelper taken from
 * getInstance. init wires the layout manager, pull-to-refresh and an adapter with paging
 * callbacks. It then registers both the activity and the adapter as observers of the helper and
 * requests data for the "CTG" intent extra, or the default category when the extra is missing. The
 * helper notifies with a DailyDealInfo on success, a VolleyError or null on failure, and the
 * string "requestDailyDealAPI" when a request begins; update switches the refresh spinner and the
 * error view to match. MainCommonHelper notifications carry category contents that are passed to
 * the adapter. onDestroy cancels requests and unregisters both observers, so the helper stops
 * calling back into the destroyed screen.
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
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.dailydeal.DailyDealAdapter;
import net.sytador.common.shopping.main.dailydeal.DailyDealDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;

public class DailyDealActivity extends DealsBaseActivity implements Observer, BottomNavigationView.ButtonClickListener, PageWritable {
    private DailyDealDataHelper mDataHelper;
    private DailyDealAdapter mDailyDealAdapter;
    /**
     * Starts true so the first data arrival triggers startPopTextView once; a swipe refresh sets
     * it again.
     */
    private boolean isRefresh = true;

    private LinearLayoutManager mLayoutManager;
    /**
     * Gate for paging, where true means a more-items request may start. drawMoreBtn clears it, and
     * completeMoreItem or any DailyDealInfo update sets it again, so repeated drawMoreBtn calls
     * during one load do not send duplicate requests.
     */
    private boolean isLoading = true;

    @Override
    public void recodeReferer(boolean isExistMobileAppDealGdNo) {
        String recodeAction = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME, recodeAction);

        // When a deal item number exists, the current tracking pair is persisted; otherwise the
        // pair is reset to code "2300" and the helper's current category, matching the values set
        // in init.
        if (isExistMobileAppDealGdNo) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "2300";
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
        initTitle(R.string.menu_daily_deal, "D");

        mLayoutManager = new LinearLayoutManager(this);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // The cache is cleared before requesting so the refresh does not reuse stored
                // data; the empty category selects the default request.
                mDataHelper.clearCache();
                requestRefreshData("");
                isRefresh = true;
            }
        });

        mDataHelper = DailyDealDataHelper.getInstance(DailyDealActivity.this);
        mDataHelper.addObserver(this);
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue);
        // Anonymous subclass so the adapter's callbacks can reach this activity's RecyclerView,
        // layout manager and paging gate.
        mDailyDealAdapter = new DailyDealAdapter(this, mDataHelper) {
            @Override
            public void moveScrollTop() {
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void completeMoreItem() {
                isLoading = true;
            }

            @Override
            public void drawMoreBtn() {
                if (isLoading) {
                    isLoading = false;
                    // When the adapter reports nothing more to load, isLoading stays false until
                    // the next DailyDealInfo update or completeMoreItem call.
                    if (mDailyDealAdapter != null && mDailyDealAdapter.isLoadMoreItem()) {
                        mDailyDealAdapter.showLoadingIconView();
                        mDailyDealAdapter.requestMoreItems();
                    }
                }
            }

            @Override
            public void completeMoreItemRequest() {
                showTopButton();
            }
        };
        mDailyDealAdapter.setRemoveListener(listener);
        mRecyclerView.setAdapter(mDailyDealAdapter);
        mDataHelper.addObserver(mDailyDealAdapter);

        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                mDailyDealAdapter.moveScrollTop();
                // Resets the stored scroll pointer to match the jump to the top.
                mScrollPointer = 0;
            }
        });

        setCurrentPageUri(getPageUri());
        setBottomControl(this);
        // Sets the default tracking pair before the first request.
        mTrackingCode = "2300";
        mTrackingValue = mDataHelper.getCurrentCTG();
        // A missing extra gives null, which requestRefreshData treats like an empty string through
        // TextUtils.isEmpty, so the default category is requested.
        String ctg = getIntent().getStringExtra("CTG");
        requestRefreshData(ctg);
    }

    private void requestDailyDealAPI() {
        if (mDataHelper != null) {
            mDataHelper.requestDailyDealAPI();
        }
    }

    private void requestDailyDealAPI(String ctg) {
        if (mDataHelper != null) {
            mDataHelper.requestDailyDealAPI(ctg);
        }
    }

    private void requestRefreshData(String ctg) {
        if (!TextUtils.isEmpty(ctg)) {
            requestDailyDealAPI(ctg);
        } else {
            requestDailyDealAPI();
        }

        // Category contents are reloaded with every refresh; the completion callback is left
        // empty, so nothing here waits on it.
        if (mCommonDataHelper != null) {
            mCommonDataHelper.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
                @Override
                public void onCompleteLoadContents() {
                }
            });
        }
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof DailyDealDataHelper) {
            if (data instanceof DailyDealInfo) {
                mRefreshView.setChildView(mRecyclerView);
                mRefreshView.setRefreshing(false);

                // Plays the pop text only for the first data arrival after launch or after a swipe
                // refresh.
                if (isRefresh && mDailyDealAdapter != null) {
                    mDailyDealAdapter.startPopTextView();
                    isRefresh = false;
                }

                // When a specific item was requested, the list scrolls to it once the data has
                // arrived.
                if (!TextUtils.isEmpty(mSelectedGdNo))
                    moveToSelectedItem();

                // Reopens the paging gate after any data arrival.
                isLoading = true;
            } else if (data instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            } else if (data instanceof String) {
                // Only this start-of-request string is handled; any other string is ignored.
                if (data.equals("requestDailyDealAPI")) {
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                }
            } else if (data == null) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
            }
        } else if (observable instanceof MainCommonHelper) {
            // Only lists whose first element is a DataList.DataItem are forwarded, together with
            // the current category and the helper's local file path.
            if (((List) data).get(0) instanceof DataList.DataItem && mDailyDealAdapter != null) {
                mDailyDealAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper) observable).getLocalFilePath(), (List<DataList.DataItem>) data);
            }
        }
    }

    DailyDealAdapter.RemoveViewListener listener = new DailyDealAdapter.RemoveViewListener() {
        @Override
        public void removeView(int position) {
            // -1 means nothing to remove, and removal happens only when a child view exists at
            // that index.
            if(position != -1 &&  mRecyclerView.getChildAt(position) != null){
                mRecyclerView.removeViewAt(position);
            }
        }
    };

    public void moveToSelectedItem() {

        // Selection is applied only in category "0". Otherwise category "0" is requested, and
        // because mSelectedGdNo stays set, the next DailyDealInfo update calls this method again.
        if (mDataHelper.getCurrentCTG().equals("0")) {
            mDailyDealAdapter.selectedDailyDealItem(mSelectedGdNo);
            mDailyDealAdapter.notifyDataSetChanged();
            // Posting defers the scroll until after the layout pass triggered by
            // notifyDataSetChanged, so the target position exists.
            mRecyclerView.post(new Runnable() {
                @Override
                public void run() {
                    // A position of 0 or below is skipped, since an item at the top needs no
                    // scroll.
                    if (mDailyDealAdapter.getSelectedGdNoPosition() > 0)
                        mLayoutManager.scrollToPositionWithOffset(mDailyDealAdapter.getSelectedGdNoPosition(), 0);

                    // Clearing it stops later data updates from scrolling to the item again.
                    mSelectedGdNo = "";
                    mViewController.hideHeader();
                    mViewController.hideBottom();
                }
            });
        } else {
            mDataHelper.requestItemAPI("0");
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
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
            // The affiliate code is added only once, with "?" or "&" chosen by whether a query
            // already exists; the base URL here has none, so "?jaehuid=" plus the code is
            // appended.
            if (!url.contains("jaehuid")) {
                url += url.contains("?") ? "&" : "?";
                url += "jaehuid=" + loginInfoData.getOpenAffiliateCode();
            }
        }
        // The share image comes from the adapter's first item, falling back to a fixed logo when
        // there is no item or its image URL is empty.
        String imageUrl = null;
        if (mDailyDealAdapter != null) {
            MobileAppDealItem item = mDailyDealAdapter.getFirstItem();
            if (item != null) {
                imageUrl = item.getM3ImageUrl();
            }
        }
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.example/share/share_logo.png";
        }
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getString(R.string.menu_daily_deal));
        jobj.addProperty("image", imageUrl);

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        startActivity(shareIntent);
    }

    @Override
    public String getPageUri() {
        return "qoo10://dailydeal?";
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.menu_daily_deal);
    }

    @Override
    protected void onDestroy() {
        // Guarded because the helper is assigned only in init.
        if (mDataHelper != null) {
            mDataHelper.cancelRequests();
            mDataHelper.deleteObserver(this);
            mDataHelper.deleteObserver(mDailyDealAdapter);
        }
        super.onDestroy();
    }
}
