/*
 * Shows a loyalty section whose pager has up to two pages: one randomly chosen stamp item and one
 * randomly chosen point item. Two subtitle labels act as tabs for these pages. bindData fills the
 * page list only while it is empty and creates the pager adapter and listeners only once; later
 * binds just notify the adapter. The labels and the pager keep each other in step: tapping a label
 * moves the pager, and a page change recolours the labels.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Color;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeLoyaltyPagerAdapter;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.views.MainSessionView;

public class MainLoyaltyViewHolder extends ImageRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.LoyaltyInfo> {

    public static int VIEW_TYPE = 10;

    private RelativeLayout mLoyaltyRoot;
    private MainSessionView mLoyaltySession;

    private HomeLoyaltyPagerAdapter loyaltyAdapter;
    /**
     * Filled once and then kept, so later binds reuse these pages instead of picking new random
     * items.
     */
    private ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList = new ArrayList<ShoppingHomeDataList.LoyaltyData>();

    private TextView qStampText;
    private TextView qPointText;

    private View subLoyaltyView;

    public MainLoyaltyViewHolder(View itemView) {
        super(itemView);

        mLoyaltyRoot = (RelativeLayout) findViewById(R.id.loyalty_root);
        mLoyaltySession = (MainSessionView) findViewById(R.id.main_session);
        subLoyaltyView = findViewById(R.id.loyalty_text);
        qStampText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext1);
        qPointText = (TextView) subLoyaltyView.findViewById(R.id.home_subtext2);
        // Starts hidden until bindData receives loyalty info.
        init();
    }

    private void init() {
        viewGone();
    }

    @Override
    public void bindData(ShoppingHomeDataList.LoyaltyInfo loyaltyInfo) {
        if (loyaltyInfo == null) {
            viewGone();
            return;
        }

        subLoyaltyView.setVisibility(View.VISIBLE);
        mLoyaltySession.setVisibility(View.VISIBLE);

        // Pages are added stamp first, then point, so when both lists have items page 0 is the
        // stamp page and page 1 the point page.
        if (loyaltyList.size() == 0) {
            if (loyaltyInfo.getqStampGdList() != null && loyaltyInfo.getqStampGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqStampGdList()));
                qStampText.setVisibility(View.VISIBLE);
                qStampText.setText(R.string.qstamp);
            } else {
                qStampText.setVisibility(View.GONE);
            }

            if (loyaltyInfo.getqPointGdList() != null && loyaltyInfo.getqPointGdList().size() > 0) {
                loyaltyList.add(getLoyaltyOneItem(loyaltyInfo.getqPointGdList()));
                qPointText.setVisibility(View.VISIBLE);
                qPointText.setText(R.string.qpoint);
            } else {
                qPointText.setVisibility(View.GONE);
            }
        }

        if (loyaltyList.size() > 0) {
            mLoyaltyRoot.setVisibility(View.VISIBLE);
            // The adapter, label listeners and page listener are wired on the first bind that has
            // pages; after that, only notifyDataSetChanged runs.
            if (loyaltyAdapter == null) {
                loyaltyAdapter = new HomeLoyaltyPagerAdapter(getContext(), loyaltyList) {
                    @Override
                    public void startActivity(String url) {
                        // A tapped page opens its URL through the holder's web-activity helper.
                        startWebActivity(getContext(), url);
                    }
                };
                mLoyaltySession.initMainSessionView(R.string.home_loyalty, null, loyaltyAdapter);

                // The pager starts on page 0, so the stamp label starts highlighted.
                setSubTitleColor(qStampText, qPointText);
                View.OnClickListener subTitleClick = new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (v == qStampText) {
                            mLoyaltySession.getmPager().setCurrentItem(0, true);
                            setSubTitleColor(qStampText, qPointText);
                        } else if (v == qPointText) {
                            mLoyaltySession.getmPager().setCurrentItem(1, true);
                            setSubTitleColor(qPointText, qStampText);
                        }
                    }
                };

                qStampText.setOnClickListener(subTitleClick);
                qPointText.setOnClickListener(subTitleClick);

                mLoyaltySession.getmPager().setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                    @Override
                    public void onPageScrollStateChanged(int arg0) {
                    }

                    @Override
                    public void onPageScrolled(int arg0, float arg1, int arg2) {
                    }

                    @Override
                    public void onPageSelected(int position) {
                        // Even positions highlight the stamp label and odd positions the point
                        // label; with at most two pages these are just 0 and 1.
                        if (position % 2 == 0) {
                            setSubTitleColor(qStampText, qPointText);
                        } else if (position % 2 == 1) {
                            setSubTitleColor(qPointText, qStampText);
                        }
                    }
                });

                mLoyaltyRoot.invalidate();

            } else {
                loyaltyAdapter.notifyDataSetChanged();
            }
        } else {
            viewGone();
        }

    }

    /**
     * Returns the element at a uniformly random index in [0, size). Callers pass only non-empty
     * lists, since nextInt rejects zero. Example: a list of three gives index 0, 1 or 2.
     */
    private ShoppingHomeDataList.LoyaltyData getLoyaltyOneItem(ArrayList<ShoppingHomeDataList.LoyaltyData> loyaltyList) {
        Random rnd = new Random();
        int index = rnd.nextInt(loyaltyList.size());
        return loyaltyList.get(index);
    }

    /**
     * Highlights the first label in red and dims the second to grey.
     */
    void setSubTitleColor(TextView textView1, TextView textView2) {
        textView1.setTextColor(Color.parseColor("#ff3f47"));
        textView2.setTextColor(Color.parseColor("#6e6e6e"));
    }

    /**
     * Also hides the third subtitle label, which bindData never shows again.
     */
    private void viewGone() {
        subLoyaltyView.findViewById(R.id.home_subtext3).setVisibility(View.GONE);
        subLoyaltyView.setVisibility(View.GONE);
        mLoyaltySession.setVisibility(View.GONE);

        mLoyaltyRoot.setVisibility(View.GONE);

    }

}
