/*
 * Carries one event for observers: a type code plus either a list of events or a single event.
 * Each setter clears the other slot, so at most one of the two is non-null.
 */
package net.sytador.common.shopping.main.floatingevent;

import java.util.List;

class DisplayEventData {
    static final int TYPE_CONTENTS_COIN = 11;
    static final int TYPE_API_COIN = 12;
    static final int TYPE_CONTENTS_GUIDE = 13;
    static final int TYPE_API_GUIDE = 14;

    /**
     * Stays -1 until a setter runs; EventDataHelper.showEventPopup also uses -1 to mean nothing
     * was shown.
     */
    private int eventType = -1;
    private List<FloatingEventInfoData> eventList;
    private FloatingEventInfoData eventInfo;

    void setDisplayEventData(int eventType, List<FloatingEventInfoData> eventList) {
        this.eventType = eventType;
        this.eventList = eventList;
        this.eventInfo = null;
    }

    void setDisplayEventData(int eventType, FloatingEventInfoData eventInfo) {
        this.eventType = eventType;
        this.eventInfo = eventInfo;
        this.eventList = null;
    }

    int getEventType() {
        return eventType;
    }

    List<FloatingEventInfoData> getEventList() {
        return eventList;
    }

    FloatingEventInfoData getEventInfo() {
        return eventInfo;
    }
}
