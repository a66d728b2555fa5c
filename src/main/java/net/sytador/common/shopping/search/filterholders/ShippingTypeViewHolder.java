/*
 * Shows the shipping-type filter as a list of labelled checkboxes whose states live in a boolean
 * array that the caller supplies and that is edited in place. initData builds the label array.
 * Under one specific package name all five labels are shown; otherwise the first slot is an empty
 * string and the list starts at the second. ListAdapter and ItemView both apply that same offset,
 * so row p maps to label and array index p in the first case and p + 1 otherwise. Every toggle
 * writes into the shared array and passes it to setChangeFilterType.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.views.ExpandedListView;

public class ShippingTypeViewHolder extends FilterViewHolder {

    /**
     * Always five entries. Index 0 is blank except under the specific package name, which keeps
     * label indexes aligned with typeCheck indexes.
     */
    private String[] typeString;
    private String mFilterDelivery;
    /**
     * Caller-owned array indexed like typeString. It needs at least five entries, because rows
     * index it up to 4 in both package cases.
     */
    private boolean[] typeCheck;
    private ListAdapter mAdapter;
    private ExpandedListView mListView;

    public ShippingTypeViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.filter_shipping_type));
        initData();
        LayoutInflater layoutInflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup parent = getContentView();
        View shippingTypeView = layoutInflater.inflate(R.layout.filter_shipping_type_view, parent);
        mListView = (ExpandedListView) shippingTypeView.findViewById(R.id.list_view);
        mListView.setExpanded(true);
    }

    private void initData() {
        if (getContext().getPackageName().equals("net.sytador.shopping.sg")) {
            typeString = new String[]{getContext().getResources().getString(R.string.filter_qx_delivery),
                    getContext().getResources().getString(R.string.filter_eticket),
                    getContext().getResources().getString(R.string.filter_store_pickup),
                    getContext().getResources().getString(R.string.sort_free_shipping),
                    getContext().getResources().getString(R.string.filter_quality)};
        } else {
            typeString = new String[]{"", getContext().getResources().getString(R.string.filter_eticket),
                    getContext().getResources().getString(R.string.filter_store_pickup),
                    getContext().getResources().getString(R.string.sort_free_shipping),
                    getContext().getResources().getString(R.string.filter_quality)};
        }
    }

    public void bindData(boolean[] type) {
        // A new adapter is built when none exists or when a different array object arrives.
        // Passing the same array instance again only reassigns the field. typeCheck is assigned
        // after setAdapter, and the rows read it in getView when they are built.
        if (mAdapter == null || typeCheck == null || (typeCheck != null && typeCheck != type)) {
            mAdapter = new ListAdapter();
            mListView.setAdapter(mAdapter);
        }
        typeCheck = type;
    }


    private class ItemView extends RelativeLayout {

        private TextView mTextView;
        private CheckBox mCheckBtn;

        public ItemView(Context context) {
            super(context);
            initView();
        }

        public ItemView(Context context, AttributeSet attrs) {
            super(context, attrs);
            initView();
        }

        private void initView() {
            LayoutInflater.from(getContext()).inflate(R.layout.filter_item_type_view, this, true);
            mTextView = (TextView) findViewById(R.id.text_view);
            mCheckBtn = (CheckBox) findViewById(R.id.check_btn);
        }

        /**
         * Empty text skips all binding and leaves the checkbox unset and without a listener. The
         * tag set by getView holds the row position. For example, outside the specific package,
         * row 0 maps to filterType 1, the e-ticket slot.
         */
        public void setTextView(String text) {
            if (!TextUtils.isEmpty(text)) {
                final int position = (int) getTag();
                final int filterType = getContext().getPackageName().equals("net.sytador.shopping.sg") ? position : position + 1;
                mTextView.setText(text);
                // The initial state is applied before the listener is attached, so it does not
                // call setChangeFilterType.
                mCheckBtn.setChecked(typeCheck[filterType]);
                mCheckBtn.setOnCheckedChangeListener(new CheckBox.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        // The write goes straight into the shared array, so the caller's array
                        // changes too.
                        typeCheck[filterType] = isChecked;
                        setChangeFilterType(typeCheck);
                    }
                });
            }
        }
    }

    private class ListAdapter extends BaseAdapter {

        @Override
        public int getCount() {
            // Outside the specific package, the blank first label is dropped, giving 4 rows
            // instead of 5.
            return getContext().getPackageName().equals("net.sytador.shopping.sg") ? typeString.length : typeString.length - 1;
        }

        @Override
        public Object getItem(int position) {
            // Outside that package, row 0 reads typeString[1], skipping the blank slot.
            return getContext().getPackageName().equals("net.sytador.shopping.sg") ? typeString[position] : typeString[
                    position + 1];
        }

        @Override
        public long getItemId(int position) {
            return position;
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            String text = (String) getItem(position);

            // A new row is inflated each time and convertView is not reused. The tag must be set
            // before setTextView, which reads it to pick the array index.
            ItemView itemView = new ItemView(getContext());
            itemView.setTag(position);
            itemView.setTextView(text);

            return itemView;
        }
    }
}
