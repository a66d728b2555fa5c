/*
 * Shows a title-less dialog that lists nation codes as centered text rows. Tapping a row records
 * the code stored in its tag and restyles that row as selected. When a code is selected, the right
 * button builds a login URL from the stored login key and user name through RelatedLoginHelper. It
 * then either opens that URL in the app package mapped to the code, or hands that package to
 * AppUtils' store-download helper, and both buttons dismiss afterwards. bindListData must run
 * after construction, because init creates the ListView it fills, and show clears any earlier
 * pick.
 */
package net.sytador.common.views;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.annotation.LayoutRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

import net.sytador.common.R;
import net.sytador.common.jsonentity.UserCustomJoinedNationData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.RelatedLoginHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;

public class UserNationSelectView extends Dialog {

    private Context mContext;
    private ListView mListView;

    /**
     * Passed unchanged to RelatedLoginHelper.getLoginScheme; nothing else in the dialog reads it.
     */
    private boolean isQbox;
    /**
     * Set only from a tapped row's tag and cleared in show; while null or empty, the right button
     * just dismisses.
     */
    private String mSelectedNationCode;
    private List<UserCustomJoinedNationData.NationData> mDataList;

    public UserNationSelectView(Context context, boolean isQbox) {
        super(context);
        this.mContext = context;
        this.isQbox = isQbox;
        init();
    }

    public void bindListData(List<UserCustomJoinedNationData.NationData> dataList) {
        mDataList = dataList;
        mListView.setAdapter(new NationAdapter(mContext, 0, dataList));
        // A row without a tag leaves the previous selection in place but is still highlighted
        // below.
        mListView.setOnItemClickListener((parent, view, position, id) -> {
            if (view.getTag() != null) {
                mSelectedNationCode = (String) view.getTag();
            }

            // Only currently attached children are reset, and each is cast to TextView, which
            // holds because NationAdapter builds every row as a bare TextView.
            for (int i = 0; i < parent.getChildCount(); i++) {
                TextView textView = (TextView) parent.getChildAt(i);
                textView.setTextColor(Color.parseColor("#646468"));
                textView.setTypeface(null, Typeface.NORMAL);
            }

            ((TextView) view).setTextColor(Color.parseColor("#ff6161"));
            ((TextView) view).setTypeface(null, Typeface.BOLD);
        });
    }

    /**
     * Called only from the right button after a non-empty check. The same code picks both the
     * scheme and the target package: with code "jp", the URL opens in the package AppUtils maps to
     * "jp", or that package goes to the store helper when it is not installed.
     */
    private void executeScheme() {
        String key = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String name = PreferenceLoginManager.getInstance(getContext()).getLoginInfoValue().getUserName();
        RelatedLoginHelper relatedLoginHelper = new RelatedLoginHelper();
        String url = relatedLoginHelper.getLoginScheme(isQbox, mSelectedNationCode, key, name);


        if (AppUtils.isInstalledApplication(mContext, AppUtils.getQoo10PkgByCode(mSelectedNationCode))) {
            // The intent has data but no action or component; it is limited to the selected
            // nation's package, so only that app resolves the URI.
            Intent intent = new Intent();
            intent.setData(Uri.parse(url));
            intent.setPackage(AppUtils.getQoo10PkgByCode(mSelectedNationCode));
            getContext().startActivity(intent);
        } else {
            AppUtils.movePlayStoreForQShoppingAppDownload(mContext, AppUtils.getQoo10PkgByCode(mSelectedNationCode));
        }
    }

    private void init() {
        LayoutInflater inflater = LayoutInflater.from(mContext);
        View view = inflater.inflate(R.layout.comm_view_lan_select, null, true);


        Button btnLeft = (Button) view.findViewById(R.id.btnLeft);
        Button btnRight = (Button) view.findViewById(R.id.btnRight);

        // The left button only dismisses; the right one acts on the selection first and then
        // always dismisses.
        btnLeft.setOnClickListener(view1 -> dismiss());
        btnRight.setOnClickListener(view1 -> {
            if (!TextUtils.isEmpty(mSelectedNationCode)) {
                executeScheme();
            }
            dismiss();
        });

        // A fully transparent window background means only the inflated layout's own drawing is
        // visible.
        getWindow().setBackgroundDrawable(new ColorDrawable(0));
        // Must come before setContentView, because requesting a window feature after content is
        // set throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        mListView = (ListView) view.findViewById(R.id.lan_list);

        setContentView(view);
    }

    @Override
    public void show() {
        // Each showing starts with no selection, so a code picked in an earlier session is not
        // reused.
        mSelectedNationCode = null;
        super.show();
    }

    public class NationAdapter extends ArrayAdapter<UserCustomJoinedNationData.NationData> {


        public NationAdapter(@NonNull Context context, @LayoutRes int resource, @NonNull List<UserCustomJoinedNationData.NationData> objects) {
            super(context, resource, objects);
        }

        @NonNull
        @Override
        public View getView(int position, @Nullable View convertView, @NonNull ViewGroup parent) {
            // A recycled row is reused as is, which relies on every convertView being a TextView
            // made here; the resource id given to the constructor is never inflated.
            if (convertView == null) {
                convertView = new TextView(mContext);
            }
            UserCustomJoinedNationData.NationData data = getItem(position);
            String nationCode = data.getNationCode();
            final TextView textView = (TextView) convertView;
            String displayText = getDisplayName(nationCode);
            textView.setText(displayText);
            textView.setGravity(Gravity.CENTER);
            // The tag carries the raw nation code, which the click listener reads back as the
            // selection.
            textView.setTag(nationCode);

            int padding = AppUtils.dipToPx(mContext, 15);
            textView.setPadding(padding, padding, padding, padding);
            return textView;
        }

        /**
         * Matches case-insensitively against a fixed set of codes. Any other code, including null,
         * returns null, so the row shows no text but still carries its tag.
         */
        private String getDisplayName(String code) {
            String result = null;
            if ("sg".equalsIgnoreCase(code)) {  //싱가포르
                result = "qoo10.sg";
            } else if ("jp".equalsIgnoreCase(code)) {  //일본
                result = "qoo10.jp";
            } else if ("my".equalsIgnoreCase(code)) { //말레시아
                result = "qoo10.my";
            } else if ("id".equalsIgnoreCase(code)) { //인도네시아
                result = "qoo10.id";
            } else if ("us".equalsIgnoreCase(code)) { // 미국
                result = "qoo10.com";
            } else if ("hk".equalsIgnoreCase(code)) { //홍콩
                result = "qoo10.hk";
            } else if ("cn".equalsIgnoreCase(code)) { //중국
                result = "qoo10.cn";
            } else if ("m18".equalsIgnoreCase(code)) { //m18
                result = "m18.com";
            }

            return result;
        }
    }

}
