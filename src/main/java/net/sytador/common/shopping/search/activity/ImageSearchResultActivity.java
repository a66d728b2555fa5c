package net.sytador.common.shopping.search.activity;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.adapter.ImageSearchResultAdapter;
import net.sytador.common.shopping.search.adapter.NoResultAdapter;
import net.sytador.common.shopping.sidemenu.view.ImageSearchSideView;
import net.sytador.common.utils.managers.ImageSearchLogManager;
import net.sytador.common.views.DoubleDrawerLayout;

/**
 * Result of an image search: the goods that the server finds for the searched image in the
 * chosen category (and keyword), three a row, with a "more" button for the next page and the
 * search's sub categories. With no goods at all, the no-result list with the best sellers is
 * shown instead.
 * <p>
 * Started with the search under "searchHistory" (a {@link SearchInfo} that holds the image url,
 * the category and the keyword) and optionally the page code under "imagePV". Each search shown
 * is logged in {@link ImageSearchLogManager}.
 */
public class ImageSearchResultActivity extends EventBusActivity implements Searches, Observer {

    private static final int VIEW_TYPE_ITEM_MORE = ImageSearchResultAdapter.ViewType.ITEM_MORE;

    private SearchInfo mCurrentSearch;
    private String mImagePV;

    private DoubleDrawerLayout mDrawerLayout;
    private ImageSearchSideView mSideView;
    private RecyclerView mRecyclerView;

    private ImageSearchResultAdapter mAdapter;
    private NoResultAdapter mNoResultAdapter;
    private ImageSearchDataHelper mDataHelper;

    /** The last page asked for. */
    private int mPageNo = 1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_search_result);

        Intent intent = getIntent();
        mCurrentSearch = intent.getParcelableExtra(SearchInfo.KEY_SEARCH_INFO);
        // Without a search there is nothing to ask for, so the screen closes at once.
        if (mCurrentSearch == null) {
            finish();
            return;
        }
        mImagePV = intent.getStringExtra("imagePV");
        // The page code is put on the search, and startNewSearch passes it on to the next screens
        // too.
        if (!TextUtils.isEmpty(mImagePV)) {
            mCurrentSearch.setImagePV(mImagePV);
        }

        mDrawerLayout = (DoubleDrawerLayout) findViewById(R.id.drawer_layout);
        mSideView = (ImageSearchSideView) findViewById(R.id.image_search_side_view);
        mSideView.setDrawerLayout(mDrawerLayout);
        mSideView.setTitleText(mCurrentSearch.getKeyword(), false);

        mRecyclerView = (RecyclerView) findViewById(R.id.image_search_recycler);
        // Three goods per row.
        GridLayoutManager layoutManager = new GridLayoutManager(this, 3);
        mRecyclerView.setLayoutManager(layoutManager);

        mAdapter = new ImageSearchResultAdapter(mCurrentSearch.getKeyword(), mCurrentSearch.getImageUrl(), layoutManager,
                new SearchListener() {
                    @Override
                    public void onMoreClick(View view, int type) {
                        if (type == VIEW_TYPE_ITEM_MORE) {
                            // mPageNo is raised before the answer comes; update takes it back on a
                            // VolleyError.
                            requestImageSearch(mPageNo + 1);
                        }
                    }
                });
        mRecyclerView.setAdapter(mAdapter);

        mDataHelper = new ImageSearchDataHelper(this);
        // The adapter takes the goods first; this screen then looks at what came.
        mDataHelper.addObserver(mAdapter);
        mDataHelper.addObserver(this);

        // Logged once per screen, before the first page; asking for more pages does not log again.
        ImageSearchLogManager.getInstance(getApplicationContext()).addData(mCurrentSearch);
        requestImageSearch(1);
    }

    private void requestImageSearch(int pageNo) {
        // Stored before the request, so an error can step back from the page asked for.
        mPageNo = pageNo;
        mDataHelper.requestImageSearchList(pageNo, mCurrentSearch);
    }

    @Override
    public void update(Observable observable, Object data) {
        if (data instanceof CategoryImageResult) {
            CategoryImageResult result = (CategoryImageResult) data;
            List<List<CategorySearchResult>> categories = result.getArrayOfCategorySearchResult();
            // Only the first list of categories feeds the side view.
            if (categories != null && categories.size() > 0) {
                mSideView.setCategoryData(categories.get(0));
            }
            // A missing page info counts as page 1; an empty later page leaves the goods already
            // shown.
            boolean firstPage = result.getPageInfo() == null || result.getPageInfo().getCurPage() <= 1;
            if (firstPage && (result.getImageResult() == null || result.getImageResult().isEmpty())) {
                showNoResult();
            }
        } else if (data instanceof ContentsBestSellerGoodsList) {
            if (mNoResultAdapter != null) {
                // The adapter is given a new list holding the same goods, not the helper's list
                // object.
                mNoResultAdapter.setData(new ArrayList<>((ContentsBestSellerGoodsList) data));
            }
        } else if (data instanceof VolleyError) {
            // The more button may be waiting: go back to the page that came last.
            if (mPageNo > 1) {
                mPageNo--;
            }
        }
    }

    /**
     * Shows the no-result list (the searched image and the best sellers) in place of the goods.
     */
    private void showNoResult() {
        // Set up only once: a second empty answer neither swaps adapters again nor asks for best
        // sellers twice.
        if (mNoResultAdapter == null) {
            mNoResultAdapter = new NoResultAdapter(this, mCurrentSearch.getKeyword());
            mNoResultAdapter.setImageUrl(mCurrentSearch.getImageUrl());
            // The no-result list is a single column, so the grid layout manager is replaced.
            mRecyclerView.setLayoutManager(new LinearLayoutManager(this));
            mRecyclerView.setAdapter(mNoResultAdapter);
            mDataHelper.requestContentsBestSeller();
        }
    }

    /**
     * Searches the same image again in the sub category.
     */
    @Override
    public void moveDownCategory(String categoryCode, String categoryName) {
        // A new SearchInfo built from this screen's search, which this screen keeps using.
        SearchInfo searchInfo = new SearchInfo(mCurrentSearch);
        searchInfo.setCategoryCode(categoryCode, categoryName);
        startNewSearch(searchInfo);
    }

    /**
     * Searches the same image again one category level up.
     */
    @Override
    public void moveUpCategory(String categoryCode) {
        SearchInfo searchInfo = new SearchInfo(mCurrentSearch);
        searchInfo.removeCategoryCode(0);
        startNewSearch(searchInfo);
    }

    private void startNewSearch(SearchInfo searchInfo) {
        if (mDrawerLayout != null) {
            mDrawerLayout.closeDrawers();
        }
        Intent intent = new Intent(this, ImageSearchResultActivity.class);
        intent.putExtra(SearchInfo.KEY_SEARCH_INFO, searchInfo);
        if (!TextUtils.isEmpty(mImagePV)) {
            intent.putExtra("imagePV", mImagePV);
        }
        // Each category change opens a new screen on top, and this one stays behind it.
        startActivity(intent);
    }

    @Override
    protected void onDestroy() {
        if (mDataHelper != null) {
            // Requests are cancelled and observers removed so no late answer reaches a destroyed
            // screen.
            mDataHelper.cancelRequests();
            mDataHelper.deleteObservers();
        }
        super.onDestroy();
    }
}
