/*
 * Shows one banner image taken from the first entry of a bound list, and caches its image URL so
 * rebinding the same image does nothing. The row is collapsed to zero size when the list is empty
 * or the image URL is empty. It also collapses when isGenderEqual rejects the banner's target
 * gender and that gender is not "ALL". A click on a shown image with a link opens a web screen
 * chosen by fragmentType: "T", "D" or "G"; any other value makes the click do nothing.
 */
package net.sytador.common.shopping.main.groupbuy;

import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;

public class TopBannerViewHolder extends MainBaseRecyclerViewAdapter<List<GroupBuyInfo.GroupBuyBanner>> {

    /**
     * Starting as an empty string means a first banner whose image URL is also empty matches the
     * cache, so the view is left as it was.
     */
    private String imageUrl = "";
    private String imageLinkUrl = "";
    private String gender = "";
    private String currentCtg;
    private String fragmentType;
    private String empty = "";
    private ImageView bannerImage;

    public TopBannerViewHolder(@NonNull View itemView, String fragmentType) {
        super(itemView);
        this.fragmentType = fragmentType;
        init();
    }

    private void init() {
        bannerImage = (ImageView) findViewById(R.id.bannerImage);
    }

    @Override
    public void bindData(List<GroupBuyInfo.GroupBuyBanner> bannerList, String currentCtg) {
        if (bannerList != null && bannerList.size() > 0) {
            if (!imageUrl.equals(bannerList.get(0).getBannerImage())) {
                // Restores full width, natural height and zero padding, undoing an earlier
                // collapse by imageViewGone.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                itemView.setPadding(0, 0, 0, 0);
                itemView.requestLayout();
                imageUrl = bannerList.get(0).getBannerImage();
                imageLinkUrl = bannerList.get(0).getBannerImageUrl();
                gender = bannerList.get(0).getTargetGender();
                if (!isGenderEqual(gender) && !gender.equals("ALL")) {
                    imageViewGone();
                } else if (!TextUtils.isEmpty(imageUrl)) {
                    displayImage(imageUrl, bannerImage, CommApplication.getUniversalDisplayImageOptions());
                    if (!TextUtils.isEmpty(imageLinkUrl)) {
                        // The listener captures this bind's currentCtg parameter and the
                        // imageLinkUrl field as it stands when clicked.
                        bannerImage.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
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
                    imageViewGone();
                }
            }
        } else {
            imageViewGone();
        }
    }

    /**
     * Collapses the row to 0x0 and clears both cached URLs, so the next bind with any non-empty
     * image URL is processed again.
     */
    private void imageViewGone() {
        itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
        itemView.requestLayout();
        imageUrl = empty;
        imageLinkUrl = empty;
    }
}
