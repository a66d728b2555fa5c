/*
 * Wraps one WebView, either created from a Context or supplied by the caller, and applies a fixed
 * set of settings to it on construction. loadUrl needs a QooWebLoadInfoData set first: it adds
 * that data's language code as a query parameter and sends its headers. The other methods pass
 * navigation, script and setup calls through to the view. After destroyWebview the view reference
 * is null, and only the methods that check it become no-ops.
 */
package net.sytador.qlibrary.web;

import android.annotation.TargetApi;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import net.sytador.qlibrary.Log.Logger;

public class QooWebviewController {
    private final String FILTER = "QooWebviewController Return Bridge";
    private boolean sIsShowLogCat = false;
    private Logger mLogger = Logger.getInstance();

    private WebView mWebView;
    private QooWebLoadInfoData loadInfo;

    public QooWebviewController(Context con) {
        mWebView = new WebView(con);
        // Both constructors apply the same settings, so a passed-in WebView loses earlier
        // JavaScript, zoom and scrollbar settings.
        initializeWebView();
    }

    /**
     * 
     * @param view WebView를 전달해준다.
     */
    public QooWebviewController(WebView view) {
        mWebView = view;
        initializeWebView();
    }

    public void setWebLoadInfoData(QooWebLoadInfoData data) {
        // A null argument is ignored, so load info that has been set cannot be cleared this way.
        if (data != null) {
            loadInfo = data;
        }
    }

    public void setWebChromeClient(WebChromeClient chromeClient) {
        mWebView.setWebChromeClient(chromeClient);
    }

    public void setWebViewClient(WebViewClient client) {
        mWebView.setWebViewClient(client);
    }

    public void addJavascriptInterface(Object obj, String name) {
        mWebView.addJavascriptInterface(obj, name);
    }

    
    /**
     * webURL에 #이 포함될 경우에는 #을 포함해 뒤로 trim해서 따로 저장하고 #을 제외시킨다.
     * trim시킨 파라미터는 언어셋팅 파라미터를 붙인 후 다시 포함시킨다.
     * */
    public void loadUrl(String webURL) {
        // An empty or null URL does nothing, even when no load info has been set.
        if (!TextUtils.isEmpty(webURL)) {
            if (loadInfo == null) {
                throw new NullPointerException("Must set web load info data before call this method.");
            }
            
            String addParams = "";
            
            String langCode = loadInfo.getLangCode();
            
            String anchor = null;
            // The fragment is moved aside so the language parameter goes into the query rather
            // than after "#".
            if(webURL.contains("#")) {
                anchor = webURL.substring(webURL.indexOf("#"));
                webURL = webURL.substring(0, webURL.indexOf("#"));
            }
            
            if(webURL.contains("?")) {
                if(!webURL.contains("__langcd=")) {
                    addParams += ("&__langcd=" + langCode);
                }
            } else {
                addParams += ("?&__langcd=" + langCode);
            }
            
            if(!TextUtils.isEmpty(anchor)) {
                addParams += anchor;
            }
            mWebView.loadUrl(webURL+addParams, loadInfo.getHeaderInfo());
        }
    }

