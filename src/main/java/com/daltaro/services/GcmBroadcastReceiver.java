/*
 * Receives GCM broadcasts. When the action is "notification_cancelled", it replaces the stored
 * message subjects with an empty set. Otherwise it forwards the same intent to GcmIntentService
 * under a wake lock.
 */
package com.daltaro.services;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.support.v4.content.WakefulBroadcastReceiver;

import com.daltaro.AppConfig;

import java.util.HashSet;

/**
 * Hands GCM messages on to GcmIntentService under a wake lock. A dismissed push notification
 * ("notification_cancelled") clears the pending subjects instead.
 */
public class GcmBroadcastReceiver extends WakefulBroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        if ("notification_cancelled".equals(intent.getAction())) {
            AppConfig.getInstance().setGcmMessages(new HashSet<String>());
            return;
        }
        // Only the target component changes, so the service gets the message's original action and
        // extras.
        intent.setComponent(new ComponentName(context.getPackageName(), GcmIntentService.class.getName()));
        startWakefulService(context, intent);
    }
}
