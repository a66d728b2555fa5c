/*
 * Shows one mid-category row as a plain TextView and, on click, opens SearchCategoryActivity with
 * a SearchInfo built from the row's MidInfo. bindData picks the label and sets the click listener,
 * and startActivity turns MidInfo into parallel code and text arrays. A touch listener makes the
 * label bold while the row is pressed.
 */
package net.sytador.common.shopping.categorymap.holder;

import android.content.Intent;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.categorymap.MidInfo;
import net.sytador.common.shopping.search.BaseViewHolder;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;

public class MidHolder extends BaseViewHolder<MidInfo> {
    public static MidHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_category_mid, parent, false);
        return new MidHolder(view);
    }

    private MidHolder(View itemView) {
        super(itemView);
        // The item_category_mid root must be a TextView, since both listeners cast the view to
        // one.
        itemView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    ((TextView) v).setTypeface(null, Typeface.BOLD);
                } else if (event.getAction() == MotionEvent.ACTION_UP || event.getAction() == MotionEvent.ACTION_CANCEL) {
                    ((TextView) v).setTypeface(null, Typeface.NORMAL);
                }

                // Returning false leaves the event unconsumed, so the click listener still fires.
                return false;
            }
        });
    }

    @Override
    public void bindData(final MidInfo midInfo) {
        if (midInfo == null) return;

        TextView mMidTextView = (TextView) itemView;
        ContentsMainCategoryDataList.GdmcData data = midInfo.getGdmcData();
        if (data != null) {
            mMidTextView.setText(data.getGdmcName());
        } else {
            String allText = String.format(itemView.getResources().getString(R.string.all), midInfo.getGdlcName());
            mMidTextView.setText(allText);
        }
        // Replaced on each bind, so a click uses the MidInfo currently shown.
        mMidTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(midInfo);
            }
        });
    }

    public void startActivity(MidInfo midInfo) {
        String gdmcCode = "", gdmcName = "";
        ContentsMainCategoryDataList.GdmcData data = midInfo.getGdmcData();
        if (data != null) {
            gdmcCode = data.getGdmcCode();
            gdmcName = data.getGdmcName();
        }

        // Codes run group number, large code, mid code, then an empty fourth level; the mid code
        // stays empty for the "all" row.
        String selectCode[] = {midInfo.getGroupNumber(), midInfo.getGdlcCode(), gdmcCode, ""};
        String selectText[];
        // With a mid name, the group text is left empty. For the "all" row, e.g. group G and large
        // L, the texts are G, L, "", "".
        if (!TextUtils.isEmpty(gdmcName)) {
            selectText = new String[]{"", midInfo.getGdlcName(), gdmcName, ""};
        } else {
            selectText = new String[]{midInfo.getGroupName(), midInfo.getGdlcName(), "", ""};
        }

        SearchInfo newSearch = new SearchInfo(selectCode, selectText);
        Intent intent = new Intent(itemView.getContext(), SearchCategoryActivity.class);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        intent.putExtra("searchHistory", newSearch);
        itemView.getContext().startActivity(intent);
    }
}
