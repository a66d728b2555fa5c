/*
 * Shows a ranked best-seller goods list that the user can switch between three layouts, filter by
 * category and gender, and open goods from in a web view. onCreate reads a gender and goods code
 * left in preferences by the launching screen, loads group "0", and then clears those preferences
 * so they apply to one launch only. loadBestSellersGoodsList fetches the ranked list through
 * ContentsManager and splices a best-value block from a local file in after rank 10. It then finds
 * the preselected goods code and calls initByListMode, which builds a new adapter for the current
 * layout over the shared wholeItemList and scrolls to the selection. The category header slides
 * away and back with scroll direction, and a right-side drawer lists recently viewed goods with a
 * share action.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.View;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.Button;

import com.android.volley.Response;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonSyntaxException;
import com.nostra13.universalimageloader.core.listener.PauseOnScrollListener;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.adapter.BestSellersListArrayAdapter;
import net.sytador.common.adapter.BestSellersListSlidePagerAdapter;
import net.sytador.common.adapter.BestSellersListTwoArrayAdapter;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.managers.TodaysViewDataManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.common.views.BestSellerHeaderNameView;
import net.sytador.common.views.BestSellerHeaderView;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingView;
import net.sytador.common.views.DoubleDrawerLayout;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.TodaysListView;
import net.sytador.common.views.card.SwingBottomInAnimationAdapter;
import net.sytador.common.views.observablescrollview.ObservableListView;
import net.sytador.common.views.observablescrollview.ObservableScrollViewCallbacks;
import net.sytador.common.views.observablescrollview.ScrollState;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

import org.json.JSONObject;

/**
 * Acts as the list's item-click listener, so every adapter layout opens goods through the same
 * handler.
 */
