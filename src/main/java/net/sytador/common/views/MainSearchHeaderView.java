/*
 * Home screen search header with a side menu button, a home button, a category button, a search
 * button and a search field that acts as a button. Focusing the field opens the search screen
 * instead of taking typed input. loadSearchBoxAD fetches a keyword list and setSearchBoxAD puts
 * one randomly chosen entry into the field, keeping the entry as the field's tag. The search
 * button reads that tag and, by its type, opens keyword results, a category listing or a web page.
 * Several launches cast the context to Activity, so the header must be hosted in one.
 */
package net.sytador.common.views;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.InputType;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RelativeLayout;

import java.util.ArrayList;
import java.util.Random;

import net.sytador.common.R;
import net.sytador.common.jsonentity.SearchBoxKeywordList;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.shopping.activities.CategoryActivity;
import net.sytador.common.shopping.activities.SearchActivity;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchTotalActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class MainSearchHeaderView extends RelativeLayout implements View.OnClickListener {
    private ImageButton mSideBtn;
    private ImageButton mQbtn;
    private EditText mSearchEdit;
    private Button mSearchBtn;
    private Button mCateBtn;

    public MainSearchHeaderView(Context context) {
        super(context);
        init();
    }

    public MainSearchHeaderView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_main_search_header, this, true);

        mSideBtn = (ImageButton) findViewById(R.id.home_left_menu_button);
        mQbtn = (ImageButton) findViewById(R.id.home_q_button);
        mSearchEdit = (EditText) findViewById(R.id.search_input_edit);
        // TYPE_NULL keeps the soft keyboard from appearing; the field only displays a suggested
        // keyword.
        mSearchEdit.setInputType(InputType.TYPE_NULL);
        mSearchEdit.setOnFocusChangeListener(new OnFocusChangeListener() {

            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    // Clearing focus first lets a later tap focus the field again and fire this
                    // listener once more.
                    mSearchEdit.clearFocus();
                    startSearchActivity();
                }
            }
        });
        mSearchBtn = (Button) findViewById(R.id.search_btn);
        mCateBtn = (Button) findViewById(R.id.search_cate_btn);

        mSearchBtn.setOnClickListener(this);
        mQbtn.setOnClickListener(this);

        mCateBtn.setOnClickListener(this);
    }

    private void startCategoryActivity() {
        Intent capture = new Intent(getContext(), CategoryActivity.class);
        ((Activity) getContext()).startActivity(capture);
    }

    private void goHomeActivity() {
        Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
        // With CLEAR_TOP and SINGLE_TOP, an existing main screen in the task is brought forward
        // and the activities above it are finished, instead of a new instance being stacked.
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        getContext().startActivity(mainIntent);
    }

    /**
     * Opened for result with request code 99, so the hosting Activity's onActivityResult receives
     * the outcome under that code.
     */
    public void startSearchActivity() {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    public void startSearchActivity(String keyword) {
        Intent searchIntent = new Intent(getContext(), SearchActivity.class);
        searchIntent.putExtra("keyword", keyword);
        ((Activity) getContext()).startActivityForResult(searchIntent, 99);
    }

    public ImageButton getSideMenuBtn() {
        return mSideBtn;
    }

    public EditText getmSearchEdit() {
        return mSearchEdit;
    }


    public void loadSearchBoxAD() {
        try {
            // Only results that parse into a non-empty SearchBoxKeywordList reach setSearchBoxAD;
            // otherwise the field keeps its current text and tag.
            String contentsName = "ContentsRecommandSearchKeywordInfo";

            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents_SearchBoxAD.json", SearchBoxKeywordList.class, new OnContentsManagerListener() {

                @Override
					public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
						SearchBoxKeywordList parsingDataList = (SearchBoxKeywordList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        setSearchBoxAD(parsingDataList);
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while starting the load are printed and swallowed, leaving the
            // header unchanged.
            e.printStackTrace();
        }

    }

    /**
     * Splits entries into "AD" entries (bKeywordList) and all other types (aKeywordList), then
     * draws ab: values 0 to 6 pick a non-ad entry, a 70% chance, and 7 to 9 pick an ad, 30%.
     * Example: two KW entries and one AD with ab 8 shows the single AD.
     */
    private void setSearchBoxAD(ArrayList<SearchBoxKeywordList.Keyword> keywordList) {
        ArrayList<SearchBoxKeywordList.Keyword> aKeywordList = new ArrayList<SearchBoxKeywordList.Keyword>();
        ArrayList<SearchBoxKeywordList.Keyword> bKeywordList = new ArrayList<SearchBoxKeywordList.Keyword>();
        Random rnd = new Random();
        // 0~9까지
        int ab = rnd.nextInt(10);
        // kwlc 개수
        int kwlcCount = 0;
        // ad 개수
        int adCount = 0;

        for (SearchBoxKeywordList.Keyword keyword : keywordList) {
            if (keyword.getType().equals("AD")) {
                adCount++;
                bKeywordList.add(keyword);

            } else {
                kwlcCount++;
                aKeywordList.add(keyword);
            }
        }

        // These overrides keep the draw away from an empty side: no non-ad entries forces 9, no
        // ads forces 0. The caller passes a non-empty list, so rnd.nextInt below always gets a
        // bound of at least 1.
        if (kwlcCount == 0) {
            ab = 9;
        }

        if (adCount == 0) {
            ab = 0;
        }

        if (ab < 7) {
            int searchFieldAdIndex = rnd.nextInt(aKeywordList.size());
            mSearchEdit.setText(aKeywordList.get(searchFieldAdIndex).getTitle());
            // The entry itself is kept as the tag so searchOnClick can act on its type and link
            // later.
            mSearchEdit.setTag(aKeywordList.get(searchFieldAdIndex));

        } else {

            int searchFieldAdIndex = rnd.nextInt(bKeywordList.size());
            mSearchEdit.setText(bKeywordList.get(searchFieldAdIndex).getTitle());
            mSearchEdit.setTag(bKeywordList.get(searchFieldAdIndex));

        }
    }


    /**
     * Does nothing while no suggestion is set as the tag or its type is empty. KW saves the title
     * as the search keyword and opens keyword results; LC treats the link as a category code,
     * resolves its localized name from "CategoryMultiLang" and opens the category search with
     * group position -1; AD opens the link in the in-app web screen.
     */
    protected void searchOnClick() {

        SearchBoxKeywordList.Keyword adKeyword = (SearchBoxKeywordList.Keyword) mSearchEdit.getTag();

        if (adKeyword != null && !TextUtils.isEmpty(adKeyword.getType())) {

            if (adKeyword.getType().equals("KW")) {
                PreferenceManager.getInstance(getContext()).setSearchKeyword(adKeyword.getTitle());
                startSearchKeywordActivity(adKeyword.getTitle());
            } else if (adKeyword.getType().equals("LC")) {
                String multiName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", adKeyword.getLink(), adKeyword.getTitle());
                startSearchCategoryActivity(multiName, adKeyword.getLink(), -1);

            } else if (adKeyword.getType().equals("AD")) {
                Intent intent = new Intent(getContext(), ShoppingWebActivity.class);
                intent.putExtra("url", adKeyword.getLink());
                getContext().startActivity(intent);
            }
        }

    }

    private void startSearchCategoryActivity(String multiName, String gdlcCode, int groupPosition) {
        Intent categoryIntent = new Intent(getContext(), SearchCategoryActivity.class);
        categoryIntent.putExtra("title", multiName);
        categoryIntent.putExtra("gdlcCode", gdlcCode);
        // groupPosition is sent as text, both as its own extra and inside SearchInfo, so -1
        // becomes "-1".
        categoryIntent.putExtra("groupPosition", Integer.toString(groupPosition));
        categoryIntent.putExtra("searchHistory", new SearchInfo(Integer.toString(groupPosition), gdlcCode, multiName));
        getContext().startActivity(categoryIntent);
    }

    private void startSearchKeywordActivity(String keyword) {
        Intent keywordIntent = new Intent(getContext(), SearchTotalActivity.class);
        keywordIntent.putExtra("keyword", keyword);
        getContext().startActivity(keywordIntent);
    }

    @Override
    public void onClick(View view) {
        if (view == mSearchBtn) {
            searchOnClick();
            // When the header sits on the category search screen, that screen is finished after
            // the search starts, so the new screen replaces it rather than stacking on it.
            if (getContext() instanceof SearchCategoryActivity) {
                ((Activity) getContext()).finish();
            }
        } else if (view == mQbtn) {
            goHomeActivity();
        } else if (view == mCateBtn) {
            startCategoryActivity();
        }
    }
}
