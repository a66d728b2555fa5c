/*
 * Shows a pager of floating event banners that can shrink to 0.3 scale in a corner and grow back
 * to full size. showPopup binds the list to a FloatingAdapter and picks a starting page. The
 * adapter's banners call back into onClick, which opens the banner's tagged URL and shrinks the
 * pager, or grows it back if it is already small. isZoomOutMode is shared by showPopup, onClick
 * and initZoomAnimation; it decides whether the close button, the page counter and paging are
 * active.
 */
package net.sytador.common.shopping.main.floatingevent;

import android.content.Context;
import android.content.Intent;
import android.graphics.Typeface;
import android.support.v4.view.ViewPager;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.nineoldandroids.animation.AnimatorSet;
import com.nineoldandroids.animation.ObjectAnimator;

import java.util.List;
import java.util.Locale;

import net.sytador.common.R;
import net.sytador.common.newweb.ShoppingWebActivity;

public class ContentsCoinPager extends RelativeLayout implements View.OnClickListener, ViewPager.OnPageChangeListener {

    private RelativeLayout mLayout;
    private NonScrollablePager mEventPager;
    private FloatingAdapter mAdapter;
    private ImageButton mEventViewIconCloseBtn;
    /**
     * True while the layout is shrunk; paging is disabled and the close button and counter are
     * hidden for as long as it stays true.
     */
    private boolean isZoomOutMode = false;
    private TextView mCountNavi;
    /**
     * Stays 0 until the first shrink, which computes it once from the view's bottom and the layout
     * height and reuses it afterwards.
     */
    private float mSmallTransY;
    /**
     * Remembered from the last showPopup call, so that growing back only re-shows the counter when
     * there is more than one page.
     */
    private int listSize = 0;
    /**
     * Starts empty, so the first call with any non-empty version counts as an update.
     */
    private String currentVersion = "";

    public ContentsCoinPager(Context context) {
        super(context);
        init();
    }

    public ContentsCoinPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        ((LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE)).inflate(R.layout.view_floating_pager_coin, this, true);

        mLayout = (RelativeLayout) findViewById(R.id.event_layout);
        mEventPager = (NonScrollablePager) findViewById(R.id.event_view_pager);
        mEventPager.setAutoHeight(false);
        mEventViewIconCloseBtn = (ImageButton) findViewById(R.id.eventview_close_btn);
        mEventViewIconCloseBtn.setOnClickListener(this);
        mCountNavi = (TextView) findViewById(R.id.count_navi);

