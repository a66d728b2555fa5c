package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.R;

/**
 * Image button that opens the recently viewed goods in a {@link TodaysPopupView} above itself; the
 * page-move listener receives the address of the entry chosen there.
 */
public class TodaysViewButton extends ImageView implements View.OnClickListener {

    private PageMoveListener mListener;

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
        TodaysPopupView popup = new TodaysPopupView(getContext());
        popup.setOnPageMoveListener(mListener);
        popup.show(this);
    }

    public void setOnPageMoveListener(PageMoveListener listener) {
        mListener = listener;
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
