/*
 * Shows the brand zone section. It loads the brand contents file without a gender and parses it
 * into a DataList. It then trims the list so its last group of six is not too sparse and hands it
 * to a MainSessionView through a new HomeBrandZonePagerAdapter. contentsVersion stops the same
 * version from being handled twice, and tempList keeps the trimmed list between calls.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBrandZonePagerAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.contentsview.HomeContents;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainBrandZoneHolder extends ImageRecyclerViewAdapter implements HomeContents {
    public static int VIEW_TYPE = 11;

    private MainSessionView mMainSession;
    private HomeBrandZonePagerAdapter mAdapter;

    private String contentsVersion = "";
    /**
     * The trimmed list last given to the adapter; it is kept between calls, and setBrandZone reads
     * it after possibly replacing it.
     */
    private DataList tempList = null;

    public MainBrandZoneHolder(View itemView) {
        super(itemView);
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
    public void refreshContentsIndex() {
        // Guards against a null session as well as a hidden one before refreshing the index.
        if (mMainSession != null && mMainSession.getVisibility() == View.VISIBLE) {
            mMainSession.refreshIndex();
        }
    }

    @Override
    public void loadContents() {
        try {
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsBrandZoneInfo", "Contents.json", new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isNewContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // Skips version "0" and the version already handled.
                    if (!loadedData.getContentsVersion().equals("0") && !loadedData.getContentsVersion().equals(contentsVersion)) {

                        DataList parsingDataList = AppUtils.getParsingContents(getContext(), DataList.class, loadedData.getContentsPath(), "ContentsBrandZoneInfo");
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setBrandZone(parsingDataList, loadedData.getContentsDir());
                        } else {
                            // An empty or failed parse hides the session view itself, not just its
                            // root layout.
                            mMainSession.setVisibility(View.GONE);
                        }

                        // The version is recorded even when the list was empty and the section
                        // hidden, so that version is not parsed again.
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBrandZone(DataList parsingDataList, String localFilePath) {
        if (parsingDataList != null && parsingDataList.size() > 0) {
            mMainSession.setVisibility(View.VISIBLE);
            tempList = getBrandZoneList(parsingDataList);
        }

        // Hides the root layout when trimming leaves nothing to show.
        if (tempList == null || tempList.size() == 0) {
            mMainSession.hideRootLayout();
            return;
        }

        if (mAdapter == null) {
            // The 6 here is the same group size used when trimming in getBrandZoneList.
            mAdapter = new HomeBrandZonePagerAdapter(getContext(), tempList, 6, localFilePath);
            mMainSession.initMainSessionView(R.string.menu_brand_zone, "", mAdapter);
        } else {
            // A new contents version brings a new list and file path, so the adapter is rebuilt.
            mAdapter = new HomeBrandZonePagerAdapter(getContext(), tempList, 6, localFilePath);
            mMainSession.initMainSessionView(R.string.menu_brand_zone, "", mAdapter);
        }
    }

    // Drops a trailing page of six that holds fewer than four items.
    private DataList getBrandZoneList(DataList list) {
        // Worked cases: 5 items are returned as they are. 14 items leave a remainder of 2 and
        // become a new list of the first 12. 16 items leave a remainder of 4 and are kept whole.
        // 12 items leave a remainder of 0 and are copied into a new list with all 12.
        int size = list.size();
        if (size > 6) {
            int gap = size % 6;
            if (gap >= 4) {
                return list;
            } else {
                DataList dataList = new DataList();
                dataList.addAll(list.subList(0, size - gap));
                return dataList;
            }
        } else {
            return list;
        }
    }
}
