/*
 * Builds a settings screen as a LinearLayout that inflates its own layout, wires its checkboxes
 * and buttons, and reads and writes the login, push, language and version preferences. On
 * construction, init binds the views and restores the keep-login and push checkboxes from stored
 * preferences. It then asks the server for the current push flags, and the reply overwrites those
 * checkboxes. A push change travels as a two-character Y/N string held in mSetPushStr: the click
 * listener builds it, requestSetPushRecvFlag sends it, and it reaches the checkboxes and
 * preferences only when the server answers with result code 0. Every request is tagged with this
 * view so onDestroyView can cancel any still queued.
 */
package net.sytador.common.views;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.Html;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.Response;
import com.google.gson.Gson;

import net.sytador.common.R;
import net.sytador.common.activitys.DeveloperModeActivity;
import net.sytador.common.jsonentity.PushSettingData;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObjectRequest;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.utils.QUtils;

import org.json.JSONException;
import org.json.JSONObject;

public class CommSettingView extends LinearLayout {

    private ScrollView mScrollView;
    private RelativeLayout mLatestRelative;
    private TextView mCurrentVerText;
    private TextView mLanguageText;

    private CheckBox mKeepLoginChk;
    private CheckBox mPromoPushChk;
    private CheckBox mNotiPushChk;
    /**
     * Last push flag string sent to the server: the first character is the promo flag and the
     * second the notice flag. The set response listener reads it, so it must be assigned before
     * requestSetPushRecvFlag is called.
     */
    private String mSetPushStr;

    private Button mCacheClearBtn;
    private Button mHistoryClearBtn;
    private Button mChangeLanBtn;

    public CommSettingView(Context context) {
        super(context);
        init();
    }

