// Part of the backend stand-in: user search and hashtag search over its data, by the term.
package com.daltaro.backend;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.Locale;

final class SearchRoutes {

    private SearchRoutes() {
    }

    static void register(StubBackend backend) {
        backend.route("GET", "/api/user/search", call -> matching(backend.data.getJSONArray("users"), "name", call));
        backend.route("GET", "/api/hashtag/search", call -> matching(backend.data.getJSONArray("hashtags"), "tag", call));
    }

    /** The items whose field holds the call's term, case-insensitive (all of them for no term). */
    private static JSONArray matching(JSONArray items, String field, StubBackend.Call call) throws Exception {
        String term = call.param("term") == null ? "" : call.param("term").toLowerCase(Locale.ROOT);
        JSONArray found = new JSONArray();
        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);
            if (item.getString(field).toLowerCase(Locale.ROOT).contains(term)) {
                found.put(item);
            }
        }
        return found;
    }
}
