/*
 * Requests the "ContentsDealCTG2" contents from ContentsManager, deserializes its Contents.json
 * into a DataList, and publishes the list to Observable observers. The callback first tells the
 * optional listener, then notifies observers, and remembers the contents version so an unchanged
 * version is not delivered twice.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.Observable;

import net.sytador.common.jsonentity.DataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainCommonHelper extends Observable {
    private Context mContext;
    private String mLocalFilePath;
    private String contentsVersion = "";

    public MainCommonHelper(Context context) {
        mContext = context;
    }

    public void loadCTGContents(final CommonHelperListener.OnCTGContentsComplete listener) {
        try {
            String contentsCode = "ContentsDealCTG2";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsCode, "Contents.json", DataList.class, new OnContentsManagerListener() {

                @Override
                public <T> void onContentsLoaded(boolean isSuccess, int resultCode, ContentsLoadData tag, T object) {
                    // Acts only when the version differs from the last delivered one and the list
                    // is non-empty. contentsVersion is updated only after a successful delivery,
                    // so an empty or failed load leaves the old version in place and a later load
                    // is still delivered.
                    if (!tag.getContentsVersion().equals(contentsVersion)) {
                        DataList parsingDataList = (DataList) object;
                        if (parsingDataList != null && parsingDataList.size() > 0) {

                            // Set before the listener and observers run, so they can already read
                            // getLocalFilePath.
                            mLocalFilePath = tag.getContentsDir();

                            if (listener != null) {
                                listener.onCompleteLoadContents();
                            }

                            // Observable ignores notifyObservers unless setChanged was called
                            // first.
                            setChanged();
                            notifyObservers(parsingDataList);

                            contentsVersion = tag.getContentsVersion();
                        }

                    }

                }
            });

        } catch (Exception e) {
            // An exception while issuing the request is printed and swallowed; neither the
            // listener nor the observers are called.
            e.printStackTrace();
        }
    }

    public String getLocalFilePath() {
        return mLocalFilePath;
    }
}
