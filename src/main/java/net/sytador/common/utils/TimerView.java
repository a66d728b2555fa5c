/*
 * Draws a countdown string and refreshes it once a second from a Handler loop. setEndTime or
 * startTimer posts message 0. Each run recomputes the time left until mEndTime, formats it in day
 * or hour form, schedules the next run a second later while time remains, and redraws. When time
 * runs out the loop stops and the last text stays; setStartTime or stopTimer cancel queued ticks.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.view.View;

import net.sytador.common.R;

public class TimerView extends View {
    private String mEndTime;
    private String mWillPrintedText = "00 : 00 : 00";
    private Paint textPaint;
    private Rect textRect;
    private Context mContext;
    private boolean isRemainingTimeDay = false;
    private boolean isCenterHorizontal = false;

    /**
     * Created with the constructing thread's Looper, so ticks run on that thread. Each handled
     * message schedules exactly one successor, so every extra send while a loop is running adds a
     * parallel loop. removeMessages(0) clears them all.
     */
    public Handler mTimerHandler = new Handler(){
        public void handleMessage(Message msg) {
            if (mEndTime != null) {
                long endResultSaleTime = QDateUtil.getRemainingTimeMS(mEndTime);
                // At zero or below no next tick is queued, but the view is still redrawn once.
                if (endResultSaleTime > 0) {
                    if (isRemainingTimeDay) {
                        mWillPrintedText = String.format(mContext.getString(R.string.menu_lucky_price_time_left),
                                QDateUtil.getRemainingTimeMaxDay(mContext.getString(R.string.days), endResultSaleTime));
                    } else {
                        mWillPrintedText = QDateUtil.getRemainingTimeMaxHour(endResultSaleTime);
                    }
                    mTimerHandler.sendEmptyMessageDelayed(0, 1000);
                }
                postInvalidate();
            }
        }
    };

    public TimerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        mContext = context;
        textPaint = new Paint();
        textPaint.setColor(Color.WHITE);
        textPaint.setTextSize(AppUtils.dipToPx(getContext(), 15));
        textPaint.setAntiAlias(true);
        textRect = new Rect();
    }

    public void setEndTime(String end) {
        mEndTime = end;
        mTimerHandler.sendEmptyMessage(0);
    }

    /**
     * Shows the given text as is and cancels pending ticks, so the countdown stops until it is
     * restarted.
     */
    public void setStartTime(String msTimeString) {
        mWillPrintedText = msTimeString;
        mTimerHandler.removeMessages(0);
        postInvalidate();
    }

    public void setCenterHorizontal(boolean isCenter){
        isCenterHorizontal = isCenter;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        textPaint.getTextBounds(mWillPrintedText, 0, mWillPrintedText.length(), textRect);
        float drawStart = 0f;
        if(isCenterHorizontal)
            drawStart = (float) (getWidth()/2 - textRect.width()/2);

        // The baseline sits half the text height below the middle, e.g. height 40 and text height
        // 14 give 27, which roughly centres the text vertically.
        canvas.drawText(mWillPrintedText, drawStart, (float) ((getHeight() / 2) + (textRect.height() / 2)), textPaint);
    }

    public void setTextColor(int textColor) {
        if(textPaint.getColor() != textColor) {
            textPaint.setColor(textColor);
            invalidate();
        }
    }

    public void setTextSize(int textSize) {
        if(textPaint.getTextSize() != textSize) {
            // The size is given in dip and stored converted to pixels.
            textPaint.setTextSize(AppUtils.dipToPx(getContext(), textSize));
            invalidate();
        }
    }

    public void setTypeface(Typeface typeface) {
        if(textPaint.getTypeface() != typeface) {
            textPaint.setTypeface(typeface);
            invalidate();
        }
    }

    public void setRemainingTimeDay(boolean isDay){
        isRemainingTimeDay = isDay;
    }

    public void startTimer(){
        requestFocus();
        mTimerHandler.sendEmptyMessage(0);
    }

    public void stopTimer(){
        mTimerHandler.removeMessages(0);
    }
}
