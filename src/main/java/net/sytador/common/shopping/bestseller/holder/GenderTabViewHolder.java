/*
 * Row that shows the gender selector at the top of the bestseller list and reports tab changes to
 * a caller-supplied listener. Holders are built only through getHolder, which creates the selector
 * view and connects its tab callback to that listener; bindData then marks whichever gender is
 * current.
 */
package net.sytador.common.shopping.bestseller.holder;

import android.content.Context;
import android.view.View;

import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.GenderSelectView;

public class GenderTabViewHolder extends MainBaseRecyclerViewAdapter<GenderSelectView.Type> {
    private GenderSelectView mItemView;

    /**
     * The anonymous GenderSelectView subclass forwards each selected tab to the listener; a null
     * listener is allowed and selections are then ignored.
     */
    public static GenderTabViewHolder getHolder(Context context, OnTabChangeListener listener) {
        return new GenderTabViewHolder(new GenderSelectView(context) {
            @Override
            public void onTabSelected(Type type) {
                if (listener != null) {
                    listener.onChange(type);
                }
            }
        });
    }

    /**
     * Private so that the view is always the GenderSelectView made in getHolder, which the cast
     * below relies on.
     */
    private GenderTabViewHolder(View itemView) {
        super(itemView);
        mItemView = (GenderSelectView) itemView;
    }

    @Override
    public void bindData(GenderSelectView.Type type) {
        // Only sets which tab is shown as current.
        mItemView.setCurrentGender(type);
    }

    /**
     * type callback interface
     */
    public interface OnTabChangeListener {
        void onChange(GenderSelectView.Type type);
    }
}
