package net.sytador.common.jsonentity;

/**
 * Notice contract for responses that cannot extend JsonBaseObject, such as the list entities that
 * Gson fills straight from a JSON array.
 */
public interface Noticeable {

    /**
     * When this returns true, getAppInfo must return the notice rather than null.
     */
    boolean isExistNotice();

    SytadorShoppingAppInformation getAppInfo();
}
