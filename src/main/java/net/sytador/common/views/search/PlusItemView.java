/*
 * Wraps a MainSessionView, inflated from a layout, in a padded header that stays hidden until
 * initPlusItemHeader supplies search results to page through three at a time.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.RelativeLayout;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.adapter.search.SearchPlusItemPagerAdapter;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;

/**
 * 검색결과 맨위에 붙는 Plus Item View
 */
public class PlusItemView extends RelativeLayout {

    private MainSessionView mMainSession;

    public PlusItemView(Context context) {
        super(context);
        init();
    }

    public PlusItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Applies 8dp horizontal and 10dp vertical padding, converted to pixels for the screen
     * density. The view then stays gone until initPlusItemHeader runs.
     */
    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_search_plus_item_header, this, true);

        int horizontalPadding = AppUtils.dipToPx(getContext(), 8);
        int verticalPadding = AppUtils.dipToPx(getContext(), 10);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        mMainSession = (MainSessionView) findViewById(R.id.plus_item_session);

        setVisibility(GONE);
    }

    /**
     * Shows the header and builds a new adapter on each call. It also sets the title colour, hides
     * the underline and moves the page navigation to the right. An empty list still makes the view
     * visible.
     */
    public void initPlusItemHeader(int titleStringId, List<SytadorSearchAPIResult> list) {
        setVisibility(VISIBLE);
        mMainSession.initMainSessionView(titleStringId, "", new SearchPlusItemPagerAdapter(getContext(), list, 3));
        mMainSession.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
        mMainSession.hideUnderLine();
        mMainSession.changeNaviPositionRight();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

}
