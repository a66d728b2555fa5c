/*
 * Shows the daily-deal carousel from content files that ContentsManager resolves for the last
 * login gender. init does nothing, so display depends on the owner calling loadContents. The
 * listener applies a result only when its version is not "0" and either the version or the gender
 * differs from the pair applied last. It then parses the file into parsingDataList, and
 * setTodaysMainContents builds a DailyDealPagerAdapter over it or hides the root layout.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.DailyDealPagerAdapter;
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

public class MainTodaysDealViewHoler extends ImageRecyclerViewAdapter implements HomeContents{
    public static int VIEW_TYPE = 3;
    private MainSessionView mMainSession;

    private TodaysSaleHomeResult parsingDataList;

    private ViewPagerAdapter<SytadorSearchAPIResult> adapter = null;

    private String contentsVersion = "";
    private String mCurrentGender = "";

    public MainTodaysDealViewHoler(View itemView) {
        super(itemView);

        mMainSession = (MainSessionView) itemView;
    }

    @Override
    public void init() {

    }

    @Override
    public void loadContents() {
        try {
            // The gender is read once per load and captured, so the callback compares and stores
            // the gender that was current when the request was made.
            final String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();

            ContentsManager.getInstance().getContentsDirPathWithGender(this,
                    "ContentsTodaysSaleMainGoodsList",
                    "Contents_DailyDeal.json",
                    gender,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // For example, if loaded version "5" equals contentsVersion "5" and
                            // the gender is unchanged, nothing happens. If the gender changed, the
                            // same version is reloaded. Version "0" is never applied.
                            if(!loadedData.getContentsVersion().equals("0")
                                    && (!loadedData.getContentsVersion().equals(contentsVersion)
                                    || !gender.equals(mCurrentGender))) {

                                // The version and gender are recorded before the file path is
                                // checked. An empty path still records the pair, so the same pair
                                // does not trigger a reload.
                                mCurrentGender = gender;
                                contentsVersion = loadedData.getContentsVersion();
                                String filePath = loadedData.getContentsPath();

                                if(!TextUtils.isEmpty(filePath)) {
                                    // The file at filePath is parsed into TodaysSaleHomeResult,
                                    // using the same name as the first argument to the
                                    // ContentsManager call.
                                    parsingDataList = AppUtils.getParsingContents(getContext(),
                                            TodaysSaleHomeResult.class, filePath, "ContentsTodaysSaleMainGoodsList");
                                    setTodaysMainContents();
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            // Exceptions while starting the load are printed and swallowed, and the view keeps its
            // previous state.
            e.printStackTrace();
        }
    }

    @Override
    public void refreshContentsIndex() {

    }

    @Override
    public View getContentsView() {
        return null;
    }

    public void setTodaysMainContents() {
        // A null or empty result hides the whole session's root layout and leaves the previous
        // adapter untouched.
        if (parsingDataList == null || parsingDataList.size() == 0) {
            mMainSession.hideRootLayout();
            return;
        }

        if (parsingDataList.size() == 0) {
            itemView.setVisibility(View.GONE);
        } else {
            itemView.setVisibility(View.VISIBLE);
            int titleId = R.string.menu_daily_deal;
            String link = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";

            // A new adapter replaces the previous one each time contents are applied.
            adapter = new DailyDealPagerAdapter(getContext(), parsingDataList, 3);
            mMainSession.initMainSessionView(titleId, link, adapter);
        }
    }
}
