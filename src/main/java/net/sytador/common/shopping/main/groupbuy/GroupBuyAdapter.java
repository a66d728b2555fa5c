/*
 * Lays out the group-buy screen as a RecyclerView adapter that observes GroupBuyDataHelper. update
 * turns each result into a flat list of RecyclerItems, each tagged with an integer view type.
 * onCreateViewHolder and onBindViewHolder switch on those types, and the GridLayoutManager span
 * lookup gives types 5 and 8 one span each. A GroupBuyInfo rebuilds the whole list, a List inserts
 * a page of items before the matching more row, "StopMoreButton" rebinds both more rows, and null
 * rebuilds an empty skeleton. Holder callbacks send category and plus-more requests back to the
 * helper. Subclasses supply the scroll and more-button hooks.
 */
package net.sytador.common.shopping.main.groupbuy;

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
import java.util.Observable;
import java.util.Observer;

import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.GroupBuyInfo;
import net.sytador.common.jsonentity.MobileAppDealItem;
import net.sytador.common.jsonentity.MobileAppDealItems;
import net.sytador.common.shopping.curation.holder.EmptyHolder;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.shopping.main.TimeSale.TimeSaleItemMoreViewHolder;
import net.sytador.common.shopping.main.activities.GroupBuyActivity;
import net.sytador.common.shopping.main.dailydeal.CTGViewHolder;
import net.sytador.common.shopping.main.dailydeal.ItemMoreViewHolder;
import net.sytador.common.shopping.main.holders.EmptyViewHolder;
import net.sytador.common.shopping.search.RecyclerItems;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public abstract class GroupBuyAdapter extends RecyclerView.Adapter<MainBaseRecyclerViewAdapter> implements Observer {
    /**
     * Passed to the top banner holder, and used to filter the category list in setCTGContents.
     */
    public static final String GROUP_BUY_TYPE = "G";

    public abstract void moveScrollTop();

    /**
     * Called after a page of normal items (type 9 section) has been inserted while more items
     * remain.
     */
    public abstract void completeMoreItem();

    /**
     * Called while the normal more row is bound and visible.
     */
    public abstract void drawMoreBtn();

    private String currentCtg;
    private List<DataList.DataItem> mCtgList;
    private String localFilePath;

    /**
     * The flat row list that both getItemCount and getItemViewType read; setList replaces it, and
     * update's List branch inserts into it.
     */
    private List<RecyclerItems<?>> mGroupItems = new ArrayList<>();
    private Context mContext;
    private GroupBuyDataHelper mDataHelper;
    private ItemMoreViewHolder mItemMoreViewHolder;

    /**
     * Login gender read at construction; bannerChange compares against it to decide whether the
     * top banner needs a rebind.
     */
    private String currentGender;

    private String mSelectedGdNo;
    /**
     * Row index of the highlighted normal item, or -1 when there is none; type-8 rows compare
     * their position with it during binding.
     */
    private int selectedGdNoPosition = -1;

    private boolean isMoreVisible = false;
    private boolean isPlusMoreVisible = false;

    private boolean isSearchType = false;
    private String currentSearchKeyword;
    private SearchViewHolder searchViewHolder;

    /**
     * The first normal item of the last non-null GroupBuyInfo, or null when that list was empty.
     */
    private MobileAppDealItem mFirstItem;

    public GroupBuyAdapter(Context context, GroupBuyDataHelper dataHelper, final GridLayoutManager mLayoutManager) {
        this.mContext = context;
        this.mDataHelper = dataHelper;

        this.currentGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();

        // The lookup calls back into getItemViewType, so span sizes always follow the current row
        // list.
        mLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                int itemViewType = getItemViewType(position);
                int spanSize = 2;
                // 상품 아이템은 2열로 배치.
                if (itemViewType == 5
                        || itemViewType == 8) {
                    // The default of 2 is overridden with 1 here; with a two-column grid, two of
                    // these items share a row.
                    spanSize = 1;
                }
                return spanSize;
            }
        });
    }

    @Override
    public MainBaseRecyclerViewAdapter onCreateViewHolder(ViewGroup parent, int viewType) {
        MainBaseRecyclerViewAdapter recyclerViewHolder;
        if (viewType == 1) {
            recyclerViewHolder = new TopBannerViewHolder(getInflatedView(R.layout.time_sale_recycler_banner, parent, viewType), GROUP_BUY_TYPE);
        } else if (viewType == 2) {
            recyclerViewHolder = new SearchViewHolder(getInflatedView(R.layout.group_buy_recycler_search, parent, viewType), currentSearchKeyword) {
                @Override
                public void searchKeyword(String keyWord) {
                    if (mDataHelper != null) {
                        // The search box is cleared, and the keyword opens a new GroupBuyActivity
                        // instead of filtering this list.
                        searchViewHolder.resetKeyword();

                        Intent intent = new Intent(mContext, GroupBuyActivity.class);
                        intent.putExtra("keyword", keyWord);
                        mContext.startActivity(intent);
                    }
                }
            };
            searchViewHolder = (SearchViewHolder) recyclerViewHolder;
        } else if (viewType == 3) {
            recyclerViewHolder = new CTGViewHolder(getInflatedView(R.layout.view_best_seller_header, parent, viewType)) {
                @Override
                public void changeCTG(String ctgCode) {
                    if (mDataHelper != null) {
                        // The new category's data comes back through update as a GroupBuyInfo,
                        // which rebuilds the list.
                        mDataHelper.requestItemAPI(ctgCode);
                    }
                }
            };
        } else if (viewType == 4) {
            recyclerViewHolder = new GroupBuyPlusLineHolder(getInflatedView(R.layout.group_buy_recycler_line_view, parent, viewType));
        } else if (viewType == 5) {
            recyclerViewHolder = new GroupBuyItemHolder(getInflatedView(R.layout.group_buy_recycler_item, parent, viewType));
        } else if (viewType == 7) {
            recyclerViewHolder = new GroupBuyPlusLineHolder(getInflatedView(R.layout.group_buy_recycler_line_view, parent, viewType));
        } else if (viewType == 8) {
            recyclerViewHolder = new GroupBuyItemHolder(getInflatedView(R.layout.group_buy_recycler_item, parent, viewType));
        } else if (viewType == 6) {
            recyclerViewHolder = new TimeSaleItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more, parent, viewType)) {
                @Override
                public void moreItem(int contentsNo) {
                    if (mDataHelper != null) {
                        // contentsNo is ignored; the plus page arrives in update as a List of
                        // type-5 rows.
                        mDataHelper.requestPlusItemMoreAPI();
                    }
                }
            };
        } else if (viewType == 9) {
            recyclerViewHolder = new ItemMoreViewHolder(getInflatedView(R.layout.time_sale_recycler_more, parent, viewType));
            // Kept so that showLoadingIconView can reach the most recently created normal more
            // row.
            mItemMoreViewHolder = (ItemMoreViewHolder) recyclerViewHolder;
        } else if (viewType == 20) {
            recyclerViewHolder = new SearchResultViewHolder(getInflatedView(R.layout.group_buy_recycler_search_result, parent, viewType));
            
        } else if (viewType == 21) {
            recyclerViewHolder = new GroupBuyNoItemViewHolder(getInflatedView(R.layout.view_group_buy_no_item, parent, viewType));

        } else if (viewType == 30 || viewType == 31) {
            // Types 30 and 31 are blank spacer rows, 44dp tall, at the top and bottom of the list.
            View view = new View(mContext);
            ViewGroup.LayoutParams lp = new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT,
                    AppUtils.dipToPx(mContext, 44));
            view.setLayoutParams(lp);
            recyclerViewHolder = new EmptyHolder(view);
        } else {
            recyclerViewHolder = new EmptyViewHolder(new View(mContext));
        }
        return recyclerViewHolder;
    }

    @Override
    public void onBindViewHolder(MainBaseRecyclerViewAdapter holder, int position) {
        int viewType = holder.getItemViewType();
        if (viewType == 1
                || viewType == 21
                || viewType == 2
                || viewType == 5) {
            // These types bind straight from the row payload; type-5 padding rows pass null.
            holder.bindData(mGroupItems.get(position).getItem(), currentCtg);

        } else if (viewType == 3) {
            CTGViewHolder ctgHolder = (CTGViewHolder) holder;
            // The underline is hidden only outside search mode when the next row is the plus line
            // (type 4), for example 30,1,2,3,4,…; in every other case it is shown. A row always
            // follows position 3 because setList adds rows after it.
            if (isSearchType || getItemViewType(position + 1) != 4) {
                ctgHolder.setGroupBuyUnderLine();
            } else {
                ctgHolder.setUnderLineGone();
            }

            // Binds from the fields, not from the row payload, so setCTGContents only needs to
            // rebind this row.
            ctgHolder.bindData(mCtgList, currentCtg, localFilePath);

        } else if (viewType == 7) {
            GroupBuyPlusLineHolder plusLineViewHolder = (GroupBuyPlusLineHolder) holder;
            plusLineViewHolder.setBottomLineLayout();

        } else if (viewType == 6) {
            ItemMoreViewHolder plusMoreViewHolder = (ItemMoreViewHolder) holder;
            plusMoreViewHolder.finishLoading();
            plusMoreViewHolder.moreBtnVisible(isPlusMoreVisible);

        } else if (viewType == 8) {
            GroupBuyItemHolder plusItemViewHolder = (GroupBuyItemHolder) holder;
            // Besides its data, the row is drawn as selected when its position matches the stored
            // selection.
            holder.bindData(mGroupItems.get(position).getItem(), currentCtg);
            plusItemViewHolder.setSelectedState(position == selectedGdNoPosition);

        } else if (viewType == 9) {
            ItemMoreViewHolder moreViewHolder = (ItemMoreViewHolder) holder;
            moreViewHolder.finishLoading();
            // The visibility comes from the helper's flag as of the most recent update.
            moreViewHolder.moreBtnVisible(isMoreVisible);
            if (isMoreVisible) {
                drawMoreBtn();
            }
        } else if (viewType == 20) {
            SearchResultViewHolder searchResultViewHolder = (SearchResultViewHolder) holder;
            searchResultViewHolder.setKeywordResult(currentSearchKeyword, mDataHelper.getWholeItemCount());
        }
    }

    private View getInflatedView(int layout, ViewGroup parent, int viewType) {
        View inflatedView = LayoutInflater.from(mContext).inflate(layout, parent, false);
        // The view type is stored as the view's tag.
        inflatedView.setTag(viewType);
        return inflatedView;
    }


    @Override
    public int getItemCount() {
        return mGroupItems.size();
    }

    @Override
    public int getItemViewType(int position) {
        return mGroupItems.get(position).getItemViewType();
    }

    /**
     * 데이터셋 갱신.
     *
     * @param observable   observable.
     * @param data         데이터.
     */
    @Override
    public void update(Observable observable, Object data) {
        if (observable instanceof GroupBuyDataHelper) {
            if (data instanceof GroupBuyInfo) {
                // The helper's state is copied before setList runs, because setList picks search
                // or normal layout from isSearchType.
                currentSearchKeyword = mDataHelper.getCurrentKeyword();
                currentCtg = mDataHelper.getCurrentCTG();
                isSearchType = !TextUtils.isEmpty(currentSearchKeyword);
                isMoreVisible = mDataHelper.isMoreVisible();
                isPlusMoreVisible = mDataHelper.isPlusMoreVisible();

                setList((GroupBuyInfo) data);

            } else if (data instanceof List) {
                @SuppressWarnings("unchecked")
                List<RecyclerItems<MobileAppDealItem>> addList = (List<RecyclerItems<MobileAppDealItem>>) data;
                isMoreVisible = mDataHelper.isMoreVisible();
                isPlusMoreVisible = mDataHelper.isPlusMoreVisible();

                // The first row's type picks the section: a type-5 page goes before the plus-more
                // row (6), and any other page goes before the normal more row (9).
                int viewType = addList.get(0).getItemViewType();
                int addViewType = viewType == 5 ? 6
                        : 9;

                // 플러스아이템의 아이템이 홀수 일경우 빈 item 을 추가한다.
                if (addViewType == 6) {
                    // The padding row is appended to the received list itself; for example, 3 plus
                    // items become 4 rows, which fill two full rows of the grid.
                    if (addList.size() % 2 != 0) {
                        RecyclerItems<MobileAppDealItem> emptyItem = RecyclerItems.create(5, null);
                        addList.add(addList.size(), emptyItem);
                    }
                }

                int addItemCount = addList.size();
                int movePosition = getItemPosition(addViewType);

                if (addItemCount > 0) {
                    mGroupItems.addAll(movePosition, addList);

                    notifyItemRangeInserted(movePosition, addItemCount);
                }
                notifyItemChanged(movePosition + addItemCount);

                if (addViewType == 9 && isMoreVisible) {
                    completeMoreItem();
                }

            } else if (data instanceof String) {
                String message = (String) data;

                // Rebinds both more rows so they stop loading and apply the visibility flags; the
                // flags are not refreshed in this branch.
                if (message.equals("StopMoreButton")) {
                    int moreMovePosition = getItemPosition(9);
                    int plusMoreMovePosition = getItemPosition(6);

                    notifyItemChanged(moreMovePosition);
                    notifyItemChanged(plusMoreMovePosition);
                }

            } else if (data == null) {
                // With null, every section is empty. isSearchType keeps its last value, so the
                // layout ends with either the search or the normal no-item message, and mFirstItem
                // is left unchanged.
                setList(null);
            }
        }
    }

    private void setList(GroupBuyInfo data) {
        List<GroupBuyInfo.GroupBuyBanner> topBannerList = null;
        MobileAppDealItems normalItemList = null;
        MobileAppDealItems plusItemMoreList = null;
        SearchViewHolder.SearchData searchData = null;
        if (data != null) {
            topBannerList = data.getTopBannerList();
            // The bottom banner list is fetched, but its result is not used.
            data.getBottomBannerList();
            normalItemList = data.getItemList();
            plusItemMoreList = data.getPlusItemList();

            searchData = new SearchViewHolder.SearchData();
            searchData.keyBanner = data.getKeywordBanner();
            searchData.keyBannerUrl = data.getKeywordBannerUrl();
            searchData.isSearchType = isSearchType;
            if (normalItemList != null && normalItemList.size() > 0 && normalItemList.get(0) != null) {
                mFirstItem = normalItemList.get(0);
            } else {
                mFirstItem = null;
            }
        }

        selectedGdNoPosition = -1;
        mGroupItems.clear();
        // The fixed head of the list, in order, is spacer 30, banner 1, search 2 and categories 3;
        // getItemPosition and the category underline check depend on this order.
        mGroupItems.add(RecyclerItems.create(30, null));
        mGroupItems.add(RecyclerItems.create(1, topBannerList));
        mGroupItems.add(RecyclerItems.create(2, searchData));
        mGroupItems.add(RecyclerItems.create(3, mCtgList));

        // Search mode shows a result count (20), then normal items (8) with a more row (9), or a
        // no-result message (21).
        if (isSearchType) {
            // 검색 결과.
            mGroupItems.add(RecyclerItems.create(20, mDataHelper.getWholeItemCount()));

            if (normalItemList != null && normalItemList.size() > 0) {
                for (MobileAppDealItem item : normalItemList) {
                    mGroupItems.add(RecyclerItems.create(8, item));
                }

                RecyclerItems<Boolean> recyclerItems = RecyclerItems.create(9, isMoreVisible);
                mGroupItems.add(recyclerItems);

            } else {
                mGroupItems.add(RecyclerItems.create(21, mContext.getResources().getString(R.string.no_result_message)));
            }

        } else {
            // The plus section is drawn only when plus items exist: a line (4), the items (5)
            // padded to an even count, a plus-more row (6) and a closing line (7).
            if (plusItemMoreList != null && plusItemMoreList.size() > 0) {
                // 플러스 라인 추가
                mGroupItems.add(RecyclerItems.create(4, null));

                // 플러스 아이템 추가.
                for (MobileAppDealItem item : plusItemMoreList) {
                    mGroupItems.add(RecyclerItems.create(5, item));
                }

                // 플러스 아이템 갯수가 홀수 일경우 빈 아이템을 추가한다.
                if (plusItemMoreList.size() % 2 != 0) {
                    mGroupItems.add(RecyclerItems.create(5, null));
                }

                //플러스 더보기 추가
                RecyclerItems<Boolean> plusItems = RecyclerItems.create(6, isPlusMoreVisible);
                mGroupItems.add(plusItems);

                // 플러스 라인 추가
                mGroupItems.add(RecyclerItems.create(7, null));
            }

            // 일반 상품.
            if (normalItemList != null && normalItemList.size() > 0) {
                for (MobileAppDealItem item : normalItemList) {
                    mGroupItems.add(RecyclerItems.create(8, item));
                }

                RecyclerItems<Boolean> recyclerItems = RecyclerItems.create(9, isMoreVisible);
                mGroupItems.add(recyclerItems);
            } else {
                mGroupItems.add(RecyclerItems.create(21,
                        mContext.getResources().getString(R.string.main_group_buy_no_item)));
            }

        }

        //Footer Empty View 추가.
        mGroupItems.add(RecyclerItems.create(31, null));

        // 저장된 선택상품 위치 복원.
        if (!TextUtils.isEmpty(mSelectedGdNo)) {
            int selectedPosition = getSelectedGdNoPosition(mSelectedGdNo);
            // Normal items can never be at position 0, so any match is greater than 0.
            if (selectedPosition > 0) {
                changeSelectedPosition(selectedPosition);
            }
        }
        // A full refresh follows, even after changeSelectedPosition has already notified one row.
        notifyDataSetChanged();
    }


    /**
     * A linear scan that returns the first row of the given type, or -1 when there is none.
     */
    private int getItemPosition(int viewType) {
        int itemCount = getItemCount();
        for (int i = 0; i < itemCount; i++) {
            int type = mGroupItems.get(i).getItemViewType();
            if (viewType == type) {
                return i;
            }
        }
        return -1;
    }


    public int getSelectedGdNoPosition(String gdNo) {
        // Only normal items are searched, from the first type-8 row up to the first type-9 row, so
        // plus items (type 5) are never matched; without both rows the result is -1.
        int start = getItemPosition(8);
        int stop = getItemPosition(9);

        if (start <= -1 || stop <= -1) {
            return -1;
        }

        for (int i = start; i < stop; i++) {
            MobileAppDealItem item = (MobileAppDealItem) mGroupItems.get(i).getItem();
            if (!TextUtils.isEmpty(gdNo) && gdNo.equals(item.getGdNo())) {
                return i;
            }
        }
        return -1;
    }


    /**
     * 선택상품고유번호저장하여.
     *
     * @param selectedGdNo 선택상품고유번호.
     */
    public void setSelectedGdNoPosition(String selectedGdNo) {
        // The number is kept so that each later setList restores the highlight after a rebuild.
        mSelectedGdNo = selectedGdNo;

        if (mGroupItems != null && mGroupItems.size() > 0) {
            int selectedPosition = getSelectedGdNoPosition(mSelectedGdNo);
            if (selectedPosition > 0) {
                changeSelectedPosition(selectedPosition);
            }
        }

    }

    /**
     * 선택상품변경.
     *
     * @param selectedPosition 포지션.
     */
    public void changeSelectedPosition(int selectedPosition) {
        selectedGdNoPosition = selectedPosition;

        // Setting -1 clears the stored selection without notifying any row.
        if (selectedGdNoPosition > -1) {
            notifyItemChanged(selectedGdNoPosition);
        }
    }

    /**
     * 카테고리뷰 셋팅.
     *
     * @param selectedCTG 지정한CTG.
     * @param localFile   이미지 로컬패스.
     * @param ctgList     카테고리 리스트.
     */
    public void setCTGContents(String selectedCTG, String localFile, List<DataList.DataItem> ctgList) {
        currentCtg = selectedCTG;
        localFilePath = localFile;
        // The list is filtered by GROUP_BUY_TYPE before it is stored.
        mCtgList = AppUtils.typeCheckCtgList(ctgList, GROUP_BUY_TYPE);

        // 카테고리 변화 부모 알림.
        int ctgPosition = getItemPosition(3);
        notifyItemChanged(ctgPosition);
    }

    /**
     * 배너 변화.
     */
    public void bannerChange() {
        String checkGender = PreferenceLoginManager.getInstance(mContext).getLastLoginGenderValue();
        // currentGender only changes when the banner row exists, so the comparison is made again
        // on later calls until a rebind happens.
        if (!currentGender.equals(checkGender)) {
            int topBannerPosition = getItemPosition(1);
            if (topBannerPosition > -1) {
                currentGender = checkGender;
                notifyItemChanged(topBannerPosition);
            }
        }
    }

    public void resetKeywordText() {
        if (searchViewHolder != null) {
            searchViewHolder.resetKeyword();
        }
    }

    public boolean isLoadMoreItem() {
        // Reflects the helper's more-visible flag as of the most recent update.
        return isMoreVisible;
    }

    public void showLoadingIconView() {
        if (mItemMoreViewHolder != null) {
            mItemMoreViewHolder.showLoadingIconView();
        }
    }

    public void requestMoreItems() {
        if (mDataHelper != null) {
            // The next page reaches update as a List of type-8 rows.
            mDataHelper.requestItemMoreAPI();
        }
    }

    public MobileAppDealItem getFirstItem() {
        return mFirstItem;
    }
}
