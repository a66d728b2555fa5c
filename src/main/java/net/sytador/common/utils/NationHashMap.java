/*
 * Acts as a process-wide map from each nation's action code to its title in the current language,
 * filled from the "ContentsSearchNation" contents loaded through ContentsManager. The single
 * instance starts loading when it is first created and fills the map from the listener callback,
 * so lookups made before that callback find nothing. The version field keeps the map from being
 * rebuilt for contents it has already applied. getMultiTitle(Context, String) looks up a nation by
 * its title with spaces removed and returns a localized title, or the domestic shipping label for
 * the app's own nation.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import java.util.HashMap;

import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class NationHashMap extends HashMap<String, String> {

    private static NationHashMap sInstance;

    /**
     * Holds the last accepted item list; it stays null until a non-empty list arrives, and
     * getMultiTitle searches it by title.
     */
    private GroupDataList nationList;

    /**
     * Starts as "", so the first loaded contents are applied unless their version string is itself
     * "".
     */
    String version = "";

    private NationHashMap() {
        loadNationContents();
    }

    public static NationHashMap getInstance() {
        if (sInstance == null) {
            synchronized (NationHashMap.class) {
                if (sInstance == null) {
                    sInstance = new NationHashMap();
                }
            }
        }
        return sInstance;
    }

    public void loadNationContents() {
        try {
            final String contentsName = "ContentsSearchNation";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", GroupDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                    // Contents with an already applied version, or an empty or null list, are
                    // ignored and the previous entries are kept.
                    if (!loadedData.getContentsVersion().equals(version)) {
                        GroupDataList parsingDataList = (GroupDataList)parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            version = loadedData.getContentsVersion();
                            nationList = parsingDataList;

                            makeMap(nationList);
                        }
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    private void makeMap(GroupDataList nationList) {
        for(GroupDataList.GroupDataItem item : nationList) {
            // Adds or overwrites one entry per item, keyed by its action code; keys missing from a
            // newer list are left in the map.
            put(item.getAction(), getMultiTitle("SearchNationMultiLang", item.getSeqNo(), item.getTitle()));
        }
    }

    public String getMultiTitle(Context ctx, String nationName) {
        String nationCode = "";
        String seqNum = "";

        if (!TextUtils.isEmpty(nationName) && nationList != null && nationList.size() > 0) {
            for (GroupDataList.GroupDataItem item : nationList) {
                // Spaces are removed from stored titles before the case-insensitive comparison, so
                // "southkorea" matches "South Korea".
                String title = item.getTitle().replaceAll(" ", "");
                if (nationName.equalsIgnoreCase(title)) {
                    nationCode = item.getAction();
                    seqNum = item.getSeqNo();
                    break;
                }
            }
        }

        // If no title matched, nationCode stays "", and the domestic label is returned only when
        // R.string.nation_cd is also "".
        if (ctx.getString(R.string.nation_cd).equals(nationCode)) {
            return ctx.getString(R.string.shipping_domestic);
        }
        // With no match, an empty index is passed along with the given name as the original title.
        return getMultiTitle("SearchNationMultiLang", seqNum, nationName);
    }

    @Override
    public String get(Object key) {
        // A null, empty or "all" key in any case is turned into "All", so those lookups all read
        // the same entry; a key that is not a String throws ClassCastException.
        if (TextUtils.isEmpty((String)key) || ((String)key).toLowerCase().equals("all")) {
            key = "All";
        }

        return super.get(key);
    }

    private String getMultiTitle(String contentsName, String multiIndex, String orgTitle) {
        // Resolves the text for this index from the given multi-language contents, with orgTitle
        // passed as the original title.
        return ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(contentsName, multiIndex, orgTitle);
    }
}
