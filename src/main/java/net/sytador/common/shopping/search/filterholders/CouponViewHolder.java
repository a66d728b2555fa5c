/*
 * Shows a coupon filter as a list headed by an "any coupon" row, with one radio-style row per
 * coupon. bindData stores the coupons, recreates the adapter when needed, records the selected
 * coupon number and sets the title. A missing or empty list hides the list and shows the no-coupon
 * text instead. Clicking the header or a row updates mSelectedCouponNo, the title and the shared
 * filter listener, then refreshes the rows so only the matching check mark is selected.
 */
package net.sytador.common.shopping.search.filterholders;

import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.jsonentity.CouponInfoList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.PriceUtils;
import net.sytador.common.views.ExpandedListView;

public class CouponViewHolder extends FilterViewHolder {

    private CouponInfoList mList;
    private String ALL_TYPE = "ALL";
    /**
     * Selected coupon number: empty or ALL_TYPE both mean no coupon filter and check the header
     * row. getView calls equals on it, so bindData assigns it in both branches.
     */
    private String mSelectedCouponNo;
    private ListViewAdapter mAdapter;
    private ExpandedListView mListView;
    private TextView mNoCouponText;
    /**
     * Header row; its check mark is tagged ALL_TYPE so setHeaderCheckState can find it.
     */
    private View hearderView;

    public CouponViewHolder(View itemView) {
        super(itemView);
        setTitleText(getContext().getResources().getString(R.string.filter_coupon));

        LayoutInflater inflater = (LayoutInflater) getContext().getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        ViewGroup rootView = getContentView();
        final View view = inflater.inflate(R.layout.filter_coupon_view, rootView);
        mListView = (ExpandedListView) view.findViewById(R.id.list_view);
        mNoCouponText = (TextView) view.findViewById(R.id.text_view);
        mListView.setExpanded(true);

        mListView.addHeaderView(initHeaderView());
    }

