package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * Image button whose click handler and listener setter do nothing; it only sets its image and
 * registers itself for clicks.
 */
public class TodaysViewButton extends ImageView implements View.OnClickListener {

    public TodaysViewButton(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public TodaysViewButton(Context context) {
        super(context);
        init();
    }

    @Override
    public void onClick(View arg0) {
    }

    public void setOnPageMoveListener(PageMoveListener listener) {
    }

    private void init() {
        setImageResource(R.drawable.shopping_todays_view_today_btn_normal);
        setOnClickListener(this);
    }

    /**
     * Callback that receives the URL to open when a popup entry is chosen.
     */
    public interface PageMoveListener {
        public void GoNext(String url);
    }
}
