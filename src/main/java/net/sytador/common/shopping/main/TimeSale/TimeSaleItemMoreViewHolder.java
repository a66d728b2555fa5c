/*
 * Base for the time-sale more row: a click on the inherited button shows the loading icon,
 * disables further clicks, then hands the row's view type to the subclass's moreItem.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.view.View;

import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;

public abstract class TimeSaleItemMoreViewHolder extends ItemMoreViewHolder {

    public TimeSaleItemMoreViewHolder(View itemView) {
        super(itemView);

        mMoreBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showLoadingIconView();
                mMoreBtn.setClickable(false);
                moreItem(viewType);
            }
        });
    }

    public abstract void moreItem(int viewType);
}
