/*
 * Parses a user from JSON and holds the editable profile fields. The shared parsing lives in read,
 * which UserLogin.fromJson also calls before adding its own fields. Model.updateAccount copies the
 * backend's answer onto the signed-in login through the setters.
 */
package com.daltaro.model.festival;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A member of the channel as the backend describes them.
 */
public class User implements Serializable {

    private String mId;
    private String mName;
    private String mProfileLocation;
    private String mProfileTagline;
    private Preview mPreview;

    public static User fromJson(final JSONObject json) {
        return read(new User(), json);
    }

    static <U extends User> U read(final U login, final JSONObject json) {
        // Writing through a User-typed reference reaches the private fields, which are not members
        // of the type variable U.
        User user = login;
        user.mId = json.optString("id", null);
        user.mName = json.optString("name", null);
        user.mProfileLocation = json.optString("profile_location", null);
        user.mProfileTagline = json.optString("profile_tagline", null);
        JSONObject preview = json.optJSONObject("preview");
        user.mPreview = preview == null ? null : Preview.fromJson(preview);
        // Returns the same object it was given, so callers keep its subclass type.
        return login;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public void setName(final String name) {
        mName = name;
    }

    public String getProfileLocation() {
        return mProfileLocation;
    }

    public void setProfileLocation(final String profileLocation) {
        mProfileLocation = profileLocation;
    }

    public String getProfileTagline() {
        return mProfileTagline;
    }

    public void setProfileTagline(final String profileTagline) {
        mProfileTagline = profileTagline;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public void setPreview(final Preview preview) {
        mPreview = preview;
    }

    /** A preview holding one picture at url (none when url is null). */
    public static Preview initializePreview(final String url) {
        Media media = new Media();
        // A null URL gives a preview whose media holds no asset, not a null preview.
        if (url != null) {
            // Requests.updateAccount reads this first asset's URL and uploads the file only when
            // its scheme is "file".
            media.getAssets().add(new Asset(url, 0, 0));
        }
        Preview preview = new Preview();
        preview.setMedia(media);
        return preview;
    }
}
