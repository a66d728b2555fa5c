/*
 * Shows a titled, paged grid of keyword strings, six per page, inside a MainSessionView. The view
 * starts hidden until setContents supplies a list, and hide() returns it to that gone state. Each
 * page is inflated from a six-slot layout. Tapping a filled slot passes its text to the hosting
 * SearchCategoryActivity as a brand keyword.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.MainSessionView;
import net.sytador.common.views.ViewPagerAdapter;

/**
 * ViewPager of keywords
 */
public class KeywordPagerView extends RelativeLayout {

    private MainSessionView mMainSession;

    public KeywordPagerView(Context context) {
        super(context);
        init();
    }

    public KeywordPagerView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    /**
     * Padding is given in dp and converted to pixels, 8dp left/right and 10dp top/bottom, so the
     * spacing scales with screen density.
     */
    private void init() {
        int horizontalPadding = AppUtils.dipToPx(getContext(), 8);
        int verticalPadding = AppUtils.dipToPx(getContext(), 10);
        setPadding(horizontalPadding, verticalPadding, horizontalPadding, verticalPadding);

        mMainSession = new MainSessionView(getContext());
        addView(mMainSession);

        setVisibility(GONE);
    }

    /**
     * Each call builds a fresh adapter holding contents with 6 items per page. The view is made
     * visible whatever the list holds, including an empty list.
     */
    public void setContents(int textId, List<String> contents) {
        setVisibility(VISIBLE);
        mMainSession.initMainSessionView(textId, "", new KeywordPagerAdapter(getContext(), contents, 6));
        mMainSession.setTitleColor(getContext().getResources().getColor(R.color.search_contents_title_color));
        mMainSession.hideUnderLine();
        mMainSession.changeNaviPositionRight();
    }

    public void hide() {
        setVisibility(View.GONE);
    }

    /**
     * Page adapter whose pages each bind six consecutive list entries, starting from the base
     * class's first position for that page.
     */
    public class KeywordPagerAdapter extends ViewPagerAdapter<String> {

        public KeywordPagerAdapter(Context context, List<String> list, int itemCount) {
            super(context, list, itemCount);
        }

        @Override
        public int getCount() {
            return super.getCount();
        }

        @Override
        public String getItem(int position) {
            return super.getItem(position);
        }

        /**
         * Inflates a new page on every call and adds it to the container before returning it. The
         * returned page is the object the pager later uses to identify that page.
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            View page = LayoutInflater.from(getContext()).inflate(R.layout.comm_item_category_words_six, null, false);
            TextView keyword1 = (TextView) page.findViewById(R.id.keyword1);
            TextView keyword2 = (TextView) page.findViewById(R.id.keyword2);
            TextView keyword3 = (TextView) page.findViewById(R.id.keyword3);
            TextView keyword4 = (TextView) page.findViewById(R.id.keyword4);
            TextView keyword5 = (TextView) page.findViewById(R.id.keyword5);
            TextView keyword6 = (TextView) page.findViewById(R.id.keyword6);

            int firstVisibleItem = getFirstItemPosition(position);
            setOneItem(keyword1, firstVisibleItem);
            setOneItem(keyword2, firstVisibleItem + 1);
            setOneItem(keyword3, firstVisibleItem + 2);
            setOneItem(keyword4, firstVisibleItem + 3);
            setOneItem(keyword5, firstVisibleItem + 4);
            setOneItem(keyword6, firstVisibleItem + 5);

            container.addView(page);
            return page;
        }

        /**
         * Slots at or past getOrgCount() become INVISIBLE rather than GONE, so they keep their
         * space and a partly filled page keeps the same layout as a full one. For example, if a
         * page starts at position 6 of an 8-keyword list, the first two slots show entries 6 and 7
         * and the other four are hidden. Hidden slots still get the listener but, being invisible,
         * receive no taps.
         */
        private void setOneItem(TextView textView, int position) {
            if (position < getOrgCount()) {
                textView.setText(getItem(position));
            } else {
                textView.setVisibility(View.INVISIBLE);
            }

            textView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The cast needs this view to be hosted in a SearchCategoryActivity, which
                    // searches its category again with the tapped brand keyword.
                    if (!TextUtils.isEmpty(((TextView) v).getText())) {
                        ((SearchCategoryActivity) getContext()).onChangeBrandKeyword(((TextView) v).getText().toString());
                    }
                }
            });
        }
    }

}
