/*
 * Parses the init response. Tracking comes from the "tracking" object through Tracking.fromJson,
 * and experiment ids come from the "experiment_ids" array through Tracking.strings.
 */
package com.daltaro.model;

import org.json.JSONObject;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * What the backend's init call sends: tracking URLs and experiment ids.
 */
public class InitData {

    private Tracking mTracking;
    private Set<String> mExperimentIds;

    public static InitData fromJson(final JSONObject json) {
        InitData data = new InitData();
        data.mTracking = Tracking.fromJson(json.optJSONObject("tracking"));
        // The LinkedHashSet drops repeated ids but keeps them in the order they arrived.
        data.mExperimentIds = new LinkedHashSet<>(Tracking.strings(json.optJSONArray("experiment_ids")));
        return data;
    }

    public Tracking getTracking() {
        return mTracking;
    }

    public Set<String> getExperimentIds() {
        return mExperimentIds;
    }
}
