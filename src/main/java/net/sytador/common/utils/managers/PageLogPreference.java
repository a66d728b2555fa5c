/*
 * Keeps the latest page-log entries, at most 30, as one JSON array string in the app's
 * package-named SharedPreferences file, and tells registered observers after every write. Every
 * change goes through getList, which deserializes the whole array, and then saveList and saveData,
 * which serialize it back, commit synchronously and notify. Entries are stored oldest first, and
 * getPageLogList hands them out newest first. The instance is a process-wide singleton built from
 * the first Context passed in.
 */
package net.sytador.common.utils.managers;

import android.content.Context;
import android.content.SharedPreferences;

import com.google.gson.Gson;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;

import net.sytador.common.jsonentity.PageLogData;
import net.sytador.common.jsonentity.PageLogDataList;

/**
 * json으로 설정 값을 담아 사용하는 shareprefence
 */
public class PageLogPreference {
    /**
     * Cap kept by insertItem: at exactly 30 stored entries the oldest is dropped before the new
     * one is appended, so the count stays at 30.
     */
    private final int LIST_MAX_SIZE = 30;
    private final String JSON_DATA_KEY = "json_data_key";
    private SharedPreferences mPref;

    private PageLogPreference(Context context) {
        // Same file name as PreferenceLoginManager uses for mPref, so both classes write one file;
        // JSON_DATA_KEY keeps the log apart from the login keys.
        mPref = context.getSharedPreferences(context.getPackageName(), Context.MODE_PRIVATE);
    }

    private static volatile PageLogPreference sLoginInstance;

    /**
     * Double-checked locking on the volatile field builds a single instance; any Context passed
     * after the first call is ignored.
     */
    public static PageLogPreference getInstance(Context context) {
        if (sLoginInstance == null) {
            synchronized (PageLogPreference.class) {
                if (sLoginInstance == null) {
                    sLoginInstance = new PageLogPreference(context);
                }
            }
        }

        return sLoginInstance;
    }

    /**
     * Told after every change of the stored page log.
     */
    public interface ContentsOpserver {
        void onDataChanged();
    }

    /**
     * Keyed by owner, so registering again with the same owner replaces the earlier observer.
     */
    private HashMap<Object, ContentsOpserver> mOpservers = new HashMap<Object, ContentsOpserver>();

    /**
     * @param owner key to unregister the observer with
     */
    public void registerContentsOpserver(Object owner, ContentsOpserver opserver) {
        mOpservers.put(owner, opserver);
    }

    public void unregisterContentsOpserver(Object owner) {
        mOpservers.remove(owner);
    }

    private void notifyDataChanged() {
        // Loops over a copy, so an observer can register or unregister inside onDataChanged
        // without disturbing the loop.
        for (ContentsOpserver opserver : new ArrayList<ContentsOpserver>(mOpservers.values())) {
            opserver.onDataChanged();
        }
    }

    private void saveData(String json) {
        SharedPreferences.Editor e = mPref.edit();

        e.putString(JSON_DATA_KEY, json);

        // commit writes synchronously, so observers notified next already read the new JSON.
        e.commit();
        notifyDataChanged();
    }

    private String getData() {
        ArrayList<PageLogData> list = new ArrayList<>();

        // When the key was never written, the default is an empty JSON array, so a fresh install
        // reads as an empty list.
        String emptyJson = new Gson().toJson(list);

        String json = mPref.getString(JSON_DATA_KEY, emptyJson);

        return json;
    }

    private void saveList(ArrayList<PageLogData> list) {
        String dataJson = new Gson().toJson(list);

        saveData(dataJson);
    }

    private ArrayList<PageLogData> getList() {
        String dataJson = getData();

        ArrayList<PageLogData> listData = new Gson().fromJson(dataJson, PageLogDataList.class);

        // clearDatas() 이후 빈 문자열이 저장되어 있으면 null 이 반환된다.
        if (listData == null) {
            listData = new ArrayList<>();
        }

        return listData;
    }

    public ArrayList<PageLogData> getPageLogList() {
        ArrayList<PageLogData> listData = getList();

        // getList builds a new list on each call, so this reversal changes only the returned copy,
        // not the stored order.
        Collections.reverse(listData);

        return listData;
    }

    public void insertItem(PageLogData item) {
        ArrayList<PageLogData> listData = getList();

        // 저장될 리스트 개수가 정해진 크기를 넘길려 한다면 지운다.
        if (listData.size() == LIST_MAX_SIZE) {
            listData.remove(0);
        }

        listData.add(item);

        saveList(listData);
    }

    private void deleteItem(int id) {
        ArrayList<PageLogData> listData = getList();

        Iterator<PageLogData> iterator = listData.iterator();
        while (iterator.hasNext()) {
            PageLogData row = iterator.next();
            if (row.getId() == id) {
                iterator.remove();
            }
        }

        saveList(listData);
    }

    private void deleteItem(PageLogData item) {
        ArrayList<PageLogData> listData = getList();

        listData.remove(item);

        saveList(listData);
    }

    private void updateItem(PageLogData item, int id) {
        ArrayList<PageLogData> listData = getList();

        for (PageLogData row : listData) {
            if (row.getId() == id) {
                listData.remove(item);
            }
        }

        listData.add(item);

        saveList(listData);
    }

    public void clearDatas() {
        SharedPreferences.Editor e = mPref.edit();

        // Stores an empty string instead of removing the key.
        e.putString(JSON_DATA_KEY, "");

        e.commit();
        notifyDataChanged();
    }
}
