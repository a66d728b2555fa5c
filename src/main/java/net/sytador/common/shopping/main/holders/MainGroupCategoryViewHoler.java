/*
 * Shows the home-screen grid of group-category buttons, filled from downloaded contents rather
 * than bound data. loadContents asks ContentsManager for the group-category JSON, and its callback
 * applies each new contents version once. It appends fixed extra entries that depend on the app
 * package and hands the list to a GroupIconAdapter set on the grid. The adapter builds one Button
 * per position: the three marker entries get bundled drawables and open a web page, while the
 * others load their icon from the contents directory and open GroupCategoryActivity. mScaleFactor
 * is set in the callback before any adapter is made, and it scales the icons in both paths.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.Button;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupCategoryDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.contentsview.HomeContents;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainGroupCategoryViewHoler extends ImageRecyclerViewAdapter implements HomeContents {

    public static int VIEW_TYPE = 6;

    /**
     * The holder's item view is this grid itself; the constructor casts it, so the layout root
     * must be a GridAdapterView.
     */
    private GridAdapterView mGridView;

    /**
     * Set from AppUtils.getScaleFactor on each applied load, before icons are built, and read by
     * both icon paths when they scale drawables.
     */
    private float mScaleFactor;
    private GroupIconAdapter mGroupIconAdapter;
    /**
     * Version of the last contents applied; it starts empty, so the first version other than "0"
     * always passes the check in the load callback.
     */
    private String contentsVersion = "";

    public MainGroupCategoryViewHoler(View itemView) {
        super(itemView);

        mGridView = (GridAdapterView) itemView;

        mGridView.setExpanded(true);
        mGridView.setAlignBaseLine(true);
    }

    @Override
    public void init() {
    }

    @Override
    public void loadContents() {
        try {
            // Requests the group-category contents deserialized as a GroupCategoryDataList;
            // results arrive in the listener, and any exception thrown while making the request is
            // printed and otherwise ignored.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsGroupCategory4", "Contents.json", GroupCategoryDataList.class,
                    new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int seq, ContentsLoadData contentsLoadData, T parsingObject) {
                            // Version "0" is skipped, as is the version already applied, so
                            // repeated callbacks for the same contents do not rebuild the grid.
                            if (!contentsLoadData.getContentsVersion().equals("0") && !contentsLoadData.getContentsVersion().equals(contentsVersion)) {

                                mScaleFactor = AppUtils.getScaleFactor(getContext());
                                GroupCategoryDataList parsingDataList = (GroupCategoryDataList) parsingObject;
                                if (parsingDataList != null && parsingDataList.size() > 0) {
                                    setHomeGroupIcons(parsingDataList, contentsLoadData.getContentsDir());
                                }
                                // Recorded even when the list was null or empty, so that version
                                // is not processed again.
                                contentsVersion = contentsLoadData.getContentsVersion();
                            }

                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    @Override
    public void refreshContentsIndex() {
    }

    @Override
    public View getContentsView() {
        return itemView;
    }


    /**
     * Loads the bitmap at the directory path joined directly to the item's file name. It then puts
     * the first result, scaled by mScaleFactor, above the button text with 9 dp of padding.
     */
    public void setIconImage(final Button icon, String localFilePath, String normalState) {
        new LocalImageTask() {
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);
                Drawable d = AppUtils.getScaledDrawable(MainGroupCategoryViewHoler.this.getContext(), bitmaps[0], mScaleFactor);

                icon.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
                icon.setCompoundDrawablePadding(AppUtils.dipToPx(MainGroupCategoryViewHoler.this.getContext(), 9));
            }
        }.getBitmaps(localFilePath + normalState);
    }

    /**
     * Appends the extra entries to the list it receives. Their seqNo values are markers that
     * getOneButton checks, and their action holds a page address rather than the numeric group
     * index of ordinary entries. Example: five downloaded entries plus the mall entry make six, so
     * no lounge entry is appended.
     */
    private void setHomeGroupIcons(GroupCategoryDataList listData, String localFilePath) {
        if (listData != null && listData.size() > 0) {
            // Only two specific package names get the extra mall entry, whose action is a page on
            // the configured site.
            if (getContext().getPackageName().equals("net.sytador.shopping.cn.nonepush") || getContext().getPackageName().equals("com.m18.mobile.android")) {
                GroupCategoryDataList.GroupDataItem koreanMall = new GroupCategoryDataList.GroupDataItem();
                koreanMall.setSeqNo("korean_mall");
                koreanMall.setTitle(getContext().getString(R.string.home_korean_mall));
                koreanMall.setAction("http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/globalqshop/SpecialShop.aspx?siteid=kmall_m18");

                listData.add(koreanMall);
            }

            // keep the grid even by padding with the lounge entry
            if (listData.size() % 2 != 0) {
                GroupCategoryDataList.GroupDataItem qLounge = new GroupCategoryDataList.GroupDataItem();
                qLounge.setSeqNo("q_lounge");
                qLounge.setTitle(getContext().getString(R.string.home_q_lounge));
                qLounge.setAction("http://" + CommApplication.sApplicationInfo.getSiteUrl() + "/gmkt.inc/Mobile/Event/Funzone.aspx");

                listData.add(qLounge);
            }

            // Appended after the parity step, and for this one package only.
            if (getContext().getPackageName().equals("net.sytador.shopping.sg")) {
                GroupCategoryDataList.GroupDataItem qHotel = new GroupCategoryDataList.GroupDataItem();
                qHotel.setSeqNo("hotel_booking");
                qHotel.setTitle(getContext().getString(R.string.home_hotel_booking));
                qHotel.setAction("http://www.booking.com/index.html?aid=YOUR_AFFILIATE_ID");

                listData.add(qHotel);
            }

            // A later load (a newer contents version) brings a new list: the grid gets an adapter
            // of that list.
            mGroupIconAdapter = new GroupIconAdapter(getContext(), 0, listData, localFilePath);
            mGridView.setAdapter(mGroupIconAdapter);
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * ArrayAdapter receives layout id 0, but nothing is inflated from it because getView always
     * builds its own Button.
     */
    public class GroupIconAdapter extends ArrayAdapter<GroupCategoryDataList.GroupDataItem> {
        private String localFilePath;

        public GroupIconAdapter(Context context, int layoutId, List<GroupCategoryDataList.GroupDataItem> listData, String localFilePath) {
            super(context, layoutId, listData);
            this.localFilePath = localFilePath;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not reused: every call builds a new Button, so the icon is requested
            // again each time a position is drawn.
            return getOneButton(position);
        }

        /**
         * Used for the three marker entries. The icon is a bundled drawable, replaced by a copy
         * scaled with mScaleFactor when AppUtils.compareDensity returns true. A click opens
         * ShoppingWebActivity on the entry's action, and only the hotel entry also gets a title
         * extra.
         */
        private void setOtherIcon(Button button, final GroupCategoryDataList.GroupDataItem groupDataItem, final int id) {
            button.setText(groupDataItem.getTitle());

            Bitmap iconBitmap = BitmapFactory.decodeResource(getContext().getResources(), id);
            Drawable d = getContext().getResources().getDrawable(id);
            if (AppUtils.compareDensity(getContext())) {
                d = AppUtils.getScaledDrawable(getContext(), iconBitmap, mScaleFactor);
            }
            button.setCompoundDrawablesWithIntrinsicBounds(null, d, null, null);
            button.setCompoundDrawablePadding(AppUtils.dipToPx(getContext(), 9));

            button.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent categoryIntent = new Intent(getContext(), ShoppingWebActivity.class);
                    categoryIntent.putExtra("url", groupDataItem.getAction());
                    if (groupDataItem.getAction().contains("www.booking.com/index.html?aid=YOUR_AFFILIATE_ID")) {
                        categoryIntent.putExtra("title", getContext().getResources().getString(R.string.home_hotel_booking));
                    }
                    getContext().startActivity(categoryIntent);
                }
            });
        }

        private Button getOneButton(final int position) {
            Button button = new Button(getContext());
            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.MATCH_PARENT);
            button.setLayoutParams(layoutParams);
            button.setBackgroundColor(Color.WHITE);
            button.setGravity(Gravity.CENTER);

            button.setPadding(15, 15, 15, 15);
            button.setTextColor(Color.parseColor("#323232"));
            // getDimensionPixelOffset already returns pixels, so the size is applied in the pixel
            // unit to avoid a second conversion.
            button.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.home_group_icon_text_size));

            // A position at or past the item count still gets a blank white button with no icon,
            // text or click handling.
            if (super.getCount() > position) {
                final GroupCategoryDataList.GroupDataItem groupDataItem = getItem(position);

                if (groupDataItem.getSeqNo().equals("korean_mall")) {
                    setOtherIcon(button, groupDataItem, R.drawable.shopping_cate_img_koreamall);
                } else if (groupDataItem.getSeqNo().equals("q_lounge")) {
                    setOtherIcon(button, groupDataItem, R.drawable.shopping_cate_img_qlounge);
                } else if (groupDataItem.getSeqNo().equals("hotel_booking")) {
                    setOtherIcon(button, groupDataItem, R.drawable.shopping_cate_img_hotel);
                } else {
                    // For ordinary entries the icon loads asynchronously from the contents
                    // directory, and the label comes from the multi-language cache under the
                    // "GroupCategory" code and this entry's seqNo, with the title passed as well.
                    setIconImage(button, localFilePath, groupDataItem.getIconImage4());

                    final String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("GroupCategory", groupDataItem.getSeqNo(), groupDataItem.getTitle());
                    button.setText(multiName);

                    // The action of an ordinary entry is read as an integer group position, and an
                    // empty action gives 0. Example: action "12" sends groupPosition "12" to
                    // GroupCategoryActivity.
                    final int i = TextUtils.isEmpty(groupDataItem.getAction()) ? 0 : Integer.parseInt(getItem(position).getAction());
                    button.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            Intent categoryIntent = new Intent(getContext(), GroupCategoryActivity.class);
                            categoryIntent.putExtra("title", multiName);
                            categoryIntent.putExtra("groupPosition", String.valueOf(i));
                            getContext().startActivity(categoryIntent);
                        }
                    });
                }
            }
            return button;
        }
    }


}
