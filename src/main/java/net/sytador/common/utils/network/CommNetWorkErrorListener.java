/*
 * Volley error listener that hands each error to the subclass's onNetworkError. Subclasses can
 * call showNetworkErrorDialog for a centered gray message with an OK button. The dialog is skipped
 * while NetworkTimer.canVisibleNetworkDialog is false, and once shown it calls
 * NetworkTimer.startTimer.
 */
package net.sytador.common.utils.network;

import android.app.AlertDialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.TextView;

import com.android.volley.Response;
import com.android.volley.VolleyError;

import net.sytador.common.R;

public abstract class CommNetWorkErrorListener implements Response.ErrorListener {

    @Override
    public void onErrorResponse(VolleyError error) {
        onNetworkError(error);
    }

    public void showNetworkErrorDialog(Context con) {
        if (!NetworkTimer.canVisibleNetworkDialog) {
            return;
        }
        // A null Context shows nothing and does not start the timer.
        if (con != null) {
            TextView messageText = new TextView(con);
            messageText.setTextColor(Color.GRAY);
            messageText.setPadding(20, 20, 20, 20);
            messageText.setGravity(Gravity.CENTER);
            messageText.setText(R.string.network_connection_fail);

            AlertDialog.Builder dlg = new AlertDialog.Builder(con);
            dlg.setView(messageText).setPositiveButton(R.string.ok_text, null).show();
            NetworkTimer.startTimer();
        }
    }


    public abstract void onNetworkError(VolleyError error);

}
