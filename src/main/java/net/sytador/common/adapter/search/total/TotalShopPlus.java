/*
 * Shows one ShopPlusView as a single row and hands it the whole list of SytadorSearchAPIResult
 * entries when bound.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.search.ShopPlusView;

public class TotalShopPlus implements TotalContents {
    private Context mContext;
    private List<SytadorSearchAPIResult> mList;
    /**
     * Assigned only in onCreateViewHolder, so binding before creation throws NullPointerException.
     * Binding ignores its holder and position arguments.
     */
    private ShopPlusView mShopPlusView;

    public TotalShopPlus(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        mShopPlusView = new ShopPlusView(mContext);
        return new ViewHolder(mShopPlusView.getContentsView());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        mShopPlusView.setContents(mList);
    }
}
