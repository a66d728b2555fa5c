/*
 * Shows one voucher, identified by the "contrNo" int extra set by VoucherActivity. The contents
 * view asks this activity to open links, which it does through ShoppingWebActivity with the link
 * in the "url" extra. The header's back button and the bottom bar's back both finish the activity,
 * and onResume lets the view refresh itself.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommVoucherDetailView;
import net.sytador.common.views.HeaderNavigationView;

public class VoucherDetailActivity extends EventBusActivity {

    private HeaderNavigationView mHeaderNavigationView;
    private CommVoucherDetailView mContentView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_activity_voucher_detail);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mContentView = (CommVoucherDetailView) findViewById(R.id.voucherDetailView);
        // The listener is set before setCountNo, so it is already in place if the view asks for a
        // web page while loading the voucher.
        mContentView.setOnStartActivityListener(new CommVoucherDetailView.StartActivityListener() {
            @Override
            public void startWebActivity(String url) {
                Intent webIntent = new Intent(VoucherDetailActivity.this, ShoppingWebActivity.class);
                webIntent.putExtra("url", url);

                startActivity(webIntent);
            }
        });

        // If the extra is missing the view receives 0, not an error.
        mContentView.setCountNo(getIntent().getIntExtra("contrNo", 0));

        init();
    }

    private void init() {
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            // Scroll-to-top and refresh are both empty, so those bottom-bar buttons do nothing on
            // this screen.
            @Override
            public void moveScroll() {
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void refresh() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Called on the first display and on every return to the front, for example after the web
        // page opened from this screen is closed.
        mContentView.onResumeView();
    }
}
