/*
 * Stand-in for Google Cloud Messaging (com.google.android.gms.gcm.GoogleCloudMessaging, push
 * registration through Google Play Services), which no registry serves; written from its caller
 * (SytadorPushServiceRegister). This machine is a device without Play Services' push: a
 * registration fails with an IOException, as GCM does when its service is not available.
 */
package com.google.android.gms.gcm;

import android.content.Context;

import java.io.IOException;

/**
 * Registers the app for push messages.
 */
public class GoogleCloudMessaging {
    private static final String ERROR_SERVICE_NOT_AVAILABLE = "SERVICE_NOT_AVAILABLE";

    private GoogleCloudMessaging() {
    }

    public static GoogleCloudMessaging getInstance(Context context) {
        return new GoogleCloudMessaging();
    }

    /**
     * Would return the registration id for the given senders.
     *
     * @throws IOException always here, with the message SERVICE_NOT_AVAILABLE, as there is no
     *                     push service on this device
     */
    public String register(String... senderIds) throws IOException {
        if (senderIds == null || senderIds.length == 0) {
            throw new IllegalArgumentException("No senderIds");
        }
        // Every registration fails here; GCM returns a registration id when its service answers.
        throw new IOException(ERROR_SERVICE_NOT_AVAILABLE);
    }
}
