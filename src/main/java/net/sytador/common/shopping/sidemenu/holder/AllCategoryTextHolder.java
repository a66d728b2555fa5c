/*
 * Builds a side-menu row that, when tapped, first calls drawerClose and then starts
 * CategoryActivity from the row view's own context. Subclasses decide only how the drawer is
 * closed.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;

import net.sytador.common.shopping.categorymap.CategoryActivity;

/**
 * side menu All Category
 */
public abstract class AllCategoryTextHolder extends RecyclerView.ViewHolder {


    public AllCategoryTextHolder(View itemView) {
        super(itemView);
        itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // drawerClose runs before the launch, with no delay between the two.
                drawerClose();
                Intent i = new Intent(itemView.getContext(), CategoryActivity.class);
                itemView.getContext().startActivity(i);
            }
        });
    }


    public abstract void drawerClose();

}
