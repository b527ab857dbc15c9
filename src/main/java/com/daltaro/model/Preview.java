/*
 * Parses a sequence's preview object into its type, text data, background and sized pictures. The
 * fields are set only in fromJson. getBackgroundColor parses the stored colour string on each
 * call, so a bad colour surfaces there and not while parsing.
 */
package com.daltaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What a stream cell shows of a sequence: its sized pictures, or a text over a colour or picture.
 */
public class Preview {

    private Type mType;
    private String mData;
    private String mBackgroundColor;
    private String mBackgroundImage;
    private final List<PreviewAsset> mAssets = new ArrayList<>();

    public static Preview fromJson(final JSONObject json) {
        Preview preview = new Preview();
        // optString gives an empty string when "type" is missing, which Type.from maps to null.
        preview.mType = Type.from(json.optString("type"));
        preview.mData = json.optString("data", null);
        preview.mBackgroundColor = json.optString("background_color", null);
        preview.mBackgroundImage = json.optString("background_image", null);
        JSONArray assets = json.optJSONArray("assets");
        // Assets keep their JSON order; nothing here sorts them by width.
        for (int i = 0; assets != null && i < assets.length(); i++) {
            preview.mAssets.add(PreviewAsset.fromJson(assets.optJSONObject(i)));
        }
        return preview;
    }

    public Type getType() {
        return mType;
    }

    public String getData() {
        return mData;
    }

    public int getBackgroundColor() throws Asset.InvalidColorException {
        return Asset.parseColor(mBackgroundColor);
    }

    public String getBackgroundImage() {
        return mBackgroundImage;
    }

    public List<PreviewAsset> getAssets() {
        return mAssets;
    }
}
