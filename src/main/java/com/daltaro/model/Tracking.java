/*
 * Parses a sequence's tracking block into URL lists for a cell click and for the start of profile
 * creation. Neither list is ever null. Without a block both stay the shared immutable empty list;
 * with one, each missing key becomes a fresh empty ArrayList.
 */
package com.daltaro.model;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Tracking URLs the backend hands out, by the moment they are pinged.
 */
public class Tracking {

    private List<String> mCellClick = Collections.emptyList();
    private List<String> mCreateProfileStart = Collections.emptyList();

    public static Tracking fromJson(final JSONObject json) {
        Tracking tracking = new Tracking();
        if (json != null) {
            tracking.mCellClick = strings(json.optJSONArray("cell_click"));
            tracking.mCreateProfileStart = strings(json.optJSONArray("create_profile_start"));
        }
        return tracking;
    }

    static List<String> strings(final JSONArray array) {
        List<String> list = new ArrayList<>();
        for (int i = 0; array != null && i < array.length(); i++) {
            list.add(array.optString(i));
        }
        return list;
    }

    public List<String> getCellClick() {
        return mCellClick;
    }

    public List<String> getCreateProfileStart() {
        return mCreateProfileStart;
    }
}
