/*
 * Keeps the saved search history and fetches autocomplete keywords for typed text, then publishes
 * the merged suggestions to Observers. The constructor loads history from preferences as a
 * comma-separated string, reversed so the last stored entry comes first. On a response without a
 * notice, requestAcKeywordSearchList combines history entries that contain the keyword with the
 * API keywords and removes duplicates. It then computes match positions into searchResultLocList
 * and notifies observers with the list, so observers can read those positions through
 * getSearchResultLocList.
 */
package net.sytador.common.shopping.main.section.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Observable;

import net.sytador.common.jsonentity.KeywordSearchDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;

class SearchHelper extends Observable {
    private ArrayList<String> mKeywordHistoryList = new ArrayList<>();
    /**
     * Match index per non-empty suggestion, -1 where the keyword is absent; stays null until the
     * first response that yields suggestions, and is replaced before each notify.
     */
    private ArrayList<Integer> searchResultLocList;
    private Context mContext;

    /**
     * Raw saved history string; the response handler consults it to decide whether history entries
     * are merged in.
     */
    private String mSearchWords;
    private String mCurrentKeyword;

    SearchHelper(Context context) {
        mContext = context;

        mKeywordHistoryList.clear();
        mSearchWords = PreferenceManager.getInstance(mContext).getSearchKeyword();
        if (!TextUtils.isEmpty(mSearchWords)) {
            //split 하려는 문자열, split 할때 사용할 문자열(패턴)
            String[] splitResult = mSearchWords.split(",");
            // For example, a stored "a,b,c" becomes [c, b, a] after the reverse below.
            Collections.addAll(mKeywordHistoryList, splitResult);

            //ArrayList reverse
            Collections.reverse(mKeywordHistoryList);
        }
    }

    void requestAcKeywordSearchList(String keyword) {
        // The response callback reads this field rather than the argument, so a response is
        // filtered by the most recently requested keyword.
        mCurrentKeyword = keyword;

        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("ACKeywordSearch");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("keyword", keyword);


        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(KeywordSearchDataList.class, openApiURL,
                jObject,
                new GsonResponseListener<KeywordSearchDataList>(mContext) {
                    @Override
                    public void onResult(KeywordSearchDataList keywordSearchDataList) {
                        //API 에서 받은 response 처리
                        if (!keywordSearchDataList.isExistNotice()) {
                            //최근 기록의 키워드와 API 에서 받은 키워드를 합침
                            ArrayList<String> searchWordListWifi = new ArrayList<>();
                            if (!TextUtils.isEmpty(mSearchWords)) {
                                searchWordListWifi.addAll(getSearchHistoryResultList(mCurrentKeyword, mKeywordHistoryList));
                            }

                            if (keywordSearchDataList.getKeywordList() != null) {
                                searchWordListWifi.addAll(keywordSearchDataList.getKeywordList());
                            }

                            if (searchWordListWifi.size() > 0) {
                                // HashSet iteration order is unspecified, so history entries are
                                // not guaranteed to stay ahead of API keywords.
                                ArrayList<String> displayList = getDeduplicatedList(searchWordListWifi);

                                if (displayList != null && displayList.size() > 0) {
                                    searchResultLocList = new ArrayList<>();
                                    searchResultLocList.addAll(getSearchHistoryResultPositionList(mCurrentKeyword, displayList));

                                    // Observable.notifyObservers does nothing unless the changed
                                    // flag is set first.
                                    setChanged();
                                    notifyObservers(displayList);
                                }
                            }
                        }
                    }
                }

                , new CommNetWorkErrorListener() {

            @Override
            public void onNetworkError(VolleyError error) {
                // On failure only the error dialog appears; observers are not notified and the
                // previous positions stay in place.
                showNetworkErrorDialog(mContext);
            }
        });

        // Tagging with this helper lets its requests be picked out in the queue, for example by
        // RequestQueue.cancelAll.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    //검색 결과 리스트를 얻음
    private ArrayList<String> getSearchHistoryResultList(String keyword, ArrayList<String> wordList) {

        ArrayList<String> searchResultList = new ArrayList<>();

        // The keyword is passed through AppUtils.escapeKeyword before going into a regex. The
        // surrounding .* is needed because String.matches must match the whole word, so this tests
        // for containment.
        keyword = AppUtils.escapeKeyword(keyword);
        for (String word : wordList) {
            if (word.matches(".*" + keyword + ".*")) {
                searchResultList.add(word);
            }
        }

        return searchResultList;
    }

    //검색 결과 리스트 중 검색어 위치를 얻음
    private ArrayList<Integer> getSearchHistoryResultPositionList(String keyword, ArrayList<String> wordList) {

        ArrayList<Integer> searchResultPosList = new ArrayList<>();

        keyword = AppUtils.escapeKeyword(keyword);
        for (String word : wordList) {
            // Empty suggestions get no entry, so this list is shorter than wordList by the number
            // of empty words.
            if (!TextUtils.isEmpty(word)) {
                if (word.matches(".*" + keyword + ".*")) {
                    // For example, keyword "sho" in "red shoes" records 4.
                    searchResultPosList.add(word.indexOf(keyword));
                } else {
                    searchResultPosList.add(-1);
                }
            }
        }

        return searchResultPosList;
    }

    //중복을 제거한 리스트를 얻음
    private ArrayList<String> getDeduplicatedList(ArrayList<String> list) {
        ArrayList<String> returnList = new ArrayList<>();

        HashSet<String> hs = new HashSet<>(list);
        Iterator<String> it = hs.iterator();
        while (it.hasNext()) {
            returnList.add(it.next());
        }

        return returnList;
    }

    /**
     * Returns the live list, so callers' changes affect the history used for later suggestions.
     */
    public ArrayList<String> getKeywordHistoryList() {
        return mKeywordHistoryList;
    }

    ArrayList<Integer> getSearchResultLocList() {
        return searchResultLocList;
    }

    String getCurrentKeyword() {
        return mCurrentKeyword;
    }
}
