/*
 * Holds the title button and underline of a special-items section header. dataNullHideView sets
 * both to GONE so they take no space when there is no data.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;

public class MainQSpecialHeaderViewHolder extends ImageRecyclerViewAdapter {
    public static int VIEW_TYPE = 12;

    private Button mTitleTextBtn;
    private View mUnderLine;

    public MainQSpecialHeaderViewHolder(View itemView) {
        super(itemView);

        mTitleTextBtn = (Button) findViewById(R.id.home_title_button);
        mUnderLine = findViewById(R.id.home_title_underline_image);
    }

    /**
     * No method here sets these views back to VISIBLE.
     */
    public void dataNullHideView() {
        mTitleTextBtn.setVisibility(View.GONE);
        mUnderLine.setVisibility(View.GONE);
    }
}
