/*
 * Shows up to ten hot search keywords in an expanded grid under a title. Tapping a keyword saves
 * it to preferences and then opens SearchTotalActivity for it. setKeywordData stores the list,
 * which the inner KeywordGridAdapter reads on every call, and the adapter interleaves ranks across
 * cells. setViewVisible shows or hides the title, grid and separator lines together.
 */
package net.sytador.common.shopping.contentsview;

import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.StateListDrawable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.ExpandedGridView;

public class CategoryKeywordView extends RelativeLayout {

    /**
     * Cell count once five or more keywords are given; no rank above 10 is ever shown.
     */
    public final static int MAX_KEYWORD_SIZE = 10;

    private TextView mTitleText;

    private ExpandedGridView mGridView;
    private KeywordGridAdapter mAdapter;

    private List<ShoppingHomeDataList.KeywordData> mDataList;

    public CategoryKeywordView(Context context) {
        super(context);

        init();
    }

    public CategoryKeywordView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.group_category_keyword_view, this, true);

        mTitleText = (TextView) findViewById(R.id.hot_keyrod);
        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);

        // An empty StateListDrawable removes the grid's default selection highlight.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);
    }

    public void setKeywordData(List<ShoppingHomeDataList.KeywordData> datalist) {
        // Passing the same list instance again is ignored, even if its contents changed.
        if (mDataList == datalist)
            return;

        // A null or empty list keeps whatever was shown before.
        if (datalist == null || datalist.size() <= 0)
            return;

        mDataList = datalist;

        // The adapter is attached on the first non-empty list. Later lists only trigger a refresh,
        // since the adapter reads mDataList directly.
        if (mAdapter == null) {
            mAdapter = new KeywordGridAdapter();
            mGridView.setAdapter(mAdapter);
        } else
            mAdapter.notifyDataSetChanged();
    }

    public void setViewVisible(int visibility) {
        if (visibility == View.VISIBLE) {
            mTitleText.setVisibility(View.VISIBLE);
            mGridView.setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_top_line).setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_bottom_line).setVisibility(View.VISIBLE);
            findViewById(R.id.keyword_bottom_margin).setVisibility(View.VISIBLE);
        } else {
            mTitleText.setVisibility(View.GONE);
            mGridView.setVisibility(View.GONE);
            findViewById(R.id.keyword_top_line).setVisibility(View.GONE);
            findViewById(R.id.keyword_bottom_line).setVisibility(View.GONE);
            findViewById(R.id.keyword_bottom_margin).setVisibility(View.GONE);
        }
    }

    private void startSearchKeywordActivity(String keyword) {
        // The keyword is saved before the search screen opens.
        PreferenceManager.getInstance(getContext()).setSearchKeyword(keyword);

        Intent intent = new Intent(getContext(), SearchTotalActivity.class);
        intent.putExtra("keyword", keyword);
        getContext().startActivity(intent);
    }

    private class KeywordGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Fewer than five keywords give twice their count in cells, e.g. 3 keywords give 6
            // cells; five or more give 10.
            int count = 0;
            if (mDataList == null)
                count = 0;
            else if (mDataList.size() < 5) {
                count = mDataList.size()*2;
            } else
                count = MAX_KEYWORD_SIZE;
            return count;
        }

        @Override
        public Object getItem(int position) {
            // Positions past the end of the list return null, which getView shows as a blank cell.
            return position >= mDataList.size() ? null : mDataList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            if (convertView == null) {
                // Inflated without a parent; the looked-up TextViews are cached in a ViewHolder
                // stored as the view's tag for reuse.
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // even cells show ranks 1-5, odd cells show ranks 6-10
            int dispPos;
            if (position%2 == 0) {
                dispPos = position/2;
            } else {
                // E.g. position 3 maps to index 6 and shows rank 7. With 3 keywords, position 1
                // maps to index 5, which is past the list, so that cell is blank.
                dispPos = (position-1)/2 + 5;
            }

            final ShoppingHomeDataList.KeywordData item = (ShoppingHomeDataList.KeywordData) getItem(dispPos);
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {
                holder.rankTextView.setText((dispPos+1) + ".");
                holder.textView.setText(item.getKeyword());

                // The listener captures this cell's keyword, so the search uses the text shown.
                convertView.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        startSearchKeywordActivity(item.getKeyword());
                    }
                });
            }

            return convertView;
        }

        private class ViewHolder {
            public TextView textView;
            public TextView rankTextView;
        }
    }
}
