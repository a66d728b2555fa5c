/*
 * Runs a network diagnosis toward the host of a URL that failed to load and reports the outcome.
 * The constructor keeps the error details and builds the diagnosis service for the URL's host with
 * this object as its listener; start turns on the JNI trace option and launches it. Progress lines
 * arrive through OnNetDiagnoUpdated, and the final log through OnNetDiagnoFinished, which joins it
 * to the error detail text and sends it to the logger.
 */
package net.sytador.common.utils.tracepath;

import android.content.Context;
import android.content.pm.PackageManager;
import android.util.Log;

import net.sytador.common.utils.WebErrorReport;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoListener;
import net.sytador.common.utils.tracepath.LDNetDiagnoService.LDNetDiagnoService;
import net.sytador.qlibrary.Log.Logger;
import net.sytador.qlibrary.utils.UriHelper;

/**
 * 경로 추적
 */
public class TracePath implements LDNetDiagnoListener {
    private Context context;
    private LDNetDiagnoService service;
    private String urlKey;
    private String desc;
    private int eCode;

    public TracePath(Context con, int errorCode, String description, String failingUrl) {
        this.context = con;
        this.urlKey = failingUrl;
        this.desc = description;
        this.eCode = errorCode;

        UriHelper helper = new UriHelper(failingUrl);
        String domain = helper.getHost();

        this.service = new LDNetDiagnoService(con, domain, this);
    }

    public void start() {
        if( service != null ) {
            service.setIfUseJNICTrace(true);
            service.execute();
        }
    }

    @Override
    public void OnNetDiagnoFinished(String log) {
        String resultMsg = null;

        try {
            resultMsg = WebErrorReport.getDetailMsg(context, eCode, desc, urlKey);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        resultMsg += "\n";
        resultMsg += log;

        // Sent at ERROR level with the description in the title and the error details followed by
        // the diagnosis log as the body.
        Logger.getInstance().report(false, "WebErrorReporter", Log.ERROR, "WebErrorReporter : " + desc, resultMsg, false);
    }

    @Override
    public void OnNetDiagnoUpdated(String log) {
        System.out.print("TracePath " + log);
    }

}
