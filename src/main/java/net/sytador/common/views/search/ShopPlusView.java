/*
 * Builds a padded RelativeLayout holding a MainSessionView and keeps it hidden until results
 * arrive. The class is not a View, so callers add the layout via getContentsView. setContents
 * shows it and fills the session with a SearchShopPlusPagerAdapter over the given results. hide
 * only hides it again.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.search.SearchShopPlusPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class ShopPlusView {
    private Context mContext;
    private RelativeLayout mContentLayout;
    private MainSessionView mMainSession;

    public ShopPlusView(Context con) {
        mContext = con;
        init();
    }

    /**
     * Padding is 8dp on the sides and 10dp on top and bottom, converted to pixels for the device
     * density. The layout starts GONE, so it takes no space until setContents.
     */
    public void init() {
        mMainSession = new MainSessionView(mContext);
        mContentLayout = new RelativeLayout(mContext);
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        int sidePadding = AppUtils.dipToPx(mContext, 8.0f);
        int topPadding = AppUtils.dipToPx(mContext, 10.0f);

        mContentLayout.setPadding(sidePadding, topPadding, sidePadding, topPadding);


        mContentLayout.setVisibility(View.GONE);
    }

    /**
     * Every call builds a new adapter from list and reapplies the title colour, right-hand
     * navigation and hidden underline after initMainSessionView.
     */
    public void setContents(List<SytadorSearchAPIResult> list) {
        mContentLayout.setVisibility(View.VISIBLE);
        mMainSession.initMainSessionView(R.string.total_shop_plus, "", new SearchShopPlusPagerAdapter(mContext, list));
        mMainSession.setTitleColor(mContext.getResources().getColor(R.color.search_contents_title_color));
        mMainSession.changeNaviPositionRight();
        mMainSession.hideUnderLine();
    }

    public void hide() {
        mContentLayout.setVisibility(View.GONE);
    }

    public View getContentsView() {
        return mContentLayout;
    }

}
