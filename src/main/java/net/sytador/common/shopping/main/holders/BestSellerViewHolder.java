/*
 * Shows a home-screen best-seller strip: a looping pager of goods picked by gender, with optional
 * All/Women/Men tabs and a title that opens the full best-seller screen. bindData decides whether
 * the row is shown, using zero-size layout params to hide it. On new data it calls
 * setGenderTabChange, which picks a gender from login preferences and passes it to
 * setBestSellerState. That method refills the shared goods list, highlights the matching tab and
 * either refreshes the pager adapter or builds a new one. A login-refresh event reruns the gender
 * choice, and bestsellerDataRest forces a full rebuild on the next bind.
 */
package net.sytador.common.shopping.main.holders;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.adapter.home.HomeBestSellerPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.GalleryNavigator;
import net.sytador.common.views.MainLoopViewPager;
import net.sytador.qlibrary.eventbus.EventBus;

/**
 * 베스트셀러 Holder
 */
public class BestSellerViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList.BestSeller> {

    /**
     * Last bound data, compared by reference in bindData to skip rebuilding when the same object
     * arrives again.
     */
    private ShoppingHomeDataList.BestSeller mBestSellerData;

    private MainLoopViewPager mViewPager;
    private GalleryNavigator mNavigator;
    private View mSubTextView;
    private TextView mAllTextView, mWomanTextView, mManTextView;
    private TextView mTitleText;

    /**
     * True until the first bind finishes, and set back to true by bestsellerDataRest. It decides
     * whether a new pager gets its start position from setFirstBindCurrentItem or is reset with
     * setRandomNumZero.
     */
    private boolean firstBind = true;
    private HomeBestSellerPagerAdapter bestSellerAdapter;
    /**
     * One list instance, cleared and refilled in place on each gender switch rather than replaced.
     */
    private ArrayList<SytadorSearchAPIResult> bestSellerGoodsList = new ArrayList<>();
    /**
     * Number of four-item pages, rounded up: 10 goods give 10 / 4 = 2 plus 1 for the remainder, so
     * 3 pages.
     */
    private int randomNumRagne = 0;

