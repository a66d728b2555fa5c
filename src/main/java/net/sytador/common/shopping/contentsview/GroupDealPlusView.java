/*
 * Shows a category's deal items as a looping pager of five-item pages, with a page navigator and a
 * title that opens the daily deal screen. setDealPlusView trims the list to whole pages, creates
 * the adapter on the first call and only refreshes it on later calls; hide collapses the view. The
 * inner adapter builds each page by filling up to five deal cells from consecutive items and
 * hiding the cells that run past the end of the list.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.main.activities.DailyDealActivity;
import net.sytador.common.views.DealPlusView;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;
import net.sytador.common.views.ViewPagerAdapter;

public class GroupDealPlusView extends RelativeLayout {
    private RelativeLayout mTitleLayout;
    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private GroupDealPlusPagerAdapter mAdapter;
    private ArrayList<SytadorSearchAPIResult> mDataList = new ArrayList<>();
    /**
     * Category of the first item from the latest setDealPlusView call; sent to DailyDealActivity
     * as the "CTG" extra when the title is tapped.
     */
    private String mCurrentCTG;

    public GroupDealPlusView(Context context) {
        super(context);
        init();
    }

    public GroupDealPlusView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_deal_plus_layout, this, true);

        mTitleLayout = (RelativeLayout)findViewById(R.id.title_layout);
        mViewPager = (LoopViewPager)findViewById(R.id.group_deal_plus_pager);
        mNavigator = (GalleryNavigator)findViewById(R.id.group_deal_plus_navi);

        // The listener reads mCurrentCTG when tapped, so a tap before any data has been set sends
        // a null category.
        mTitleLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent nextIntent = new Intent(getContext(), DailyDealActivity.class);
                nextIntent.putExtra("CTG", mCurrentCTG);
                getContext().startActivity(nextIntent);
            }
        });
    }

    public void setDealPlusView(List<SytadorSearchAPIResult> dataList) {
        // An empty or null list returns before any change, leaving the view's visibility and old
        // data as they were.
        if (dataList == null || dataList.size() <= 0)
            return;

        mCurrentCTG = dataList.get(0).getCtg();
        setVisibility(View.VISIBLE);
        mDataList.clear();

        int itemCount = dataList.size();

        // keep only full pages of five items when there is more than one page
        if (itemCount % 5 != 0) {
            if (itemCount > 5) {
                // Integer division rounds down to whole pages. For example, 13 items become 10 and
                // two pages, while 3 items stay 3 because there is only one page.
                itemCount = itemCount / 5 * 5;
            }

            for (int i = 0; i < itemCount; i++) {
                mDataList.add(dataList.get(i));
            }
        } else {
            mDataList.addAll(dataList);
        }

        if (mAdapter == null) {
            // The adapter is created once, with five items per page, from mDataList.
            mAdapter = new GroupDealPlusPagerAdapter(getContext(), mDataList, 5);
            mViewPager.setAdapter(mAdapter);
            mViewPager.setPageNavigation(mNavigator);

            // The navigator is shown or hidden only when the adapter is first created; later calls
            // leave its visibility unchanged.
            if (itemCount > 5) {
                mNavigator.setVisibility(View.VISIBLE);
            } else {
                mNavigator.setVisibility(View.GONE);
            }
        } else {
            // Later calls refill mDataList and only notify the existing adapter.
            if (mViewPager.getAdapter() != null)
                mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Collapses the view; the next setDealPlusView call with data makes it visible again.
     */
    public void hide() {
        setVisibility(View.GONE);
    }

    private void setDealPlustView(DealPlusView dealView, SytadorSearchAPIResult item) {
        dealView.setItemInfo(item);
        dealView.setSellerInfo(item);
    }

    public class GroupDealPlusPagerAdapter extends ViewPagerAdapter<SytadorSearchAPIResult> {
        public GroupDealPlusPagerAdapter(Context context, List<SytadorSearchAPIResult> objects, int count) {
            super(context, objects, count);
        }

        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            // Each page is inflated without a parent, added to the container, and returned as the
            // page's key.
            View view = getInflater().inflate(R.layout.group_category_deal_plus, null);

            DealPlusView dealViewOne = (DealPlusView)view.findViewById(R.id.deal_view1);
            DealPlusView dealViewTwo = (DealPlusView)view.findViewById(R.id.deal_view2);
            DealPlusView dealViewThree = (DealPlusView)view.findViewById(R.id.deal_view3);
            DealPlusView dealViewFour = (DealPlusView)view.findViewById(R.id.deal_view4);
            DealPlusView dealViewFive = (DealPlusView)view.findViewById(R.id.deal_view5);

            // Index of the page's first item, as given by the base adapter. The first cell is
            // filled without a bounds check.
            int pos = getFirstItemPosition(position);

            setDealPlustView(dealViewOne, getItem(pos));

            // Cells past the end of the data are hidden. For example, with 3 items and pos 0,
            // cells four and five are GONE.
            if (pos + 1 < getOrgCount()) {
                dealViewTwo.setVisibility(View.VISIBLE);
                setDealPlustView(dealViewTwo, getItem(pos+1));
            } else {
                dealViewTwo.setVisibility(View.GONE);
            }

            if (pos + 2 < getOrgCount()) {
                dealViewThree.setVisibility(View.VISIBLE);
                setDealPlustView(dealViewThree, getItem(pos + 2));
            } else {
                dealViewThree.setVisibility(View.GONE);
            }

            if (pos + 3 < getOrgCount()) {
                dealViewFour.setVisibility(View.VISIBLE);
                setDealPlustView(dealViewFour, getItem(pos + 3));
            } else {
                dealViewFour.setVisibility(View.GONE);
            }

            if (pos + 4 < getOrgCount()) {
                dealViewFive.setVisibility(View.VISIBLE);
                setDealPlustView(dealViewFive, getItem(pos + 4));
            } else {
                dealViewFive.setVisibility(View.GONE);
            }

            container.addView(view);

            return view;
        }

        @Override
        public void destroyItem(ViewGroup container, int position, Object object) {
            super.destroyItem(container, position, object);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }
    }
}
