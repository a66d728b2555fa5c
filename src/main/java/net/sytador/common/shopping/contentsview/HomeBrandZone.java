/*
 * Loads the brand-zone list from ContentsManager and shows it as a paged MainSessionView, hiding
 * the session when the list is null or empty. init, run by the constructor, creates the view and
 * starts the load. getContentsView can therefore be called right away, while content arrives later
 * through the listener. contentsVersion holds the version last applied, so a repeated delivery of
 * the same version does nothing.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBrandZonePagerAdapter;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.views.MainSessionView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeBrandZone implements HomeContents {
    private Context mContext;
    private MainSessionView mMainSession;

    private String contentsVersion = "";

    public HomeBrandZone(Context con) {
        this.mContext = con;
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

            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBrandZoneInfo", "Contents.json", DataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    // The listener can be called more than once, and only a version different from
                    // the last applied one rebuilds the view. The version is stored whether the
                    // list was shown or hidden.
                    if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                        DataList parsingDataList = (DataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setBrandZone(parsingDataList, loadedData.getContentsDir());
                        } else {
                            mMainSession.setVisibility(View.GONE);
                        }
                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void setBrandZone(DataList parsingDataList, String localFilePath) {
        mMainSession.setVisibility(View.VISIBLE);

        // The list is trimmed before paging, and the adapter also receives 6 and the contents
        // directory.
        DataList tempList = getBrandZoneList(parsingDataList);

        mMainSession.initMainSessionView(R.string.menu_brand_zone, "", new HomeBrandZonePagerAdapter(mContext, tempList, 6, localFilePath));
    }

    @Override
    public View getContentsView() {
        return mMainSession;
    }

    @Override
    public void refreshContentsIndex() {
        // Skips the refresh while the session is hidden.
        if (mMainSession != null && mMainSession.getVisibility() == View.VISIBLE) {
            mMainSession.refreshIndex();
        }
    }

    private DataList getBrandZoneList(DataList list) {
        DataList list1 = list;
        int size = list.size();
        // Drops a trailing partial group of fewer than four when the list is longer than six. For
        // example, 14 items give 14 % 6 = 2, so 12 are kept; 16 items give a remainder of 4, so
        // all 16 stay; 6 or fewer are never trimmed.
        if (size > 6 && size % 6 < 4) {
            list1 = new DataList();
            list1.addAll(list.subList(0, size - (size % 6)));
        }
        return list1;
    }
}
