/*
 * Wraps the media of a user's picture. fromJson leaves media null when "media" is absent, while
 * User.initializePreview always sets one, possibly with no assets.
 */
package com.daltaro.model.festival;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * A user's picture: its media and their sized assets.
 */
public class Preview implements Serializable {

    private Media mMedia;

    public static Preview fromJson(final JSONObject json) {
        Preview preview = new Preview();
        JSONObject media = json.optJSONObject("media");
        preview.mMedia = media == null ? null : Media.fromJson(media);
        return preview;
    }

    public Media getMedia() {
        return mMedia;
    }

    public void setMedia(final Media media) {
        mMedia = media;
    }
}
