/*
 * Shows the goods the curators talk about in a two-column staggered grid: row 0 is always the
 * category menu, and the rows after it are the goods, or a single "no goods" row once an empty
 * list has arrived. bindData replaces the list with a first page, addData appends further pages,
 * and needToLoadMore compares what is loaded with the server's total. The menu's and the sticky
 * header's callbacks store the chosen category, sort code and keyword in fields, then pass the
 * request on to the ContentsControllable. onBindHeaderViewHolder reads those fields back, so the
 * header shows the current count, order and keyword whenever it is rebound.
 */
package net.sytador.common.shopping.curation.adapter;

import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.support.v7.widget.RecyclerView;
import android.support.v7.widget.StaggeredGridLayoutManager;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.curation.ContentsControllable;
import net.sytador.common.shopping.curation.CurationTabItemClickListener;
import net.sytador.common.shopping.curation.data.QstyleTalkItemInfo;
import net.sytador.common.shopping.curation.holder.ScrollMenuHolder;
import net.sytador.common.shopping.curation.holder.ThemeSearchViewHolder;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersAdapter;
import net.sytador.common.shopping.curation.stickyheader.StickyRecyclerHeadersTouchListener;
import net.sytador.common.shopping.curation.view.ThemeSubMenuView;
import net.sytador.common.utils.PriceUtils;

/**
 * The talk item tab's grid: the category menu across the top, then the goods the curators talk
 * about in two columns under the sticky filter header (count, sort orders, keyword search). What
 * the menu and the header ask for goes to the tab's {@link ContentsControllable}; a tap on a goods
 * opens its page.
 */
public class TalkItemRecyclerAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> implements StickyRecyclerHeadersAdapter<RecyclerView.ViewHolder> {

    /**
     * The menu is only ever at position 0; TYPE_EMPTY is used only when the goods list is empty.
     */
    private static final int TYPE_MENU = 0;
    private static final int TYPE_ITEM = 1;
    private static final int TYPE_EMPTY = 2;

    private final Context mContext;
    /**
     * May be null or set late: every callback reads this field at the moment it fires and checks
     * it for null.
     */
    private ContentsControllable mControllable;
    /**
     * Handed to each header holder when it is created, so it must be set before the header is
     * first built.
     */
    private StickyRecyclerHeadersTouchListener mTouchListener;
    /**
     * Like the touch listener, it is passed to the header only when the header is created.
     */
    private EditText mFakeEdit;

    /**
     * Goods in display order; the goods at index i sits at adapter position i + 1 because of the
     * menu row.
     */
    private final ArrayList<SytadorSearchAPIResult> mItems = new ArrayList<>();
    /**
     * The server's total for the current condition. It is set only by bindData, read by
     * needToLoadMore and shown in the header.
     */
    private int mTotalCount = 0;
    /**
     * False until the first bindData; it separates "nothing loaded yet" (menu only) from "loaded,
     * but empty" (menu plus empty row).
     */
    private boolean mLoaded = false;

    /** What the list shows, as last asked for through the menu and the header. */
    private String mCategory = "0";
    /**
     * Starts as "P", the same code arrangeOf returns for any label it does not recognise; the
     * header shows it through bindOrderType.
     */
    private String mArrange = "P";
    /**
     * An empty keyword makes the header show the plain total instead of the keyword text.
     */
    private String mKeyword = "";

    public TalkItemRecyclerAdapter(Context context) {
        mContext = context;
    }

    /**
     * Can be called at any time, because the menu and header callbacks look the field up only when
     * they fire.
     */
    public void setControllable(ContentsControllable controllable) {
        mControllable = controllable;
    }

    public void setTouchListener(StickyRecyclerHeadersTouchListener touchListener) {
        mTouchListener = touchListener;
    }

    public void setFakeEditText(EditText fakeEdit) {
        mFakeEdit = fakeEdit;
    }

    /**
     * Shows the first page of a list.
     */
    public void bindData(QstyleTalkItemInfo info) {
        // Clearing first makes a new first page replace the old list rather than extend it.
        mItems.clear();
        if (info.getDataList() != null) {
            mItems.addAll(info.getDataList());
        }
        mTotalCount = info.getTotalCnt();
        // Set even when the page has no goods, so that getItemCount adds the empty row.
        mLoaded = true;
        // Refreshes everything, because both the row count and the row types can change (for
        // example, from the empty row to goods).
        notifyDataSetChanged();
        if (mControllable != null) {
            // The tab is told only after the rows have been refreshed.
            mControllable.decorationViewUpdate();
        }
    }

