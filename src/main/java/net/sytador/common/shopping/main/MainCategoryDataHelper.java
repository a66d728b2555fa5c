/*
 * Process-wide holder for the main category list: one caller sets the list and others read it
 * back. The first getInstance call creates the instance with its context, and later calls return
 * that same instance and ignore their argument.
 */
package net.sytador.common.shopping.main;

import android.content.Context;

import java.util.ArrayList;

import net.sytador.common.jsonentity.ShoppingHomeDataList;

public class MainCategoryDataHelper {
    private static MainCategoryDataHelper sInstance;
    private Context mContext;
    private ArrayList<ShoppingHomeDataList.DummyCategory> categoryList;

    private MainCategoryDataHelper(Context context) {
        mContext = context;
    }

    public static MainCategoryDataHelper getInstance(Context context) {
        if (sInstance == null) {
            sInstance = new MainCategoryDataHelper(context);
        }

        return sInstance;
    }

    public ArrayList<ShoppingHomeDataList.DummyCategory> getCategoryList() {
        return categoryList;
    }

    public void setCategoryList(ArrayList<ShoppingHomeDataList.DummyCategory> categoryList) {
        this.categoryList = categoryList;
    }

    /**
     * True only for a non-null, non-empty list, so callers can tell "not loaded" from "loaded".
     */
    public boolean isCategoryList() {
        if (categoryList != null && categoryList.size() > 0) {
            return true;
        }
        return false;
    }
}
