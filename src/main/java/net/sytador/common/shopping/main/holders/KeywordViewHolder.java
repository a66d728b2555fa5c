/*
 * Shows a grid of ranked keywords with two tabs, hot and popular, taken from a HotPopularKeyword.
 * bindData stores both lists, hides the row if the object or either list is null, then reselects
 * the previously active tab through onClick. onClick points currentList at the chosen list, swaps
 * the tab backgrounds and refreshes the grid. The grid adapter reads currentList directly, offers
 * ten cells whenever a list is chosen, and arranges them so that even cells hold ranks 1 to 5 and
 * odd cells ranks 6 to 10. Tapping a filled cell starts a keyword search.
 */
package net.sytador.common.shopping.main.holders;

import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.ExpandedGridView;

public class KeywordViewHolder extends MainBaseRecyclerViewAdapter<ShoppingHomeDataList.HotPopularKeyword> implements View.OnClickListener {
    /**
     * This is the fixed cell count, and half of it (5) is the rank offset used for odd cells.
     */
    private final int MAX_KEYWORD_SIZE = 10;

    private TextView btnHotKeyword;
    private TextView btnPopularKeyword;

    private ExpandedGridView mGridView;
    private KeywordGridAdapter mAdapter;

    private ArrayList<ShoppingHomeDataList.KeywordData> currentList;
    private ArrayList<ShoppingHomeDataList.KeywordData> hotKeywords;
    private ArrayList<ShoppingHomeDataList.KeywordData> popularKeywords;

    public KeywordViewHolder(View itemView) {
        super(itemView);

        mGridView = (ExpandedGridView) findViewById(R.id.grid_view);
        // An empty StateListDrawable as selector means the grid draws no highlight on pressed
        // cells.
        mGridView.setSelector(new StateListDrawable());
        mGridView.setExpanded(true);

        btnHotKeyword = (TextView) findViewById(R.id.hot_keyrod);
        btnPopularKeyword = (TextView) findViewById(R.id.popular_keyword);

        btnPopularKeyword.setOnClickListener(this);
        btnHotKeyword.setOnClickListener(this);
    }

    @Override
    public void bindData(ShoppingHomeDataList.HotPopularKeyword hotPopularKeyword) {
        if (hotPopularKeyword != null) {
            // The active tab is found by reference identity with the old popular list, so it must
            // be read before the fields are replaced.
            boolean popularSelected = currentList != null && currentList == popularKeywords;
            hotKeywords = hotPopularKeyword.getHotKeywordList();
            popularKeywords = hotPopularKeyword.getPopularKeywordList();

            if (hotKeywords == null || popularKeywords == null) {
                itemView.setVisibility(View.GONE);
                itemView.requestLayout();
            } else {
                itemView.setVisibility(View.VISIBLE);
            }
            // The first bind selects the hot tab; later binds keep the same tab but point it at
            // the newly bound list.
            if (currentList == null)
                onClick(btnHotKeyword);
            else
                onClick(popularSelected ? btnPopularKeyword : btnHotKeyword);

            // On the first bind the adapter is still null during the onClick above, so that call
            // skips the refresh and the adapter is attached here.
            if (mAdapter == null) {
                mAdapter = new KeywordGridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        } else {
            itemView.setVisibility(View.GONE);
            itemView.requestLayout();
        }
    }

    @Override
    public void onClick(View v) {
        if (v == btnHotKeyword) {
            currentList = hotKeywords;
            setTabState(btnHotKeyword, true);
            setTabState(btnPopularKeyword, false);
        } else if (v == btnPopularKeyword) {
            currentList = popularKeywords;
            setTabState(btnHotKeyword, false);
            setTabState(btnPopularKeyword, true);
        }

        // Before the first bind the adapter does not exist, so a tab tap only changes the
        // backgrounds.
        if (mAdapter != null) {
            mAdapter.notifyDataSetChanged();
            itemView.requestLayout();
        }
    }

    private void setTabState(TextView target, boolean activait) {
        if (activait)
            target.setBackgroundResource(R.drawable.main_cate_s);
        else
            target.setBackgroundResource(R.drawable.main_cate_n);
    }

    private class KeywordGridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports ten cells even for shorter lists; getItem returns null past the list's end
            // and those cells are drawn blank.
            return currentList == null ? 0 : MAX_KEYWORD_SIZE;
        }

        @Override
        public ShoppingHomeDataList.KeywordData getItem(int position) {
            // Called with the display position, not the grid position, so it can be anywhere from
            // 0 to 9.
            return position >= currentList.size() ? null : currentList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Follows the usual reuse pattern: a new cell stores its two text views in its tag,
            // and a recycled cell reads them back.
            if (convertView == null) {
                convertView = LayoutInflater.from(parent.getContext()).inflate(R.layout.main_item_keyword, null);
                holder = new ViewHolder();
                holder.textView = (TextView) convertView.findViewById(R.id.text_view);
                holder.rankTextView = (TextView) convertView.findViewById(R.id.rank_text_view);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // even cells show the first half of the ranking, odd cells the second half
            int dispPos;
            // Traced: position 0 gives 0 (rank 1), 1 gives 5 (rank 6), 2 gives 1 (rank 2), 3 gives
            // 6 (rank 7), and 9 gives 9 (rank 10).
            if (position % 2 == 0)
                dispPos = position / 2;
            else
                dispPos = (position - 1) / 2 + MAX_KEYWORD_SIZE / 2;

            final ShoppingHomeDataList.KeywordData item = getItem(dispPos);
            if (item == null) {
                holder.rankTextView.setText("");
                holder.textView.setText("");
            } else {
                // Ranks are shown 1-based, built from the display position rather than the grid
                // position.
                holder.rankTextView.setText(dispPos + 1 + "");
                holder.textView.setText(item.getKeyword());
                convertView.setOnClickListener(new View.OnClickListener() {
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
