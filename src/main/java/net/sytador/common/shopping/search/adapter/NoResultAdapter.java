/*
 * Fills the screen shown when a search finds nothing. A fixed list of rows appears in order: a
 * spacer, a history row with the search term, a header with the no-result message and a
 * best-seller title, best-seller rows holding two items each, and a closing spacer. The history
 * row depends on the hosting context: inside ImageSearchResultActivity it reuses the image history
 * holder, and elsewhere it inflates a text row with a back button. Callers pass the best-seller
 * list through setData(), which redraws the list; setImageUrl() must be called before binding for
 * the image history row to show anything.
 */
package net.sytador.common.shopping.search.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Color;
import android.graphics.Typeface;
import android.support.v7.widget.RecyclerView;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.StyleSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.search.activity.ImageSearchResultActivity;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GalleryItemView;

/**
 *
 * 검색 결과가 없는 경우에 보여지는 화면.
 *
 *
 */
public class NoResultAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * Type ids for the fixed rows and the best-seller rows; getItemViewType assigns them purely by
     * position.
     */
    private final int VIEW_TYPE_HISTORY = 0;
    private final int VIEW_TYPE_HEADER = 1;
    private final int VIEW_TYPE_ITEM = 2;
    private final int EMPTY_HEADER = 3;
    private final int EMPTY_FOOTER = 4;

    /**
     * Best sellers in rank order; each list index plus one is the number printed on its card.
     */
    private ArrayList<SytadorSearchAPIResult> mBestSellerList;

    private Context mContext;
    private String keyword;
    private String imageUrl;

    /**
     * The context is used for inflation and starting activities, and its class selects the history
     * row layout, so it must be the hosting activity.
     */
    public NoResultAdapter(Context con, String keyword) {
        this.mContext = con;
        this.keyword = keyword;
    }

    /**
     * Read only when the host is ImageSearchResultActivity; an empty or unset value leaves the
     * image history row unbound.
     */
    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == VIEW_TYPE_HISTORY) {
            // The same view type gets different holders depending on the host, and
            // onBindViewHolder repeats this check to cast correctly.
            if (mContext instanceof ImageSearchResultActivity) {
                holder = ImageHistoryViewHolder.newInstance(parent, viewType);
            } else {
                View headerView = getInflatedView(R.layout.view_no_result_history);
                holder = new HistoryViewHolder(headerView);
            }
        } else if (viewType == VIEW_TYPE_HEADER) {
            View headerView = getInflatedView(R.layout.shopping_view_search_no_result_header);
            holder = new HeaderViewHolder(headerView);
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            View empty = new View(mContext);
            empty.setLayoutParams(new RecyclerView.LayoutParams(-1, AppUtils.dipToPx(mContext, 44)));
            // The fixed grey background is what sets these spacer rows apart from the image-result
            // adapter's plain ones.
            empty.setBackgroundColor(Color.parseColor("#f8f8f8"));
            holder = new ViewHolder(empty);
        } else {
            View itemView = getInflatedView(R.layout.shopping_item_best_seller_two);
            holder = new BestSellerItemViewHolder(itemView);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder.getItemViewType() == VIEW_TYPE_HISTORY) {
            if (mContext instanceof ImageSearchResultActivity) {
                if (!TextUtils.isEmpty(imageUrl)) {
                    ((ImageHistoryViewHolder)holder).bindData(keyword, imageUrl);
                }
            } else {
                ((HistoryViewHolder) holder).bindData(keyword);
            }
        } else if (holder.getItemViewType() == VIEW_TYPE_ITEM) {
            // Item rows start after the three fixed rows, and each row holds two list entries. For
            // example, position 5 gives pos 2, left 4 and right 5. With a 5-item list, right is
            // out of range and the right slot is hidden.
            int pos = position - 3;
            int left = pos * 2;
            int right = left + 1;
            ((BestSellerItemViewHolder) holder).bindLeftData(mBestSellerList.get(left));
            // an odd-sized list has no right item in its last row, which hides that slot
            if (right < mBestSellerList.size()) {
                ((BestSellerItemViewHolder) holder).itemRight.setVisibility(View.VISIBLE);
                ((BestSellerItemViewHolder) holder).bindRightData(mBestSellerList.get(right));
            } else {
                ((BestSellerItemViewHolder) holder).itemRight.setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public int getItemViewType(int position) {
        // The first three positions are checked before the footer, so with an empty list (count 4)
        // position 3 is the footer and no item rows exist.
        if (position == 0) {
            return EMPTY_HEADER;
        } else if (position == 1) {
            return VIEW_TYPE_HISTORY;
        } else if (position == 2) {
            return VIEW_TYPE_HEADER;
        } else if (position == getItemCount() - 1) {
            return EMPTY_FOOTER;
        }
        return VIEW_TYPE_ITEM;
    }

    @Override
    public int getItemCount() {
        // The four fixed rows are the top spacer, history, header and bottom spacer, so a null
        // list still shows the full no-result page.
        int itemCount = 4; //empty headeer, footer, 검색 내역, 검색 결과 내역
        if (mBestSellerList != null) {
            // The row count is the list size divided by two, rounded up: 6 items give 3 rows
            // (total 7), and 5 items also give 3 rows (total 7).
            if (mBestSellerList.size() % 2 == 0) {
                itemCount = itemCount + mBestSellerList.size()/2;
            } else {
                itemCount = itemCount + mBestSellerList.size()/2 + 1;
            }
        }
        return itemCount;
    }

    private View getInflatedView(int resId) {
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    public void setData(ArrayList<SytadorSearchAPIResult> data) {
        // The list reference is kept as given, so later changes to it by the caller show up on the
        // next bind.
        mBestSellerList = data;
        notifyDataSetChanged();
    }

    private class HistoryViewHolder extends RecyclerView.ViewHolder {
        private TextView resultText;
        private ImageButton backButton;

        public HistoryViewHolder(View itemView) {
            super(itemView);
            resultText = (TextView) itemView.findViewById(R.id.history);
            backButton = (ImageButton) itemView.findViewById(R.id.back_btn);
            // The click closes the hosting screen, which only works if mContext is an Activity.
            backButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    ((Activity) mContext).finish();
                }
            });
        }

        public void bindData(String keyword) {
            // Without a keyword, the category no-result message is shown instead of the quoted
            // term.
            if (!TextUtils.isEmpty(keyword)) {
                resultText.setText(String.format("\"%s\" %s", keyword, itemView.getResources().getString(R.string.search_result_total)));
            } else {
                resultText.setText(itemView.getResources().getString(R.string.no_result_category_search));
            }
        }
    }

    private class HeaderViewHolder extends RecyclerView.ViewHolder {
        private TextView listTitle;
        private TextView msgText;

        public HeaderViewHolder(View itemView) {
            super(itemView);
            listTitle = (TextView) itemView.findViewById(R.id.no_result_list_title);
            msgText = (TextView) itemView.findViewById(R.id.no_result_msg_text);
            // Title and message are set once when the holder is created, from the keyword the
            // adapter had then; binding never updates them.
            listTitle.setText(String.format(getResources().getString(R.string.shopping_best), getResources().getString(R.string.app_name)));
            if (!TextUtils.isEmpty(keyword)) {
                String msg = String.format(itemView.getContext().getResources().getString(R.string.total_no_result), keyword);
                SpannableString msgSp = new SpannableString(msg);
                // The bold span starts where the keyword first appears in the formatted message,
                // never before index 1, and covers the keyword's length.
                int keywordLocation = Math.max(1, msg.indexOf(keyword));
                msgSp.setSpan(new StyleSpan(Typeface.BOLD), keywordLocation, keyword.length() + keywordLocation, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
                msgText.setText(msgSp);
            } else {
                msgText.setText(getResources().getString(R.string.no_result_category_search));
            }
        }

        private Resources getResources() {
            return itemView.getResources();
        }
    }

    private class BestSellerItemViewHolder extends RecyclerView.ViewHolder {
        private GalleryItemView itemLeft;
        private GalleryItemView itemRight;

        public BestSellerItemViewHolder(View itemView) {
            super(itemView);
            itemLeft = (GalleryItemView) itemView.findViewById(R.id.item_left);
            itemRight = (GalleryItemView) itemView.findViewById(R.id.item_right);
        }

        public void bindLeftData(SytadorSearchAPIResult item) {
           bindData(itemLeft, item);
        }

        public void bindRightData(SytadorSearchAPIResult item) {
            bindData(itemRight, item);
        }

        void bindData(GalleryItemView view, final SytadorSearchAPIResult item) {
            view.initCell(item);
            view.getmNumber().setVisibility(View.VISIBLE);
            // The rank comes from indexOf, which uses equals(), so an item equal to an earlier one
            // shows the earlier item's number.
            view.getmNumber().setText(Integer.toString(mBestSellerList.indexOf(item) +1));
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The goods page address is built from the application's site base URL and the
                    // item's goods number, then opened in ShoppingWebActivity under the "url"
                    // extra.
                    String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
                    String openUrl = String.format("%s/gmkt.inc/Mobile/Goods/Goods.aspx?goodscode=%s", webServerUrl, item.getGdNo());
                    Intent i = new Intent(mContext, ShoppingWebActivity.class);
                    i.putExtra("url", openUrl);
                    mContext.startActivity(i);
                }
            });

        }
    }
}
