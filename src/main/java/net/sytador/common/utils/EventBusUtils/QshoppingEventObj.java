package net.sytador.common.utils.EventBusUtils;

import net.sytador.common.utils.CommEventPassenger;

/**
 * EventBus 를 통해 전달되는 객체: the name of the event (e.g. "Refresh_Login_info",
 * "event_action_cart_badge_change") and what goes with it.
 */
public class QshoppingEventObj extends CommEventPassenger {

    /**
     * Both fields are set once in the constructor. The data is null for events posted without any.
     */
    private final String mEventMethodName;
    private final Object mEventData;

    public QshoppingEventObj(String eventMethodName, Object eventData) {
        mEventMethodName = eventMethodName;
        mEventData = eventData;
    }

    public String getmEventMethodName() {
        return mEventMethodName;
    }

    /**
     * Untyped: receivers cast it to the type that goes with the event name.
     */
    public Object getmEventData() {
        return mEventData;
    }
}
