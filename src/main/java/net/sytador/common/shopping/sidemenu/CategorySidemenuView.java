/*
 * Builds a side menu panel from an inflated layout whose ListView has two headers and two footers.
 * The headers are a title row with a category button, then a refine form; the footers are a brand
 * zone block and a row of deal links. setData merges two category lists from a search result into
 * the rows, and setCategoryData creates the adapter once and afterwards only swaps its list.
 * Refine requests, deal clicks and row clicks become listener calls or activity starts. The deal
 * links read gdlcCode at click time, so setGdlcCode can be called at any point after construction.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class CategorySidemenuView extends LinearLayout {

    private ListView mListView;
    private ProfileView mProfileView;
    private RefineView mRefineView;
    private BrandZoneView mBrandZone;
    private View mDealView;
    /**
     * Stays null until setRefineListener is called; refine requests that arrive before then are
     * dropped.
     */
    private RefineView.RefineListener mRefineListener;
    private TextView mTitleTextview;
    private Button mCategoryBtn;
    /**
     * Appended as the gdlc_cd query value to a deal link URL when that link is clicked.
     */
    private String gdlcCode;
    private CategorySidemenuListAdapter adapter;

    public CategorySidemenuView(Context context) {
        super(context);
        init();
    }

    public CategorySidemenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRefineListener(RefineView.RefineListener listener) {
        mRefineListener = listener;
    }

    public void setTitleText(String title) {
        mTitleTextview.setText(title);
    }

    public void setGdlcCode(String code) {
        this.gdlcCode = code;
    }

    /**
     * Inflates the title header and keeps its title view, which is why setTitleText only works
     * after init has run; the category button opens CategoryActivity on the panel's context.
     */
    private View getListHeaderView() {
        View view = LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_sidemenu_header, null, true);

        mTitleTextview = (TextView) view.findViewById(R.id.titleText);
        mCategoryBtn = (Button) view.findViewById(R.id.categoryBtn);

        mCategoryBtn.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent categoryIntent = new Intent(getContext(), CategoryActivity.class);
                getContext().startActivity(categoryIntent);
            }
        });

        return view;
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_category_sidemenu_layout, this, true);

        // Returning true marks every touch that reaches this layout itself as handled, so it is
        // not passed through to views lying beneath the panel.
        setOnTouchListener(new OnTouchListener() {

            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(null);
        mProfileView = (ProfileView) findViewById(R.id.profileView);

        // The refine view is subclassed here so that its reFine call is forwarded to whichever
        // listener is set at the moment of the call.
        mRefineView = new RefineView(getContext()) {

            @Override
            public void reFine(String searchInput, String filter, String minPrice, String maxPrice) {
                if (mRefineListener != null) {
                    mRefineListener.reFine(searchInput, filter, minPrice, maxPrice);
                }
            }
        };

        // All headers and footers are added here, before setCategoryData first sets an adapter.
        // The title header goes in first, so it sits at list position 0 and the refine form at
        // position 1.
        mListView.addHeaderView(getListHeaderView());
        mListView.addHeaderView(mRefineView);

        mBrandZone = new BrandZoneView(getContext());
        mListView.addFooterView(mBrandZone.getContentsView());
        // Hidden until setBrandZoneData receives a non-empty list.
        mBrandZone.setVisibility(false);

        DealViewCreater dealViewCreater = new DealViewCreater(getContext()) {

            @Override
            public void clickedItem(String path, String itemName) {
                // The URL is the site host after an http scheme, then the item's path, then
                // gdlc_cd with the current code; a path "/a" with code "100" ends in
                // "/a?gdlc_cd=100".
                String url = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
                url = url + path + "?gdlc_cd=" + gdlcCode;

                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", url);
                getContext().startActivity(intent);
            }
        };
        mDealView = dealViewCreater.createCategoryDealView();
        mListView.addFooterView(mDealView);

        mProfileView.setFirstRowTitleWithClickListener(getContext().getResources().getString(R.string.side_qoo10_home), new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getContext(), ShoppingMainActivity.class);
                // CLEAR_TOP with SINGLE_TOP finishes any activities above an existing main
                // activity in the task and hands this intent to that instance instead of creating
                // a new one.
                intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(intent);
            }
        });
        mProfileView.setLoginState();
    }

    /**
     * A null or empty list only hides the footer; the pager keeps whatever adapter it had.
     */
    public void setBrandZoneData(List<DataList.DataItem> brandZoneList) {
        if (brandZoneList != null && brandZoneList.size() > 0) {
            mBrandZone.setVisibility(true);
            mBrandZone.setBrandZone(brandZoneList);
        } else {
            mBrandZone.setVisibility(false);
        }
    }

    /**
     * The adapter is built on the first call only. Later calls swap its list and notify, so the
     * ListView keeps the same adapter along with its header and footer views.
     */
    private void setCategoryData(List<SearchResultDataList.CategorySearchResult> resultData) {
        if (adapter == null) {
            adapter = new CategorySidemenuListAdapter(resultData);
            mListView.setAdapter(adapter);
        } else {
            adapter.setData(resultData);
            adapter.notifyDataSetChanged(); // 변경 데이터로 List 다시 세팅
        }
    }

    public void setRefineStateForLastSearch(String searchInput, String downCategory, String minPrice, String maxPrice) {
        mRefineView.setRefineStateForLastSearch(searchInput, downCategory, minPrice, maxPrice);
    }

    /**
     * The expand list rows come first, followed by the first group of
     * getArrayOfCategorySearchResult, when present and non-empty. getSearchResultData() must not
     * be null.
     */
    public void setData(SearchResultDataList dataList) {
        // Example: two expand rows and three rows in the first group give five rows, with the
        // expand rows at adapter positions 0 and 1.
        List<SearchResultDataList.CategorySearchResult> resultData = new ArrayList<>();

        if (dataList.getSearchResultData().getExpandData() != null) {
            List<SearchResultDataList.CategorySearchResult> dumyData = dataList.getSearchResultData().getExpandData().getCategoryList();
            if (dumyData != null) {
                resultData.addAll(dumyData);
            }
        }

        // 상단 리스트와 하단 리스트가 있다. 리스트 두개를 합침.
        if (dataList.getSearchResultData().getArrayOfCategorySearchResult() != null && dataList.getSearchResultData().getArrayOfCategorySearchResult().size() > 0) {
            List<SearchResultDataList.CategorySearchResult> categoryData = dataList.getSearchResultData().getArrayOfCategorySearchResult().get(0);
            if (categoryData != null) {
                resultData.addAll(categoryData);
            }
        }

        setCategoryData(resultData);
    }

    public void openRefineView() {
        mRefineView.showHiddenLayout();
        // Position 0 is the title header, so selecting it scrolls back to the top with the newly
        // opened refine form right below.
        mListView.setSelection(0);
    }

    /**
     * Positions given to this adapter count data rows only; the ListView wraps it, so headers and
     * footers are not part of getCount.
     */
    private class CategorySidemenuListAdapter extends BaseAdapter {

        /**
         * Every holder created is kept here, so a row click can reset the highlight on every row
         * view built so far.
         */
        private ArrayList<ViewHolder> holderListHolder = new ArrayList<>();
        /**
         * setData replaces this reference, and getCount, getView and the click handlers all read
         * whichever list is current.
         */
        private List<SearchResultDataList.CategorySearchResult> list;

        public CategorySidemenuListAdapter(List<SearchResultDataList.CategorySearchResult> data) {
            this.list = data;
        }

        private void setData(List<SearchResultDataList.CategorySearchResult> data) {
            list = data;
        }

        @Override
        public int getCount() {
            return list.size();
        }

        @Override
        public Object getItem(int position) {
            return list.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // A fresh row is a vertical layout holding a 45dp single-line label that ends in an
            // ellipsis, plus a 1dp divider indented 24dp to line up with the label's left padding.
            if (convertView == null) {
                holder = new ViewHolder();

                holder.layout = new LinearLayout(getContext());
                holder.layout.setOrientation(LinearLayout.VERTICAL);

                holder.textView = new TextView(getContext());
                holder.textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 45)));
                holder.textView.setSingleLine();
                holder.textView.setEllipsize(TextUtils.TruncateAt.END);
                holder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                holder.textView.setPadding(AppUtils.dipToPx(getContext(), 24), 0, 0, 0);
                holder.textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
                LinearLayout.LayoutParams lineParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 1));
                lineParams.leftMargin = AppUtils.dipToPx(getContext(), 24);
                holder.lineView = new View(getContext());
                holder.lineView.setLayoutParams(lineParams);
                holder.lineView.setBackgroundColor(Color.parseColor("#eeeeee"));
                holder.layout.addView(holder.textView);
                holder.layout.addView(holder.lineView);

                if (!holderListHolder.contains(holder))
                    holderListHolder.add(holder);

                convertView = holder.layout;
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // The label is resolved through the multi-language cache from the row's category code
            // and name on every bind.
            final String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", list.get(position).getCategoryCode(), list.get(position).getCategoryName());
            holder.textView.setText(titleText);
            // Reset before the last-row check, because a recycled row may arrive with its divider
            // hidden from when it showed the last row.
            holder.lineView.setVisibility(View.VISIBLE);
            if (position == list.size() - 1) {
                holder.lineView.setVisibility(View.GONE);
            }

            final ViewHolder clickHolder = holder;
            // The listener is replaced on each bind, so the captured position always matches the
            // row the recycled view now shows.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // Highlights the clicked row's holder and returns every other built holder to
                    // the selector colors.
                    for (ViewHolder item : holderListHolder) {
                        if (item != clickHolder) {
                            item.changeSelectedState(false);
                        } else {
                            clickHolder.changeSelectedState(true);
                        }
                    }
                    String categoryCode = list.get(position).getCategoryCode();
                    // Rows without a category code open their connect URL in the web activity.
                    // Rows with a code call moveDownCategory, which needs the panel's context to
                    // be a SearchCategoryActivity for the cast to succeed.
                    if (TextUtils.isEmpty(categoryCode)) {
                        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                        intent.putExtra("url", list.get(position).getConnectUrl());
                        getContext().startActivity(intent);
                    } else {
                        String categoryName = list.get(position).getCategoryName();
                        ((SearchCategoryActivity) getContext()).moveDownCategory(categoryCode, ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", categoryCode, categoryName));
                    }
                }
            });

            return convertView;
        }

        /**
         * Holds one row's views and is stored as the row view's tag, so a recycled view can find
         * its holder again.
         */
        private class ViewHolder {
            LinearLayout layout;
            TextView textView;
            View lineView;

            /**
             * Selected rows get a fixed text color; deselected rows go back to the color state
             * list used when the row was created.
             */
            public void changeSelectedState(boolean isSelected) {
                if (isSelected) {
                    textView.setTextColor(Color.parseColor("#FF3F47"));
                } else {
                    textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
                }
            }
        }
    }
}
