/*
 * Shows the brand zone as a looping pager where each page holds one brand group of up to six icon
 * buttons. bindData hides the row for empty data and counts the items of each group code into
 * mGroupNumList via setGroupNumber. It creates HomeBrandZoneAdapter once and afterwards only
 * notifies it. The adapter reads mGroupNumList as shared state: the page count is the number of
 * non-empty groups, and each page starts at the sum of the earlier group sizes. The title opens a
 * brand search page under the configured website URL.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.data.BrandZone;
import net.sytador.common.utils.ContentImage;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * 브랜드존
 */
public class BrandZoneViewHolder extends MainBaseRecyclerViewAdapter<ArrayList<BrandZone.BrandZoneList>> {

    private Context mContext;
    private MainLoopViewPager mViewPager;
    private GalleryNavigator mViewPagerNavi;
    private ArrayList<BrandZone.BrandZoneList> brandDataList;
    /**
     * Directory handed to ContentImage for icons. It stays null until setContentsDirPath is
     * called, so set it before pages are instantiated.
     */
    private String contentsDirPath = null;
    /**
     * Item count of each group that has at least one item, in slot order; group codes 1, 1, 1, 3,
     * 3 give [3, 2]. Empty groups are dropped, so page i does not have to match code i + 1.
     */
    private ArrayList<Integer> mGroupNumList = new ArrayList<>();
    private TextView mTitleText;

    public BrandZoneViewHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        mViewPager = itemView.findViewById(R.id.home_brand_banner_gallery);
        mViewPagerNavi = itemView.findViewById(R.id.home_brand_gallery_navi);
        mTitleText = itemView.findViewById(R.id.brand_text);