    public CommSettingView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    /**
     * Ignores any listener set on this container from outside, so clicks on the whole view never
     * do anything. The children get their listeners directly in init.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
        // Do not set.
    }

    private void init() {
        // Inflates with attachToRoot true, so the layout's views become children of this
        // LinearLayout and the findViewById calls below can find them.
        LayoutInflater.from(getContext()).inflate(R.layout.comm_view_setting, this, true);

        mScrollView = (ScrollView) findViewById(R.id.setting_scroll);

        mLatestRelative = (RelativeLayout) findViewById(R.id.setting_latest_setting_relative);
        mCurrentVerText = (TextView) findViewById(R.id.setting_curversion_text);
        mLanguageText = (TextView) findViewById(R.id.setting_language_text);
        mKeepLoginChk = (CheckBox) findViewById(R.id.setting_keep_login_check);
        mPromoPushChk = (CheckBox) findViewById(R.id.setting_promo_push_check);
        mNotiPushChk = (CheckBox) findViewById(R.id.setting_notice_push_check);
        mCacheClearBtn = (Button) findViewById(R.id.setting_cache_clear_image);
        mHistoryClearBtn = (Button) findViewById(R.id.setting_history_clear_image);
        mChangeLanBtn = (Button) findViewById(R.id.setting_language_change_btn);

        mKeepLoginChk.setOnClickListener(mCheckedListener);
        mPromoPushChk.setOnClickListener(mCheckedListener);
        mNotiPushChk.setOnClickListener(mCheckedListener);

        // With no network the push checkboxes are disabled, because changing them needs a server
        // request. The check compares against the "None" state string that AppUtils returns.
        if (AppUtils.getNetworkState(getContext()).equals("None")) {
            mPromoPushChk.setEnabled(false);
            mNotiPushChk.setEnabled(false);
        }

        mChangeLanBtn.setOnClickListener(mLanChangeListener);
        mCacheClearBtn.setOnClickListener(mClearListener);
        mHistoryClearBtn.setOnClickListener(mClearListener);

        // setChecked does not fire OnClickListener, so restoring the saved states here sends no
        // SetPushRecvFlag request.
        setExistingCheckBox();

        // setVersion can throw from the package lookup or from number parsing. A failure is only
        // logged, so the version row may stay unstyled while the rest of init still runs.
        try {
            setVersion();
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (PreferenceManager.getInstance(getContext()).isDeveloperMode()) {
            showHiddenMenu();
        }

        // Each time the view is built, the device language code is stored as the app's language
        // type. It is then mapped to its native display name, and any code not listed shows an
        // empty label.
        String language = QUtils.getLangCodeByDeviceSetting(getContext());
        PreferenceManager.getInstance(getContext()).setLanguageType(language);

        if (language.equals("ko"))
            language = "한국어";
        else if (language.equals("en"))
            language = "English";
        else if (language.equals("ja"))
            language = "日本語";
        else if (language.equals("zh-cn"))
            language = "简体中文";
        else if (language.equals("zh"))
            language = "繁體中文";
        else if (language.equals("id"))
            language = "Bahasa Indonesia";
        else
            language = "";

        mLanguageText.setText(language);
    }

    /**
     * Makes the hidden developer row visible and points its button at DeveloperModeActivity.
     * Because it is public, the row can also be revealed after construction.
     */
    public void showHiddenMenu() {
        RelativeLayout hiddenRelative;
        hiddenRelative = (RelativeLayout) findViewById(R.id.hidden_developer_mode);
        hiddenRelative.setVisibility(View.VISIBLE);

        Button developerBtn = (Button) findViewById(R.id.setting_developer_mode);
        developerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent developerIntent = new Intent(getContext(), DeveloperModeActivity.class);
                getContext().startActivity(developerIntent);
            }
        });
    }

    /**
     * Shows the installed versionName as "v x.y.z" and styles the row by comparing it with the
     * stored latest version. If the stored version is newer, the row links to the store and gets
     * red text, an update icon and a 10dp margin. Otherwise it gets gray text, a 30dp margin and
     * the latest-version caption.
     */
    private void setVersion() throws Exception {
        PackageInfo info = getContext().getPackageManager().getPackageInfo(getContext().getPackageName(), 0);

        // 클라이언트 버전 (build gradle version.)
        String strClientAppVersion = "";

        if (!TextUtils.isEmpty(info.versionName)) {
            strClientAppVersion = info.versionName;
        }

        // 저장된 마지막 버전.
        String strLastAppVersion = PreferenceManager.getInstance(getContext()).getLatestVersion();

        // 비교를 위해서만 사용.
        int lastAppVersion;
        if (strLastAppVersion.equals("")) {
            lastAppVersion = 0;
        } else {
            // The dots are dropped so the stored version reads as one integer, e.g. "2.1.5"
            // becomes 215. An empty stored value counts as 0, so a newer-version prompt never
            // shows before one is saved.
            lastAppVersion = Integer.valueOf(strLastAppVersion.replace(".", ""));
        }

        int clientAppVersion;
        if (strClientAppVersion.equals("")) {
            clientAppVersion = 0;
        } else {
            clientAppVersion = Integer.valueOf(strClientAppVersion.replace(".", ""));
        }

        mCurrentVerText.setText("v " + strClientAppVersion);

        // 서버의 버전과 클라이언트 버전 비교.
        if (compareVersion(strLastAppVersion, strClientAppVersion) > 0) {
            mLatestRelative.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AppUtils.movePlayStoreForQShoppingAppDownload(getContext(), getContext().getPackageName());
                }
            });
            mCurrentVerText.setCompoundDrawablesWithIntrinsicBounds(0, 0, R.drawable.qstyle_app_setting_latest_version, 0);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            lp.setMargins(0, 0, AppUtils.dipToPx(getContext(), 10), 0);
            mCurrentVerText.setLayoutParams(lp);
            mCurrentVerText.setTextColor(Color.parseColor("#fe3f47"));
            // Html.fromHtml turns the br and small tags into a smaller second line under the
            // version text. Append keeps the "v " text already set.
            mCurrentVerText.append(Html.fromHtml(String.format("<br/> <small>%s</small>", getContext().getString(R.string.setting_version_update))));
        } else {
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams) mCurrentVerText.getLayoutParams();
            lp.setMargins(0, 0, AppUtils.dipToPx(getContext(), 30), 0);
            mCurrentVerText.setLayoutParams(lp);
            mCurrentVerText.setTextColor(Color.parseColor("#646468"));
            mCurrentVerText.append(Html.fromHtml(String.format("<br/> <small>%s</small>", getContext().getString(R.string.setting_lat_version))));
        }
    }

    /**
     * Compares dot-separated numeric versions part by part, treating missing or empty parts as 0,
     * and returns -1, 0 or 1. For example, "1.2" against "1.2.0" gives 0, and "1.10" against "1.9"
     * gives 1 because 10 > 9 numerically. A non-numeric part throws NumberFormatException.
     */
    public static int compareVersion(String a, String b) {
        String[] pa = a.split("\\.");
        String[] pb = b.split("\\.");
        for (int i = 0; i < Math.max(pa.length, pb.length); i++) {
            int va = (i < pa.length && !TextUtils.isEmpty(pa[i])) ? Integer.parseInt(pa[i]) : 0;
            int vb = (i < pb.length && !TextUtils.isEmpty(pb[i])) ? Integer.parseInt(pb[i]) : 0;
            if (va != vb) {
                return va < vb ? -1 : 1;
            }
        }
        return 0;
    }

    /**
     * The push checkboxes are first filled from the cached result string, so something shows
     * before the network reply arrives. requestPushRecvFlag then refreshes them from the server.
     */
    private void setExistingCheckBox() {
        if (PreferenceLoginManager.getInstance(getContext()).isKeepLogin()) {
            mKeepLoginChk.setChecked(true);
        } else {
            mKeepLoginChk.setChecked(false);
        }

        setNotifyCheckBox(PreferenceManager.getInstance(getContext()).getPushSettingResult());

        requestPushRecvFlag();
    }

    private void requestPushRecvFlag() {
        // Sends the stored login key as auth_key. Putting a String into a JSONObject under a
        // non-null name is not expected to fail, and the catch only logs.
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String url = new VolleyRequestHelper().getOpenAPIFullUrl("GetPushRecvFlag");

        JSONObject jObject = new JSONObject();

        try {
            jObject.put("auth_key", authKey);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(url, jObject, createGetPushRecvFlagListener(), null);
        // Tagging with this view lets onDestroyView cancel both the GetPushRecvFlag and
        // SetPushRecvFlag requests with one cancelAll call.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private Response.Listener<JSONObject> createGetPushRecvFlagListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                // Gson maps the reply into GetPushRecvData, and its getPushResult string replaces
                // the cached value shown earlier. Unlike the set response, this reply is not
                // written to preferences.
                PushSettingData.GetPushRecvData data = new Gson().fromJson(response.toString(), PushSettingData.GetPushRecvData.class);
                setNotifyCheckBox(data.getPushResult);
            }
        };
    }

    /**
     * Character 0 drives the promo checkbox and character 1 the notice checkbox; a 'Y' checks it
     * and any other character unchecks it. For example, "YN" leaves promo checked and notice
     * unchecked. A null or empty string checks both.
     */
    private void setNotifyCheckBox(String pushResult) {
        if (!TextUtils.isEmpty(pushResult)) {
            if (String.valueOf(pushResult.charAt(0)).equals("Y")) {
                mPromoPushChk.setChecked(true);
            } else {
                mPromoPushChk.setChecked(false);
            }

            if (String.valueOf(pushResult.charAt(1)).equals("Y")) {
                mNotiPushChk.setChecked(true);
            } else {
                mNotiPushChk.setChecked(false);
            }
        } else {
            mPromoPushChk.setChecked(true);
            mNotiPushChk.setChecked(true);
        }
    }

    private void requestSetPushRecvFlag(String recvFlag) {
        String authKey = PreferenceLoginManager.getInstance(getContext()).getLoginKeyValue();
        String url = new VolleyRequestHelper().getOpenAPIFullUrl("SetPushRecvFlag");

        JSONObject jObject = new JSONObject();

        try {
            jObject.put("auth_key", authKey);
            jObject.put("recv_flag", recvFlag);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        CommJsonObjectRequest request = VolleyRequestHelper.getInstance().createJsonRequest(url, jObject, createSetPushRecvFlagListener(), null);
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    private Response.Listener<JSONObject> createSetPushRecvFlagListener() {
        return new Response.Listener<JSONObject>() {
            @Override
            public void onResponse(JSONObject response) {
                PushSettingData.SetPushRecvData data = new Gson().fromJson(response.toString(), PushSettingData.SetPushRecvData.class);
                // Only with resultCode 0 are the checkboxes set from mSetPushStr and the string
                // saved as the push setting. With any other code nothing runs, so a toggled
                // checkbox keeps its toggled state unsaved.
                if (data.setPushResult.resultCode == 0) {
                    if (String.valueOf(mSetPushStr.charAt(0)).equals("Y")) {
                        mPromoPushChk.setChecked(true);
                    } else {
                        mPromoPushChk.setChecked(false);
                    }

                    if (String.valueOf(mSetPushStr.charAt(1)).equals("Y")) {
                        mNotiPushChk.setChecked(true);
                    } else {
                        mNotiPushChk.setChecked(false);
                    }

                    PreferenceManager.getInstance(getContext()).setPushSettingResult(mSetPushStr);
                }
            }
        };
    }

    /**
     * Opens SettingLanguageSelectView when the change-language button is clicked. The v comparison
     * keeps the listener from acting for any other view.
     */
    OnClickListener mLanChangeListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mChangeLanBtn) {
                showLanguageSelectDialog();
            }
        }

        private void showLanguageSelectDialog() {
            SettingLanguageSelectView selectDialog = new SettingLanguageSelectView(getContext());
            selectDialog.show();
        }
    };

    OnClickListener mCheckedListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mKeepLoginChk) {
                // The click listener runs after the CheckBox has toggled itself, so isChecked is
                // the state the user just chose, and that is what gets stored.
                if (mKeepLoginChk.isChecked())
                    PreferenceLoginManager.getInstance(getContext()).setKeepLogin(true);
                else
                    PreferenceLoginManager.getInstance(getContext()).setKeepLogin(false);

            } else if (v == mPromoPushChk) {
                // 푸쉬 체크로직.
                // 현재 체크된 상태로 수신 또는 중단 결정.
                if (AppUtils.getNetworkState(getContext()).equals("None")) {
                    // 네트워크 없음.
                } else {
                    // 두번째 값 (mNotiPushChk) 은 현재 체크 상태 그대로 전송한다.
                    if (mPromoPushChk.isChecked()) {
                        // The promo box has already toggled, so its state is the requested one.
                        // For example, unchecking promo while notice is checked builds "NY".
                        mSetPushStr = "Y";
                    } else {
                        mSetPushStr = "N";
                    }

                    if (mNotiPushChk.isChecked()) {
                        mSetPushStr += "Y";
                    } else {
                        mSetPushStr += "N";
                    }

                    requestSetPushRecvFlag(mSetPushStr);
                }
            } else if (v == mNotiPushChk) {
                // When offline, no request is sent. The checkbox keeps the state the click gave
                // it, and nothing is stored.
                if (AppUtils.getNetworkState(getContext()).equals("None")) {
                    // 네트워크 없음.
                } else {
                    // 첫번째 값 (mPromoPushChk) 은 현재 체크 상태 그대로 전송한다.
                    if (mPromoPushChk.isChecked()) {
                        // Same two-character build as the promo branch; here the notice box
                        // supplies the just-toggled second character. For example, checking notice
                        // while promo is unchecked gives "NY".
                        mSetPushStr = "Y";
                    } else {
                        mSetPushStr = "N";
                    }

                    if (mNotiPushChk.isChecked()) {
                        mSetPushStr += "Y";
                    } else {
                        mSetPushStr += "N";
                    }

                    requestSetPushRecvFlag(mSetPushStr);
                }
            }
        }
    };

    OnClickListener mClearListener = new OnClickListener() {
        @Override
        public void onClick(View v) {
            if (v == mCacheClearBtn) {
                // Cache clearing goes through AppUtils, while history clearing only removes the
                // saved search keywords from preferences. Both then reach the shared toast below.
                AppUtils.clearApplicationCache(getContext());
            } else if (v == mHistoryClearBtn) {
                PreferenceManager.getInstance(getContext()).clearSearchKeyword();
            }

            // Both clear actions show the same custom toast. It uses a Button as its view, with
            // the cleared background and bold white text, centered on screen for a short duration.
            Toast toastView = new Toast(getContext());
            Button clearedImage = new Button(getContext());
            clearedImage.setBackgroundResource(R.drawable.qstyle_app_setting_cleared);
            clearedImage.setText(getResources().getString(R.string.setting_cleared));
            clearedImage.setTextColor(Color.WHITE);
            clearedImage.setTextSize(getResources().getDimensionPixelSize(R.dimen.setting_clear_text_size));
            clearedImage.setTypeface(null, Typeface.BOLD);
            clearedImage.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            clearedImage.setPadding(10, 0, 10, (int) getResources().getDimension(R.dimen.setting_clear_text_size));
            toastView.setView(clearedImage);
            toastView.setDuration(Toast.LENGTH_SHORT);
            toastView.setGravity(Gravity.CENTER, 0, 0);
            toastView.show();
        }
    };

    /**
     * The owner has to call this when the view goes away. It cancels every request tagged with
     * this view, so their response listeners do not run afterwards.
     */
    public void onDestroyView() {
        // 진행 중인 요청 취소
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    /**
     * Counts taps for onCacheClearTextClick and is reset after each email is sent.
     */
    int cacheClearTextClickCount = 0;

    //컨텐트 버전 확인
    public void onCacheClearTextClick(View sender) {
        // Each call adds one, so the email is sent on the 11th tap. For example, after ten taps
        // nothing has happened, and the eleventh opens an email with ContentsManager's content
        // version info and resets the count to 0.
        cacheClearTextClickCount++;

        //10번을 넘게 눌러야 한다.
        if (cacheClearTextClickCount > 10) {
            String contentsVersionInfo = ContentsManager.getInstance().getContentsVersionInfo();

            //이메일로 보내기
            String title = "현재 컨텐츠 버전의 정보";
            QUtils.sendEmail(getContext(), null, title, contentsVersionInfo);

            cacheClearTextClickCount = 0;
        }
    }

    public void setSelectionFromTop() {
        if (mScrollView != null) {
            // Posting defers the scroll until queued layout work has run, so scrollTo(0, 0) acts
            // on the laid-out ScrollView.
            mScrollView.post(new Runnable() {
                @Override
                public void run() {
                    mScrollView.scrollTo(0, 0);
                }
            });
        }
    }
}
