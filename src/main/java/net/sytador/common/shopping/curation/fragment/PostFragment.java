/*
 * Shows a two-column staggered list of posts fetched page by page from a remote API, with
 * swipe-to-refresh, load-more on scroll, sticky headers on newer Android versions, and a search
 * box fed from a hidden EditText. Every list load goes through requestAPIForItems, which reads the
 * shared ContentsState (category, page, sort order, keyword). Refresh, retry, load-more,
 * changeCategory, reloadByCondition and searchKeyword first adjust that state and then call it. A
 * response replaces the adapter data on page 1 and appends on later pages, and a page that brings
 * nothing rolls pageNo back. Recommend toggles go out as a separate request whose result patches
 * one adapter item, while page views are logged and stored as tracking data in preferences.
 */
package net.sytador.common.shopping.curation.fragment;

import android.content.Context;
import android.graphics.Rect;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener;
import net.sytador.common.shopping.curation.adapter.PostRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleSearchPostInfo;
import net.sytador.common.shopping.curation.data.StdResult;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.PostItemView;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;

public class PostFragment extends Fragment implements ContentsControllable {

    /**
     * Hidden input that actually receives keyboard typing; the adapter gets it through
     * setFakeEditText, and showKeyboard mirrors its text into the visible target.
     */
    private EditText fake;
    private TextWatcher mFakeWatcher;
    private SwipeLayoutView mRefreshView;
    private RecyclerView mRecyclerView;
    private PostRecyclerAdapter mAdapter;
    /**
     * Static, so one manager is shared across instances of this fragment; each onCreateView
     * replaces it with a new two-column vertical manager.
     */
    public static StaggeredGridLayoutManager mLayoutManager;
    /**
     * Re-armed with readyToLoad after each accepted list response, so the next scroll to the end
     * can ask for another page.
     */
    private EndlessRecyclerOnScrollListener mLoadMoreListener;
    private StickyRecyclerHeadersDecoration headersDecor;
    private ContentsState mContentsState;
    /**
     * Filled from the comma-separated tracking data stored in preferences, read before this
     * fragment writes its own.
     */
    private String mBeforePageNo;
    private String mBeforePageValue;
    private NetworkErrorView mErrorView;

