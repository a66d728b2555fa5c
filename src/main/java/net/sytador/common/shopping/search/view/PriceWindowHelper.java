/*
 * Shows a price bubble in its own window above an activity and moves it to follow a given screen
 * position. The constructor builds the bubble TextView and its window parameters and records the
 * screen size. setText formats the price, and moveContentsView positions the window, adding it on
 * the first move. The added flag is shared state: moveContentsView sets it and adds the view,
 * removeContentsView clears it and removes the view, and isAddedWindow reports it. The bubble's
 * type, gravity, margin and background change together, so position conversion uses the style that
 * was last chosen.
 */
package net.sytador.common.shopping.search.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.WindowManager;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;

public class PriceWindowHelper {
    private final static int TYPE_LEFT = 0;
    private final static int TYPE_CENTER = 1;
    private final static int TYPE_RIGHT = 2;

    private WindowManager mWindowManager;
    private WindowManager.LayoutParams mWindowParams;
    private TextView mPriceText;
    private int mScreenWidthPx;
    private int mScreenHeightPx;
    private Context mContext;
    private int viewType;
    private int priceTextMargin;
    /**
     * True while the bubble is attached to the window manager; removeContentsView expects it to be
     * attached.
     */
    private boolean added = false;

    public PriceWindowHelper(Activity act) {
        mPriceText = getContentsTextView(act);
        mWindowParams = getWindowParams();
        mWindowManager = act.getWindow().getWindowManager();
        // The Activity builds the TextView, while the application context is kept for strings,
        // currency formatting and dp conversion.
        mContext = act.getApplicationContext();

        DisplayMetrics dm = new DisplayMetrics();
        act.getWindowManager().getDefaultDisplay().getMetrics(dm);
        mScreenWidthPx = dm.widthPixels;
        mScreenHeightPx = dm.heightPixels;

        // Starts in the left style, which matches the default background from getContentsTextView
        // and the START gravity from getWindowParams.
        priceTextMargin = 30;
        viewType = 0;
    }

    private TextView getContentsTextView(Context context) {
        TextView textView = new TextView(context);

        textView.setBackgroundColor(Color.TRANSPARENT);
        textView.setTextSize(14.0f);
        textView.setTextColor(Color.parseColor("#fa4a4a"));
        textView.setGravity(Gravity.CENTER);
        textView.setBackgroundResource(R.drawable.pricesearch_pricebubble);

        return textView;
    }

    private WindowManager.LayoutParams getWindowParams() {
        WindowManager.LayoutParams params = new WindowManager.LayoutParams();
        params.height = WindowManager.LayoutParams.WRAP_CONTENT;
        params.width = WindowManager.LayoutParams.WRAP_CONTENT;
        // Not focusable and not touchable, so the bubble never takes input focus and touches pass
        // through to the windows beneath it.
        params.flags = WindowManager.LayoutParams.FLAG_NOT_FOCUSABLE | WindowManager.LayoutParams.FLAG_NOT_TOUCHABLE;
        params.format = PixelFormat.TRANSPARENT;
        params.gravity = Gravity.START;

        return params;
    }

    public void setText(String text) {
        if (mPriceText != null) {
            // text must be an integer string, because Integer.valueOf throws NumberFormatException
            // otherwise. A trailing .00 is stripped from the formatted currency, and -1 is then
            // replaced by the maximum label.
            String replaceText = PriceUtils.getCurrencyPrice(mContext, Integer.valueOf(text)).replaceAll("\\.00$", "");
            if ("-1".equals(text)) {
                replaceText = mContext.getString(R.string.filter_max);
            }
            mPriceText.setText(replaceText);
        }
    }

    public void showContentsView() {
        if (mPriceText != null) {
            mWindowManager.addView(mPriceText, mWindowParams);
        }
    }

    public void moveContentsView(int posX, int posY, int viewType) {
        // The style changes only when the type differs. Left uses START gravity and a 30dp margin,
        // center uses END and 50dp, and right (any other value) uses END and 25dp.
        if (this.viewType != viewType) {
            this.viewType = viewType;

            if (this.viewType == TYPE_LEFT) {
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble);
                mWindowParams.gravity = Gravity.START;
                priceTextMargin = 30;

            } else if (this.viewType == TYPE_CENTER) {
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_c);
                mWindowParams.gravity = Gravity.END;
                priceTextMargin = 50;

            } else {
                mPriceText.setBackgroundResource(R.drawable.pricesearch_pricebubble_re);
                mWindowParams.gravity = Gravity.END;
                priceTextMargin = 25;
            }
        }

        if (mPriceText != null) {
            mWindowParams.x = convertWindowWidthPos(posX);
            mWindowParams.y = convertWindowHeightPos(posY);

            // The first move after construction or after removal adds the view before calling
            // updateViewLayout, which needs the view to be attached.
            if (!added) {
                added = true;
                showContentsView();
            }
            mWindowManager.updateViewLayout(mPriceText, mWindowParams);
        }
    }

    /**
     * With START gravity x counts from the left edge, so the margin is added; with END it counts
     * from the right edge, so the position is mirrored. On a 1080px-wide screen, with pos 300 and
     * a center margin converting to 150px, x is 1080 - 450 = 630.
     */
    private int convertWindowWidthPos(int pos) {
        if (viewType == TYPE_LEFT)
            return pos + AppUtils.dipToPx(mContext, priceTextMargin);

        return mScreenWidthPx - (pos + AppUtils.dipToPx(mContext, priceTextMargin));
    }

    /**
     * Subtracting half the screen height turns the position into an offset from the vertical
     * middle, which is then raised a further 30dp. On a 1920px screen where 30dp is 90px, pos 1000
     * gives 1000 - 960 - 90 = -50.
     */
    private int convertWindowHeightPos(int pos) {
        return pos - getHalfSize(mScreenHeightPx) - (AppUtils.dipToPx(mContext, 30.0f));
    }

    private int getHalfSize(int size) {
        return size / 2;
    }

    /**
     * Call this only while the bubble is attached. Clearing added first makes the next
     * moveContentsView add the bubble again.
     */
    public void removeContentsView() {
        added = false;
        mWindowManager.removeView(mPriceText);
    }

    public boolean isAddedWindow() {
        return added;
    }
}
