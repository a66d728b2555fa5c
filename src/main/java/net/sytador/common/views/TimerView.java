/*
 * Shows a countdown to endTime as six single-digit TextViews for hours, minutes and seconds.
 * mTimerHandler does the ticking. Each message recomputes the remaining time through QDateUtil,
 * writes the digits and posts itself again one second later unless CommApplication.stopTimer is
 * set. startTimer and stopTimer set timerStarted and post or remove the tick. The attach and
 * detach callbacks stop ticking while the view is off the window and resume it on return if the
 * timer was started.
 */
package net.sytador.common.views;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.utils.QDateUtil;

public class TimerView extends RelativeLayout
{
	private TextView timeHour1, timeHour2, timeMin1, timeMin2, timeSec1, timeSec2, timeWhole;
	private String endTime;
	/**
	 * Set by startTimer and cleared by stopTimer. onAttachedToWindow reads it to decide whether to
	 * resume ticking.
	 */
	private boolean timerStarted;
	
	public TimerView(Context context, AttributeSet attrs, int defStyle)
	{
		super(context, attrs, defStyle);
		init();
	}	
	
	public TimerView(Context context)
	{
		super(context);
		init();
	}

	public TimerView(Context context, AttributeSet attrs)
	{
		super(context, attrs);
		init();
	}
	
	private void init()
	{
	    LayoutInflater.from(getContext()).inflate(R.layout.view_time_sale, this, true);
	    
	    timeHour1 = (TextView) findViewById(R.id.time_hour1);
	    timeHour2 = (TextView) findViewById(R.id.time_hour2);
	    timeMin1 = (TextView) findViewById(R.id.time_min1);
	    timeMin2 = (TextView) findViewById(R.id.time_min2);
	    timeSec1 = (TextView) findViewById(R.id.time_sec1);
	    timeSec2 = (TextView) findViewById(R.id.time_sec2);
	    timeWhole = (TextView) findViewById(R.id.time_sale_whole_time);
	}

    public TextView getTimeWhole()
    {
        return timeWhole;
    }

    public String getEndTime()
    {
        return endTime;
    }
    
    public void setEndTime(String endTime)
    {
        this.endTime = endTime;
    }	
    
    public Handler getmTimerHandler()
    {
        return mTimerHandler;
    }
    
    /**
     * Built with the no-argument Handler constructor during field initialisation, so it is bound
     * to the looper of the thread that constructs the view.
     */
    public Handler mTimerHandler = new Handler()
    {
        public void handleMessage(Message msg)
        {
            // With no end time the digits keep their current text, but the tick still schedules
            // the next one.
            if(!TextUtils.isEmpty(endTime))
            {
                long remainTime = QDateUtil.getRemainingTimeMS(endTime);

                if (remainTime > 0)
                {
                    // The pattern splits at every position between characters, giving
                    // one-character strings. Indexes 0-1, 5-6 and 10-11 take the hour, minute and
                    // second digits from the formatted string.
                    String[] arTime = QDateUtil.getRemainingTimeMaxHour(remainTime).split("(?!^)\\b|\\B");
                    timeHour1.setText(arTime[0]);
                    timeHour2.setText(arTime[1]);
                    timeMin1.setText(arTime[5]);
                    timeMin2.setText(arTime[6]);
                    timeSec1.setText(arTime[10]);
                    timeSec2.setText(arTime[11]);
                }
                else
                {
                    // At or past the end time every digit shows 0.
                    timeHour1.setText("0");
                    timeHour2.setText("0");
                    timeMin1.setText("0");
                    timeMin2.setText("0");
                    timeSec1.setText("0");
                    timeSec2.setText("0");
                }
            }
            // This is a shared CommApplication flag, so setting it stops every TimerView from
            // rescheduling, whatever its own timerStarted says.
            if (!CommApplication.stopTimer)
            {
                mTimerHandler.sendEmptyMessageDelayed(0, 1000);
            }
        }
    };

    public void startTimer()
    {
        if (mTimerHandler != null)
        {
            timerStarted = true;
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    public void stopTimer()
    {
        if (mTimerHandler != null)
        {
            timerStarted = false;
            mTimerHandler.removeMessages(0);
        }
    }

    @Override
    protected void onAttachedToWindow()
    {
        super.onAttachedToWindow();
        // The hasMessages check avoids starting a second tick chain when a tick is already queued.
        if (timerStarted && mTimerHandler != null && !mTimerHandler.hasMessages(0))
        {
            mTimerHandler.sendEmptyMessage(0);
        }
    }

    @Override
    protected void onDetachedFromWindow()
    {
        if (mTimerHandler != null)
        {
            // Removing the queued tick stops updates while the view is off the window.
            // timerStarted stays set, so reattaching resumes the countdown.
            mTimerHandler.removeMessages(0);
        }
        super.onDetachedFromWindow();
    }
}
