/*
 * Shows inherited web pages under a popup-style header. When a loaded page leaves the title empty,
 * a string resource is used as the title instead.
 */
package net.sytador.common.newweb;

import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.R;

/**
 * ShoppingWebActivity를 상속받은 팝업 형태의 웹뷰
 *
 */

public class PopupWebViewActivity extends ShoppingWebActivity {

    @Override
    protected void onPageFinishedForUi(WebView view, String url) {
        super.onPageFinishedForUi(view, url);

        // The check runs after super has handled the finished page, so only a title that is still
        // empty gets replaced.
        if (TextUtils.isEmpty(mTopView.getTitleTextView().getText().toString())) {
            mTopView.initPopupHeader(getResources().getString(R.string.qoo10));
        }
    }

    @Override
    public View getPageContainer() {
        return null;
    }

    @Override
    public void initTitle(String title) {
        // Titles always go to the popup header instead of the inherited title handling.
        mTopView.initPopupHeader(title);
    }

}
