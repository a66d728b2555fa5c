/*
 * Shows a two-column staggered grid of talk items loaded page by page from the
 * "GetShoppingTalkItemList" open API call. Swipe-refresh, the error view's retry, category change,
 * sort change and keyword search all reload page 1, and the endless-scroll listener appends the
 * next page. Every load goes through requestAPIForItems, which reads the shared ContentsState and
 * numbers each request so only the newest response is applied. The EditText named fake takes the
 * soft-keyboard input and mirrors it into a target field supplied by the caller, and its text
 * becomes the search keyword. Tracking data under "2362" is written on each request and whenever
 * the fragment becomes visible.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.android.volley.VolleyError;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingTalkActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.EndlessRecyclerOnScrollListener;
import net.sytador.common.shopping.curation.adapter.TalkItemRecyclerAdapter;
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WriteAccessLogger;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;

/**
 * QStyle > Item Tab
 */
public class TalkItemFragment extends Fragment implements ContentsControllable {

    public static final String CALL_SCHEME = "qoo10://shoppingtalk?tab=item";

    /**
     * Holds the query shared by every request path: category, keyword, sort and page. It is
     * created in onCreate rather than with the view, so the query survives when the view is
     * recreated.
     */
    private ContentsState mContentsState;
    private TalkItemRecyclerAdapter mAdapter;
    private StaggeredGridLayoutManager mLayoutManager;
    private EndlessRecyclerOnScrollListener mLoadMoreListener;

    private RecyclerView mRecyclerView;
    private SwipeLayoutView mRefreshView;
    private StickyRecyclerHeadersDecoration headersDecor;

    private EditText fake;
    private TextWatcher mFakeWatcher;
    private NetworkErrorView mErrorView;

    /**
     * Running sum of every vertical dy since the view was created. The scroll listener compares it
     * with the RecyclerView's height to decide the top button. A scroll back up reports a negative
     * dy, so the sum falls again.
     */
    private int mScrollPointer = 0;

    /**
     * Bumped once per request and captured by that request's listener. If request 3 is still in
     * flight when a refresh sends request 4, the late response for 3 sees 3 != 4 and is dropped.
     */
    private int mRequestSeq = 0;

