/*
 * Parses one node from JSON into its list of assets, kept in the array's order; a missing "assets"
 * array gives an empty list.
 */
package com.daltaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * One step of a sequence, with its assets.
 */
public class Node {

    private final List<Asset> mAssets = new ArrayList<>();

    public static Node fromJson(final JSONObject json) {
        Node node = new Node();
        JSONArray assets = json.optJSONArray("assets");
        // The null check in the loop condition skips the loop when the key is absent.
        for (int i = 0; assets != null && i < assets.length(); i++) {
            node.mAssets.add(Asset.fromJson(assets.optJSONObject(i)));
        }
        return node;
    }

    public List<Asset> getAssets() {
        return mAssets;
    }
}
