/*
 * Shows a user-box screen whose buttons open web pages, other activities or other installed apps,
 * and whose header button signs the user in or out. onCreate sets up the header, then the box view
 * with one shared click listener, the update badge and the banners, then the bottom bar. onResume
 * and logout completion both call refreshUI, which turns the stored login info into isLogin and
 * updates the box view and header to match. The shared listener handles buttons that ignore login
 * state first and passes every other id to onClickIsLogin or onClickIsNotLogin according to
 * isLogin. Every web page opens through popupActivity.
 */
package net.sytador.common.shopping.activities;

import android.content.Intent;
import android.content.pm.PackageInfo;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.activitys.EventBusActivity;
import net.sytador.common.jsonentity.BannerDataList;
import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.newweb.ShoppingWebActivity;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.utils.EventBusUtils.QshoppingEventObj;
import net.sytador.common.utils.LocalImageTask;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.views.BottomNavigationView;
import net.sytador.common.views.CommLoadingDialog;
import net.sytador.common.views.CommQboxView;
import net.sytador.common.views.HeaderNavigationView;
import net.sytador.common.views.UserStateView;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.OnContentsManagerListener;
import net.sytador.qlibrary.ui.AutoResizableImageView;

public class QboxActivity extends EventBusActivity {

    private UserStateView signInText;
    private Button signButton;
    /**
     * Set only by refreshUI, from whether stored login info exists, so the click handlers see the
     * state as of the last resume or logout.
     */
    private boolean isLogin;

	private CommQboxView mQboxView;
	
	/**
	 * Fetched by refreshUI and handed to the sign-in text view while logged in.
	 */
	private LoginInfoData loginInfo;

	private BottomNavigationView mBottomView;
	private HeaderNavigationView mHeaderView;

