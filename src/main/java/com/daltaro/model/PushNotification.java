/*
 * Copies a GCM message's data fields out of its extras Bundle and wraps the deep link so its host
 * can be matched against DeepLinkType. fromBundle always builds a DeepLink, holding a null Uri
 * when no link came. So getDeepLink is non-null for parsed pushes, and callers test
 * getDeepLinkType instead. Only the subject can be changed after parsing.
 */
package com.daltaro.model;

import android.net.Uri;
import android.os.Bundle;

/**
 * A push message as GCM delivers it: its data fields "notification_id", "subject", "body",
 * "deep_link" (e.g. gtchannel://profile/42) and "media_preview_url", all optional.
 */
public class PushNotification {

    /** The screen a deep link opens, named by its host. */
    public enum DeepLinkType {
        NOTIFICATION, PROFILE
    }

    public static class DeepLink {

        private final Uri mUri;

        DeepLink(final Uri uri) {
            mUri = uri;
        }

        public Uri getUri() {
            return mUri;
        }

        /** The type its host names, or null for another host or no link. */
        public DeepLinkType getDeepLinkType() {
            String host = mUri == null ? null : mUri.getHost();
            for (DeepLinkType type : DeepLinkType.values()) {
                // The match ignores case, so a host of "Profile" or "profile" yields PROFILE; a
                // null host matches nothing.
                if (type.name().equalsIgnoreCase(host)) {
                    return type;
                }
            }
            return null;
        }
    }

    private String mNotificationId;
    private String mSubject;
    private String mBody;
    private String mMediaPreviewUrl;
    private DeepLink mDeepLink;

    public static PushNotification fromBundle(final Bundle extras) {
        PushNotification push = new PushNotification();
        // Bundle.getString returns null for a missing key, so every field can be null.
        push.mNotificationId = extras.getString("notification_id");
        push.mSubject = extras.getString("subject");
        push.mBody = extras.getString("body");
        push.mMediaPreviewUrl = extras.getString("media_preview_url");
        String link = extras.getString("deep_link");
        push.mDeepLink = new DeepLink(link == null ? null : Uri.parse(link));
        return push;
    }

    public String getNotificationId() {
        return mNotificationId;
    }

    public String getSubject() {
        return mSubject;
    }

    public void setSubject(final String subject) {
        mSubject = subject;
    }

    public String getBody() {
        return mBody;
    }

    public String getMediaPreviewUrl() {
        return mMediaPreviewUrl;
    }

    public DeepLink getDeepLink() {
        return mDeepLink;
    }
}
