/*
 * A scrolling curation screen that loads one page at a time from the GetQStyleCategoryList2 API
 * and lays the results out as a fixed sequence of rows. Row 0 is the category menu. It is followed
 * by up to five banners, then up to three optional extra blocks (hot topics, curator lounge,
 * popular curators), then the theme items and finally a load-more footer. The response model, the
 * item and banner lists, the page number, the keyword, the sort order and the current category are
 * all shared fields. The menu, the load-more footer, the reload row and the sticky sort/search
 * header all change those fields and then call requestThemeListData. Its callback either replaces
 * the data (page 1) or appends themes (later pages), and then tells the adapter to rebind. A
 * network failure switches to a short error layout with a reload row.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleData;
import net.sytador.common.shopping.curation.data.QstyleThemeListData;
import net.sytador.common.shopping.curation.holder.CategoryAllListHorHolder;
import net.sytador.common.shopping.curation.holder.CategoryAllListVerHolder;
import net.sytador.common.shopping.curation.holder.CategoryPopularCuratorHolder;
import net.sytador.common.shopping.curation.holder.CuratorRoungeHolder;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.curation.holder.HotTopicsHolder;
import net.sytador.common.shopping.curation.holder.LoadingHolder;
import net.sytador.common.shopping.curation.holder.ReloadHolder;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.ThemeItemView;
import net.sytador.common.shopping.curation.view.ThemeSubMenuView;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.SwipeLayoutView;

/**
 * Subclasses supply keyboard handling, scrolling and network-error reporting through the abstract
 * hooks; the sticky header interface places the sort/search header above the theme items.
 */
