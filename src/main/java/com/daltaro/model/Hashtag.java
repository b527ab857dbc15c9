/*
 * Reads a hashtag from the JSON "tag" field. A missing field gives the empty string, as optString
 * does.
 */
package com.daltaro.model;

import org.json.JSONObject;

/**
 * A hashtag, without its "#".
 */
public class Hashtag {

    private String mTag;

    public static Hashtag fromJson(final JSONObject json) {
        Hashtag hashtag = new Hashtag();
        hashtag.mTag = json.optString("tag");
        return hashtag;
    }

    public String getTag() {
        return mTag;
    }
}