        mTitleText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String url=CommApplication.sApplicationInfo.getWebSiteUrl() + "/gmkt.inc/Mobile/Search/Brand.aspx";
                startWebActivity(url, false);
            }
        });

    }

    public void setContentsDirPath(String dirPath){
        contentsDirPath = dirPath;
    }

    /**
     * Built on the first non-empty bind with that bind's list. Later binds call
     * notifyDataSetChanged without passing their list, and brandZoneAdapterReset forces a new
     * adapter.
     */
    private HomeBrandZoneAdapter mHomeBrandZoneAdapter;

    @Override
    public void bindData(ArrayList<BrandZone.BrandZoneList> dataList) {
        brandDataList = dataList;

        if (brandDataList != null && brandDataList.size() > 0) {
            itemView.setVisibility(View.VISIBLE);

            // Cleared before recounting because setGroupNumber only appends, and the adapter reads
            // this list for its page count.
            mGroupNumList.clear();
            setGroupNumber(brandDataList);

            // Counting stops at the first empty group code and ignores unknown codes. If the first
            // item has no code, or no code matches, the list stays empty and the row is hidden.
            if (mGroupNumList.size() > 0) {
                if (mHomeBrandZoneAdapter == null) {
                    mHomeBrandZoneAdapter = new HomeBrandZoneAdapter(mContext, dataList, 6);
                    // The start position is given the number of pages, which is one per non-empty
                    // group.
                    mViewPager.setFirstBindCurrentItem(mGroupNumList.size());
                    mViewPager.setAdapter(mHomeBrandZoneAdapter);
                    mViewPager.setPageNavigation(mViewPagerNavi);
                } else {
                    mHomeBrandZoneAdapter.notifyDataSetChanged();
                }
            } else {
                itemView.setVisibility(View.GONE);
            }
        } else {
            itemView.setVisibility(View.GONE);
        }
    }

    /**
     * Counts items per group into eight slots. One package name uses codes "101" to "108" and
     * every other package uses "1" to "8". Codes outside the active set are ignored, and an empty
     * code ends counting for the rest of the list. Example: codes 2, 2, 5, empty, 5 give slots
     * [0,2,0,0,1,0,0,0], so the list becomes [2, 1].
     */
    private void setGroupNumber(ArrayList<BrandZone.BrandZoneList> groupList) {
        int groupIndex = 0;
        Integer[] groupArray = new Integer[8];
        for (groupIndex = 0; groupIndex < groupArray.length; groupIndex++) {
            groupArray[groupIndex] = 0;
        }

        String groupNum = null;

        if (mContext.getPackageName().equals("com.m18.mobile.android")) {
            for (groupIndex = 0; groupIndex < groupList.size(); groupIndex++) {
                groupNum = groupList.get(groupIndex).getBrandGroup();
                if (TextUtils.isEmpty(groupNum)) break;

                if (groupNum.equals("101")) {
                    groupArray[0] += 1;
                } else if (groupNum.equals("102")) {
                    groupArray[1] += 1;
                } else if (groupNum.equals("103")) {
                    groupArray[2] += 1;
                } else if (groupNum.equals("104")) {
                    groupArray[3] += 1;
                } else if (groupNum.equals("105")) {
                    groupArray[4] += 1;
                } else if (groupNum.equals("106")) {
                    groupArray[5] += 1;
                } else if (groupNum.equals("107")) {
                    groupArray[6] += 1;
                } else if (groupNum.equals("108")) {
                    groupArray[7] += 1;
                }
            }
        } else {
            for (groupIndex = 0; groupIndex < groupList.size(); groupIndex++) {
                groupNum = groupList.get(groupIndex).getBrandGroup();
                if (TextUtils.isEmpty(groupNum)) break;

                if (groupNum.equals("1")) {
                    groupArray[0] += 1;
                } else if (groupNum.equals("2")) {
                    groupArray[1] += 1;
                } else if (groupNum.equals("3")) {
                    groupArray[2] += 1;
                } else if (groupNum.equals("4")) {
                    groupArray[3] += 1;
                } else if (groupNum.equals("5")) {
                    groupArray[4] += 1;
                } else if (groupNum.equals("6")) {
                    groupArray[5] += 1;
                } else if (groupNum.equals("7")) {
                    groupArray[6] += 1;
                } else if (groupNum.equals("8")) {
                    groupArray[7] += 1;
                }
            }
        }

        // Only non-zero slots are kept, in slot order, which fixes the page order.
        for (groupIndex = 0; groupIndex < groupArray.length; groupIndex++) {
            if (groupArray[groupIndex] != 0) {
                mGroupNumList.add(groupArray[groupIndex]);
            }
        }
    }

    public void brandZoneAdapterReset() {
        mHomeBrandZoneAdapter = null;
    }

    private class HomeBrandZoneAdapter extends ViewPagerAdapter<BrandZone.BrandZoneList> {
        public HomeBrandZoneAdapter(Context context, List<BrandZone.BrandZoneList> dataList, int count) {
            super(context, dataList, count);
        }

        @Override
        public int getCount() {
            // One page per non-empty group, not one per item.
            return mGroupNumList.size();
        }

        /**
         * Index of a page's first item is the sum of the earlier group sizes; sizes [3, 2, 4] and
         * position 2 give 5. This lines up only when the data list is ordered by group.
         */
        public int firstItemPosition(int position) {
            int firstPosition = 0;
            for (int i = 0; i < position; i++) {
                firstPosition += mGroupNumList.get(i);
            }
            return firstPosition;
        }

        @Override
        public Object instantiateItem(ViewGroup view, int position) {
            View layout = LayoutInflater.from(view.getContext()).inflate(R.layout.main_item_brand_zone, null);

            LinearLayout linear2 = layout.findViewById(R.id.home_brand2);
            ImageButton button1 = layout.findViewById(R.id.home_brand_button1);
            ImageButton button2 = layout.findViewById(R.id.home_brand_button2);
            ImageButton button3 = layout.findViewById(R.id.home_brand_button3);
            ImageButton button4 = layout.findViewById(R.id.home_brand_button4);
            ImageButton button5 = layout.findViewById(R.id.home_brand_button5);
            ImageButton button6 = layout.findViewById(R.id.home_brand_button6);

            if (null != mGroupNumList && 0 != mGroupNumList.size()) {
                int groupIndex = firstItemPosition(position);
                // The page size is this group's item count. Button 1 always shows the first item,
                // and a group of 2 shows buttons 1 and 2 and hides the rest.
                setOnePageItemCount(mGroupNumList.get(position));

                // 첫번째 칸
                setOneButton(button1, groupIndex);

                // 두번째 칸
                if (groupIndex + 1 < getOrgCount()) {
                    // The offset reduces to 1 here and to 2 through 5 below. Each slot is shown
                    // only if its index is below getOrgCount and its offset is below this group's
                    // size.
                    if (groupIndex + 1 - groupIndex < getOnePageItemCount()) {
                        button2.setVisibility(android.view.View.VISIBLE);
                        setOneButton(button2, groupIndex + 1);
                    } else button2.setVisibility(android.view.View.INVISIBLE);
                } else button2.setVisibility(android.view.View.INVISIBLE);

                // 세번째 칸
                if (groupIndex + 2 < getOrgCount()) {
                    if (groupIndex + 2 - groupIndex < getOnePageItemCount()) {
                        button3.setVisibility(View.VISIBLE);
                        setOneButton(button3, groupIndex + 2);
                    } else button3.setVisibility(View.INVISIBLE);
                } else button3.setVisibility(View.INVISIBLE);

                // 네번째 칸
                if (groupIndex + 3 < getOrgCount()) {
                    if (groupIndex + 3 - groupIndex < getOnePageItemCount()) {
                        // The second row appears as a unit once a fourth item exists. Buttons 5
                        // and 6 inside it are then shown or hidden one by one.
                        linear2.setVisibility(View.VISIBLE);
                        setOneButton(button4, groupIndex + 3);

                        if (groupIndex + 4 < getOrgCount()) {
                            if (groupIndex + 4 - groupIndex < getOnePageItemCount()) {
                                button5.setVisibility(View.VISIBLE);
                                setOneButton(button5, groupIndex + 4);
                            } else button5.setVisibility(android.view.View.INVISIBLE);
                        } else button5.setVisibility(android.view.View.INVISIBLE);

                        if (groupIndex + 5 < getOrgCount()) {
                            if (groupIndex + 5 - groupIndex < getOnePageItemCount()) {
                                button6.setVisibility(View.VISIBLE);
                                setOneButton(button6, groupIndex + 5);
                            } else button6.setVisibility(android.view.View.INVISIBLE);
                        } else button6.setVisibility(android.view.View.INVISIBLE);
                    } else linear2.setVisibility(android.view.View.INVISIBLE);
                } else linear2.setVisibility(android.view.View.INVISIBLE);

                // The page is added to the container only when groups exist; otherwise
                // instantiateItem returns null.
                view.addView(layout);
            } else {
                layout = null;
            }
            return layout;
        }

        /**
         * Loads the icon only when its name is non-empty. The click handler reads
         * getItem(position) again at click time and opens that item's action URL.
         */
        private void setOneButton(ImageButton button, final int position) {
            String iconImage = getItem(position).getIconImage();
            if (!TextUtils.isEmpty(iconImage)) {
                ContentImage contentImage = new ContentImage();
                contentImage.display(button, contentsDirPath, getItem(position).getIconImage());
            }

            button.setOnClickListener( new View.OnClickListener() {
                @Override
                public void onClick(View arg0) {
                    String action = getItem(position).getAction();
                    startWebActivity(action, false);
                }
            });
        }
    }
}
