/*
 * Drives the side menu's sign-in or sign-out button from the stored login state. bindView reads
 * that state and sets the label. The click listener branches on the same cached flag: logged in,
 * it logs out through WebLogoutHelper and then refreshes; logged out, it closes the drawer and
 * opens the login URL.
 */
package net.sytador.common.shopping.sidemenu.holder;

import android.content.Context;
import android.view.View;
import android.widget.Button;

import net.sytador.common.CommApplication;
import net.sytador.common.R;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.shopping.sidemenu.search.SideViewHolder;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.views.CommLoadingDialog;

public abstract class HomeSideMainSignHolder extends SideViewHolder {

    public static int VIEW_TYPE = 6;
    public static int QSQUARE_SIDE_VIEW_TYPE = 5;


    private Context mContext;
    private Button loginBtn;
    /**
     * Null until bindView first runs; the click listener unboxes it, so bindView must be called
     * before the button can be clicked.
     */
    private Boolean isLogin;

    public HomeSideMainSignHolder(View itemView) {
        super(itemView);
        mContext = itemView.getContext();

        loginBtn = itemView.findViewById(R.id.side_main_sign_txt);
        // The button starts with the sign-out label until bindView sets the label from the real
        // login state.
        loginBtn.setText(mContext.getResources().getString(R.string.sign_out));
        btnInit();
    }

    private void btnInit() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(isLogin) {

                    // Logout runs only when the reported network state is not None; otherwise the
                    // click does nothing. When logout finishes, the label is refreshed and the
                    // drawer closed.
                    if(!AppUtils.getNetworkState(mContext).equals("None")) {
                        new WebLogoutHelper(mContext, new CommLoadingDialog(mContext)) {
                            @Override
                            public void logOutFinished() {
                                bindView();
                                drawerClose();
                            }
                        }.logout();
                    }
                } else {
                    // Logged out: close the drawer, then open the application's login URL.
                    drawerClose();
                    String openUrl = CommApplication.sApplicationInfo.getLoginUrl();
                    startWebActivity(openUrl);
                }
            }
        });
    }

    public void bindView() {
        isLogin = PreferenceLoginManager.getInstance(itemView.getContext()).isLogin();

        if(isLogin) {
            loginBtn.setText(mContext.getResources().getString(R.string.sign_out));
        } else {
            loginBtn.setText(mContext.getResources().getString(R.string.sign_in));
        }
        loginBtn.requestLayout();
    }

    public abstract void drawerClose();
}
