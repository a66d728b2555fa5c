/*
 * Binds one search result per position into a QplaySearchView card and, on tap, hands a goods page
 * URL to the subclass through moveLinkPage. The list can be replaced with changeList, and binding
 * reads whichever list is current at that moment.
 */
package net.sytador.common.adapter.search.total;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.views.QplaySearchView;

public abstract class TotalItemCard implements TotalContents {

    private Context mContext;
    private List<SytadorSearchAPIResult> mList;

    public TotalItemCard(Context context, List<SytadorSearchAPIResult> list) {
        mContext = context;
        mList = list;
    }

    /**
     * Returns null for a null list or a position at or past the end, e.g. position 5 of a
     * five-item list.
     */
    private SytadorSearchAPIResult getItem(int position) {
        return (mList != null && position < mList.size()) ? mList.get(position) : null;
    }

    @Override
    public TotalContents.ViewHolder onCreateViewHolder(ViewGroup viewGroup, int viewType) {
        return new TotalContents.ViewHolder(new QplaySearchView(mContext, R.layout.shopping_item_qplay, R.color.shopping_theme_color_red));
    }

    @Override
    public void onBindViewHolder(TotalContents.ViewHolder viewHolder, int position) {
        final SytadorSearchAPIResult data = getItem(position);
        // Without data the holder is left as it was, keeping any content and click listener from
        // an earlier bind.
        if (data != null) {
            ((QplaySearchView) viewHolder.itemView).initCell(data);
            viewHolder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The site address is read when tapped, while the goods number is the one
                    // captured at bind time.
                    String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, data.getGdNo());
                    moveLinkPage(openUrl);
                }
            });
        }
    }

    public abstract void moveLinkPage(String openUrl);

    public void changeList(List<SytadorSearchAPIResult> list) {
        mList = list;
    }
}
