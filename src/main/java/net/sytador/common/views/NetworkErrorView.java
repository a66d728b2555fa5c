package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

/**
 * Full-size panel telling that the network connection failed, with a button to try again.
 * <p>
 * It starts hidden; the screen shows it when a load fails and hides it again from the refresh
 * button's listener. It takes every touch while shown, so the content under it cannot be used.
 */
public class NetworkErrorView extends LinearLayout {

    private Button mRefreshButton;

    public NetworkErrorView(Context context) {
        super(context);
        init();
    }

    public NetworkErrorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        setBackgroundColor(Color.WHITE);
        // Clickable makes the panel consume the touches that land on it, so they never reach the
        // views behind it.
        setClickable(true);

        TextView message = new TextView(getContext());
        message.setText(R.string.network_connection_fail);
        message.setTextColor(Color.parseColor("#7b7b7b"));
        message.setGravity(Gravity.CENTER);
        addView(message, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        mRefreshButton = new Button(getContext());
        mRefreshButton.setText(R.string.tab_here_to_refresh);
        LayoutParams buttonParams = new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
        // The 10 dp gap in pixels: 20 px at a density of 2.0.
        buttonParams.topMargin = (int) (10 * getResources().getDisplayMetrics().density);
        addView(mRefreshButton, buttonParams);

        setVisibility(GONE);
    }

    /**
     * This replaces any earlier listener. The panel never hides itself, so the listener has to
     * call setVisibility.
     */
    public void setRefreshButtonCLickListener(OnClickListener listener) {
        mRefreshButton.setOnClickListener(listener);
    }
}