public abstract class ThemeRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    private final int MAX_SIZE_BANNER_FIX = 5;
    /**
     * One menu row always sits at position 0, before the banners.
     */
    private final int SIZE_MENU_FIX = 1;
    private QstyleThemeListData data;
    private ArrayList<QstyleData> bannerList;
    private ArrayList<QstyleData> themeList;

    /**
     * The server's total theme count for the current query; once the loaded themes reach it, the
     * load-more footer is hidden.
     */
    private int TOTAL_THEME_COUNT;
    private StickyRecyclerHeadersDecoration decorationView;
    private ThemeSearchViewHolder categoryHeader;
    private EditText fakeEdit;
    private LinearLayoutManager layoutManager;
    private Context mContext;

    /**
     * The adapter position of the first theme item, where the sticky header starts; it stays -1
     * until the first page arrives.
     */
    private int FILLTER_VIEW_POS = -1;

    private StickyRecyclerHeadersTouchListener touchListener;
    private String mSearchKeyword = "";
    private int pageNo = 1;
    /**
     * Sent as category_cd and also parsed as an int for the header id, so it must be a numeric
     * string; it is updated only when a response succeeds.
     */
    private String mCurrentCategory = "1";
    private SwipeLayoutView mRefreshLayout;
    /**
     * While true, getItemCount and getItemViewType switch to the three-row error layout.
     */
    private boolean isNetWorkErrorState = false;
    /**
     * Number of themes requested per page.
     */
    private int qstyleListPageSize = 30;
    /**
     * Sort code sent as order_type: P, R or V, as set by the header's sortList.
     */
    private String orderType = "P";

    /**
     * setFakeEditText must be called before the first response arrives, because onResult calls
     * fakeEdit.setText without a null check.
     */
    public ThemeRecyclerAdapter(Context mContext, SwipeLayoutView mRefreshLayout) {
        this.mContext = mContext;
        this.mRefreshLayout = mRefreshLayout;

        // The previous tracking values are read before the first request's writePV overwrites
        // them; since the category is still "1", requestThemeListData does not read them again.
        setBeforeTrackingData();

        try {
            requestThemeListData(mCurrentCategory);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Replaces the whole page-1 state; data must be assigned first because
     * getCategoryMoreContentsSize reads this.data.
     */
    private void setData(QstyleThemeListData datas) {
        this.data = datas;

        themeList = data.getThemeList();
        bannerList = data.getBannerList();

        if (data != null)
            TOTAL_THEME_COUNT = data.getThemeTotalCount();

        // Example: 7 banners (capped to 5) plus hot topics and popular curators (2 extra blocks)
        // plus 1 menu row gives 8, so themes and the sticky header start at position 8.
        FILLTER_VIEW_POS = Math.min(bannerList.size(), 5) + getCategoryMoreContentsSize() + SIZE_MENU_FIX;
        notifyDataSetChanged();

        // Header views are cached by the decoration, so they are invalidated to pick up the new
        // count and order.
        if (Build.VERSION.SDK_INT > 13) {
            if (decorationView != null)
                decorationView.invalidateHeaders();
        }
    }

    /**
     * FLAG_ACTIVITY_NEW_TASK lets the start succeed even when mContext is not an Activity.
     */
    public void startWebActivity(String openUrl) {
        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("url", openUrl);
        mContext.startActivity(intent);
    }

    /**
     * Maps each view type to its holder: 16 and 17 are the horizontal and vertical theme cards, 1,
     * 10 and 22 are the extra blocks, 19 is load-more, 3 is the menu and 20 is the reload row; any
     * other type gets a blank view.
     */
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        RecyclerView.ViewHolder categoryViewHolder;

        if (viewType == 16) {
            categoryViewHolder = new CategoryAllListHorHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == 1) {
            categoryViewHolder = new HotTopicsHolder(getInflatedView(R.layout.view_layout_hot_topic)) {
                @Override
                public void startSearchActivity(String keyword) {
                    Intent intent = new Intent(getContext(), SearchTotalActivity.class);
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                    intent.putExtra("keyword", keyword);
                    getContext().startActivity(intent);
                }

                @Override
                public void startWebActivity(String openUrl) {
                    ThemeRecyclerAdapter.this.startWebActivity(openUrl);
                }
            };
        } else if (viewType == 10) {
            categoryViewHolder = new CuratorRoungeHolder(getInflatedView(R.layout.view_layout_curator_lounge)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == 22) {
            categoryViewHolder = new CategoryPopularCuratorHolder(getInflatedView(R.layout.view_layout_popular_curator)) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            };
        } else if (viewType == 17) {
            categoryViewHolder = new CategoryAllListVerHolder(new ThemeItemView(mContext) {
                @Override
                public void nextPage(String url) {
                    ThemeRecyclerAdapter.this.startWebActivity(url);
                }
            });
        } else if (viewType == 19) {
            // The footer asks for the next page, and the response callback appends it to themeList
            // instead of replacing it.
            categoryViewHolder = new LoadingHolder(getInflatedView(R.layout.view_layout_load_more)) {
                @Override
                public void onClickLoadMore() {
                    try {
                        pageNo++;
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                        // The page is rolled back only if queuing the request throws; a later
                        // network failure leaves pageNo incremented.
                        pageNo--;
                    }
                }
            };
        } else if (viewType == 3) {
            // The menu is built once with the category current at creation time; onBindViewHolder
            // later rebinds it with mCurrentCategory.
            ThemeSubMenuView menuView = new ThemeSubMenuView(mContext);
            menuView.setCategory(mCurrentCategory);
            menuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String cateCode) {
                    try {
                        // A new tab starts a fresh query, so paging and the keyword are reset;
                        // mCurrentCategory changes only when the response succeeds.
                        pageNo = 1;
                        mSearchKeyword = "";
                        requestThemeListData(cateCode);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            });
            categoryViewHolder = new ScrollMenuHolder(menuView);
        } else if (viewType == 20) {
            // Retries the current category with the current pageNo and keyword after a network
            // error.
            categoryViewHolder = new ReloadHolder(getInflatedView(R.layout.view_layout_nosignal)) {
                @Override
                public void reloadData() {
                    try {
                        requestThemeListData(mCurrentCategory);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            };
        } else {
            // Position 2 of the error layout reports type 0 and lands here as a filler view.
            categoryViewHolder = new EmptyHolder(new View(mContext));
        }

        return categoryViewHolder;
    }

    /**
     * Theme rows map positions back to list indices by subtracting the menu row, the capped banner
     * count and the extra-block count.
     */
    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == 16) {
            int bannerPosition;
            QstyleData qData;
            CategoryAllListHorHolder viewHolder = (CategoryAllListHorHolder) holder;

            // Banner rows reuse the type-16 holder, so the position decides whether the item comes
            // from bannerList or themeList.
            int bannerCount = Math.min(bannerList.size(), 5);
            if (position < bannerCount + 1) { // banner contents
                bannerPosition = position - 1;
                qData = bannerList.get(bannerPosition);
            } else {
                // Example: with 5 banners and 2 extra blocks, position 8 gives 8 - 1 - 5 - 2 = 0,
                // the first theme.
                bannerPosition = position - 1 - bannerCount - getCategoryMoreContentsSize();
                qData = themeList.get(bannerPosition);
            }
            // Each bound item is stamped with the current category before it is shown.
            qData.setCategoryIndex(mCurrentCategory);
            viewHolder.bindData(qData);
        } else if (holder.getItemViewType() == 1) {
            HotTopicsHolder viewHolder = (HotTopicsHolder) holder;

            // The hot-topics row is shown even when its list is null; in that case it is simply
            // not bound.
            viewHolder.itemViewShow();
            if (this.data.getHotTopicsList() != null)
                viewHolder.bindData(this.data.getHotTopicsList());
        } else if (holder.getItemViewType() == 10) {
            CuratorRoungeHolder viewHolder = (CuratorRoungeHolder) holder;

            // The lounge and popular-curator rows collapse when their lists are null.
            if (this.data.getSellerAffiliateItemList() != null) {
                viewHolder.itemViewShow();
                viewHolder.bindData(this.data.getSellerAffiliateItemList());
            } else {
                viewHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == 22) {
            CategoryPopularCuratorHolder viewHolder = (CategoryPopularCuratorHolder) holder;

            if (this.data.getPopularCuratorList() != null) {
                viewHolder.itemViewShow();
                viewHolder.bindData(this.data.getPopularCuratorList());
            } else {
                viewHolder.itemViewGone();
            }
        } else if (holder.getItemViewType() == 17) {
            int bannerPosition;
            QstyleData qData;
            CategoryAllListVerHolder viewHolder = (CategoryAllListVerHolder) holder;

            int bannerPosCount = Math.min(bannerList.size(), 5);
            if (position < bannerPosCount + 1) { // banner contents
                bannerPosition = position - 1;
                qData = bannerList.get(bannerPosition);
            } else {
                bannerPosition = position - 1 - bannerPosCount - getCategoryMoreContentsSize();
                qData = themeList.get(bannerPosition);
            }
            qData.setCategoryIndex(mCurrentCategory);

            viewHolder.bindData(qData);
        } else if (holder.getItemViewType() == 19) {
            LoadingHolder viewHolder = (LoadingHolder) holder;
            // The footer hides once every theme the server reported has been loaded.
            if (themeList.size() == TOTAL_THEME_COUNT) {
                viewHolder.itemViewGone();
            } else {
                viewHolder.itemViewShow();
                viewHolder.bindData(null);
            }
        } else if (holder.getItemViewType() == 3) {
            ScrollMenuHolder viewHolder = (ScrollMenuHolder) holder;
            viewHolder.bindData(this.mCurrentCategory);
        } else if (holder.getItemViewType() == 20) {

            // The reload row is sized to fill the space below the second attached child.
            int reheight = getStateViewheight();
            ReloadHolder viewHolder = (ReloadHolder) holder;
            viewHolder.bindData(new Object());
            viewHolder.setHeight(reheight);
        }
    }

    /**
     * Uses the second child currently attached to the layout manager, which is not necessarily
     * adapter position 1; it returns 0 when there is no layout manager or no such child.
     */
    private int getStateViewheight() {
        if (layoutManager != null && layoutManager.getChildAt(1) != null) {
            return layoutManager.getHeight() - layoutManager.getChildAt(1).getBottom();
        } else {
            return 0;
        }
    }

    /**
     * The id is just the position, so it changes whenever rows shift.
     */
    @Override
    public long getItemId(int i) {
        return i;
    }

    /**
     * Every row from the first theme onward shares one header id, so the decoration draws a single
     * sticky header above the theme list; earlier rows return -1.
     */
    @Override
    public long getHeaderId(int position) {
        if (data != null && position >= FILLTER_VIEW_POS) {
            return Integer.parseInt(this.mCurrentCategory);
        }
        return -1;
    }

    /**
     * The new holder is kept in categoryHeader; its callbacks change the sort order or keyword,
     * restart at page 1 and re-query the current category.
     */
    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup viewGroup) {

        categoryHeader = new ThemeSearchViewHolder(mContext, getInflatedView(R.layout.view_theme_filter), touchListener) {
            @Override
            public void sortList(String kindOfSort) {
                // Matches the tapped label against localized strings; a label matching none of
                // them leaves orderType unchanged.
                if (kindOfSort.equals(mContext.getResources().getString(R.string.most_popular))) {
                    orderType = "P";
                } else if (kindOfSort.equals(mContext.getResources().getString(R.string.most_recent))) {
                    orderType = "R";
                } else if (kindOfSort.equals(mContext.getResources().getString(R.string.most_viewed))) {
                    orderType = "V";
                }

                pageNo = 1;
                try {
                    requestThemeListData(mCurrentCategory);
                    // The scroll happens right after the request is queued, before the new data
                    // arrives.
                    scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }

            @Override
            public void keywordSearch(String keyword) {
                // A search restarts paging, so its results replace the list from page 1.
                pageNo = 1;
                mSearchKeyword = keyword;
                try {
                    requestThemeListData(mCurrentCategory);
                    scrollToPosition(FILLTER_VIEW_POS);
                } catch (Exception e) {
                    e.printStackTrace();
                    // If queuing fails, the keyword is cleared so the header and later requests do
                    // not keep using it.
                    mSearchKeyword = "";
                }

                hideKeyboard();
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener) {
                ThemeRecyclerAdapter.this.showKeyboard(editText, editorActionListener);
            }

            @Override
            public void hideKeyboard() {
                ThemeRecyclerAdapter.this.hideKeyboard();
            }
        };
        categoryHeader.setFakeEditText(fakeEdit);
        return categoryHeader;
    }

    /**
     * Only called for positions with a header id, which requires data to be non-null, so data is
     * dereferenced freely here.
     */
    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeSearchViewHolder viewHolder = (ThemeSearchViewHolder) holder;
        viewHolder.itemView.setVisibility(View.VISIBLE);
        viewHolder.bindOrderType(orderType);
        if (TextUtils.isEmpty(mSearchKeyword)) {
            // Without a keyword only the count is shown; with one, the text reads like "shoes :
            // 42" followed by the localized theme label.
            viewHolder.bindData(data.getThemeTotalCount());
        } else {
            viewHolder.bindData(mSearchKeyword + " : " + data.getThemeTotalCount() + " " + mContext.getResources().getString(R.string.theme));
            viewHolder.setEditTextKeyword(mSearchKeyword);
        }
    }

    /**
     * Before any data arrives the count is 1 (the menu alone); in the error state it is 3: menu,
     * reload row and a filler row.
     */
    @Override
    public int getItemCount() {
        int itemCount = 0;
        if (isNetWorkErrorState) {
            itemCount++;
            itemCount = itemCount + 1 + 1;
        } else {
            itemCount++;
            // Example: 5 banners, 2 extra blocks and 30 themes give 5 + 1 + 2 + 30 + 1 = 39 rows,
            // the last being the load-more footer.
            if (data != null && data != null) {
                itemCount = Math.min(bannerList.size(), 5) + 1;
                itemCount += getCategoryMoreContentsSize();
                if (themeList.size() > 0) {
                    itemCount += themeList.size();
                } else {
                    // With no themes, one slot still stands in their place; positions past the
                    // themes map to type 19.
                    itemCount++;
                }
                itemCount++;
            }
        }

        return itemCount;
    }

    /**
     * Decides the row type purely from position and the current counts, in the same order that
     * getItemCount sums them.
     */
    @Override
    public int getItemViewType(int position) {
        int itemType = 0;

        if (isNetWorkErrorState) {
            if (position == 0) { //menu
                itemType = 3;
            } else if (position == 1) {
                itemType = 20;
            }
        } else {
            // bannerList and themeList are null-guarded here, but later branches dereference data;
            // with no data the count is 1, so only position 0 is asked for and it returns before
            // them.
            int bannerCount = bannerList == null ? 0 : Math.min(bannerList.size(), 5);
            int contentCount = themeList == null ? 0 : themeList.size();

            if (position == 0) { //menu
                itemType = 3;
            } else if (position < bannerCount + 1) { // banner contents
                itemType = 16;
            } else if (position < bannerCount + 1 + getCategoryMoreContentsSize()) {
                // Each extra block's offset within the block region comes from
                // getCategoryContentsPosition, which skips empty lists in the fixed order hot
                // topics, lounge, popular.
                int curator_position_rounge = getCategoryContentsPosition(this.data.getSellerAffiliateItemList());
                int curator_position_popular = getCategoryContentsPosition(this.data.getPopularCuratorList());
                int curator_position_hottopic = getCategoryContentsPosition(this.data.getHotTopicsList());

                if (position == bannerCount + 1 + curator_position_hottopic && curator_position_hottopic > -1) {
                    itemType = 1;
                } else if (position == bannerCount + 1 + curator_position_rounge && curator_position_rounge > -1) {
                    itemType = 10;
                } else if (position == bannerCount + 1 + curator_position_popular && curator_position_popular > -1) {
                    itemType = 22;
                } else {
                    // A position in the block region that matches no block falls back to the
                    // reload type.
                    itemType = 20;
                }
            } else if (position < bannerCount + 1 + getCategoryMoreContentsSize() + contentCount) { //others

                // Converts the adapter position to a themeList index, and the item's isPortrait
                // flag picks the vertical (17) or horizontal (16) card.
                int curPosition = position - getCategoryMoreContentsSize() - bannerCount - 1;
                QstyleData themeData = themeList.get(curPosition);
                if (themeData.isPortrait()) {
                    itemType = 17;
                } else {
                    itemType = 16;
                }
            } else { //loading..
                itemType = 19;
            }
        }

        return itemType;
    }

    /**
     * Inflates without a parent, so the layout's root layout_* attributes are not applied.
     */
    private View getInflatedView(int layoutId) {
        View view = LayoutInflater.from(mContext).inflate(layoutId, null);
        return view;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        this.touchListener = touchListener;
    }

    /**
     * Restarts paging at page 1, so the list is replaced rather than appended to.
     */
    public void refreshThemeList(String CategoryCode) throws Exception {
        this.pageNo = 1;
        this.mSearchKeyword = "";
        requestThemeListData(CategoryCode);
    }

    /**
     * Builds and queues one Volley request; the state it sends (page, page size, order, keyword)
     * is read from the fields at call time.
     */
    private void requestThemeListData(final String category) throws Exception {

        // The refresh spinner is shown only for first-page loads, posted so it runs on the
        // layout's message queue.
        if (mRefreshLayout != null && pageNo == 1) {
            mRefreshLayout.post(new Runnable() {
                @Override
                public void run() {
                    mRefreshLayout.setRefreshing(true);
                }
            });
        }

        // Before writePV overwrites the stored tracking data, the previous values are read when
        // the category changes.
        if (!mCurrentCategory.equals(category))
            setBeforeTrackingData();

        // Every request, including paging and retries, logs a page view for the requested
        // category.
        writePV(category);

        String bannerApiUrl = VolleyRequestHelper.getOpenAPIFullUrl("GetQStyleCategoryList2");

        CommJsonObject params = new CommJsonObject();
        params.insert("category_cd", category);
        params.insert("page_no", String.valueOf(this.pageNo));
        params.insert("page_size", String.valueOf(this.qstyleListPageSize));
        params.insert("order_type", this.orderType);
        params.insert("keyword", this.mSearchKeyword);

        GsonRequest<QstyleThemeListData> gsonRequest = VolleyRequestHelper.getInstance().createGsonRequest(QstyleThemeListData.class, bannerApiUrl, params, new GsonResponseListener<QstyleThemeListData>(mContext) {
            @Override
            public void onResult(QstyleThemeListData qstyleAllDataList) {

                // A response flagged with a notice is ignored by this listener, so the adapter
                // keeps its current data and state.
                if (!qstyleAllDataList.isExistNotice()) {
                    isNetWorkErrorState = false;

                    // The category is committed only here, so a failed tab switch keeps the old
                    // category for headers and retries.
                    mCurrentCategory = category;

                    if (mRefreshLayout != null) {
                        // The spinner is hidden after a 1000 ms delay instead of immediately.
                        mRefreshLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshLayout.setRefreshing(false);
                            }
                        }, 1000);
                    }

                    if (!qstyleAllDataList.isExistNotice() && qstyleAllDataList != null) {
                        // For pages after the first, the new themes are appended to the existing
                        // themeList and the banners and extra blocks are left unchanged.
                        if (pageNo > 1) {
                            themeList.addAll(qstyleAllDataList.getThemeList());
                            notifyDataSetChanged();
                        } else {
                            setData(qstyleAllDataList);
                        }
                    }
                    fakeEdit.setText("");
                }
            }

        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError volleyError) {
                // Switches the list to the error layout; the menu stays usable and the reload row
                // retries the same request.
                isNetWorkErrorState = true;

                if (mRefreshLayout != null)
                    mRefreshLayout.setRefreshing(false);

                notifyDataSetChanged();

                ThemeRecyclerAdapter.this.onNetworkError(volleyError);
            }
        });

        // Tagging with the context lets the queue cancel this screen's requests by tag.
        gsonRequest.setTag(mContext);
        VolleyRequestHelper.getVolleyRequestQueue().add(gsonRequest);
    }

    /**
     * Reads the stored tracking data as comma-separated parts: the first part goes to
     * mBeforePageNo and the second, if any, to mBeforePageValue; empty parts leave the old values.
     */
    public void setBeforeTrackingData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(mContext);
        String[] temp = preferenceManager.getTrackingData().split(",");
        if (!TextUtils.isEmpty(temp[0]))
            this.mBeforePageNo = temp[0];

        if (temp.length > 1 && !TextUtils.isEmpty(temp[1]))
            this.mBeforePageValue = temp[1];
    }

    /**
     * Sends the access log call with code 2361 and the category, then stores the same pair as the
     * tracking data that setBeforeTrackingData later reads back.
     */
    private void writePV(String category) {
        WriteAccessLogger.requestTrackingAPI(this.mContext, "2361", category, "", "", "");
        PreferenceManager.getInstance(mContext).setTrackingData("2361", category);
    }

    /**
     * Both start empty and are filled only by setBeforeTrackingData.
     */
    private String mBeforePageNo = "";
    private String mBeforePageValue = "";

    public abstract void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener);

    public abstract void hideKeyboard();

    public abstract void scrollToPosition(int position);

    public abstract void onNetworkError(VolleyError volleyError);

    /**
     * Counts the non-empty extra lists, from 0 to 3; this.data must be non-null.
     */
    private int getCategoryMoreContentsSize() {
        int curatorCount = 0;
        if (isCateogoryMoreContents(this.data.getHotTopicsList())) curatorCount++;
        if (isCateogoryMoreContents(this.data.getSellerAffiliateItemList())) curatorCount++;
        if (isCateogoryMoreContents(this.data.getPopularCuratorList())) curatorCount++;
        return curatorCount;
    }

    /**
     * True only for a non-null list with at least one element.
     */
    private boolean isCateogoryMoreContents(ArrayList list) {
        return !(list == null || list.size() <= 0);
    }

    /**
     * Returns the list's index among the non-empty extra lists, or -1 when it is empty, absent or
     * none of them. Matching is by reference, not by content. Example: with hot topics and popular
     * curators present and the lounge absent, the popular-curator list gets index 1.
     */
    private int getCategoryContentsPosition(ArrayList list) {
        int pos = 0;

        if (isCateogoryMoreContents(this.data.getHotTopicsList())) {
            if (list == this.data.getHotTopicsList()) return pos;
            pos++;
        }

        if (isCateogoryMoreContents(this.data.getSellerAffiliateItemList())) {
            if (list == this.data.getSellerAffiliateItemList()) return pos;
            pos++;
        }

        if (isCateogoryMoreContents(this.data.getPopularCuratorList())) {
            if (list == this.data.getPopularCuratorList()) return pos;
        }
        // Reached when the list matched none of the present blocks.
        pos = -1;

        return pos;
    }


    public void setDecorationView(StickyRecyclerHeadersDecoration decorationView) {
        this.decorationView = decorationView;
    }

    /**
     * Must be set before the first response arrives and before any header holder is created.
     */
    public void setFakeEditText(EditText editText) {
        this.fakeEdit = editText;
    }

    public String getmCurrentCategory() {
        return mCurrentCategory;
    }

    /**
     * Unlike refreshThemeList, the category is set before the request, so the change-of-category
     * tracking read in requestThemeListData is skipped.
     */
    public void setCategory(String category) {
        try {
            this.mCurrentCategory = category;
            this.pageNo = 1;
            this.mSearchKeyword = "";
            requestThemeListData(category);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Needed for sizing the reload row; without it the row gets height 0.
     */
    public void setLayoutManager(LinearLayoutManager layoutManager) {
        this.layoutManager = layoutManager;
    }
}
