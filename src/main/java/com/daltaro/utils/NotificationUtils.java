/*
 * Builds push notifications on the "messages" channel. The launcher icon is the small icon. The
 * body appears both as the collapsed text and as the expanded big text. A tap opens contentIntent
 * and also dismisses the notification.
 */
package com.daltaro.utils;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

import com.daltaro.gtchannel.R;

/**
 * Builds the app's push notifications.
 */
public final class NotificationUtils {

    private static final String CHANNEL = "messages";

    private NotificationUtils() {
    }

    public static int getNotificationIcon() {
        return R.mipmap.ic_launcher;
    }

    /** A notification with the title and the body (all its lines shown), the picture if any, opening contentIntent. */
    public static Notification buildNotification(Context context, PendingIntent contentIntent, Bitmap bitmap, String title, String body) {
        NotificationManager manager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
        // The channel is created on every build, so it exists before Notification.Builder names
        // it; its visible name is the app name string.
        manager.createNotificationChannel(new NotificationChannel(CHANNEL, context.getString(R.string.app_name), NotificationManager.IMPORTANCE_DEFAULT));
        // BigTextStyle shows the whole body when the notification is expanded, while
        // setContentText shows it as one line when collapsed.
        return new Notification.Builder(context, CHANNEL)
                .setSmallIcon(getNotificationIcon())
                .setLargeIcon(bitmap)
                .setContentTitle(title)
                .setContentText(body)
                .setStyle(new Notification.BigTextStyle().bigText(body))
                .setContentIntent(contentIntent)
                .setAutoCancel(true)
                .build();
    }
}
