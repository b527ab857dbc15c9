/*
 * One sized picture URL, built from JSON or directly; Serializable so it travels with a serialized
 * User.
 */
package com.daltaro.model.festival;

import org.json.JSONObject;

import java.io.Serializable;

/**
 * One size of a picture.
 */
public class Asset implements Serializable {

    private String mImageUrl;
    private int mWidth;
    private int mHeight;

    public Asset() {
    }

    public Asset(final String imageUrl, final int width, final int height) {
        mImageUrl = imageUrl;
        mWidth = width;
        mHeight = height;
    }

    public static Asset fromJson(final JSONObject json) {
        // A missing "image_url" gives null and missing sizes give 0; User.initializePreview also
        // builds one at 0 by 0.
        return new Asset(json.optString("image_url", null), json.optInt("width"), json.optInt("height"));
    }

    public String getImageUrl() {
        return mImageUrl;
    }

    public int getWidth() {
        return mWidth;
    }

    public int getHeight() {
        return mHeight;
    }
}
