/*
 * Lets the user pick one category from a two-column grid and returns it to the caller as a
 * SearchInfo. Category data arrives through a contents manager callback and is pushed into the
 * adapter, which reports picks through SelectListener to build or clear mCurrentSearch. The search
 * button checks that selection, adds the adapter's current keyword and returns it with RESULT_OK
 * under "searchHistory"; the cancel button returns RESULT_CANCELED. init must run before the load,
 * because the load callback reaches the adapter through mRecyclerView.
 */
package net.sytador.common.crop;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class SelectCategoryActivity extends EventBusActivity implements View.OnClickListener {
    private RecyclerView mRecyclerView;
    private Button mCancelBtn;
    private Button mSearchBtn;

    /**
     * Pending selection: null until a category is picked, and reset to null when the adapter
     * reports no selection or once the result has been sent.
     */
    private SearchInfo mCurrentSearch;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_category);
        init();
        loadContentsGroupCategory4();
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    private void init() {
        // Together with the finish override, which passes 0 and 0 to overridePendingTransition,
        // this keeps the screen from animating in or out.
        getWindow().setWindowAnimations(0);

        mCancelBtn = (Button) findViewById(R.id.cancel_btn);
        mCancelBtn.setOnClickListener(this);

        mSearchBtn = (Button) findViewById(R.id.search_btn);
        mSearchBtn.setOnClickListener(this);

        // A null pick clears the selection, so canImageSearch fails until another category is
        // chosen.
        SelectListener selectListener = new SelectListener() {
            @Override
            public void onSelected(ContentsMainCategoryDataList.GdlcData data) {
                if (data != null) {
                    setSelectedInfo(data);
                } else {
                    mCurrentSearch = null;
                }
            }
        };

        mRecyclerView = (RecyclerView) findViewById(R.id.category_recycler);
        GridLayoutManager layoutManager = new GridLayoutManager(getApplicationContext(), 2, GridLayoutManager.VERTICAL, false);
        mRecyclerView.setLayoutManager(layoutManager);
        mRecyclerView.setAdapter(new CategoryAdapter(selectListener, layoutManager));
        // hide the soft keyboard when the list is touched
        mRecyclerView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Only the initial press hides the keyboard; returning false leaves the event to
                // the list so scrolling and item taps still work.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    InputMethodManager imm = (InputMethodManager) v.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                }
                return false;
            }
        });
    }

    public void loadContentsGroupCategory4() {
        try {
            String contentsName = "ContentsMainCategory5";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int callCount, ContentsLoadData callContent, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        ((CategoryAdapter) mRecyclerView.getAdapter()).setData(parsingDataList);
                    }
                }
            });
        } catch (Exception e) {
            // A failure while requesting the contents is only printed, and the screen stays open.
            e.printStackTrace();
        }
    }


    @Override
    public void onClick(View v) {
        // Buttons are told apart by identity against the views found in init.
        if (v == mCancelBtn) {
            setResult(RESULT_CANCELED);
            finish();
        } else if (v == mSearchBtn) {
            if (canImageSearch()) {
                startImageSearch();
            } else {
                AppUtils.showAlertStyle1(this, getApplicationContext().getString(R.string.category_select_msg));
            }
        }
    }

    /**
     * Both the group code and the large category code must be non-empty; no selection, or either
     * code null or empty, gives false.
     */
    public boolean canImageSearch() {
        boolean res = false;
        if (mCurrentSearch != null) {
            String groupCategory = mCurrentSearch.getGroupCode();
            String largeCategory = mCurrentSearch.getGdlcCode();
            if (!TextUtils.isEmpty(groupCategory) && !TextUtils.isEmpty(largeCategory)) {
                res = true;
            }
        }
        return res;
    }

    private void setSelectedInfo(ContentsMainCategoryDataList.GdlcData selectedData) {
        if (selectedData != null) {
            // Names are looked up in "CategoryMultiLang" by code, with the data's own name passed
            // along: the group is keyed by its number as text, e.g. group 7 becomes "7", and the
            // category by its gdlc code.
            String groupName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                    "CategoryMultiLang", String.valueOf(selectedData.getGrNumber()), selectedData.getGrName());
            String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode(
                    "CategoryMultiLang", selectedData.getGdlcCode(), selectedData.getGdlcName());
            // Each pick builds a new SearchInfo and replaces any earlier selection.
            SearchInfo search = new SearchInfo(String.valueOf(selectedData.getGrNumber()), groupName);
            search.setCategoryCode(selectedData.getGdlcCode(), multiLangName);
            mCurrentSearch = search;
        }
    }

    private void startImageSearch() {
        String keyword = "";
        if (mRecyclerView.getAdapter() != null) {
            keyword = ((CategoryAdapter) mRecyclerView.getAdapter()).getCurrentKeyword();
        }
        // mCurrentSearch is non-null here because onClick calls this only after canImageSearch
        // returns true.
        mCurrentSearch.setSearchInput(keyword);

        // The launching intent is reused as the result, so whatever extras it carried go back to
        // the caller along with the selection.
        Intent intent = getIntent();
        intent.putExtra("searchHistory", mCurrentSearch);
        setResult(RESULT_OK, intent);
        mCurrentSearch = null;
        finish();
    }

    @Override
    public void finish() {
        super.finish();
        overridePendingTransition(0, 0);
    }

    @Override
    public void recodeReferer(boolean setTrackingData) {

    }

    /**
     * Callback from the category adapter; init's implementation treats a null argument as a
     * cleared selection.
     */
    public interface SelectListener {
        void onSelected(ContentsMainCategoryDataList.GdlcData data);
    }
}