    private View initHeaderView() {
        hearderView = LayoutInflater.from(getContext()).inflate(R.layout.filter_coupon_item_view, null);
        hearderView.setPadding(0, 0, 0, AppUtils.dipToPx(getContext(), 20));
        TextView discountText = (TextView) hearderView.findViewById(R.id.discount_text);
        TextView shopText = (TextView) hearderView.findViewById(R.id.shop_title_text);
        TextView couponText = (TextView) hearderView.findViewById(R.id.coupon_title_text);
        final ImageView headerCheckbox = (ImageView) hearderView.findViewById(R.id.check_btn);
        headerCheckbox.setTag(ALL_TYPE);
        hearderView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A header click reports an empty coupon number, which clears the filter, while
                // keeping ALL_TYPE locally. mAdapter is null until a non-empty list has been
                // bound.
                setTitleValue(getContext().getResources().getString(R.string.filter_any));
                setChangeValueText();
                mSelectedCouponNo = ALL_TYPE;
                setChangeCouponNo("");
                headerCheckbox.setBackgroundResource(R.drawable.search_layer_radiobt_s);
                mAdapter.notifyDataSetChanged();
            }
        });
        setHeaderCheckState();
        // The header reuses the coupon row layout but shows only the "any" label.
        discountText.setVisibility(View.GONE);
        shopText.setVisibility(View.GONE);
        couponText.setText(getContext().getResources().getString(R.string.filter_any));

        return hearderView;
    }

    public void bindData(CouponInfoList list, String couponNo) {
        if (list != null && list.size() > 0) {
            mListView.setVisibility(View.VISIBLE);
            mNoCouponText.setVisibility(View.GONE);
            mList = list;
            // && binds before ||, so a new adapter is made when none exists, or when no coupon is
            // asked for but one was selected before, which resets the rows.
            if (mAdapter == null || TextUtils.isEmpty(couponNo) && !TextUtils.isEmpty(mSelectedCouponNo)) {
                mAdapter = new ListViewAdapter();
                mListView.setAdapter(mAdapter);
            }
            if (!TextUtils.isEmpty(couponNo)) {
                mSelectedCouponNo = couponNo;
                // Only the title comes from a matching coupon; if none matches, mSelectedCouponNo
                // still holds the requested number and the title keeps its text.
                for (CouponInfoList.CouponInfo item : mList) {
                    if (mSelectedCouponNo.equals(item.getCouponNo())) {
                        setTitleValue(item.getCouponName());
                        setChangeValueText();
                        break;
                    }
                }

            } else {
                setTitleValue(getContext().getResources().getString(R.string.filter_any));
                setDefualtValueText();
                mSelectedCouponNo = "";
            }
            setHeaderCheckState();
        } else {
            // A null or empty list leaves mList and mSelectedCouponNo as they were.
            mListView.setVisibility(View.GONE);
            setTitleValue(getContext().getResources().getString(R.string.filter_any));
            setDefualtValueText();
            mNoCouponText.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The header is checked for an empty selection or ALL_TYPE and unchecked otherwise.
     */
    private void setHeaderCheckState() {
        if (hearderView != null) {
            ImageView headerCheckbox = (ImageView) hearderView.findViewWithTag(ALL_TYPE);
            if (TextUtils.isEmpty(mSelectedCouponNo) || mSelectedCouponNo.equals(ALL_TYPE)) {
                headerCheckbox.setBackgroundResource(R.drawable.search_layer_radiobt_s);
            } else {
                headerCheckbox.setBackgroundResource(R.drawable.search_layer_radiobt_n);
            }
        }
    }

    private class ListViewAdapter extends BaseAdapter {
        @Override
        public int getCount() {
            // Treats a null list as empty.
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
            // Each call inflates a new row; clicking the row selects its coupon, reports its
            // number to the listener and refreshes all rows.
            final CouponInfoList.CouponInfo item = (CouponInfoList.CouponInfo) getItem(position);
            View view = LayoutInflater.from(getContext()).inflate(R.layout.filter_coupon_item_view, null);
            view.setPadding(0, 0, 0, AppUtils.dipToPx(getContext(), 20));
            TextView discountText = (TextView) view.findViewById(R.id.discount_text);
            TextView shopText = (TextView) view.findViewById(R.id.shop_title_text);
            TextView couponText = (TextView) view.findViewById(R.id.coupon_title_text);

            final ImageView checkBox = (ImageView) view.findViewById(R.id.check_btn);
            checkBox.setTag(item.getCouponNo());
            view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    setTitleValue(item.getCouponName());
                    setChangeValueText();
                    setChangeCouponNo(item.getCouponNo());
                    mSelectedCouponNo = item.getCouponNo();
                    setHeaderCheckState();
                    notifyDataSetChanged();
                }
            });
            // Drawing the selected row also sets the title to its coupon name in the changed
            // colour.
            if (mSelectedCouponNo.equals(item.getCouponNo())) {
                checkBox.setBackgroundResource(R.drawable.search_layer_radiobt_s);
                setTitleValue(item.getCouponName());
                setChangeValueText();
            } else {
                checkBox.setBackgroundResource(R.drawable.search_layer_radiobt_n);
            }
            discountText.setVisibility(View.VISIBLE);
            couponText.setVisibility(View.VISIBLE);
            if (!TextUtils.isEmpty(item.getCostResult())) {
                String price = "";
                // Cost unit "M" converts the amount through the exchange rate and formats it as
                // currency, and "R" shows it as a percentage, so "10" becomes "10%". Any other
                // unit leaves the text empty.
                if ("M".equals(item.getCostUnit().trim())) {
                    price = PriceUtils.getExchangePrice(getContext(), item.getCostResult());
                    price = PriceUtils.getCurrencyPrice(getContext(), Double.parseDouble(price));
                } else if ("R".equals(item.getCostUnit().trim())) {
                    price += item.getCostResult() + "%";
                }
                discountText.setText(price);
            }
            // The shop name is shown only for seller coupons.
            if (item.isSellerCouponYn()) {
                shopText.setVisibility(View.VISIBLE);
                shopText.setText(item.getShopTitle());
            } else {
                shopText.setVisibility(View.GONE);
            }
            if (!TextUtils.isEmpty(item.getCouponName())) {
                couponText.setText(item.getCouponName());
            }
            return view;
        }

    }

}