    @TargetApi(Build.VERSION_CODES.HONEYCOMB)
    private void initializeWebView() {
        mWebView.setOnTouchListener(new View.OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                switch (event.getAction()) {
                case MotionEvent.ACTION_DOWN:
                case MotionEvent.ACTION_UP:
                    // Focus is taken on touch down and up; returning false leaves the WebView to
                    // handle the touch itself.
                    if (!v.hasFocus()) {
                        v.requestFocus();
                    }
                    break;
                }

                return false;
            }
        });

        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setJavaScriptCanOpenWindowsAutomatically(true);
        mWebView.getSettings().setSupportMultipleWindows(true);
        mWebView.setVerticalScrollbarOverlay(true);
        mWebView.setVerticalFadingEdgeEnabled(false);

        mWebView.setHorizontalScrollbarOverlay(true);
        mWebView.setHorizontalFadingEdgeEnabled(false);

        mWebView.setScrollBarStyle(WebView.SCROLLBARS_INSIDE_OVERLAY);
        mWebView.setVerticalScrollBarEnabled(true);
        mWebView.setHorizontalScrollBarEnabled(false);

        mWebView.getSettings().setUseWideViewPort(true);

        mWebView.getSettings().setSupportZoom(true);
        mWebView.getSettings().setBuiltInZoomControls(true);
        // Pinch zoom stays on but the on-screen zoom buttons are hidden on API levels above 11.
        if (android.os.Build.VERSION.SDK_INT > 11) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }

        mWebView.getSettings().setLoadWithOverviewMode(true);

        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);

        mWebView.setBackgroundColor(0xFFFFFFFF);
    }

    public void setWebContentsDebuggingEnabled(boolean isEnabled) {
        // This static call affects every WebView in the process, and passing false never turns
        // debugging off.
        if (isEnabled && Build.VERSION_CODES.KITKAT <= Build.VERSION.SDK_INT) {
            WebView.setWebContentsDebuggingEnabled(true);
        }
    }

    public void setCustomUserAgent(String agent) {
        WebSettings webSettings = mWebView.getSettings();
        // The contains check keeps repeated calls from appending the same agent twice; the agent
        // is added after a single space.
        if(!webSettings.getUserAgentString().contains(agent)) {
            StringBuffer userAgent = new StringBuffer(webSettings.getUserAgentString());
            userAgent.append(" ");
            userAgent.append(agent);
            webSettings.setUserAgentString(userAgent.toString());
            System.out.println("test : " + userAgent.toString());
        }
      
    }

    /**
     * 웹뷰를 종료하고 재사용할 수 없이 모두 지우는 기능을 추가한다.
     */
    public void destroyWebview() {
        if (mWebView != null) {
            // The view is taken out of its parent before destroy(), and the reference is cleared
            // so later guarded calls do nothing.
            ViewGroup rootGroup = (ViewGroup) mWebView.getParent();
            if (rootGroup != null) {
                rootGroup.removeView(mWebView);
            }
            mWebView.setFocusable(true);
            mWebView.removeAllViews();
            mWebView.clearHistory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    /************************* 브라우저 컨트롤 메소드 **********************/

    /**
     * 웹페이지 로딩 중지시키는 기능
     */
    public void stopLoding() {
        if (mWebView != null) {
            mWebView.stopLoading();
        }
    }

    public boolean canGoBack() {
        return mWebView != null ? mWebView.canGoBack() : false;
    }

    public void goBack() {
        if (mWebView != null)
            mWebView.goBack();
    }

    public boolean canGoForward() {
        return mWebView != null ? mWebView.canGoForward() : false;
    }

    public void goForward() {
        if (mWebView != null)
            mWebView.goForward();
    }

    public void reload() {
        if (mWebView != null) {
            mWebView.reload();
        }
    }

    public void scrollToTop() {
        if (mWebView != null) {
            mWebView.scrollTo(0, 0);
        }
    }
    
    public void clearHistory() {
        if(mWebView != null) {
            mWebView.clearHistory();
        }
    }

    /**
     * 브라우저에 텅빈 페이지를 강제로 로딩시킨다.
     */
    public void loadWhitePage() {
        if (mWebView != null) {
            mWebView.loadData("", "text/html; charset=UTF-8", null);
        }
    }

    /**
     * 웹브라우저에 현재 페이지 URL을 반환하는 메소드
     * 
     * @return 로딩된 웹페이지의 URL을 문자열로 반환
     */
    public String getWebviewUrl() {
        // Returns "" once the view has been destroyed, otherwise whatever getUrl() reports.
        return mWebView != null ? mWebView.getUrl() : "";
    }

    public void setWebViewLayoutParams(ViewGroup.LayoutParams params) {
        if (mWebView != null) {
            mWebView.setLayoutParams(params);
        }
    }

    /**
     * javascripts를 실행하기 위한 메소드
     * 
     * @param executeJs
     */
    public void executeJavascriptFunction(String executeJs) {
        mLogger.log(false, sIsShowLogCat, 4, FILTER, FILTER, "executeJavascriptFunction( " + executeJs + " )");

        // Only this exact string is mapped to native back navigation; any other string is loaded
        // as a javascript: URL.
        if (executeJs.equals("javascript:history.go(-1)")) {
            if (mWebView != null) {
                mWebView.goBack();
            }
        } else if (mWebView != null) {
            mWebView.loadUrl(executeJs);
        }
    }

    /**
     * javascript의 함수를 실행하고 결과값을 리턴받기 위한 메소드
     * 
     * @param functionID 결과 전달 시 함께 넘겨주는 함수 ID
     * @param jsScript JavaScript에서 실행할 스크립트
     * @param bridgeName 스크립트 실행 결과를 전달할 브릿지 명
     * @param methodName 스크립트 실행 결과를 전달할 함수 명
     */
    public void excuteJavascriptForReturnValue(final int functionID, final String jsScript, final String bridgeName,
            final String methodName) {
        // Example: ID 7, script "document.title", bridge "app", method "onResult" gives
        // "javascript: var resultForApp = document.title; app.onResult(7,resultForApp);".
        final String excuteJS = String.format("javascript: var resultForApp = %s; %s.%s(%s,resultForApp);",
                jsScript, bridgeName, methodName, String.valueOf(functionID));

        // Posted to the calling thread's looper, so the load happens after the current message,
        // and the null check is made at that later time.
        new Handler().post(new Runnable() {

            @Override
            public void run() {
                if (mWebView != null) {
                    mWebView.loadUrl(excuteJS);
                }
            }
        });
    }

    /**
     * 현재 웹뷰 객체를 리턴한다.
     * 
     * @return 웹뷰 객체 반환
     */
    public WebView getWebView() {
        return mWebView != null ? mWebView : null;
    }
}
