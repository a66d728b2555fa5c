/*
 * Shows a banner ViewPager sized to the display width, with a "current / total" counter when there
 * is more than one page, and hides the whole block when there are no banners. Taps on a banner go
 * to the deal launcher picked by fragmentType ("T", "D" or "G"), which records tracking with the
 * category that was bound alongside the banners.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BottomBannerViewHolder extends MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner>> {
    private FrameLayout mRootLayout;
    private MainLoopViewPager mViewPager;

    private BannerPagerAdapter adapter;
    private FrameLayout mNaviRootLayout;
    private TextView mNavigation;
    /**
     * Width-to-height ratio of the pager: on a 1080 px wide display the height is (int)(1080 /
     * 3.1) = 348.
     */
    private float ratio = 3.1f;
    /**
     * Selects the tracking launcher for banner taps; any value other than "T", "D" or "G" makes
     * taps do nothing.
     */
    private String fragmentType;
    private String emptyString = "";
    private String currentCtg;
    private List<DailyDealInfo.Banner> mBanners;

    public BottomBannerViewHolder(View itemView, String fragmentType) {
        super(itemView);
        this.fragmentType = fragmentType;
        mRootLayout = (FrameLayout) findViewById(R.id.banner_root_layout);
        mNaviRootLayout = (FrameLayout) findViewById(R.id.navi_bg);
        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.timesale_banner_text_navi);

        mRootLayout.setPadding(0, 0, 0, 0);

        int imageWidth = getDispWidth();
        // Despite its name, padding is used as the pager height in the next lines.
        int padding = (int) (imageWidth / ratio);

        ViewGroup.LayoutParams layoutParams = mViewPager.getLayoutParams();
        layoutParams.height = padding;
        layoutParams.width = imageWidth;
        mViewPager.setLayoutParams(layoutParams);
    }

    /**
     * A null or empty list hides the banner views instead of building a pager.
     */
    public void bindData(List<DailyDealInfo.Banner> banners, String currentCtg) {
        if (banners != null && banners.size() > 0) {
            setVisibleBanner(View.VISIBLE);
            setBanner(banners, currentCtg);
        } else { // 배너 뷰 비활성화
            setVisibleBanner(View.GONE);
        }
    }

    /**
     * The adapter is built on the first bind and whenever the data list or category changes;
     * otherwise later binds just refresh it.
     */
    private void setBanner(final List<DailyDealInfo.Banner> data, final String currentCtg) {
        // The list is compared by reference, so a new list object with the same contents rebuilds
        // the adapter, while the same list changed in place only refreshes. TextUtils.equals
        // treats two null categories as equal.
        if (adapter == null || data != mBanners || !TextUtils.equals(currentCtg, this.currentCtg)) {
            mBanners = data;
            this.currentCtg = currentCtg;
            adapter = new BannerPagerAdapter(itemView.getContext(), data) {

                @Override
                public void startWebActivity(String url) {
                    if (!TextUtils.isEmpty(url)) {
                        if (fragmentType.equals("T")) {
                            startHomeTimeSaleFragWebActivity(url, currentCtg);
                        } else if (fragmentType.equals("D")) {
                            startHomeDailyDealFragWebActivity(url, currentCtg);
                        } else if (fragmentType.equals("G")) {
                            startHomeGroupBuyFragWebActivity(url, currentCtg);
                        }
                    }

                }
            };
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

                }

                @Override
                public void onPageSelected(int position) {
                    mViewPager.setCurrentItem(position);
                    // Keeps the counter in step with the page the user lands on.
                    setNavigationText(position);
                }

                @Override
                public void onPageScrollStateChanged(int state) {

                }
            });

            // The counter shows only with more than one page, and it starts at the position
            // returned by the pager's getRandomNum.
            if (((BannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNavigation.setVisibility(View.VISIBLE);
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNavigation.setVisibility(View.GONE);
            }

            itemView.invalidate();
        } else {
            // Same list and category: the existing adapter is refreshed instead of replaced, so
            // the pager keeps its listener and position.
            adapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    /**
     * Position is 0-based. Position 2 with 5 pages shows "3 / 5", with "3" in bold at the dimen
     * size and " / 5" in the view's normal style.
     */
    private void setNavigationText(int position) {
        mNavigation.setText(emptyString);
        String currentPostion = Integer.toString(position + 1);
        SpannableString curPostionSp = new SpannableString(currentPostion);
        curPostionSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, curPostionSp.length(), Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        curPostionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNavigation.append(curPostionSp);
        String visibleText = " / " + ((BannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(visibleText);
    }

    /**
     * The root, the pager and the counter background are toggled together so that no part of the
     * banner stays visible alone.
     */
    private void setVisibleBanner(int visible) {
        mNaviRootLayout.setVisibility(visible);
        mViewPager.setVisibility(visible);
        mRootLayout.setVisibility(visible);
        itemView.requestLayout();
    }
}
