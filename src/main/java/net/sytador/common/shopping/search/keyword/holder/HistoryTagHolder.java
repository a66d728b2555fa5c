/*
 * Shows the currently applied search filters as a horizontal row of removable tag buttons. A
 * HistoryTag created with the filter type turns each SearchInfo into an ordered map from tag type
 * to value. bindData rebuilds the row from that map in iteration order and then scrolls to its
 * end. Removals go to the hosting context only when it implements SearchFilter: a tag click
 * removes one type and value, and the reset button sends type 1000 with an empty value before
 * clearing the HistoryTag map.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Set;

import net.sytador.common.R;
import net.sytador.common.shopping.search.HistoryTag;
import net.sytador.common.shopping.search.HistoryTagType;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.NationHashMap;

public class HistoryTagHolder extends ViewHolder {

    private LinearLayout mTagLayout;
    private HorizontalScrollView mScrollView;
    private HistoryTag mHistoryTag;

    private NationHashMap mNationMap;

    public static HistoryTagHolder newInstance(ViewGroup parent, int id, int filterType) {
        View view = LayoutInflater.from(parent.getContext())
                .inflate(R.layout.item_search_tag, parent, false);

        view.setTag(id);
        return new HistoryTagHolder(view, filterType);
    }

    private HistoryTagHolder(View itemView, int filterType) {
        super(itemView);

        mScrollView = itemView.findViewById(R.id.tag_scroll);
        mTagLayout = itemView.findViewById(R.id.tag_layout);

        mHistoryTag = new HistoryTag(filterType);
        mNationMap = NationHashMap.getInstance();

        // Reset goes through the host first and then empties the local tag map; the row views stay
        // until the next bindData.
        ImageButton mResetBtn = itemView.findViewById(R.id.reset_tag_btn);
        mResetBtn.setOnClickListener(v -> {
            if (getContext() instanceof SearchFilter) {
                ((SearchFilter) getContext()).removeHistoryTag(1000, "");
            }
            mHistoryTag.clearMap();
        });
    }

    public void bindData(SearchInfo searchInfo) {
        mTagLayout.removeAllViews();
        // Updates the tag map from searchInfo before it is read below.
        mHistoryTag.changeTag(getContext(), searchInfo);

        LinkedHashMap<Integer, String> tagMap = mHistoryTag.getCurrentTagMap();
        // A null or empty map leaves the row empty and skips the scroll.
        if (tagMap != null && tagMap.size() > 0) {
            Set<Map.Entry<Integer, String>> entrySet = tagMap.entrySet();
            Iterator<Map.Entry<Integer, String>> iterator = entrySet.iterator();

            while (iterator.hasNext()) {
                Map.Entry<Integer, String> one = iterator.next();
                View tagView = getTagView(one.getKey(), one.getValue());
                if (tagView != null) {
                    mTagLayout.addView(tagView);
                    // The button was inflated without a parent, so it only gets LinearLayout
                    // params once addView runs; that is why the margin is set after adding it.
                    LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tagView.getLayoutParams();
                    if (layoutParams != null) {
                        layoutParams.leftMargin = getContext().getResources().getDimensionPixelOffset(R.dimen.offset5);
                    }
                }
            }

            // Posted so the row width is known after layout; scrolling to that width clamps at the
            // end and shows the last tags.
            mScrollView.post(() -> mScrollView.scrollTo(mTagLayout.getWidth(), 0));
        }
    }

    private View getTagView(int type, String value) {
        Button tagBtn = (Button) LayoutInflater.from(getContext()).
                inflate(R.layout.view_search_tag_button, null, false);

        // 0 means no left icon; only the flag types set one, while the nation and default cases
        // set text and keep 0.
        int icon = 0;
        switch (type) {
            case HistoryTagType.COUPON:
                icon = R.drawable.search_tag_coupon;
                break;
            case HistoryTagType.DEAL:
                icon = R.drawable.search_tag_deal;
                break;
            case HistoryTagType.E_TICKET:
                icon = R.drawable.search_tag_eticket;
                break;
            case HistoryTagType.DELEVERY_FREE:
                icon = R.drawable.search_tag_free;
                break;
            case HistoryTagType.QS:
                icon = R.drawable.search_tag_qsicon;
                break;
            case HistoryTagType.QX:
                icon = R.drawable.search_tag_quick;
                break;
            case HistoryTagType.STORE_PICKUP:
                icon = R.drawable.search_tag_storepickup;
                break;
            case HistoryTagType.SHIP_TO: {
                // Falls back to the raw value when the map has no name for it.
                String nation = mNationMap.get(value);
                if (TextUtils.isEmpty(nation))
                    nation = value;
                tagBtn.setText(nation);
                break;
            }
            case HistoryTagType.SHIPPING_FROM: {
                tagBtn.setText(mNationMap.getMultiTitle(itemView.getContext(), value));
                break;
            }
            default:
                tagBtn.setText(value);
                break;
        }

        // Every tag uses the same right-hand removal drawable.
        tagBtn.setCompoundDrawablesWithIntrinsicBounds(icon, 0, R.drawable.btn_search_history, 0);
        tagBtn.setOnClickListener(v -> {
            if (getContext() instanceof SearchFilter) {
                ((SearchFilter) getContext()).removeHistoryTag(type, value);
                // The button leaves the row only while other tags remain, so the last tag stays on
                // screen.
                if (mTagLayout.getChildCount() > 1)
                    mTagLayout.removeView(v);
            }
        });

        return tagBtn;
    }
}