public class BestSellerActivity extends EventBusActivity implements
        AdapterView.OnItemClickListener {

    /**
     * The header's right button cycles through these in declaration order and then wraps from
     * qPlayList back to oneList.
     */
    private enum ListType {
        oneList, twoList, qPlayList
    }


    private HeaderNavigationView mHeaderView;
    private BestSellerHeaderNameView mHeaderNameView;
    private BestSellerHeaderView mHeaderCategoryView;
    private BottomNavigationView mBottomView;
    private ObservableListView mItemListView;

    private BestSellersListArrayAdapter mOneListAdapter;
    private BestSellersListTwoArrayAdapter mTwoListAdapter;
    private BestSellersListSlidePagerAdapter mQplayListAdapter;

    /**
     * One backing list shared by every adapter. It holds the ranked goods with the best-value
     * block inserted at index 10, so a position past 10 is not a rank. It is cleared and refilled
     * in place rather than replaced.
     */
    private ArrayList<SytadorSearchAPIResult> wholeItemList = new ArrayList<>();

    private Button mRightButton;

    private CommLoadingView mLoadingLayout;

    /**
     * Preselection handed in through preferences. unselectedItem empties selectedGoodsCode when
     * the category changes, on a later resume and on destroy.
     */
    private String selectedGoodsCode, selectedGenderType;
    /**
     * Index in wholeItemList of the goods matching selectedGoodsCode. initByListMode scrolls only
     * when it is above 0.
     */
    private int selectedRanking;
    /**
     * The two-column layout is the first one shown.
     */
    private ListType mCurrentListMode = ListType.twoList;

    private DoubleDrawerLayout mDrawerLayout;
    private TodaysListView mRightSideMenu;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_best_seller);

        mLoadingLayout = (CommLoadingView) findViewById(R.id.loadingLayout);
        mLoadingLayout.setImageLogo(R.drawable.shopping_loading_ani_symbol);

        // These must be read before the same preferences are cleared at the end of onCreate, or
        // the hand-off would be lost.
        selectedGenderType = PreferenceManager.getInstance(getApplicationContext()).getSelectedGenderValue();
        selectedGoodsCode = PreferenceManager.getInstance(getApplicationContext()).getSelectedGdnoValue();

        // An empty tab means no gender suffix on the best-value file name. Only the three listed
        // package names read a gender; for any other package it stays empty.
        String currentGenderTab = "";
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.sg")
                || getApplicationContext().getPackageName().equals("net.sytador.shopping.jp")
                || getApplicationContext().getPackageName().equals("net.sytador.shopping.id")) {
            if (selectedGenderType != null) {
                currentGenderTab = selectedGenderType;
                // A stored "A" becomes the empty tab. A null selection falls back to the last
                // login gender instead.
                if (currentGenderTab.equals("A"))
                    currentGenderTab = "";
            } else {

                currentGenderTab = PreferenceLoginManager.getInstance(getApplicationContext()).getLastLoginGenderValue();
            }
        }

        // The list header views must exist before initListView, which reads mHeaderCategoryView
        // and adds mHeaderNameView as a list header. initHeaderView must run before
        // initByListMode, which sets mRightButton's background.
        initListHeaderView(currentGenderTab);

        initHeaderView();
        initListView();
        initBottomView();
        initByListMode();

        // Sets currentGroupNo synchronously before any data arrives, so the tracking call below
        // logs group "0".
        loadBestSellersGoodsList("0", currentGenderTab);

        initSideMenu();

        // Clearing here makes the preselection apply to this launch only; onDestroy clears it
        // again.
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);

        requestTrackingAPI(currentGroupNo);
    }

    private void initSideMenu() {
        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);

        mRightSideMenu = (TodaysListView) findViewById(R.id.rightMenu);
        mRightSideMenu.setData(TodaysViewDataManager.getInstance(getApplicationContext()).getItemList());
        mRightSideMenu.setDrawerLayout(mDrawerLayout);

        mRightSideMenu.setControlView(findViewById(R.id.todaysView));

        // The todaysView control opens the right drawer from the end edge.
        findViewById(R.id.todaysView).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mDrawerLayout.openDrawer(Gravity.END);
            }
        });

        mRightSideMenu.setOnButtonClickListener(new TodaysListView.ButtonClickListener() {
            @Override
            public void share() {
                String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/BestSellers/Default.aspx";

                LoginInfoData loginInfoData = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
                // For affiliate users the affiliate code is appended as a query parameter, using
                // "&" if the URL already has a query and "?" otherwise. It is skipped when the URL
                // already contains that parameter name.
                if (loginInfoData != null && loginInfoData.isAffiliateUser()) {
                    if (!url.contains("jaehuid")) {
                        url = url + (url.contains("?") ? "&" : "?") + "jaehuid=" + loginInfoData.getOpenAffiliateCode();
                    }
                }

                // The share payload is a JSON string with url, title and an empty image, passed to
                // ShareActivity as the "data" extra.
                JsonObject jobj = new JsonObject();
                jobj.addProperty("url", url);
                jobj.addProperty("title", "Qoo10 Bsetseller");
                jobj.addProperty("image", "");
                Log.d("jobj", jobj.toString());
                Intent shareIntent = new Intent(getApplicationContext(), ShareActivity.class);
                shareIntent.putExtra("type", ShareActivity.TYPE_NORMAL);
                shareIntent.putExtra("data", jobj.toString());
                startActivity(shareIntent);
            }
        });

    }

    @Override
    public void onResume() {
        super.onResume();

        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("580", currentGroupNo);

        // mIsFirst skips the resume that directly follows onCreate. On any later resume with a
        // selection still set, the selection is dropped and every existing adapter is notified, so
        // returning from a goods page does not keep the old preselection.
        if (!mIsFirst && !TextUtils.isEmpty(selectedGoodsCode)) {
            unselectedItem();
            refreshList();
        }
        mIsFirst = false;

        // The recently viewed list is refreshed on each resume. The callback ignores the received
        // string and rereads TodaysViewDataManager.
        CommWebviewHoler.getTodaysViewGoodsList(getApplicationContext(), new CommWebviewHoler.DataReceivedListener() {

            @Override
            public void onReceived(String data) {
                TodaysViewData item = TodaysViewDataManager.getInstance(getApplicationContext()).getItemList();
                if (mRightSideMenu != null)
                    mRightSideMenu.setData(item);
            }
        });

    }

    private void initHeaderView() {
        mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.ListType);
        mHeaderView.getTitleTextView().setText(R.string.tab_best_sellers);
        mHeaderView.setGuideVisible(true, getResources().getString(R.string.header_guide_title), getResources()
                .getString(R.string.header_guide_contents));

        mRightButton = mHeaderView.getRListTypeButton();
        mRightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each click advances one step and rebuilds the adapter; for example twoList
                // becomes qPlayList, and the button then shows the oneList icon.
                switch (mCurrentListMode) {
                    case oneList:
                        mCurrentListMode = ListType.twoList;
                        break;
                    case twoList:
                        mCurrentListMode = ListType.qPlayList;
                        break;
                    case qPlayList:
                        mCurrentListMode = ListType.oneList;
                        break;
                }
                initByListMode();
            }
        });
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                mItemListView.setSelectionFromTop(0, 0);
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void refresh() {
                // Reloads with the group and gender of the most recent load, whether it came from
                // onCreate or from a category change.
                loadBestSellersGoodsList(currentGroupNum, currentGender);
            }
        });
    }

    private void initListHeaderView(String currentGenderTab) {
        // Created here but added to the list as its second header in initListView, not placed in
        // the layout.
        mHeaderNameView = new BestSellerHeaderNameView(getApplicationContext());

        mHeaderCategoryView = (BestSellerHeaderView) findViewById(R.id.list_header_view);
        mHeaderCategoryView.setNameView(mHeaderNameView);
        mHeaderCategoryView.setCurrentGender(currentGenderTab);
        mHeaderCategoryView.loadCategoryListForBestSellers();
        mHeaderCategoryView.setCategoryChangedListener(new BestSellerHeaderView.CategoryChangedListner() {
            @Override
            public void onChanged(String groupNo, String gender) {
                // The selection is cleared first so the reload does not scroll to goods from the
                // previous category. The list is then scrolled to the top.
                unselectedItem();
                loadBestSellersGoodsList(groupNo, gender);
                mItemListView.setSelectionFromTop(0, 0);
            }
        });
    }

    private void initListView() {
        mItemListView = (ObservableListView) findViewById(R.id.item_listview);
        mItemListView.setOnItemClickListener(this);
        mItemListView.setTranscriptMode(AbsListView.TRANSCRIPT_MODE_DISABLED);
        mItemListView.setFastScrollEnabled(true);
        // With these flags image loading pauses only during a fling, not during a normal scroll.
        mItemListView.setOnScrollListener(new PauseOnScrollListener(CommApplication.getUniversalImageLoader(), false, true));

        // An empty spacer as the first list header reserves room for the category header drawn
        // above the list. Its height comes from the cached preference, or 77dp if nothing is
        // cached yet. After 400 ms the header's measured height replaces it and is cached if
        // larger. For example, with a cached 0 and a header measuring 90px above the 77dp value,
        // the spacer grows to 90px and later launches start at 90px.
        final View view = new View(getApplicationContext());
        int height = PreferenceManager.getInstance(getApplicationContext())
                .getBestSellerHeaderSize();
        if (height == 0) {
            height = AppUtils.dipToPx(getApplicationContext(), 77);

            mHeaderCategoryView.postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (view.getMeasuredHeight() < mHeaderCategoryView.getMeasuredHeight()) {
                        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, mHeaderCategoryView.getMeasuredHeight());
                        view.setLayoutParams(lp);
                        PreferenceManager.getInstance(getApplicationContext())
                                .setBestSellerHeaderSize(mHeaderCategoryView.getMeasuredHeight());
                    }
                }
            }, 400);
        }

        AbsListView.LayoutParams lp = new AbsListView.LayoutParams(AbsListView.LayoutParams.FILL_PARENT, height);
        view.setLayoutParams(lp);
        mItemListView.addHeaderView(view);
        mItemListView.addHeaderView(mHeaderNameView);
        mItemListView.setCacheColorHint(0);

        // Only scroll-state changes are used. Moving UP hides the header once the list has
        // scrolled past the header's height, and moving DOWN brings it back. isShowHeaderView
        // stops the same animation from repeating.
        mItemListView.setScrollViewCallbacks(new ObservableScrollViewCallbacks() {
            @Override
            public void onScrollChanged(int scrollY, boolean firstScroll, boolean dragging) {

            }

            @Override
            public void onDownMotionEvent() {

            }

            @Override
            public void onChangedScrollState(ScrollState scrollState) {
                if (scrollState == ScrollState.UP) {
                    if (isShowHeaderView && mHeaderCategoryView.getMeasuredHeight() > 0 && mItemListView.getCurrentScrollY() >= mHeaderCategoryView.getMeasuredHeight()) {
                        startAnimation(0, -mHeaderCategoryView.getMeasuredHeight());
                        isShowHeaderView = false;
                    }
                } else if (scrollState == ScrollState.DOWN) {
                    if (!isShowHeaderView) {
                        startAnimation(-mHeaderCategoryView.getMeasuredHeight(), 0);
                        isShowHeaderView = true;
                    }
                }
            }
        });
    }

    /**
     * Slides the category header vertically over 250 ms. fillAfter keeps it drawn at the end
     * offset, though a TranslateAnimation moves only the drawing and not the view's layout
     * position.
     */
    private void startAnimation(float from, float to) {
        TranslateAnimation animation = new TranslateAnimation(
                0.0f,
                0.0f,
                from,
                to);
        animation.setDuration(250);
        animation.setFillAfter(true);
        mHeaderCategoryView.startAnimation(animation);
    }

    /**
     * Builds a fresh adapter for the current layout over wholeItemList, passing the selection and
     * bestValueSize, then scrolls so the selected goods are near the top. The list has two header
     * views, the spacer and the name view. With selectedRanking 5, oneList scrolls to position 6,
     * twoList to 5/2+1 = 3 because each row holds two goods, and qPlayList to 7.
     */
    protected void initByListMode() {

        index = 0;
        int selectedLoc = 0;

        switch (mCurrentListMode) {
            case oneList:
                mRightButton.setBackgroundResource(R.drawable.shopping_btn_list_two);
                mOneListAdapter = new BestSellersListArrayAdapter(getApplicationContext(), wholeItemList, R.layout.shopping_item_best_seller_one, selectedGoodsCode);
                mOneListAdapter.setBestValueSize(bestValueSize);
                mItemListView.setAdapter(mOneListAdapter);

                selectedLoc = selectedRanking + 1;
                break;
            case twoList:
                mRightButton.setBackgroundResource(R.drawable.shopping_btn_list_qplay);

                mTwoListAdapter = new BestSellersListTwoArrayAdapter(this, wholeItemList, selectedGoodsCode, R.layout.shopping_item_best_seller_two);
                mTwoListAdapter.setBestValueSize(bestValueSize);
                mItemListView.setAdapter(mTwoListAdapter);
                selectedLoc = selectedRanking / 2 + 1;
                break;
            case qPlayList:
                mRightButton.setBackgroundResource(R.drawable.shopping_btn_list_one);
                mQplayListAdapter = new BestSellersListSlidePagerAdapter(getApplicationContext(), wholeItemList, selectedGoodsCode);
                mQplayListAdapter.setBestValueSize(bestValueSize);

                // The swing-in animation wrapper is used only above API 11; older versions get the
                // plain adapter.
                if (Build.VERSION.SDK_INT > 11) {
                    SwingBottomInAnimationAdapter swingBottomInAnimationAdapter = new SwingBottomInAnimationAdapter(mQplayListAdapter);
                    swingBottomInAnimationAdapter.setAbsListView(mItemListView);
                    mItemListView.setAdapter(swingBottomInAnimationAdapter);
                } else {
                    mItemListView.setAdapter(mQplayListAdapter);
                }
                selectedLoc = selectedRanking + 2;
                break;
        }

        // A ranking of 0 never scrolls, whatever the layout, and the list is only told that its
        // adapter changed.
        if (selectedRanking > 0 && selectedLoc > 1) {
            mItemListView.setSelectionFromTop(selectedLoc, 0);
        } else {
            mItemListView.changeScrollStateWhenSetAdapter();
        }
    }

    /**
     * Notifies every adapter built so far, including ones that are no longer attached to the list.
     */
    private void refreshList() {
        if (mOneListAdapter != null) {
            mOneListAdapter.notifyDataSetChanged();
        }
        if (mTwoListAdapter != null) {
            mTwoListAdapter.notifyDataSetChanged();
        }
        if (mQplayListAdapter != null) {
            mQplayListAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Resets the selection in the fields and in each adapter built so far. With ranking 0, the
     * next initByListMode does not scroll.
     */
    private void unselectedItem() {
        selectedGoodsCode = "";
        selectedRanking = 0;
        if (mOneListAdapter != null) {
            mOneListAdapter.setSelectedGdNo("");
        }
        if (mTwoListAdapter != null) {
            mTwoListAdapter.setSelectedGdNo("");
        }
        if (mQplayListAdapter != null) {
            mQplayListAdapter.setSelectedGdNo("");
        }
    }

    /**
     * currentGroupNo feeds the tracking calls. currentGroupNum and currentGender feed the bottom
     * refresh. Both group fields receive the same value on every load.
     */
    private String currentGroupNo;
    private String currentGroupNum;
    private String currentGender;

    /**
     * Shows the loading view and asks ContentsManager for "Contents_<group>.json" with the gender
     * tab. The callback rebuilds wholeItemList from scratch, so a repeated callback does not
     * duplicate entries.
     */
    private void loadBestSellersGoodsList(final String currentGroupNO, final String currentGenderTab) {
        currentGroupNo = currentGroupNO;

        PreferenceManager.getInstance(getApplicationContext()).setTrackingData("580", currentGroupNO);

        try {
            currentGender = currentGenderTab;
            currentGroupNum = currentGroupNO;
            mLoadingLayout.setVisibility(View.VISIBLE);

            String groupNo = "Contents_" + currentGroupNO + ".json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this,
                    "ContentsBestSellerGoodsList", groupNo, currentGenderTab,
                    ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsBestSellerGoodsList parsingDataList = (ContentsBestSellerGoodsList) parsingObject;

                            if (parsingDataList != null) {

                                wholeItemList.clear();
                                wholeItemList.addAll(parsingDataList);
                                // The best-value file is read from the same directory the ranked
                                // contents were loaded from.
                                ContentsBestSellerGoodsList bvList = getContentsBestValue(currentGroupNO, currentGenderTab, loadedData.getContentsDir());
                                // The adapters show the block only after 10 ranks, so a shorter
                                // list gets no block.
                                if (bvList != null && bvList.size() > 0 && wholeItemList.size() >= 10) {
                                    bestValueSize = bvList.size();
                                    // keep the best-value block at an even size
                                    if (bestValueSize % 2 != 0) {
                                        // For example, 7 best-value entries become 8, the last
                                        // being an empty SytadorSearchAPIResult.
                                        bestValueSize++;
                                        bvList.add(new SytadorSearchAPIResult());
                                    }
                                    // The best-value block goes in after the first 10 ranks.
                                    wholeItemList.addAll(10, bvList);
                                } else {
                                    // Zero tells each adapter that no block is present.
                                    bestValueSize = 0;
                                }

                                // The index is taken after insertion, so it counts the block.
                                // Goods ranked at index 12, with 4 best-value entries inserted at
                                // 10, end up at 16. If no entry matches, selectedRanking keeps its
                                // previous value.
                                if (!TextUtils.isEmpty(selectedGoodsCode)) {
                                    for (int i = 0; i < wholeItemList.size(); i++) {
                                        if (selectedGoodsCode.equals(wholeItemList.get(i).getGdNo())) {
                                            selectedRanking = i;
                                            break;
                                        }
                                    }
                                }
                            }
                            // The loading view is hidden and the layout rebuilt even when parsing
                            // returned null, leaving the previous list in place.
                            mLoadingLayout.setVisibility(View.GONE);
                            initByListMode();
                        }
                    });

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds "<dir>Contents_<group>[_<gender>]_bv.json". For example, group "3" with no gender
     * gives "<dir>Contents_3_bv.json", and with gender "M" gives "<dir>Contents_3_M_bv.json". Any
     * failure returns null, and the caller then shows no block.
     */
    private ContentsBestSellerGoodsList getContentsBestValue(String currentGroupNO, String currentGenderTab, String localFilePath) {
        ContentsBestSellerGoodsList parsingBestValue = null;

        StringBuilder fileName = new StringBuilder();
        fileName.append(localFilePath);
        fileName.append("Contents_");
        fileName.append(currentGroupNO);
        if (!TextUtils.isEmpty(currentGenderTab)) {
            fileName.append("_");
            fileName.append(currentGenderTab);
        }
        fileName.append("_bv.json");

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                String rawString = ContentsUtils.readContentsFile(getApplicationContext(), fileName.toString());

                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");

            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsingBestValue;
    }

    /**
     * parent.getAdapter() is used instead of the adapter fields because the list's adapter also
     * counts the two header views in position. Entries that are null or have an empty goods code
     * open nothing.
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();

        if (parent.getAdapter().getItem(position) != null && !TextUtils.isEmpty(((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo())) {

            String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl,
                    ((SytadorSearchAPIResult) parent.getAdapter().getItem(position)).getGdNo());


            startWebViewActivity(openUrl);
        }

    }

    /**
     * Hands the URL to ShoppingWebActivity as the "url" extra.
     */
    public void startWebViewActivity(String url) {
        Intent webIntent = new Intent(this, ShoppingWebActivity.class);
        webIntent.putExtra("url", url);
        startActivity(webIntent);
    }

    /**
     * Clears the preference hand-off again so a later launch does not inherit this screen's
     * selection.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();

        PreferenceManager.getInstance(getApplicationContext()).setSelectedGenderValue(null);
        PreferenceManager.getInstance(getApplicationContext()).setSelectedGdNoValue("");
        unselectedItem();
    }


    int index = 0;
    /**
     * True only until the first onResume finishes.
     */
    private boolean mIsFirst = true;
    /**
     * The category header starts visible and unshifted.
     */
    private boolean isShowHeaderView = true;

    /**
     * Size of the best-value block after padding to an even count, or 0 when there is no block.
     * Each adapter receives it.
     */
    int bestValueSize = 0;

    /**
     * Posts an access-log entry with page number "580" and the group code. The response is
     * ignored, no error listener is given, and tagging with this activity lets Volley cancel it by
     * tag.
     */
    @SuppressWarnings("deprecation")
    private void requestTrackingAPI(String code) {
        String openApiURL = new VolleyRequestHelper().getOpenAPIFullUrl("WriteAccessLog");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("page_no", "580");
        jObject.insert("page_value", code);
        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(openApiURL, jObject,
                new Response.Listener<JSONObject>() {
                    @Override
                    public void onResponse(JSONObject response) {

                    }
                }, null);
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

}
