/*
 * Builds the Q-Special banner list for two screens, chosen by UseViewType. In home mode it
 * inflates a footer with a see-all button and loads banner contents immediately through
 * ContentsManager. In todaysSale mode nothing is loaded here, and a caller supplies data through
 * setQspecialBanner. Each data set replaces the list adapter with one that uses a row layout
 * picked by the mode. Item taps and the footer button both open ShoppingWebActivity with a URL.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.adapter.home.QspecialListAdapter;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.QAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeQSpecialBanner implements HomeContents {
	/**
	 * home adds the footer and loads its own contents. todaysSale uses a different row layout and
	 * has no footer.
	 */
	public enum UseViewType { home, todaysSale }

	/**
	 * Holds the contents path concatenated with the version of the last processed callback, so a
	 * change in either one triggers a rebuild.
	 */
	private String contentsVersion = "";

	private View mQspecialView;
	/**
	 * This stays null in todaysSale mode and is then passed to the adapter as null.
	 */
	private View mFooterView;
	private Context mContext;
	private QAdapterView mQspecialList;
	private QspecialListAdapter mAdapter;
	private Button mQspecialFooterBtn;

	private UseViewType useViewType;

	public HomeQSpecialBanner(Context con, UseViewType useViewType) {
		mContext = con;

		this.useViewType = useViewType;

		init();
	}

	@Override
	public void init() {
		mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_contents_qspecial, null, false);
		// The AbsListView params type suits placing this view inside a list: full width, with
		// height wrapping its content.
		mQspecialView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
		mQspecialList = (QAdapterView) mQspecialView.findViewById(R.id.qspecial_list);
		// A 10dp gap between rows, converted to pixels for the current screen density.
		mQspecialList.setDividerHeight(AppUtils.dipToPx(mContext, 10.0F));

		if (useViewType == UseViewType.home) {
			mFooterView = LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_qspecial_footer, null, false);
			mQspecialFooterBtn = (Button) mFooterView.findViewById(R.id.btnSeeAll);

			mQspecialFooterBtn.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// The URL is built from the application's configured site host with plain
					// http, then the showroom path is appended.
					String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
					url += "/gmkt.inc/Mobile/Special/Showroom.aspx";
					popupActivity(url);
				}
			});
		}

		// Only home mode loads by itself. todaysSale waits for setQspecialBanner.
		if(useViewType == UseViewType.home) {
			loadContents();
		}
	}

	/**
	 * Loads the Q-Special banner list for the last login gender.
	 */
    @Override
    public void loadContents() {
        try {
			final String gender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(
                    HomeQSpecialBanner.this,
                    "ContentsQSpecialBanner2",
                    "Contents.json",
                    gender,
                    BannerDataList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
							// The key joins path and version. For example, path "a/" and version
							// "3" give "a/3", so a new path with the same version still counts as
							// new contents.
							String version = loadedData.getContentsPath() + loadedData.getContentsVersion();

							if(!version.equals(contentsVersion)) {
								BannerDataList parsingDataList = (BannerDataList) parsingObject;

								if (parsingDataList != null && parsingDataList.size() > 0) {
									setQspecialBanner(parsingDataList);
									mQspecialView.setVisibility(View.VISIBLE);
								} else {
									mQspecialView.setVisibility(View.GONE);
								}

								// The key advances even for an empty list. An empty result is
								// therefore not processed again until the path or version changes.
								contentsVersion = version;
							}
                        }
                    }
            );
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

	public void setQspecialBanner(BannerDataList dataList) {
		// The early return leaves any earlier adapter and rows in place.
		if (dataList == null || dataList.size() == 0) return;

		int viewResId = 0;
		if(useViewType == UseViewType.home)
			viewResId = R.layout.shopping_item_contents_qstyle;
		else if(useViewType == UseViewType.todaysSale)
			viewResId = R.layout.shopping_item_contents_todays_qspecial;

		// The footer goes to the adapter with the data. It is null in todaysSale mode.
		mAdapter = new QspecialListAdapter(mContext, mFooterView, viewResId, dataList) {
			@Override
			public void startWebActivity(String url) {
				popupActivity(url);
			}
		};
		mQspecialList.setAdapter(mAdapter);

		mQspecialView.invalidate();
	}

	@Override
	public View getContentsView() {
		return mQspecialView;
	}

	/**
	 * Returns null until a non-empty list has been set.
	 */
	public QspecialListAdapter getContentsAdapter() {
		return mAdapter;
	}

	/**
	 * There is no paging position here to reset.
	 */
	@Override
	public void refreshContentsIndex() {

	}

	private void popupActivity(String openUrl) {
		Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
		webIntent.putExtra("url", openUrl);
		mContext.startActivity(webIntent);
	}
}
