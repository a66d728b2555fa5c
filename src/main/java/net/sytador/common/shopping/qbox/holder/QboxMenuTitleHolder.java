/*
 * A title row whose item view is itself the TextView. bindData sets its text and places the icon
 * on the left, with no other drawables.
 */
package net.sytador.common.shopping.qbox.holder;

import android.view.View;
import android.widget.TextView;

public class QboxMenuTitleHolder extends QboxViewHolder {

    TextView titleView;

    public QboxMenuTitleHolder(View itemView) {
        super(itemView);
        titleView = (TextView)itemView;
    }

    public void bindData(int iconId, int stringId, int rowSpan) {
        titleView.setCompoundDrawablesWithIntrinsicBounds(iconId, 0, 0, 0);
        titleView.setText(stringId);
    }
}
