/*
 * Binds a deal item's time-sale end date to a countdown timer view. It lets the adapter start and
 * stop that timer and attach the timer's API-request listener. bindData compares the incoming end
 * date with the previously bound one before storing it, so isSameItem reports whether the last
 * bind changed the deadline.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.MainTimeSaleTimerView;

public class TimerViewHolder extends MainBaseRecyclerViewAdapter<MobileAppDealItem> {
    public static final int VIEW_TYPE = 3;

    private MobileAppDealItem data;
    private MainTimeSaleTimerView timerView;
    private String endTime = "";
    /**
     * Stays true until the first bind with non-null data.
     */
    private boolean sameItem = true;

    public TimerViewHolder(View view) {
        super(view);

        timerView = (MainTimeSaleTimerView) findViewById(R.id.time_sale_timer_view);
    }

    @Override
    public void bindData(MobileAppDealItem data) {
        if (data != null) {
            this.data = data;

            // Must run before endTime is overwritten two lines below, because it compares the new
            // date with the previous bind's date; on a first bind endTime is still "", so any
            // non-empty date sets sameItem to false.
            setSameItem(this.data.getTimeSaleEndDate());

            timerView.setEndTime(this.data.getTimeSaleEndDate());
            endTime = this.data.getTimeSaleEndDate();

        }
    }

    public void startTimer() {
        // Calls startTimer only when the view reports its handler is not already executing, so
        // repeated calls while a countdown is running do nothing.
        if (!isExecuteHandler()) {
            timerView.startTimer();
        }
    }

    public void stopTimer() {
        timerView.stopTimer();
    }

    public void setTimeSaleListener(MainTimeSaleTimerView.requestTimeSaleApiListener mTimeSaleListener) {
        if (timerView != null) {
            timerView.setRequestTimeSaleApiListener(mTimeSaleListener);
        }
    }

    public void setSameItem(String time) {
        // endTime starts as an empty string and is otherwise the last bound end date.
        sameItem = endTime.equals(time);
    }

    public boolean isSameItem() {
        return sameItem;
    }

    public boolean isExecuteHandler(){
        return timerView.getExecuteHandler();
    }
}
