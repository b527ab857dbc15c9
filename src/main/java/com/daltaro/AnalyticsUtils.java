/*
 * Writes an info log line, tagged Analytics, holding each activity result code it is given.
 */
package com.daltaro;

import android.util.Log;

/**
 * Analytics: a plain stand-in that logs the events.
 */
public final class AnalyticsUtils {

    private AnalyticsUtils() {
    }

    public static void trackActivityResult(final int requestCode) {
        Log.i("Analytics", "activity result " + requestCode);
    }
}
