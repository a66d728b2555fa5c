/*
 * Hides the item while the bound event list is null or empty, and otherwise shows the first
 * event's banner image, which opens that event's link in a web activity when tapped.
 */
package net.sytador.common.shopping.main.holders;

import android.view.View;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class MainMobileEventViewHolder extends ImageRecyclerViewAdapter implements DataBindable<ArrayList<ShoppingHomeDataList.MobileEvent>> {

    public static int VIEW_TYPE = 7;

    private ArrayList<ShoppingHomeDataList.MobileEvent> dataList;
    private AutoResizableImageView mEventImage;

    public MainMobileEventViewHolder(View itemView) {
        super(itemView);

        mEventImage = (AutoResizableImageView) findViewById(R.id.event_image);
    }

    @Override
    public void bindData(ArrayList<ShoppingHomeDataList.MobileEvent> mobileEventDataList) {
        // Compared by reference, so rebinding the same list object does nothing.
        if(dataList != mobileEventDataList) {
            dataList = mobileEventDataList;

            if (dataList != null && dataList.size() > 0) {
                itemView.setVisibility(View.VISIBLE);
                setMobileEvent(dataList);
            } else {
                // Hidden while there are no events; a later bind that brings events shows it
                // again.
                itemView.setVisibility(View.GONE);
            }
        }
    }

    private void setMobileEvent(ArrayList<ShoppingHomeDataList.MobileEvent> list) {
        // Only the first event is used; any others in the list are ignored.
        final ShoppingHomeDataList.MobileEvent event = list.get(0);

        // With no banner, neither the image nor the click listener is set, so the view keeps
        // whatever a previous event left.
        if(event.getImageBanner() != null) {
            displayImage(event.getImageBanner(), mEventImage, CommApplication.getUniversalDisplayImageOptions());
            mEventImage.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(getContext(), event.getConnectUrl());
                }
            });
        }
    }
}
