/*
 * Builds a grid of group-category buttons from downloaded contents, adds a few fixed entries, and
 * starts an activity when a button is tapped. init inflates the grid, reads the scale factor and
 * triggers loadContents, and the listener applies a list only when its contents version differs
 * from the last one applied. setHomeGroupIcons appends the extra entries and installs
 * GroupIconAdapter, which creates one Button per position. Fixed entries use bundled drawables and
 * open ShoppingWebActivity, while downloaded entries load their icon from the contents directory
 * and open GroupCategoryActivity.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupCategoryDataList;
import net.sytador.common.jsonentity.GroupCategoryDataList.GroupDataItem;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeGroupIcon implements HomeContents {
    private GridAdapterView mView;
    private Context mContext;

    /**
     * Scale factor from AppUtils, read in init before any contents load. It is applied to
     * downloaded icon bitmaps, and to bundled ones when compareDensity holds.
     */
    private float mScaleFactor;

    private String contentsVersion = "";

    public HomeGroupIcon(Context con) {
        this.mContext = con;
        init();
    }

    @Override
    public void init() {
        mView = (GridAdapterView) LayoutInflater.from(mContext).inflate(R.layout.shopping_view_home_group_icon, null, false);
        mView.setExpanded(true);
        mView.setAlignBaseLine(true);
        mScaleFactor = AppUtils.getScaleFactor(mContext);
        loadContents();
    }

    @Override
    public void loadContents() {
        try {

            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsGroupCategory4", "Contents.json", GroupCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {

                    // A delivery with the version already applied is ignored. A null or empty list
                    // leaves the grid as it was but still records the version.
                    if (!loadedData.getContentsVersion().equals(contentsVersion)) {
                        GroupCategoryDataList parsingDataList = (GroupCategoryDataList) parsingObject;
                        if (parsingDataList != null && parsingDataList.size() > 0) {
                            setHomeGroupIcons(parsingDataList, loadedData.getContentsDir());
                        }

                        contentsVersion = loadedData.getContentsVersion();
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Decodes the icon file at localFilePath followed directly by the icon name, with no separator
     * added. In the result callback it scales the first bitmap and sets it above the button text
     * with 9dp padding.
     */
    public void setIconImage(final Button icon, final String localFilePath, final String normalState) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                Drawable drawable = AppUtils.getScaledDrawable(mContext, bitmaps[0], mScaleFactor);
                icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
                icon.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 9));
            }
        }.getBitmaps(localFilePath + normalState);
    }

    private void setHomeGroupIcons(final GroupCategoryDataList list, final String localFilePath) {
        // The list passed in is modified in place, and the Korean-mall entry is added only for
        // these two package names.
        if (mContext.getPackageName().equals("net.sytador.shopping.cn.nonepush") || mContext.getPackageName().equals("com.m18.mobile.android")) {
            GroupDataItem koreanMall = new GroupDataItem();
            koreanMall.setSeqNo("korean_mall");
            koreanMall.setTitle(mContext.getString(R.string.home_korean_mall));
            koreanMall.setAction("http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/globalqshop/SpecialShop.aspx?siteid=kmall_m18");
            list.add(koreanMall);
        }

        // An odd count gets a lounge entry so the count becomes even, e.g. 7 categories become 8.
        // This check runs after the Korean-mall entry is added.
        if (list.size() % 2 != 0) {
            GroupDataItem qLounge = new GroupDataItem();
            qLounge.setSeqNo("q_lounge");
            qLounge.setTitle(mContext.getString(R.string.home_q_lounge));
            qLounge.setAction("http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx");
            list.add(qLounge);
        }
        // The hotel entry is added after the parity check, so it is not counted in it.
        if (mContext.getPackageName().equals("net.sytador.shopping.sg")) {
            GroupDataItem qHotel = new GroupDataItem();
            qHotel.setSeqNo("hotel_booking");
            qHotel.setTitle(mContext.getString(R.string.home_hotel_booking));
            qHotel.setAction("http://www.booking.com/index.html?aid=BOOKING_AFFILIATE_ID");
            list.add(qHotel);
        }

        // The adapter takes the contents directory so downloaded entries can find their icon
        // files.
        mView.setAdapter(new GroupIconAdapter(mContext, 0, list, localFilePath));
    }

    /**
     * Adapter over the augmented category list. It ignores convertView and builds a fresh Button
     * on every getView call.
     */
    public class GroupIconAdapter extends ArrayAdapter<GroupDataItem> {
        private String localFilePath;

        public GroupIconAdapter(Context context, int textViewResourceId, List<GroupDataItem> objects, String localFilePath) {
            super(context, textViewResourceId, objects);
            this.localFilePath = localFilePath;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            return getOneButton(position);
        }

        private void setOtherIcon(final Button icon, final GroupDataItem item, int imageId) {
            icon.setText(item.getTitle());

            // Both a decoded bitmap and the resource drawable are loaded, and the scaled bitmap
            // replaces the plain drawable only when AppUtils.compareDensity returns true.
            Bitmap bitmap = BitmapFactory.decodeResource(getContext().getResources(), imageId);
            Drawable drawable = getContext().getResources().getDrawable(imageId);
            if (AppUtils.compareDensity(mContext)) {
                drawable = AppUtils.getScaledDrawable(mContext, bitmap, mScaleFactor);
            }

            icon.setCompoundDrawablesWithIntrinsicBounds(null, drawable, null, null);
            icon.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 9));

            icon.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent categoryIntent = new Intent(mContext, ShoppingWebActivity.class);
                    categoryIntent.putExtra("url", item.getAction());

                    // Only the hotel-booking action gets an explicit title extra; the other fixed
                    // entries open the web page with the URL alone.
                    if (item.getAction().contains("www.booking.com/index.html?aid=BOOKING_AFFILIATE_ID")) {
                        categoryIntent.putExtra("title", mContext.getResources().getString(R.string.home_hotel_booking));
                    }

                    mContext.startActivity(categoryIntent);
                }
            });
        }

        private Button getOneButton(int position) {
            Button icon = new Button(mContext);

            // Stays 0 when the action is empty, so the click still opens GroupCategoryActivity with
            // groupPosition 0.
            int grGdInfo = 0;

            ViewGroup.LayoutParams lp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            icon.setLayoutParams(lp);
            icon.setBackgroundColor(Color.WHITE);
            icon.setGravity(Gravity.CENTER);
            // This padding of 15 is in raw pixels, unlike the dp-based drawable padding.
            icon.setPadding(15, 15, 15, 15);
            icon.setTextColor(Color.parseColor("#323232"));

            // The text size comes from a dimension resource already converted to pixels, hence
            // COMPLEX_UNIT_PX.
            icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.home_group_icon_text_size));

            // A position past the list returns an empty white button with no text, icon or click
            // action.
            if (super.getCount() > position) {
                // The three fixed seqNo values select bundled drawables, and any other seqNo is
                // treated as a downloaded category. getSeqNo must not be null for these
                // comparisons.
                final GroupDataItem item = getItem(position);
                //개별 아이템은 따로 처리해 주어야 한다.
                if (item.getSeqNo().equals("korean_mall")) {
                    setOtherIcon(icon, item, R.drawable.shopping_cate_img_koreamall);
                } else if (item.getSeqNo().equals("q_lounge")) {
                    setOtherIcon(icon, item, R.drawable.shopping_cate_img_qlounge);
                } else if (item.getSeqNo().equals("hotel_booking")) {
                    setOtherIcon(icon, item, R.drawable.shopping_cate_img_hotel);
                } else {
                    setIconImage(icon, localFilePath, item.getIconImage4());

                    // The label is looked up in the multi-language cache under the GroupCategory
                    // code with the seqNo, passing the item title as the third argument.
                    final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", item.getSeqNo(), item.getTitle());
                    icon.setText(multiName);

                    if (!TextUtils.isEmpty(item.getAction()))
                        grGdInfo = Integer.parseInt(getItem(position).getAction());

                    // Copied into a final local so the click listener can capture the parsed
                    // value. The action must be a numeric string for Integer.parseInt; for
                    // example, action 3 opens group position 3.
                    final int i = grGdInfo;
                    icon.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            Intent categoryIntent = new Intent(mContext, GroupCategoryActivity.class);
                            categoryIntent.putExtra("title", multiName);
                            // The group position is sent as a String, such as "3", not as an int
                            // extra.
                            categoryIntent.putExtra("groupPosition", String.valueOf(i));
                            mContext.startActivity(categoryIntent);

                        }
                    });
                }
            }


            return icon;
        }
    }

    @Override
    public View getContentsView() {
        return mView;
    }

    @Override
    public void refreshContentsIndex() {
    }
}
