/*
 * Parses an app scheme string and dispatches it to the abstract callback named between the first
 * "//" and the "?". Subclasses supply the callbacks, and init stores the string and parses it at
 * once, so each init call dispatches at most one callback synchronously. Query parameters are
 * gathered into a map and passed to the callback as arguments. A URL-only scheme is forwarded to
 * execute, and a non-empty "dummy" parameter is saved to preferences. CategoryInfoEntity carries
 * the category fields for searchCategory and turns them into a position, a code array and
 * localized names.
 */
package net.sytador.common.utils;

import android.net.Uri;
import android.text.TextUtils;

import java.io.UnsupportedEncodingException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;

import net.sytador.common.CommApplication;
import net.sytador.common.utils.managers.PreferenceManager;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.Log.QLog;
import net.sytador.qlibrary.contents.ContentsMultiLangCacheHelper;

import org.apache.http.NameValuePair;
import org.apache.http.client.utils.URLEncodedUtils;

public abstract class SchemeActionController {


    public abstract void search(String keyword);

    public abstract void moveTab(String index, String url);

    public abstract void execute(String type, String url);

    public abstract void searchCategory(CategoryInfoEntity schemeEntity);

    public abstract void executeScanQR();

    public abstract void qLogin(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri);

    public abstract void appPay(String appPkg, String appKey, String appCode, String sdkVersion, String appSignature, String callbackUri, String orderNo, String params, String sign);

    public abstract void appPaymentCallback(String payResult);

    /**
     * Method names are matched against the text after the first "//". linepay has no callback of
     * its own and is routed to execute.
     */
    public class Constants {

        public static final String METHOD_SEARCH = "search";
        public static final String METHOD_MOVETAB = "moveTab";
        public static final String METHOD_EXECUTE = "execute";
        public static final String METHOD_SEARCH_CATEGORY = "searchCategory";
        public static final String METHOD_SCANQR = "scanQR";
        public static final String METHOD_QLOGIN = "appLogin";
        public static final String METHOD_APP_PAY = "appPay";
        public static final String METHOD_APP_PAYMENT_CALLBACK = "appPaymentCallback";
        public static final String METHOD_LINE_PAY = "linepay";
    }

    /**
     * Raw scheme string from the latest init; parseData and getMethodName both read it.
     */
    private String data;

    /**
     * Stores the scheme string and dispatches it to the matching action method.
     *
     * @param data The raw scheme string
     */
    public void init(String data) {
        this.data = data;
        QLog.i("SchemeActionController", "scheme data = " + this.data);
        parseData();
    }

