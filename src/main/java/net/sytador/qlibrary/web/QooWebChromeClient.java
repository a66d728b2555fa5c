package net.sytador.qlibrary.web;

import android.content.Context;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.ProgressBar;

/**
 * Chrome client of the app's web views: it shows the loading progress of the page on the
 * progress bar given to {@link #setProgressBar(ProgressBar)} and hides the bar when the page is
 * loaded. Screens override the JavaScript dialogs as they need.
 */
public class QooWebChromeClient extends WebChromeClient {
    private ProgressBar mProgressBar;

    /**
     * @param context the context the page is shown in
     */
    public QooWebChromeClient(Context context) {
        // The context is not kept.
        super();
    }

    public void setProgressBar(ProgressBar progressBar) {
        mProgressBar = progressBar;
    }

    @Override
    public void onProgressChanged(WebView view, int newProgress) {
        super.onProgressChanged(view, newProgress);
        // With no bar set, progress is ignored; the bar can be set or replaced at any time.
        if (mProgressBar != null) {
            mProgressBar.setProgress(newProgress);
            // WebView progress runs 0 to 100, so the bar shows during a load and goes at 100; the
            // next load below 100 shows it again.
            mProgressBar.setVisibility(newProgress < 100 ? View.VISIBLE : View.GONE);
        }
    }
}
