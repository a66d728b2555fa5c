/*
 * Shows a shipping-nation filter as a grid of single-choice check boxes and keeps the filter
 * header's title in step with the chosen nation. bindGlobalDate stores the result list, uses
 * setGlobalCurrentState to find the entry that matches the current ship-to code, and then creates
 * or refreshes the GridAdapter. mSelectedPosition is shared by that setup code and the adapter.
 * The adapter checks only the box at that index, and tapping a different box moves the index,
 * redraws the grid and reports the entry's code through setChangeShipTo. Display names come from
 * setNationName, which prefers the NationHashMap text.
 */
package net.sytador.common.shopping.search.filterholders;

import android.app.Service;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CategorySearchResult;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.NationHashMap;
import net.sytador.common.views.ExpandedGridView;

public class GlobalShippingFromViewHolder extends FilterViewHolder {
    private GridAdapter mAdapter;
    private ExpandedGridView mGridView;
    private List<CategorySearchResult> mList;

    private String filterDelivery;
    private NationHashMap mNationHashMap;
    /**
     * Index into mList of the checked entry. It starts at 0, so the first entry is checked until a
     * match or a tap changes it.
     */
    private int mSelectedPosition = 0;

    public GlobalShippingFromViewHolder(View itemView) {
        super(itemView);

        setTitleText(getContext().getResources().getString(R.string.shipping_available));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Service.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = getContentView();
        View view = inflater.inflate(R.layout.filter_shipping_from_view, parent);
        mGridView = (ExpandedGridView) view.findViewById(R.id.grid_view);
        mGridView.setExpanded(true);

        mNationHashMap = NationHashMap.getInstance();
    }

