package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.PageUri;

/**
 * The log of image searches, newest first. Each entry is "&lt;time in ms&gt;,&lt;search uri&gt;",
 * the uri being the image search's restore address (PageUri.SEARCH_IMAGE_HEADER with the search's
 * image url, category and keyword), from which the search is made again.
 */
public class ImageSearchLogManager {
    private static final String PREF_NAME = "image_search_log";
    private static final String KEY_LOG = "imageSearchLog";
    /** Entries are kept apart by new lines; a uri holds none, its parameters being encoded. */
    private static final String SEPARATOR = "\n";
    /**
     * The newest 20 entries are kept.
     */
    private static final int MAX_LOG_COUNT = 20;

    private static ImageSearchLogManager sInstance;
    private final SharedPreferences mPref;

    private ImageSearchLogManager(Context context) {
        // The application context is used because the singleton outlives any Activity.
        mPref = context.getApplicationContext().getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized ImageSearchLogManager getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new ImageSearchLogManager(context);
        }
        return sInstance;
    }

    /**
     * @return the entries, newest first (an empty list when none is logged)
     */
    public List<String> getImageLogList() {
        String saved = mPref.getString(KEY_LOG, "");
        List<String> list = new ArrayList<String>();
        if (!TextUtils.isEmpty(saved)) {
            // split drops trailing empty strings, so a stored value never yields empty entries at
            // the end.
            list.addAll(Arrays.asList(saved.split(SEPARATOR)));
        }
        return list;
    }

    /**
     * Logs a search with an image; an earlier entry of the same search is taken out first, and
     * the oldest entries beyond the last 20 are dropped.
     */
    public void addData(SearchInfo search) {
        // Only searches with an image URL are logged.
        if (search == null || TextUtils.isEmpty(search.getImageUrl())) {
            return;
        }
        String uri = search.getUri(PageUri.SEARCH_IMAGE_HEADER);
        List<String> list = getImageLogList();
        // Walks backwards so that removals do not shift the indexes still to be visited.
        for (int i = list.size() - 1; i >= 0; i--) {
            String log = list.get(i);
            // Only the part after the first comma is compared. The time holds no comma, so a uri
            // containing commas still compares whole, and the same search logged at another time
            // counts as a duplicate.
            if (log.contains(",") && uri.equals(log.substring(log.indexOf(',') + 1))) {
                list.remove(i);
            }
        }
        // The newest entry always goes to index 0.
        list.add(0, System.currentTimeMillis() + "," + uri);
        // e.g. 20 stored entries plus the new one make 21, so the last, oldest entry is dropped.
        while (list.size() > MAX_LOG_COUNT) {
            list.remove(list.size() - 1);
        }
        save(list);
    }

    /**
     * Takes the given entry out of the log.
     */
    public void removeData(String log) {
        List<String> list = getImageLogList();
        // Needs the exact entry, time included. Nothing is saved when no entry matches.
        if (list.remove(log)) {
            save(list);
        }
    }

    private void save(List<String> list) {
        // apply updates the in-memory value at once and writes to disk later, so a following
        // getImageLogList already sees the change.
        mPref.edit().putString(KEY_LOG, TextUtils.join(SEPARATOR, list)).apply();
    }
}
