/*
 * Shows the user's voucher list with header and bottom navigation bars. Tapping a voucher opens
 * VoucherDetailActivity with the voucher's contract number in the "contrNo" extra, and onResume
 * asks the list view to refresh itself each time the screen returns to the front.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommVoucherListView;
import net.sytador.common.views.HeaderNavigationView;

public class VoucherActivity extends EventBusActivity {

    private HeaderNavigationView mHeaderNavigationView;
    private CommVoucherListView mContentView;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.shopping_activity_voucher_list);

        mHeaderNavigationView = (HeaderNavigationView) findViewById(R.id.header_layout);
        mContentView = (CommVoucherListView) findViewById(R.id.voucherListView);
        mContentView.setVoucherItemClickListener(new CommVoucherListView.OnVoucherItemClickListener() {
            @Override
            public void onItemClick(int contrNo) {
                // VoucherDetailActivity reads "contrNo" as an int and falls back to 0, so the key
                // and type must match on both sides.
                Intent datailIntent = new Intent(VoucherActivity.this, VoucherDetailActivity.class);
                datailIntent.putExtra("contrNo", contrNo);

                startActivity(datailIntent);
            }
        });

        // init needs the header view found above, and it wires the bottom bar too.
        init();
    }

    private void init(){
        mHeaderNavigationView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.None);
        mHeaderNavigationView.getTitleTextView().setText(R.string.voucher);
        mHeaderNavigationView.getLBackButton().setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                // Scrolls the voucher list back to the top.
                mContentView.setSelectionFromTop();
            }

            @Override
            public void goBack() {
                finish();
            }

            // Refresh is left empty, so the bottom bar's refresh button does nothing here; the
            // list is refreshed only in onResume.
            @Override
            public void refresh() {

            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();

        // Runs on the first display and again whenever the activity comes back from the detail
        // screen or another activity.
        mContentView.onResumeView();
    }
}
