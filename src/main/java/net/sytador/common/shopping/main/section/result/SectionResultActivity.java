/*
 * Displays the results of a section search and lets the user refine, share or switch it. onCreate
 * reads the "sectionSearchInfo" extra, a URI whose query holds keyword, start_page and page_type,
 * into SearchParams, and finishes if that fails. ResultHelper is an Observable that this activity
 * observes. request() logs tracking and asks the helper for items, and update() closes the loading
 * dialog and hands each SectionSearchInfo to the adapter. The first request is issued before
 * init() and initRecyclerView() build the dialog and adapter. The search field opens
 * SectionSearchActivity, whose result either starts a total search or reloads this screen through
 * startSearch().
 */
package net.sytador.common.shopping.main.section.result;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.google.gson.JsonObject;

import java.util.Observable;
import java.util.Observer;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.shopping.activities.ShareActivity;
import net.sytador.common.shopping.main.DealPageUtil;
import net.sytador.common.shopping.main.RecyclerPauseOnScrollListener;
import net.sytador.common.shopping.main.section.SearchParams;
import net.sytador.common.shopping.main.section.search.SectionSearchActivity;
import net.sytador.common.shopping.sidemenu.view.VerticalFlowMenuView;
import net.sytador.common.utils.PageWritable;
import net.sytador.common.utils.RefererRecordable;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.RefererDataManager;
import net.sytador.common.utils.managers.ScreenShotManager;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.SwipeLayoutView;
import net.sytador.common.views.TodayListView;
import net.sytador.qlibrary.utils.UriHelper;

public class SectionResultActivity extends EventBusActivity implements Observer, PageWritable {

    /**
     * Replaced as a whole by startSearch(). getPageUri() and getPageTitle() dereference it without
     * a null check.
     */
    private SearchParams mSearchParams;
    /**
     * Stays null only when onCreate finished early, which is why request(), startSearch() and
     * onDestroy() check it.
     */
    private ResultHelper mDataHelper;

    private EditText mSearchEdit;
    private SwipeLayoutView mRefreshView;
    private SectionResultAdapter mAdapter;

    private DoubleDrawerLayout mDrawerLayout;
    TodayListView mRightSideMenu;
    BottomNavigationView mBottomView;

    private CommLoadingDialog mLoadingDialog;

    @Override
    public void recodeReferer(boolean setTrackingData) {
        // The referer is always recorded with the current page URI. With true, the current
        // tracking pair is saved to preferences. With false, the pair is rebuilt from the current
        // params so the next request() logs the new keyword and page type.
        RefererDataManager.getInstance(getApplicationContext()).recode(RefererRecordable.RefererType.SEARCHTOTAL, getPageUri());
        if (setTrackingData) {
            PreferenceManager.getInstance(getApplicationContext()).setTrackingData(mTrackingCode, mTrackingValue);

        } else {
            mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.getPageType());
            mTrackingValue = mSearchParams.getKeyword();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_section_result);

        String pageInfoUri = getIntent().getStringExtra("sectionSearchInfo");
        mSearchParams = getRestoreParams(pageInfoUri);
        // Finishing and returning here means no views are wired and no request is made.
        if (TextUtils.isEmpty(pageInfoUri) || mSearchParams == null) {
            finish();
            return;
        }

        mTrackingCode = DealPageUtil.getTrackingCodeByPageType(mSearchParams.getPageType());
        mTrackingValue = mSearchParams.getKeyword();
        mDataHelper = new ResultHelper(this);
        mDataHelper.addObserver(this);
        // Sent before init(), so a response can only be shown once the dialog and adapter exist.
        request(true);

