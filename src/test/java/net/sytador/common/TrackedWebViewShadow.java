package net.sytador.common;

import android.webkit.CookieSyncManager;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadows.ShadowWebView;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Robolectric's WebView, which also keeps each WebView that the app gives a client and the last
 * page (not "javascript:") each one loaded, so that AppDriver can finish the pages that load off
 * screen (the today's-view holder page, the sign-out page) and reach their page bridges
 * ({@link WebEngineShadow} builds on it).
 */
@Implements(WebView.class)
public class TrackedWebViewShadow extends ShadowWebView {

    /** Weakly held, so that the WebViews of finished tests can go. */
    private static final List<WeakReference<WebView>> WEB_VIEWS = new ArrayList<>();
    /**
     * Those of the running test's application, held as the phone's engine keeps a loading page
     * that nothing else holds (the sign-out page), until a WebView of another application comes.
     */
    private static final List<WebView> HELD = new ArrayList<>();

    /**
     * The WebView this shadow stands behind.
     */
    @RealObject
    private WebView mRealView;
    private String mPageUrl;

    /** The WebViews with a client, oldest first. */
    static List<WebView> webViews() {
        List<WebView> out = new ArrayList<>();
        // WEB_VIEWS is the lock for HELD as well.
        synchronized (WEB_VIEWS) {
            for (WeakReference<WebView> ref : WEB_VIEWS) {
                if (ref.get() != null) {
                    out.add(ref.get());
                }
            }
        }
        return out;
    }

    /** The last page this WebView loaded, or null. */
    String getPageUrl() {
        return mPageUrl;
    }

    @Implementation
    @Override
    public void ensureProviderCreated() {
        super.ensureProviderCreated();
        // a phone's WebView, once made, lets the app reach CookieSyncManager.getInstance()
        CookieSyncManager.createInstance(mRealView.getContext());
    }

    @Implementation
    @Override
    protected void setWebViewClient(WebViewClient client) {
        super.setWebViewClient(client);
        synchronized (WEB_VIEWS) {
            // A WebView of another application means a new test has begun. The last test's
            // WebViews are let go so that they can be collected.
            if (!HELD.isEmpty() && HELD.get(0).getContext().getApplicationContext() != mRealView.getContext().getApplicationContext()) {
                HELD.clear();
            }
            // Cleared references are dropped on the way. A WebView given a second client stays in
            // the list once, at the place of its first.
            for (Iterator<WeakReference<WebView>> it = WEB_VIEWS.iterator(); it.hasNext(); ) {
                WebView view = it.next().get();
                if (view == null) {
                    it.remove();
                } else if (view == mRealView) {
                    return;
                }
            }
            WEB_VIEWS.add(new WeakReference<>(mRealView));
            HELD.add(mRealView);
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url) {
        super.loadUrl(url);
        // A "javascript:" address runs in the shown page and is no page of its own. A null address
        // keeps the last page.
        if (url != null && !url.startsWith("javascript:")) {
            mPageUrl = url;
        }
    }

    @Implementation
    @Override
    protected void loadUrl(String url, Map<String, String> headers) {
        super.loadUrl(url, headers);
        if (url != null && !url.startsWith("javascript:")) {
            mPageUrl = url;
        }
    }
}
