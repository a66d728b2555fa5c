/*
 * Lists the sources a referer can name, and declares one callback that records it, with a
 * login-needed flag.
 */
package net.sytador.common.utils;

public interface RefererRecordable {

    public enum RefererType {
        HOME,
        TODAYSSALE,
        BESTSELLER,
        QBOX,
        CATEGORY,
        SEARCHCATEGORY,
        SEARCHGROUP,
        FLIERITEMLIST,
        SEARCHTOTAL,
        SEARCHIMAGE,
        WEB,
    }

    public void recodeReferer(boolean isNeedLogin);
}
