/*
 * A home-screen section that pairs a clickable title with a looping image pager and its page
 * navigator, and switches between content, loading and error looks. Callers bind a title key, a
 * path and an adapter through initMainSessionView or setMainSessionViewPager. Clicking the title
 * then opens that path under the site URL in ShoppingWebActivity. The state methods share the
 * lazily inflated placeholder, the refresh view, the navigator and the isErrorState flag, so each
 * one sets all of them together.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewStub;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class MainSessionView extends RelativeLayout implements View.OnClickListener {

    private RelativeLayout mMainSessionRoot;
    private Button mTitle;
    private LoopViewPager mPager;
    private GalleryNavigator mNavi;
    private RefreshView mRefreshView;
    /**
     * Placeholder inflated from a ViewStub on the first loading or error call; it stays null until
     * then, which is why the hide methods check it.
     */
    private View mTimeDefaultView;

    /**
     * True only between showErrorStateView and the next call to any other state method; read
     * through isErrorState().
     */
    private boolean isErrorState = false;

    public MainSessionView(Context context) {
        super(context);
        init();
    }

    public MainSessionView(Context con, AttributeSet attrs) {
        super(con, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_session, this, true);
        mMainSessionRoot = (RelativeLayout) findViewById(R.id.main_session_root);
        mTitle = (Button) findViewById(R.id.home_title_button);
        mTitle.setOnClickListener(this);
        mPager = (LoopViewPager) findViewById(R.id.home_session_gallery);
        mNavi = (GalleryNavigator) findViewById(R.id.home_session_gallery_navi);
        mRefreshView = (RefreshView) findViewById(R.id.refresh_view);
    }

    /**
     * The listener goes on the refresh view, which only the error state makes visible, so it
     * serves as the retry action.
     */
    public void setOnStateViewClickListener(OnClickListener listener) {
        mRefreshView.setOnClickListener(listener);
    }

    private void setTimeDefaultView() {
        // A ViewStub can be inflated only once, so this null check keeps later state changes from
        // inflating it again; the placeholder price shows zero in the currency format from
        // PriceUtils.
        if (mTimeDefaultView == null) {
            ViewStub stub = (ViewStub) findViewById(R.id.time_sale_stub_view);
            mTimeDefaultView = stub.inflate();

            TextView timeSalePrice = (TextView) mTimeDefaultView.findViewById(R.id.home_time_sale_sell_price_text);
            timeSalePrice.setText(PriceUtils.getCurrencyPrice(getContext(), 0.0));
            findViewById(R.id.refresh_layout).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Has the same effect as invisibleStateView: the placeholder and refresh view are gone, the
     * navigator is shown and the error flag is cleared.
     */
    public void hideLoadingStateView() {
        if (mTimeDefaultView != null) {
            mTimeDefaultView.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    /**
     * Loading keeps the refresh view hidden; only the error state shows it.
     */
    public void showLoadingStateView() {
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.GONE);
        isErrorState = false;
    }

    public void showErrorStateView() {
        setTimeDefaultView();
        mTimeDefaultView.setVisibility(View.VISIBLE);
        mRefreshView.setVisibility(View.VISIBLE);
        mNavi.setVisibility(View.GONE);
        isErrorState = true;
    }

    public void invisibleStateView() {
        if (mTimeDefaultView != null) {
            mTimeDefaultView.setVisibility(View.GONE);
        }
        mRefreshView.setVisibility(View.GONE);
        mNavi.setVisibility(View.VISIBLE);
        isErrorState = false;
    }

    public boolean isErrorState() {
        return isErrorState;
    }

    /**
     * Color.parseColor throws IllegalArgumentException for a string it cannot parse, such as one
     * without the leading hash.
     */
    public void setTitleColor(String code) {
        mTitle.setTextColor(Color.parseColor(code));
    }

    public void setTitleColor(int color) {
        mTitle.setTextColor(color);
    }

    /**
     * GONE drops the title and underline from layout, while hideUnderLine uses INVISIBLE and keeps
     * the underline's space.
     */
    public void hideTitle() {
        mTitle.setVisibility(GONE);
        findViewById(R.id.home_title_underline_image).setVisibility(GONE);
    }


    public void hideUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(INVISIBLE);
    }

    public void showUnderLine() {
        findViewById(R.id.home_title_underline_image).setVisibility(VISIBLE);
    }

    public void changeNaviPositionRight() {
        if (mNavi != null) {
            LayoutParams naviLp = (LayoutParams) mNavi.getLayoutParams();
            naviLp.addRule(ALIGN_PARENT_RIGHT);
            // An anchor of 0 clears the BELOW rule, so the navigator moves to the right edge,
            // bottom-aligned with the title, instead of sitting under another view.
            naviLp.addRule(BELOW, 0);

            if (mTitle != null) {
                naviLp.addRule(ALIGN_BOTTOM, mTitle.getId());
            }

            // The margins are given in dip and converted to pixels through AppUtils.dipToPx.
            naviLp.rightMargin = AppUtils.dipToPx(getContext(), 7.0f);
            naviLp.bottomMargin = AppUtils.dipToPx(getContext(), 3.0f);
            naviLp.topMargin = 0;
            mNavi.setLayoutParams(naviLp);
        }
    }

    public void setNavigationType(int navigationType) {
        if (mNavi != null) {
            mNavi.setNavigationType(navigationType);
        }
    }

    public void setMaximumCircleSize(int size) {
        if (mNavi != null) {
            mNavi.setMaximumCircleSize(size);
        }
    }

    /**
     * titleKey must be a string resource id, because it picks both the text and, through
     * getTitleColor, the color. The url is kept as the button's tag for onClick to read. A null
     * adapter leaves the pager as it was.
     */
    public void initMainSessionView(int titleKey , String url, ViewPagerAdapter<?> adapter) {
        setVisibility(VISIBLE);
        mTitle.setText(getContext().getResources().getString(titleKey));
        mTitle.setTextColor(getTitleColor(titleKey));
        mTitle.setTag(url);
        if (adapter != null) {
            setMainSessionViewPager(adapter);
        }
    }

    private int getTitleColor(int titleKey) {
        // Keys not listed in the chain stay black; each listed key maps to a fixed color string.
        int color = Color.BLACK;

        if (titleKey == R.string.menu_time_sale || titleKey == R.string.menu_todays_special) {
            color = Color.parseColor("#ff565d");
        }else if(titleKey == R.string.menu_daily_deal || titleKey == R.string.menu_auction){
            color = Color.parseColor("#87c300");
        } else if (titleKey == R.string.menu_group_buy || titleKey == R.string.home_loyalty) {
            color = Color.parseColor("#ff7e00");
        } else if (titleKey == R.string.menu_brand_zone) {
            color = Color.parseColor("#a55900");
        } else if (titleKey == R.string.home_qchance) {
            color = Color.parseColor("#34baff");
        }
        return color;
    }

    public void refreshIndex() {
        // Resets the pager to item 0 when its item is not a multiple of the page count: with 4
        // pages, item 9 gives 9 % 4 = 1 and jumps to 0, while item 8 stays. A null adapter or zero
        // pages is skipped, which also avoids a division by zero.
        if(getAdapter() != null &&
           getAdapter().getPageCount() != 0 &&
           mPager.getCurrentItem() % getAdapter().getPageCount() != 0) {
            mPager.setCurrentItem(0);
        }
    }

    public void setMainSessionViewPager(ViewPagerAdapter<?> adapter) {
        mPager.setAdapter(adapter);
        // The navigator is attached on every bind and shown only when the adapter reports more
        // than one item.
        mPager.setPageNavigation(mNavi);
        if (adapter.getCount() > 1) {
            mNavi.setVisibility(View.VISIBLE);
        } else {
            mNavi.setVisibility(View.GONE);
        }
    }

    public LoopViewPager getmPager() {
        return mPager;
    }

    public ViewPagerAdapter<?> getAdapter() {
        return (ViewPagerAdapter<?>) mPager.getAdapter();
    }

    @Override
    public void onClick(View v) {
        if (!TextUtils.isEmpty((String) v.getTag())) {
            String webUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
            String openUrl = webUrl + (String) v.getTag();
            Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
            intent.putExtra("url", openUrl);
            getContext().startActivity(intent);
        }
    }

    public void setNavigationVisibility(int visibility) {
        if(mNavi != null){
            mNavi.setVisibility(visibility);
        }
    }

    /**
     * Hides only the inner root, leaving this view itself visible.
     */
    public void hideRootLayout() {
        mMainSessionRoot.setVisibility(View.GONE);
    }

}
