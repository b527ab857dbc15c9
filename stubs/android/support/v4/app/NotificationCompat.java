// Stand-in for the support library's NotificationCompat: its Builder hands each call on to the
// platform's Notification.Builder. The app calls it under the short names a(...)/b(...).
package android.support.v4.app;

import android.app.Notification;
import android.app.PendingIntent;
import android.content.Context;
import android.graphics.Bitmap;

public class NotificationCompat {

    public static class Builder {
        private final Notification.Builder mBuilder;

        public Builder(Context context) {
            mBuilder = new Notification.Builder(context);
        }

        public Builder setLargeIcon(Bitmap icon) {
            mBuilder.setLargeIcon(icon);
            return this;
        }

        /** setSmallIcon */
        public Builder a(int icon) {
            mBuilder.setSmallIcon(icon);
            return this;
        }

        /** setContentText */
        public Builder a(CharSequence text) {
            mBuilder.setContentText(text);
            return this;
        }

        /** setCategory */
        public Builder a(String category) {
            mBuilder.setCategory(category);
            return this;
        }

        /** setAutoCancel */
        public Builder b(boolean autoCancel) {
            mBuilder.setAutoCancel(autoCancel);
            return this;
        }

        /** setOngoing */
        public Builder a(boolean ongoing) {
            mBuilder.setOngoing(ongoing);
            return this;
        }

        /** setContentIntent */
        public Builder a(PendingIntent intent) {
            mBuilder.setContentIntent(intent);
            return this;
        }

        /** build */
        public Notification a() {
            return mBuilder.build();
        }
    }
}