        init();
        initRecyclerView();
    }

    /**
     * Sends the tracking call on every page load, including pages after the first, then passes
     * firstPage through. Refresh and a new search pass true, and the adapter's more callback
     * passes false.
     */
    private void request(boolean firstPage) {
        WriteAccessLogger.requestTrackingAPI(getApplicationContext(), mTrackingCode, mTrackingValue, mBeforePageNo, mBeforePageValue, "");
        if (mDataHelper != null) {
            mDataHelper.requestSessionSearchItems(firstPage, mSearchParams);
        }
    }

    private void init() {
        mLoadingDialog = new CommLoadingDialog(SectionResultActivity.this);
        mLoadingDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialog) {
                VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
            }
        });

        // A zero dim amount keeps the results visible behind the loading dialog.
        mLoadingDialog.getWindow().getAttributes().dimAmount = 0.0f;
        mLoadingDialog.show();

        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        mSearchEdit.setText(mSearchParams.getKeyword());
        // No input type, no key listener and an immediate focus clear make the field read-only. It
        // acts as a button that shows the keyword.
        mSearchEdit.setInputType(0);
        mSearchEdit.setKeyListener(null);
        mSearchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus) {
                mSearchEdit.clearFocus();
            }
        });

        mSearchEdit.setOnTouchListener((v, event) -> {
            // Reacting only to ACTION_DOWN opens the search screen once per gesture. Returning
            // false leaves the touch unconsumed.
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                Intent searchIntent = new Intent(SectionResultActivity.this, SectionSearchActivity.class);
                searchIntent.putExtra("sectionKeyword", mSearchParams.getKeyword());
                searchIntent.putExtra("startPage", mSearchParams.getStartPage());
                searchIntent.putExtra("pageType", mSearchParams.getPageType());
                // Request code 99 is matched in onActivityResult.
                startActivityForResult(searchIntent, 99);
            }
            return false;
        });

        Button totalSearchButton = (Button) findViewById(R.id.total_search_button);
        // Starts a total search with whatever the field displays, which is the current section
        // keyword.
        totalSearchButton.setOnClickListener(v -> {
            String searchInput = mSearchEdit.getText().toString();
            startSearchTotalActivity(searchInput, true);
        });

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mRightSideMenu = (TodayListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setDrawerLayout(mDrawerLayout);
        mRightSideMenu.getMenu().setOnTodaysViewButtonClickListener(new VerticalFlowMenuView.todaysViewButtonClickListener() {
            @Override
            public void share() {
                mRightSideMenu.closeDrawerSetting();
                // The 200 ms delay lets the drawer close before the share screen or log popup
                // appears.
                mRightSideMenu.postDelayed(() -> sharePage(), 200);
            }

            @Override
            public void history() {
                mRightSideMenu.closeDrawerSetting();
                // mBottomView is assigned further down in init(), but this callback only runs
                // after init() completes.
                mRightSideMenu.postDelayed(() -> mBottomView.showLogPopup(), 200);
            }
        });

        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_layout);
        mBottomView.shareButtonActivate(true);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void openTodayList() {
                // The drawer's tab selection is synced before the drawer is opened on the end
                // side.
                mRightSideMenu.currentTabCheck(TodayListView.getCurrentTab());
                mDrawerLayout.openDrawer(Gravity.END);
            }

            @Override
            public void share() {
                sharePage();
            }
        });
    }

    final void sharePage() {
        String searchInput = mSearchParams.getKeyword();
        String url = CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Default.aspx?keyword=" + searchInput;
        LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // The affiliate code is added only for affiliate users and only if the URL lacks
        // "jaehuid". The base URL already has "?", so the separator is "&". For example,
        // ...Default.aspx?keyword=bag becomes ...?keyword=bag&jaehuid=<code>.
        if (loginInfoData != null && loginInfoData.isAffiliateUser() && !url.contains("jaehuid")) {
            url += (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
        }

        // Uses the adapter's first image when there is one. If the adapter is missing or the image
        // is empty, the default logo below is used.
        String imageUrl = null;
        if (mAdapter != null) {
            imageUrl = mAdapter.getFirstImageUrl();
        }

        // fall back to the default share image
        if (TextUtils.isEmpty(imageUrl)) {
            imageUrl = "http://img.shop.example/share/share_logo.png";
        }

        // ShareActivity receives url, title and image as one JSON string in the "data" extra.
        JsonObject jobj = new JsonObject();
        jobj.addProperty("url", url);
        jobj.addProperty("title", getPageTitle());
        jobj.addProperty("image", imageUrl);

        Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
        shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
        shareIntent.putExtra("data", jobj.toString());
        shareIntent.putExtra("keyward", searchInput);
        startActivity(shareIntent);
    }

    private void initRecyclerView() {
        mRefreshView = (SwipeLayoutView) findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // A pull reloads the first page and hides the spinner after 500 ms, whether or not the
        // response has arrived.
        mRefreshView.setOnRefreshListener(() -> {
            request(true);
            mRefreshView.postDelayed(() -> mRefreshView.setRefreshing(false), 500);
        });

        RecyclerView recyclerView = (RecyclerView) findViewById(R.id.recyclerView);

        LinearLayoutManager layoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setHasFixedSize(false);

        recyclerView.addItemDecoration(new ItemDecoration(getApplicationContext()));
        // Image loading is tied to scroll state through the universal image loader.
        recyclerView.addOnScrollListener(new RecyclerPauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));
        // The adapter's click callback asks for the next page.
        mAdapter = new SectionResultAdapter(this, v -> request(false));

        recyclerView.setAdapter(mAdapter);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Canceled results and results without data are ignored.
        if (data == null || resultCode != Activity.RESULT_OK) {
            return;
        }

        // A non-empty keyword takes priority and switches to a total search. Otherwise a returned
        // section URI reloads this screen.
        if (requestCode == 99) { // startSearchActivity
            Bundle dataExtras = data.getExtras();
            String keyword = dataExtras.getString("keyword");
            String sectionPageUri = dataExtras.getString("sectionSearchInfo");
            if (!TextUtils.isEmpty(keyword)) {
                startSearchTotalActivity(keyword, true);

            } else if (!TextUtils.isEmpty(sectionPageUri)) {
                startSearch(sectionPageUri);
            }
        } else if (requestCode == 12) { // imageCropActivity
            // Request code 12 hands the crop result to the inherited crop handler.
            startImageCropActivity(data, true);
        }
    }

    /**
     * Replaces the search in place. setBeforeTrackingData() runs while the tracking fields still
     * hold the previous search, and recodeReferer(false) then recomputes them. The dialog is shown
     * and the adapter cleared even when the URI does not parse.
     */
    public void startSearch(String sectionPageUri) {
        if (mDataHelper != null) {
            mSearchParams = getRestoreParams(sectionPageUri);
            if (mSearchParams != null) {
                mSearchEdit.setText(mSearchParams.getKeyword());
                setBeforeTrackingData();
                recodeReferer(false);
                request(true);
            }
            if (mLoadingDialog != null) mLoadingDialog.show();
            if (mAdapter != null) mAdapter.clear();
        }
    }

    private SearchParams getRestoreParams(String uri) {
        SearchParams params = null;
        if (!TextUtils.isEmpty(uri)) {
            UriHelper uriHelper = new UriHelper(uri);
            if (!TextUtils.isEmpty(uriHelper.getParametersString())) {
                params = new SearchParams(uriHelper.getParamterValue("keyword", ""), uriHelper.getParamterValue("start_page", ""), uriHelper.getParamterValue("page_type", ""));
            }
        }
        return params;
    }

    @Override
    public void update(Observable o, Object arg) {
        if (o instanceof ResultHelper) {
            mLoadingDialog.dismiss();
            if (arg instanceof SectionSearchInfo) {
                if (mAdapter != null && mSearchParams != null) {
                    mAdapter.setResultData(mDataHelper.getPageNo() == 1, ((SectionSearchInfo) arg), mSearchParams.getKeyword(), mSearchParams.getStartPage());
                }
            }
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
        // A screenshot of the page is saved each time the activity pauses.
        ScreenShotManager.getInstance(getApplicationContext()).saveScreen(this);
    }

    @Override
    protected void onDestroy() {
        // Pending requests tagged with this activity are canceled and the observers removed, so no
        // response reaches update() after destruction.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);

        if (mDataHelper != null) mDataHelper.deleteObservers();
        super.onDestroy();
    }

    @Override
    public String getPageUri() {
        // Rebuilds the page's deep-link URI from the current params, which recodeReferer()
        // records.
        return mSearchParams.getUri("qoo10://searchsection?");
    }

    @Override
    public View getPageContainer() {
        return mDrawerLayout;
    }

    @Override
    public String getPageTitle() {
        // Fills the title resource with the keyword and start page. sharePage() also uses this
        // title.
        return String.format(getString(R.string.result_title), mSearchParams.getKeyword(), mSearchParams.getStartPage());
    }
}
