/*
 * Parses a stream post, recursing into its nested stream items, and exposes the fields the stream
 * screens read. Missing values have set defaults: category -1, no gif style, sequence content
 * type, null preview and nodes, and a Tracking with empty lists.
 */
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
    private String mName;
    private int mCategoryType;
    private boolean mGifStyle;
    private StreamContentType mStreamContentType;
    private Preview mPreview;
    private List<Node> mNodes;
    private Tracking mTracking;

    public static Sequence fromJson(final JSONObject json) {
        Sequence sequence = new Sequence();
        sequence.setId(json.optString("id", null));
        JSONArray items = json.optJSONArray("stream_items");
        for (int i = 0; items != null && i < items.length(); i++) {
            // Each item goes through this same method, so nesting is parsed to any depth.
            sequence.mStreamItems.add(fromJson(items.optJSONObject(i)));
        }
        sequence.mName = json.optString("name", null);
        // -1 marks a missing category, outside the codes listed on getCategoryType.
        sequence.mCategoryType = json.optInt("category", -1);
        sequence.mGifStyle = json.optBoolean("gif_style");
        // Only the exact string "stream" picks the stream type; any other value, or none, gives
        // sequence.
        sequence.mStreamContentType = "stream".equals(json.optString("stream_content_type")) ? StreamContentType.stream : StreamContentType.sequence;
        JSONObject preview = json.optJSONObject("preview");
        sequence.mPreview = preview == null ? null : Preview.fromJson(preview);
        JSONArray nodes = json.optJSONArray("nodes");
        // Nodes stay null when the array is absent but become an empty list when it is empty, so
        // callers can tell the two apart.
        if (nodes != null) {
            sequence.mNodes = new ArrayList<>();
            for (int i = 0; i < nodes.length(); i++) {
                sequence.mNodes.add(Node.fromJson(nodes.optJSONObject(i)));
            }
        }
        // Tracking.fromJson accepts the null that optJSONObject returns for a missing key, so
        // getTracking is never null.
        sequence.mTracking = Tracking.fromJson(json.optJSONObject("tracking"));
        return sequence;
    }

    public List<Sequence> getStreamItems() {
        return mStreamItems;
    }

    public String getName() {
        return mName;
    }

    /** 0, 1 video; 2, 4, 5, 7 picture; 3 poll; 6 stream; 8 text post. */
    public int getCategoryType() {
        return mCategoryType;
    }

    public boolean isGifStyle() {
        return mGifStyle;
    }

    public StreamContentType getStreamContentType() {
        return mStreamContentType;
    }

    public Preview getPreview() {
        return mPreview;
    }

    public List<Node> getNodes() {
        return mNodes;
    }

    public Tracking getTracking() {
        return mTracking;
    }
}
