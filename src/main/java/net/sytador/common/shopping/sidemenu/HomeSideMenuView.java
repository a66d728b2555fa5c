/*
 * Home side menu made of three parts: a profile block whose first row opens the category screen, a
 * header with up to three event links, and an expandable list whose groups stay open. init builds
 * these parts and calls loadContents, which updates the multi-language cache and requests the
 * "ContentsHomeSideMenu" contents. The callback gives element 0 of the result to a new
 * SideMenuExpandableAdapter and the whole result to setEventList, which uses element 1. Taps on
 * list items and on event rows both go through startWebActivity, which opens the url in
 * ShoppingWebActivity. refresh redraws only the profile block from the stored login state.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ExpandableListView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.Iterator;

import net.sytador.common.R;
import net.sytador.common.adapter.SideMenuExpandableAdapter;
import net.sytador.common.jsonentity.SideMenuDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class HomeSideMenuView extends LinearLayout {
    private ExpandableListView mListView;
    private LinearLayout mEventLayout;  // 리스트 헤더에 최대 3개의 이벤트 메뉴를 출력하기 위해 사용

    private ProfileView mProfileView;

    private SideMenuExpandableAdapter adapter;

    public HomeSideMenuView(Context context) {
        super(context);
        init();
    }

    public HomeSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_home_sidemenu_layout, this, true);
        mListView = findViewById(R.id.sideMenuListView);
        mListView.setDivider(null);
        // No arrow indicator is shown, since groups are never collapsed.
        mListView.setGroupIndicator(null);

        mListView.setOnGroupClickListener(new ExpandableListView.OnGroupClickListener() {

            @Override
            public boolean onGroupClick(ExpandableListView parent, View v, int groupPosition, long id) {
                // Returning true consumes the group click, so tapping a group header neither
                // collapses nor expands it.
                return true;
            }
        });

        mProfileView = findViewById(R.id.profileView);
        // Replaces ProfileView's own first-row listener; both open CategoryActivity.
        mProfileView.setFirstRowTitleWithClickListener(R.string.menu_category, new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent qboxIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(qboxIntent);
            }
        });

        mEventLayout = new LinearLayout(getContext());
        mEventLayout.setBackgroundColor(0xffffffff);
        mEventLayout.setOrientation(LinearLayout.VERTICAL);
        // Uses AbsListView.LayoutParams because this view becomes a list header, which the list
        // view lays out as one of its own children.
        AbsListView.LayoutParams params = new AbsListView.LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT);
        mEventLayout.setLayoutParams(params);
        // Added before loadContents sets any adapter.
        mListView.addHeaderView(mEventLayout);

        mProfileView.setLoginState();

        loadContents();
    }

    /**
     * Element 1 of the contents holds the event links; element 0 feeds the expandable list. Fewer
     * than two elements leave the event rows as they are.
     */
    private void setEventList(SideMenuDataList sideMenuList) {
        if (sideMenuList != null && sideMenuList.size() > 1) {
            SideMenuDataList.SideMenuData eventDataList = sideMenuList.get(1);
            // Clears the rows from an earlier callback so repeated loads do not stack duplicate
            // events.
            if (mEventLayout.getChildCount() > 0)
                mEventLayout.removeAllViews();
            // Top and side padding are applied only when there is at least one event, so an empty
            // event group leaves no gap above the list.
            if (eventDataList.getSubItemList().size() > 0) {
                mEventLayout.setPadding(AppUtils.dipToPx(getContext(), 10), AppUtils.dipToPx(getContext(), 11), AppUtils.dipToPx(getContext(), 10), 0);
            } else {
                mEventLayout.setPadding(0, 0, 0, 0);
            }
            for (final SideMenuDataList.SecondDepthData data : eventDataList.getSubItemList()) {
                SideMenuTopEventItemView row = new SideMenuTopEventItemView(getContext());
                row.setEventText(data.getTitle());
                row.setOnClickListener(new OnClickListener() {

                    @Override
                    public void onClick(View v) {
                        startWebActivity(data.getAction());
                    }
                });
                mEventLayout.addView(row);

                // Stops after the third row, so five event entries show only the first three.
                if (mEventLayout.getChildCount() == 3)
                    break;
            }
        }
    }

    public void loadContents() {
        updateMultiLang();

        try {
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsHomeSideMenu", "Contents.json", SideMenuDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    SideMenuDataList sideMenuList = (SideMenuDataList) parsingObject;

                    if (sideMenuList != null && sideMenuList.size() > 0) {
                        // Each callback builds a new adapter, and its itemClickEvent sends item
                        // urls to startWebActivity.
                        adapter = new SideMenuExpandableAdapter(getContext()) {

                            @Override
                            public void itemClickEvent(String url) {
                                HomeSideMenuView.this.startWebActivity(url);
                            }
                        };

                        adapter.setData(sideMenuList.get(0));
                        mListView.setAdapter(adapter);

                        // Expands every group once the adapter is set. Because group clicks are
                        // consumed, the groups stay expanded.
                        for (int i = 0; i < adapter.getGroupCount(); i++) {
                            mListView.expandGroup(i);
                        }
                    }
                    // This runs even when the list is empty or null; setEventList returns early
                    // on null or fewer than two elements.
                    setEventList(sideMenuList);
                }
            });
        } catch (Exception e) {
            // Request failures are printed, and the menu keeps what it showed before.
            e.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    public void refresh() {
        // Reloads only the profile block; the list and the event rows are not fetched again.
        mProfileView.setLoginState();
    }

    private void startWebActivity(String url) {
        Intent webIntent = new Intent(getContext(), ShoppingWebActivity.class);
        // The target page is passed in the "url" extra.
        webIntent.putExtra("url", url);
        getContext().startActivity(webIntent);
    }

    /**
     * One event link row, inflated from a layout that holds the event text and a tag image.
     */
    private class SideMenuTopEventItemView extends LinearLayout {

        private int mEventTagWidth;

        private TextView mEventText;

        public SideMenuTopEventItemView(Context context) {
            super(context);

            LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_sidemenu_top_event, this, true);

            mEventText = findViewById(R.id.eventText);
            ImageView tag = findViewById(R.id.eventTag);

            mEventTagWidth = tag.getWidth();
        }

        public void setEventText(String eventText) {
            mEventText.setText(eventText);

            setTextSizeByLineCount();
        }

        public void setTextSizeByLineCount() {
            // Posted so the check runs after the new text is laid out and getLineCount reflects
            // it.
            mEventText.post(new Runnable() {

                @SuppressWarnings("deprecation")
                @Override
                public void run() {
                    // One line uses size1 and two or more lines use size2. The sizes are read as
                    // pixel dimensions, hence COMPLEX_UNIT_PX.
                    if (mEventText.getLineCount() < 2) {
                        mEventText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.home_side_event_text_size1));
                    } else {
                        mEventText.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelOffset(R.dimen.home_side_event_text_size2));
                    }
                }
            });
        }
    }
}
