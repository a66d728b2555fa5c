/*
 * Counts down to a time-sale end time across six digit views. startTimer sends message 0 to
 * mTimerHandler. Each tick computes the remaining milliseconds with QDateUtil, writes the digits,
 * and schedules the next tick one second later unless CommApplication.mainStopTime is set. At or
 * past the end it shows zeros, sets the shared time-sale flag on CommApplication, and asks the
 * listener for new data one second later. stopTimer removes pending ticks. While endTime is empty,
 * ticks only reschedule.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class MainTimeSaleTimerView extends LinearLayout {

    /**
     * Optional; if it is null, expiry makes no request.
     */
    private requestTimeSaleApiListener mListener;
    private TextView timeHour1, timeHour2, timeMin1, timeMin2, timeSec1, timeSec2;

    private String endTime;

    public MainTimeSaleTimerView(Context context) {
        super(context);
        init();
    }

    public MainTimeSaleTimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRequestTimeSaleApiListener(requestTimeSaleApiListener listener) {
        mListener = listener;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.main_time_sale_timer_view, this, true);

        timeHour1 = (TextView) findViewById(R.id.time_hour1);
        timeHour2 = (TextView) findViewById(R.id.time_hour2);
        timeMin1 = (TextView) findViewById(R.id.time_min1);
        timeMin2 = (TextView) findViewById(R.id.time_min2);
        timeSec1 = (TextView) findViewById(R.id.time_sec1);
        timeSec2 = (TextView) findViewById(R.id.time_sec2);
    }

    public void setEndTime(String endTime) {
        this.endTime = endTime;
    }

    /**
     * The shared time-sale flag is cleared before the first tick, which runs as soon as the
     * handler processes it.
     */
    public void startTimer() {

        if (mTimerHandler != null) {
            CommApplication.setMainTimeSaleTimer(false);
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    public void stopTimer() {

        if (mTimerHandler != null) {
            mTimerHandler.removeMessages(0);
        }
    }

    /**
     * Created with the no-argument Handler constructor, so ticks run on the looper of the thread
     * that built the view.
     */
    public Handler mTimerHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {

            if (!TextUtils.isEmpty(endTime)) {

                // This local shadows the field and holds the remaining milliseconds, not the
                // end-time string.
                long endTime = QDateUtil.getRemainingTimeMS(MainTimeSaleTimerView.this.endTime);

                if (endTime > 0) {
                    String remainTimes = QDateUtil.getRemainingTimeMaxHour(endTime);
                    // one array element per character of the formatted time
                    String[] timers = remainTimes.split("(?!^)\\b|\\B");

                    // Indices 0, 1, 5, 6, 10 and 11 are read, so the formatted string must have at
                    // least twelve characters, with three characters between each two-digit group.
                    String time = timeHour1.getText().toString();
                    // The first three digits are rewritten only when they change; the last three
                    // are set on every tick.
                    if (!time.equals(timers[0])) {
                        timeHour1.setText(timers[0]);
                    }

                    time = timeHour2.getText().toString();
                    if (!time.equals(timers[1])) {
                        timeHour2.setText(timers[1]);
                    }

                    time = timeMin1.getText().toString();
                    if (!time.equals(timers[5])) {
                        timeMin1.setText(timers[5]);
                    }

                    timeMin2.setText(timers[6]);
                    timeSec1.setText(timers[10]);
                    timeSec2.setText(timers[11]);

                } else {
                    timeHour1.setText("0");
                    timeHour2.setText("0");
                    timeMin1.setText("0");
                    timeMin2.setText("0");
                    timeSec1.setText("0");
                    timeSec2.setText("0");

                    // Runs on every tick after expiry, so the listener request repeats each second
                    // until the loop is stopped.
                    CommApplication.setMainTimeSaleTimer(true);
                    requestAPI();
                }
            }
            // Rescheduling happens whether or not endTime is set or has passed; only mainStopTime
            // ends the loop.
            if (!CommApplication.mainStopTime) {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    private void requestAPI() {
        // A fresh Handler is created for each request, and the listener call runs one second
        // later.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (mListener != null)
                    mListener.request();
            }
        }, 1000);

    }

    /**
     * True while a tick is pending, meaning the countdown loop is scheduled.
     */
    public boolean getExecuteHandler() {
        if (mTimerHandler != null) {
            return mTimerHandler.hasMessages(0);
        } else {
            return false;
        }
    }

    public interface requestTimeSaleApiListener {
        public void request();
    }

}
