/*
 * Builds a horizontal toast-style banner in code, with a refresh icon and a tap-to-refresh label,
 * and keeps it hidden until show is called. show attaches the caller's click listener and makes
 * the banner visible. For a positive duration it hides the banner again after that many
 * milliseconds.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;

public class RefreshView extends LinearLayout
{
    /**
     * Default auto-hide delay in milliseconds, used by the one-argument show.
     */
    private final int duration = 4000;
    
    public RefreshView(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
        init();
    }

    private void init()
    {
        setVisibility(View.GONE);
        
        setBackgroundResource(R.drawable.qstyle_toast_bg);
        setOrientation(LinearLayout.HORIZONTAL);

        // The icon and the label share this one LayoutParams instance, so both get 10dp side
        // margins and vertical centring.
        LayoutParams params = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        params.gravity = Gravity.CENTER_VERTICAL;
        params.leftMargin = AppUtils.dipToPx(getContext(), 10);
        params.rightMargin = AppUtils.dipToPx(getContext(), 10);
        
        ImageView imgView = new ImageView(getContext());
        imgView.setImageResource(R.drawable.qstyle_toast_refresh);
        imgView.setLayoutParams(params);
        
        TextView tv = new TextView(getContext());
        tv.setText(R.string.tab_here_to_refresh);
        tv.setTextColor(Color.WHITE);
        tv.setLayoutParams(params);
        
        addView(imgView);
        addView(tv);
    }

    public void show(OnClickListener listener)
    {
        show(listener, duration);
    }
    
    public void show(OnClickListener listener, int duration)
    {
        setOnClickListener(listener);
        setVisibility(View.VISIBLE);
        // A duration of 0 or less leaves the banner visible until something else hides it.
        if (duration > 0)
        {
            // The no-argument Handler binds to the calling thread's looper. show must therefore
            // run on a thread that has a looper, normally the UI thread.
            Handler handler = new Handler();
            handler.postDelayed(new Runnable()
            {
                @Override
                public void run()
                {
                    RefreshView.this.setVisibility(View.GONE);
                }
            }, duration);
        }
    }
}
