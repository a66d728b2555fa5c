/*
 * Stand-in for Criteo's event tracker (com.criteo.events.EventService, which sends app events to
 * Criteo's servers), which no registry serves; written from its caller (CriteoManager). It sends
 * nothing: each event is recorded in the log under the tag "CriteoEvents" with the tracker's
 * country and language.
 */
package com.criteo.events;

import android.content.Context;
import android.util.Log;

/**
 * Records the app's tracking events.
 */
public class EventService {
    private static final String TAG = "CriteoEvents";

    private final String mPackageName;
    private String mCountry;
    private String mLanguage;

    public EventService(Context context) {
        mPackageName = context.getPackageName();
    }

    public void setCountry(String country) {
        mCountry = country;
    }

    public void setLanguage(String language) {
        mLanguage = language;
    }

    public void send(Event event) {
        Log.i(TAG, mPackageName + " [" + mCountry + "/" + mLanguage + "] " + event);
    }
}
