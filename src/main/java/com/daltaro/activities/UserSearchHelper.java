/*
 * Sends a people search through Requests.userSearch and, on success, replaces the data of
 * SearchActivity's userAdapter with the users found. A failure is ignored, so the list keeps
 * showing what it had before.
 */
package com.daltaro.activities;

import com.daltaro.model.festival.User;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;
import com.daltaro.utils.SearchTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Looks people up for SearchActivity and shows them in its people list. A new search cancels the
 * one still running, so an older answer never replaces a newer one.
 */
class UserSearchHelper {

    private final SearchActivity mActivity;
    /**
     * The task of the last search, kept so that the next search can cancel it. It is null until
     * the first search runs.
     */
    private SearchTask mTask;

    UserSearchHelper(SearchActivity activity) {
        mActivity = activity;
    }

    void search(String term) {
        if (mTask != null) {
            mTask.cancel();
        }
        mTask = Requests.userSearch(new AbstractJsonHttpResponseHandler<List<User>>() {
            @Override
            public void onSuccess(List<User> users) {
                mActivity.userAdapter.setData(users);
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
            }
        }, term);
    }
}