    private void parseData() {
        // Decode the data field into a URI
        URI dataUri = getURI(this.data);

        try {

            // Every scheme is reported to the logger before parsing. Any exception from the report
            // is printed and swallowed, so dispatch still runs.
            Logger.getInstance().report(false, "SchemeAction", 3, "SchemeData : " + data, WebErrorReporter.getDetailMsg(CommApplication.sAppContext, 999, "SchemeTest", data.toString()), false);
        } catch (Exception e1) {
            e1.printStackTrace();
        }

        // If the string is not valid URI syntax, getURI returned null and nothing is dispatched,
        // not even the dummy parameter.
        if (dataUri != null) {
            List<NameValuePair> parameters;
            try {
                // Parameters come from the URI's query part, URL-decoded as UTF-8. A parse failure
                // ends the call with no dispatch.
                parameters = URLEncodedUtils.parse(dataUri, "UTF-8");

            } catch (Exception e) {
                e.printStackTrace();
                return;
            }

            String functionName = null;
            try {
                // A failure here leaves functionName null, which the next block treats like an
                // empty name.
                functionName = getMethodName(data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            try {

                if (TextUtils.isEmpty(functionName) || !data.split("//")[1].contains("?")) {
                    String tempResult = data.substring(data.indexOf("//") + 2, data.length());
                    tempResult = URLDecoder.decode(tempResult, "utf-8");

                    if (!TextUtils.isEmpty(tempResult) && tempResult.contains("http")) {
                        execute("", tempResult);
                        return;
                    }
                }
            } catch (Exception e) {
                e.printStackTrace();

            }

            QLog.i("SchemeActionController", "scheme method = " + functionName);

            // When a parameter name repeats, the last value wins. Absent keys give null, which the
            // callbacks receive as is.
            HashMap<String, String> param = new HashMap<String, String>();
            for (NameValuePair temp : parameters) {

                param.put(temp.getName(), temp.getValue());
            }

            // Names are compared exactly and case-sensitively. An unknown name matches no branch,
            // so only the dummy handling below runs.
            if (functionName != null && functionName.equals(Constants.METHOD_MOVETAB)) {
                String index = param.get("index");
                String url = param.get("url");
                moveTab(index, url);
            } else if (functionName != null && functionName.equals(Constants.METHOD_EXECUTE)) {
                String type = param.get("type");
                String url = param.get("url");
                execute(type, url);
            } else if (functionName != null && functionName.equals(Constants.METHOD_SEARCH)) {
                String keyword = param.get("keyword");
                search(keyword);
            } else if (functionName != null && functionName.equals(Constants.METHOD_LINE_PAY)) {
                String url = param.get("url");
                if (!TextUtils.isEmpty(url)) {
                    if (!url.contains("http://") && !url.contains("https://"))
                        url = "https://" + url;
                }

                execute("", url);
            } else if (functionName != null && functionName.equals(Constants.METHOD_SEARCH_CATEGORY)) {
                // A missing key makes the matching setter store null over the empty-string
                // default.
                CategoryInfoEntity entity = new CategoryInfoEntity();
                entity.setKeyword(param.get("keyword"));
                entity.setGroup_cd(param.get("group_cd"));
                entity.setGroup_nm(param.get("group_nm"));
                entity.setGdlc_cd(param.get("gdlc_cd"));
                entity.setGdlc_nm(param.get("gdlc_nm"));
                entity.setGdmc_cd(param.get("gdmc_cd"));
                entity.setGdmc_nm(param.get("gdmc_nm"));
                entity.setGdsc_cd(param.get("gdsc_cd"));
                entity.setGdsc_nm(param.get("gdsc_nm"));
                searchCategory(entity);
            } else if (functionName != null && functionName.equals(Constants.METHOD_SCANQR)) {
                executeScanQR();
            } else if (functionName != null && functionName.equals(Constants.METHOD_QLOGIN)) {
                String appPkg = param.get("appPkg"); // 앱 패키지명
                String appKey = param.get("appKey"); // 앱 키명
                String appCode = param.get("appCode");
                String sdkVersion = param.get("sdkVersion"); // SDK 버전 정보
                String appSignature = param.get("appSignature"); // 앱 서명
                String callbackUri = param.get("callbackUri"); // 큐텐 로그인 후 callback 받는 경로

                qLogin(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri);
            } else if (functionName != null && functionName.equals(Constants.METHOD_APP_PAY)) {
                String appPkg = param.get("appPkg"); // 앱 패키지명
                String appKey = param.get("appKey"); // 앱 키명
                String appCode = param.get("appCode");
                String sdkVersion = param.get("sdkVersion"); // SDK 버전 정보
                String appSignature = param.get("appSignature"); // 앱 서명
                String callbackUri = param.get("callbackUri"); // Callback URL

                String orderNo = param.get("orderNo"); // orderNo
                String params = param.get("params"); // URL 인코딩된 파라미터 문자열
                String sign = param.get("sign"); // 서명값

                try {
                    // params is decoded a second time, on top of the query parsing above. If it
                    // was missing, decode throws NullPointerException and an empty string is
                    // passed instead.
                    params = URLDecoder.decode(params, "utf-8");
                } catch (UnsupportedEncodingException | NullPointerException e) {
                    params = "";
                    e.printStackTrace();
                }

                appPay(appPkg, appKey, appCode, sdkVersion, appSignature, callbackUri, orderNo, params, sign);
            } else if (functionName != null && functionName.equals(Constants.METHOD_APP_PAYMENT_CALLBACK)) {
                //결제 결과값
                String payResult = param.get("txnrefld");
                appPaymentCallback(payResult);
            }
            // Runs after any branch, including an unknown method: a non-empty dummy value is saved
            // in preferences.
            if (!TextUtils.isEmpty(param.get("dummy"))) {
                String dummy = param.get("dummy");

                PreferenceManager.getInstance(CommApplication.sAppContext).setSchemeDummy(dummy);
                QLog.i("SchemeActionController", "scheme dummy = " + dummy);

            }
        }
    }

    private String getMethodName(String data) throws Exception {
        String rest = data.split("//")[1];
        int queryIndex = rest.indexOf("?");
        return queryIndex < 0 ? rest : rest.substring(0, queryIndex);
    }

    /**
     * Returns null instead of throwing when the string is not valid URI syntax.
     */
    private URI getURI(String data) {
        URI dataUri = null;
        try {
            dataUri = new URI(data);
        } catch (URISyntaxException exc) {
            exc.printStackTrace();
        }
        return dataUri;
    }

    /**
     * A non-static inner class, so an instance is created from a controller instance, as parseData
     * does. Fields start as empty strings but may be set to null by missing scheme parameters.
     */
    public class CategoryInfoEntity {

        private String group_cd = "";
        private String group_nm = "";
        private String gdlc_cd = "";// 대분류
        private String gdlc_nm = "";
        private String gdmc_cd = "";// 중분류
        private String gdmc_nm = "";
        private String gdsc_cd = "";// 소분류
        private String gdsc_nm = "";
        private String keyword = "";

        public String getGroup_cd() {
            return group_cd;
        }

        public void setGroup_cd(String group_cd) {
            this.group_cd = group_cd;
        }

        public String getGroup_nm() {
            return group_nm;
        }

        public void setGroup_nm(String group_nm) {
            this.group_nm = group_nm;
        }

        public String getGdlc_cd() {
            return gdlc_cd;
        }

        public void setGdlc_cd(String gdlc_cd) {
            this.gdlc_cd = gdlc_cd;
        }

        public String getGdlc_nm() {
            return gdlc_nm;
        }

        public void setGdlc_nm(String gdlc_nm) {
            this.gdlc_nm = gdlc_nm;
        }

        public String getGdmc_cd() {
            return gdmc_cd;
        }

        public void setGdmc_cd(String gdmc_cd) {
            this.gdmc_cd = gdmc_cd;
        }

        public String getGdmc_nm() {
            return gdmc_nm;
        }

        public void setGdmc_nm(String gdmc_nm) {
            this.gdmc_nm = gdmc_nm;
        }

        public String getGdsc_cd() {
            return gdsc_cd;
        }

        public void setGdsc_cd(String gdsc_cd) {
            this.gdsc_cd = gdsc_cd;
        }

        public String getGdsc_nm() {
            return gdsc_nm;
        }

        public void setGdsc_nm(String gdsc_nm) {
            this.gdsc_nm = gdsc_nm;
        }

        public String getKeyword() {
            return keyword;
        }

        public void setKeyword(String keyword) {
            this.keyword = keyword;
        }

        /**
         * 스킴 카테고리 그룹 코드(1~6, 10)를 0부터 시작하는 그룹 포지션으로 변경.
         * 코드 10은 포지션 6, 목록에 없는 코드는 -1.
         *
         * @return 그룹 포지션
         */
        public int getGroupPositionForCategory() {
            int position = 0;
            Integer[] contentsGroupNumberList = {1, 2, 3, 4, 5, 6, 10};
            List<Integer> groupNumbers = Arrays.asList(contentsGroupNumberList);

            int group_index;
            // A null or non-numeric group code, including the empty default, makes parseInt throw,
            // so the result is -1 before the list check.
            try {
                group_index = Integer.parseInt(getGroup_cd());
            } catch (NumberFormatException e) {
                return -1;
            }

            if (!groupNumbers.contains(group_index)) {
                position = -1;
            } else if (group_index == 10) {
                position = 7 - 1;
            } else {
                // Codes 1 to 6 map to one less, e.g. "3" gives position 2.
                position = group_index - 1;
            }
            return position;
        }

        /**
         * 카테고리 코드 반환
         *
         * @return [0]: 그룹 code<br>
         * [1]: 1depth 대분류 code<br>
         * [2]: 2depth 중분류 code<br>
         * [3]: 3depth 소분류 code
         */
        public String[] getCategoryCodes() {
            // Returns a new array on each call, ordered group, large, medium, small. Entries may
            // be empty or null.
            String[] categoryCodes = {group_cd, gdlc_cd, gdmc_cd,
                    gdsc_cd};
            return categoryCodes;
        }

        /**
         * 카테고리 name 반환
         *
         * @return [0]: 그룹 name<br>
         * [1]: 1depth 대분류 name<br>
         * [2]: 2depth 중분류 name<br>
         * [3]: 3depth 소분류 name
         */
        public String[] getCategoryNames() {
            // Each name is looked up by its code in the "CategoryMultiLang" cache, with the
            // URL-decoded scheme name passed as well.
            String[] categoryNames = {
                    getCategoryMultiLang(getGroup_cd(), getGroup_nm()),
                    getCategoryMultiLang(getGdlc_cd(), getGdlc_nm()),
                    getCategoryMultiLang(getGdmc_cd(), getGdmc_nm()),
                    getCategoryMultiLang(getGdsc_cd(), getGdsc_nm())};
            return categoryNames;
        }

        /**
         * Returns the cache's text for the code. A NullPointerException during the decode or the
         * lookup is printed, and the entry becomes an empty string.
         */
        private String getCategoryMultiLang(String code, String name) {
            String result = "";
            try {
                result = ContentsMultiLangCacheHelper.INSTANCE.getMultiLangTextByCode("CategoryMultiLang",
                        code, Uri.decode(name));

            } catch (NullPointerException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