    public BestSellerViewHolder(View itemView) {
        super(itemView);
        // Registers this holder with the EventBus so onEvent can receive login refresh events.
        EventBus.getDefault().register(this);

        mViewPager = (MainLoopViewPager) findViewById(R.id.home_best_gallery);
        mNavigator = (GalleryNavigator) findViewById(R.id.home_best_gallery_navi);
        mSubTextView = findViewById(R.id.home_best_sub);
        mAllTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext1);
        mWomanTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext2);
        mManTextView = (TextView) mSubTextView.findViewById(R.id.home_subtext3);
        mTitleText = (TextView) findViewById(R.id.home_best_title);

        mNavigator.setVisibility(View.VISIBLE);

        // Only these four package names show clickable gender tabs; every other package hides them
        // and keeps just the title click. setGenderTabChange repeats the same check.
        if (getContext().getPackageName().equals("net.sytador.shopping.jp")
                || getContext().getPackageName().equals("net.sytador.shopping.sg")
                || getContext().getPackageName().equals("net.sytador.shopping.id")
                || getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            mSubTextView.setVisibility(View.VISIBLE);

            mAllTextView.setText(R.string.bestseller_all);
            mWomanTextView.setText(R.string.bestseller_women);
            mManTextView.setText(R.string.bestseller_men);

            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBestSellerActivity();
                }
            });

            // One listener shared by the three tabs. It identifies the clicked view by identity
            // and maps All, Women and Men to "A", "F" and "M".
            View.OnClickListener genderTextonClick = new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (v == mAllTextView) {
                        // "A" matches neither "F" nor "M" in setBestSellerState, so it falls
                        // through to the all-goods branch.
                        setBestSellerState("A");
                        setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);
                    } else if (v == mWomanTextView) {
                        setBestSellerState("F");
                        setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
                    } else if (v == mManTextView) {
                        setBestSellerState("M");
                        setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                    }
                }
            };
            mAllTextView.setOnClickListener(genderTextonClick);
            mWomanTextView.setOnClickListener(genderTextonClick);
            mManTextView.setOnClickListener(genderTextonClick);
        } else {
            mSubTextView.setVisibility(View.GONE);

            mTitleText.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    startBestSellerActivity();
                }
            });
        }
    }

    /**
     * Only events named "Refresh_Login_info" rerun the gender choice, so the shown list follows
     * the current login.
     */
    public void onEvent(QshoppingEventObj obj) {
        if (obj.getmEventMethodName().equals("Refresh_Login_info")) {
            setGenderTabChange();
        }
    }

    private void startBestSellerActivity() {
        Intent webIntent = new Intent(getContext(), BestSellerActivity.class);
        getContext().startActivity(webIntent);
    }

    /**
     * For the listed packages, a logged-in user's stored gender is used, or "F" when it is empty
     * or nobody is logged in. Other packages pass "", which reaches the all-goods branch and
     * highlights the All tab even though the tabs are hidden there.
     */
    private void setGenderTabChange() {
        if (getContext().getPackageName().equals("net.sytador.shopping.jp")
                || getContext().getPackageName().equals("net.sytador.shopping.sg")
                || getContext().getPackageName().equals("net.sytador.shopping.id")
                || getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            if (PreferenceLoginManager.getInstance(getContext()).isLogin()) {
                String gender = PreferenceLoginManager.getInstance(getContext()).getLastLoginGenderValue();
                if (TextUtils.isEmpty(gender))
                    setBestSellerState("F"); // 성별정보가 없을 경우
                else setBestSellerState(gender); // 성별 정보가 있을 경우
            } else setBestSellerState("F");
        } else {
            setBestSellerState("");
        }

    }

    @Override
    public void bindData(ShoppingHomeDataList.BestSeller bestSeller) {
        // Same reference and no gender change means nothing is rebuilt. Since mBestSellerData
        // starts null, a first bind lands here only with null data, and the row is then collapsed
        // to 0 x 0.
        if (mBestSellerData == bestSeller && !isGenderChanged()) {
            if (firstBind) {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
                firstBind = false;
            }
        } else {
            mBestSellerData = bestSeller;
            if (mBestSellerData == null) {
                // Null data hides the row through zero width and height instead of through
                // visibility.
                itemView.setLayoutParams(new ViewGroup.LayoutParams(0, 0));
            } else {
                itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
                setGenderTabChange();
            }
            // Cleared only after setGenderTabChange, so that call still sees firstBind as true and
            // uses setFirstBindCurrentItem.
            firstBind = false;
        }
    }

    /**
     * Does nothing with no data bound. A requested gender whose list is null or empty falls back
     * to the unknown list and highlights All. If that list is empty too, the pager gets zero
     * goods.
     */
    private void setBestSellerState(String gender) {
        if (mBestSellerData != null) {
            bestSellerGoodsList.clear();

            if (gender.equals("F") && mBestSellerData.getFemaleList() != null &&
                    mBestSellerData.getFemaleList().size() > 0) { // 여자
                setSubTitleColor(mWomanTextView, mAllTextView, mManTextView);
                bestSellerGoodsList.addAll(mBestSellerData.getFemaleList());
            } else if (gender.equals("M") && mBestSellerData.getMaleList() != null &&
                    mBestSellerData.getMaleList().size() > 0) { // 남자
                setSubTitleColor(mManTextView, mAllTextView, mWomanTextView);
                bestSellerGoodsList.addAll(mBestSellerData.getMaleList());
            } else { // 전체
                setSubTitleColor(mAllTextView, mWomanTextView, mManTextView);
                if (mBestSellerData.getUnknownList() != null && mBestSellerData.getUnknownList().size() > 0) {
                    bestSellerGoodsList.addAll(mBestSellerData.getUnknownList());
                }
            }

            if (bestSellerGoodsList.size() % 4 == 0) {
                randomNumRagne = bestSellerGoodsList.size() / 4;
            } else {
                randomNumRagne = (bestSellerGoodsList.size() / 4) + 1;
            }

            // The adapter is reused only when it exists and the pager is off page 0; the pager
            // then jumps back to page 0. An adapter sitting on page 0 is replaced by a new one
            // instead.
            if (bestSellerAdapter != null && mViewPager.getCurrentItem() != 0) {
                bestSellerAdapter.notifyDataSetChanged();
                bestSellerAdapter.setCurrentGender(gender);
                mViewPager.setCurrentItem(0);
            } else {
                bestSellerAdapter = new HomeBestSellerPagerAdapter(getContext(), bestSellerGoodsList, 4, gender);

                if (firstBind) {
                    mViewPager.setFirstBindCurrentItem(randomNumRagne);
                } else {
                    mViewPager.setRandomNumZero();
                }

                mViewPager.setAdapter(bestSellerAdapter);
                mViewPager.setPageNavigation(mNavigator);
            }
            itemView.invalidate();
        }
    }

    /**
     * The first argument is the selected tab: it gets the fixed highlight color and bold type, and
     * the other two get black and normal weight.
     */
    private void setSubTitleColor(TextView cur, TextView first, TextView second) {
        cur.setTextColor(Color.parseColor("#f73d47"));
        cur.setTypeface(null, Typeface.BOLD);
        first.setTextColor(Color.parseColor("#000000"));
        first.setTypeface(null, Typeface.NORMAL);
        second.setTextColor(Color.parseColor("#000000"));
        second.setTypeface(null, Typeface.NORMAL);
    }

    /**
     * Clears the cached data, adapter and first-bind flag. The next bindData then rebuilds even
     * for the same object and creates a new adapter with a fresh start position.
     */
    public void bestsellerDataRest() {
        mBestSellerData = null;
        firstBind = true;
        bestSellerAdapter = null;
    }


}