    /**
     * Adds a further page of the list.
     */
    public void addData(QstyleTalkItemInfo info) {
        // A null or empty page changes nothing, and further pages never update mTotalCount.
        if (info.getDataList() != null && !info.getDataList().isEmpty()) {
            // Taken before adding; with 10 goods the count is 11, so 20 new goods are reported at
            // positions 11 to 30.
            int start = getItemCount();
            mItems.addAll(info.getDataList());
            notifyItemRangeInserted(start, info.getDataList().size());
        }
    }

    /**
     * Whether the server holds more goods than the list has loaded.
     */
    public boolean needToLoadMore() {
        // For example, 20 loaded of 45 gives true, and 45 of 45 gives false; a total of 0 always
        // gives false.
        return mItems.size() < mTotalCount;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        RecyclerView.ViewHolder holder;
        if (viewType == TYPE_MENU) {
            ThemeSubMenuView menuView = new ThemeSubMenuView(mContext);
            menuView.setOnCurationItemClickListener(new CurationTabItemClickListener() {
                @Override
                public void onClick(String cateCode) {
                    // Stores the code so a rebound menu shows it, and clears the keyword so the
                    // header goes back to the plain total.
                    mCategory = cateCode;
                    mKeyword = "";
                    if (mControllable != null) {
                        // The category code must be a decimal integer string, or parseInt throws
                        // NumberFormatException.
                        mControllable.changeCategory(Integer.parseInt(cateCode));
                    }
                }
            });
            holder = new ScrollMenuHolder(menuView);
        } else if (viewType == TYPE_ITEM) {
            holder = new TalkItemHolder(LayoutInflater.from(mContext).inflate(R.layout.view_talk_item, parent, false));
        } else {
            // The no-result layout's root must be a TextView, because the next line casts it to
            // one.
            View view = LayoutInflater.from(mContext).inflate(R.layout.view_layout_no_result, parent, false);
            ((TextView) view).setText(R.string.shopping_talk_no_item);
            // An empty anonymous subclass, because RecyclerView.ViewHolder is abstract.
            holder = new RecyclerView.ViewHolder(view) {
            };
        }

        StaggeredGridLayoutManager.LayoutParams params = new StaggeredGridLayoutManager.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // The menu and empty rows stretch across both columns; only goods take a single column.
        params.setFullSpan(viewType != TYPE_ITEM);
        holder.itemView.setLayoutParams(params);
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Routes each bind by type; the empty row needs no binding.
        int viewType = getItemViewType(position);
        if (viewType == TYPE_MENU) {
            ((ScrollMenuHolder) holder).bindData(mCategory);
        } else if (viewType == TYPE_ITEM) {
            ((TalkItemHolder) holder).bind(mItems.get(position - 1));
        }
    }

    /**
     * The menu, then the goods (or, once a list with none has arrived, one row telling so).
     */
    @Override
    public int getItemCount() {
        // Nothing loaded gives 1 (menu only); loaded but empty gives 2; 8 goods give 9.
        if (mItems.isEmpty()) {
            return mLoaded ? 2 : 1;
        }
        return 1 + mItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        if (position == 0) {
            return TYPE_MENU;
        }
        // With no goods, every row after the menu is the empty row; getItemCount allows only one
        // such row.
        return mItems.isEmpty() ? TYPE_EMPTY : TYPE_ITEM;
    }

    /**
     * Every row under the menu shares the filter header.
     */
    @Override
    public long getHeaderId(int position) {
        // Every row below the menu returns the same id, 0, so they all fall under one header; the
        // menu returns -1, so it is not grouped with them.
        return position == 0 ? -1 : 0;
    }

    @Override
    public RecyclerView.ViewHolder onCreateHeaderViewHolder(ViewGroup parent) {
        View view = LayoutInflater.from(mContext).inflate(R.layout.view_theme_filter, parent, false);
        // Each header callback stores its value in the adapter's fields before forwarding, so the
        // next header bind reflects the choice.
        ThemeSearchViewHolder header = new ThemeSearchViewHolder(mContext, view, mTouchListener) {
            @Override
            public void sortList(String kindOfSort) {
                // Converts the shown label into the sort code and keeps it for bindOrderType.
                mArrange = arrangeOf(kindOfSort);
                if (mControllable != null) {
                    mControllable.reloadByCondition(mArrange);
                }
            }

            @Override
            public void keywordSearch(String keyword) {
                // Keeps the keyword so the header switches to its keyword text on the next bind.
                mKeyword = keyword;
                if (mControllable != null) {
                    mControllable.searchKeyword(keyword);
                }
            }

            @Override
            public void showKeyboard(EditText editText, TextView.OnEditorActionListener editorActionListener) {
                if (mControllable != null) {
                    // The keyboard is handled through the controllable; with none set, nothing
                    // happens.
                    mControllable.showKeyboard(editText, editorActionListener);
                }
            }

            @Override
            public void hideKeyboard() {
                if (mControllable != null) {
                    mControllable.hideKeyboard();
                }
            }
        };
        // Uses whatever fake edit text was set before this header was created.
        header.setFakeEditText(mFakeEdit);
        return header;
    }

