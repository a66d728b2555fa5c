/*
 * Shows a single-column list whose loading, category state and refresh are handled by
 * ThemeRecyclerAdapter, created as an anonymous subclass that calls back into the fragment for
 * keyboard, scrolling and error display. Pull-to-refresh and the error view's retry both ask the
 * adapter to refresh the list for its current category. A category chosen in another activity
 * comes back through onActivityResult and is passed to the adapter. Keyboard input goes through
 * the EditText named fake and is mirrored into a target field. Tracking data under "2361" is
 * written with the adapter's category whenever the fragment is visible.
 */
package net.sytador.common.shopping.curation.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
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
import net.sytador.common.shopping.curation.adapter.ThemeRecyclerAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersDecoration;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.NetworkErrorView;
import net.sytador.common.views.SwipeLayoutView;

/**
 * QStyle > Theme tab
 */
public class ThemeFragment extends Fragment implements ContentsControllable {

    public static final String CALL_SCHEME = "qoo10://shoppingtalk?tab=theme";
    /**
     * Checked in onActivityResult, where the result's "index" extra carries the chosen category.
     */
    public static final int REQUEST_CODE_CATEGORY = 10;

    private SwipeLayoutView mRefreshView;
    private RecyclerView mRecyclerView;
    private ThemeRecyclerAdapter mThemeRecyclerAdapter;
    private LinearLayoutManager mLayoutManager;
    private StickyRecyclerHeadersDecoration headersDecor;
    private EditText fake;
    private TextWatcher mFakeWatcher;
    private NetworkErrorView mErrorView;

