/*
 * Shows a price range slider in the search results list and turns thumb moves into min and max
 * price filters. The seek bar works on indices, and RangeAdapter maps each index to a price, with
 * a 0 entry at index 0. setPriceRange picks the price info for the app currency and builds the
 * adapter on the first match. It then labels the middle ticks at indices 5 and 10 and places both
 * thumbs from the current price strings. The change listener keeps the thumbs on different indices
 * and reports the prices to the SearchFilter context after a one second delay; while dragging it
 * shows a price bubble. getContext() must implement SearchFilter, or the cast in initPriceSeekBar
 * throws ClassCastException.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.graphics.Point;
import android.os.Build;
import android.os.Handler;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData.SearchDetailPriceRangeInfo;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.utils.QMathUtils;
import net.sytador.common.views.search.RangeSeekBar;

/**
 * <pre>
 * ClassName: PriceFilterViewHolder.java
 * Description:
 * PriceRangeSeekBar 관리 클래스.
 * </pre>
 */
public class PriceFilterViewHolder extends ViewHolder {
    /**
     * Passed to visiblePriceInfo to tell which part of the bar the dragged index is in: below 5 is
     * left, 5 to 10 is center, above 10 is right.
     */
    private static final int TYPE_LEFT = 0;
    private static final int TYPE_CENTER = 1;
    private static final int TYPE_RIGHT = 2;
    /**
     * Seek bar indices, not prices. The delayed runnable reads them when it runs, so it reports
     * the latest thumb positions.
     */
    private int currentMin;
    private int currentMax;
    /**
     * Stays null until setPriceRange finds price info for the app currency.
     */
    private RangeAdapter rangeAdapter;
    /**
     * Bound to the looper of the thread that builds the holder; also handed to the bar and used to
     * post the delayed price report.
     */
    private Handler priceSeekBarHandler = new Handler();
    private TextView startPrice;
    private TextView midPrice1;
    private TextView midPrice2;
    private int type;
    private RangeSeekBar priceSeekBar;
    private SearchFilter mSearchFilter;

