// Part of the backend stand-in: the text post composer's calls. Trending hashtags and picture
// search come from the data; an uploaded post becomes the first of the home stream's sequences,
// and its picture is served back under /pictures/uploads/.
package com.daltaro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.atomic.AtomicInteger;

final class PublishRoutes {

    private PublishRoutes() {
    }

    static void register(StubBackend backend) {
        Map<String, byte[]> uploads = new ConcurrentHashMap<>();
        AtomicInteger lastId = new AtomicInteger(5000);
        backend.route("GET", "/api/discover/hashtags", call -> {
            JSONArray hashtags = backend.data.getJSONArray("hashtags");
            JSONArray trending = new JSONArray();
            for (int i = 0; i < hashtags.length(); i++) {
                if (hashtags.getJSONObject(i).optBoolean("trending")) {
                    trending.put(new JSONObject().put("tag", hashtags.getJSONObject(i).getString("tag")));
                }
            }
            return trending;
        });
        backend.route("GET", "/api/image/search", call -> {
            String term = call.param("term") == null ? "" : call.param("term").toLowerCase(Locale.ROOT);
            JSONArray pictures = backend.data.getJSONArray("pictures");
            JSONArray found = new JSONArray();
            for (int i = 0; i < pictures.length(); i++) {
                JSONObject picture = pictures.getJSONObject(i);
                if (picture.getString("name").toLowerCase(Locale.ROOT).contains(term)) {
                    found.put(new JSONObject().put("id", picture.getString("id")).put("name", picture.getString("name"))
                            .put("url", backend.getUrl() + "/pictures/" + picture.getString("id") + ".png"));
                }
            }
            return found;
        });
        backend.route("POST", "/api/text/upload", call -> {
            String content = call.param("content");
            if (content == null || content.isEmpty()) {
                throw new StubBackend.Failure(400);
            }
            String id = String.valueOf(lastId.incrementAndGet());
            JSONObject preview = new JSONObject().put("type", "text").put("data", content).put("assets", new JSONArray());
            if (call.param("background_color") != null) {
                preview.put("background_color", call.param("background_color"));
            }
            byte[] picture = call.files.get("background_image");
            if (picture != null) {
                uploads.put(id, picture);
                preview.put("background_image", backend.getUrl() + "/pictures/uploads/" + id + ".png");
            }
            JSONObject post = new JSONObject().put("id", id).put("name", content).put("category", 8).put("preview", preview)
                    .put("tracking", new JSONObject().put("cell_click", new JSONArray()));
            JSONArray sequences = backend.data.getJSONArray("sequences");
            synchronized (sequences) {
                for (int i = sequences.length(); i > 0; i--) {
                    sequences.put(i, sequences.get(i - 1));
                }
                sequences.put(0, post);
            }
            return post;
        });
        backend.route("GET", "/pictures/uploads/", call -> {
            byte[] picture = uploads.get(call.path.substring("/pictures/uploads/".length()).replace(".png", ""));
            if (picture == null) {
                throw new StubBackend.Failure(404);
            }
            return picture;
        });
    }
}
