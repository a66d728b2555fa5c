/*
 * Starts three shopping screens: the Qbox screen, the cart web page and the main screen. None of
 * these launches adds FLAG_ACTIVITY_NEW_TASK, so the Context passed in needs to be an Activity.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.content.Intent;

import net.sytador.common.CommApplication;
import net.sytador.common.shopping.activities.CartActivity;
import net.sytador.common.shopping.qbox.QboxActivity;
import net.sytador.common.shopping.activities.ShoppingMainActivity;

public class ShoppingStartActivityReference {

    private void startQboxActivity(Context con) {
        Intent qboxIntent = new Intent(con, QboxActivity.class);
        // REORDER_TO_FRONT moves an existing instance of the screen to the front instead of
        // creating another.
        qboxIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        con.startActivity(qboxIntent);
    }

    private void startCartActivity(Context con) {
        String url = "";
        String rootUrl = "http://" + CommApplication.sApplicationInfo.getSiteUrl();
        String path = "/gmkt.inc/Mobile/Order/Cart.aspx";
        url = rootUrl + path;
        Intent cartIntent = new Intent(con, CartActivity.class);
        cartIntent.putExtra("url", url);
        cartIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
        con.startActivity(cartIntent);
    }

    private void startMainActivity(Context con) {
        Intent mainIntent = new Intent(con, ShoppingMainActivity.class);
        mainIntent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP);
        con.startActivity(mainIntent);
    }

}
