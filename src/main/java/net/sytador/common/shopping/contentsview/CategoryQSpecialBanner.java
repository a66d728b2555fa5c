/*
 * Shows a titled block of up to two banners taken from a downloaded banner list, and each banner
 * opens a web page when tapped. loadContents(String) asks ContentsManager for the group-specific
 * JSON file. In the listener it hides the block for a null or empty list, or shows the block and
 * hands the list to setContentsData, which rebuilds the rows from scratch each time. The block
 * starts hidden from init, and the no-argument loadContents does nothing, so a caller must pass a
 * group number to get any content.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.utils.QMathUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryQSpecialBanner implements HomeContents {
    private View mQspecialView;
    private TextView mQspecialTitle;
    private LinearLayout mContentLayout;

    private Context mContext;

    /**
     * Shared image loader from the application, used to fetch each banner's icon asynchronously
     * into its ImageView.
     */
    ImageLoader imageLoader = CommApplication.getUniversalImageLoader();

    public CategoryQSpecialBanner(Context con) {
        this.mContext = con;
        init();
    }

    @Override
    public void init() {
        mQspecialView = LayoutInflater.from(mContext).inflate(R.layout.view_group_qspecial, null, false);
        mQspecialTitle = (TextView) mQspecialView.findViewById(R.id.title);
        mContentLayout = (LinearLayout) mQspecialView.findViewById(R.id.itemLayout);
        // Hidden until a non-empty banner list arrives, so an empty section never takes space on
        // screen.
        mQspecialView.setVisibility(View.GONE);
    }

    public void loadContents(String groupNO) {
        try {

            String contentsName = "ContentsGroupQSpecialBanner2";
            // The group number picks the file: group 12, for example, reads Contents_12.json
            // within the ContentsGroupQSpecialBanner2 contents set.
            String contentsGroup = "Contents_" + groupNO + ".json";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, contentsGroup, BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    if (parsingDataList == null || parsingDataList.size() <= 0) {
                        mQspecialView.setVisibility(View.GONE);
                    } else {
                        mQspecialView.setVisibility(View.VISIBLE);
                        setContentsData(parsingDataList);
                    }
                }
            });
        } catch (Exception e) {
            // Any exception while requesting the contents is only logged, and the view keeps
            // whatever visibility it had.
            e.printStackTrace();
        }
    }

    @Override
    public void loadContents() {

    }

    public void setContentsData(List<BannerDataItem> result) {
        mQspecialTitle.setText(R.string.menu_todays_special);
        mQspecialTitle.setTextColor(mContext.getResources().getColor(R.color.search_contents_title_color));
        // Old rows are removed first, so a repeated load replaces the banner rows rather than
        // appending to them.
        mContentLayout.removeAllViews();
        int itemCount = 0;
        // Indices come from QMathUtils.getRandomIndex with the list size and 2. Each returned
        // index is read with result.get, so every index must fall within the list.
        int[] randomIndex = QMathUtils.getRandomIndex(result.size(), 2);
        for (int index : randomIndex) {
            final BannerDataItem item = result.get(index);
            // A null entry is skipped but still counts toward the limit below.
            if (item != null) {
                RelativeLayout itemRaw = (RelativeLayout) LayoutInflater.from(mContext).inflate(R.layout.shopping_item_category_qspecial, null, false);
                TextView mainTitle = (TextView) itemRaw.findViewById(R.id.item_title);
                TextView subTitle = (TextView) itemRaw.findViewById(R.id.item_sub_title);
                ImageView src = (ImageView) itemRaw.findViewById(R.id.banner_img);
                ImageButton shoppingTalk = (ImageButton) itemRaw.findViewById(R.id.shopping_talk);

                if (item.isShoppingTalk()) {
                    shoppingTalk.setVisibility(View.VISIBLE);
                } else {
                    shoppingTalk.setVisibility(View.GONE);
                }

                mainTitle.setText(item.getTitle());
                subTitle.setText(item.getText());
                if (item.getIconImage() != null) {
                    imageLoader.displayImage(item.getIconImage(), src, CommApplication.getUniversalDisplayImageOptions());
                }

                LinearLayout.LayoutParams parmas = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
                // This margin of 10 is in raw pixels, not dp, as LayoutParams margins always are.
                parmas.bottomMargin = 10;
                mContentLayout.addView(itemRaw, parmas);

                itemRaw.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // item is final, so this listener keeps the banner it was built for and
                        // opens that banner's action URL.
                        popupActivity(item.getAction());
                    }
                });
            }

            itemCount++;
            // Stops after two iterations whatever the length of randomIndex, so at most two rows
            // are added.
            if (itemCount == 2) {
                break;
            }
        }
    }

    @Override
    public View getContentsView() {
        return mQspecialView;
    }

    @Override
    public void refreshContentsIndex() {
    }

    private void popupActivity(String openUrl) {
        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        // The URL is passed to ShoppingWebActivity under the key url, and the activity is started
        // from the stored context.
        webIntent.putExtra("url", openUrl);
        mContext.startActivity(webIntent);

    }

    public void hide() {
        mQspecialView.setVisibility(View.GONE);
    }
}
