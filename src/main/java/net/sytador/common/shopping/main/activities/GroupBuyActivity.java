/*
 * Runs the group-buy deals screen as a two-column grid fed by GroupBuyDataHelper. init() sets up
 * the layout, refresh behaviour, adapter, row tinting and bottom controls, then starts either a
 * keyword search or a full category load. Both the data helper and the common helper report back
 * through update(). A GroupBuyInfo or null ends refreshing and may jump to the preselected item.
 * The string "requestGroupBuyAPI" marks a request in progress, a VolleyError shows the error view,
 * and common-helper lists feed category contents to the adapter. The isLoading flag ensures the
 * adapter's more-button callback starts only one load-more request at a time.
 */
package net.sytador.common.shopping.main.activities;

import android.content.Intent;
import android.graphics.Canvas;
import android.graphics.Color;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.android.volley.VolleyError;
import com.google.gson.JsonObject;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.CommonHelperListener;
import net.sytador.common.shopping.main.MainCommonHelper;
import net.sytador.common.shopping.main.groupbuy.GroupBuyAdapter;
import net.sytador.common.shopping.main.groupbuy.GroupBuyDataHelper;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.views.BottomNavigationView;

public class GroupBuyActivity extends DealsBaseActivity implements Observer, BottomNavigationView.ButtonClickListener, PageWritable {

    /**
     * True means the next drawMoreBtn call may request more items. The flag is cleared while that
     * request runs and set again by completeMoreItem or by a GroupBuyInfo or null update.
     */
    private boolean isLoading = true;
    /**
     * Decides whether pull-to-refresh repeats the keyword search or reloads the full category
     * data.
     */
    private boolean searchResult;

    private GroupBuyDataHelper mDataHelper;
    private GroupBuyAdapter mGroupBuyAdapter;
    private GridLayoutManager mLayoutManager;


