/*
 * One image-search hit parsed from JSON. Unlike the other models, it reads fields with optString
 * and no fallback, so a missing id, name or url becomes an empty string, never null.
 */
package com.daltaro.model;

import org.json.JSONObject;

/**
 * A picture found by the backend's image search: its id, name and URL.
 */
public class SearchImage {

    private String mId;
    private String mName;
    private String mUrl;

    public static SearchImage fromJson(final JSONObject json) {
        SearchImage image = new SearchImage();
        image.mId = json.optString("id");
        image.mName = json.optString("name");
        image.mUrl = json.optString("url");
        return image;
    }

    public String getId() {
        return mId;
    }

    public String getName() {
        return mName;
    }

    public String getUrl() {
        return mUrl;
    }
}
