/*
 * Adds the session token and a maximum video duration to the user fields that User.read fills.
 */
package com.daltaro.model.festival;

import org.json.JSONObject;

/**
 * The signed-in user: a User with the token that signs its requests.
 */
public class UserLogin extends User {

    private String mToken;
    private int mMaxVideoDuration;

    public static UserLogin fromJson(final JSONObject json) {
        UserLogin login = read(new UserLogin(), json);
        // A missing token leaves null, which Model.isLoggedIn treats as signed out; a missing
        // duration becomes 15.
        login.mToken = json.optString("token", null);
        login.mMaxVideoDuration = json.optInt("max_video_duration", 15);
        return login;
    }

    public String getToken() {
        return mToken;
    }

    public int getMaxVideoDuration() {
        return mMaxVideoDuration;
    }
}
