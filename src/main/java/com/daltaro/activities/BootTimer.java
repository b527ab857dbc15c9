/*
 * Measures the milliseconds since this process started, on the elapsed-realtime clock, which keeps
 * counting during deep sleep.
 */
package com.daltaro.activities;

import android.os.Process;
import android.os.SystemClock;

/**
 * Time since the app's process started, in milliseconds.
 */
public final class BootTimer {

    private BootTimer() {
    }

    public static long timeSinceFirstBoot() {
        return SystemClock.elapsedRealtime() - Process.getStartElapsedRealtime();
    }
}
