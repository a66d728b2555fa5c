/*
 * Wraps an event name and an optional payload in a QshoppingEventObj and posts it to the default
 * bus.
 */
package net.sytador.common.utils.EventBusUtils;

import net.sytador.qlibrary.eventbus.EventBus;

/**
 * Posts the app's named events on the default EventBus.
 */
public class EventBusPostHelper {

    private EventBusPostHelper() {
    }

    public static void postEvent(String eventMethodName) {
        // The one-argument form posts the event with null data.
        postEvent(eventMethodName, null);
    }

    public static void postEvent(String eventMethodName, Object eventData) {
        EventBus.getDefault().post(new QshoppingEventObj(eventMethodName, eventData));
    }
}
