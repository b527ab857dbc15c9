/*
 * Builds the list of stream items from the JSON "items" array, reading each entry through
 * Sequence.fromJson. A missing array gives an empty feed.
 */
package com.daltaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A flat feed of stream items.
 */
public class Feed {

    private final List<AbstractSequence> mItems = new ArrayList<>();

    public static Feed fromJson(final JSONObject json) {
        Feed feed = new Feed();
        JSONArray items = json.optJSONArray("items");
        for (int i = 0; items != null && i < items.length(); i++) {
            feed.mItems.add(Sequence.fromJson(items.optJSONObject(i)));
        }
        return feed;
    }

    public List<AbstractSequence> getItems() {
        // Returns the feed's own list, not a copy.
        return mItems;
    }
}
