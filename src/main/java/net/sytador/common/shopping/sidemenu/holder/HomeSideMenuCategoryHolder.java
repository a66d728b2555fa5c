/*
 * Side-menu row that opens the category screen: a click on the first-row layout calls the
 * subclass's drawerClose() and, 250 ms later, starts CategoryActivity through SideViewHolder's
 * startActivity with -1 as its second argument.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.os.Handler;
import android.view.View;
import android.widget.RelativeLayout;

import net.sytador.common.R;
import net.sytador.common.shopping.categorymap.CategoryActivity;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;

public abstract class HomeSideMenuCategoryHolder extends SideViewHolder {
    public static int VIEW_TYPE = 1;

    private Context mContext;
    private RelativeLayout categoryText;

    public HomeSideMenuCategoryHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();
        categoryText = itemView.findViewById(R.id.firstRowText);
        init();
    }

    private void init() {
        categoryText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                drawerClose();
                // The Handler is created on the click's thread, so the launch runs on that
                // thread's looper once the delay has passed.
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        startActivity(CategoryActivity.class, -1);
                    }
                }, 250);
            }
        });
    }

    public abstract void drawerClose();
}
