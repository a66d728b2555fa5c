/*
 * Wraps the WebView CookieManager to read, write, clear and print cookies for a URL. getCookieList
 * splits the single string that getCookieString returns, and both debug methods build on that
 * array. writeCookieList stores entries one at a time and then calls syncCookie so they are
 * persisted.
 */
package net.sytador.qlibrary.utils;

import android.os.Build;
import android.text.TextUtils;
import android.webkit.CookieManager;
import android.webkit.CookieSyncManager;

public class CookieUtils {

    // 쿠키 저장소 동기화
    public static void syncCookie() {
        // Lollipop and later persist through CookieManager.flush; older releases use
        // CookieSyncManager.sync instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {

            if (CookieManager.getInstance() != null) {
                CookieManager.getInstance().flush();
            }

        } else {

            if (CookieSyncManager.getInstance() != null) {
                CookieSyncManager.getInstance().sync();
            }
        }
    }

    // string으로 쿠키 가져오기
    public static String getCookieString(String url) {
        return CookieManager.getInstance().getCookie(url);
    }

    // 배열로 쿠키 가져오기
    public static String[] getCookieList(String url) {
        String cookie = getCookieString(url);
        // A null cookie string is treated like an empty one, so callers get an array, empty when
        // there are no cookies. Entries after the first keep the space that followed ';', e.g.
        // "a=1; b=2" gives "a=1" and " b=2".
        String cookieString = cookie == null ? "" : cookie.trim();
        String[] data = {};

        if (!TextUtils.isEmpty(cookieString)) {
            data = cookieString.split(";");
        }

        return data;
    }

    // 쿠키 전체 삭제
    public static void removeCookie() {
        CookieManager.getInstance().removeAllCookie();
    }

    // 쿠키 등록
    /*
     * url 경로
     * cookies string의 쿠키 배열
     */
    public static void writeCookieList(String url, String[] cookies) {
        // cookies must not be null. Blank entries are skipped and the rest trimmed, so an array
        // from getCookieList can be passed back here unchanged.
        for(String item :cookies) {
            if(!TextUtils.isEmpty(item)) {
                CookieManager.getInstance().setCookie(url, item.trim());
            }
        }

        syncCookie();
    }

    // 쿠키 로그 출력
    /*
     * label string고유의 라벨을 지정 가능
     * url string, 지정한 url의 쿠키
     */
    public static void printString(String label, String url) {
        // An empty url is only reported; the lookup below still runs with it.
        if(TextUtils.isEmpty(url)) {
            System.out.println( label + " :  Url Empty");
        }

        String[] cookies = getCookieList(url) ;
        if(cookies != null) {
            System.out.println( label + " : " + url + " size : " + cookies.length  + " ----------");

            for(String item :cookies) {
                // Trimmed here because split entries carry a leading space.
                System.out.println( label + " : " + item.trim());
            }

            System.out.println( label + " : ---------------------------");

        } else {
            System.out.println( label + " :  Cookie Empty");

        }
    }

    // 쿠키를 string으로 반환, 확인용
    /*
     * url string, 지정한 url의 쿠키
     */
    public static String getCookieListString(String url) {
        String str = "\nCookie info\n";
        if(TextUtils.isEmpty(url)) {
            str += "Url Empty";
        }

        String[] cookies = getCookieList(url) ;
        if(cookies != null) {
            str += url;
            str += "\n";
            str += "\n";
            str += "Cookie size = " + cookies.length;
            str += "\n";
            str += "\n";

            for(String item :cookies) {
                // Entries are appended untrimmed, so all but the first show their leading space.
                str += item;
                str += "\n";
                str += "-------------------------------------------------------------------------------------------------------------" + "\n";
            }

        } else {
            str += "Cookie Empty.";

        }

        return str;
    }
}
