/*
 * Asks the server for the user's unread message count and cart count, saves both in preferences,
 * then calls the subclass hook complete(). Nothing is sent and complete() is not called when no
 * login key is saved.
 */
package net.sytador.common.utils.network.api;

import android.app.Activity;
import android.text.TextUtils;

import net.sytador.common.jsonentity.LoginInfoData;
import net.sytador.common.jsonentity.MyItemCountData;
import net.sytador.common.shopping.activities.ShoppingMainActivity;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.GsonResponseListener;

public abstract class GetMyItemCount3 extends API {

    private final String METHOD_NAME = "GetMyItemCount3";

    public GetMyItemCount3(Activity act) {
        super(act);
    }

    public void request() {
        String authKey = PreferenceLoginManager.getInstance(getActivity()).getLoginKeyValue();
        if (TextUtils.isEmpty(authKey)) return;

        String openApiURL = getAPIUrl(METHOD_NAME);

        String msgPrefKey = "qpostLastReadDate";
        LoginInfoData loginData = PreferenceLoginManager.getInstance(getActivity()).getLoginInfoValue();
        if (loginData != null) {
            msgPrefKey += "_" + loginData.getUserEmail();
        }
        String lastReadDate = PreferenceManager.getInstance(getActivity()).getString(msgPrefKey);

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("auth_key", authKey);
        // Marks calls made from the shopping main screen as "MAIN"; any other activity sends an
        // empty string.
        jObject.insert("call_from", getActivity() instanceof ShoppingMainActivity ? "MAIN" : "");
        jObject.insert("last_read_date", lastReadDate);

        startRequest(MyItemCountData.class, openApiURL, jObject, new GsonResponseListener<MyItemCountData>(getActivity()) {
            @Override
            public void onResult(MyItemCountData result) {
                if (result != null) {
                    int qpost = result.getMessageCount();
                    int cartCount = result.getCartCount();
                    PreferenceManager.getInstance(getActivity()).setQpostMessageCount(qpost);
                    PreferenceManager.getInstance(getActivity()).setCurrentCartCount(cartCount);
                } else {
                    PreferenceManager.getInstance(getActivity()).setQpostMessageCount(0);
                    PreferenceManager.getInstance(getActivity()).setCurrentCartCount(0);
                }

                // Runs after both counts are written, either from the result or from the zero
                // reset; it is only reached through onResult, as no error listener is passed to
                // startRequest.
                complete();
            }
        }, null);
    }

    protected abstract void complete();
}
