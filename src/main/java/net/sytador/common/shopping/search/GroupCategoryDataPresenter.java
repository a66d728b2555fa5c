/*
 * Fetches category and best-seller data from two sources, open API calls queued on Volley and
 * contents files read through ContentsManager, and pushes every outcome to java.util.Observable
 * observers. Observers receive untyped objects: a raw CategoryTopContents or
 * ContentsBestSellerGoodsList from the API methods, a VolleyError or Exception on failure, or a
 * ContentsObserveData tagged with a REQUEST_ constant for contents loads. Each contents method
 * except requestDefaultBestSeller10 remembers the last version it reported and stays silent when
 * that version loads again. Volley requests are tagged with this presenter so cancelRequests can
 * drop them.
 */
package net.sytador.common.shopping.search;

import android.content.Context;
import android.text.TextUtils;

import com.android.volley.VolleyError;
import com.google.gson.Gson;
import com.google.gson.JsonSyntaxException;

import java.util.Observable;

import net.sytador.common.CommApplication;
import net.sytador.common.jsonentity.CategoryTopContents;
import net.sytador.common.jsonentity.ContentsBestSellerGoodsList;
import net.sytador.common.jsonentity.ContentsMainCategoryDataList;
import net.sytador.common.jsonentity.GroupDataList;
import net.sytador.common.utils.AppUtils;
import net.sytador.common.utils.managers.PreferenceLoginManager;
import net.sytador.common.utils.network.CommJsonObject;
import net.sytador.common.utils.network.CommNetWorkErrorListener;
import net.sytador.common.utils.network.GsonRequest;
import net.sytador.common.utils.network.GsonResponseListener;
import net.sytador.common.utils.network.VolleyRequestHelper;
import net.sytador.qlibrary.contents.ContentsLoadData;
import net.sytador.qlibrary.contents.ContentsManager;
import net.sytador.qlibrary.contents.ContentsUtils;
import net.sytador.qlibrary.contents.OnContentsManagerListener;

public class GroupCategoryDataPresenter extends Observable {

    /**
     * These are instance fields, not static, so observers compare against codes read from the
     * presenter. The main category 5 load is tagged REQUEST_MAIN_CATEGORY3.
     */
    public final int REQUEST_MAIN_CATEGORY3 = 0;
    public final int REQUEST_BESTSELLER_LIST = 1;
    public final int REQUEST_GROUP_CATEGORY4 = 2;
    public final int REQUEST_BESTSELLER_10 = 3;
    public final int REQUEST_LOADING_DIALOG = 4;

    /**
     * Last contents versions passed to observers. Each starts as null, and equals(null) is false,
     * so the first load of each kind always notifies.
     */
    private String mVersionMainCategory5;
    private String mVersionBestSeller;
    private String mVersionGroupCategory4;

    private Context mContext;

    /**
     * The context is kept for the language code, the login preference and local file reads.
     */
    public GroupCategoryDataPresenter(Context context) {
        mContext = context;
    }

