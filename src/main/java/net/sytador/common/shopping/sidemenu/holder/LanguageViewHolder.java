/*
 * Side-menu row that shows the current language by its native name; tapping the text opens
 * SettingLanguageSelectView as a dialog, and bindViewHolder refreshes the label from the
 * device-setting language code.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.view.View;
import android.widget.TextView;

import net.sytador.common.R;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.SettingLanguageSelectView;
import net.sytador.qlibrary.utils.QUtils;

public class LanguageViewHolder extends SideViewHolder {

    private TextView mContentsTextView;


    public LanguageViewHolder(View itemView) {
        super(itemView);
        mContentsTextView = itemView.findViewById(R.id.textView);
        mContentsTextView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showLanguageSelectDialog();
            }
        });
    }

    private void showLanguageSelectDialog() {
        SettingLanguageSelectView selectDialog = new SettingLanguageSelectView(itemView.getContext());
        selectDialog.show();
    }

    public void bindViewHolder() {
        mContentsTextView.setText(getCurrentLanguage());
    }

    /**
     * Reads the language code through QUtils and stores it as the preference language type on
     * every call, so binding this row also updates that preference.
     */
    private String getCurrentLanguage() {
        String language = QUtils.getLangCodeByDeviceSetting(itemView.getContext());

        PreferenceManager.getInstance(itemView.getContext()).setLanguageType(language);

        // Each known code maps to that language's name written in its own script, not in the app's
        // display language.
        if (language.equals("ko")) {
            language = "한국어";
        } else if (language.equals("en")) {
            language = "English";
        } else if (language.equals("ja")) {
            language = "日本語";
        } else if (language.equals("zh-cn")) {
            language = "简体中文";
        } else if (language.equals("zh") || language.equals("zh-hk")) {
            language = "繁體中文";
        } else if (language.equals("id")) {
            language = "Bahasa Indonesia";
        } else
            language = "";
        return language;
    }
}
