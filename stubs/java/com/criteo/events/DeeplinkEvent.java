/*
 * Stand-in for Criteo's deep link event (com.criteo.events.DeeplinkEvent), which no registry
 * serves; written from its caller (CriteoManager).
 */
package com.criteo.events;

/**
 * The app was opened through a deep link.
 */
public class DeeplinkEvent extends Event {
    private final String mDeeplinkLaunchUrl;

    public DeeplinkEvent(String deeplinkLaunchUrl) {
        mDeeplinkLaunchUrl = deeplinkLaunchUrl;
    }

    @Override
    public String toString() {
        return "DeeplinkEvent{url=" + mDeeplinkLaunchUrl + "}";
    }
}