    /**
     * Sends group_code with empty gdlc_cd, gdmc_cd, gdsc_cd and keyword, plus the language, adult
     * flag and app code. A successful response is forwarded as-is unless it carries a notice, in
     * which case observers hear nothing.
     */
    public void requestGetCategoryTopContents(String groupCd) {

        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("GetCategoryTopContents");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("group_code", groupCd);
        jObject.insert("gdlc_cd", "");
        jObject.insert("gdmc_cd", "");
        jObject.insert("gdsc_cd", "");
        jObject.insert("lang_cd", langCode);
        jObject.insert("keyword", "");
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        jObject.insert("app_code", CommApplication.sApplicationInfo.getSytadorAppCode());
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(CategoryTopContents.class,
                openApiURL, jObject, new GsonResponseListener<CategoryTopContents>(mContext) {
                    @Override
                    public void onResult(CategoryTopContents categoryTopContents) {
                        if (!categoryTopContents.isExistNotice()) {
                            GroupCategoryDataPresenter.this.notifyObservers(categoryTopContents);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        GroupCategoryDataPresenter.this.notifyObservers(error);
                    }
                });
        // The tag lets cancelRequests remove this request from the shared queue.
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    //MainCategory
    public void requestContentsMainCategory5() {
        try {
            String contentsName = "ContentsMainCategory5";
            ContentsManager.getInstance().getContentsDeserializeObject(this, contentsName, "Contents.json", ContentsMainCategoryDataList.class, new OnContentsManagerListener() {
                @Override
                public <T> void onContentsLoaded(boolean isUpdate, int jobId, ContentsLoadData contentsLoadData, T parseObject) {
                    // A null load info is dropped without notifying. The version is saved after
                    // notifying, so the next load with the same version is skipped.
                    if (contentsLoadData != null) {
                        String newVersion = contentsLoadData.getContentsVersion();
                        if (!newVersion.equals(mVersionMainCategory5)) {
                            // The data is whatever ContentsManager deserialized as
                            // ContentsMainCategoryDataList, so observers must cast it.
                            ContentsObserveData result = new ContentsObserveData(REQUEST_MAIN_CATEGORY3,contentsLoadData,parseObject);
                            GroupCategoryDataPresenter.this.notifyObservers(result);
                            mVersionMainCategory5 = newVersion;
                        }
                    }
                }
            });

        } catch (Exception e) {
            // Exceptions thrown while this try block runs are printed, and the Exception object
            // itself is passed to observers.
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    //BestSeller
    public void requestContentsBestSellerGoodsList(String groupNumber) {
        try {
            // For example, groupNumber "12" gives "Contents_12.json". mVersionBestSeller is one
            // value for all group numbers, so a different group whose contents carry the last
            // reported version is not sent.
            String groupNo = String.format("Contents_%s.json", groupNumber);
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isUpdate, int jobId, ContentsLoadData contentsLoadData, T parseObject) {
                            if (contentsLoadData != null) {
                                String newVersion = contentsLoadData.getContentsVersion();
                                if (!newVersion.equals(mVersionBestSeller)) {
                                    ContentsObserveData result = new ContentsObserveData(REQUEST_BESTSELLER_LIST,contentsLoadData,parseObject);
                                    GroupCategoryDataPresenter.this.notifyObservers(result);
                                    mVersionBestSeller = newVersion;
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    /**
     * Reads a best-value file synchronously from local contents and returns it instead of
     * notifying. The name is oldContentsName, then Contents_, the group number and _bv.json; for
     * example, ("dir/", "3") gives "dir/Contents_3_bv.json". Returns null when reading or parsing
     * fails.
     */
    public ContentsBestSellerGoodsList requestContentsBesetValueGoodsList(String groupNumber, String oldContentsName) {
        ContentsBestSellerGoodsList parsingBestValue = null;

        StringBuilder fileName = new StringBuilder();
        fileName.append(oldContentsName);
        fileName.append("Contents_");
        fileName.append(groupNumber);
        fileName.append("_bv.json");

        if (!TextUtils.isEmpty(fileName.toString())) {
            try {
                String rawString = ContentsUtils.readContentsFile(mContext, fileName.toString());
                Gson gson = new Gson();
                parsingBestValue = gson.fromJson(rawString, ContentsBestSellerGoodsList.class);
            } catch (JsonSyntaxException je) {
                je.printStackTrace();
                // Malformed JSON also sets the local version of ContentsBestSellerGoodsList to
                // "0"; other failures are only printed.
                ContentsManager.getInstance().setLocalVersion("ContentsBestSellerGoodsList", "0");
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return parsingBestValue;
    }

    /**
     * Same request pattern as requestGetCategoryTopContents, but against SearchItemGroup with only
     * the language, group code and adult flag; the response type is ContentsBestSellerGoodsList.
     */
    public void requestAPIGroupList(String groupNumber) {
        String langCode = AppUtils.getLangCode(mContext);
        String openApiURL = VolleyRequestHelper.getOpenAPIFullUrl("SearchItemGroup");

        CommJsonObject jObject = new CommJsonObject();
        jObject.insert("lang_cd", langCode);
        jObject.insert("group_code", groupNumber);
        jObject.insert("adult_yn", PreferenceLoginManager.getInstance(mContext).getLastLoginAdultValue());
        GsonRequest request = VolleyRequestHelper.getInstance().createGsonRequest(ContentsBestSellerGoodsList.class,
                openApiURL, jObject, new GsonResponseListener<ContentsBestSellerGoodsList>(mContext) {
                    @Override
                    public void onResult(ContentsBestSellerGoodsList sytadorSearchAPIResults) {
                        if (!sytadorSearchAPIResults.isExistNotice()) {
                            GroupCategoryDataPresenter.this.notifyObservers(sytadorSearchAPIResults);
                        }
                    }
                }, new CommNetWorkErrorListener() {
                    @Override
                    public void onNetworkError(VolleyError error) {
                        GroupCategoryDataPresenter.this.notifyObservers(error);
                    }
                });
        request.setTag(this);
        VolleyRequestHelper.getVolleyRequestQueue().add(request);
    }

    //그룹 카테고리 4 데이터
    public void requestContentsGroupCategory4() {
        try {
            // parseObject is not used here; the group data is parsed from
            // contentsLoadData.getContentsPath() with AppUtils.getParsingContents.
            ContentsManager.getInstance().getContentsDirPath(this, "ContentsGroupCategory4",
                    "Contents.json", new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isUpdate, int jobId, ContentsLoadData contentsLoadData, T parseObject) {
                            if (contentsLoadData != null) {
                                String newVersion = contentsLoadData.getContentsVersion();
                                if (!newVersion.equals(mVersionGroupCategory4)) {
                                    GroupDataList parsingDataList = AppUtils.getParsingContents(
                                            mContext, GroupDataList.class, contentsLoadData.getContentsPath(), "ContentsGroupCategory");
                                    ContentsObserveData result = new ContentsObserveData(REQUEST_GROUP_CATEGORY4,contentsLoadData,parsingDataList);
                                    GroupCategoryDataPresenter.this.notifyObservers(result);
                                    mVersionGroupCategory4 = newVersion;

                                } else {
                                    // Unlike the other versioned contents methods, an unchanged
                                    // version still notifies with a data-less
                                    // REQUEST_LOADING_DIALOG result, so observers hear back on
                                    // every non-null load.
                                    ContentsObserveData result = new ContentsObserveData(REQUEST_LOADING_DIALOG);
                                    GroupCategoryDataPresenter.this.notifyObservers(result);
                                }
                            }
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    //디폴트로 베스트셀러 탑 10
    public void requestDefaultBestSeller10() {
        try {
            // Group 0's file is loaded without a version check: every callback notifies, even when
            // contentsLoadData is null.
            String groupNo = "Contents_0.json";
            ContentsManager.getInstance().getContentsDeserializeObjectWithGender(this, "ContentsBestSellerGoodsList",
                    groupNo, "", ContentsBestSellerGoodsList.class, new OnContentsManagerListener() {
                        @Override
                        public <T> void onContentsLoaded(boolean isUpdate, int jobId, ContentsLoadData contentsLoadData, T parseObject) {
                            ContentsObserveData result = new ContentsObserveData(REQUEST_BESTSELLER_10,contentsLoadData,parseObject);
                            GroupCategoryDataPresenter.this.notifyObservers(result);
                        }
                    });
        } catch (Exception e) {
            e.printStackTrace();
            notifyObservers(e);
        }
    }

    public void cancelRequests() {
        // Cancels only Volley requests tagged with this presenter, that is, those from
        // requestGetCategoryTopContents and requestAPIGroupList.
        VolleyRequestHelper.getVolleyRequestQueue().cancelAll(this);
    }

    @Override
    public void notifyObservers(Object data) {
        // java.util.Observable.notifyObservers does nothing unless the changed flag is set, and it
        // clears the flag afterwards. So each notification sets the flag first; without this,
        // observers would receive nothing.
        this.setChanged();
        super.notifyObservers(data);
    }
}
