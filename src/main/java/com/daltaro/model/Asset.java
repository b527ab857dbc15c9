/*
 * Reads one asset from JSON and turns its background colour into an int on demand. fromJson keeps
 * missing data and colour as null and treats a missing autoplay flag as false. The colour is
 * parsed on every getBackgroundColor call.
 */
package com.daltaro.model;

import android.graphics.Color;

import org.json.JSONObject;

/**
 * One asset of a sequence's node: its data (a text or a URL), colour and autoplay flag.
 */
public class Asset {

    /** A colour that is missing or can't be read. */
    public static class InvalidColorException extends Exception {
        public InvalidColorException(final String color) {
            super("Invalid color: " + color);
        }
    }

    private String mData;
    private String mBackgroundColor;
    private boolean mStreamAutoplay;

    public static Asset fromJson(final JSONObject json) {
        Asset asset = new Asset();
        asset.mData = json.optString("data", null);
        asset.mBackgroundColor = json.optString("background_color", null);
        asset.mStreamAutoplay = json.optBoolean("stream_autoplay");
        return asset;
    }

    /** The colour of "#RRGGBB" or "#AARRGGBB". */
    static int parseColor(final String color) throws InvalidColorException {
        try {
            return Color.parseColor(color);
        } catch (RuntimeException e) {
            throw new InvalidColorException(color);
        }
    }

    public String getData() {
        return mData;
    }

    public int getBackgroundColor() throws InvalidColorException {
        return parseColor(mBackgroundColor);
    }

    public boolean getStreamAutoplay() {
        return mStreamAutoplay;
    }
}
