/*
 * Shows a looping banner carousel in a recycler row sized to the display width at a fixed ratio,
 * with a "current / total" page label under it. bindData hides the row for a null or empty list;
 * otherwise it passes the list to setMainBanner. On the first bind, setMainBanner builds the pager
 * adapter and page listener; on later binds it only refreshes the existing adapter. The page
 * listener and the first display both call setNavigationText, which reads the page count back from
 * the pager's adapter. bannerAdapterReset drops the adapter, so the next bind builds a fresh one
 * from the list it is given.
 */
package net.sytador.common.shopping.qbox.holder;

import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spanned;
import android.text.SpannableString;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

    /**
     * Width-to-height ratio of the banner. A 1080 px wide display gives (int)(1080 / 3.2) = 337 px
     * of height.
     */
    private float ratio = 3.2f;
    private String emptyString = "";

    private MainBannerPagerAdapter adapter;
    private MainLoopViewPager mViewPager;
    private TextView mNavigation;
    private LinearLayout mNaviBg;

    /**
     * Field initializers run after the super constructor and before the constructor body, so both
     * sizes are ready when the pager's layout params are set below.
     */
    private int mWidthPx = getDispWidth();
    private int mBannerHeight = (int) (mWidthPx / ratio);

    public BannerViewHolder(View itemView) {
        super(itemView);
        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);
        mNaviBg = (LinearLayout) findViewById(R.id.navi_bg);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = mBannerHeight;
        params.width = mWidthPx;
        mViewPager.setLayoutParams(params);
        itemView.setPadding(0, 0, 0, 0);
        itemView.setBackgroundColor(Color.parseColor("#f4f4f4"));
    }

    /**
     * Once an adapter exists, the list and path arguments are not read again. Later binds only
     * call notifyDataSetChanged and request a relayout, until bannerAdapterReset clears the field.
     */
    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        if (adapter == null) {
            adapter = new MainBannerPagerAdapter(itemView.getContext(), resultList, localFilePath) {

                @Override
                public void startWebActivity(String url) {
                    BannerViewHolder.this.startWebActivity(getContext(), url);
                }
            };
            mViewPager.setAdapter(adapter);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                public void onPageSelected(final int position) {
                    mViewPager.setCurrentItem(position);
                    setNavigationText(position);
                }

                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                public void onPageScrollStateChanged(int state) {
                }
            });

            // The label background is shown only for two or more pages, so a single banner gets no
            // counter.
            if (((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount() > 1) {
                mNaviBg.setVisibility(View.VISIBLE);
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNaviBg.setVisibility(View.GONE);
            }
            itemView.invalidate();
        } else {
            adapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    @Override
    public void bindData(BannerDataList bannerDataItems) {
        if (bannerDataItems == null || bannerDataItems.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            setMainBanner(bannerDataItems, bannerDataItems.getContentsDirPath());
        }
    }

    private void setNavigationText(int position) {
        // Cleared first because the label is then built with append calls, which would otherwise
        // add to the previous text.
        mNavigation.setText(emptyString);

        // 페이지 번호 표시
        String currentPosition = Integer.toString(position + 1);
        SpannableString curPostionSp = new SpannableString(currentPosition);

        curPostionSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().
                        getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0,
                curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        curPostionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPostionSp.length(),
                Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mNavigation.append(curPostionSp);
        // For position 2 of 5 pages, the label reads a bold "3" at the dimension size, followed by
        // " / 5" in the normal style.
        String visibleText = " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
        mNavigation.append(visibleText);
    }

    public void bannerAdapterReset() {
        adapter = null;
    }
}
