/*
 * Parses a stream response whose "content" array becomes sequences in array order, each built by
 * Sequence.fromJson; a missing array leaves the list empty.
 */
package com.daltaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * A stream whose content shows under a marquee.
 */
public class StreamWithMarquee {

    private final List<Sequence> mContent = new ArrayList<>();

    public static StreamWithMarquee fromJson(final JSONObject json) {
        StreamWithMarquee stream = new StreamWithMarquee();
        JSONArray content = json.optJSONArray("content");
        for (int i = 0; content != null && i < content.length(); i++) {
            stream.mContent.add(Sequence.fromJson(content.optJSONObject(i)));
        }
        return stream;
    }

    public List<Sequence> getContent() {
        return mContent;
    }
}
