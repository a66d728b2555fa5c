/*
 * Stand-in for Criteo's app launch event (com.criteo.events.AppLaunchEvent), which no registry
 * serves; written from its caller (CriteoManager).
 */
package com.criteo.events;

/**
 * The app was launched.
 */
public class AppLaunchEvent extends Event {

    @Override
    public String toString() {
        return "AppLaunchEvent";
    }
}