    /**
     * A null or empty item list leaves mList, filterDelivery and the title as they were. The
     * adapter is still created on the first call and told to redraw on later calls, so the grid
     * keeps showing the last stored list or stays empty.
     */
    public void bindGlobalDate(String filterDelivery, List<CategorySearchResult> item, String lastDeliveryNation, String shipTo, boolean isPartialSearch) {
        if (item != null && item.size() > 0) {
            this.mList = item;
            this.filterDelivery = filterDelivery;
            setGlobalCurrentState(shipTo, lastDeliveryNation, isPartialSearch);
        }

        if (mAdapter == null) {
            mAdapter = new GridAdapter();
            mGridView.setAdapter(mAdapter);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    private void setGlobalCurrentState(String shipTo, String lastDeliveryNation, boolean isPartialSearch) {
        // ALL_HUB is resolved to a real nation code before matching. The last delivery nation is
        // tried first, then the locale's country. For example, ALL_HUB with lastDeliveryNation
        // "JP" goes on to match the entry whose code is JP.
        if ("ALL_HUB".equalsIgnoreCase(shipTo)) {
            if (!TextUtils.isEmpty(lastDeliveryNation)) {
                shipTo = lastDeliveryNation;
            } else {
                shipTo = getDeviceNation();
            }
        }

        if (mList != null && mList.size() > 0
                && !TextUtils.isEmpty(shipTo)) {
            for (CategorySearchResult item : mList) {
                String itemCategoryCode = item.getCategoryCode();
                // An entry named All with an empty code is matched as code ALL, so a ship-to of
                // "all" in any letter case selects it.
                if ("All".equalsIgnoreCase(item.getCategoryName())
                        && TextUtils.isEmpty(itemCategoryCode)) {
                    itemCategoryCode = "ALL";
                }
                if (shipTo.equalsIgnoreCase(itemCategoryCode)) {
                    mSelectedPosition = mList.indexOf(item);

                    final String name = setNationName(item);
                    setTitleValue(name);
                    // Matching the All entry shows the header in its default style, and any other
                    // match shows it as changed.
                    if ("ALL_HUB".equals(shipTo) || "ALL".equals(itemCategoryCode)) {
                        setDefualtValueText();
                    } else {
                        setChangeValueText();
                    }

                    // Returning on the first match skips the no-match handling below.
                    return;
                }
            }

            // No entry matched. A partial search asks the user to pick a nation and keeps the
            // earlier mSelectedPosition. A full search shows the mapped All name, or All Nations
            // when the map has none, and checks the first entry.
            if (isPartialSearch) {
                setTitleValue(itemView.getContext().getResources().getString(R.string.select_nation));
            } else {
                setTitleValue(!TextUtils.isEmpty(mNationHashMap.get("All")) ? mNationHashMap.get("All") : "All Nations");
                mSelectedPosition = 0;
            }
            setDefualtValueText();
        }
    }

    /**
     * An empty code is looked up as all. The code equal to the nation_cd resource is always shown
     * as the side_domestic string, whatever the map holds. A code with no text in the map falls
     * back to the entry's own category name.
     */
    private String setNationName(CategorySearchResult item) {
        final String code = TextUtils.isEmpty(item.getCategoryCode()) ? "all" : item.getCategoryCode();
        String nationName = mNationHashMap.get(code);
        if (code.equalsIgnoreCase(getContext().getString(R.string.nation_cd))) {
            nationName = getContext().getString(R.string.side_domestic);
        } else if (TextUtils.isEmpty(nationName)) {
            nationName = item.getCategoryName();
        }

        return nationName;
    }

    /**
     * Returns the upper-cased country of the configured locale, or its upper-cased language when
     * the locale has no country. For example, a bare "fr" locale yields FR.
     */
    private String getDeviceNation() {
        String language = getContext().getResources().getConfiguration().locale.getCountry().toUpperCase();
        if (TextUtils.isEmpty(language)) {
            language = getContext().getResources().getConfiguration().locale.getLanguage().toUpperCase();
        }

        return language;
    }

    /**
     * Reads mList directly, so a new list from bindGlobalDate reaches the grid only through
     * setAdapter or notifyDataSetChanged.
     */
    private class GridAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Reports zero cells for a null list, so getItem is never asked to index into it.
            return mList != null && mList.size() > 0 ? mList.size() : 0;
        }

        @Override
        public Object getItem(int position) {
            return mList.get(position);
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            CategorySearchResult item = (CategorySearchResult) getItem(position);

            // A new CheckBox is built on every call and convertView is ignored, so listeners and
            // checked state never carry over from another position.
            View view = new CheckBox(getContext());
            if (item == null) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                ((CheckBox) view).setButtonDrawable(R.drawable.check_filter_from);
                ((CheckBox) view).setTextColor(Color.parseColor("#6d6c6c"));
                ((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(getContext(), 14));
                view.setPadding(AppUtils.dipToPx(getContext(), 10), 0, 0, 0);

                final String nationName = setNationName(item);
                final String nationCode = item.getCategoryCode();
                ((CheckBox) view).setText(nationName);
                // Consuming the finger-up on the already checked box stops a tap from unchecking
                // it, so the single choice cannot be cleared by touch.
                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View v, MotionEvent event) {
                        if (event.getAction() == MotionEvent.ACTION_UP && mSelectedPosition == position) {
                            return true;
                        }

                        return false;
                    }
                });
                ((CheckBox) view).setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // Only a box becoming checked does anything. The early return also absorbs
                        // the callback fired when setSelectedView checks the current box while
                        // drawing.
                        if (isChecked) {
                            if (mSelectedPosition == position) return;

                            mSelectedPosition = position;
                            // Redrawing rebuilds every cell, which clears the box that was checked
                            // before.
                            notifyDataSetChanged();

                            setTitleValue(nationName);
                            setChangeValueText();

                            // The raw category code is passed on, so the All entry with an empty
                            // code reports an empty string, not the ALL used for matching.
                            setChangeShipTo(nationCode);
                        }

                    }
                });

                // This runs after the listener is attached, so checking the selected box here
                // fires onCheckedChanged, which then returns early.
                setSelectedView(position, (CheckBox) view);
            }

            return view;
        }

        private void setSelectedView(int position, CompoundButton checkBox) {
            if (position == mSelectedPosition) {
                checkBox.setChecked(true);
            } else {
                checkBox.setChecked(false);
            }
        }
    }

}
