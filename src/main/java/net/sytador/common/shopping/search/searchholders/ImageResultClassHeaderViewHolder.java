package net.sytador.common.shopping.search.searchholders;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategoryImageResultInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

/**
 * Header over the goods of an image classification search in a category: the number of goods
 * found.
 */
public class ImageResultClassHeaderViewHolder extends BaseRecyclerViewHolder {
    private TextView mCountText;

    public ImageResultClassHeaderViewHolder(View itemView) {
        super(itemView);
        mCountText = (TextView) findViewById(R.id.image_result_count);
    }

    /**
     * No page info (no result yet) counts as 0.
     */
    public void setCount(CategoryImageResultInfo pageInfo) {
        // The count fills the string's format argument; for example, a total size of 12 gives the
        // text with 12.
        int count = pageInfo != null ? pageInfo.getTotalSizeInt() : 0;
        mCountText.setText(getContext().getString(R.string.image_result_count, count));
    }
}
