package net.sytador.common.views;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.util.AttributeSet;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import net.sytador.common.R;

/**
 * Goods name text that starts with small tag icons for the kind of sale.
 * <p>
 * The tags come from the goods data: a non-blank auction kind is an auction ("A03" a lucky
 * auction), the basis type lists deal codes separated by spaces ("PD" daily deal, "GB" group buy,
 * "TD" time sale), and a global item gets the global tag last. Each icon is scaled to the text
 * height and followed by a space.
 */
public class ImageTextView extends TextView {

    private static final String LUCKY_AUCTION_KIND = "A03";

    public ImageTextView(Context context) {
        super(context);
    }

    public ImageTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void initTagText(String auctionKind, String basisType, String goodsName, boolean isGlobal) {
        List<Integer> tags = new ArrayList<>();

        // A null or blank auction kind means no auction tag. The kind is trimmed before comparing
        // it with the lucky auction code.
        if (auctionKind != null && !TextUtils.isEmpty(auctionKind.trim())) {
            tags.add(LUCKY_AUCTION_KIND.equals(auctionKind.trim()) ? R.drawable.qstyle_tag_luckyauction : R.drawable.qstyle_tag_auction);
        }

        if (!TextUtils.isEmpty(basisType)) {
            // Runs of spaces split as one, so "PD   TD" gives PD and TD. The tags always come out
            // in the order PD, GB, TD, and a repeated code adds its tag once.
            List<String> types = Arrays.asList(basisType.trim().split("\\s+"));
            if (types.contains("PD")) {
                tags.add(R.drawable.qstyle_tag_dailydeal);
            }
            if (types.contains("GB")) {
                tags.add(R.drawable.qstyle_tag_groupbuy);
            }
            if (types.contains("TD")) {
                tags.add(R.drawable.qstyle_tag_timesale);
            }
        }

        if (isGlobal) {
            tags.add(R.drawable.qstyle_tag_global);
        }

        SpannableStringBuilder text = new SpannableStringBuilder();
        // Icons are as tall as the text size in pixels, rounded up.
        int iconHeight = (int) Math.ceil(getTextSize());
        for (int resId : tags) {
            Drawable icon = getResources().getDrawable(resId);
            // The width keeps the icon's proportions: a 60 by 30 drawable with 20px text becomes
            // 40 by 20. A drawable without an intrinsic height is drawn square.
            int iconWidth = icon.getIntrinsicHeight() > 0
                    ? icon.getIntrinsicWidth() * iconHeight / icon.getIntrinsicHeight() : iconHeight;
            icon.setBounds(0, 0, iconWidth, iconHeight);

            int start = text.length();
            // One object replacement character per icon, drawn as the image.
            text.append("\uFFFC");
            // ALIGN_BASELINE sets the icon's bottom on the text baseline.
            text.setSpan(new ImageSpan(icon, ImageSpan.ALIGN_BASELINE), start, start + 1, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            text.append(" ");
        }

        if (goodsName != null) {
            text.append(goodsName);
        }
        setText(text);
    }
}