    @Override
    public void recodeReferer(boolean isSearchResult) {
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.HOME, url);
        if (isSearchResult) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);
        } else {
            mTrackingCode = "2358";
            mTrackingValue = mDataHelper.getCurrentCTG();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of the screen is saved on every pause.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    void init() {
        initTitle(R.string.menu_group_buy, "G");

        String keyword = getIntent().getStringExtra("keyword");

        // Two spans, scrolling vertically and not reversed.
        mLayoutManager = new GridLayoutManager(this, 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(mLayoutManager);
        mRecyclerView.setHasFixedSize(false);

        mErrorView = findViewById(R.id.error_view);

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // Both branches clear the helper cache first, so a refresh always fetches fresh
                // data of the same kind as the first load.
                if (searchResult) {
                    mDataHelper.clearCache();
                    requestSearchKeyword(mDataHelper.getCurrentKeyword());
                } else {
                    mDataHelper.clearCache();
                    requestRefreshData();
                }
            }
        });

        mDataHelper = new GroupBuyDataHelper(this);
        mDataHelper.addObserver(this);

        mGroupBuyAdapter = new GroupBuyAdapter(this, mDataHelper, mLayoutManager) {

            @Override
            public void moveScrollTop() {
                // Stops any fling first; otherwise the ongoing scroll could carry the list away
                // from position 0.
                mRecyclerView.stopScroll();
                mRecyclerView.scrollToPosition(0);
            }

            @Override
            public void completeMoreItem() {
                isLoading = true;
            }

            @Override
            public void drawMoreBtn() {
                // Clearing isLoading before requesting makes repeated calls ignored while a
                // request is pending. The request is sent only when the adapter reports more items
                // to load.
                if (isLoading) {
                    isLoading = false;
                    if (mGroupBuyAdapter != null && mGroupBuyAdapter.isLoadMoreItem()) {
                        mGroupBuyAdapter.showLoadingIconView();
                        mGroupBuyAdapter.requestMoreItems();
                    }
                }
            }
        };
        mRecyclerView.setAdapter(mGroupBuyAdapter);

        // The adapter observes the same helper, so it receives the loaded data directly rather
        // than through this activity.
        mDataHelper.addObserver(mGroupBuyAdapter);

        // Hands the helper the tracking values of the previous page.
        mDataHelper.setBeforeTrackingData(mBeforePageNo, mBeforePageValue);

        mRecyclerView.addItemDecoration(new RecyclerView.ItemDecoration() {

            @Override
            public void onDraw(Canvas c, RecyclerView parent, RecyclerView.State state) {
                super.onDraw(c, parent, state);

                View view = null;
                // Runs on each draw over the currently attached children only. A child whose tag
                // is null keeps its background; any other tag is read as an Integer view type.
                for (int index = 0; index < parent.getChildCount(); index++) {
                    view = parent.getChildAt(index);
                    if (view != null && view.getTag() != null) {
                        int viewType = ((Integer) view.getTag()).intValue();
                        // detail deal rows get a tinted background
                        if (viewType == 5 || viewType == 6) {
                            view.setBackgroundColor(Color.parseColor("#fffbf6"));
                        }
                    }
                }
            }
        });

        // The page URI is set before setBottomControl, which also makes this activity the bottom
        // bar's click listener.
        setCurrentPageUri(getPageUri());
        setBottomControl(this);

        mScrollTopBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mGroupBuyAdapter.moveScrollTop();
                // Reset by hand because jumping to the top does not go through the stored scroll
                // value.
                mScrollPointer = 0;
            }
        });

        mTrackingCode = "2358";
        mTrackingValue = mDataHelper.getCurrentCTG();

        // A non-empty keyword extra puts the screen into search mode for its whole life, which
        // also changes what pull-to-refresh does.
        if (!TextUtils.isEmpty(keyword)) {
            searchResult = true;
            requestSearchKeyword(keyword);
        } else {
            searchResult = false;
            requestRefreshData();
        }
    }

    @Override
    public void update(Observable observable, Object o) {
        if (observable instanceof GroupBuyDataHelper) {
            // A null update is handled the same way as a successful GroupBuyInfo load.
            if (o instanceof GroupBuyInfo || o == null) {
                mRefreshView.setRefreshing(false);

                // Runs only while mSelectedGdNo is non-empty. moveToSelectedItem empties it after
                // its jump, so later loads leave the scroll position alone.
                if (hasSelectedItem()) {
                    moveToSelectedItem();
                    if (mGroupBuyAdapter != null) {
                        mGroupBuyAdapter.resetKeywordText();
                    }
                }

                isLoading = true;
            } else if (o instanceof String) {
                String message = (String) o;
                // Any other string notification is ignored.
                if (message.equals("requestGroupBuyAPI")) {
                    mRefreshView.setRefreshing(true);
                    mErrorView.setVisibility(View.GONE);
                    hideKeyboard();
                }
            } else if (o instanceof VolleyError) {
                mErrorView.setVisibility(View.VISIBLE);
                mRefreshView.setRefreshing(false);
                hideKeyboard();
            }
        } else if (observable instanceof MainCommonHelper) {
            // Expects a non-empty List and checks only its first element to decide whether it
            // holds category data items.
            if (((List) o).get(0) instanceof DataList.DataItem && mGroupBuyAdapter != null) {
                mGroupBuyAdapter.setCTGContents(mDataHelper.getCurrentCTG(), ((MainCommonHelper) observable).getLocalFilePath(), (List<DataList.DataItem>) o);
            }
        }
    }

    public void requestSearchKeyword(String keyword) {
        if (mDataHelper != null) {
            mDataHelper.setCurrentKeyword(keyword);
            // Sets the keyword on the helper first, because requestItemAPI searches with whatever
            // keyword the helper currently holds.
            mDataHelper.requestItemAPI("0");
        }
    }

    public void requestGroupBuyAPI() {
        if (mDataHelper != null) {
            mDataHelper.requestGroupBuyAPI();
        }
    }

    public void requestRefreshData() {
        // Starts the group-buy request and the category-contents load side by side. The completion
        // callback is empty because category results come back through update().
        requestGroupBuyAPI();
        if (mCommonDataHelper != null) {
            mCommonDataHelper.loadCTGContents(new CommonHelperListener.OnCTGContentsComplete() {
                @Override
                public void onCompleteLoadContents() {
                }
            });
        }
    }

    private void moveToSelectedItem() {
        if (mGroupBuyAdapter != null && mDataHelper != null) {
            // The jump happens only for category "0" with no keyword. Otherwise the keyword is
            // cleared and items are requested again, and that result comes back through update()
            // to this method for another try.
            if (mDataHelper.getCurrentCTG().equals("0")
                    && mDataHelper.getCurrentKeyword().equals("")) {
                mGroupBuyAdapter.setSelectedGdNoPosition(mSelectedGdNo);
                // Posting defers the lookup and scroll until after the adapter has laid out the
                // new data.
                mRecyclerView.post(new Runnable() {
                    @Override
                    public void run() {
                        int itemPosition = mGroupBuyAdapter.getSelectedGdNoPosition(mSelectedGdNo);
                        // Position 0 is already at the top, so there is no scroll, and the header
                        // and bottom bar stay visible.
                        if (itemPosition > 0) {
                            mLayoutManager.scrollToPositionWithOffset(itemPosition, 0);
                            mViewController.hideHeader();
                            mViewController.hideBottom();
                        }
                        // Cleared whether or not the item was found, so the jump is attempted only
                        // once.
                        mSelectedGdNo = "";
                    }
                });
            } else {
                mDataHelper.setCurrentKeyword("");
                mDataHelper.requestItemAPI("0");
            }
        }
    }

    private void hideKeyboard() {
        if (mRecyclerView != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
            // Uses the recycler's window token to hide the soft keyboard for this window.
            imm.hideSoftInputFromWindow(mRecyclerView.getWindowToken(), 0);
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
        String shareUrl = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
        LoginInfoData loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is added only for affiliate users and only if it is not already in
        // the URL. A URL with no "?" gets "?jaehuid=" followed by the code; one that already has a
        // query gets "&jaehuid=" instead.
        if (loginInfo != null && loginInfo.isAffiliateUser() && !shareUrl.contains("jaehuid")) {
            shareUrl += (shareUrl.contains("?") ? "&" : "?") + "jaehuid=" + loginInfo.getOpenAffiliateCode();
        }
        String imageUrl = null;
        MobileAppDealItem mobileAppDealItem = null;
        // Uses the first deal's image when the adapter has one. A null or empty result falls back
        // to the fixed logo below.
        if (mGroupBuyAdapter != null) {
            mobileAppDealItem = mGroupBuyAdapter.getFirstItem();
            if (mobileAppDealItem != null) {
                imageUrl = mobileAppDealItem.getM3ImageUrl();
            }
        }

        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://images.example/share/share_logo.png";
        }

        // ShareActivity receives url, title and image as one JSON string in the "data" extra.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", shareUrl);
        jobj.addProperty("title", getString(R.string.menu_group_buy));
        jobj.addProperty("image", imageUrl);

        Intent intent = new Intent(getApplicationContext(), ShareActivity.class);
        intent.putExtra("type", ShareActivity.TYPE_NORMAL);
        intent.putExtra("data", jobj.toString());
        startActivity(intent);
    }

    @Override
    public String getPageUri() {
        // Fixed URI that init() passes to the bottom bar as this page's address.
        return "qoo10://groupbuy?";
    }

    @Override
    public View getPageContainer() {
        return findViewById(R.id.root_layout);
    }

    @Override
    public String getPageTitle() {
        return getString(R.string.menu_group_buy);
    }

    @Override
    protected void onDestroy() {
        // Only this activity is removed as an observer, and pending helper requests are cancelled.
        // super.onDestroy then clears the common helper's observers.
        if (mDataHelper != null) {
            mDataHelper.deleteObserver(this);
            mDataHelper.cancelRequests();
        }

        super.onDestroy();
    }

}
