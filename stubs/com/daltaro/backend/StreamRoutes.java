// Stand-in for the backend's stream calls: the home stream is the data's "sequences" (posts
// published through the backend included, newest first) under the data's "stream_id"; a nested
// stream is the "stream_items" of the data's sequence with that id.
package com.daltaro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

final class StreamRoutes {

    private StreamRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/api/stream/", call -> {
            call.streamId = call.path.substring("/api/stream/".length());
            JSONArray sequences = call.streamId.equals(backend.data.getString("stream_id"))
                    ? backend.data.getJSONArray("sequences") : streamItems(backend.data.getJSONArray("sequences"), call.streamId);
            JSONArray stream = new JSONArray();
            for (int i = 0; i < sequences.length(); i++) {
                stream.put(withNodes(new JSONObject(sequences.getJSONObject(i).toString())));
            }
            return stream;
        });
    }

    /** The posts of the data's nested stream with this id; an unknown id is an error. */
    private static JSONArray streamItems(JSONArray sequences, String id) throws Exception {
        for (int i = 0; i < sequences.length(); i++) {
            if (id.equals(sequences.getJSONObject(i).optString("id")) && sequences.getJSONObject(i).has("stream_items")) {
                return sequences.getJSONObject(i).getJSONArray("stream_items");
            }
        }
        throw new StubBackend.Failure(404);
    }

    /**
     * A text post stored with its preview alone gets the node the app reads it from: its text
     * and colour, then its background picture.
     */
    private static JSONObject withNodes(JSONObject sequence) throws Exception {
        JSONObject preview = sequence.optJSONObject("preview");
        if (sequence.has("nodes") || preview == null || !"text".equals(preview.optString("type"))) {
            return sequence;
        }
        JSONArray assets = new JSONArray().put(new JSONObject().put("type", "text").put("data", preview.optString("data"))
                .putOpt("background_color", preview.opt("background_color")));
        if (preview.has("background_image")) {
            assets.put(new JSONObject().put("type", "image").put("data", preview.getString("background_image")));
        }
        return sequence.put("nodes", new JSONArray().put(new JSONObject().put("assets", assets)));
    }
}
