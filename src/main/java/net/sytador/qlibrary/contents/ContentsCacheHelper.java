package net.sytador.qlibrary.contents;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * Memory cache of the contents files read so far, keyed by their absolute path. A pack's entries
 * are dropped when the pack is installed again.
 */
public enum ContentsCacheHelper {
    INSTANCE;

    /**
     * Every access is synchronized because HashMap is not thread-safe. Writers and readers run on
     * different threads.
     */
    private final Map<String, String> mCache = new HashMap<>();

    synchronized String get(String path) {
        return mCache.get(path);
    }

    synchronized void put(String path, String text) {
        mCache.put(path, text);
    }

    /**
     * Drops every entry under the given folder path.
     */
    synchronized void removeDir(String dirPath) {
        // This is a plain prefix match. Callers pass a path ending in "/" so that pack "A" does
        // not drop the entries of pack "AB".
        Iterator<String> keys = mCache.keySet().iterator();
        while (keys.hasNext()) {
            if (keys.next().startsWith(dirPath)) {
                keys.remove();
            }
        }
    }

    public synchronized void clearCache() {
        mCache.clear();
    }
}
