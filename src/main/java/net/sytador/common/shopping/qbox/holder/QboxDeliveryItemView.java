/*
 * A compound row that inflates its own label and count text views on creation. Both constructors
 * do this, so the view works from code and from XML.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxDeliveryItemView extends LinearLayout {

    public TextView mTextView;
    public TextView mCountTextView;

    public QboxDeliveryItemView(Context context) {
        super(context);
        init();
    }

    public QboxDeliveryItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.item_qbox_delivery, this, true);
        mTextView = (TextView)findViewById(R.id.delivery_text);
        mCountTextView = (TextView)findViewById(R.id.count_text);
    }

    public void setTextView(int stringId) {
        mTextView.setText(stringId);
    }

    public void setCountText(int cnt) {

        // Concatenating with "" passes a string to setText. Passing the int directly would pick
        // the overload that reads it as a string resource id.
        mCountTextView.setText(""+cnt);
    }
}
