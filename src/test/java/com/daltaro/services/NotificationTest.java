/*
 * Robolectric tests for push and local notifications built by GcmIntentService. push() broadcasts
 * a GCM receive intent made of key/value extras, lets the receiver start the service, runs that
 * service's onHandleIntent directly and returns notification 1. Pushes pile up until the
 * notification is dismissed: one push shows its own subject and link, two become a summary, and
 * dismissing clears the stored messages. Local notifications use id 9500 and are turned off by a
 * preference.
 */
package com.daltaro.services;

import android.app.Application;
import android.app.Notification;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;

import com.daltaro.AppConfig;
import com.daltaro.AppHost;
import com.daltaro.backend.StubBackend;
import com.daltaro.model.LocalNotification;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowPowerManager;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class NotificationTest {

    private StubBackend backend;
    private Application app;
    private NotificationManager manager;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        app = RuntimeEnvironment.getApplication();
        manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /** Delivers a GCM message to the receiver as GCM does, runs the service it starts, returns the push notification. */
    private Notification push(String... data) {
        // Action, category and package match what GCM delivers, so the app's receiver picks the
        // broadcast up.
        Intent gcm = new Intent("com.google.android.c2dm.intent.RECEIVE").addCategory(app.getPackageName()).setPackage(app.getPackageName());
        // Arguments alternate key and value: push("subject", "Hi") adds the extra subject=Hi, and
        // an odd count throws on the missing value.
        for (int i = 0; i < data.length; i += 2) {
            gcm.putExtra(data[i], data[i + 1]);
        }
        app.sendBroadcast(gcm);
        shadowOf(getMainLooper()).idle();
        // Robolectric only records the service the receiver starts, so that intent is run by hand.
        run(shadowOf(app).getNextStartedService());
        return shadowOf(manager).getNotification(1);
    }

    private void run(Intent intent) {
        ServiceController<GcmIntentService> service = Robolectric.buildService(GcmIntentService.class, intent).create();
        // Calling onHandleIntent directly runs the work on the test thread between create and
        // destroy.
        service.get().onHandleIntent(intent);
        service.destroy();
    }

    private void dismiss(Notification notification) throws Exception {
        // Firing the delete intent acts as the user swiping the notification away; idling delivers
        // it.
        notification.deleteIntent.send();
        shadowOf(getMainLooper()).idle();
    }

    private static String text(Notification notification, String key) {
        // Extras may hold styled text, so they are turned into a plain string, or null when the
        // key is absent.
        CharSequence text = notification.extras.getCharSequence(key);
        return text == null ? null : text.toString();
    }

    @Test
    public void pushesShowOneSubjectThenSummaryAndDismissClears() throws Exception {
        Notification one = push("subject", "New post", "body", "Look at this", "deep_link", "gtchannel://content/1001");
        assertEquals("New post", text(one, Notification.EXTRA_TITLE));
        assertEquals("Look at this", text(one, Notification.EXTRA_TEXT));
        // A single push opens SplashPage with its deep link as the intent's data.
        Intent open = shadowOf(one.contentIntent).getSavedIntent();
        assertEquals("com.daltaro.activities.SplashPage", open.getComponent().getClassName());
        assertEquals("gtchannel://content/1001", open.getDataString());
        // The wake lock is released once handling is done.
        assertFalse(ShadowPowerManager.getLatestWakeLock().isHeld());

        Notification two = push("subject", "Hi", "deep_link", "gtchannel://profile/7");
        // A second push turns into a summary titled with the count, whose big text lists each
        // subject followed by a newline and which opens the generic notification link.
        assertEquals("2 messages", text(two, Notification.EXTRA_TITLE));
        assertEquals("New post\nHi\n", text(two, Notification.EXTRA_BIG_TEXT));
        assertEquals("gtchannel://notification", shadowOf(two.contentIntent).getSavedIntent().getDataString());

        dismiss(two);
        // Dismissing empties the stored GCM messages, so the next push shows alone again.
        assertEquals(0, AppConfig.getInstance().getGcmMessages().size());
        assertEquals("Hi", text(push("subject", "Hi"), Notification.EXTRA_TITLE));
    }

    @Test
    public void previewPictureUnlessProfileAndGenericSubject() throws Exception {
        String picture = backend.getUrl() + "/pictures/p1.png";
        Notification post = push("subject", "New post", "deep_link", "gtchannel://content/1001", "media_preview_url", picture);
        // media_preview_url is loaded as the large icon for a content link.
        assertNotNull(post.getLargeIcon());

        dismiss(post);
        // A profile link gets no picture even when a preview URL is sent.
        Notification profile = push("subject", "Follow", "deep_link", "gtchannel://profile/7", "media_preview_url", picture);
        assertNull(profile.getLargeIcon());

        dismiss(profile);
        // A push without a subject gets the generic title.
        assertEquals("gtchannel sent you a message", text(push("body", "Hello"), Notification.EXTRA_TITLE));
    }

    @Test
    public void localNotificationShowsMessageWhenEnabled() {
        // The BALLISTIC extra marks a local notification whose LocalNotification payload supplies
        // the text.
        Intent local = new Intent(app, GcmIntentService.class).putExtra("BALLISTIC", true).putExtra("notif_data", new LocalNotification("Come back"));
        run(local);
        Notification shown = shadowOf(manager).getNotification(9500);
        assertEquals("Come back", text(shown, Notification.EXTRA_TEXT));
        assertEquals("com.daltaro.activities.SplashPage", shadowOf(shown.contentIntent).getSavedIntent().getComponent().getClassName());

        manager.cancelAll();
        // Setting local_notifications to false in app_config stops the same intent from showing
        // anything.
        app.getSharedPreferences("app_config", Context.MODE_PRIVATE).edit().putBoolean("local_notifications", false).commit();
        run(local);
        assertNull(shadowOf(manager).getNotification(9500));
    }
}
