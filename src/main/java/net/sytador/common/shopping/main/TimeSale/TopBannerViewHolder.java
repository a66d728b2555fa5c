/*
 * Shows the first banner of a list as a clickable image and collapses the row to zero size when
 * there is no banner or no image URL. bindData reloads and re-lays out only when the first
 * banner's image URL differs from the one last shown, so rebinding the same list does nothing. A
 * click opens the banner's link through one of three web-activity starters, chosen by the fragment
 * type code passed to the constructor.
 */
package net.sytador.common.shopping.main.TimeSale;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DailyDealInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TopBannerViewHolder extends MainBaseRecyclerViewAdapter<List<DailyDealInfo.Banner>> {

    private String fragmentType;
    private ImageView bannerImage;
    private String imageUrl = "";
    private String imageLinkUrl = "";
    private String gender = "";
    /**
     * Shared empty value used by imageViewGone to reset the cached URLs.
     */
    private String empty = "";

    public TopBannerViewHolder(View view, String fragmentType) {
        super(view);
        this.fragmentType = fragmentType;
        init();
    }

    private void init() {
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
    }

    @Override
    public void bindData(List<DailyDealInfo.Banner> data, final String currentCtg) {
        if (data != null && data.size() > 0) {
            // Skips all work when the first banner's image matches the cached one; binding the
            // same list twice leaves the second call with nothing to do.
            if (!imageUrl.equals(data.get(0).getBannerImage())) {
                // Restores full width and content height, undoing a 0x0 collapse left by an
                // earlier imageViewGone.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setPadding(0, 0, 0, 0);
                itemView.requestLayout();

                imageUrl = data.get(0).getBannerImage();
                imageLinkUrl = data.get(0).getBannerImageLinkUrl();

                if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions());
                        // With an empty link URL no listener is set here, so a listener attached
                        // by an earlier bind stays on the image.
                        if (!TextUtils.isEmpty(imageLinkUrl)) {
                            bannerImage.setOnClickListener(new View.OnClickListener() {
                                @Override
                                public void onClick(View v) {
                                    // Only the codes "T", "D" and "G" are handled; any other
                                    // fragment type makes the click do nothing.
                                    if (fragmentType.equals("T")) {
                                        startHomeTimeSaleFragWebActivity(imageLinkUrl, currentCtg);
                                    } else if (fragmentType.equals("D")) {
                                        startHomeDailyDealFragWebActivity(imageLinkUrl, currentCtg);
                                    } else if (fragmentType.equals("G")) {
                                        startHomeGroupBuyFragWebActivity(imageLinkUrl, currentCtg);
                                    }
                                }
                            });
                        }
                } else {
                    // A non-empty list whose first banner has no image URL also collapses the row.
                    imageViewGone();
                }
            }
        } else {
            imageViewGone();
        }
    }

    private void imageViewGone() {
        // Zero-size layout params hide the row while it stays in the adapter.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        itemView.requestLayout();
        // Clearing the cache lets a later bind with the same banner URL pass the comparison in
        // bindData and re-expand the row.
        imageUrl = empty;
        imageLinkUrl = empty;
    }
}
