/*
 * Shows a single category button whose click calls the base class's startCategoryActivity.
 * bindData is empty, so bound data never changes this row.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class AllCategoryViewHolder extends MainBaseRecyclerViewAdapter<String> {

    private View mBtnCategory;

    public AllCategoryViewHolder(final View itemView) {
        super(itemView);
        mBtnCategory = findViewById(R.id.btn_category);
        mBtnCategory.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startCategoryActivity();
            }
        });
    }

    @Override
    public void bindData(String s) {
    }
}
