/*
 * A compound view with a detail button and a top button that forwards each click to one
 * ButtonClickListener set from outside; the view acts on neither click itself.
 */
package net.sytador.common.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import net.sytador.common.R;

public class MiniOptionControlButton extends RelativeLayout implements View.OnClickListener {

    private ImageButton mDetailBtn;
    private ImageButton mTopBtn;

    /**
     * May stay null, and clicks are then ignored.
     */
    private ButtonClickListener mListener;

    public ButtonClickListener getButtonClickListener() {
        return mListener;
    }
    public void setButtonClickListener(ButtonClickListener listener) {
        this.mListener = listener;
    }

    public MiniOptionControlButton(Context con) {
        super(con);
        init();
    }
    public MiniOptionControlButton(Context con, AttributeSet attrs) {
        super(con, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_mini_option, this, true);
        mDetailBtn = (ImageButton) findViewById(R.id.mini_detail_btn);
        mTopBtn = (ImageButton) findViewById(R.id.mini_top_btn);

        mDetailBtn.setOnClickListener(this);
        mTopBtn.setOnClickListener(this);

        mDetailBtn.setImageResource(R.drawable.shopping_btn_mini_option_detail);
        mTopBtn.setImageResource(R.drawable.shopping_btn_mini_option_top);

    }

    @Override
    public void onClick(View v) {
        // Compares by identity with the two inflated buttons, so a click from any other view falls
        // through with no call.
        if (v == mDetailBtn) {
            if (mListener != null) {
                mListener.detailButtonClick();
            }
        } else if (v == mTopBtn) {
            if (mListener != null) {
                mListener.topButtonClick();
            }
        }
    }

    /**
     * Callback for the two buttons; each method fires once per click on its button.
     */
    public interface ButtonClickListener {
        void detailButtonClick();
        void topButtonClick();
    }
}
