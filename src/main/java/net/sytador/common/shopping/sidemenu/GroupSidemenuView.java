/*
 * Side menu panel that lists the subcategories of one category group, shown below a profile block
 * and a fixed category header row, with a brand zone added as the list footer. init inflates the
 * layout and wires the header, the footer and the profile's first row. loadGroupContents then asks
 * ContentsManager for the category contents. In its callback it picks the matching group and
 * passes that group's subcategory list to sortCategoryResult, which creates the adapter on first
 * use and refreshes it after that. Tapping a row sends the category code and its localized title
 * to the hosting Searches context.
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
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.DataList;
import net.sytador.common.shopping.activities.Searches;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.AppUtils;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class GroupSidemenuView extends LinearLayout {

    private ListView mListView;

    private ProfileView mProfileView;
    private BrandZoneView mBrandZone;

    private GroupCategorySidemenuListAdapter adapter;

    /**
     * Last list given to setBrandZoneData, returned unchanged by getBrandZoneData.
     */
    private List<DataList.DataItem> brandZoneList;

    public GroupSidemenuView(Context context) {
        super(context);

        init();
    }

    public GroupSidemenuView(Context context, AttributeSet attrs) {
        super(context, attrs);

        init();
    }

    private void init() {
        // Passing true attaches the inflated children to this LinearLayout, so the findViewById
        // calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.shopping_view_group_sidemenu_layout, this, true);

        //사이드메뉴가 모든 터치를 소비하여 뒤쪽 뷰로 전달되지 않도록 함
        setOnTouchListener(new OnTouchListener() {
            @Override
            public boolean onTouch(final View v, final MotionEvent event) {
                return true;
            }
        });

        mListView = findViewById(R.id.listView);
        mProfileView = findViewById(R.id.profileView);

        mBrandZone = new BrandZoneView(getContext());

        // Header and footer are added here, before an adapter is set in sortCategoryResult or
        // setBrandZoneData, so both scroll with the rows.
        mListView.addHeaderView(getListHeaderView());
        mListView.addFooterView(mBrandZone.getContentsView());
        mListView.setDivider(null);

        mProfileView.setFirstRowTitleWithClickListener(getContext().getString(R.string.side_qoo10_home), new OnClickListener() {

            @Override
            public void onClick(View v) {
                Intent mainIntent = new Intent(getContext(), ShoppingMainActivity.class);
                // CLEAR_TOP together with SINGLE_TOP brings back an existing main activity in the
                // task and finishes the ones above it, instead of stacking a new instance.
                mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                getContext().startActivity(mainIntent);
            }
        });
        // Fills the profile block from the login state stored at construction time.
        mProfileView.setLoginState();
    }

    private View getListHeaderView() {
        TextView headerView = new TextView(getContext());
        // Only the left side is padded (15dp), and the text is centered vertically at the left
        // edge.
        headerView.setPadding(AppUtils.dipToPx(getContext(), 15f), 0, 0, 0);
        headerView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
        headerView.setText(R.string.menu_category);
        headerView.setTextColor(Color.parseColor("#414141"));
        headerView.setBackgroundResource(R.drawable.shopping_sidemenu_header_bg);
        return headerView;
    }

    /**
     * groupNo is compared as an integer with each group's id, so it must parse as an int unless it
     * is "-1". "-1" makes the callback return without touching the list.
     */
    public void loadGroupContents(final String groupNo) {
        try {
            final String contentsName = "ContentsMainCategory3";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, ContentsLoadData loadedData, T parsingObject) {
                    ContentsMainCategoryDataList parsingDataList = (ContentsMainCategoryDataList) parsingObject;
                    // A null or empty result, or groupNo "-1", leaves the list that is already
                    // shown unchanged.
                    if (parsingDataList == null || parsingDataList.size() <= 0 || "-1".equals(groupNo))
                        return;

                    // Stays 0 when no group matches, so the first group's subcategories are shown
                    // in that case.
                    int groupIndex = 0;

                    for (int i = 0; i < parsingDataList.size(); i++) {
                        int grGdInfo = 0;

                        // A group's id is its GrGdInfo parsed as an int when that string is
                        // non-empty, otherwise its GrNumber. For example, GrGdInfo "" with
                        // GrNumber 7 matches groupNo "7".
                        if (!TextUtils.isEmpty(parsingDataList.get(i).getGrGdInfo())) {
                            grGdInfo = Integer.parseInt(parsingDataList.get(i).getGrGdInfo());
                        } else {
                            grGdInfo = parsingDataList.get(i).getGrNumber();
                        }

                        // The first matching group wins, and later groups with the same id are not
                        // examined.
                        if (grGdInfo == Integer.parseInt(groupNo)) {
                            groupIndex = i;
                            break;
                        }
                    }

                    sortCategoryResult(parsingDataList.get(groupIndex).getGdlcList());
                }
            });
        } catch (Exception e) {
            // Exceptions thrown while requesting the contents are printed, and the list keeps what
            // it already showed.
            e.printStackTrace();
        }
    }

    /**
     * Gives the list to the footer brand zone, keeps a reference for getBrandZoneData, and sets
     * the current adapter on the list view again.
     */
    public void setBrandZoneData(List<DataList.DataItem> brandZoneList) {

        this.brandZoneList = brandZoneList;

        mBrandZone.setBrandZone(brandZoneList);

        mListView.setAdapter(adapter);
    }

    /**
     * The first call creates the adapter and sets it on the list. Later calls swap in the new list
     * and notify, so the same adapter and list view are reused.
     */
    private void sortCategoryResult(List<ContentsMainCategoryDataList.GdlcData> data) {

        if (adapter == null) {
            adapter = new GroupCategorySidemenuListAdapter(data);
            mListView.setAdapter(adapter);
        } else {
            adapter.setData(data);
            adapter.notifyDataSetChanged();
        }
    }

    public List<DataList.DataItem> getBrandZoneData() {
        return brandZoneList;
    }

    /**
     * Adapter over one group's subcategory list. Each row is a 45dp single-line title with a 1dp
     * divider line under it, indented 24dp.
     */
    private class GroupCategorySidemenuListAdapter extends BaseAdapter {

        /**
         * Holds the text view of each row built in getView, and the contains check keeps each one
         * listed once.
         */
        private ArrayList<TextView> textViewHolder = new ArrayList<>();

        private List<ContentsMainCategoryDataList.GdlcData> list;

        public GroupCategorySidemenuListAdapter(List<ContentsMainCategoryDataList.GdlcData> data) {
            list = data;
        }

        private void setData(List<ContentsMainCategoryDataList.GdlcData> data) {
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
            // The row id is the entry's GrNumber.
            return list.get(position).getGrNumber();
        }

        @Override
        public View getView(final int position, View convertView, ViewGroup parent) {
            TextView textView;

            // convertView is null only for rows built for the first time. The text view is stored
            // as the row's tag, so recycled rows skip the build and just look it up.
            if (convertView == null) {
                LinearLayout layout = new LinearLayout(getContext());
                layout.setOrientation(LinearLayout.VERTICAL);

                textView = new TextView(getContext());
                // The row is 45dp tall, and titles longer than one line are cut off with an
                // ellipsis at the end.
                textView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 45)));
                textView.setSingleLine();
                textView.setEllipsize(TextUtils.TruncateAt.END);
                textView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                textView.setPadding(AppUtils.dipToPx(getContext(), 24), 0, 0, 0);
                // Colors come from a state list, so the text color follows the row's pressed or
                // selected state.
                textView.setTextColor(getResources().getColorStateList(R.drawable.selector_home_sidemenu_txt));

                LayoutParams lineParams = new LayoutParams(LayoutParams.MATCH_PARENT, AppUtils.dipToPx(getContext(), 1));
                lineParams.leftMargin = AppUtils.dipToPx(getContext(), 24);

                View lineView = new View(getContext());
                lineView.setLayoutParams(lineParams);
                lineView.setBackgroundColor(Color.parseColor("#eeeeee"));

                layout.addView(textView);

                // The row built for the last position gets no divider line under it.
                if (position != list.size() - 1) {
                    layout.addView(lineView);
                }

                if (!textViewHolder.contains(textView)) {
                    textViewHolder.add(textView);
                }

                convertView = layout;
                convertView.setTag(textView);

            } else {
                textView = (TextView) convertView.getTag();
            }

            // The title is looked up by subcategory code in the "CategoryMultiLang" cache, with
            // the entry's own name given as the fallback.
            final String titleText = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang", list.get(position).getGdlcCode(), list.get(position).getGdlcName());
            textView.setText(titleText);

            // The listener is set again on every bind, so a recycled row reports the position it
            // currently shows.
            convertView.setOnClickListener(new OnClickListener() {

                @Override
                public void onClick(View v) {
                    // The hosting context must be a Searches instance, or the cast below throws
                    // ClassCastException.
                    String categoryCode = list.get(position).getGdlcCode();
                    String categoryName = titleText;

                    ((Searches) getContext()).moveDownCategory(categoryCode, categoryName);
                }
            });

            return convertView;
        }

    }
}