    private int mScrollPointer = 0;
    /**
     * Written by the fake EditText's watcher in showKeyboard.
     */
    String keyword = "";

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.fragment_layout_recyclerview, container, false);

        fake = (EditText) view.findViewById(R.id.fake);

        mRecyclerView = (RecyclerView) view.findViewById(R.id.recycler_view);
        mLayoutManager = new LinearLayoutManager(getActivity());
        mRecyclerView.setLayoutManager(mLayoutManager);

        mRefreshView = (SwipeLayoutView) view.findViewById(R.id.swipe_refresh_layout);

        mErrorView = (NetworkErrorView) view.findViewById(R.id.errorView);
        mErrorView.setRefreshButtonCLickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mErrorView.setVisibility(View.GONE);
                // Retry hides the error view and reloads the adapter's current category. Any
                // exception is caught and printed rather than escaping the click.
                if (mThemeRecyclerAdapter != null)
                    try {
                        mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
            }
        });

        mRefreshView.setColorSchemeColors(getResources().getColor(R.color.shopping_theme_color_red));
        // Pull-to-refresh is turned off below API 14.
        if (Build.VERSION.SDK_INT < 14) {
            mRefreshView.setEnabled(false);
        }
        mRefreshView.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        if (mThemeRecyclerAdapter != null)
                            try {
                                mThemeRecyclerAdapter.refreshThemeList(mThemeRecyclerAdapter.getmCurrentCategory());
                            } catch (Exception e) {
                                e.printStackTrace();
                            }
                        // The spinner is cleared 500 ms after the pull, independent of how the
                        // refresh ends.
                        mRefreshView.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                mRefreshView.setRefreshing(false);
                            }
                        }, 500);
                    }
                }
        );
        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The adapter receives mRefreshView and routes keyboard requests, scroll-to-position calls
        // and network errors back to this fragment through these overrides.
        mThemeRecyclerAdapter = new ThemeRecyclerAdapter(getActivity(), mRefreshView) {
            @Override
            public void showKeyboard(EditText target, TextView.OnEditorActionListener listener) {
                ThemeFragment.this.showKeyboard(target, listener);
            }

            @Override
            public void hideKeyboard() {
                ThemeFragment.this.hideKeyboard();
            }

            @Override
            public void scrollToPosition(int position) {
                // The check covers callbacks made when mRecyclerView is not set.
                if (mRecyclerView != null) {
                    mRecyclerView.scrollToPosition(position);
                }
            }

            @Override
            public void onNetworkError(VolleyError error) {
                // A network error reported by the adapter shows the error view. Its retry button
                // hides it again.
                if (mErrorView != null) {
                    mErrorView.setVisibility(View.VISIBLE);
                }
            }
        };
        // The adapter shares this fragment's layout manager.
        mThemeRecyclerAdapter.setLayoutManager(mLayoutManager);

        if (Build.VERSION.SDK_INT > 13) {
            headersDecor = new StickyRecyclerHeadersDecoration(mThemeRecyclerAdapter);

            StickyRecyclerHeadersTouchListener touchListener =
                    new StickyRecyclerHeadersTouchListener(mRecyclerView, headersDecor);

            mThemeRecyclerAdapter.setTouchListener(touchListener);
            mRecyclerView.addOnItemTouchListener(touchListener);
        }
        // On API 13 and below headersDecor is null here. The adapter then receives null and no
        // item decoration is added.
        mThemeRecyclerAdapter.setDecorationView(getHeadersDecor());
        // Unlike TalkItemFragment, fake is passed to the adapter on every API level.
        mThemeRecyclerAdapter.setFakeEditText(fake);

        if (headersDecor != null) {
            mRecyclerView.addItemDecoration(headersDecor);
        }
        mRecyclerView.setAdapter(mThemeRecyclerAdapter);

        // Added after the adapter is set. It uses the same top-button rule as the item tab: hide
        // at the bottom, show once the scroll sum reaches one view height.
        mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                mScrollPointer += dy;

                if (mRecyclerView.computeVerticalScrollOffset() + mRecyclerView.computeVerticalScrollExtent() >= mRecyclerView.computeVerticalScrollRange()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                } else if (mScrollPointer >= mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).showTopButton();
                } else if (mScrollPointer < mRecyclerView.getHeight()) {
                    ((ShoppingTalkActivity) getActivity()).hideTopButton();
                }
            }
        });


    }

    /**
     * Returns null until onActivityCreated runs on API 14 or above, and always returns null below
     * that.
     */
    public StickyRecyclerHeadersDecoration getHeadersDecor() {
        return headersDecor;
    }

    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        // The adapter captures the earlier tracking values before setTrackingData overwrites them.
        if (!hidden && mThemeRecyclerAdapter != null) {
            mThemeRecyclerAdapter.setBeforeTrackingData();
        }
        setTrackingData(hidden);
    }

    @Override
    public void onResume() {
        super.onResume();
        setTrackingData(isHidden());
    }

    private void setTrackingData(boolean hidden) {
        if (!hidden && mThemeRecyclerAdapter != null) {
            try {
                // The category is the adapter's value passed unchanged. Exceptions from reading it
                // are caught and printed.
                PreferenceManager.getInstance(getActivity()).setTrackingData("2361", mThemeRecyclerAdapter.getmCurrentCategory());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    @Override
    public void changeCategory(int category) {

    }

    @Override
    public void reloadByCondition(String arrange) {

    }

    @Override
    public void showKeyboard(final EditText target, TextView.OnEditorActionListener listener) {
        fake.requestFocus();
        fake.setFocusable(true);
        fake.setImeOptions(EditorInfo.IME_ACTION_SEARCH);

        // Each call replaces the previous watcher. Typed text goes to the target and to
        // the local keyword field, which this fragment does not read anywhere.
        if (mFakeWatcher != null) {
            fake.removeTextChangedListener(mFakeWatcher);
        }
        mFakeWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int start, int before, int count) {
                // Each change in fake is copied into target, with the cursor moved to the end and
                // the list redrawn.
                target.setText(charSequence);
                target.setSelection(target.length());
                mRecyclerView.invalidate();
            }

            @Override
            public void afterTextChanged(Editable editable) {
                keyword = target.getText().toString();
            }
        };
        fake.addTextChangedListener(mFakeWatcher);
        fake.setOnEditorActionListener(listener);

        InputMethodManager imm = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(fake, InputMethodManager.SHOW_IMPLICIT);

    }

    @Override
    public void hideKeyboard() {

        // fake is dereferenced without a check, so this needs onCreateView to have run first.
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(fake.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    @Override
    public void searchKeyword(String keyword) {

    }

    @Override
    public void decorationViewUpdate() {

    }

    @Override
    public void requestSetShoppingBoardListRecommendCnt(int itemPos, boolean isRecommend, String categoryCode, String boardNo) {
        // do nothing.
    }

    @Override
    public void scrollTop() {

        if (mRecyclerView != null) {
            mRecyclerView.stopScroll();
            mRecyclerView.scrollBy(0, -Integer.MAX_VALUE);
            // The pointer is reset after the jump, so the top-button check starts again from zero.
            mScrollPointer = 0;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Only an OK result for this request code is handled, and for that case data must be
        // non-null.
        if (requestCode == REQUEST_CODE_CATEGORY && resultCode == Activity.RESULT_OK) {
            String category = data.getStringExtra("index");
            mThemeRecyclerAdapter.setCategory(category);
        }
    }
}
