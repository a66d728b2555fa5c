/*
 * Loads the group buy goods section for the last login gender and shows it through a
 * MainSessionView pager. loadContents requests the gender-specific contents file. Its listener
 * stores the parsed TodaysSaleHomeResult in parsingDataList before calling setTodaysMainContents.
 * That method reads the field to hide the section or give the session view a new
 * HomeGroupBuyPagerAdapter. contentsVersion keeps the same version from being handled twice.
 */
package net.sytador.common.shopping.main.holders;

import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeGroupBuyPagerAdapter;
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

public class MainGroupBuyViewHoler extends ImageRecyclerViewAdapter implements HomeContents {
    public static int VIEW_TYPE = 4;

    private MainSessionView mMainSession;
    private ViewPagerAdapter<SytadorSearchAPIResult> adapter = null;
    private String contentsVersion = "";
    /**
     * Shared between the listener and setTodaysMainContents; it must be assigned before that
     * method is called, since the method takes no argument.
     */
    private TodaysSaleHomeResult parsingDataList;

    public MainGroupBuyViewHoler(View itemView) {
        super(itemView);
        // The item view itself must be a MainSessionView, or this cast throws when the holder is
        // created.
        mMainSession = (MainSessionView) itemView;
    }

    @Override
    public void init() {

    }

    @Override
    public View getContentsView() {
        return null;
    }

    @Override
    public void loadContents() {
        try {
            // The saved last-login gender picks the variant of the contents file requested.
            final String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDirPathWithGender(this, "ContentsTodaysSaleMainGoodsList", "Contents_GroupBuy.json", gender, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Version "0" and the last handled version are ignored.
                    if (!loadedData.getContentsVersion().equals("0") && !loadedData.getContentsVersion().equals(contentsVersion)) {
                        // The version is stored before the path and parse are checked, so a
                        // version whose path is empty or whose parse fails is not retried.
                        contentsVersion = loadedData.getContentsVersion();
                        String filePath = loadedData.getContentsPath();
                        if (!TextUtils.isEmpty(filePath)) {
                            parsingDataList = AppUtils.getParsingContents(getContext(), TodaysSaleHomeResult.class, filePath, "ContentsTodaysSaleMainGoodsList");
                            setTodaysMainContents();
                        }
                    }

                }
            });
        } catch (Exception e) {
            // Exceptions raised in the try block are only printed; the section keeps its previous
            // state.
            e.printStackTrace();
        }
    }

    @Override
    public void refreshContentsIndex() {

    }

    public void setTodaysMainContents() {
        // A null or empty result hides the whole session layout rather than showing an empty
        // pager.
        if (parsingDataList == null || parsingDataList.size() <= 0) {
            mMainSession.hideRootLayout();
            return;
        }

        // The adapter is built from the first parsed list; a later parse builds a new adapter
        // from the new list so the section shows the current goods.
        if (adapter == null) {
            int title = R.string.menu_group_buy;
            String activityName = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
            adapter = new HomeGroupBuyPagerAdapter(getContext(), parsingDataList, 3);
            mMainSession.initMainSessionView(title, activityName, adapter);
        } else {
            adapter = new HomeGroupBuyPagerAdapter(getContext(), parsingDataList, 3);
            mMainSession.initMainSessionView(R.string.menu_group_buy, "/gmkt.inc/Mobile/Deal/GroupBuy.aspx", adapter);
        }
    }
}
