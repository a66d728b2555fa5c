/*
 * Loads the main banner contents for the last login gender and shows them in a looping pager with
 * a page navigator. loadContents requests the contents file, and its listener parses the banner
 * list only when the version or the gender differs from the last load. setMainBanner then builds a
 * new MainBannerPagerAdapter for a new list or refreshes the current one. At each step the item
 * view is shown or set to GONE, depending on whether a non-empty list was parsed. Banner taps are
 * routed back to the holder's startWebActivity.
 */
package net.sytador.common.shopping.main.holders;

import android.support.v4.view.ViewPager;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.MainBannerPagerAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.contentsview.HomeContents;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainBannerViewHoler extends ImageRecyclerViewAdapter implements HomeContents {
    public static int VIEW_TYPE = 0;

    private MainBannerPagerAdapter adapter;
    /**
     * The list object the current adapter was built from; it is compared by reference to decide
     * whether the adapter must be rebuilt.
     */
    private BannerDataList adapterDataList;
    private BannerDataList parsingDataList;

    private String contentsVersion = "";
    /**
     * Gender used for the last parse, so a saved gender that differs forces a reload even when the
     * version is unchanged.
     */
    private String mCurrentGender = "";

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;

    public MainBannerViewHoler(View itemView) {
        super(itemView);
        mViewPager = (LoopViewPager) findViewById(R.id.home_banner_pager);
        mNavigator = (GalleryNavigator) findViewById(R.id.home_banner_navi);
    }

    @Override
    public void init() {

    }

    @Override
    public View getContentsView() {
        return itemView;
    }

    @Override
    public void loadContents() {
        try {
            final String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDirPathWithGender(this, "ContentsBanner", "ContentsMainBanner.json", gender, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // There is no check for version "0" here; any change of version or gender
                    // triggers a parse.
                    if (!loadedData.getContentsVersion().equals(contentsVersion) || !mCurrentGender.equals(gender)) {
                        // The gender is recorded before parsing, so an empty or failed parse for a
                        // new gender is not retried while the version also stays the same.
                        mCurrentGender = gender;

                        parsingDataList = AppUtils.getParsingContents(itemView.getContext(), BannerDataList.class, loadedData.getContentsPath(), "ContentsBanner");

                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            itemView.setVisibility(View.VISIBLE);
                            setMainBanner(parsingDataList, loadedData.getContentsDir());
                            // contentsVersion is updated only after a non-empty list was shown. An
                            // empty parse leaves the old version, so the same contents are parsed
                            // again on the next callback.
                            contentsVersion = loadedData.getContentsVersion();
                        } else {
                            itemView.setVisibility(View.GONE);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();

            // Any exception in the try block hides the whole banner section.
            itemView.setVisibility(View.GONE);
        }
    }

    @Override
    public void refreshContentsIndex() {
        //banner have not pageIndex...
    }

    private void setMainBanner(BannerDataList resultList, String localFilePath) {
        if (resultList == null) {
            itemView.setVisibility(View.GONE);
            return;
        }

        itemView.setVisibility(View.VISIBLE);

        // The list test is by identity: a different list object gets a new adapter even if its
        // items are equal, and only the very same object falls through to notifyDataSetChanged.
        if (adapter == null || adapterDataList != resultList) {
            // The adapter is created for each new list; the same list only triggers
            // notifyDataSetChanged on the current adapter.
            adapterDataList = resultList;
            adapter = new MainBannerPagerAdapter(itemView.getContext(), resultList, localFilePath) {
                @Override
                public void startWebActivity(String url) {
                    // The adapter's web action is forwarded to the holder, which supplies its own
                    // context.
                    MainBannerViewHoler.this.startWebActivity(getContext(), url);
                }
            };
            mViewPager.setAdapter(adapter);
            mViewPager.setPageNavigation(mNavigator);
            mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageSelected(int pos) {
                    mViewPager.setCurrentItem(pos);
                }

                @Override
                public void onPageScrolled(int i, float v, int i1) {
                    //do nothing
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                    //do nothing
                }
            });

            // The page count is read from the adapter just set. The navigator is shown only when
            // there is more than one page: 1 page hides it, 2 pages show it.
            int size = ((MainBannerPagerAdapter) mViewPager.getAdapter()).getPageCount();
            if (size > 1) {
                mNavigator.setVisibility(View.VISIBLE);
            } else {
                mNavigator.setVisibility(View.GONE);
            }
            mViewPager.setCurrentItem(size, true);

            itemView.invalidate();
        } else {
            adapter.notifyDataSetChanged();
        }

    }

}