    public static final String CALL_SCHEME = "qoo10://shoppingtalk?tab=post";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Created in onCreate rather than onCreateView, so category, page, sort and keyword
        // survive a re-created view.
        mContentsState = new ContentsState();
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);
        fake = (EditText) view.findViewById(R.id.fake);
        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // GAP_HANDLING_NONE stops the manager from moving items between columns to fill gaps while
        // scrolling.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_NONE);

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);

                // Retry always restarts from the first page, so a failed load-more is not resumed
                // at the page it was on.
                mContentsState.pageNo = 1;
                requestAPIForItems();
            }
        });

        mRecyclerView.setLayoutManager(mLayoutManager);
        mRefreshView = (SwipeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh is turned off below API 14; the sticky headers in onActivityCreated use
        // the same cut-off.
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }

        mRefreshView.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                mContentsState.pageNo = 1;
                requestAPIForItems();
                // The spinner is cleared after 500 ms whatever the request does; the response
                // handler clears it again after 1000 ms.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 500);
            }
        });
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        mAdapter = new PostRecyclerAdapter(getActivity());
        mAdapter.setPostControllable(this);
        // Sticky headers, their touch listener and the fake EditText hookup exist only on API 14
        // and up; decorationViewUpdate checks the same level.
        if (Build.VERSION.SDK_INT > 13) {
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            mAdapter.setFakeEditText(fake);
            StickyRecyclerHeadersTouchListener touchListener = new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);
        }
        // Column spacing is added on every API level, unlike the headers decoration.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // A page is requested only when the adapter reports more data; pageNo is bumped
                // first and rolled back in the response handler if that page brings nothing.
                if (mAdapter != null && mAdapter.needToLoadMore()) {
                    mContentsState.pageNo++;
                    requestAPIForItems();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.setAdapter(mAdapter);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // Running total of vertical scroll; e.g. with a 1000 px tall list the top button
                // shows once the total reaches 1000 and hides again when scrolled back to 800.
                mScrollPointer += dy;

                // Reaching the end of the content hides the top button even when far down the
                // list, and this check wins over the height checks below.
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).showTopButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        });

        // Stored tracking data is read here, before requestAPIForItems overwrites it through
        // writePV.
        setBeforeTrackingData();
        requestAPIForItems();
    }

    //scroll 위치 포인터
    private int mScrollPointer = 0;

    // Incremented for every list request; only the response of the latest one is applied.
    private int mRequestSeq = 0;

    private void requestAPIForItems() {
        // Captured by the response handler so that answers to requests since superseded are
        // dropped.
        final int requestSeq = ++mRequestSeq;
        hideKeyboard();
        // Posted to the view's message queue rather than applied immediately.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });
        // Every list request, including load-more pages and retries, logs a page view for the
        // current category.
        writePV(Integer.toString(mContentsState.category));

        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getActivity());
        String loginKey = loginManager.getLoginKeyValue();

        String url = VolleyRequestHelper.getOpenAPIFullUrl("GetSearchShoppingTalkPostList");

        CommJsonObject jObject = new CommJsonObject();
        // page_size is fixed at 20, and pageNo is 1-based, as every reset path sets it to 1.
        jObject.insert("page_no", String.valueOf(mContentsState.pageNo));
        jObject.insert("page_size", "20");
        jObject.insert("sort_by", mContentsState.arrange);
        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("enc_cust_no", loginKey);

        GsonRequest<QstyleSearchPostInfo> request = VolleyRequestHelper.getInstance().createGsonRequest(QstyleSearchPostInfo.class, url, jObject, new GsonResponseListener<QstyleSearchPostInfo>(getActivity()) {
            @Override
            public void onResult(QstyleSearchPostInfo postDatas) {
                // The spinner is cleared after 1000 ms even for a stale response, since this runs
                // before the sequence check.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 1000);
                // A response carrying a notice, or a null response, changes nothing in the list.
                // Load-more is re-armed for the same page.
                if (requestSeq != mRequestSeq) {
                    return;
                }
                // Only the latest request gets here; a non-null result without a notice replaces
                // the list on page 1 and appends on later pages.
                if (postDatas != null && !postDatas.isExistNotice()) {
                    if (mAdapter != null) {
                        if (mContentsState.pageNo == 1) {
                            mAdapter.bindData(postDatas);
                        } else {
                            mAdapter.addData(postDatas);
                        }

                        if (mLoadMoreListener != null) {
                            mLoadMoreListener.readyToLoad();
                        }
                    }
                } else {
                    // A later page is given back, e.g. an empty page 3 sets pageNo to 2 so the
                    // next load-more asks for 3 again; page 1 is never lowered.
                    if (mContentsState.pageNo > 1) {
                        mContentsState.pageNo--;
                    }
                    if (mLoadMoreListener != null) {
                        mLoadMoreListener.readyToLoad();
                    }
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // Network errors leave pageNo as it is and show the retry view, whose button
                // restarts from page 1.
                if (mRefreshView != null) {
                    mRefreshView.setRefreshing(false);
                }

                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        });

        // Tagged with the activity, unlike the recommend request, which is tagged with this
        // fragment.
        request.setTag(getActivity());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }


    public void setBeforeTrackingData() {
        PreferenceManager preferenceManager = PreferenceManager.getInstance(getActivity());
        // The stored value is split on commas: "a,b" sets both fields, "a" sets only
        // mBeforePageNo, and an empty string sets neither because split then yields one empty
        // element; a field is left unchanged when its part is empty.
        String[] beforeTrackingData = preferenceManager.getTrackingData().split(",");
        if (!TextUtils.isEmpty(beforeTrackingData[0])) {
            mBeforePageNo = beforeTrackingData[0];
        }
        if (beforeTrackingData.length > 1) {
            if (!TextUtils.isEmpty(beforeTrackingData[1])) {
                mBeforePageValue = beforeTrackingData[1];
            }
        }
    }

    private void writePV(String categoryCode) {
        // Sends the access log for the given category and stores the same pair as the current
        // tracking data.
        WriteAccessLogger.requestTrackingAPI(getActivity(), "2363", categoryCode, "", "", "");
        //Preference 저장
        PreferenceManager.getInstance(getActivity()).setTrackingData("2363", categoryCode);
    }

    /**
     * Sends a recommend (flag Y) or its removal (flag N) for one post and, when the response
     * carries no notice, updates the item at itemPos with the returned result code.
     */
    private void requestAPIForRecommend(final int itemPos, final boolean flag, String regId, String postNo) {
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });
        PreferenceLoginManager loginManager = PreferenceLoginManager.getInstance(getActivity());
        String loginKey = loginManager.getLoginKeyValue();

        String url = VolleyRequestHelper.getOpenAPIFullUrl("SetShoppingBoardListRecommendCnt");
        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("enc_cust_no", loginKey);
        jObject.insert("reg_id", regId);
        // postNo is sent as a number parsed with QMathUtils; the other values go as strings.
        jObject.insert("post_no", QMathUtils.parseInt(postNo));
        jObject.insert("flag", flag ? "Y" : "N");

        GsonRequest<StdResult> request = VolleyRequestHelper.getInstance().createGsonRequest(StdResult.class, url, jObject, new GsonResponseListener<StdResult>(getActivity()) {
            @Override
            public void onResult(StdResult response) {
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 1000);
                if (!response.isExistNotice()) {
                    mAdapter.editDataValueForRecomm(itemPos, response.getResultcode(), flag);
                }
            }
        }, new CommNetWorkErrorListener() {
            @Override
            public void onNetworkError(VolleyError error) {
                // On error only the spinner is cleared; the item keeps its old recommend state.
                mRefreshView.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        mRefreshView.setRefreshing(false);
                    }
                }, 1000);
            }
        });

        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When shown again, the previous tracking data is reread before this fragment writes its
        // own category.
        if (!hidden) {
            setBeforeTrackingData();
        }
        setTrackingData(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Resuming while hidden writes nothing, so a hidden tab does not replace the stored
        // tracking data.
        setTrackingData(this.isHidden());
    }

    private void setTrackingData(boolean hidden) {
        if (!hidden && mContentsState != null) {
            PreferenceManager preferenceManager = PreferenceManager.getInstance(getActivity());
            preferenceManager.setTrackingData("2363", Integer.toString(mContentsState.category));
        }
    }

    @Override
    public void changeCategory(int category) {
        // Selecting the current category again does nothing; a new category clears the fake input
        // and loads its page 1.
        if (mContentsState.category != category) {
            setBeforeTrackingData();
            fake.setText("");
            mContentsState.category = category;
            mContentsState.pageNo = 1;
            requestAPIForItems();
        }
    }

    @Override
    public void reloadByCondition(String arrange) {
        // Category and keyword are kept; only the sort order changes, and loading restarts at page
        // 1.
        scrollTop();
        mContentsState.arrange = arrange;
        mContentsState.pageNo = 1;
        requestAPIForItems();
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            // Scrolling up by Integer.MAX_VALUE reaches the top without knowing the current
            // offset, since the recycler stops at the first item.
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    /**
     * Typing happens in the hidden fake EditText. Each change is mirrored into target with the
     * cursor at the end, and the result is stored as the pending keyword. Each call replaces the
     * previous TextWatcher, so repeated calls do not stack watchers.
     */
    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                target.setText(charSequence);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);

        // The caller's listener handles the search action sent by the keyboard.
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);

        mLayoutManager.requestLayout();
    }

    @Override
    public void hideKeyboard() {
        // Guarded because fake is only assigned once onCreateView has run.
        if (fake != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void searchKeyword(String keyword) {
        // A search restarts at page 1 with the given keyword while category and sort order are
        // kept.
        mContentsState.pageNo = 1;
        mContentsState.keyword = keyword;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        if (Build.VERSION.SDK_INT > 13) {
            if (headersDecor != null) {
                headersDecor.invalidateHeaders();
            }
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean flag, String id, String postNo) {
        requestAPIForRecommend(itemPos, flag, id, postNo);
    }

    /**
     * Query state read by every list request; pageNo is changed by refresh, retry, load-more, the
     * other reload paths and the rollback in the response handler.
     */
    private class ContentsState {
        private int category = 0;
        private int pageNo = 1;
        private String arrange = "P";
        private String keyword = "";

        /**
         * Restores the same defaults as the field initializers.
         */
        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }

    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {
        /**
         * 20 dp converted to pixels once, when the decoration is created in onActivityCreated.
         */
        private int spacing = AppUtils.dipToPx(getActivity(), 20);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int itemPosition = parent.getChildAdapterPosition(view);
            // Only PostItemView children get offsets; any other child keeps the default zero
            // offsets.
            if (view instanceof PostItemView) {
                StaggeredGridLayoutManager.LayoutParams params = (StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams();

                int spanIndex = params.getSpanIndex();
                // The left column gets full spacing on its outer edge and a quarter on the inner
                // one, and the right column the reverse; e.g. with spacing of 60 px, left gets 60
                // and 15, right gets 15 and 60, leaving 30 px between columns.
                if (spanIndex == 0) {
                    outRect.left = spacing;
                    outRect.right = spacing / 4;
                } else {
                    outRect.left = spacing / 4;
                    outRect.right = spacing;
                }
                // Adapter position 2 gets an extra 64 dp top offset; the position counts every
                // adapter row, not only posts.
                if (itemPosition == 2) {
                    outRect.top = AppUtils.dipToPx(getActivity(), 64);
                }
            }
        }
    }
}
