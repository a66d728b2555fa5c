package net.sytador.common;

import android.webkit.WebView;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

/**
 * The phone's web engine as far as the web screens can tell without a rendered page (the WebView
 * shadow of every test, robolectric.properties; it keeps the WebViews as
 * {@link TrackedWebViewShadow} does, for {@link AppDriver#finishOffscreenPageLoads()} and
 * {@link AppDriver#callPageBridge}):
 * <ul>
 * <li>a "javascript:" address runs a script in the shown page: it is no navigation, so the page's
 * address, the history and the page events stay as they are; the scripts are kept in order
 * ({@link #scripts(WebView)}), so a test sees what the app asked of the page;</li>
 * <li>each other address is a page that goes into the history; back shows the page before, which
 * loads again; clearing the history keeps the shown page.</li>
 * </ul>
 */
@Implements(WebView.class)
public class WebEngineShadow extends TrackedWebViewShadow {

    /**
     * The keys are weak, so WebViews of finished tests can go. Lookups and changes still lock the
     * map, because a list in it is changed in place.
     */
    private static final Map<WebView, List<String>> SCRIPTS = Collections.synchronizedMap(new WeakHashMap<WebView, List<String>>());
    private static final Map<WebView, List<String>> PAGES = Collections.synchronizedMap(new WeakHashMap<WebView, List<String>>());
    private static final List<String> ALL_PAGES = Collections.synchronizedList(new ArrayList<String>());

    @RealObject
    private WebView realView;

    private Map<String, String> lastHeaders;

    /** The scripts the app ran in this WebView's pages, oldest first. */
    public static List<String> scripts(WebView view) {
        return copy(SCRIPTS, view);
    }

    /** The page addresses this WebView loaded (back included), oldest first. */
    public static List<String> pages(WebView view) {
        return copy(PAGES, view);
    }

    /** The page addresses all WebViews (shown or off screen) loaded, oldest first. */
    public static List<String> allPages() {
        synchronized (ALL_PAGES) {
            return new ArrayList<>(ALL_PAGES);
        }
    }

    /**
     * A copy, so the caller's list does not change while pages load. A WebView that has loaded
     * nothing gives an empty list.
     */
    private static List<String> copy(Map<WebView, List<String>> map, WebView view) {
        synchronized (map) {
            List<String> list = map.get(view);
            return list == null ? new ArrayList<String>() : new ArrayList<>(list);
        }
    }

    private void add(Map<WebView, List<String>> map, String url) {
        synchronized (map) {
            List<String> list = map.get(realView);
            if (list == null) {
                list = new ArrayList<>();
                map.put(realView, list);
            }
            list.add(url);
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        loadUrl(url, null);
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        // Leading spaces and any case still count as a script, e.g. " JavaScript:go()". A script
        // reaches neither the history nor TrackedWebViewShadow's last page.
        if (url != null && url.trim().toLowerCase().startsWith("javascript:")) {
            add(SCRIPTS, url);
            return;
        }
        // Kept so that back loads the page before with them.
        lastHeaders = headers;
        add(PAGES, url);
        ALL_PAGES.add(url);
        super.loadUrl(url, headers);
        pushEntryToHistory(url);
    }

    @Implementation
    @Override
    protected void clearHistory() {
        // Taken before clearing and pushed again, so the shown page is the only entry left.
        String shown = getUrl();
        super.clearHistory();
        if (shown != null) {
            pushEntryToHistory(shown);
        }
    }

    @Implementation
    @Override
    protected void goBack() {
        // With no page before, back does nothing.
        if (canGoBack()) {
            super.goBack();
            // the page before loads again, without a new history entry
            add(PAGES, getUrl());
            // Goes straight to the engine, because this class's loadUrl would push the page into
            // the history again and count it in allPages.
            super.loadUrl(getUrl(), lastHeaders);
        }
    }
}
