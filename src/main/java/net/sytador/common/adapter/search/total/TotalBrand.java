/*
 * Supplies the single-row brand section of the total search list. It builds a SearchBrandView and,
 * on every bind, hands it the whole brand list, the selected brand number and the listener given
 * at construction.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.views.search.SearchBrandView;

public class TotalBrand implements TotalContents {

    private Context mContext;
    private List<SearchResultDataList.SearchBrand> mList;
    private SearchBrandView.BrandSelectedListener mListener;
    private String mSelectedBrandNo;


    /**
     * The listener comes from SearchTotalAdapter, which forwards the selected brand number to
     * onBrandClick.
     */
    public TotalBrand(Context context, List<SearchResultDataList.SearchBrand> list, String selectedBrandNo, SearchBrandView.BrandSelectedListener listener) {
        this.mContext = context;
        this.mList = list;
        this.mListener = listener;
        this.mSelectedBrandNo = selectedBrandNo;
    }


    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        SearchBrandView brandView = new SearchBrandView(mContext);
        return new ViewHolder(brandView);
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        ((SearchBrandView) viewHolder.itemView).setContents(mList, mSelectedBrandNo);
        ((SearchBrandView) viewHolder.itemView).setBrandSelectedListener(mListener);
    }
}