    /**
     * Filled by setBeforeTrackingData from the first two comma-separated fields of the stored
     * tracking string. Each field keeps its old value when the stored field is empty.
     */
    private String mBeforePageNo = "";
    private String mBeforePageValue = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContentsState = new ContentsState();
    }

    @Override
    @Nullable
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);

        // This EditText is the view that actually holds keyboard focus and text. See showKeyboard
        // for how its text reaches the visible target.
        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        // The GridSpacingItemDecoration below reads each item's span index (0 or 1) from this
        // manager's layout params.
        mLayoutManager = new StaggeredGridLayoutManager(2, StaggeredGridLayoutManager.VERTICAL);
        // Lets the layout manager move items between the two spans to fill gaps left when item
        // heights differ.
        mLayoutManager.setGapStrategy(StaggeredGridLayoutManager.GAP_HANDLING_MOVE_ITEMS_BETWEEN_SPANS);

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                // A retry always starts again from page 1, so the response replaces the list
                // instead of being appended.
                mContentsState.pageNo = 1;
                requestAPIForItems();
            }
        });

        mRecyclerView.setHasFixedSize(true);
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwipeLayoutView) view.findViewById(R.id.swipe_refresh_layout);
        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh is turned off below API 14. The same API boundary gates the sticky
        // headers in onActivityCreated.
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }

        mLoadMoreListener = new EndlessRecyclerOnScrollListener(mLayoutManager) {
            @Override
            public void onLoadMore() {
                // The page number is advanced before the request is sent. If the response carries
                // a notice, the number is stepped back so the same page is asked for again.
                mContentsState.pageNo++;
                requestAPIForItems();

                // mAdapter is dereferenced without a check, so this relies on onActivityCreated
                // having set it before any scroll. The check runs before the new page arrives, so
                // it reflects the data already loaded.
                if (!mAdapter.needToLoadMore()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        };
        mRecyclerView.addOnScrollListener(mLoadMoreListener);
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mScrollPointer += dy;

                // At the very bottom the button is hidden. Otherwise it is shown once the scroll
                // sum reaches one view height. For example, with a height of 1000 px the button
                // shows at a sum of 1200 and hides again after scrolling back 300 px (900 < 1000).
                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).showTopButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        });
        mRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {

                        mContentsState.pageNo = 1;
                        requestAPIForItems();

                        // This timer clears the spinner 500 ms after the pull, whether or not the
                        // response has arrived. The success path also clears it after 1000 ms.
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 500);
                    }
                }
        );

        // Added in onCreateView, so it comes before the sticky-header decoration, which is only
        // added in onActivityCreated.
        mRecyclerView.addItemDecoration(new GridSpacingItemDecoration());

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter only exists from this point, so the listeners set up in onCreateView that
        // use mAdapter must not fire earlier.
        mAdapter = new TalkItemRecyclerAdapter(getActivity());
        mAdapter.setControllable(this);

        // Below API 14, headersDecor stays null, no header touch handling is installed, and the
        // fake EditText is not handed to the adapter.
        if (Build.VERSION.SDK_INT > 13) {
            headersDecor = new StickyRecyclerHeadersDecoration(mAdapter);
            StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);
            mAdapter.setTouchListener(touchListener);

            mRecyclerView.addOnItemTouchListener(touchListener);
            mRecyclerView.addItemDecoration(headersDecor);
            mAdapter.setFakeEditText(fake);
        }
        mRecyclerView.setAdapter(mAdapter);

        // The previous tracking values must be read before requestAPIForItems overwrites the
        // stored tracking data through writePV.
        setBeforeTrackingData();
        requestAPIForItems();
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // When the fragment is shown again, the earlier tracking values are captured before
        // setTrackingData replaces them.
        if (!hidden) {
            setBeforeTrackingData();
        }
        setTrackingData(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTrackingData(isHidden());
    }

    private void setTrackingData(boolean hidden) {
        // Writes only while the fragment is visible. The null check covers calls made before
        // onCreate has created the state.
        if (!hidden && mContentsState != null) {
            PreferenceManager.getInstance(getActivity()).setTrackingData("2362", Integer.toString(mContentsState.category));
        }
    }

    @Override
    public void scrollTop() {
        if (mRecyclerView != null) {
            // Stopping any fling first keeps it from carrying on after the jump. Scrolling by
            // -Integer.MAX_VALUE moves up as far as the content allows, which lands on the top.
            mRecyclerView.stopScroll();
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
        }
    }

    private void requestAPIForItems() {

        // Each load first closes the keyboard, including loads started by a search from that
        // keyboard.
        hideKeyboard();

        // Posted so the spinner is switched on in a later message on the UI thread, not in the
        // middle of the current call.
        mRefreshView.post(new Runnable() {
            @Override
            public void run() {
                mRefreshView.setRefreshing(true);
            }
        });

        // A page view is logged and stored for every request, including load-more pages and
        // refreshes.
        writePV(Integer.toString(mContentsState.category));

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetShoppingTalkItemList");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("ctg", mContentsState.category);
        jObject.insert("keyword", mContentsState.keyword);
        jObject.insert("sort_by", mContentsState.arrange);
        jObject.insert("page_no", mContentsState.pageNo);
        // Page size is fixed at 20 items. page_no is taken from mContentsState as it stands at
        // send time.
        jObject.insert("page_size", "20");

        final int requestSeq = ++mRequestSeq;

        GsonRequest request = VolleyRequestHelper.getInstance()
                .createGsonRequest(QstyleTalkItemInfo.class, openApiURL, jObject,
                        new GsonResponseListener<QstyleTalkItemInfo>(getActivity()) {
                            @Override
                            public void onResult(QstyleTalkItemInfo qstyleTalkItemInfo) {
                                // A response to a request that has since been superseded is ignored.
                                if (requestSeq != mRequestSeq) {
                                    return;
                                }

                                // If the response carries a notice, the spinner is cleared and
                                // load-more is re-armed for the same page without binding any data.
                                if (qstyleTalkItemInfo.isExistNotice()) {
                                    mRefreshView.setRefreshing(false);
                                    // Page 1 is never stepped down. For example, a notice on page
                                    // 3 sets pageNo back to 2, so the next load-more asks for page
                                    // 3 again.
                                    if (mContentsState.pageNo > 1) {
                                        mContentsState.pageNo--;
                                    }
                                    if (mLoadMoreListener != null) {
                                        mLoadMoreListener.readyToLoad();
                                    }
                                    return;
                                }

                                // On success the spinner is cleared one second later, after the
                                // data has been bound.
                                mRefreshView.postDelayed(new Runnable() {
                                    @Override
                                    public void run() {
                                        mRefreshView.setRefreshing(false);
                                    }
                                }, 1000);

                                if (mAdapter != null) {
                                    // Page 1 replaces the adapter's data, and any later page is
                                    // appended to it.
                                    if (mContentsState.pageNo == 1) {
                                        mAdapter.bindData(qstyleTalkItemInfo);
                                    } else {
                                        mAdapter.addData(qstyleTalkItemInfo);
                                    }

                                    // Load-more is re-armed only after the data is applied. If the
                                    // adapter is null, the listener stays unarmed.
                                    if (mLoadMoreListener != null) {
                                        mLoadMoreListener.readyToLoad();
                                    }
                                }
                            }
                        }, new CommNetWorkErrorListener() {
                            @Override
                            public void onNetworkError(VolleyError error) {
                                // On a network error, pageNo is not rolled back. The retry button
                                // resets it to 1 anyway.
                                if (mRefreshView != null) {
                                    mRefreshView.setRefreshing(false);
                                }

                                if (mErrorView != null) {
                                    mErrorView.setVisibility(View.VISIBLE);
                                }
                            }
                        });

        // Tagging requests with the activity groups them so Volley can cancel them by that tag.
        request.setTag(getActivity());
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    public void setBeforeTrackingData() {
        // String.split always returns at least one element, so index 0 is safe. For example, a
        // stored "A,B" sets mBeforePageNo to "A" and mBeforePageValue to "B", while a stored "A"
        // changes only the first.
        String[] trackingDatas = PreferenceManager.getInstance(getActivity()).getTrackingData().split(",");
        if (!TextUtils.isEmpty(trackingDatas[0])) {
            mBeforePageNo = trackingDatas[0];
        }
        if (trackingDatas.length > 1 && !TextUtils.isEmpty(trackingDatas[1])) {
            mBeforePageValue = trackingDatas[1];
        }
    }

    /**
     * Sends the page-view tracking call and stores the same page code and category as the current
     * tracking data.
     */
    private void writePV(String categoryCode) {
        WriteAccessLogger.requestTrackingAPI(getActivity(), "2362", categoryCode, "", "", "");
        PreferenceManager.getInstance(getActivity()).setTrackingData("2362", categoryCode);
    }

    @Override
    public void changeCategory(int category) {
        // The list always scrolls to the top, but it reloads only when the category actually
        // changes.
        scrollTop();

        if (mContentsState.category != category) {
            setBeforeTrackingData();
            // Clearing fake triggers the installed watcher, if any, which empties the target field
            // and sets the keyword to "". The new category is therefore requested without the old
            // search term.
            fake.setText("");

            mContentsState.category = category;
            mContentsState.pageNo = 1;
            requestAPIForItems();
        }
    }

    @Override
    public void reloadByCondition(String arrange) {
        scrollTop();

        // This always reloads from page 1, even when the same sort value is passed again.
        mContentsState.arrange = arrange;
        mContentsState.pageNo = 1;
        requestAPIForItems();
    }

    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {

        // The keyboard is opened on fake with a search action key. Whatever is typed is copied
        // into target.
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Each call replaces the previous watcher, so each keystroke is mirrored only into the
        // current target.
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
                // Keeps the cursor at the end of the mirrored text.
                target.setSelection(target.length());
                // Forces the RecyclerView and its decorations to redraw with the new text.
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                // The keyword is taken from target after mirroring, so the two stay equal. The
                // keyword is sent on the next request.
                mContentsState.keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);

        // The caller's listener receives editor actions such as the search key pressed on fake.
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);
    }

    @Override
    public void hideKeyboard() {

        // The check covers calls made before onCreateView has found fake.
        if (fake != null) {
            InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
        }
    }

    @Override
    public void searchKeyword(String keyword) {
        // Unlike changeCategory, a search does not scroll to the top.
        mContentsState.pageNo = 1;
        mContentsState.keyword = keyword;
        requestAPIForItems();
    }

    @Override
    public void decorationViewUpdate() {
        // headersDecor exists only on API 14 and above.
        if (Build.VERSION.SDK_INT > 13 && headersDecor != null) {
            headersDecor.invalidateHeaders();
        }
    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean isRecommend, String rbdCode, String boardNo) {
        // do nothing.
    }

    /**
     * The defaults are category 0, page 1, sort "P" and an empty keyword. reset restores exactly
     * these.
     */
    private class ContentsState {
        private int category = 0;
        private int pageNo = 1;
        private String arrange = "P";
        private String keyword = "";

        public void reset() {
            category = 0;
            pageNo = 1;
            arrange = "P";
            keyword = "";
        }
    }

    private class GridSpacingItemDecoration extends RecyclerView.ItemDecoration {

        /**
         * The spacing is 20 dp converted to pixels once, when the decoration is built in
         * onCreateView, while getActivity() is available.
         */
        private int spacing = AppUtils.dipToPx(getActivity(), 20);

        @Override
        public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
            int position = parent.getChildAdapterPosition(view);
            int column;

            // Only LinearLayout children get offsets. Any other child view gets none.
            if ((view instanceof LinearLayout)) {
                column = ((StaggeredGridLayoutManager.LayoutParams) view.getLayoutParams()).getSpanIndex();
            } else {
                return;
            }

            // For example, at a density where spacing is 60 px, column 0 gets left 60 and right
            // 15, and column 1 gets left 15 and right 60. That makes a 30 px gap between the
            // columns and 60 px at each outer edge.
            if (column == 0) {
                outRect.left = spacing;
                outRect.right = spacing / 4;
            } else {
                outRect.left = spacing / 4;
                outRect.right = spacing;
            }

            // Only adapter position 2 gets an extra 64 dp at its top. Every item gets spacing
            // below it.
            if (position == 2) {
                outRect.top = AppUtils.dipToPx(getActivity(), 64);
            }
            outRect.bottom = spacing;
        }
    }
}
