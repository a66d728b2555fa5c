/*
 * Dialog that lets the user pick a currency from a grid filled by CurrencyDataHelper and apply it.
 * The pending choice starts from CommApplication.sApplicationInfo and changes on each grid tap,
 * but only the right button commits it through changeCurrency, which updates price settings via
 * PriceUtils and passes the code to CommWebviewHoler. The grid is filled at construction if the
 * helper already holds a list, otherwise when the helper's listener fires. show() records the
 * request in isShow and real display waits until an adapter exists, while dismiss clears the
 * request.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.text.SpannableString;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ImageSpan;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.GridView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.jsonentity.GroupDataList.GroupDataItem;
import net.sytador.common.newweb.CommWebviewHoler;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.CurrencyDataHelper;
import net.sytador.common.utils.PriceUtils;

public class SettingCurrencyDialog extends Dialog {

    private String selectedCurrencyCode;
    private String selectedCurrency;
    private Context mContext;


    private GridView mGridView;
    private CurrencyDataHelper currencyDataHelper;
    /**
     * True from an accepted show() request until dismiss; displayCurrencyList uses it to show a
     * dialog whose list arrived late.
     */
    boolean isShow = false;

    public SettingCurrencyDialog(Context context) {
        super(context);
        mContext = context;
        currencyDataHelper = CurrencyDataHelper.getInstance();
        init();
    }

    private void init() {

        // Read only here in the constructor, so after a tap and a cancel the same instance keeps
        // the tapped choice highlighted on its next show.
        selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        selectedCurrency = CommApplication.sApplicationInfo.getCurrency();


        View contentView = LayoutInflater.from(mContext).inflate(R.layout.dialog_currency, null, true);

        Button leftButton = (Button) contentView.findViewById(R.id.btnLeft);
        Button rightButton = (Button) contentView.findViewById(R.id.btnRight);

        leftButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        rightButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Commits the pending choice, which may still be the initial one if nothing was
                // tapped.
                changeCurrency(selectedCurrencyCode, selectedCurrency);
                dismiss();
            }
        });

        getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mGridView = (GridView) contentView.findViewById(R.id.currency_grid);
        mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                // Both tags are set by CurrencyAdapter.getView; a missing tag keeps the earlier
                // value.
                if (view.getTag(R.id.currency_code) != null) {
                    selectedCurrencyCode = (String) (view.getTag(R.id.currency_code));
                }
                if (view.getTag(R.id.currency_unit_code) != null) {
                    selectedCurrency = (String) (view.getTag(R.id.currency_unit_code));
                }
                TextView chilrenTextView = null;
                // Resets only the children currently laid out; the casts hold because the adapter
                // builds every cell as a TextView, and toString plus trim drops the check image,
                // turning "ABC (x)  " back into "ABC (x)".
                for (int i = 0; i < parent.getChildCount(); i++) {
                    chilrenTextView = (TextView) parent.getChildAt(i);
                    chilrenTextView.setTextColor(Color.parseColor("#494949"));
                    chilrenTextView.setText(chilrenTextView.getText().toString().trim());
                    chilrenTextView.setTypeface(null, Typeface.NORMAL);
                }
                ((TextView) (view)).setTextColor(mContext.getResources().getColor(R.color.shopping_theme_color_red));
                ((TextView) (view)).setTypeface(null, Typeface.BOLD);

                // Rebuilds the tapped cell's text with the check image appended, the same form
                // getView uses for the selected item.
                setCheckedTextView((TextView) view, selectedCurrencyCode, selectedCurrency);
            }
        });
        currencyDataHelper.setListener(new CurrencyDataHelper.CurrencyContentsChangeListener() {
            @Override
            public void onContentsLoaded(GroupDataList groupDataList) {
                // When the helper reports a list, the grid is filled or refreshed, and the dialog
                // appears then if show() was already requested.
                displayCurrencyList(groupDataList);
            }
        });

        if (currencyDataHelper.getCurrenyList() != null) {
            displayCurrencyList(currencyDataHelper.getCurrenyList());
        }

        this.setContentView(contentView);
    }

    private void changeCurrency(String currencyCode, String currency) {
        PriceUtils.changeCurrencyInfo(getContext(), currencyDataHelper, currencyCode, currency);

        CommWebviewHoler.executeChangeCurrency(currencyCode);
    }

    private void displayCurrencyList(GroupDataList list) {
        if (mGridView.getAdapter() == null) {
            // getView never calls the superclass, so the resource id 0 is not used to build grid
            // cells.
            mGridView.setAdapter(new CurrencyAdapter(getContext(), 0, list));
        } else {
            ((CurrencyAdapter) mGridView.getAdapter()).setList(list);
        }
        mGridView.requestLayout();
        // This is how a show() made before the list existed is carried out.
        if (isShow) {
            super.show();
        }
    }

    @Override
    public void show() {

        // only shown in the hub package; otherwise deferred until the list is loaded
        if (mContext.getPackageName().equals("net.sytador.shopping.hub")) {
            isShow = true;
            // Without an adapter the dialog waits for displayCurrencyList to show it.
            if (mGridView.getAdapter() != null) {
                super.show();
            }
        }

    }

    @Override
    public void dismiss() {

        super.dismiss();
        // Cleared so a list arriving after dismissal does not reopen the dialog.
        isShow = false;
    }

    private void setCheckedTextView(TextView tv, String cutrrencyCode, String currency) {

        // With code "ABC" and currency "x" the text is "ABC (x)" followed by two spaces, and the
        // image span covers only the second space (index 1 to 2), so one plain space separates the
        // text from the check icon.
        String str = String.format("%s (%s)", cutrrencyCode, currency);
        SpannableStringBuilder tempSp = new SpannableStringBuilder(str);
        SpannableString sp = new SpannableString("  ");
        ImageSpan is = new ImageSpan(getContext(), R.drawable.shopping_currencycheck, ImageSpan.ALIGN_BASELINE);
        sp.setSpan(is, 1, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        tempSp.append(sp);

        tv.setText(tempSp);
    }

    class CurrencyAdapter extends ArrayAdapter<GroupDataItem> {

        public CurrencyAdapter(Context context, int resource, List<GroupDataItem> objects) {
            super(context, resource, objects);
        }

        public void setList(GroupDataList list) {
            this.clear();
            // addAll exists only from API 11, so older versions add items one at a time.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                this.addAll(list);
            } else {
                for (GroupDataItem item : list) {
                    this.add(item);
                }
            }
            this.notifyDataSetChanged();
        }

        @Override
        public View getView(int position, View convertView, ViewGroup parent) {
            if (convertView == null) {
                // Cells are recycled, so every style property is set on each bind, and the else
                // branch clears the red bold style and compound drawables a recycled cell may
                // carry.
                convertView = new TextView(mContext);
            }
            GroupDataItem dataItem = this.getItem(position);
            if (dataItem != null) {
                TextView titleTextView = (TextView) convertView;
                titleTextView.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT));
                titleTextView.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
                titleTextView.setTag(R.id.currency_code, dataItem.getTitle());
                titleTextView.setTag(R.id.currency_unit_code, dataItem.getUnitCode());
                titleTextView.setCompoundDrawablePadding(AppUtils.dipToPx(mContext, 5f));
                // The highlight follows selectedCurrencyCode by title, so the checked cell stays
                // correct after recycling and after a new list arrives.
                if (!TextUtils.isEmpty(selectedCurrencyCode) && selectedCurrencyCode.equals(dataItem.getTitle())) {
                    titleTextView.setTextColor(mContext.getResources().getColor(R.color.shopping_theme_color_red));
                    titleTextView.setTypeface(null, Typeface.BOLD);
                    setCheckedTextView(titleTextView, dataItem.getTitle(), dataItem.getUnitCode());
                } else {
                    titleTextView.setText(String.format("%s (%s)", dataItem.getTitle(), dataItem.getUnitCode()));
                    titleTextView.setTextColor(Color.parseColor("#494949"));
                    titleTextView.setTypeface(null, Typeface.NORMAL);
                    titleTextView.setCompoundDrawablesWithIntrinsicBounds(0,0,0,0);
                }
                convertView = titleTextView;
            }

            return convertView;
        }

    }
}
