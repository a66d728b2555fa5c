/*
 * Shows one classification thumbnail in a recycler row, reports taps on it, and can show a
 * selection overlay. On each bind the adapter is expected to call setImage and setPosition, then
 * setCheckImage or setNoCheckImage. The click listener is set once in init and reads the position
 * and itemInfo fields at tap time, so it always reports what was bound last.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ImageCalssficationInfo;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;
import net.sytador.common.views.BorderImageView;

public class ImageClassficationViewHolder extends BaseRecyclerViewHolder {

    private BorderImageView imageView;
    private View imageSelectView;
    private ImageView selectCheckView;
    private ItemImageClick mPositionListener;
    /**
     * Row index supplied by setPosition; it stays 0 until that is called.
     */
    private int position;
    private ImageCalssficationInfo itemInfo;

    public ImageClassficationViewHolder(View itemView, ItemImageClick listener) {
        super(itemView);

        mPositionListener = listener;
        init();
    }

    private void init() {
        imageView = (BorderImageView) itemView.findViewById(R.id.category_class_image);
        imageView.changeBorder(Color.parseColor("#50d1d1d1"));

        imageSelectView = itemView.findViewById(R.id.image_select_layout);

        selectCheckView = (ImageView) itemView.findViewById(R.id.select_check_image);

        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener given to the constructor may be null, in which case taps are
                // ignored.
                if (mPositionListener != null) {
                    mPositionListener.clickItemPosition(position, itemInfo);
                }
            }
        });
    }

    public void setImage(ImageCalssficationInfo item) {
        // The overlay is reset on every bind so a recycled holder does not keep a stale check
        // mark.
        imageSelectView.setVisibility(View.GONE);
        selectCheckView.setVisibility(View.GONE);

        itemInfo = item;
        String path = item.getImageUrl();
        displayImage(path, imageView, CommApplication.getUniversalDisplayImageOptions());
    }

    public void setPosition(int itemPosition) {
        position = itemPosition;
    }

    public void setCheckImage(int selectPosition) {
        // This only ever shows the overlay and never hides it; hiding is left to setImage or
        // setNoCheckImage. -1 means nothing is selected. Example: selectPosition 3 with position 3
        // shows the overlay, while position 2 leaves it as it was.
        if (selectPosition != -1 && position == selectPosition) {
            imageSelectView.setVisibility(View.VISIBLE);
            selectCheckView.setVisibility(View.VISIBLE);
        }
    }

    public void setNoCheckImage() {
        imageSelectView.setVisibility(View.GONE);
        selectCheckView.setVisibility(View.GONE);
    }

    public interface ItemImageClick {
        void clickItemPosition(int position, ImageCalssficationInfo item);
    }
}
