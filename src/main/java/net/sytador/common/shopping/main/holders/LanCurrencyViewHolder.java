/*
 * Builds a row with a language entry and a currency entry; tapping either label or value opens the
 * language dialog, made once in the constructor, or a freshly made currency dialog. bindData shows
 * the current language and the text "CODE (currency)", and remembers the bound currency code. When
 * the currency dialog is dismissed, onDismiss compares the application's current code with that
 * remembered code. If they differ and the host is ShoppingMainActivity, it asks that activity to
 * refresh its price display.
 */
package net.sytador.common.shopping.main.holders;

import android.content.DialogInterface;
import android.text.TextUtils;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.shopping.main.MainBaseRecyclerViewAdapter;
import net.sytador.common.views.SettingCurrencyDialog;
import net.sytador.common.views.SettingLanguageSelectView;

/**
 * Language and currency row, active only in the "net.sytador.shopping.hub" package; other packages
 * hide the table and leave every field null.
 */
public class LanCurrencyViewHolder extends MainBaseRecyclerViewAdapter
        implements View.OnClickListener, DialogInterface.OnDismissListener {

    private TextView languageTitle;
    private TextView languageData;
    private SettingLanguageSelectView languageDialog;

    private TextView currencyTitle;
    private TextView currencyData;
    private SettingCurrencyDialog currencyDialog;

    /**
     * The currency code shown at the last bind; it stays null until a bind sees a non-empty code,
     * and while null any dismiss counts as a change.
     */
    private String bindCurrencyCode;

    public LanCurrencyViewHolder(View itemView) {
        super(itemView);

        LinearLayout mainView = (LinearLayout) itemView.findViewById(R.id.main_lancurrency_table);

        if (itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            mainView.setVisibility(View.VISIBLE);

            //Language
            initLanguage();
            //Currency
            initCurrency();
        } else {
            mainView.setVisibility(View.GONE);
        }
    }

    private void initLanguage() {
        languageTitle = (TextView) itemView.findViewById(R.id.main_language_title);
        languageData = (TextView) itemView.findViewById(R.id.main_language_data);

        languageDialog = new SettingLanguageSelectView(itemView.getContext());

        languageTitle.setOnClickListener(this);
        languageData.setOnClickListener(this);
    }

    private void initCurrency() {
        currencyTitle = (TextView) itemView.findViewById(R.id.main_currency_title);
        currencyData = (TextView) itemView.findViewById(R.id.main_currency_data);

        currencyTitle.setOnClickListener(this);
        currencyData.setOnClickListener(this);
    }

    @Override
    public void onClick(View v) {
        if (v == languageTitle || v == languageData) {
            languageDialog.show();
        } else if (v == currencyTitle || v == currencyData) {
            // A new dialog is built on every tap, and the dismiss listener is set before show so
            // that closing it reaches onDismiss.
            currencyDialog = new SettingCurrencyDialog(itemView.getContext());
            currencyDialog.setOnDismissListener(this);
            currencyDialog.show();
        }
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
        // Example: if the bound code is "USD" and the user picks "SGD", prices are refreshed;
        // picking "USD" again does nothing.
        if (!selectedCurrencyCode.equals(bindCurrencyCode) && itemView.getContext() instanceof ShoppingMainActivity) {
            ((ShoppingMainActivity) itemView.getContext()).notifyChangePriceDisplay();
        }
    }

    /**
     * The views and the dialog exist only in that package, so the same package check keeps this
     * method away from null fields elsewhere.
     */
    public void bindData() {
        if (itemView.getContext().getPackageName().equals("net.sytador.shopping.hub")) {
            languageData.setText(languageDialog.getLanguageType());

            String selectedCurrencyCode = CommApplication.sApplicationInfo.getCurrencyCode();
            String selectedCurrency = CommApplication.sApplicationInfo.getCurrency();

            // An empty code leaves both the shown text and bindCurrencyCode as they were.
            if (!TextUtils.isEmpty(selectedCurrencyCode)) {
                String currencyText = String.format("%s (%s)", selectedCurrencyCode, selectedCurrency);
                currencyData.setText(currencyText);
                bindCurrencyCode = selectedCurrencyCode;
            }
        }
    }

}
