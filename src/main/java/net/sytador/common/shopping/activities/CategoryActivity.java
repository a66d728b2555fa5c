/*
 * Shows a shopping category screen: a list of category groups, each row holding a group button and
 * a grid of subcategory labels, built from the "ContentsMainCategory3" content package that
 * ContentsManager loads and deserializes. loadCategory asks for the content, and its listener
 * hands the parsed data and the content directory to createView, which installs a fresh
 * CategoryAdapter; the adapter builds a CategoryRowItem per group, loads its image asynchronously
 * and picks localized names from the multi-language cache. Tapping a group opens
 * GroupCategoryActivity, tapping a subcategory opens SearchCategoryActivity, and both carry the
 * group number as a String. The bottom bar can scroll the list to the top, close the screen, or
 * run loadCategory again.
 */
package net.sytador.common.shopping.activities;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.os.Bundle;
import android.text.Html;
import android.text.Spanned;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.shopping.search.SearchInfo;
import net.sytador.common.shopping.search.activity.GroupCategoryActivity;
import net.sytador.common.shopping.search.activity.SearchCategoryActivity;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.GridAdapterView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class CategoryActivity extends EventBusActivity {

    private ListView mMainList;
    private CategoryAdapter mAdapter;
    /**
     * Scale passed to AppUtils.getScaledDrawable when fitting each group image into its row.
     */
    private float mScaleFactor;
    private BottomNavigationView mBottomView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.shopping_home_category);
        mScaleFactor = AppUtils.getScaleFactor(this);
        findViewById(R.id.rootLayout).setBackgroundResource(R.drawable.shopping_bg_page_loading);
        mMainList = findViewById(R.id.category_listview);
        Button mCloseButton = findViewById(R.id.home_category_close_button);
        mCloseButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(CategoryActivity.this, ShoppingMainActivity.class);
                // CLEAR_TOP finishes any activities stacked above an existing
                // ShoppingMainActivity, and SINGLE_TOP reuses that instance instead of creating a
                // new one when it reaches the top.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP
                        | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                startActivity(mainIntent);
            }
        });

        loadCategory();

        updateMultiLang();

        initBottomView();
    }

    protected void initBottomView() {
        mBottomView = findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {
            @Override
            public void moveScroll() {
                if (mMainList != null) {
                    // Posting to the list's message queue delays the scroll until work already
                    // queued for the list, such as a pending layout, has run.
                    mMainList.post(new Runnable() {
                        @Override
                        public void run() {
                            mMainList.smoothScrollToPosition(0);
                        }
                    });
                }
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void refresh() {
                // Rebuilds the list from content; createView swaps in a new adapter, so the scroll
                // position is not kept.
                loadCategory();
            }
        });
    }

    private void loadCategory() {
        try {
            String contentsName = "ContentsMainCategory3";

            ContentsManager.getInstance().getContentsDeserializeObject(CategoryActivity.this, contentsName, "Contents.json"
                    , ContentsMainCategoryDataList.class, new OnContentsManagerListener() {

                        @Override
                        public <T> void onContentsLoaded(final boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                            ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;

                            // The content directory is kept so that image file names in the data
                            // can be resolved as files under it.
                            createView(parsingDataList
                                    , loadedData.getContentsDir());
                        }
                    });
        } catch (Exception e) {
            // A failure is only logged, so the list keeps whatever it showed before, or stays
            // empty on first load.
            e.printStackTrace();
        }
    }

    private void updateMultiLang() {
        ContentsManager.getInstance().updateMultiLangWithCache();
    }

    private void createView(List<ContentsMainCategoryDataList.GroupData> objects, final String localFilePath) {
        // Both branches do the same thing, so each call builds a new adapter over the given data
        // and replaces the old one.
        if (mAdapter == null) {
            mAdapter = new CategoryAdapter(getApplicationContext(), 0, objects, localFilePath);
            mMainList.setAdapter(mAdapter);
        } else {
            mAdapter = new CategoryAdapter(getApplicationContext(), 0, objects, localFilePath);
            mMainList.setAdapter(mAdapter);
        }
    }


    private void startActivity(String multiLangName, String subtitle, String gdlcCode, int groupPosition) {
        Intent goodsListIntent = new Intent(getApplicationContext(), SearchCategoryActivity.class);

        goodsListIntent.putExtra("title", multiLangName);
        goodsListIntent.putExtra("gdlcCode", gdlcCode);
        // The group position is sent as a String, as in startGroupActivity; the category search
        // itself reads the group and large category from the SearchInfo.
        goodsListIntent.putExtra("groupPosition", Integer.toString(groupPosition));
        goodsListIntent.putExtra("searchHistory", new SearchInfo(Integer.toString(groupPosition), gdlcCode, multiLangName));
        startActivity(goodsListIntent);
    }

    private void startGroupActivity(String multiLangName, int groupPosition) {
        Intent goodsListIntent = new Intent(getApplicationContext(), GroupCategoryActivity.class);
        goodsListIntent.putExtra("title", multiLangName);
        goodsListIntent.putExtra("groupPosition", Integer.toString(groupPosition));
        startActivity(goodsListIntent);
    }

    public class CategoryAdapter extends ArrayAdapter<ContentsMainCategoryDataList.GroupData> {

        private String localFilePath;

        public CategoryAdapter(Context context, int resource, List<ContentsMainCategoryDataList.GroupData> objects
                , String localFilePath) {
            super(context, resource, objects);
            this.localFilePath = localFilePath;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            // convertView is not recycled; each call inflates a new row and starts a new image
            // load for it.
            final CategoryRowItem rowItem = new CategoryRowItem(getApplicationContext());

            String imagePath;
            // The alternate image GrImage4 wins whenever it is non-empty; otherwise GrImage is
            // used.
            if (!TextUtils.isEmpty(getItem(position).getGrImage4())) {
                imagePath = getItem(position).getGrImage4();
            } else {
                imagePath = getItem(position).getGrImage();
            }

            new LocalImageTask() {
                @Override
                public void onResultDelivery(Bitmap[] bitmaps) {
                    // The scaled group image goes on the left of the button and the arrow drawable
                    // on the right; only the first decoded bitmap is used.
                    rowItem.groupButton.setCompoundDrawablesWithIntrinsicBounds(AppUtils.getScaledDrawable(getApplicationContext(), bitmaps[0], mScaleFactor), null, getContext().getResources().getDrawable(R.drawable.shopping_btn_category_arrow), null);
                }
            }.getBitmaps(localFilePath + imagePath);

            String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", Integer.toString(getItem(position).getGrNumber()), getItem(position).getGrName());
            // An empty result from the cache triggers the fallback, where the raw group name is
            // rendered as HTML so entities and tags in it display as formatted text.
            if (multiLangName.equals("")) {
                Spanned escaped = Html.fromHtml(getItem(position).getGrName());
                rowItem.groupButton.setText(escaped);
            } else {
                rowItem.groupButton.setText(multiLangName);
            }

            final int groupNumber;
            // GrGdInfo, when present, overrides GrNumber as the group number and must hold a
            // decimal integer, since Integer.parseInt throws NumberFormatException on anything
            // else.
            if (!TextUtils.isEmpty(getItem(position).getGrGdInfo())) {
                groupNumber = Integer.parseInt(getItem(position).getGrGdInfo());
            } else {
                groupNumber = getItem(position).getGrNumber();
            }

            rowItem.groupButton.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The title sent is whatever the button shows, so it is the localized or
                    // HTML-rendered name chosen above.
                    startGroupActivity(rowItem.groupButton.getText().toString(), groupNumber);
                }
            });

            // The subcategory grid receives the same group number, so its clicks report the group
            // of this row.
            rowItem.setIconItems(groupNumber, getItem(position).getGdlcList());

            return rowItem;
        }
    }

    public class CategoryRowItem extends LinearLayout {

        TextView groupButton;
        GridAdapterView iconView;

        public CategoryRowItem(Context context) {
            super(context);
            init();
        }

        private void init() {
            // Inflating with attachToRoot true makes the layout's views children of this
            // LinearLayout, which is why findViewById below can reach them.
            LayoutInflater.from(getContext()).inflate(R.layout.shopping_item_category, this, true);

            groupButton = (TextView) findViewById(R.id.group_button);
            iconView = (GridAdapterView) findViewById(R.id.icon_view);
            iconView.setExpanded(true);
        }

        public void setIconItems(final int groupNumber, final List<ContentsMainCategoryDataList.GdlcData> list) {

            // The list is used both as the adapter's data and, through the closure, to look up the
            // tapped item's code.
            iconView.setAdapter(new ArrayAdapter<ContentsMainCategoryDataList.GdlcData>(getContext(), 0, list) {

                @Override
                public View getView(final int position, View convertView, ViewGroup parent) {
                    TextView icon = new TextView(getContext());
                    // The multi-language text for the subcategory code, with the plain subcategory
                    // name passed as fallback; unlike the group row, no HTML rendering is applied
                    // here.
                    final String multiLangName = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", list.get(position).getGdlcCode(), list.get(position).getGdlcName());

                    icon.setTextColor(Color.parseColor("#7a7a7a"));
                    icon.setText(multiLangName);
                    icon.setOnTouchListener(new View.OnTouchListener() {

                        @Override
                        public boolean onTouch(View v, final MotionEvent event) {
                            // Bold while pressed and normal again on release or cancel gives press
                            // feedback without a selector drawable.
                            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                                ((TextView) v).setTypeface(null, Typeface.BOLD);
                            } else if (event.getAction() == MotionEvent.ACTION_UP
                                    || event.getAction() == MotionEvent.ACTION_CANCEL) {
                                ((TextView) v).setTypeface(null, Typeface.NORMAL);
                            }
                            // Returning false leaves the event unconsumed, so the click listener
                            // below still receives the tap.
                            return false;
                        }
                    });
                    // The dimension is read in pixels and applied with COMPLEX_UNIT_PX, so it is
                    // not scaled a second time as sp.
                    icon.setTextSize(TypedValue.COMPLEX_UNIT_PX, getContext().getResources().getDimensionPixelSize(R.dimen.category_icon_text_size));

                    final int itemPosition = position;
                    icon.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // The subtitle argument is empty; the search screen gets the localized
                            // name, the subcategory code and this row's group number, for example
                            // group 12 and code "A01" become groupPosition "12" in a SearchInfo.
                            startActivity(multiLangName, "", list.get(itemPosition).getGdlcCode(), groupNumber);
                        }
                    });

                    return icon;
                }
            });
        }
    }
}
