package net.sytador.common.jsonentity;

/**
 * Next page of the ongoing time sale, appended to the current deal list.
 */
public class TimeSaleMoreInfo extends MobileAppDealItems {

    /**
     * Adds no fields of its own; only the type marks a next-page answer.
     */
    private static final long serialVersionUID = 1L;
}
