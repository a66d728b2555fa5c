/*
 * A menu cell holder showing a label, an optional badge, and a vertical divider whose visibility
 * follows the bound position.
 */
package net.sytador.common.shopping.qbox.holder;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;

public class QboxMenuViewHolder extends QboxViewHolder {

    private TextView mMenuTextView;
    private TextView mBadgeView;
    private View mVerticalDivider;

    public QboxMenuViewHolder(View itemView) {
        super(itemView);

        mMenuTextView = (TextView)itemView.findViewById(R.id.menu_text);
        mBadgeView = (TextView)itemView.findViewById(R.id.qbox_menu_badge);
        mVerticalDivider = itemView.findViewById(R.id.qbox_menu_divider);

    }

    public void bindData(String badgeCount, int stringId, int position) {

        // A null or empty badge hides the badge view completely, so it takes no space.
        if (!TextUtils.isEmpty(badgeCount)) {
            mBadgeView.setVisibility(View.VISIBLE);
            mBadgeView.setText(badgeCount);
        } else {
            mBadgeView.setVisibility(View.GONE);
        }

        mMenuTextView.setText(stringId);

        // Even positions show the divider. Odd ones use INVISIBLE rather than GONE, so the cell
        // keeps the divider's space; for example, position 3 hides it but keeps the gap.
        if (position % 2 == 0) {
            mVerticalDivider.setVisibility(View.VISIBLE);
        } else {
            mVerticalDivider.setVisibility(View.INVISIBLE);
        }
    }
}
