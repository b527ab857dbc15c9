/*
 * Handles notification intents on an IntentService worker thread, where they are either locally
 * scheduled notifications marked by a "BALLISTIC" extra or GCM messages. If local notifications
 * are enabled in AppConfig, a local notification is shown under a fixed id and opens the splash
 * screen. A GCM message of type "gcm" adds its subject to a set of pending subjects kept in
 * AppConfig. One subject is shown with its own text, optional image preview and deep link. Several
 * are shown as a count, with every subject listed and a link to the notifications view. Dismissing
 * the notification broadcasts "notification_cancelled" to GcmBroadcastReceiver.
 */
package com.daltaro.services;

import android.app.IntentService;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.NotificationCompat;

import com.daltaro.AppConfig;
import com.daltaro.activities.SplashPage;
import com.daltaro.gtchannel.R;
import com.daltaro.model.LocalNotification;
import com.daltaro.model.PushNotification;
import com.daltaro.model.PushNotification.DeepLink;
import com.daltaro.utils.NotificationUtils;
import com.google.android.gms.gcm.GoogleCloudMessaging;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.util.Set;

public class GcmIntentService extends IntentService {
    /**
     * Set at the start of each onHandleIntent; the helper methods read these fields and rely on
     * that order.
     */
    private Resources resources;
    private Context context;

    public GcmIntentService() {
        super(GcmIntentService.class.getName());
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        context = getApplicationContext();
        resources = getResources();
        Bundle extras = intent.getExtras();

        if (intent.hasExtra("BALLISTIC")) { // This is a Ballistic notification
            LocalNotification notification = (LocalNotification) intent.getSerializableExtra("notif_data");
            if (notification != null && AppConfig.getInstance().isLocalNotificationEnabled()) {
                Intent splashPage = new Intent(context, SplashPage.class);
                splashPage.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                // The fixed request code with FLAG_UPDATE_CURRENT reuses one PendingIntent, and
                // notifying under the same id replaces an earlier local notification instead of
                // adding another.
                PendingIntent pendingIntent = PendingIntent.getActivity(context, 9500, splashPage, PendingIntent.FLAG_UPDATE_CURRENT);

                Notification openNotification = new NotificationCompat.Builder(this).setLargeIcon(BitmapFactory.decodeResource(resources, R.mipmap.ic_launcher)).setSmallIcon(NotificationUtils.getNotificationIcon())
						.setContentText(notification.getMessage()).setCategory(Notification.CATEGORY_STATUS).setAutoCancel(true).setOngoing(false).setContentIntent(pendingIntent).build();

                final NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
                notificationManager.notify(9500, openNotification);
            }
        } else {
            // GCM push notification
            GoogleCloudMessaging gcm = GoogleCloudMessaging.getInstance(this);
            String messageType = gcm.getMessageType(intent);
            if (extras != null && !extras.isEmpty()) {
                // Only plain "gcm" messages are shown; every other message type is ignored.
                switch (messageType) {
                    case "gcm":
                        showPushNotification(extras);
                        break;
                    default:
                        break;
                }
            }
            // Release the wake lock provided by the WakefulBroadcastReceiver.
            GcmBroadcastReceiver.completeWakefulIntent(intent);
        }
    }

    private PendingIntent createCancelledPendingIntent() {
        Intent cancelIntent = new Intent(context, GcmBroadcastReceiver.class);
        cancelIntent.setAction("notification_cancelled");
        // FLAG_CANCEL_CURRENT replaces any earlier cancel PendingIntent with this one.
        return PendingIntent.getBroadcast(context, 0, cancelIntent, PendingIntent.FLAG_CANCEL_CURRENT);
    }

    /**
     * Creates a deep link intent for a push notification
     *
     * @param pushNotification The PushNotification to display to the user
     * @param deepLink         The Deep Link for the intent which will route the user to the correct view
     * @param gcmMessages      The set of collected message subjects
     *
     * @return an intent containing all the proper data
     */
    private Intent createDeepLinkIntent(PushNotification pushNotification, DeepLink deepLink, Set<String> gcmMessages) {
        Intent intent = new Intent(context, SplashPage.class);
        intent.putExtra("notification_id", pushNotification.getNotificationId());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        // With exactly one collected subject the intent carries that push's own deep link; with
        // more it carries the generic <prod_scheme>://notification link; with a null set it
        // carries no data.
        if (gcmMessages != null) {
            if (gcmMessages.size() == 1) {
                intent.setData(deepLink.getUri());
            } else {
                Uri uri = Uri.parse(resources.getString(R.string.prod_scheme) + "://" + PushNotification.DeepLinkType.NOTIFICATION.name().toLowerCase());
                intent.setData(uri);
            }
        }
        return intent;
    }

    /**
     * Displays a push notification
     *
     * @param extras bundle containing the push notification message text
     */
    private void showPushNotification(Bundle extras) {
        PushNotification pushNotification = PushNotification.fromBundle(extras);
        // fromBundle can return null, in which case nothing is shown and the stored subjects stay
        // unchanged.
        if (pushNotification != null) {
            if (pushNotification.getSubject() == null) {
                String androidGenericPushMessage = resources.getString(R.string.app_name) + " " + resources.getString(R.string.msg_message_sent);
                pushNotification.setSubject(androidGenericPushMessage);
            }
            DeepLink deepLink = pushNotification.getDeepLink();

            String mediaPreviewUrl = pushNotification.getMediaPreviewUrl();
            AppConfig appConfig = AppConfig.getInstance();
            // Subjects build up across pushes; being a set, a repeated subject is counted once.
            // With {"A"} stored and a new push "B", the size is 2, so the title is the count
            // string and the body is "A\nB\n".
            Set<String> messages = appConfig.getGcmMessages();
            messages.add(pushNotification.getSubject());

            Bitmap bitmap = null;

            String subject = null;
            String body = null;
            StringBuilder builder = new StringBuilder();

            for (String message : messages) {
                builder.append(message);
                builder.append("\n");
            }

            if (messages.size() > 1) {
                subject = resources.getString(R.string.notification_message_count, messages.size());
                body = builder.toString();
            } else { // Only one message: show it directly
                subject = pushNotification.getSubject();
                body = pushNotification.getBody();
                // The preview is downloaded synchronously on this worker thread and is skipped for
                // profile links.
                if (deepLink.getDeepLinkType() != PushNotification.DeepLinkType.PROFILE && mediaPreviewUrl != null) {
                    ImageLoader imageLoader = ImageLoader.getInstance();
                    bitmap = imageLoader.loadImageSync(mediaPreviewUrl);
                }
            }
            Intent intent = createDeepLinkIntent(pushNotification, deepLink, messages);
            // The fixed request code with FLAG_UPDATE_CURRENT means each push rewrites the extras
            // and data of the same PendingIntent.
            final PendingIntent contentIntent = PendingIntent.getActivity(context, 2, intent, PendingIntent.FLAG_UPDATE_CURRENT);
            NotificationManager notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
            Notification notification = NotificationUtils.buildNotification(context, contentIntent, bitmap, subject, body);
            notification.deleteIntent = createCancelledPendingIntent();
            // The fixed id 1 makes each push replace the previous notification with the combined
            // one.
            notificationManager.notify(1, notification);
            // The merged set is saved so that the next push counts and lists these subjects too.
            appConfig.setGcmMessages(messages);
        }
    }

}
