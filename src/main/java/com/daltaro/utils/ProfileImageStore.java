/*
 * Saves the avatar address as a string in the private "profile_image" preferences and parses it
 * back into a Uri; getAvatarUri gives null when none was saved.
 */
package com.daltaro.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;

import com.daltaro.ContextProvider;

/**
 * Keeps the address of the signed-in user's avatar across starts.
 */
public final class ProfileImageStore {

    private static final String KEY = "avatar_uri";

    private ProfileImageStore() {
    }

    public static Uri getAvatarUri() {
        String uri = prefs().getString(KEY, null);
        return uri == null ? null : Uri.parse(uri);
    }

    public static void setAvatarUri(final Uri uri) {
        // uri must not be null because toString is called on it; apply writes in the background.
        prefs().edit().putString(KEY, uri.toString()).apply();
    }

    private static SharedPreferences prefs() {
        return ContextProvider.getInstance().getContext().getSharedPreferences("profile_image", Context.MODE_PRIVATE);
    }
}
