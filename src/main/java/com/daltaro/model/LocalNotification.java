/*
 * Holds the text of a notification raised on the device; Serializable so it can travel inside an
 * Intent extra.
 */
package com.daltaro.model;

import java.io.Serializable;

/**
 * A notification scheduled on the device itself, handed to GcmIntentService in "notif_data".
 */
public class LocalNotification implements Serializable {

    private final String mMessage;

    public LocalNotification(final String message) {
        mMessage = message;
    }

    public String getMessage() {
        return mMessage;
    }
}
