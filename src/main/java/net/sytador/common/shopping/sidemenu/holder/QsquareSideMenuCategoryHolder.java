/*
 * Binds a side-menu row with two tappable areas, one returning to the shopping main screen and one
 * opening the category screen. Each tap first calls the subclass's drawerClose, then posts the
 * activity launch to the row view's queue to run 250 ms later.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.FrameLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;

public abstract class QsquareSideMenuCategoryHolder extends SideViewHolder {

    /**
     * Static, so one value is shared by every instance of every subclass.
     */
    public static int VIEW_TYPE;
    private FrameLayout homeText;
    private FrameLayout categoryText;
    private Context mContext;

    public QsquareSideMenuCategoryHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        homeText = (FrameLayout) itemView.findViewById(R.id.firstRowText);
        categoryText = (FrameLayout) itemView.findViewById(R.id.secondRowText);
        // Must run after both lookups, since it attaches listeners to them.
        init();
    }

    private void init() {
        homeText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                drawerClose();
                // The launch runs later on the UI thread, after drawerClose has returned.
                itemView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent mainIntent = new Intent(mContext, ShoppingMainActivity.class);
                        // If the main screen is already in the task, screens above it are finished
                        // and the existing instance receives the intent instead of a new one being
                        // created.
                        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                        mContext.startActivity(mainIntent);
                    }
                }, 250);
            }
        });

        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerClose();
                itemView.postDelayed(new Runnable() {

                    @Override
                    public void run() {
                        Intent categoryIntent = new Intent(mContext, CategoryActivity.class);
                        mContext.startActivity(categoryIntent);
                    }
                }, 250);
            }
        });
    }

    public abstract void drawerClose();

}