    @Override
    public void onBindHeaderViewHolder(RecyclerView.ViewHolder holder, int position) {
        ThemeSearchViewHolder header = (ThemeSearchViewHolder) holder;
        // The header is rebuilt entirely from the stored state, not from its own previous
        // contents.
        header.bindOrderType(mArrange);
        if (TextUtils.isEmpty(mKeyword)) {
            header.bindData(mContext.getString(R.string.shopping_talk_item_total, mTotalCount));
        } else {
            header.bindData(mContext.getString(R.string.shopping_talk_item_keyword_total, mKeyword, mTotalCount));
            // The search box is refilled only when there is a keyword; an empty keyword leaves the
            // box as it is.
            header.setEditTextKeyword(mKeyword);
        }
    }

    /**
     * The sort code of a sort label: "P" most popular, "R" most recent, "V" most viewed.
     */
    private String arrangeOf(String kindOfSort) {
        // Compares against the current locale's strings. Any label other than recent or viewed,
        // including popular, gives "P".
        if (kindOfSort.equals(mContext.getString(R.string.most_recent))) {
            return "R";
        } else if (kindOfSort.equals(mContext.getString(R.string.most_viewed))) {
            return "V";
        }
        return "P";
    }

    /**
     * One goods: picture, name, price (and the price before the discount) and how many curators
     * picked it.
     */
    private class TalkItemHolder extends RecyclerView.ViewHolder {
        private final ImageView mImage;
        private final TextView mName;
        private final TextView mPrice;
        private final TextView mRetailPrice;
        private final TextView mPicked;
        /**
         * The goods last bound; the click listener reads it, so a recycled cell opens the goods it
         * is showing now.
         */
        private SytadorSearchAPIResult mItem;

        TalkItemHolder(View itemView) {
            super(itemView);
            mImage = (ImageView) itemView.findViewById(R.id.talk_item_image);
            mName = (TextView) itemView.findViewById(R.id.talk_item_name);
            mPrice = (TextView) itemView.findViewById(R.id.talk_item_price);
            mRetailPrice = (TextView) itemView.findViewById(R.id.talk_item_retail_price);
            mPicked = (TextView) itemView.findViewById(R.id.talk_item_picked);
            // Applied once, when the holder is created, so the strike-through stays for every
            // bind.
            mRetailPrice.setPaintFlags(mRetailPrice.getPaintFlags() | Paint.STRIKE_THRU_TEXT_FLAG);

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Does nothing before the first bind or when the goods has no link.
                    if (mItem != null && !TextUtils.isEmpty(mItem.getLinkUrl())) {
                        Intent intent = new Intent(mContext, ShoppingWebActivity.class);
                        intent.putExtra("url", mItem.getLinkUrl());
                        mContext.startActivity(intent);
                    }
                }
            });
        }

        void bind(SytadorSearchAPIResult item) {
            mItem = item;

            ViewGroup.LayoutParams params = mImage.getLayoutParams();
            // The picture is half the screen width tall (1080 px wide gives 540 px), about square
            // in a two-column grid.
            params.height = mContext.getResources().getDisplayMetrics().widthPixels / 2;
            mImage.setLayoutParams(params);
            CommApplication.getUniversalImageLoader().displayImage(mContext, item.getmSImageUrl(), mImage,
                    CommApplication.getUniversalDisplayImageOptions(), item.isAdultGoods());

            mName.setText(item.getGdNm());
            double sellPrice = PriceUtils.calculateSellPrice(mContext, item, PriceUtils.GoodsType.normal);
            mPrice.setText(PriceUtils.getCurrencyPrice(mContext, sellPrice));
            // The retail price is shown only when it is higher than the sell price; for example,
            // 30000 against 25000 is shown, while an equal price hides it.
            if (item.getRetailPrice() > sellPrice) {
                mRetailPrice.setVisibility(View.VISIBLE);
                mRetailPrice.setText(PriceUtils.getCurrencyPrice(mContext, item.getRetailPrice()));
            } else {
                mRetailPrice.setVisibility(View.GONE);
            }
            // Shows how many curators recommended the goods.
            mPicked.setText(mContext.getString(R.string.shopping_talk_item_picked, item.getRecommendCnt()));
        }
    }
}
