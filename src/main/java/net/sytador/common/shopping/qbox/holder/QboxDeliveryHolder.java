/*
 * A recycler row showing four delivery-status counters for a logged-in user; tapping a counter
 * opens a web page. The constructor finds the four item views, gives each its label and makes the
 * holder their click listener. bindData collapses the row to 0×0 layout params when the user is
 * logged out or the count string is empty or all zero. Otherwise it restores full width and fills
 * the counters from DeliveryCountInfo. onClick builds a URL from the application's web site URL
 * and hands it to the subclass's startWebActivity.
 */
package net.sytador.common.shopping.qbox.holder;

import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import net.sytador.common.CommApplication;
import net.sytador.common.R;

public abstract class QboxDeliveryHolder extends RecyclerView.ViewHolder implements View.OnClickListener {



    private LinearLayout layout;

    private QboxDeliveryItemView view1;
    private QboxDeliveryItemView view2;
    private QboxDeliveryItemView view3;
    private QboxDeliveryItemView view4;

    public QboxDeliveryHolder(View itemView) {
        super(itemView);
        init();
    }

    private void init() {
        initDeliveryView();
    }

    private void initDeliveryView() {
        layout = (LinearLayout) itemView.findViewById(R.id.delivery_layout);

        view1 = (QboxDeliveryItemView) itemView.findViewById(R.id.item1);
        view2 = (QboxDeliveryItemView) itemView.findViewById(R.id.item2);
        view3 = (QboxDeliveryItemView) itemView.findViewById(R.id.item3);
        view4 = (QboxDeliveryItemView) itemView.findViewById(R.id.item4);

        view1.setTextView(R.string.qbox_delivery_item1);
        view2.setTextView(R.string.qbox_delivery_item2);
        view3.setTextView(R.string.qbox_delivery_item3);
        view4.setTextView(R.string.qbox_delivery_item4);

        view1.setOnClickListener(this);
        view2.setOnClickListener(this);
        view3.setOnClickListener(this);
        view4.setOnClickListener(this);
    }

    public void bindData(String count, boolean isLogin) {

        // Layout params are replaced on every bind, so a recycled row collapsed by an earlier bind
        // gets its size back in the branch below.
        if (!isLogin || TextUtils.isEmpty(count)) {
            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(lp);
            return;
        }

        ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        itemView.setLayoutParams(lp);

        if (getIsCount(count)) {
            layout.setVisibility(View.VISIBLE);
            DeliveryCountInfo data = new DeliveryCountInfo(count);
            view1.setCountText(data.getWaitingCount());
            view2.setCountText(data.getRequestCount());
            view3.setCountText(data.getOnDeliveryCount());
            view4.setCountText(data.getUnconfirmedCount());
        } else {
            ViewGroup.LayoutParams lp1 = new ViewGroup.LayoutParams(0, 0);
            itemView.setLayoutParams(lp1);
        }


    }

    /**
     * Only the exact text "0,0,0,0" counts as no data. A value such as "0,0,0", or one with
     * spaces, still shows the row with zeros.
     */
    private boolean getIsCount(String count) {
        boolean isCount = false;
        if (!TextUtils.isEmpty(count)) {
            if (!count.equals("0,0,0,0")) {
                isCount = true;
            }
        }
        return isCount;
    }



    public abstract void startWebActivity(String url);

    @Override
    public void onClick(View v) {
        // Each of the four item views appends its own query path to the site URL. A click from any
        // other view would pass the bare site URL.
        String url = CommApplication.sApplicationInfo.getWebSiteUrl();

        if (v == view1) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P1";
        } else if (v == view2) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=P3";
        } else if (v == view3) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=D3";
        } else if (v == view4) {
            url += "/gmkt.inc/Mobile/MY/Default.aspx?searchPeriod=M1&trans_stat=CD";
        }
        startWebActivity(url);
    }
}
