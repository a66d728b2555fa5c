/*
 * Builds the same structure as the daily-deal block but for group-buy results: a MainSessionView
 * inside a padded LinearLayout, filled only through setContents, with loadContents and
 * refreshContentsIndex left empty. init, called from the constructor, creates both views, so it
 * has run before setContents, hide or getContentsView.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.search.CategoryGroupBuyPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class CategoryGroupBuy implements HomeContents {
    private Context context;
    private MainSessionView mMainSession;
    private LinearLayout mContentLayout;

    public CategoryGroupBuy(Context con) {
        this.context = con;
        init();
    }

    @Override
    public void init() {
        mMainSession = new MainSessionView(context);
        mContentLayout = new LinearLayout(context);
        // An extra 25dp of bottom padding inside the session view leaves room beneath the pager,
        // on top of the outer layout's own 10dp vertical padding.
        mMainSession.setPadding(0, 0, 0, AppUtils.dipToPx(context, 25));
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        int padding = AppUtils.dipToPx(context, 8);
        int paddingVertical = AppUtils.dipToPx(context, 10);
        mContentLayout.setPadding(padding, paddingVertical, padding, paddingVertical);
    }

    @Override
    public void loadContents() {
    }

    public void setContents(List<SytadorSearchAPIResult> list) {
        mContentLayout.setVisibility(View.VISIBLE);

        // The adapter receives the result list and 3, and the title and page path are fixed for
        // the group-buy section. Title color, navigator position and underline are applied after
        // initMainSessionView, on the freshly initialized session.
        mMainSession.initMainSessionView(R.string.menu_group_buy, "/gmkt.inc/Mobile/Deal/GroupBuy.aspx", new CategoryGroupBuyPagerAdapter(context, list, 3));
        mMainSession.setTitleColor(context.getResources().getColor(R.color.search_contents_title_color));
        mMainSession.changeNaviPositionRight();
        mMainSession.hideUnderLine();
    }

    @Override
    public View getContentsView() {
        return mContentLayout;
    }

    public void hide() {
        mContentLayout.setVisibility(View.GONE);
    }

    @Override
    public void refreshContentsIndex() {
    }
}