    /**
     * One listener for the whole box view, branching on the clicked view id. Ids not matched here
     * fall to the login-dependent handlers, whose default case appends the view's String tag to
     * the host, so such views need a path in their tag.
     */
    private View.OnClickListener onQboxItemClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {

            int senderId = v.getId();
            // Rebuilt on each click from the application's site host with plain http; the
            // personal-info and login paths switch to https themselves.
            String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();

            if (senderId == R.id.qbox_todays_button) {

                String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/ViewToday.aspx";
                popupActivity(openUrl);

            } else if (senderId == R.id.qbox_setting_button) {

                Intent settingIntent = new Intent(getApplicationContext(), SettingActivity.class);
                startActivity(settingIntent);

            } else if (senderId == R.id.qbox_other_button1) {

				// One specific host package opens another installed app in place of the
				// service-list page.
				if(getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
					String packageName = "net.sytador.shopping.cn.nonepush";
					AppUtils.moveToOtherApplication(getApplicationContext(), packageName);

				} else {
					String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/MobileServiceList.aspx";
					popupActivity(openUrl);
				}

            } else if (senderId == R.id.qbox_other_button2) {
                AppUtils.moveToOtherApplication(getApplicationContext(), "net.sytador.qpost");

			} else if (senderId == R.id.qbox_other_button3) { // QStyle Button

				// The target app depends on the current package: each of two shopping packages
				// maps to its own companion app.
				String currentPackageName = getApplicationContext().getPackageName();
				String packageName = "";
				if(currentPackageName.equals("net.sytador.shopping.sg")) {
					packageName = "net.sytador.qstyle.sg";
				} else if(currentPackageName.equals("net.sytador.shopping.jp")) {
					packageName = "net.sytador.qstyle.jp";
				}

				AppUtils.moveToOtherApplication(getApplicationContext(), packageName);

			} else if (senderId == R.id.qbox_qdesk_button
                    || senderId == R.id.qbox_help_button
                    || senderId == R.id.qbox_wish_button) {
                // These three buttons carry their page path in the view tag, which is appended to
                // the host.
                String openUrl = webServerUrl + (String) v.getTag();
                popupActivity(openUrl);
            } else if (senderId == R.id.safeMark) { // Security Logic
                String openUrl = webServerUrl + "/gmkt.inc/Mobile/Company/jp/Security.aspx";
                popupActivity(openUrl);
            } else {
                // Remaining ids depend on the login state recorded by the last refreshUI.
                if (isLogin) {
                    onClickIsLogin(v, senderId);
                } else {
                    onClickIsNotLogin();
                }
            }
        }
    };

    /**
     * Handles fallback ids while logged in: vouchers open a native activity, member editing gets
     * its own host rule, and any other view opens the path in its tag.
     */
    private void onClickIsLogin(View sender, int senderId) {

        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();

        if (senderId == R.id.qbox_eticket_button) { // Voucher Activity

            Intent vIntent = new Intent(getApplicationContext(), VoucherActivity.class);
            startActivity(vIntent);

        } else if (senderId == R.id.qbox_personal_button) { // Personal Info Logic

            if (TextUtils.isEmpty(PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl())) {
                webServerUrl = "https://" + CommApplication.sApplicationInfo.getSiteUrl();
                if (webServerUrl.toLowerCase().contains("www")) {
                    webServerUrl = webServerUrl.replace("www", "my");
                }
            }

            String openUrl = webServerUrl + "/gmkt.inc/Mobile/My/EditMember.aspx";
            popupActivity(openUrl);

        } else { // Default Logic

            String openUrl = webServerUrl + (String) sender.getTag();
            popupActivity(openUrl);
        }
    }

    /**
     * Opens the login page with return and no-back query parameters, used for login-only buttons
     * while logged out and for the header button. It uses https unless a test URL is stored.
     */
    private void onClickIsNotLogin() {
        String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
        if (TextUtils.isEmpty(PreferenceManager.getInstance(CommApplication.sAppContext).getCurrentTestUrl())) {
            webServerUrl = "https://" + CommApplication.sApplicationInfo.getSiteUrl();
        }
        String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Login.aspx?ReturnUrl=close&noback=Y";
        popupActivity(openUrl);
    }

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Order matters: init attaches a listener to signButton, which only getHeaderView assigns,
		// so the header must be set up first.
		setContentView(R.layout.shopping_activity_qbox);
		getHeaderView();
		init();
		initBottomView();
	}

	private void getHeaderView() {
		mHeaderView = (HeaderNavigationView) findViewById(R.id.header_layout);
		mHeaderView.setButtonType(HeaderNavigationView.LeftButtonTypes.Home, HeaderNavigationView.RightButtonTypes.Login);

		mHeaderView.getTitleTextView().setText(R.string.tab_qbox);
		signButton = mHeaderView.getRLoginButton();
	}
	
	/**
	 * Bottom bar actions: scroll the box view to the top, close this activity, or re-request the
	 * item counts.
	 */
	protected void initBottomView() {
		mBottomView = (BottomNavigationView) findViewById(R.id.bottom_view);
        mBottomView.setOnButtonClickListener(new BottomNavigationView.ButtonClickListener() {

            @Override
            public void moveScroll() {
                mQboxView.moveScrollToTop();
            }

            @Override
            public void goBack() {
                finish();
            }

            @Override
            public void refresh() {
                mQboxView.requestAPIForMyItemCount();
            }
        });
	}

    private void init() {

        mQboxView = (CommQboxView) findViewById(R.id.qboxView);
        mQboxView.setOnClickListener(onQboxItemClickListener);

        // Header button signs out when logged in and signs in otherwise.
        signButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (isLogin) {
                    // Logout is attempted only when the network state is not "None"; otherwise the
                    // tap does nothing. When the helper reports completion, refreshUI rereads the
                    // login info so the header and box view switch to the logged-out state.
                    if (!AppUtils.getNetworkState(getApplicationContext()).equals("None")) {

                        WebLogoutHelper logoutHelper = new WebLogoutHelper(QboxActivity.this, new CommLoadingDialog(QboxActivity.this)) {
                            @Override
                            public void logOutFinished() {
                                refreshUI();
                            }
                        };
                        logoutHelper.logout();

                    }
                } else {
                    onClickIsNotLogin();
                }
            }
        });
        signInText = (UserStateView) findViewById(R.id.qbox_signin_text);
        // Any failure in the version check, such as a stored version that is not numeric, is only
        // logged so screen setup goes on.
        try {
            checkAppVersion(PreferenceManager.getInstance(getApplicationContext()).getLatestVersion());
        } catch (Exception e) {
            e.printStackTrace();
        }

        // Zero means no third icon; only two packages get the talk icon.
        int icon3 = 0;
        if (getApplicationContext().getPackageName().equals("net.sytador.shopping.jp")
                || getApplicationContext().getPackageName().equals("net.sytador.shopping.sg")) {
            icon3 = R.drawable.shopping_qbox_shoppingtalk_icon; // Show Shopping Talk Icon
        }

        // other buttons and banners are skipped for M18 app
        if(!getApplicationContext().getPackageName().equals("com.m18.mobile.android")) {
            // Each banner hides itself when its contents list is empty or loading fails.
            mQboxView.setOtherButtons(R.drawable.shopping_qbox_iqphone_selector, R.drawable.shopping_qbox_qtalk_selector, icon3);
            loadQboxBanner("ContentsQboxBanner.json", mQboxView.getQboxBanner());
            loadQboxBanner("ContentsQboxBanner2.json", mQboxView.getQboxBanner2());
        }
    }

	@Override
	public void onResume() {
		super.onResume();
		// Rereads login state on every resume, so changes made while another activity was in front
		// show on return.
		refreshUI();
	}

    private void refreshUI() {
        // Login Info
        loginInfo = PreferenceLoginManager.getInstance(getApplicationContext()).getLoginInfoValue();
        // Logged in means only that stored login info is non-null.
        if (loginInfo == null) isLogin = false;
        else isLogin = true;

        mQboxView.changeUiStateByLogin(isLogin);
        setTopTitleStateByLogin();
    }

    private void setTopTitleStateByLogin() {
        if (isLogin) {
            signButton.setText(R.string.sign_out);
            signInText.setVisibility(View.VISIBLE);
            signInText.initUserState(loginInfo);

        } else {
            signInText.setVisibility(View.GONE);
            signButton.setText(R.string.sign_in);
        }
    }

    /**
     * Opens any URL in the in-app web activity, passed under the "url" extra; also used by the
     * banner click handlers.
     */
    public void popupActivity(String openUrl) {
        Intent webIntent = new Intent(getApplicationContext(), ShoppingWebActivity.class);
        webIntent.putExtra("url", openUrl);
        startActivity(webIntent);
    }

    /**
     * Compares versions by removing the dots and parsing what remains as one integer: latest
     * "2.1.0" gives 210, installed "2.0.5" gives 205, and since 210 > 205 the setting text is
     * shown. An empty string counts as 0; a non-numeric value throws up to init.
     */
    private void checkAppVersion(String strLastAppVersion) throws Exception {
        PackageInfo info = getApplicationContext().getPackageManager().getPackageInfo(getApplicationContext().getPackageName(), 0);
        String strClientAppVersion = "";

        if (!TextUtils.isEmpty(info.versionName)) {
            strClientAppVersion = info.versionName;
        }

        int lastAppVersion = strLastAppVersion.equals("") ? 0 : Integer.valueOf(strLastAppVersion.replace(".", ""));
        int clientAppVersion = strClientAppVersion.equals("") ? 0 : Integer.valueOf(strClientAppVersion.replace(".", ""));
        if (lastAppVersion > clientAppVersion) {
            mQboxView.getSettingTextView().setVisibility(View.VISIBLE);
        } else {
            mQboxView.getSettingTextView().setVisibility(View.GONE);
        }
    }

	@Override
	public void onDestroy() {
		// Releases the box view's resources before the activity is torn down.
		mQboxView.onDestroyView();
		super.onDestroy();
	}

    /**
     * load Banner
     */
    private void loadQboxBanner(final String contentsDataFileName, final AutoResizableImageView bannerView) {
		try {

            // Contents are read from the "ContentsBanner" group into a BannerDataList; the
            // listener shows only the first entry.
            ContentsManager.getInstance().getContentsDeserializeObject(this, "ContentsBanner", contentsDataFileName, BannerDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isLastVersionContents, int listenerCallCount, final ContentsLoadData loadedData, final T parsingObject) {
                    final BannerDataList parsingDataList = (BannerDataList) parsingObject;
                    if (parsingDataList != null && parsingDataList.size() > 0) {
                        bannerView.setVisibility(View.VISIBLE);
                        // The image path is the loaded contents directory joined with the banner's
                        // icon name; a tap opens the banner's action URL in the web activity.
                        new LocalImageTask(bannerView).display(loadedData.getContentsDir() + parsingDataList.get(0).getIconImage());
                        bannerView.setOnClickListener(new View.OnClickListener() {
                            @Override
                            public void onClick(View v) {
                                QboxActivity.this.popupActivity(parsingDataList.get(0).getAction());
                            }
                        });
                    } else {
                        bannerView.setVisibility(View.GONE);
                    }
                }
            });

		} catch(Exception e) {
			e.printStackTrace();
            // Any exception while requesting the contents hides the banner.
            bannerView.setVisibility(View.GONE);
		}
	}

	@Override
	public void onEvent(QshoppingEventObj event) {
		super.onEvent(event);
	}

}
