/*
 * Shows related search keywords in a horizontal RecyclerView inside one list item. bindData swaps
 * in the keyword list and refreshes the inner adapter. Tapping a keyword saves it as the search
 * keyword in preferences and starts SearchTotalActivity with it in the "keyword" extra. The inner
 * adapter reads the outer mList directly, so it shows whatever list was last bound.
 */
package net.sytador.common.shopping.search.keyword.holder;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Rect;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.utils.managers.PreferenceManager;

public class RelatedKeywordHolder extends ViewHolder {
    private KeywordAdapter mAdapter;
    private List<String> mList;

    public static RelatedKeywordHolder newInstance(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.view_search_related, parent, false);
        view.setTag(viewType);
        return new RelatedKeywordHolder(view);
    }

    private RelatedKeywordHolder(View itemView) {
        super(itemView);
        RecyclerView recycler = (RecyclerView) itemView.findViewById(R.id.relative_recycler);
        recycler.setLayoutManager(new LinearLayoutManager(itemView.getContext(), LinearLayoutManager.HORIZONTAL, false));
        // The first keyword gets twice the title spacing on its left and the title spacing on its
        // right; every later one gets only keyword spacing on its right.
        recycler.addItemDecoration(new RecyclerView.ItemDecoration() {
            @Override
            public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
                int pos = parent.getChildAdapterPosition(view);
                if (pos == 0) {
                    int spacing = view.getContext().getResources().getDimensionPixelOffset(R.dimen.keyword_title_spacing);
                    outRect.left = spacing * 2;
                    outRect.right = spacing;
                } else {
                    int spacing = view.getContext().getResources().getDimensionPixelOffset(R.dimen.keyword_spacing);
                    outRect.right = spacing;
                }
            }
        });
        mAdapter = new KeywordAdapter();
        recycler.setAdapter(mAdapter);
    }

    public void bindData(List<String> list) {
        // The list is kept by reference and read on each inner bind; notifyDataSetChanged redraws
        // the row.
        mList = list;
        mAdapter.notifyDataSetChanged();
    }

    /**
     * Holders of the inner RecyclerView use this package's ViewHolder type.
     */
    private class KeywordAdapter extends RecyclerView.Adapter<ViewHolder> {

        @Override
        public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_search_related_keyword, parent, false);
            return new KeywordHolder(view);
        }

        @Override
        public void onBindViewHolder(ViewHolder holder, int position) {
            TextView text = ((KeywordHolder) holder).text;
            String keyword = mList.get(position);
            if (position == getLastItem()) {
                text.setText(String.format("%s", keyword));
            } else {
                text.setText(String.format("%s", keyword));
            }
            // The color and the 13sp size are set in code on every bind.
            text.setTextColor(Color.parseColor("#2c2c2c"));
            text.setTextSize(TypedValue.COMPLEX_UNIT_SP, 13);
            // The tag carries the keyword to the click handler, so a recycled view opens the
            // keyword of its current position.
            text.setTag(keyword);
        }

        @Override
        public int getItemCount() {
            // A null list shows no items.
            return mList != null ? mList.size() : 0;
        }

        private int getLastItem() {
            // Gives 0 for an empty list as well as for a single item.
            return getItemCount() > 0 ? getItemCount() - 1 : 0;
        }

        private class KeywordHolder extends ViewHolder {
            public TextView text;

            public KeywordHolder(View view) {
                super(view);
                text = (TextView) view.findViewById(R.id.item_search_related_keyword);
                view.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        // A missing or empty tag makes the tap do nothing.
                        String keyword = "";
                        if (text.getTag() != null) {
                            keyword = (String) text.getTag();
                        }
                        if (!TextUtils.isEmpty(keyword)) {
                            // The keyword is stored before the activity starts.
                            PreferenceManager.getInstance(itemView.getContext()).setSearchKeyword(keyword);
                            Intent intent = new Intent(itemView.getContext(), SearchTotalActivity.class);
                            intent.putExtra("keyword", keyword);
                            itemView.getContext().startActivity(intent);
                        }
                    }
                });
            }
        }
    }
}
