/*
 * Presents sort options in a dialog, puts a radio mark on the current choice and reports the
 * chosen code to a subclass. Subclasses implement onClickItem, and callers open the dialog with
 * show(String) rather than show(). The adapter is created on the first show and reused after that;
 * later calls only update the selected code. Tapping a row marks it, calls onClickItem with its
 * code and dismisses the dialog.
 */
package net.sytador.common.shopping.search.view;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import java.util.ArrayList;

import net.sytador.common.R;

public abstract class SortDialog extends Dialog {
    private ListView mListView;
    private ImageView mBtnClose;
    private SortAdapter mAdapter;

    public SortDialog(Context context) {
        super(context);
        init();
    }

    private void init() {
        getWindow().setBackgroundDrawable(new ColorDrawable(Color.WHITE));

        // requestWindowFeature has to run before setContentView below, because Android throws if a
        // feature is requested after content has been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // With a null parent the attach flag has no effect; the inflated view is attached later by
        // setContentView.
        View layoutView = LayoutInflater.from(getContext()).inflate(R.layout.view_sort_dailog, null, true);

        mListView = (ListView) layoutView.findViewById(R.id.listView);
        mBtnClose = (ImageView) layoutView.findViewById(R.id.btnClose);
        mBtnClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        setContentView(layoutView);
    }

    /**
     * sortType must not be null, because getView compares with selectedCode.equals. The option
     * list is built from the first sortType only, so whether the code 5 option appears is fixed at
     * the first show.
     */
    public void show(String sortType) {
        if (mAdapter == null) {
            mAdapter = new SortAdapter(sortType);
            mListView.setAdapter(mAdapter);
        } else {
            mAdapter.setSelectedCode(sortType);
        }
        show();
    }

    public abstract void onClickItem(String code);

    private class SortAdapter extends BaseAdapter {
        private ArrayList<ItemData> mListData;
        String selectedCode;

        SortAdapter(String sortType) {
            selectedCode = sortType;
            mListData = getListData(sortType);
        }

        void setSelectedCode(String sortType) {
            selectedCode = sortType;
        }

        /**
         * The first six options always appear in this order, with codes 1, 3, 4, 6, 7 and 2. The
         * code 5 option is appended last only when the current sort is 5.
         */
        private ArrayList getListData(String sortType) {
            ArrayList<ItemData> list = new ArrayList<>();
            list.add(new ItemData(getString(R.string.sort_bestselling), "1"));
            list.add(new ItemData(getString(R.string.sort_low), "3"));
            list.add(new ItemData(getString(R.string.sort_high), "4"));
            list.add(new ItemData(getString(R.string.sort_most_reviewed), "6"));
            list.add(new ItemData(getString(R.string.sort_fastest_shipping), "7"));
            list.add(new ItemData(getString(R.string.sort_new_listed), "2"));

            if("5".equals(sortType)){
                list.add(new ItemData(getString(R.string.sort_accuracy), "5"));
            }
            return list;
        }


        @Override
        public int getCount() {
            return mListData.size();
        }

        @Override
        public Object getItem(int i) {
            return mListData.get(i);
        }

        @Override
        public long getItemId(int i) {
            // Item ids are the positions, since the options carry no ids of their own.
            return i;
        }

        @Override
        public View getView(int position, View view, ViewGroup viewGroup) {
            ViewHolder holder;
            // Rows are recycled: a new row is inflated and its ViewHolder stored as the tag only
            // when view is null, and otherwise the stored holder is reused.
            if (view == null) {
                LayoutInflater inflater = LayoutInflater.from(viewGroup.getContext());
                view = inflater.inflate(R.layout.view_item_sort_dailog, null);

                holder = new ViewHolder();
                holder.checkBox = (ImageView) view.findViewById(R.id.checkBox);
                holder.titleView = (TextView) view.findViewById(R.id.textTitle);
                view.setTag(holder);
            } else {
                holder = (ViewHolder) view.getTag();
            }

            final ItemData item = mListData.get(position);
            holder.titleView.setText(item.title);

            // The radio mark is set in both branches, so a recycled row never keeps another row's
            // state.
            if (selectedCode.equals(item.code)) {
                holder.checkBox.setImageResource(R.drawable.search_layer_radiobt_s);
            } else {
                holder.checkBox.setImageResource(R.drawable.search_layer_radiobt_n);
            }

            final ViewHolder finalHolder = holder;
            // A new listener is set on each bind so that it captures this position's item. A tap
            // calls onClickItem before dismiss.
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    finalHolder.checkBox.setImageResource(R.drawable.search_layer_radiobt_s);
                    onClickItem(item.code);
                    dismiss();
                }
            });
            return view;
        }

        private class ViewHolder {
            private ImageView checkBox;
            private TextView titleView;
        }
    }

    private class ItemData {
        private String title;
        private String code;

        public ItemData(String title, String code) {
            this.title = title;
            this.code = code;
        }
    }

    /**
     * Resolves the option titles through the dialog context's resources.
     */
    private String getString(int stringId) {
        return getContext().getResources().getString(stringId);
    }
}
