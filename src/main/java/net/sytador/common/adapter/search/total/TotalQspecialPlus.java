/*
 * Shows one CategoryQSpecialBannerSlide as a single row and gives it the whole item list at bind
 * time.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBannerSlide;

public class TotalQspecialPlus implements TotalContents {
    private Context mContext;
    private List<BannerDataList.BannerDataItem> mList;
    /**
     * Assigned in onCreateViewHolder, which must run first. onBindViewHolder fills the slide
     * created most recently and ignores its holder and position arguments.
     */
    private CategoryQSpecialBannerSlide mQspecialPlus;

    public TotalQspecialPlus(Context context, List<BannerDataList.BannerDataItem> list) {
        mContext = context;
        mList = list;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        mQspecialPlus = new CategoryQSpecialBannerSlide(mContext);
        return new ViewHolder(mQspecialPlus.getContentsView());
    }

    @Override
    public void onBindViewHolder(ViewHolder viewHolder, int position) {
        mQspecialPlus.setContents(mList);
    }
}
