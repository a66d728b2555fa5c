/*
 * Renders the shipping-from filter as a grid of single-choice checkboxes, one per
 * CategorySearchResult, and reports the chosen nation through FilterViewHolder callbacks. bindData
 * stores the list and delivery string, then setCurrentState picks the selected index and title
 * before the adapter is created or refreshed, so the grid draws with that choice.
 * mSelectedPosition is the shared state. GridAdapter reads it to check one box, the touch listener
 * uses it to stop the checked box from being unchecked, and the change listener updates it and
 * redraws. setNationName supplies the label used for both the title and each checkbox.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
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

public class ShippingFromViewHolder extends FilterViewHolder {

    private GridAdapter mAdapter;
    private ExpandedGridView mGridView;
    /**
     * Index into mList of the checked entry. As an int field it starts at 0, so the first entry is
     * checked until setCurrentState or a tap moves it.
     */
    private int mSelectedPosition;
    private List<CategorySearchResult> mList;
    private NationHashMap mNationHashMap;
    /**
     * Raw delivery filter text. setCurrentState compares it with each nation name after
     * lowercasing both.
     */
    private String filterDelivery;

    public ShippingFromViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.filter_shipping_from));
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = getContentView();
        View shippingFromView = layoutInflater.inflate(R.layout.filter_shipping_from_view, parent);
        mGridView = (ExpandedGridView) shippingFromView.findViewById(R.id.grid_view);
        mGridView.setExpanded(true);
        mNationHashMap = NationHashMap.getInstance();
    }

    /**
     * A null or empty list is ignored entirely, which leaves the previous list, selection and
     * title in place. setCurrentState must run before the adapter is set or notified, because
     * getView checks the box whose index equals mSelectedPosition.
     */
    public void bindData(String delivery, String nationCode, List<CategorySearchResult> list) {
        if (list != null && list.size() > 0) {
            mList = list;
            this.filterDelivery = delivery;
            setCurrentState(nationCode);
            if (mAdapter == null) {
                mAdapter = new GridAdapter();
                mGridView.setAdapter(mAdapter);
            } else {
                mAdapter.notifyDataSetChanged();
            }
        }
    }

    private void setCurrentState(String nationCode) {

        if (!TextUtils.isEmpty(filterDelivery) && mList != null && mList.size() > 0) {

            // The first item whose lowercased name occurs in the lowercased delivery text wins.
            // For example, delivery "Japan,Korea" with items [All, Japan, South Korea] selects
            // index 1, because Japan is tested before South Korea.
            for (CategorySearchResult item : mList) {
                String categoryName = item.getCategoryName().toLowerCase();

                // korea가 들어간 나라 이름은 모두 korea로 비교한다.
                if (categoryName.contains("korea")) {
                    categoryName = "korea";
                }

                if (filterDelivery.toLowerCase().contains(categoryName)) {
                    // indexOf returns the first element equal to item, so with duplicate entries
                    // the selection lands on the earliest one.
                    mSelectedPosition = mList.indexOf(item);
                    setTitleValue(setNationName(item));
                    setChangeValueText();
                    return;
                }
            }
        }

        // This is reached only when no delivery match returned early. With an empty nationCode,
        // the title falls back to the map's "All" entry or the literal "All Nations", and index 0
        // is selected. With a non-empty nationCode, the title and selection keep their previous
        // values.
        if (TextUtils.isEmpty(nationCode)) {
            String value = !TextUtils.isEmpty(mNationHashMap.get("All")) ? mNationHashMap.get("All") : "All Nations";
            setTitleValue(value);
            setDefualtValueText();
            mSelectedPosition = 0;
        }
    }

    /**
     * The label is looked up in this order: a code equal to the nation_cd resource gets the
     * domestic label, otherwise the map entry for the code is used, otherwise the raw category
     * name. An empty code is looked up as "all".
     */
    private String setNationName(CategorySearchResult item) {
        String code = item.getCategoryCode();
        if (TextUtils.isEmpty(code))
            code = "all";

        String name = mNationHashMap.get(code);
        if (code.equalsIgnoreCase(getContext().getString(R.string.nation_cd)))
            name = getContext().getString(R.string.side_domestic);
        else if (TextUtils.isEmpty(name))
            name = item.getCategoryName();

        return name;
    }

    private class GridAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Returns 0 for a null list, so the grid stays empty until bindData supplies data.
            return (mList != null && mList.size() > 0) ? mList.size() : 0;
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
        public View getView(final int position, View convertView, ViewGroup parent) {
            final CategorySearchResult item = (CategorySearchResult) getItem(position);
            // A new CheckBox is built on every call and convertView is not reused, so listeners
            // from earlier binds go away with their old views.
            final View view = new CheckBox(getContext());
            // A null entry still takes its grid cell but is invisible.
            if (item == null) {
                view.setVisibility(View.INVISIBLE);
            } else {
                view.setVisibility(View.VISIBLE);
                ((CheckBox) view).setButtonDrawable(R.drawable.check_filter_from);
                ((CheckBox) view).setTextColor(Color.parseColor("#6d6c6c"));
                ((CheckBox) view).setTextSize(TypedValue.COMPLEX_UNIT_PX, AppUtils.dipToPx(getContext(), 14));
                view.setPadding(AppUtils.dipToPx(getContext(), 10), 0, 0, 0);
                // The same label becomes the filter title when this box is selected.
                final String nationName = setNationName(item);
                ((CheckBox) view).setText(nationName);

                view.setOnTouchListener(new View.OnTouchListener() {
                    @Override
                    public boolean onTouch(View view, MotionEvent motionEvent) {

                        // Consuming ACTION_UP on the already selected box stops the click from
                        // toggling it off, so the current choice stays checked. Other touches and
                        // other boxes fall through to normal checkbox handling.
                        if (motionEvent.getAction() == MotionEvent.ACTION_UP) {
                            if (mSelectedPosition == position) {
                                // eat touch event
                                return true;
                            }
                        }

                        return false;
                    }
                });

                ((CheckBox) view).setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                        // Only a newly checked, different position is acted on. setSelectedView
                        // runs after this listener is attached, so its setChecked(true) on the
                        // selected box fires here but is ignored because the positions match.
                        // notifyDataSetChanged rebuilds the grid so the old box is drawn
                        // unchecked.
                        if (checked && mSelectedPosition != position) {
                            mSelectedPosition = position;
                            notifyDataSetChanged();

                            setTitleValue(nationName);
                            setChangeValueText();
                            // setChangeNation receives the raw category name, not the display
                            // label shown in the title.
                            setChangeNation(item.getCategoryName());
                        }
                    }
                });

                setSelectedView(position, ((CheckBox) view));
            }
            return view;
        }

        private void setSelectedView(int position, final CompoundButton view) {
            if (position == mSelectedPosition) {
                view.setChecked(true);
            } else {
                view.setChecked(false);
            }
        }
    }
}
