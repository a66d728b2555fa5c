/*
 * Shows up to six brand names as tappable labels and highlights the selected one. The constructor
 * collects the six TextViews and hides them. bindData fills them from the brand list, then
 * recolors every label by comparing its text with the selected name. A tap forwards the brand name
 * to the context when the context implements SearchFilter.
 */
package net.sytador.common.shopping.search.searchholders;

import android.graphics.Color;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultData;
import net.sytador.common.shopping.search.SearchFilter;
import net.sytador.common.shopping.search.groupholders.BaseRecyclerViewHolder;

public class SearchBrandViewHolder extends BaseRecyclerViewHolder {

    private List<SearchResultData.SearchBrand> mBrandKeywordList;
    private ArrayList<TextView> mKeywordViewList;

    /**
     * Null when the context does not implement SearchFilter, in which case taps are ignored.
     */
    private SearchFilter mSearchFilter;

    public SearchBrandViewHolder(View itemView) {
        super(itemView);

        if (getContext() instanceof SearchFilter) {
            mSearchFilter = (SearchFilter) getContext();
        }

        mKeywordViewList = new ArrayList<TextView>();
        mKeywordViewList.add((TextView) findViewById(R.id.text_view1));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view2));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view3));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view4));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view5));
        mKeywordViewList.add((TextView) findViewById(R.id.text_view6));

        // 초기화
        for (View view : mKeywordViewList) {
            view.setVisibility(View.GONE);
        }
    }

    /**
     * Labels are rebuilt only when a different, non-empty list arrives. The same list instance,
     * null or an empty list skips straight to recoloring and keeps the labels from the previous
     * list.
     */
    public void bindData(final List<SearchResultData.SearchBrand> brandList, String selectedStr) {
        // 6개까지 보여줌
        if (mBrandKeywordList != brandList && brandList != null && brandList.size() > 0) {
            mBrandKeywordList = brandList;

            int size = mKeywordViewList.size();
            for (int i = 0; i < size; i++) {
                // Example: three brands show labels 1 to 3 and hide labels 4 to 6. A seventh brand
                // or later is never shown.
                if (brandList.size() > i) {

                    TextView view = mKeywordViewList.get(i);
                    final String keyword = brandList.get(i).getBrandName();
                    // An entry with an empty name leaves its label unchanged.
                    if (!TextUtils.isEmpty(keyword)) {
                        view.setVisibility(View.VISIBLE);
                        view.setText(keyword);

                        view.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                if (mSearchFilter != null) {
                                    mSearchFilter.onChangeBrandKeyword(keyword);
                                }
                            }
                        });
                    }
                } else {
                    mKeywordViewList.get(i).setVisibility(View.GONE);
                }
            }
        }

        // Null becomes empty so that equals can run. Hidden labels are compared too, using
        // whatever text they still hold.
        if (selectedStr == null) {
            selectedStr = "";
        }
        //선택된 브랜드 색상 변경
        for (TextView itemView : mKeywordViewList) {
            String keyword = itemView.getText().toString();
            if (selectedStr.equals(keyword)) {
                itemView.setTextColor(Color.RED);
            } else {
                itemView.setTextColor(Color.parseColor("#717171"));
            }
        }
    }
}
