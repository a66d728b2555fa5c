/*
 * A web screen for the cart that reloads its root URL whenever a new intent reaches an existing
 * instance.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.view.View;
import android.webkit.WebView;

import net.sytador.common.newweb.ShoppingWebActivity;

public class CartActivity extends ShoppingWebActivity {

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        reLoadRootUrl();
    }

    @Override
    protected void shouldOverrideUrlLoadingForUi(WebView view, String url) {
        super.shouldOverrideUrlLoadingForUi(view, url);

        // Once the page leaves the root URL, sharing is turned off and the cart button loads the
        // root once, then removes its own listener.
        if (!mLoadUrl.equals(url)) {
            mRightSideMenu.shareButtonActivate(false);
            mBottomView.setOnCartButtonClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    webviewLoadUrl(mLoadUrl);
                    mBottomView.setOnCartButtonClickListener(null);
                }
            });
        }
    }
}
