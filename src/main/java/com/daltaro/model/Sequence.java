package com.daltaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A post in a stream, with the items nested in it.
 */
public class Sequence extends AbstractSequence {

    private List<Sequence> mStreamItems = new ArrayList<>();

    public static Sequence fromJson(final JSONObject json) {
        Sequence sequence = new Sequence();
        sequence.setId(json.optString("id", null));
        JSONArray items = json.optJSONArray("stream_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            sequence.mStreamItems.add(fromJson(items.optJSONObject(i)));
        }
        return sequence;
    }

    public List<Sequence> getStreamItems() {
        return mStreamItems;
    }
}
