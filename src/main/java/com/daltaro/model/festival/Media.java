/*
 * Parses a "media" object into its assets in JSON order. The list is mutable and returned as is,
 * which User.initializePreview uses to add its single asset.
 */
package com.daltaro.model.festival;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The sized assets of one picture.
 */
public class Media implements Serializable {

    private final List<Asset> mAssets = new ArrayList<>();

    public static Media fromJson(final JSONObject json) {
        Media media = new Media();
        JSONArray assets = json.optJSONArray("assets");
        for (int i = 0; assets != null && i < assets.length(); i++) {
            media.mAssets.add(Asset.fromJson(assets.optJSONObject(i)));
        }
        return media;
    }

    public List<Asset> getAssets() {
        return mAssets;
    }
}
