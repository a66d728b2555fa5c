/*
 * Builds the mixed-row list for a shopping group's category page in a RecyclerView. Each content
 * setter stores data in the inner AdapterDataHelper, which calls refreshIndexMap to rebuild the
 * ordered view-type list from whichever sections are non-empty and then notifies the view.
 * onCreateViewHolder and onBindViewHolder turn each row type into its holder and feed it the
 * matching slice of data. Best seller and best value items are single grid cells, and every other
 * row spans the full width. Header clicks go through one shared listener that opens either the
 * best seller screen or a web page built from the group code.
 */
package net.sytador.common.shopping.search.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.BannerDataList.BannerDataItem;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SytadorSearchAPIResult;
import net.sytador.common.jsonentity.GroupCategoryQcashContents;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.ShoppingHomeDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.BestSellerActivity;
import net.sytador.common.shopping.contentsview.CategoryBestView;
import net.sytador.common.shopping.contentsview.CategoryFeaturedBrand;
import net.sytador.common.shopping.contentsview.CategoryGroupBuy;
import net.sytador.common.shopping.contentsview.CategoryKeywordView;
import net.sytador.common.shopping.contentsview.CategoryMajorItemView;
import net.sytador.common.shopping.contentsview.CategoryQSpecialBanner;
import net.sytador.common.shopping.contentsview.GroupDealPlusView;
import net.sytador.common.shopping.main.MainCategoryDataHelper;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBestItemViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBestTitleViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBottomSubViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupBrandViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupButtonIconHolder;
import net.sytador.common.shopping.search.groupholders.GroupBuyViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupDealPlusViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupIconViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupItemMoreHolder;
import net.sytador.common.shopping.search.groupholders.GroupKeywordViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupMajorCategoryViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupQspecialViewHolder;
import net.sytador.common.shopping.search.groupholders.GroupSubViewHolder;
import net.sytador.common.shopping.search.keyword.holder.ViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.VariousViewRecyclerViewAdapter;
import net.sytador.common.views.search.CategorySubView;

public class SearchGroupAdapter extends VariousViewRecyclerViewAdapter {

    /**
     * Used to build every custom content view and to start the activities opened from header
     * clicks.
     */
    private Context mContext;

    /**
     * Always set in the constructor; the null checks elsewhere never take their early exit in the
     * code shown.
     */
    private AdapterDataHelper mDataHelper;
    /**
     * Passed to several holders only when they are created, and read again on each header click,
     * so set it before rows are first laid out.
     */
    private String mGroupCode;

    /**
     * Row type codes. refreshIndexMap adds them in a fixed order, and the bind chain matches on
     * them, so each value must stay unique.
     */
    final int HEADER = 0x0000;
    final int SUB_CATEGORY = 0x0001;
    final int THEME = 0x0002;
    final int DEAL_PLUS = 0x0003;
    final int GROUP_BUY = 0x0004;
    final int BEST_SELLER_HEADER = 0x0005;
    final int BEST_SELLER_ITEM = 0x0006;
    final int BEST_SELLER_MORE = 0x0007;
    final int BEST_VALUE_HEADER = 0x0008;
    final int BEST_VALUE_ITEM = 0x0009;
    final int FEATURED_BRAND = 0x000A;
    final int MAJOR_CATEGORY_ITEM = 0x000B;
    final int KEYWORD = 0x000C;
    final int BOTTOM_SUB_CATEGORY = 0x000D;
    final int BOTTOM_ICON = 0x000E;
    final int EMPTY_HEADER = 0x000F;
    final int EMPTY_FOOTER = 0x0010;

