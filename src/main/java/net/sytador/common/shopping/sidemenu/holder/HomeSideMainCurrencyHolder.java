/*
 * Shows the side menu's language and currency labels and opens the matching setting dialog when
 * either is tapped. The constructor stretches the row to full width, then init fills both labels
 * and wires one shared click listener. Each tap calls drawerClose and shows its dialog 250 ms
 * later. Closing the currency dialog refreshes prices in ShoppingMainActivity and re-reads the
 * currency label. The bound data is ignored.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

/**
 * side menu View
 */
public abstract class HomeSideMainCurrencyHolder extends MainBaseRecyclerViewAdapter<String> {
    public static int VIEW_TYPE = 4;
    private TextView mLanguage;
    public TextView mCurrency;


    private SettingLanguageSelectView languageDialog;

    public HomeSideMainCurrencyHolder(View itemView) {
        super(itemView);

        // Replaces any params from inflation with full width and content height.
        itemView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        init();
    }

    private void init() {
        mLanguage = (TextView) findViewById(R.id.side_language);
        languageDialog = new SettingLanguageSelectView(getContext());
        mLanguage.setText(languageDialog.getLanguageType());

        // setCurrencyData is what assigns mCurrency, so it must run before the listener is
        // attached to mCurrency below, or that call would hit null.
        setCurrencyData();

        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (v == mLanguage) {
                    drawerClose();

                    // The dialog is posted on the label's view with a 250 ms delay, so it appears
                    // only after drawerClose has been called.
                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            languageDialog.show();
                        }
                    }, 250);
                } else if (v == mCurrency) {
                    drawerClose();

                    v.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            SettingCurrencyDialog sDialog = new SettingCurrencyDialog(getContext());
                            sDialog.show();

                            sDialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
                                @Override
                                public void onDismiss(DialogInterface dialog) {
                                    // Only a ShoppingMainActivity host gets its prices redrawn;
                                    // with any other context the label is not refreshed either.
                                    if (itemView.getContext() instanceof ShoppingMainActivity) {
                                        ((ShoppingMainActivity) itemView.getContext()).notifyChangePriceDisplay();
                                        setCurrencyData();
                                    }
                                }
                            });

                        }
                    }, 250);
                }
            }
        };

        mLanguage.setOnClickListener(listener);
        mCurrency.setOnClickListener(listener);
    }


    abstract public void drawerClose();

    public void setCurrencyData() {
        mCurrency = (TextView) findViewById(R.id.side_currency);
        String curencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        String currency = CommApplication.sApplicationInfo.getCurrency();
        // With an empty code the label keeps whatever text it had. For example, code "USD" with
        // currency "$" produces "USD ($)".
        if (!TextUtils.isEmpty(curencyCode)) {
            String countryName = String.format("%s (%s)", curencyCode, currency);
            mCurrency.setText(countryName);
        }
    }

    @Override
    public void bindData(String data) {

    }
}
