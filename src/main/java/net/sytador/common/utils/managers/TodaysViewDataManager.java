/*
 * Keeps recently viewed goods data in the app's private SharedPreferences file named after the
 * package. The deprecated part holds a JSON array of goods code strings, oldest first and at most
 * 99. Each add reads that array, edits it and writes it back whole. The newer part stores JSON
 * strings as given, under separate keys for the item list, the special list, the wish list and a
 * web copy, and parses the first three with Gson only when read. One shared instance keeps the
 * SharedPreferences from the first Context it gets, and every write uses commit, so it finishes
 * before the method returns.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.SharedPreferences.Editor;
import android.text.TextUtils;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;

import net.sytador.common.jsonentity.TodaysSpecialViewData;
import net.sytador.common.jsonentity.TodaysViewData;
import net.sytador.common.jsonentity.TodaysWishData;

import org.json.JSONArray;
import org.json.JSONException;

public class TodaysViewDataManager {

    /**
     * Created without locking on first use; Contexts passed to getInstance after that are not
     * used.
     */
    private static TodaysViewDataManager instance;
    private SharedPreferences pref;

    /**
     * Key of the deprecated goods code array.
     */
    @Deprecated
    private final String todaysArray = "todaysArrayJson";
    private final String todaysSpecialItemList = "todaysSpecialItemListJson";
    private final String todaysItemList = "todaysItemListJson";
    private final String todaysItemListForWeb = "todaysItemListJsonForWeb";
    private final String todaysWishItemList = "todaysWishItemListJson";

    private TodaysViewDataManager(Context con) {
        pref = con.getSharedPreferences(con.getPackageName(), Context.MODE_PRIVATE);
    }

    public static TodaysViewDataManager getInstance(Context con) {
        if (instance == null) {
            instance = new TodaysViewDataManager(con);
        }
        return instance;
    }

    @Deprecated
    public void addGoodsCode(String code) {
        setTodaysArray(code);
    }

    @Deprecated
    public ArrayList<String> getTodaysArrayReversse() {
        // getTodaysArray builds a new list on each call, so reversing it leaves the stored order
        // alone and puts the newest code first.
        ArrayList<String> list = getTodaysArray();
        Collections.reverse(list);
        return list;
    }

    @Deprecated
    public int getGoodsCount() {
        return getTodaysArray().size();
    }

    @Deprecated
    private void setTodaysArray(String goodsCode) {
        // Null and the literal "undefined" are never stored.
        if (goodsCode == null || goodsCode.equals("undefined")) {
            return;
        }

        ArrayList<String> data = getTodaysArray();
        // A code already present is removed and appended again, which moves it to the newest end.
        if (data.contains(goodsCode))
            data.remove(goodsCode);

        data.add(goodsCode);
        // Caps the list at 99 by dropping the oldest: with 99 stored, a new code makes 100 and
        // index 0 is removed.
        if (data.size() > 99)
            data.remove(0);

        JSONArray jArray = new JSONArray();
        for (String item : data) {
            jArray.put(item);
        }

        Editor e = pref.edit();
        e.putString(todaysArray, jArray.toString());
        e.commit();
    }

    @Deprecated
    private ArrayList<String> getTodaysArray() {
        // A missing key or JSON that fails to parse gives an empty list.
        String strJson = pref.getString(todaysArray, null);
        ArrayList<String> retrunData = new ArrayList<String>();
        if (strJson != null) {
            try {
                JSONArray jArray = new JSONArray(strJson);
                for (int i = 0; i < jArray.length(); i++) {
                    String code = (String) jArray.get(i);
                    retrunData.add(code);
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return retrunData;
    }

    @Deprecated
    public void deleteAll() {
        Editor e = pref.edit();
        // Putting null removes the key, so getTodaysArray then returns an empty list.
        e.putString(todaysArray, null);
        e.commit();
    }

    @Deprecated
    public void syncDatas(String goods) {
        deleteAll();
        // Codes are added from last to first, so "a,b,c" is stored as c, b, a and the first code
        // in the string becomes the newest; an empty string only clears the store.
        if (!goods.equals("")) {
            if (goods.contains(",")) {
                String[] array = goods.split(",");
                for (int i = array.length - 1; i >= 0; i--) {
                    addGoodsCode(array[i]);
                }
            } else {
                addGoodsCode(goods);
            }
        }
    }

    public void putData(String json) {
        // Null or empty JSON is ignored, so the stored item list cannot be cleared through this
        // method.
        if (!TextUtils.isEmpty(json)) {
            Editor e = pref.edit();
            e.putString(todaysItemList, json);
            e.commit();
        }

    }

    /**
     * Returns null when nothing is stored; otherwise the stored text is parsed again with Gson on
     * every call.
     */
    public TodaysViewData getItemList() {
        String strJson = pref.getString(todaysItemList, null);
        TodaysViewData entities = null;
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            entities = gson.fromJson(strJson, TodaysViewData.class);
        }
        return entities;
    }

    public void putTodaysSpecialItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            Editor e = pref.edit();
            e.putString(todaysSpecialItemList, json);
            e.commit();
        }

    }

    public TodaysSpecialViewData getTodaysSpecailItemList() {
        String strJson = pref.getString(todaysSpecialItemList, "");
        TodaysSpecialViewData entities = null;
        if (!TextUtils.isEmpty(strJson)) {
            Gson gson = new Gson();
            entities = gson.fromJson(strJson, TodaysSpecialViewData.class);
        }
        return entities;
    }

    public void putTodaysWishItemData(String json) {
        if (!TextUtils.isEmpty(json)) {
            Editor e = pref.edit();
            e.putString(todaysWishItemList, json);
            e.commit();
        }
    }

    /**
     * Returns null when no wish list is stored.
     */
    public TodaysWishData getTodaysWishItemList() {
        String strJson = pref.getString(todaysWishItemList, "");
        TodaysWishData entities = null;
        if (!TextUtils.isEmpty(strJson)) {
            entities = new Gson().fromJson(strJson, TodaysWishData.class);
        }
        return entities;
    }

    public void putDataForWeb(String data) {
        // Unlike the other setters this stores any value, and null removes the key, so
        // getDataForWeb then returns its empty default.
        Editor e = pref.edit();
        e.putString(todaysItemListForWeb, data);
        e.commit();
    }

    public String getDataForWeb() {
        return pref.getString(todaysItemListForWeb, "");
    }

    /**
     * Joins the sid of each special item with commas, e.g. sids 11 and 12 give "11,12", and
     * returns an empty string when no special list is stored. The stored JSON is parsed twice:
     * once for the null check and once for the list.
     */
    public String getSpecailListDataForWeb() {
        TodaysSpecialViewData entities = getTodaysSpecailItemList();
        String s = "";

        if (entities != null) {
            ArrayList<TodaysSpecialViewData.TodaysSpecialData> data = getTodaysSpecailItemList().getItem_list();
            Iterator<TodaysSpecialViewData.TodaysSpecialData> itr = data.iterator();
            while (itr.hasNext()) {
                s += itr.next().getSid();
                if (itr.hasNext()) {
                    s += ",";
                }
            }
        }
        return s;
    }

}
