/*
 * Shows one deal section of the home screen, selected by the contents file name given to the
 * constructor. The constructor creates a MainSessionView and asks ContentsManager for that file's
 * directory path for the last login gender. When the reported version changes, the file is parsed
 * into a TodaysSaleHomeResult and bound. setTodaysMainContents maps three known file names to a
 * title string, a web path and a pager adapter, and it hides the section when the data is null or
 * empty.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.text.TextUtils;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.DailyDealPagerAdapter;
import net.sytador.common.adapter.home.HomeAuctionPagerAdapter;
import net.sytador.common.adapter.home.HomeGroupBuyPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.TodaysSaleHomeResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeTodaysMain implements HomeContents {

	private String contentsVersion = "";

	private Context mContext;
	/**
	 * Contents_DailyDeal.json, Contents_GroupBuy.json and Contents_Auction.json select an adapter.
	 * Any other name leaves title 0, an empty link and a null adapter.
	 */
	private String contentsDataFileName;
    private MainSessionView mMainSession;

	public HomeTodaysMain(Context con, String contentsFileName) {
		mContext = con;
		contentsDataFileName = contentsFileName;

		init();
	}

	@Override
	public void init() {
        mMainSession = new MainSessionView(mContext);

		loadContents();
	}

    @Override
    public void loadContents() {
        try {
			final String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDirPathWithGender(
                    HomeTodaysMain.this,
                    "ContentsTodaysSaleMainGoodsList",
                    contentsDataFileName,
					gender,
					new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // The version advances before the path is checked, so a new version
                            // with an empty path is not retried until the version changes again.
                            if(!loadedData.getContentsVersion().equals(contentsVersion)) {
								contentsVersion = loadedData.getContentsVersion();

                                String filePath = loadedData.getContentsPath();

								if (!TextUtils.isEmpty(filePath)) {
									// The file is parsed with the same contents key that was used
									// for the request.
									setTodaysMainContents( AppUtils.getParsingContents(mContext, TodaysSaleHomeResult.class, filePath, "ContentsTodaysSaleMainGoodsList"));
								}
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setTodaysMainContents(TodaysSaleHomeResult parsingDataList) {
        if (parsingDataList == null || parsingDataList.size() == 0) {
			// Nothing in this class sets the view back to VISIBLE after this point.
			mMainSession.setVisibility(View.GONE);
			return;
        }
        int titleId = 0;
        String link = "";
        ViewPagerAdapter<SytadorSearchAPIResult> adapter = null;

        if(contentsDataFileName.equals("Contents_DailyDeal.json")) {
            titleId = R.string.menu_daily_deal;
            link = "/gmkt.inc/Mobile/Deal/DailyDeal.aspx";
			adapter = new DailyDealPagerAdapter(mContext, parsingDataList, 3);
        } else if(contentsDataFileName.equals("Contents_GroupBuy.json")) {
            titleId = R.string.menu_group_buy;
            link = "/gmkt.inc/Mobile/Deal/GroupBuy.aspx";
			adapter = new HomeGroupBuyPagerAdapter(mContext, parsingDataList, 3);
        } else if(contentsDataFileName.equals("Contents_Auction.json")) {
            titleId = R.string.menu_auction;
            link = "/gmkt.inc/Mobile/Auction/Default.aspx";
			adapter = new HomeAuctionPagerAdapter(mContext, parsingDataList, 3);
        }
		mMainSession.initMainSessionView(titleId, link, adapter);
    }

    @Override
    public View getContentsView() {
        return mMainSession;
    }

    @Override
    public void refreshContentsIndex() {
        // refreshIndex is skipped while the section is hidden for empty data.
        if(mMainSession.getVisibility() == View.VISIBLE)
            mMainSession.refreshIndex();
    }
}
