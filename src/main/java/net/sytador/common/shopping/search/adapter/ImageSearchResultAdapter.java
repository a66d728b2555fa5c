/*
 * Shows image search results in a grid whose row order is rebuilt from the latest data: a spacer,
 * a title row with the keyword and image, a sub-category row, one cell per loaded item, an
 * optional "more" button, and a closing spacer. Results arrive through update() from an
 * ImageSearchDataHelper. Each response replaces the item list on page 1 and appends to it on later
 * pages, then refreshIndexMap() re-registers the view types and redraws everything. The span
 * lookup set in the constructor makes item cells one span wide and every other row three spans.
 */
package net.sytador.common.shopping.search.adapter;

import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.android.volley.VolleyError;

import java.util.List;
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.jsonentity.CategoryImageResult;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.shopping.search.ImageSearchDataHelper;
import net.sytador.common.shopping.search.SearchListener;
import net.sytador.common.shopping.search.keyword.holder.MoreButtonHolder;
import net.sytador.common.shopping.search.keyword.holder.SubHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageHistoryViewHolder;
import net.sytador.common.shopping.search.searchholders.ImageItemViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;

/**
 *
 * 이미지 검색 결과.
 *
 *
 */
public class ImageSearchResultAdapter extends VariousViewRecyclerViewAdapter implements Observer {

    /**
     * Handed to the SubHolder and MoreButtonHolder it creates, so taps on categories and the more
     * button go to the caller.
     */
    private SearchListener mListener;
    /**
     * The most recent response; its page info decides paging in update() and whether the more
     * button appears.
     */
    private CategoryImageResult mData;
    /**
     * Items across all pages loaded so far; it stays null until a response carries an image
     * result.
     */
    private List<SytadorSearchAPIResult> mImageList;

    private String imageUrl;
    private String keyword;

    public ImageSearchResultAdapter(String keyword, String imageUrl, GridLayoutManager layoutManager, SearchListener listener) {
        this.imageUrl = imageUrl;
        this.keyword = keyword;
        mListener = listener;

        // Only ITEM rows take a single span, and only while results exist; with an empty list
        // every position spans 3.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int pos) {
                return (getResultSize() != 0 && getItemViewType(pos) == ViewType.ITEM) ? 1 : 3;
            }
        });
    }

    /**
     * Type ids that the base class maps to positions; HEADER and FOOTER both render as the same
     * empty spacer.
     */
    public class ViewType {
        public static final int HEADER = 4;
        public static final int TITLE = 0;
        public static final int SUB_CATEGORY = 1;
        public static final int ITEM = 2;
        public static final int ITEM_MORE = 3;
        public static final int FOOTER = 5;
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Stays null for any type id not listed in ViewType.
        RecyclerView.ViewHolder holder = null;
        if (viewType == ViewType.TITLE) {
            holder = ImageHistoryViewHolder.newInstance(parent, viewType);
        } else if (viewType == ViewType.SUB_CATEGORY) {
            holder = SubHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == ViewType.ITEM) {
            holder = ImageItemViewHolder.newInstance(parent, viewType);
        } else if (viewType == ViewType.ITEM_MORE) {
            holder = MoreButtonHolder.newInstance(parent, viewType, mListener);
        } else if (viewType == ViewType.HEADER || viewType == ViewType.FOOTER) {
            View empty = new View(parent.getContext());
            // Width -1 is MATCH_PARENT, so the spacer fills the row and is 44dp tall.
            empty.setLayoutParams(new RecyclerView.LayoutParams(-1, AppUtils.dipToPx(parent.getContext(), 44)));
            holder = new ViewHolder(empty);
        }
        return holder;
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        if (holder.getItemViewType() == ViewType.TITLE) {
            ImageHistoryViewHolder historyHolder = (ImageHistoryViewHolder) holder;
            historyHolder.bindData(keyword, imageUrl);
        } else if (holder.getItemViewType() == ViewType.SUB_CATEGORY) {
            if (mData != null && mData.getArrayOfCategorySearchResult() != null && mData.getArrayOfCategorySearchResult().size() > 0) {
                // Only the first category group is shown.
                List<CategorySearchResult> result = mData.getArrayOfCategorySearchResult().get(0);
                if (result != null && result.size() > 0) {
                    ((SubHolder) holder).sortCategoryResult(result, "");
                }
            }
        } else if (holder.getItemViewType() == ViewType.ITEM) {
            ImageItemViewHolder itemViewHolder = (ImageItemViewHolder) holder;
            // Subtracting the index reported for the first ITEM row turns the adapter position
            // into a list index; with HEADER, TITLE and SUB_CATEGORY added first, position 3 maps
            // to mImageList index 0.
            itemViewHolder.bindData(mImageList.get(position - getIndexOfType(ViewType.ITEM)));
        } else if (holder.getItemViewType() == ViewType.ITEM_MORE) {
            MoreButtonHolder moreHolder = (MoreButtonHolder) holder;
            // The button gets the same flag that decided whether this row was added at all.
            moreHolder.bindData(isMoreItem());
        }
    }

    /**
     * The order of addViewType calls is the on-screen order, so new rows must be inserted here at
     * the place they should appear.
     */
    private void refreshIndexMap() {
        clearViewTypeList();
        addViewType(ViewType.HEADER);
        addViewType(ViewType.TITLE);
        addViewType(ViewType.SUB_CATEGORY);
        // With no items, neither the item cells nor the more button are added, and the
        // sub-category row is followed directly by the footer.
        if (mImageList != null && mImageList.size() > 0) {
            addViewType(ViewType.ITEM, getResultSize());
            if (isMoreItem()) {
                addViewType(ViewType.ITEM_MORE);
            }
        }

        addViewType(ViewType.FOOTER);
        // A full rebind is needed because every position after SUB_CATEGORY may shift when the
        // item count changes.
        notifyDataSetChanged();
    }

    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof ImageSearchDataHelper) {
            if (data instanceof CategoryImageResult) {
                mData = ((CategoryImageResult) data);
                // A response without page info is treated as page 1, so it replaces the list
                // instead of appending.
                int pageNum = 1;
                if (mData.getPageInfo() != null) {
                    pageNum = mData.getPageInfo().getCurPage();
                }

                if (mData.getImageResult() != null) {
                    if (pageNum > 1) {
                        // Later pages are appended into the same list object that the first page's
                        // getImageResult() returned.
                        mImageList.addAll(mData.getImageResult());
                    } else {
                        mImageList = mData.getImageResult();
                    }
                }
                refreshIndexMap();
            } else if (data instanceof VolleyError) {
                //error
            }
        }
    }

    private int getResultSize() {
        return mImageList != null ? mImageList.size() : 0;
    }

    private boolean isMoreItem() {
        boolean isMoreItem = false;
        try {
            // The total arrives as a string. For example, a total of "57" with 30 items loaded
            // gives true, and a total of "30" gives false.
            int total = Integer.parseInt(mData.getPageInfo().getTotalSize());
            isMoreItem = total > getResultSize();
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
        return isMoreItem;
    }

}