    public SearchGroupAdapter(Context con, GridLayoutManager layoutManager) {
        mContext = con;
        mDataHelper = new AdapterDataHelper();

        // The lookup asks for 2 spans for every row except single best seller and best value
        // items, which ask for 1. In a two-column grid those items therefore sit two to a row, and
        // every other row fills the width.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return (getItemViewType(position) != BEST_SELLER_ITEM && getItemViewType(position) != BEST_VALUE_ITEM) ? 2 : 1;
            }
        });
    }

    /**
     * Rebuilds the whole row list from scratch on every data change, in a fixed page order. An
     * empty top spacer and an empty bottom spacer always come first and last. Each section between
     * them is added only if its has* check passes. Example: with only 3 best seller items, the
     * rows are spacer, best seller header, three items, more, spacer, which makes 7 rows.
     */
    private void refreshIndexMap() {
        if (mDataHelper == null) {
            return;
        }
        // Drops the old rows first so that repeated setter calls never stack duplicate sections.
        clearViewTypeList();

        addViewType(EMPTY_HEADER);
        if (mDataHelper.hasHeaderGroupContents()) {
            addViewType(HEADER);
        }
        if (mDataHelper.hasCategoryContents()) {
            addViewType(SUB_CATEGORY);
        }
        if (mDataHelper.hasThemeContents()) {
            addViewType(THEME);
        }
        if (mDataHelper.hasDealPlusContents()) {
            addViewType(DEAL_PLUS);
        }
        if (mDataHelper.hasGroupBuyContents()) {
            addViewType(GROUP_BUY);
        }
        if (mDataHelper.hasBestSellerContents()) {
            // The best seller block is a header, then one row per item, then a "more" row, and
            // appears only when the list is non-empty.
            addViewType(BEST_SELLER_HEADER);
            // Caps the visible best sellers at 50. A list of 80 gives 50 item rows, and a list of
            // 12 gives 12.
            addViewType(BEST_SELLER_ITEM, Math.min(50, mDataHelper.getBestSellerItemSize()));
            addViewType(BEST_SELLER_MORE);
        }
        if (mDataHelper.hasBestValueContents()) {
            addViewType(BEST_VALUE_HEADER);
            // Unlike best sellers, best value items are not capped, and no "more" row follows
            // them.
            addViewType(BEST_VALUE_ITEM, mDataHelper.getBestValueItemSize());
        }
        if (mDataHelper.hasBrandZoneContents()) {
            addViewType(FEATURED_BRAND);
        }
        if (mDataHelper.hasMajorCategoryItemContents()) {
            addViewType(MAJOR_CATEGORY_ITEM, mDataHelper.getMajorCategoryItemCounts());
        }
        if (mDataHelper.hasGroupKeywordContents()) {
            addViewType(KEYWORD);
        }
        // Uses the same check as SUB_CATEGORY, so the top and bottom sub-category rows always
        // appear together, and both bind the same group contents.
        if (mDataHelper.hasCategoryContents()) {
            addViewType(BOTTOM_SUB_CATEGORY);
        }
        if (mDataHelper.hasCategoryIconContents()) {
            addViewType(BOTTOM_ICON);
        }
        addViewType(EMPTY_FOOTER);

        // Signals a full reset because positions of every later section can shift whenever one
        // section appears or disappears.
        notifyDataSetChanged();
    }

    /**
     * Gives the small image URL of the first best seller, or an empty string when there are no
     * best sellers or the first entry is null.
     */
    public String getFirstItemImageUrl() {
        if (mDataHelper != null && mDataHelper.hasBestSellerContents() && mDataHelper.getBestSellerItem(0) != null) {
            return mDataHelper.getBestSellerItem(0).getmSImageUrl();
        }
        return "";
    }

    public void setGroupCode(String groupCode) {
        mGroupCode = groupCode;
    }

    /**
     * This and the other content setters pass data to the helper, which stores it and rebuilds the
     * rows right away, so each call causes a full refresh.
     */
    public void setBestSellerContents(ContentsBestSellerGoodsList parsingDataList) {
        if (mDataHelper != null) {
            mDataHelper.setBestSellerContents(parsingDataList);
        }
    }

    public void setBestValueContents(ContentsBestSellerGoodsList bestValueContents) {
        if (mDataHelper != null) {
            mDataHelper.setBestValueContents(bestValueContents);
        }
    }

    public void setGroupContents(ContentsMainCategoryDataList groupContents) {
        if (mDataHelper != null) {
            mDataHelper.setGroupContents(groupContents);
        }
    }

    /**
     * Besides the icon data and its local folder, this call is also what loads the header category
     * list. The HEADER row can only appear after it has run.
     */
    public void setBottomIconContents(GroupDataList parsingDataList, String contentsDir) {
        if (mDataHelper != null) {
            mDataHelper.setBottomIconContents(parsingDataList, contentsDir);
        }
    }

    public void setTopContents(CategoryTopContents contents) {
        if (mDataHelper != null) {
            mDataHelper.setTopContents(contents);
        }
    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        if (viewType == HEADER) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.recycler_view_group_category, parent, false);
            GroupIconViewHolder exhViewHolder = new GroupIconViewHolder(view);
            exhViewHolder.setGroupCode(mGroupCode);
            return exhViewHolder;
        } else if (viewType == SUB_CATEGORY) {
            GroupSubViewHolder groupSubViewHolder = new GroupSubViewHolder(new CategorySubView(mContext));
            groupSubViewHolder.setGroupCode(mGroupCode);
            return groupSubViewHolder;
        } else if (viewType == THEME) {
            return new GroupQspecialViewHolder(new CategoryQSpecialBanner(mContext));
        } else if (viewType == DEAL_PLUS) {
            return new GroupDealPlusViewHolder(new GroupDealPlusView(mContext));
        } else if (viewType == GROUP_BUY) {
            return new GroupBuyViewHolder(new CategoryGroupBuy(mContext));
        } else if (viewType == BEST_SELLER_HEADER) {
            // title type 1: best seller
            GroupBestTitleViewHolder bestTitleViewHolder = new GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), 1);
            // Both header types share mListener, and the title type given to the holder (1 or 2)
            // decides which screen a click opens.
            bestTitleViewHolder.setBestHeaderClickListener(mListener);
            return bestTitleViewHolder;
        } else if (viewType == BEST_SELLER_ITEM) {
            return new GroupBestItemViewHolder(new CategoryBestView(mContext));
        } else if (viewType == BEST_SELLER_MORE) {
            GroupItemMoreHolder groupItemMoreHolder = new GroupItemMoreHolder(getInflatedView(R.layout.group_category_more_view));
            // The "more" row is wired to the same header listener object as the two headers.
            groupItemMoreHolder.setOnClickListener(mListener);
            return groupItemMoreHolder;
        } else if (viewType == BEST_VALUE_HEADER) {
            // title type 2: best value
            GroupBestTitleViewHolder bestTitleViewHolder = new GroupBestTitleViewHolder(getInflatedView(R.layout.group_category_best_header), 2);
            bestTitleViewHolder.setBestHeaderClickListener(mListener);
            return bestTitleViewHolder;
        } else if (viewType == BEST_VALUE_ITEM) {
            return new GroupBestItemViewHolder(new CategoryBestView(mContext));
        } else if (viewType == FEATURED_BRAND) {
            return new GroupBrandViewHolder(new CategoryFeaturedBrand(mContext));
        } else if (viewType == MAJOR_CATEGORY_ITEM) {
            return new GroupMajorCategoryViewHolder(new CategoryMajorItemView(mContext));
        } else if (viewType == KEYWORD) {
            return new GroupKeywordViewHolder(new CategoryKeywordView(mContext));
        } else if (viewType == BOTTOM_SUB_CATEGORY) {
            GroupBottomSubViewHolder groupBottomSubViewHolder = new GroupBottomSubViewHolder(getInflatedView(R.layout.category_bottom_sub_layout));
            groupBottomSubViewHolder.setGroupCode(mGroupCode);
            return groupBottomSubViewHolder;
        } else if (viewType == BOTTOM_ICON) {
            return new GroupButtonIconHolder(getInflatedView(R.layout.category_group_icon_layout));
        } else if (viewType == EMPTY_HEADER || viewType == EMPTY_FOOTER) {
            View view = new View(mContext);
            view.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(mContext, 44)));
            return new ViewHolder(view);
        }
        return new EmptyViewHolder(new View(mContext));
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (holder == null) {
            return;
        }
        final int viewType = getItemViewType(position);
        if (viewType == HEADER) {
            GroupIconViewHolder viewHolder = (GroupIconViewHolder) holder;
            viewHolder.bindData(mDataHelper.getHeaderGroupContents());
        } else if (getItemViewType(position) == SUB_CATEGORY) {
            GroupSubViewHolder viewHolder = (GroupSubViewHolder) holder;
            viewHolder.bindData(mDataHelper.getSubCategoryContents());
        } else if (getItemViewType(position) == THEME) {
            GroupQspecialViewHolder viewHolder = (GroupQspecialViewHolder) holder;
            viewHolder.bindData(mDataHelper.getSpecialBannerContents());
        } else if (getItemViewType(position) == DEAL_PLUS) {
            GroupDealPlusViewHolder viewHolder = (GroupDealPlusViewHolder) holder;
            viewHolder.bindData(mDataHelper.getDealPlusList());
        } else if (getItemViewType(position) == GROUP_BUY) {
            GroupBuyViewHolder viewHolder = (GroupBuyViewHolder) holder;
            viewHolder.bindData(mDataHelper.getGroupBuyList());
        } else if (getItemViewType(position) == BEST_SELLER_ITEM) {
            GroupBestItemViewHolder viewHolder = (GroupBestItemViewHolder) holder;
            // Subtracts the position where the best seller item block starts. Example: with a
            // spacer at 0, the category header at 1 and the best seller header at 2, items start
            // at 3, so position 5 binds item 2.
            int realPosition = position - getIndexOfType(BEST_SELLER_ITEM);
            viewHolder.bindData(mDataHelper.getBestSellerItem(realPosition), realPosition);
        } else if (getItemViewType(position) == BEST_VALUE_ITEM) {
            GroupBestItemViewHolder viewHolder = (GroupBestItemViewHolder) holder;
            int realPosition = position - getIndexOfType(BEST_VALUE_ITEM);
            viewHolder.bindData(mDataHelper.getBestValueItem(realPosition), realPosition);
        } else if (getItemViewType(position) == FEATURED_BRAND) {
            GroupBrandViewHolder viewHolder = (GroupBrandViewHolder) holder;
            viewHolder.bindData(mDataHelper.getFeaturedBrandContents());
        } else if (getItemViewType(position) == MAJOR_CATEGORY_ITEM) {
            GroupMajorCategoryViewHolder viewHolder = (GroupMajorCategoryViewHolder) holder;
            // Same offset rule as the best items, turning the position into an index into the
            // grouped category list.
            int realPosition = position - getIndexOfType(MAJOR_CATEGORY_ITEM);
            viewHolder.bindData(mDataHelper.getMajorCategoryItem(realPosition));
        } else if (getItemViewType(position) == KEYWORD) {
            GroupKeywordViewHolder viewHolder = (GroupKeywordViewHolder) holder;
            viewHolder.bindData(mDataHelper.getKeywordList());
        } else if (getItemViewType(position) == BOTTOM_SUB_CATEGORY) {
            GroupBottomSubViewHolder viewHolder = (GroupBottomSubViewHolder) holder;
            viewHolder.bindData(mDataHelper.getBottomSubCategorytContents());
        } else if (getItemViewType(position) == BOTTOM_ICON) {
            GroupButtonIconHolder viewHolder = (GroupButtonIconHolder) holder;
            // The icon folder path is set before binding, so the holder has it when it handles the
            // icon data.
            viewHolder.setLocalFilePath(mDataHelper.getCategoryIconDir());
            viewHolder.bindData(mDataHelper.getCategoryIconContents());
        }
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    /**
     * Inflates with no parent, for holders built from a layout resource, so layout parameters from
     * the parent are not applied at inflate time.
     */
    private View getInflatedView(int resId) {
        View v = LayoutInflater.from(mContext).inflate(resId, null);
        return v;
    }

    /**
     * Opens the best seller screen and adds the group code as an extra only when it is non-empty.
     */
    private void startBestSellerActivity() {
        Intent bestIntent = new Intent(mContext, BestSellerActivity.class);
        if (!TextUtils.isEmpty(mGroupCode)) {
            bestIntent.putExtra("groupThirtyNo", mGroupCode);
        }
        mContext.startActivity(bestIntent);
    }

    /**
     * Joins the site's base URL with a fixed best value page path whose group_code query value is
     * mGroupCode, then opens it in the in-app web screen.
     */
    private void startBestValueWebActivity() {
        String webServerUrl = CommApplication.sApplicationInfo.getWebSiteUrl();
        String url = String.format("/gmkt.inc/Mobile/Bestsellers/BestValueDefault.aspx?group_code=%s", mGroupCode);

        Intent webIntent = new Intent(mContext, ShoppingWebActivity.class);
        webIntent.putExtra("url", webServerUrl + url);
        // The new-task flag lets the activity start even when mContext is not an Activity context.
        webIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        mContext.startActivity(webIntent);
    }

    /**
     * Title type 1 opens the best seller screen, and any other value opens the best value web
     * page.
     */
    private GroupBestTitleViewHolder.BestHeaderClickListener mListener = new GroupBestTitleViewHolder.BestHeaderClickListener() {
        @Override
        public void onHeaderClick(int titleType) {
            if (titleType == 1) {
                startBestSellerActivity();
            } else {
                startBestValueWebActivity();
            }
        }
    };


    /**
     * Holds every data source for the page and answers which sections have content. Each setter
     * stores its input and rebuilds the outer adapter's rows at once. The size and item getters
     * expect the matching has* check to have passed, because they dereference the stored data
     * directly.
     */
    private class AdapterDataHelper {

        private ArrayList<ShoppingHomeDataList.DummyCategory> mHeaderGroup;
        private ContentsMainCategoryDataList mGroupContents;
        private ContentsBestSellerGoodsList mBestSellerContents;
        private ContentsBestSellerGoodsList mBestValueContents;
        private CategoryTopContents mTopContents;
        private GroupDataList mIconContents;
        private String mCategoryIconDir;

        public void setGroupContents(ContentsMainCategoryDataList groupContents) {
            mGroupContents = groupContents;
            refreshIndexMap();
        }

        public void setTopContents(CategoryTopContents topContents) {
            mTopContents = topContents;
            refreshIndexMap();
        }

        public void setBestSellerContents(ContentsBestSellerGoodsList bestSellerContents) {
            mBestSellerContents = bestSellerContents;
            refreshIndexMap();
        }

        public void setBestValueContents(ContentsBestSellerGoodsList bestValueContents) {
            mBestValueContents = bestValueContents;
            refreshIndexMap();
        }

        public void setBottomIconContents(GroupDataList iconContents, String contentsDir) {
            mIconContents = iconContents;
            this.mCategoryIconDir = contentsDir;
            // Header categories are not passed in. They are read from the shared category helper
            // at this moment, so later changes there show only after another refresh.
            mHeaderGroup = MainCategoryDataHelper.getInstance(mContext).getCategoryList();
            refreshIndexMap();
        }

        /**
         * Stores nothing and only rebuilds the rows from what is already held.
         */
        public void setHeaderGroupContents() {
            refreshIndexMap();
        }

        //-- have data
        public boolean hasCategoryContents() {
            // Each has* check treats null and empty alike, so a section with an empty list is left
            // out instead of shown blank.
            return ((mGroupContents != null) && (mGroupContents.size() > 0));
        }

        public boolean hasThemeContents() {
            return ((mTopContents != null) && (mTopContents.getGroupSpecialList() != null) && (mTopContents.getGroupSpecialList().size() > 0));
        }

        public boolean hasDealPlusContents() {
            return ((mTopContents != null) && (mTopContents.getDealPlusList() != null) && (mTopContents.getDealPlusList().size() > 0));
        }

        public boolean hasGroupBuyContents() {
            return ((mTopContents != null) && (mTopContents.getGroupBuyList() != null) && (mTopContents.getGroupBuyList().size() > 0));
        }

        public boolean hasBestSellerContents() {
            return ((mBestSellerContents != null) && (mBestSellerContents.size() > 0));
        }

        public int getBestSellerItemSize() {
            // Called only after hasBestSellerContents passes, so the list is known to be non-null
            // here.
            return mBestSellerContents.size();
        }

        public boolean hasBestValueContents() {
            return ((mBestValueContents != null) && (mBestValueContents.size() > 0));
        }

        public int getBestValueItemSize() {
            return mBestValueContents.size();
        }

        public boolean hasBrandZoneContents() {
            return ((mTopContents != null) && (mTopContents.getBrandZoneList() != null) && (mTopContents.getBrandZoneList().size() > 0));
        }

        public boolean hasMajorCategoryItemContents() {
            return ((mTopContents != null) && (mTopContents.getGroupCategoryQcashList() != null) && (mTopContents.getGroupCategoryQcashList().size() > 0));
        }

        public int getMajorCategoryItemCounts() {
            // The count of repeated MAJOR_CATEGORY_ITEM rows, one per entry in the list.
            return mTopContents.getGroupCategoryQcashList().size();
        }

        public boolean hasGroupKeywordContents() {
            return ((mTopContents != null) && (mTopContents.getGroupKeywordList() != null) && (mTopContents.getGroupKeywordList().size() > 0));
        }

        public boolean hasCategoryIconContents() {
            return ((mIconContents != null) && (mIconContents.size() > 0));
        }
        public boolean hasHeaderGroupContents() {
            return ((mHeaderGroup != null) && (mHeaderGroup.size() > 0));
        }

        //-- get data
        public ContentsMainCategoryDataList getSubCategoryContents() {
            // The same object is returned for the bottom sub-category row.
            return mGroupContents;
        }

        public List<BannerDataItem> getSpecialBannerContents() {
            return mTopContents.getGroupSpecialList();
        }

        public List<SytadorSearchAPIResult> getDealPlusList() {
            return mTopContents.getDealPlusList();
        }

        public List<SytadorSearchAPIResult> getGroupBuyList() {
            return mTopContents.getGroupBuyList();
        }

        public SytadorSearchAPIResult getBestSellerItem(int pos) {
            // pos is the index within the section from onBindViewHolder, which stays under 50 and
            // under the list size.
            return mBestSellerContents.get(pos);
        }

        public SytadorSearchAPIResult getBestValueItem(int pos) {
            return mBestValueContents.get(pos);
        }

        public List<DataList.DataItem> getFeaturedBrandContents() {
            return mTopContents.getBrandZoneList();
        }

        public GroupCategoryQcashContents getMajorCategoryItem(int itemPos) {
            return mTopContents.getGroupCategoryQcashList().get(itemPos);
        }

        public List<ShoppingHomeDataList.KeywordData> getKeywordList() {
            return mTopContents.getGroupKeywordList();
        }

        public ContentsMainCategoryDataList getBottomSubCategorytContents() {
            return mGroupContents;
        }

        public String getCategoryIconDir() {
            return mCategoryIconDir;
        }

        public GroupDataList getCategoryIconContents() {
            return mIconContents;
        }

        public ArrayList<ShoppingHomeDataList.DummyCategory> getHeaderGroupContents() {
            return mHeaderGroup;
        }
    }
}
