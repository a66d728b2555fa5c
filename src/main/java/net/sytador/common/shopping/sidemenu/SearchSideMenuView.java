/*
 * Assembles the search side menu. A ListView carries a title line and a RefineView as headers,
 * category results as rows and a deal view as footer, with a ProfileView alongside. Refine
 * searches go to the listener from setRefineListener, and deal clicks reach the second listener
 * through the same reFine signature. setListData merges the category results into an adapter that
 * is created on first use and reused afterwards. Tapping a category either opens a web page or
 * asks the hosting Searches activity to move down into it, so that tap needs the context to be a
 * Searches.
 */
package net.sytador.common.shopping.sidemenu;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchResultDataList.CategorySearchResult;
import net.sytador.common.jsonentity.SearchResultDataList.SearchResultData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.sidemenu.RefineView.RefineListener;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

public class SearchSideMenuView extends LinearLayout {

    private ListView mListView;
    private ProfileView mProfileView;
    private RefineView mRefineView;

    /**
     * Both listeners are optional; if one is null, its events are dropped.
     */
    private RefineListener mRefineListener;

    private TextView mTitleTextview;

    private RefineListener mDealViewListener;

    public SearchSideMenuView(Context context) {
        super(context);
        init();
    }

    public SearchSideMenuView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public void setRefineListener(RefineListener listener) {
        mRefineListener = listener;
    }

    public void setDealViewListener(RefineListener lsitener) {
        mDealViewListener = lsitener;
    }

