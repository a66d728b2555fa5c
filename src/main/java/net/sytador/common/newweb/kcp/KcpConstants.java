/*
 * Holds one process-wide record of the state returned by a payment app: the raw return URI, a
 * progress status and a listener. checkResult reads the URI, calls checkFrom while the status is
 * PROGRESS_STAT_IN, and then clears the URI. Results leave only through the listener, either as a
 * URL for the web view to load or as a message for finishing the activity.
 */
package net.sytador.common.newweb.kcp;

import android.net.Uri;
import android.util.Log;

public class KcpConstants {
    public static final int PROGRESS_STAT_NOT_START = 1;
    public static final int PROGRESS_STAT_IN = 2;
    public static final int PROGRESS_DONE = 3;

    private static KcpConstants sInstance;
    public boolean b_type = false;
    /**
     * Starts at PROGRESS_STAT_NOT_START; checkFrom moves it to PROGRESS_DONE once it finds a URI.
     */
    public int m_nStat = PROGRESS_STAT_NOT_START;  // default
    /**
     * Not assigned here except when checkResult clears it to null, so callers must set it before
     * calling checkResult.
     */
    public Uri m_uriResult;

    private ChangePaymentListener listener;

    public static KcpConstants getInstance() {
        if (sInstance == null) {
            synchronized (KcpConstants.class) {
                if (sInstance == null) {
                    sInstance = new KcpConstants();
                }
            }
        }

        return sInstance;
    }

    public void checkResult(String appSchemeString) {
        // ISP 관련 CHECK
        String res_cd = "";

        if (m_uriResult != null) {
            // A missing isp_res_cd counts as empty and falls to the cancel log. Only "0000" makes
            // the listener load the result URL, with the URI's "a" parameter appended.
            res_cd = m_uriResult.getQueryParameter("isp_res_cd");

            if (res_cd == null)
                res_cd = "";

            if (res_cd.equals("0000")) {
                Log.d("pay", "[PayDemoActivity] ISP Result = 0000");
                if (listener != null) {
                    listener.webviewLoadUrl("http://smpay.kcp.co.kr/lds/smart_phone_linux_jsp/sample/card/samrt_res.jsp?result=OK&a=" + m_uriResult.getQueryParameter("a"));
                }
            } else {
                Log.d("pay", "[PayDemoActivity] ISP Result = cancel");
            }
        }
        // The URI has not been cleared yet, so checkFrom can still read it.
        if (getInstance().m_nStat == KcpConstants.PROGRESS_STAT_IN) {
            checkFrom(appSchemeString);
            b_type = false;
        }

        // The URI is cleared on every call, so each return URI is handled at most once.
        m_uriResult = null;
    }

    private void checkFrom(String appSchemeString) {
        try {
            String result = "";
            String res_cd = "";
            KcpConstants objCst = getInstance();
            if (objCst.m_uriResult != null) {

                getInstance().m_nStat = PROGRESS_DONE;

                result = objCst.m_uriResult.getQueryParameter("approval_key");
                // The key must be longer than its four-character trailing code. A null key, or one
                // of length four or less, ends with an error message.
                if (result == null || result.length() <= 4) {
                    if (listener != null) {
                        listener.onFinishActivity("ISP 결제 오류");
                    }
                    return;
                }

                // Example: approval_key "abc123450000" gives the code "0000", and after stripping
                // the key becomes "abc12345".
                res_cd = result.substring(result.length() - 4);

                Log.d("pay", "[PayDemoActivity] res_cd=[" + res_cd + "]");

                if (res_cd.equals("0000")) {
                    result = result.substring(0, result.length() - 4);
                    Log.d("pay", "[PayDemoActivity] approval_key received");
                    if (listener != null) {
                        // appSchemeString and the stripped key go into the query without encoding.
                        listener.webviewLoadUrl("https://smpay.kcp.co.kr/app.do?ActionResult=app&AppUrl=" + appSchemeString + "&approval_key=" + result);
                    }

                } else if (res_cd.equals("3001")) {
                    if (listener != null) {
                        listener.onFinishActivity("ISP 결제 사용자 취소");
                    }

                } else {
                    if (listener != null) {
                        listener.onFinishActivity("ISP 결제 기타 오류");
                    }
                }
            }
        } catch (Exception e) {

        }
    }


    public void setChangePaymentListener(ChangePaymentListener listener) {
        this.listener = listener;
    }

    public interface ChangePaymentListener {
        void webviewLoadUrl(String url);

        void onFinishActivity(String message);
    }
}
