/*
 * Loads the auction goods section of the home screen from downloaded contents and shows it in a
 * MainSessionView pager. loadContents asks ContentsManager for the gender-specific contents file.
 * When the version is new, the listener parses it into a TodaysSaleHomeResult, and
 * setTodaysMainContents either hides the section or gives the session view a fresh pager adapter.
 * contentsVersion is the only state kept between loads, and it decides whether a callback does any
 * work.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeAuctionPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodaysSaleHomeResult;
import net.sytador.common.shopping.contentsview.HomeContents;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainAuctionViewHolder extends ImageRecyclerViewAdapter implements HomeContents {
    public static int VIEW_TYPE = 9;

    private MainSessionView mMainSession;
    private ViewPagerAdapter<SytadorSearchAPIResult> adapter;
    private String contentsVersion = "";

    public MainAuctionViewHolder(View itemView) {
        super(itemView);
        // The item view itself must be a MainSessionView; any other view type makes this cast
        // throw when the holder is created.
        mMainSession = (MainSessionView) itemView;
    }

    @Override
    public void init() {

    }

    @Override
    public View getContentsView() {
        return mMainSession;
    }

    @Override
    public void loadContents() {
        try {
            // The saved last-login gender picks which variant of the contents file is requested,
            // so a change of gender only takes effect on the next loadContents call.
            final String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDirPathWithGender(this, "ContentsTodaysSaleMainGoodsList", "Contents_Auction.json", gender, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Version "0" is ignored, as is a version equal to the last one handled, so
                    // repeated callbacks for the same contents do not rebuild the pager.
                    if (!loadedData.getContentsVersion().equals("0") && !loadedData.getContentsVersion().equals(contentsVersion)) {
                        // The version is stored before the path and the parse are checked, so an
                        // empty path or a failed parse for this version is not retried until a
                        // different version arrives.
                        contentsVersion = loadedData.getContentsVersion();
                        String filePath = loadedData.getContentsPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            setTodaysMainContents(AppUtils.getParsingContents(getContext(), TodaysSaleHomeResult.class, filePath, "ContentsTodaysSaleMainGoodsList"));
                        }
                    }
                }
            });
        } catch (Exception e) {
            // Exceptions raised inside the try block are only printed; the section keeps whatever
            // it showed before.
            e.printStackTrace();
        }
    }

    public void setTodaysMainContents(TodaysSaleHomeResult parsingDataList) {
        // A null or empty result hides the whole session layout instead of showing an empty pager.
        if (parsingDataList == null || parsingDataList.size() == 0) {
            mMainSession.hideRootLayout();
            return;
        }

        // The adapter is built from the first list; later calls build it again from the new list
        // and notify it, so the pages show the latest contents.
        if (adapter == null) {
            int title = R.string.menu_auction;
            String activityName = "/gmkt.inc/Mobile/Auction/Default.aspx";
            adapter = new HomeAuctionPagerAdapter(getContext(), parsingDataList, 3);
            mMainSession.initMainSessionView(title, activityName, adapter);
        } else {
            adapter = new HomeAuctionPagerAdapter(getContext(), parsingDataList, 3);
            mMainSession.initMainSessionView(R.string.menu_auction, "/gmkt.inc/Mobile/Auction/Default.aspx", adapter);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    public void refreshContentsIndex() {
        // The index is refreshed only while the session is visible.
        if (mMainSession.getVisibility() == View.VISIBLE)
            mMainSession.refreshIndex();
    }
}