        mEventPager.addOnPageChangeListener(this);
    }

    public void showPopup(List<FloatingEventInfoData> list, String contentsVersion) {
        boolean update = false;
        // The version is compared before the empty-list check, but it is only stored after that
        // check, so an empty list leaves the old version in place.
        if (!currentVersion.equals(contentsVersion)) {
            update = true;
        }
        if (list == null || list.size() <= 0) {
            return;
        }

        setVisibility(VISIBLE);
        currentVersion = contentsVersion;
        listSize = list.size();
        // The adapter is rebuilt only when none exists yet or the contents version changed; calls
        // with the same version keep the current adapter and its list.
        if (mAdapter == null || update) {
            mAdapter = new FloatingAdapter(getContext(), list, this);
            mEventPager.setAdapter(mAdapter);
        }

        // New contents arriving while the pager is shrunk grow it back to full size.
        if (update && isZoomOutMode) {
            initZoomAnimation(true);
        }

        // While shrunk, the counter stays hidden; it is shown again by initZoomAnimation(true).
        if (!isZoomOutMode) {
            if (listSize > 1) {
                mCountNavi.setVisibility(View.VISIBLE);
            } else {
                mCountNavi.setVisibility(View.GONE);
            }
        }

        // Passes the list size to the pager before asking it for the starting page through
        // getRandomNum.
        mEventPager.setFirstBindCurrentItem(listSize);
        mEventPager.setCurrentItem(mEventPager.getRandomNum(), false);
    }

    @Override
    public void onClick(View v) {
        // initZoomAnimation(isZoomOutMode) toggles: at full size it passes false and shrinks; when
        // shrunk it passes true and grows back.
        if (v == mEventViewIconCloseBtn) {
            initZoomAnimation(isZoomOutMode);

        } else {
            if (isZoomOutMode) {
                initZoomAnimation(true);
            } else {
                // The shrink is posted to run 300 ms after the click, so the activity launch below
                // is requested first.
                postDelayed(new Runnable() {
                    public void run() {
                        initZoomAnimation(false);
                    }
                }, 300);

                // Only String tags open a page; FloatingAdapter tags each banner with its event
                // URL, so a banner with a null URL only shrinks.
                if (v.getTag() != null && v.getTag() instanceof String) {
                    String url = (String) v.getTag();
                    Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                    intent.putExtra("url", url);

                    getContext().startActivity(intent);
                }
            }
        }
    }

    private void initZoomAnimation(boolean isZoomIn) {
        float beforeSize;
        float afterSize;
        float PivotXRate;
        float transY;

        // Growing runs from 0.3 to 1.0 scale back to zero translation. Shrinking runs from 1.0 to
        // 0.3 and moves down by mSmallTransY.
        if (isZoomIn) {
            beforeSize = 0.3f;
            afterSize = 1.0f;
            PivotXRate = 1.0f;
            transY = 0f;

            mEventViewIconCloseBtn.setVisibility(VISIBLE);
            if (listSize > 1) {
                mCountNavi.setVisibility(View.VISIBLE);
            }
            isZoomOutMode = false;

        } else {
            beforeSize = 1.0f;
            afterSize = 0.3f;
            PivotXRate = 1.0f;
            transY = mSmallTransY;

            mEventViewIconCloseBtn.setVisibility(GONE);
            mCountNavi.setVisibility(View.GONE);
            isZoomOutMode = true;
        }

        mEventPager.setPagingEnabled(isZoomIn);

        final int durationTime = 200;
        // PivotXRate is 1.0 in both branches, so the scale pivots on the pager's right edge.
        mLayout.setPivotX(mEventPager.getMeasuredWidth() * PivotXRate);
        mLayout.setPivotY(0.5f);

        // On the first shrink, mSmallTransY is derived from the current layout. For example,
        // bottom 1200 and layout height 600 give 1200 - 180 = 1020.
        if (!isZoomIn && mSmallTransY == 0) {
            mSmallTransY = getBottom() - mLayout.getMeasuredHeight() * 0.3f;
            transY = mSmallTransY;
        }

        // Translation starts from the layout's current translationY, so a toggle during a running
        // animation continues from where it is.
        ObjectAnimator ani_TransY = ObjectAnimator.ofFloat(mLayout, "translationY", mLayout.getTranslationY(), transY);
        ObjectAnimator ani_ScaleX = ObjectAnimator.ofFloat(mLayout, "scaleX", beforeSize, afterSize);
        ObjectAnimator ani_ScaleY = ObjectAnimator.ofFloat(mLayout, "scaleY", beforeSize, afterSize);

        ani_TransY.setDuration(durationTime);
        ani_ScaleX.setDuration(durationTime);
        ani_ScaleY.setDuration(durationTime);

        AnimatorSet animSetXY = new AnimatorSet();
        animSetXY.playTogether(ani_TransY, ani_ScaleX, ani_ScaleY);
        animSetXY.start();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }

    @Override
    public void onPageSelected(int position) {
        if (mAdapter == null) {
            return;
        }

        // Builds text such as "3 / 5": the current item plus one in bold, then the adapter's page
        // count in plain text. The counter ignores the position argument and reads the pager's
        // current item.
        String currentPosition = Integer.toString(mEventPager.getCurrentItem() + 1);
        SpannableString curPositionSp = new SpannableString(currentPosition);
        curPositionSp.setSpan(new StyleSpan(Typeface.BOLD), 0, curPositionSp.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        mCountNavi.setText(curPositionSp);

        String visibleText = String.format(Locale.ENGLISH, " / %d", mAdapter.getPageCount());
        mCountNavi.append(visibleText);
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }
}
