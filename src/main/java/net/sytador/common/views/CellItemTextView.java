/*
 * A TextView that formats goods prices and sale counts for list cells, using PriceUtils to turn
 * amounts into currency text. Retail prices are struck through. A retail price of zero or less is
 * made INVISIBLE, which keeps its space in the cell. Sell prices of zero or less show the sold-out
 * string. Sale counts show either a new-arrival label or a grouped number whose count part is
 * coloured and bold.
 */
package net.sytador.common.views;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.text.DecimalFormat;

import net.sytador.common.R;
import net.sytador.common.utils.PriceUtils;

public class CellItemTextView extends TextView {

    public CellItemTextView(Context context) {
        super(context);

        init();
    }

    public CellItemTextView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {

    }

    public void setAuctionPriceText() {
        // 현재 옥션상품 항목에대해서는 노출하지 않는다.
        setText("");
    }

    public void setRetailPriceText(double price) {
        if (price > 0) {
            setVisibility(VISIBLE);
            // The strike flag is OR-ed into the existing flags; setRetailPriceNoStrikeText is the
            // only setter that clears it.
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), price));
        } else {
            setVisibility(INVISIBLE);
            setText("");
        }
    }

    /**
     * The retail price struck out, shown only when it is above the sell price.
     */
    public void setRetailPriceText(double retailPrice, double sellPrice) {
        // A board discount of 0 is passed.
        setRetailPriceText(retailPrice, sellPrice, 0);
    }

    /**
     * The retail price without strike-through (an upcoming deal's price before its sale starts).
     */
    public void setRetailPriceNoStrikeText(double price) {
        // The flag is cleared before the price check, so a reused view loses a strike set earlier
        // even when it ends up invisible.
        setPaintFlags(getPaintFlags() & ~Paint.STRIKE_THRU_TEXT_FLAG);
        if (price > 0) {
            setVisibility(VISIBLE);
            setText(PriceUtils.getCurrencyPrice(getContext(), price));
        } else {
            setVisibility(INVISIBLE);
            setText("");
        }
    }

    public void setRetailPriceText(double retailPrice, double sellPrice, double decBoardPrice) {
        // The last argument is 0 here, while the sell setter below passes 1 to the same helper.
        double afterRetailPrice = PriceUtils.getDisplayPrice(retailPrice, sellPrice, decBoardPrice, 0);

        if (afterRetailPrice > 0) {
            setVisibility(VISIBLE);
            setPaintFlags(getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);
            setText(PriceUtils.getCurrencyPrice(getContext(), afterRetailPrice));
        } else {
            setVisibility(INVISIBLE);
            setText("");
        }
    }

    public void setSellPriceText(double sellPrice) {
        if (sellPrice > 0) {
            setText(PriceUtils.getCurrencyPrice(getContext(), sellPrice));
        } else {
            setText(getContext().getResources().getString(R.string.goods_sold_out));
        }
    }

    /**
     * The sell price, or the sold-out word for goods that are sold out; auction goods show no
     * price (see setAuctionPriceText).
     */
    public void setSellPriceText(double sellPrice, boolean isSoldOut, boolean isAuction) {
        if (isSoldOut) {
            setText(getContext().getResources().getString(R.string.goods_sold_out));
        } else if (isAuction) {
            setAuctionPriceText();
        } else {
            setSellPriceText(sellPrice);
        }
    }

    public void setSellPriceText(double retailPrice, double sellPrice, double decBoardPrice) {
        double afterSellPrice = PriceUtils.getDisplayPrice(retailPrice, sellPrice, decBoardPrice, 1);

        // The sold-out test uses the raw sellPrice, while the text shows afterSellPrice.
        if (sellPrice > 0) {
            setText(PriceUtils.getCurrencyPrice(getContext(), afterSellPrice));
        } else {
            setText(getContext().getResources().getString(R.string.goods_sold_out));
        }
    }

    /**
     * The sale count in the theme colour.
     */
    public void setSellCountText(int saleCount) {
        setSellCountText(saleCount, R.color.shopping_theme_color_red);
    }

    public void setSellCountText(int saleCount, int colorID) {
        // The text is cleared first because the last branch appends to it instead of setting it.
        setText("");

        // A negative count hides the view. Counts 0 to 4 show the new-arrival string. A count of 5
        // or more, such as 12345, becomes "12,345" followed by the sold-count string, with only
        // those 6 characters coloured and bold.
        if (saleCount < 0) {
            setVisibility(GONE);
        } else if (saleCount < 5) {
            setVisibility(VISIBLE);
            // colorID is a colour resource id, which is resolved here, not a colour value.
            setTextColor(getContext().getResources().getColor(colorID));

            setText(getContext().getResources().getString(R.string.goods_new_arrival));
        } else {
            // Only the span colours the count; the rest of the text stays grey.
            setTextColor(Color.parseColor("#666666"));
            setVisibility(VISIBLE);

            // The grouping separator follows the default locale, which also changes countLength.
            DecimalFormat df = new DecimalFormat("###,###");
            String format = df.format(saleCount);

            int countLength = format.length();

            format += getContext().getResources().getString(R.string.goods_sold_count);

            SpannableStringBuilder sp = new SpannableStringBuilder(format);
            sp.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(colorID)), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            sp.setSpan(new StyleSpan(Typeface.BOLD), 0, countLength, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);

            append(sp);
        }
    }
}
