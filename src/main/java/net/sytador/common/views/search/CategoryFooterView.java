/*
 * Shows a row of group icon buttons built from the "ContentsGroupCategory4" contents package, and
 * under it a grid of category names that callers fill. Construction inflates the layout, keeps the
 * two containers and the scale factor, then starts the icon load. The contents callback parses the
 * item list, an AsyncTask builds one ImageButton per item, and its UI-thread step swaps the
 * buttons into the row. The grid is filled through loadGroupCategory(int, String) or either
 * sortCategoryResult overload, each ending in setList, and its labels call moveDownCategory on the
 * hosting Searches activity when tapped.
 */
package net.sytador.common.views.search;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.AsyncTask;
import android.os.Build;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupCategoryDataList;
import net.sytador.common.jsonentity.SearchResultDataList;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryFooterView extends LinearLayout {

    /**
     * Row that receives the icon buttons; it is cleared and refilled on each icon build.
     */
    private LinearLayout mCategoryLayout;
    private GridAdapterView mSubCategoryView;

    /**
     * Read once in init and applied to each icon bitmap delivered in setIconImage.
     */
    private float mScaleFactor;

    /**
     * Null until the first setList; after that it is refilled in place on API 11 and above.
     */
    private CategoryAdapter mAdapter;

    public CategoryFooterView(Context context) {
        super(context);

        init();
    }

    public CategoryFooterView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Attaching to this view makes the layout's children its own, so the findViewById calls
        // below only work after this line.
        LayoutInflater.from(getContext()).inflate(R.layout.view_category_footer, this, true);

        mCategoryLayout = (LinearLayout) findViewById(R.id.category_btn_layout);
        mSubCategoryView = (GridAdapterView) findViewById(R.id.category_list);
        mScaleFactor = AppUtils.getScaleFactor(getContext());

        // The icon load starts as soon as the view is built, so callers never have to trigger it.
        loadGroupCategory();
    }

    private void loadGroupCategory() {
        try {
            String contentsGroupName = "ContentsGroupCategory4";
            // Only the package directory is requested here; the icon list is parsed from the
            // returned path inside the listener.
            ContentsManager.getInstance().getContentsDirPath(CategoryFooterView.this,
                    contentsGroupName, "Contents.json",
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            // Parsed with the key "ContentsGroupCategory"; a null or empty result
                            // leaves the icon row as it is.
                            GroupCategoryDataList parsingDataList = AppUtils.getParsingContents(getContext(), GroupCategoryDataList.class, loadedData.getContentsPath(), "ContentsGroupCategory");
                            if(parsingDataList != null && parsingDataList.size() > 0) {
                                setCategoryIconList(parsingDataList, loadedData.getContentsDir());
                            }
                        }
                    });
        } catch (Exception e) {
            // A failure while requesting the contents is printed and otherwise ignored.
            e.printStackTrace();
        }
    }

    private void setCategoryIconList(final GroupCategoryDataList parsingDataList, final String localFilePath) {
        // Buttons and their click targets are built in doInBackground, in the order of the parsed
        // list, and are only handed to the layout in onPostExecute on the UI thread.
        AsyncTask<Void, Void, ArrayList<View>> iconTask = new AsyncTask<Void, Void, ArrayList<View>>() {
            @Override
            protected ArrayList<View> doInBackground(Void... params) {
                ArrayList<View> iconList = new ArrayList<View>();
                for(int i =0; i < parsingDataList.size(); i++) {
                    iconList.add(getOneButton(parsingDataList.get(i), localFilePath));
                }

                return iconList;
            }

            @Override
            protected void onPostExecute(ArrayList<View> result) {
                // Removing first means a second delivery replaces the row instead of adding a
                // second set of icons.
                mCategoryLayout.removeAllViews();
                if(result != null && result.size() > 0) {
                    for (View icon : result) {
                        mCategoryLayout.addView(icon);
                    }
                }
            }
        };
        iconTask.execute();
    }

    /**
     * Builds one button for a group item; a click opens GroupCategoryActivity with the localized
     * title and group position.
     */
    private ImageButton getOneButton(final GroupCategoryDataList.GroupDataItem item, String localFilePath) {
        // Group position sent with the click: 0 when the item has no action, else the action
        // parsed as an int; a non-numeric action throws NumberFormatException here.
        int grGdInfo = 0;
        ImageButton icon = new ImageButton(getContext());
        icon.setBackgroundColor(Color.TRANSPARENT);
        setIconImage(icon, localFilePath, item.getIconImage4());

        // Example: if dipToPx returns 14, left and right padding are 14 px and top and bottom are
        // 14 * 2 - 5 = 23 px.
        int margin = AppUtils.dipToPx(getContext(), 7);
        icon.setPadding(margin, margin * 2 - 5, margin, margin * 2 - 5);

        if(!TextUtils.isEmpty(item.getAction())) {
            grGdInfo = Integer.parseInt(item.getAction());
        }

        // Localized title looked up in the "GroupCategory" table by sequence number, with the raw
        // title also passed; it is resolved once here, not at click time.
        final String multiName = ContentsMultiLangCacheHelper.INSTANCE.
                getMultiLangTextByCode("GroupCategory", item.getSeqNo(), item.getTitle());
        final int groupPosition = grGdInfo;
        icon.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent categoryIntent = new Intent(getContext(), GroupCategoryActivity.class);
                categoryIntent.putExtra("title", multiName);
                // Sent as a string, so the receiving activity gets for example "3" rather than the
                // int 3.
                categoryIntent.putExtra("groupPosition", String.valueOf(groupPosition));
                getContext().startActivity(categoryIntent);
            }
        });

        return icon;
    }

    /**
     * Loads the named image from the contents directory and, when the bitmaps arrive, sets the
     * first one scaled by mScaleFactor and resets the button to wrap its content. The path is the
     * directory and file name joined with no separator added.
     */
    public void setIconImage(final ImageButton icon, String localFilePath, String normalState) {
        new LocalImageTask(){
            @Override
            public void onResultDelivery(Bitmap[] bitmaps) {
                super.onResultDelivery(bitmaps);

                icon.setImageDrawable(AppUtils.getScaledDrawable(
                        CategoryFooterView.this.getContext(), bitmaps[0], mScaleFactor));
                icon.setLayoutParams(new LinearLayout.LayoutParams(
                        ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            }
        }.getBitmaps(localFilePath + normalState);
    }

    /**
     * Fills the grid with the large categories of one group from "ContentsMainCategory3". Nothing
     * happens when cameFromType is -1 and groupNo is "-99" together, or when groupNo is "-1";
     * otherwise the first group whose number equals groupNo is shown, and group 0 when none
     * matches.
     */
    public void loadGroupCategory(final int cameFromType, final String groupNo) {
        try {
            String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(CategoryFooterView.this,
                    contentsName, "Contents.json", ContentsMainCategoryDataList.class,
                    new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            if(cameFromType != -1 || !groupNo.equals("-99")) {
                                ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                                if (parsingDataList != null && parsingDataList.size() > 0) {
                                    if(!groupNo.equals("-1")) {
                                        int groupIndex = 0;
                                        for (int i = 0; i < parsingDataList.size(); i++) {
                                            int grGdInfo;
                                            // A group's number is its grGdInfo parsed as an int,
                                            // falling back to grNumber when that text is empty.
                                            // Example: groupNo "2" with items grGdInfo "5", then
                                            // an empty grGdInfo with grNumber 2, stops at index 1.
                                            if(!TextUtils.isEmpty(parsingDataList.get(i).getGrGdInfo())) {
                                                grGdInfo = Integer.parseInt(parsingDataList.get(i).getGrGdInfo());
                                            } else {
                                                grGdInfo = parsingDataList.get(i).getGrNumber();
                                            }

                                            if (grGdInfo == Integer.parseInt(groupNo)) {
                                                groupIndex = i;
                                                break;
                                            }
                                        }

                                        sortCategoryResult(parsingDataList.get(groupIndex).getGdlcList());
                                    }
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Turns each large category into an entry holding its code and localized name, with no result
     * count, and shows them in list order.
     */
    public void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> gdlcList) {
        ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

        for(ContentsMainCategoryDataList.GdlcData category : gdlcList) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
            data.setCategoryCode(category.getGdlcCode());
            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.
                    getMultiLangTextByCode("CategoryMultiLang", category.getGdlcCode(), category.getGdlcName()));
            underCategoryList.add(data);
        }

        setList(underCategoryList);
    }

    /**
     * Copies each search result into a new entry holding the first comma part of its code, its
     * localized name and its result count. An empty code or name returns at once without calling
     * setList, so the grid keeps what it showed before, even for entries already copied.
     */
    public void sortCategoryResult(List<SearchResultDataList.CategorySearchResult> categorySearchResult, String gdscCode) {
        ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList = new ArrayList<SearchResultDataList.CategorySearchResult>();

        for(SearchResultDataList.CategorySearchResult categoryResult : categorySearchResult) {
            SearchResultDataList.CategorySearchResult data = new SearchResultDataList.CategorySearchResult();
            if(TextUtils.isEmpty(categoryResult.getCategoryCode())) {
                return;
            }
            // A code that splits into exactly two parts is skipped, and the loop goes on with the
            // next item.
            String[] temp = categoryResult.getCategoryCode().split(",");
            if(temp.length == 2) continue;
            // Example: "100" keeps "100" and "100,200,300" keeps "100"; the name lookup below
            // still uses the full unsplit code.
            data.setCategoryCode(temp[0]);
            if(TextUtils.isEmpty(categoryResult.getCategoryCode()) || TextUtils.isEmpty(categoryResult.getCategoryName())) {
                return;
            }

            data.setCategoryName(ContentsMultiLangCacheHelper.INSTANCE.
                    getMultiLangTextByCode("CategoryMultiLang", categoryResult.getCategoryCode(), categoryResult.getCategoryName()));
            data.setResultCount(categoryResult.getResultCount());

            underCategoryList.add(data);
        }

        setList(underCategoryList);
    }

    public void setList(ArrayList<SearchResultDataList.CategorySearchResult> list) {
        // ArrayAdapter.addAll(Collection) exists from API 11, so older devices get a fresh adapter
        // on every call instead of a refill of the old one.
        if(mAdapter != null && Build.VERSION.SDK_INT >= 11) {
            mAdapter.clear();
            mAdapter.addAll(list);
        } else {
            mAdapter = new CategoryAdapter(getContext(), 0, list);
            mSubCategoryView.setAdapter(mAdapter);
        }

        // Each fill sets the grid to its expanded state.
        mSubCategoryView.setExpanded(true);
        invalidate();
    }

    /**
     * Renders each entry as a plain TextView label that opens the category below it.
     */
    public class CategoryAdapter extends ArrayAdapter<SearchResultDataList.CategorySearchResult> {
        public CategoryAdapter(Context context, int textViewResourceId, ArrayList<SearchResultDataList.CategorySearchResult> underCategoryList) {
            super(context, textViewResourceId, underCategoryList);
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            // Each call builds a new TextView, so the listeners set below are bound to this
            // position only.
            final TextView text = new TextView(getContext());
            text.setLayoutParams(new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            text.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimension(R.dimen.category_history_text_size));
            text.setTextColor(Color.parseColor("#646468"));
            // Bold on ACTION_DOWN and back to normal on any other action, moves included;
            // returning false lets the click listener still receive the tap.
            text.setOnTouchListener(new OnTouchListener() {
                @Override
                public boolean onTouch(View v, MotionEvent event) {
                    if (event.getAction() == MotionEvent.ACTION_DOWN) {
                        text.setTypeface(null, Typeface.BOLD);
                    } else {
                        text.setTypeface(null, Typeface.NORMAL);
                    }

                    return false;
                }
            });
            text.setText(getItem(position).getCategoryName());
            text.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The hosting context has to be a Searches activity; any other context makes
                    // the cast below fail with ClassCastException.
                    String categoryCode = getItem(position).getCategoryCode();
                    String categoryName = getItem(position).getCategoryName();
                    ((Searches)getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });

            return text;
        }
    }
}
