/*
 * Logs out by loading the site's logout page in a private web controller. When that page finishes
 * loading with no error, it clears the stored login state, signs out of Facebook login and calls
 * the subclass's logOutFinished hook. The optional dialog shows while the page loads and is
 * dismissed when loading finishes or fails. A failed load is only logged, so logOutFinished is not
 * called then.
 */
package net.sytador.common.newweb;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Looper;
import android.util.Log;
import android.webkit.WebView;

import com.facebook.login.LoginManager;

import java.util.HashMap;
import java.util.Map;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.WebErrorReporter;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.web.QooWebChromeClient;
import net.sytador.qlibrary.web.QooWebLoadInfoData;
import net.sytador.qlibrary.web.QooWebviewClient;
import net.sytador.qlibrary.web.QooWebviewController;

/**
 * logout after web view page load finish
 * There are two way, one is with alert, another is without alert
 * When using logoutWithoutAlert method, the parameter "noalert=Y" will be transferred to web page
 */

public abstract class WebLogoutHelper{
	private QooWebviewController mWebController;
	/**
	 * Set by onReceivedError and never cleared, so after one failed load this helper never clears
	 * login state, even if a later logout call loads the page.
	 */
	private boolean logOutFail = false;

	public WebLogoutHelper(Context con, final Dialog dialog){
		// WebView objects must be created on the main thread, so construction elsewhere throws at
		// once.
		if(Looper.myLooper() != Looper.getMainLooper()){
			throw new IllegalStateException("LogoutHelper must work on main Thread!");
		}
		mWebController = new QooWebviewController(con);
		mWebController.setWebLoadInfoData(getWebHeaderInfoData(con));
		mWebController.setWebChromeClient(new QooWebChromeClient(con));
		mWebController.setCustomUserAgent(AppUtils.getCustomUserAgent(con));
		mWebController.setWebViewClient(new QooWebviewClient(con) {
			@Override
			public void _shouldOverrideUrlLoading(WebView view, String url) {
			}

			@Override
			public void _onPageStarted(WebView view, String url, Bitmap favicon) {
				if(dialog != null) {
					dialog.show();
				}
			}

			@Override
			public void _onPageFinished(WebView view, String url) {
				if(dialog != null) {
					dialog.dismiss();
				}
				// A failed load still reaches _onPageFinished; this check leaves local state alone
				// when the logout page reported an error.
				if(!logOutFail){
					actionLogOut(con);
				}
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				super.onReceivedError(view, errorCode, description, failingUrl);
				logOutFail = true;
				if(dialog != null) {
					dialog.dismiss();
				}
				try {
					Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + description, WebErrorReporter.getDetailMsg(view.getContext(), errorCode, description, failingUrl), false);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		});
	}

	/**
	 * Load the page only once per helper: actionLogOut destroys the controller after the first
	 * clean finish.
	 */
	public void logout(){
		String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
		String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
		mWebController.loadUrl(openUrl);
	}

	public void logoutWithoutAlert(){
		String webServerUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
		String openUrl = webServerUrl + "/gmkt.inc/Mobile/Login/Logout.aspx";
		// noalert=Y is the only query parameter added.
		openUrl = openUrl + "?noalert=Y";
		mWebController.loadUrl(openUrl);
	}

	/**
	 * Builds the same load info as CommWebviewHoler: the jaehu ID, a language code, and the
	 * location, network and gender headers, with location left out for the one named package.
	 */
	private QooWebLoadInfoData getWebHeaderInfoData(Context con){
		QooWebLoadInfoData data = new QooWebLoadInfoData();
		data.setJaehuId(CommApplication.sApplicationInfo.getJaehuId());
		data.setLangCode(AppUtils.getLangCodeByDeviceSetting(con));
		Map<String, String> headerInfo = new HashMap<String, String>();
		if (!con.getPackageName().equals("net.sytador.shopping.hk")) {
			headerInfo.put("Sytador-Location-Info", AppUtils.getLocationInfo(con));
		}
		headerInfo.put("Sytador-Network-State", AppUtils.getNetworkState(con));
		headerInfo.put("Sytador-Gender", PreferenceLoginManager.getInstance(con).getLastLoginGenderValue());
		data.setHeaderInfo(headerInfo);
		return data;
	}

	/**
	 * Clears the login info, the login key and the older login data, zeroes the cart and message
	 * counts, and signs out of Facebook login. It then destroys the controller, so logOutFinished
	 * runs only after all local state is reset.
	 */
	private void actionLogOut(Context con){
		PreferenceLoginManager.getInstance(con).setLoginInfoValue("", false);
		PreferenceManager.getInstance(con).setCurrentCartCount(0);
		PreferenceLoginManager.getInstance(con).setLoginKeyValue("");
		PreferenceLoginManager.getInstance(con).clearLoginInfoForOld();
		PreferenceManager.getInstance(con).setQpostMessageCount(0);
		LoginManager.getInstance().logOut();
		mWebController.destroyWebview();
		logOutFinished();
	}

	/**
	 * Called from the page-finished callback on the main thread, and only after a load with no
	 * error.
	 */
	public abstract void logOutFinished();
}