    public static PriceFilterViewHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.view_price_slider, parent, false);
        view.setTag(viewType);
        return new PriceFilterViewHolder(view);
    }

    private PriceFilterViewHolder(final View itemView) {
        super(itemView);
        initPriceSeekBar();
    }

    private void initPriceSeekBar() {
        mSearchFilter = (SearchFilter) getContext();
        priceSeekBar = (RangeSeekBar) itemView.findViewById(R.id.rangeSeekBar);
        // Values are settled in onRangeSeekBarValuesChanged; onRangeSeekBarValuesChanging only
        // drives the price bubble.
        priceSeekBar.setNotifyWhileDragging(false);
        priceSeekBar.setRequestHandler(priceSeekBarHandler);
        priceSeekBar.setOnRangeSeekBarChangeListener(new RangeSeekBar.OnRangeSeekBarChangeListener() {
            @Override
            public void onRangeSeekBarValuesChanged(RangeSeekBar bar, int minValue, int maxValue) {
                // Hides the bubble shown while dragging once the values settle.
                if (mSearchFilter != null) {
                    mSearchFilter.invisiblePriceInfo();
                }

                // Keeps at least one step between the thumbs. With currentMin 3, dragging min onto
                // max 7 gives 7 and 7; min moved, so it goes back to 6. Dragging max down onto min
                // 3 leaves min equal to currentMin, so max goes up to 4.
                if (minValue == maxValue) {
                    if (currentMin != minValue) {
                        currentMin = minValue - 1;
                        currentMax = maxValue;
                        bar.setSelectedMinValue(currentMin);
                    } else {
                        currentMin = minValue;
                        currentMax = maxValue + 1;
                        bar.setSelectedMaxValue(currentMax);
                    }
                } else {
                    currentMin = minValue;
                    currentMax = maxValue;
                }

                // Reports the prices one second after the change, reading currentMin and
                // currentMax at run time rather than the values of this change.
                priceSeekBarHandler.postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        if (rangeAdapter != null && mSearchFilter != null) {
                            String minVal = getValue(currentMin);
                            String maxVal = getValue(currentMax);
                            mSearchFilter.onChangePrice(minVal, maxVal);
                        }
                    }

                    // Index 0 holds the inserted 0, and an index past the list gives -1; both
                    // become an empty string, meaning no bound. The max thumb at getMaxRangeValue
                    // (the list size) therefore sends no upper limit.
                    private String getValue(int pos) {
                        int val = rangeAdapter.getItem(pos);
                        return (val == 0 || val == -1) ? "" : val + "";
                    }
                }, 1000);
            }

            @Override
            public void onRangeSeekBarValuesChanging(Point point, int value) {
                // The thresholds match the middle labels, which show the prices at indices 5 and
                // 10.
                if (value < 5) {
                    type = TYPE_LEFT;
                } else if (value >= 5 && value <= 10) {
                    type = TYPE_CENTER;
                } else {
                    type = TYPE_RIGHT;
                }
                if (mSearchFilter != null) {
                    // The bubble gets the price at the index, not the index itself.
                    int itemValue = rangeAdapter.getItem(value);
                    mSearchFilter.visiblePriceInfo(point, itemValue, type);
                }
            }
        });

        startPrice = (TextView) itemView.findViewById(R.id.startPrice);
        midPrice1 = (TextView) itemView.findViewById(R.id.midPrice1);
        midPrice2 = (TextView) itemView.findViewById(R.id.midPrice2);

        // The start label is the currency-formatted zero with ".00" removed.
        String price = PriceUtils.getCurrencyPrice(getContext(), 0).replace(".00", "");
        startPrice.setText(price);
        setSeekBarPriceText();
    }

    @SuppressWarnings("deprecation")
    private void setSeekBarPriceText() {
        // Widths are zero before layout, so the middle labels are placed in the first global
        // layout pass.
        final ViewTreeObserver observer = priceSeekBar.getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {
                int left = 0;
                // The track is split into thirds between the bar start and the end label. With a
                // bar width of 600 and an end label width of 60, gap is 180, giving margins of 180
                // and 360.
                int right = priceSeekBar.getWidth() - itemView.findViewById(R.id.endPrice).getWidth();
                int gap = (right - left) / 3;
                // If the gap is not positive, the margins keep their layout values.
                if (gap > 0) {
                    RelativeLayout.LayoutParams midPriceLp1 = (RelativeLayout.LayoutParams) midPrice1.getLayoutParams();
                    midPriceLp1.leftMargin = gap;
                    RelativeLayout.LayoutParams midPriceLp2 = (RelativeLayout.LayoutParams) midPrice2.getLayoutParams();
                    midPriceLp2.leftMargin = gap * 2;
                }
                midPrice1.requestLayout();
                midPrice2.requestLayout();
                // The listener is removed after the first pass, so the margins are set only once;
                // the removal method was renamed in API 16.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                    priceSeekBar.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                } else {
                    priceSeekBar.getViewTreeObserver().removeGlobalOnLayoutListener(this);
                }
            }
        });
    }

    /**
     * RangeSeekBar 로 사용할 적용할 가격 List.
     *
     * @param rangeInfoList 전체 범위 저장하는 객체
     * @param currentMinPrice seekbar MIN 위치
     * @param currentMaxPrice seekbar MAX 위치
     */
    public void setPriceRange(List<SearchDetailPriceRangeInfo> rangeInfoList, String currentMinPrice, String currentMaxPrice) {
        // A null list changes nothing, not even currentMin and currentMax.
        if (rangeInfoList == null) {
            return;
        }

        List<Integer> priceList = null;
        final String currentCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        SearchDetailPriceRangeInfo currentPriceInfo = null;
        // Takes the first non-null entry whose currency equals the app currency code.
        for (SearchDetailPriceRangeInfo info : rangeInfoList) {
            if (info != null && (currentCurrencyCode.equals(info.getCurrency()))) {
                currentPriceInfo = info;
                break;
            }
        }

        if (currentPriceInfo != null) {
            // The adapter is built only on the first call that finds a match; later calls reuse
            // it.
            if (rangeAdapter == null) {
                rangeAdapter = new RangeAdapter(currentPriceInfo);
                priceSeekBar.setAdapter(rangeAdapter);
            }
            priceList = currentPriceInfo.getPriceList();
        }
        // More than 10 entries are needed because indices 5 and 10 label the middle ticks.
        // Otherwise the thumbs stay as they are and only the fields are synced.
        if (priceList != null && priceList.size() > 10) {
            // Strips only a trailing ".00", unlike the start label, which removes ".00" anywhere.
            String price = PriceUtils.getCurrencyPrice(getContext(), rangeAdapter.getItem(5)).replaceAll("\\.00$", "");
            midPrice1.setText(price);
            price = PriceUtils.getCurrencyPrice(getContext(), rangeAdapter.getItem(10)).replaceAll("\\.00$", "");
            midPrice2.setText(price);

            priceSeekBar.resetValue();
            if (!TextUtils.isEmpty(currentMinPrice)) {
                // An empty, negative or unlisted price puts the thumb at the range end. For
                // example, "5000" found at index 3 puts the min thumb at 3.
                int minValue = QMathUtils.parseInt(currentMinPrice);

                if (minValue < 0 || !priceList.contains(minValue)) {
                    priceSeekBar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
                } else {
                    int index = rangeAdapter.getIndexOf(minValue);
                    priceSeekBar.setSelectedMinValue(index);
                }
            } else {
                priceSeekBar.setSelectedMinValue(rangeAdapter.getMinRangeValue());
            }

            if (!TextUtils.isEmpty(currentMaxPrice)) {
                int maxValue = QMathUtils.parseInt(currentMaxPrice);

                if (maxValue < 0 || !priceList.contains(maxValue)) {
                    priceSeekBar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
                } else {
                    int index = rangeAdapter.getIndexOf(maxValue);
                    priceSeekBar.setSelectedMaxValue(index);
                }
            } else {
                priceSeekBar.setSelectedMaxValue(rangeAdapter.getMaxRangeValue());
            }
        }
        // Syncs the fields with the bar, so the first drag compares against the real thumb
        // positions.
        currentMin = priceSeekBar.getSelectedMinValue();
        currentMax = priceSeekBar.getSelectedMaxValue();
    }

    /**
     * Index 0 maps to price 0, and index i above 0 maps to the (i-1)th price of the info. The max
     * range value equals the list size, one past the last index.
     */
    private final class RangeAdapter implements RangeSeekBar.RangeAdapter {
        private final static int MIN_INT = 0;
        private List<Integer> mRangeData;

        public RangeAdapter(SearchDetailPriceRangeInfo priceInfo) {
            if (priceInfo != null && priceInfo.getPriceList() != null) {
                mRangeData = priceInfo.getPriceList();
                // Inserts 0 at the front of the list returned by getPriceList.
                mRangeData.add(0, MIN_INT);
            }
        }

        @Override
        public int getMinRangeValue() {
            return 0;
        }

        @Override
        public int getMaxRangeValue() {
            // Gives 0 when the info had no price list.
            return mRangeData == null ? 0 : mRangeData.size();
        }

        @Override
        public boolean hasRangeSteps() {
            return false;
        }

        @Override
        public int getRangeStepsCount() {
            return mRangeData == null ? 0 : mRangeData.size();
        }

        @Override
        public int getRangeStep(int stepIndex) {
            return stepIndex;
        }

        /**
         * Needs mRangeData to be non-null. An index at or past the size returns -1.
         */
        public int getItem(int i) {
            return i >= mRangeData.size() ? -1 : mRangeData.get(i);
        }

        /**
         * Returns -1 when absent; setPriceRange checks contains before calling this.
         */
        public int getIndexOf(int i) {
            return mRangeData.indexOf(i);
        }
    }
}
