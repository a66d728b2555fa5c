/*
 * Wraps the Criteo event SDK in a lazily created singleton that forwards app-launch, deep-link,
 * product-view and transaction events. The event service is created only when the running package
 * name equals one fixed value. Otherwise mCriteoEventService stays null and every send method
 * returns without doing anything. Transactions arrive as a JSON array, which is parsed into the
 * private Product type and converted to SDK basket products before sending.
 */
package net.sytador.common.utils;

import android.content.Context;
import android.text.TextUtils;

import com.criteo.events.AppLaunchEvent;
import com.criteo.events.DeeplinkEvent;
import com.criteo.events.EventService;
import com.criteo.events.ProductViewEvent;
import com.criteo.events.TransactionConfirmationEvent;
import com.criteo.events.product.BasketProduct;
import com.google.gson.Gson;
import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.util.ArrayList;
import java.util.List;

public class CriteoManager {

    private static CriteoManager INSTANCE;

    private EventService mCriteoEventService;

    /**
     * The Context given on the first call alone decides whether events are enabled; later
     * arguments are ignored.
     */
    public static CriteoManager getInstance(Context con) {
        if (INSTANCE == null) {
            INSTANCE = new CriteoManager(con);
        }
        return INSTANCE;
    }

    public CriteoManager(Context con) {
        if (con.getPackageName().equals("net.sytador.shopping.jp")) {
            mCriteoEventService = new EventService(con);
            mCriteoEventService.setCountry("JP");
            // Country is fixed, while the language follows the device setting reported by
            // AppUtils.
            mCriteoEventService.setLanguage(AppUtils.getLangCode(con));
        }
    }

    public void sendAppLaunchEvent() {
        if(mCriteoEventService != null) {
            AppLaunchEvent event = new AppLaunchEvent();
            mCriteoEventService.send(event);
        }
    }

    public void sendDeepLinkEvent(String link) {
        // Only non-empty links that contain the fixed product-path substring are reported.
        if(mCriteoEventService != null && !TextUtils.isEmpty(link) && link.contains("list.qoo10.jp/g/")) {
            DeeplinkEvent event = new DeeplinkEvent(link);
            mCriteoEventService.send(event);
        }
    }

    public void sendProductViewEvent(String id, double price) {
        if(mCriteoEventService != null) {
            ProductViewEvent event = new ProductViewEvent(id, price);
            mCriteoEventService.send(event);
        }
    }

    public void sendTransactionConfirmationEvent(String transactionId, String json) {
        if(mCriteoEventService != null) {
            Gson gson = new Gson();
            // Expects a JSON array of objects with productId, price and quantity keys.
            ArrayList<Product> list = gson.fromJson(json, new TypeToken<List<Product>>() {}.getType()) ;

            List<BasketProduct> product = new ArrayList<>();
            for (Product item: list) {
                // Price and quantity strings are converted through QMathUtils as each basket
                // product is built.
                product.add(new BasketProduct(item.getProductId(), item.getPrice(), item.getQuantity()));
            }

            TransactionConfirmationEvent event = new TransactionConfirmationEvent(transactionId, product);
            mCriteoEventService.send(event);
        }
    }

    /**
     * Maps one JSON element by the annotated keys. Price and quantity stay strings until their
     * getters parse them.
     */
    private class Product {
        @SerializedName("productId")
        private String productId;

        @SerializedName("price")
        private String price;

        @SerializedName("quantity")
        private String qunatity;

        public String getProductId() {
            return productId;
        }

        public double getPrice() {
            return QMathUtils.parseDouble(price);
        }

        public int getQuantity() {
            return QMathUtils.parseInt(qunatity);
        }
    }
}
