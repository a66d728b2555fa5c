/*
 * Shows a best-seller goods pager whose items depend on a gender choice. bindData takes the
 * BestSeller data and the saved login gender. setBestSellerState fills the shared
 * bestSellerGoodsList from the female, male or unknown list, then builds a new
 * HomeBestSellerPagerAdapter or refreshes the existing one. For three listed package names the
 * holder also shows three text tabs whose clicks call setBestSellerState directly and overwrite
 * mCurrentGender, so a manual choice and the login gender share one field.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.Color;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.DataBindable;
import net.sytador.common.shopping.main.ImageRecyclerViewAdapter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.LoopViewPager;

public class MainBestSellerViewHoler extends ImageRecyclerViewAdapter implements DataBindable<ShoppingHomeDataList.BestSeller> {
    public static int VIEW_TYPE = 1;

    private ShoppingHomeDataList.BestSeller mBestSellerData;
    /**
     * True until the first bindData call ends; used only to hide the view when that first call
     * finds nothing to bind.
     */
    private boolean firstBind = true;

    private HomeBestSellerPagerAdapter bestSellerAdapter;
    /**
     * One list object reused for every gender; it is cleared and refilled in place, and the
     * adapter is built with this same object.
     */
    private ArrayList<SytadorSearchAPIResult> bestSellerGoodsList = new ArrayList<SytadorSearchAPIResult>();

    /**
     * Holds either the login gender from the last rebind or the tab the user last clicked.
     */
    private String mCurrentGender = "";

    private LoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private View mSubTextView;
    private TextView mAllTextView;
    private TextView mWomanTextView;
    private TextView mManTextView;

    public MainBestSellerViewHoler(View itemView) {
        super(itemView);

        mViewPager = (LoopViewPager) findViewById(R.id.home_best_gallery);
        mNavigator = (GalleryNavigator) findViewById(R.id.home_best_gallery_navi);
        mNavigator.setVisibility(View.VISIBLE);

        mSubTextView = findViewById(R.id.home_best_sub);
        mAllTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext1);
        mWomanTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext2);
        mManTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext3);

        // Only these three package names get the gender tabs; every other package hides them, and
        // bindData always passes the empty gender there.
        if (getContext().getPackageName().equals("net.sytador.shopping.jp") || getContext().getPackageName().equals("net.sytador.shopping.sg") || getContext().getPackageName().equals("net.sytador.shopping.id")) {
            mSubTextView.setVisibility(View.VISIBLE);

            mAllTextView.setText(R.string.bestseller_all);
            mWomanTextView.setText(R.string.bestseller_women);
            mManTextView.setText(R.string.bestseller_men);

            View.OnClickListener genderTextOnClick = new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    if (view == mAllTextView) {
                        // The tab is recolored after setBestSellerState, so the clicked tab stays
                        // highlighted even when the method fell back to the unknown list and
                        // highlighted the all tab. For example, clicking women while the female
                        // list is empty still shows the unknown list with the women tab
                        // highlighted.
                        setBestSellerState("");
                        mCurrentGender = "";
                        setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);
                    } else if (view == mWomanTextView) {
                        setBestSellerState("F");
                        mCurrentGender = "F";
                        setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
                    } else if (view == mManTextView) {
                        setBestSellerState("M");
                        mCurrentGender = "M";
                        setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                    }

                }
            };

            mAllTextView.setOnClickListener(genderTextOnClick);
            mWomanTextView.setOnClickListener(genderTextOnClick);
            mManTextView.setOnClickListener(genderTextOnClick);

        } else {
            mSubTextView.setVisibility(View.GONE);
        }
    }

    @Override
    public void bindData(ShoppingHomeDataList.BestSeller data) {
        String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
        // Rebinds when a different data object arrives or the saved login gender differs from
        // mCurrentGender. Because tab clicks overwrite mCurrentGender, a login gender of "F" after
        // a click on the men tab ("M") makes the next bindData reset the pager to the female list.
        if (mBestSellerData != data || !gender.equals(mCurrentGender)) {
            mCurrentGender = gender;
            mBestSellerData = data;

            if (mBestSellerData == null) {
                itemView.setVisibility(View.GONE);
            } else {
                itemView.setVisibility(View.VISIBLE);

                if (getContext().getPackageName().equals("net.sytador.shopping.jp") || getContext().getPackageName().equals("net.sytador.shopping.sg") || getContext().getPackageName().equals("net.sytador.shopping.id")) {
                    setBestSellerState(gender);
                } else {
                    setBestSellerState("");
                }
            }

            firstBind = false;
            return;
        }

        // Reached only when nothing changed. On the very first call that means null data and an
        // empty login gender, so the view is hidden once.
        if (firstBind) {
            itemView.setVisibility(View.GONE);
            firstBind = false;
        }
    }

    private void setBestSellerState(String gender) {
        if (mBestSellerData == null)
            return;

        // The list is cleared first because the same list object backs the adapter and is refilled
        // for each gender.
        bestSellerGoodsList.clear();

        // A gender list is used only when it exists and is non-empty. Otherwise the code falls to
        // the unknown list, which may also be absent and leave the pager empty.
        if (gender.equals("F") && mBestSellerData.getFemaleList() != null && mBestSellerData.getFemaleList().size() > 0) {
            setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
            bestSellerGoodsList.addAll(mBestSellerData.getFemaleList());
        } else if (gender.equals("M") && mBestSellerData.getMaleList() != null && mBestSellerData.getMaleList().size() > 0) {
            setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
            bestSellerGoodsList.addAll(mBestSellerData.getMaleList());
        } else {
            setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);
            if (mBestSellerData.getUnknownList() != null && mBestSellerData.getUnknownList().size() > 0) {
                bestSellerGoodsList.addAll(mBestSellerData.getUnknownList());
            }
        }

        // A new adapter is made on first use or when the pager sits at position 0. Otherwise the
        // existing adapter is notified and given the new gender, and the pager is moved back to
        // position 0.
        if (bestSellerAdapter == null || mViewPager.getCurrentItem() == 0) {
            bestSellerAdapter = new HomeBestSellerPagerAdapter(getContext(), bestSellerGoodsList, 3, gender);
            mViewPager.setAdapter(bestSellerAdapter);
            mViewPager.setPageNavigation(mNavigator);
        } else {
            bestSellerAdapter.notifyDataSetChanged();
            bestSellerAdapter.setCurrentGender(gender);
            mViewPager.setCurrentItem(0);
        }

        itemView.invalidate();
    }

    private void setSubTitleColor(TextView selectTextView, TextView unSelectTextView1, TextView unSelectTextView2) {
        // The first color marks the selected tab; the other two tabs share the second color.
        selectTextView.setTextColor(Color.parseColor("#ff3f47"));
        unSelectTextView1.setTextColor(Color.parseColor("#6e6e6e"));
        unSelectTextView2.setTextColor(Color.parseColor("#6e6e6e"));
    }
}
