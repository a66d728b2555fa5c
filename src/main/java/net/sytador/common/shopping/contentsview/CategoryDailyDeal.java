/*
 * Wraps a MainSessionView in a padded LinearLayout and fills it with a daily-deal pager only when
 * setContents is called with search results. The constructor runs init, so both views exist before
 * any other call. loadContents and refreshContentsIndex do nothing, so content arrives only from
 * the caller, and hide collapses the whole block with GONE.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.search.CategoryDailyDealPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

public class CategoryDailyDeal implements HomeContents {
    private Context context;
    private MainSessionView mMainSession;
    private LinearLayout mContentLayout;

    public CategoryDailyDeal(Context con) {
        this.context = con;
        init();
    }

    @Override
    public void init() {
        mMainSession = new MainSessionView(context);
        mContentLayout = new LinearLayout(context);
        mContentLayout.addView(mMainSession, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        // Padding is converted from dp so the spacing keeps the same physical size on every screen
        // density: 8dp left and right, 10dp top and bottom.
        int padding = AppUtils.dipToPx(context, 8);
        int paddingVertical = AppUtils.dipToPx(context, 10);
        mContentLayout.setPadding(padding, paddingVertical, padding, paddingVertical);
    }

    @Override
    public void loadContents() {
    }

    public void setContents(List<SytadorSearchAPIResult> list) {
        // Visibility is restored first because hide may have set the layout to GONE earlier, and
        // each call re-initializes the session with the new list.
        mContentLayout.setVisibility(View.VISIBLE);

        mMainSession.initMainSessionView(R.string.menu_daily_deal, "/gmkt.inc/Mobile/Deal/DailyDeal.aspx", new CategoryDailyDealPagerAdapter(context, list, 3));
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
