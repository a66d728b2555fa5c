/*
 * Binds one banner item of a special-items list. bindData finds the title, subtitle, banner image
 * and shopping-talk button inside the list view and fills them from the item. It also sets a
 * banner click that opens the item's action URL in ShoppingWebActivity. A null item collapses the
 * data layout instead. The bound item is kept in a field, and the click listener reads it from
 * there.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class MainQSpecialViewHolder extends ImageRecyclerViewAdapter implements DataBindable<BannerDataList.BannerDataItem> {
    public static int VIEW_TYPE = 13;

    private Context mContext;

    private View mQspecialList;

    private TextView title;
    private TextView subTitle;
    private AutoResizableImageView banner;
    private ImageButton shoppingTalk;

    private BannerDataList.BannerDataItem dataItems;

    private RelativeLayout dataLayout;

    public MainQSpecialViewHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();
        // The width matches the parent and the height wraps the content. These RelativeLayout
        // params replace the ones the item view was inflated with.
        itemView.setLayoutParams(new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT));

        mQspecialList = findViewById(R.id.qspecial_list);
        dataLayout = (RelativeLayout) findViewById(R.id.home_title_listview_layout);
    }

    @Override
    public void bindData(BannerDataList.BannerDataItem bannerDataItem) {
        dataItems = bannerDataItem;

        // A null item hides dataLayout; a real item shows it again, so a recycled holder bound first
        // with null does not stay collapsed for later items.
        if (dataItems == null) {
            dataLayout.setVisibility(View.GONE);
        } else {
            dataLayout.setVisibility(View.VISIBLE);
            title = (TextView) mQspecialList.findViewById(R.id.title);
            subTitle = (TextView) mQspecialList.findViewById(R.id.sub_title);
            banner = (AutoResizableImageView) mQspecialList.findViewById(R.id.banner);
            shoppingTalk = (ImageButton) mQspecialList.findViewById(R.id.shopping_talk);

            title.setText(dataItems.getTitle());
            subTitle.setText(dataItems.getText());

            // The image is loaded only when the icon URL is non-null. With a null URL, the banner
            // keeps whatever a previous bind on this recycled holder displayed.
            if (dataItems.getIconImage() != null) {
                displayImage(dataItems.getIconImage(), banner, CommApplication.getUniversalDisplayImageOptions());
            }

            // Visibility is set in both branches so that a recycled holder does not carry over the
            // previous item's state.
            if (dataItems.isShoppingTalk()) {
                shoppingTalk.setVisibility(View.VISIBLE);
            } else {
                shoppingTalk.setVisibility(View.GONE);
            }

            // The listener is replaced on each bind. It reads the dataItems field when tapped, so
            // it opens the action of the item bound most recently.
            banner.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startWebActivity(dataItems.getAction());
                }
            });
        }
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        // Android requires FLAG_ACTIVITY_NEW_TASK when startActivity is called with a non-Activity
        // context. The view's context is not guaranteed to be an Activity.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        webIntent.putExtra("url", url);
        mContext.startActivity(webIntent);
    }

}
