/*
 * A recycler row with a sign-out button that runs a web logout while showing a loading dialog.
 * When the logout finishes, it notifies the subclass through finishedLogOut.
 */
package net.sytador.common.shopping.qbox.holder;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;

import net.sytador.common.R;
import net.sytador.common.newweb.WebLogoutHelper;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.views.CommLoadingDialog;

public abstract class SignOutHolder extends RecyclerView.ViewHolder{

    private Context mContext;

    private Button loginBtn;

    public SignOutHolder(View itemView) {
        super(itemView);

        mContext = itemView.getContext();

        loginBtn = (Button) itemView.findViewById(R.id.side_main_sign_txt);

        btnInit();
    }

    private void btnInit() {
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // When the reported network state is "None", the click does nothing. Otherwise a
                // new logout helper is built on each click, and its logOutFinished callback is
                // forwarded to finishedLogOut.
                if (!AppUtils.getNetworkState(mContext).equals("None")) {
                    WebLogoutHelper logoutHelper = new WebLogoutHelper(mContext, new CommLoadingDialog(mContext)) {
                        @Override
                        public void logOutFinished() {
                            finishedLogOut();
                        }
                    };
                    logoutHelper.logout();
                }
            }
        });
    }

    public abstract void finishedLogOut();
}