    /**
     * Builds the header from the quoted search text, the search result string and the count. The
     * count uses grouping separators for the default locale, so 12345 becomes 12,345 in English,
     * and is colored theme red.
     */
    public void setTitleText(String text, int count) {
        SpannableStringBuilder sp = new SpannableStringBuilder(text);
        sp.setSpan(new StyleSpan(Typeface.BOLD), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleTextview.setText("\"" + sp + "\" ");
        mTitleTextview.append(getResources().getString(R.string.search_result));

        String resultCount = String.format(" %,d ", count);
        SpannableStringBuilder spCount = new SpannableStringBuilder(resultCount);
        spCount.setSpan(new ForegroundColorSpan(getContext().getResources().getColor(R.color.shopping_theme_color_red)),
                        0, resultCount.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mTitleTextview.append(spCount);
    }

    private String gdlcCode;

    public void setGdlcCode(String code) {
        gdlcCode = code;
    }

    /**
     * Creates a new header TextView and stores it in mTitleTextview, replacing the reference
     * looked up from the layout; the list header and setTitleText both use this new view.
     */
    private void setListHeaderTitleView() {
        mTitleTextview = new TextView(getContext());
        mTitleTextview.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        mTitleTextview.setPadding(AppUtils.dipToPx(getContext(), 15.0f), AppUtils.dipToPx(getContext(), 7.0f),
                                  AppUtils.dipToPx(getContext(), 15.0f), AppUtils.dipToPx(getContext(), 7.0f));
        mTitleTextview.setBackgroundResource(R.drawable.shopping_sidemenu_header_bg);
        mTitleTextview.setTextColor(Color.parseColor("#414141"));
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_search_sidemenu_layout, this, true);

        // sidemenu뒤 클릭시 dim된 화면을 누를수 있게 막아준다.
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                return true;
            }
        });

        mListView = (ListView) findViewById(R.id.listView);
        mListView.setDivider(null);
        mProfileView = (ProfileView) findViewById(R.id.profileView);

        // This anonymous RefineView only forwards searches, so the panel never acts on a search by
        // itself.
        mRefineView = new RefineView(getContext()) {

            @Override
            public void reFine(String keyword, String filter, String minPrice, String maxPriace) {
                if (mRefineListener != null) {
                    mRefineListener.reFine(keyword, filter, minPrice, maxPriace);
                }
            }
        };

        mTitleTextview = (TextView) findViewById(R.id.titleText);
        setListHeaderTitleView();

        // The headers and footer are added before any adapter is set, which older ListView
        // versions require; setCategoryData attaches the adapter later.
        mListView.addHeaderView(mTitleTextview);
        mListView.addHeaderView(mRefineView);

        DealViewCreater dealViewCreater = new DealViewCreater(getContext()) {
            @Override
            public void clickedItem(String curUrl, String afterUrl) {
                if (mDealViewListener != null) {
                    // A deal click is sent as a search with curUrl in the filter slot and an empty
                    // keyword and prices; afterUrl is not forwarded.
                    mDealViewListener.reFine("", curUrl, "", "");
                }
            }
        };

        View dealView = dealViewCreater.createSearchDealView();

        mListView.addFooterView(dealView);

        // The first profile row returns to the shopping main activity. CLEAR_TOP with SINGLE_TOP
        // reuses an existing instance and drops the activities above it instead of stacking a new
        // one.
        mProfileView.setFirstRowTitleWithClickListener(getContext().getString(R.string.side_qoo10_home), new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(mainIntent);
            }
        });
        mProfileView.setLoginState();
    }

    public void setRefineStateForLastSearch(String filterDelivery, String minPrice, String maxPrice) {
        // Passes an empty keyword, so restoring an earlier search also clears the keyword field.
        mRefineView.setRefineStateForLastSearch("", filterDelivery, minPrice, maxPrice);
    }

    private CategorySidemenuListAdapter adapter;

    private void setCategoryData(List<CategorySearchResult> data) {
        // The first call creates and attaches the adapter; later calls swap in the new list and
        // notify the ListView.
        if (adapter == null) {
            adapter = new CategorySidemenuListAdapter(data);
            mListView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public void setListData(SearchResultData resultData) {
        // resultData is dereferenced directly, so it must not be null.
        List<CategorySearchResult> data = new ArrayList<CategorySearchResult>();

        if (resultData.getArrayOfCategorySearchResult() != null && !resultData.getArrayOfCategorySearchResult().isEmpty()) {
            // Only the first inner list of the category results is used, and an empty outer list
            // is skipped. Expanded categories are appended after it.
            List<CategorySearchResult> temp = resultData.getArrayOfCategorySearchResult().get(0);
            if (temp != null) {
                data.addAll(temp);
            }
        }

        if (resultData.getExpandData() != null) {
            List<CategorySearchResult> temp1 = resultData.getExpandData().getCategoryList();
            if (temp1 != null) {
                data.addAll(temp1);
            }
        }

        setCategoryData(data);
    }

    /**
     * refine 메뉴에 refine메뉴가 보여진다.
     */
    public void openRefineView() {
        // Opens the panel without changing its arrow icon, then scrolls to position 0, the title
        // header, so the refine panel just below it comes into view.
        mRefineView.showHiddenLayout();
        mListView.setSelection(0);
    }

    /**
     * Positions here count only category rows, because the ListView wraps this adapter and keeps
     * its headers and footer outside it.
     */
    private class CategorySidemenuListAdapter extends BaseAdapter {

        private List<CategorySearchResult> list;

        public CategorySidemenuListAdapter(List<CategorySearchResult> data) {
            list = data;
        }

        private void setData(List<CategorySearchResult> data) {
            list = data;
        }

        @Override
        public int getCount() {
            // setListData always passes a non-null list, which this count relies on.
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
            ViewHolder viewHolder;

            // Row views are built in code on first use and reused afterwards through the
            // ViewHolder stored as the row's tag.
            if (convertView == null) {
                viewHolder = new ViewHolder();
                viewHolder.layout = new LinearLayout(getContext());
                viewHolder.layout.setOrientation(LinearLayout.VERTICAL);
                viewHolder.textView = new TextView(getContext());
                viewHolder.textView.setLayoutParams(new AbsListView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dipToPx(
                        getContext(), 45)));
                viewHolder.textView.setSingleLine();
                viewHolder.textView.setEllipsize(TextUtils.TruncateAt.END);
                viewHolder.textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                viewHolder.textView.setPadding(AppUtils.dipToPx(getContext(), 24), 0, 0, 0);
                viewHolder.textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));
                android.widget.LinearLayout.LayoutParams layoutParams = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                                                                                         AppUtils.dipToPx(getContext(), 1));
                layoutParams.leftMargin = AppUtils.dipToPx(getContext(), 24);
                viewHolder.lineView = new View(getContext());
                viewHolder.lineView.setLayoutParams(layoutParams);
                viewHolder.lineView.setBackgroundColor(Color.parseColor("#eeeeee"));

                viewHolder.layout.addView(viewHolder.textView);
                viewHolder.layout.addView(viewHolder.lineView);

                convertView = viewHolder.layout;
                convertView.setTag(viewHolder);
            } else {
                viewHolder = (ViewHolder) convertView.getTag();
            }

            // The category name is looked up by code in the multi-language cache, with the raw
            // name also passed, and the count is appended, so a count of 1234 shows as ( 1,234 ).
            String title = ContentsMultiLangCacheHelper.INSTANCE
                    .getMultiLangTextByCode(
                            "CategoryMultiLang",
                            list.get(position).getCategoryCode(), list.get(position).getCategoryName());
            title += String.format(" ( %,d )", list.get(position).getResultCount());
            viewHolder.textView.setText(title);
            // The line is made visible first because a reused row may come from the last position
            // with its line hidden; only the final row drops its divider.
            viewHolder.lineView.setVisibility(View.VISIBLE);

            if (position == list.size() - 1) {
                viewHolder.lineView.setVisibility(View.GONE);
            }

            // A new listener is set on every bind so that it captures this row's current position
            // even when the view is reused.
            convertView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    String code = list.get(position).getCategoryCode();
                    // A row without a category code opens its connect URL in the web activity. A
                    // row with a code casts the context to Searches to move down into that
                    // category.
                    if (TextUtils.isEmpty(code)) {
                        Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                        intent.putExtra("url", list.get(position).getConnectUrl());
                        getContext().startActivity(intent);
                    } else {
                        String name = list.get(position).getCategoryName();
                        String title = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", code, name);
                        ((Searches) getContext()).moveDownCategory(code, title);
                    }
                }
            });
            return convertView;
        }

        private class ViewHolder {
            LinearLayout layout;
            TextView textView;
            View lineView;
        }
    }
}
