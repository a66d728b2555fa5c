/*
 * Hosts a looping banner pager with a "current / total" page label and a view-all button. The
 * pager's height is derived from the display width. The first bind with data builds the pager
 * adapter and wires its listeners. Later binds only call notifyDataSetChanged on that existing
 * adapter, without handing it the new list. bannerAdapterReset drops the adapter so the next bind
 * builds it again from fresh data.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.AbsoluteSizeSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.main.BannerListViewDialog;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainLoopViewPager;

public class BannerViewHolder extends MainBaseRecyclerViewAdapter<BannerDataList> {

    private MainLoopViewPager mViewPager;
    private TextView mNavigation;
    private ImageView mViewAllBtn;
    /**
     * The height is width divided by this ratio; a 1080 px display gives (int)(1080 / 2.13) = 507
     * px.
     */
    private float ratio = 2.13f;
    private int mBannerHeight;
    private int mWidthPx;
    private MainBannerPagerAdapter adapter;
    private String emptyString = "";

    public BannerViewHolder(View itemView) {
        super(itemView);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigation = (TextView) findViewById(R.id.home_banner_text_navi);
        mViewAllBtn = (ImageView) findViewById(R.id.home_banner_viewall);

        mWidthPx = getDispWidth();
        mBannerHeight = (int) (mWidthPx / ratio);

        ViewGroup.LayoutParams params = mViewPager.getLayoutParams();
        params.height = mBannerHeight;
        params.width = mWidthPx;

        mViewPager.setLayoutParams(params);
    }

    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        if (resultList == null || resultList.size() == 0) {
            itemView.setVisibility(View.GONE);
            return;
        } else {
            itemView.setVisibility(View.VISIBLE);
        }

        if (adapter == null) {
            adapter = new MainBannerPagerAdapter(itemView.getContext(), resultList, localFilePath) {
                @Override
                public void startWebActivity(String url) {
                    // The holder-qualified call reaches the holder's own startWebActivity rather
                    // than recursing into this overriding method of the same name.
                    BannerViewHolder.this.startWebActivity(getContext(), url);
                }
            };

            // This is called before setAdapter, with the list size.
            mViewPager.setFirstBindCurrentItem(resultList.size());
            mViewPager.setAdapter(adapter);

            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {

                @Override
                public void onPageSelected(int position) {
                    // Each page selection also refreshes the "n / total" label.
                    mViewPager.setCurrentItem(position);
                    setNavigationText(position);
                }

                @Override
                public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            mViewAllBtn.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {

                    // The dialog receives the list and path captured at the first bind, not any
                    // data bound later.
                    BannerListViewDialog dialog = new BannerListViewDialog(getContext(), resultList, localFilePath, mBannerHeight);

                    // The window is made full screen before show is called.
                    WindowManager.LayoutParams params = dialog.getWindow().getAttributes();
                    params.width = WindowManager.LayoutParams.MATCH_PARENT;
                    params.height = WindowManager.LayoutParams.MATCH_PARENT;
                    dialog.getWindow().setAttributes(params);

                    dialog.show();
                }
            });

            int size = ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
            // The label appears only with more than one page, and the view-all button only with
            // more than four. For example, 3 pages show the label but not the button.
            if (size > 1) {
                if (size > 4)
                    mViewAllBtn.setVisibility(View.VISIBLE);
                else
                    mViewAllBtn.setVisibility(View.GONE);
                mNavigation.setVisibility(View.VISIBLE);
                // The label starts at the position getRandomNum returns, rather than at the first
                // page.
                setNavigationText(mViewPager.getRandomNum());
            } else {
                mNavigation.setVisibility(View.GONE);
            }
            itemView.invalidate();
        } else {
            adapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    @Override
    public void bindData(BannerDataList bannerDataItems) {
        // Non-empty data restores full width and natural height; otherwise the row collapses to
        // 0x0 instead of being marked GONE.
        if (bannerDataItems != null && bannerDataItems.size() > 0) {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT));

            setMainBanner(bannerDataItems, bannerDataItems.getContentsDirPath());
        } else {
            itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        }
    }

    private void setNavigationText(int position) {
        // Clearing first is needed because the text is built with append; without it, labels from
        // earlier pages would pile up.
        mNavigation.setText(emptyString);

        // Positions are zero-based, so position 0 among 5 pages reads "1 / 5", with only the
        // number enlarged and bold.
        String currentPosition = Integer.toString(position + 1);
        SpannableString curPostionSp = new SpannableString(currentPosition);
        curPostionSp.setSpan(new AbsoluteSizeSpan(getContext().getResources().getDimensionPixelOffset(R.dimen.home_banner_current_position)), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        curPostionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPostionSp.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);

        mNavigation.append(curPostionSp);

        String visibleText = " / " + ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();

        mNavigation.append(visibleText);
    }

    /**
     * Call this when the banner data changes; otherwise the next bind only refreshes the old
     * adapter.
     */
    public void bannerAdapterReset() {
        adapter = null;
    }
}
