/*
 * Runs hashtag lookups for SearchActivity and puts each result into that activity's
 * hashtagAdapter.
 */
package com.daltaro.activities;

import com.daltaro.model.Hashtag;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;
import com.daltaro.utils.SearchTask;

import org.json.JSONObject;

import java.util.List;

/**
 * Looks hashtags up for SearchActivity and shows them in its hashtag list. A new search cancels
 * the one still running.
 */
class HashtagSearchHelper {

    private final SearchActivity mActivity;
    /**
     * The lookup in flight, kept so that the next search can cancel it; it is null only before the
     * first search.
     */
    private SearchTask mTask;

    HashtagSearchHelper(SearchActivity activity) {
        mActivity = activity;
    }

    void search(String term) {
        if (mTask != null) {
            mTask.cancel();
        }
        mTask = Requests.hashtagSearch(new AbstractJsonHttpResponseHandler<List<Hashtag>>() {
            @Override
            public void onSuccess(List<Hashtag> tags) {
                mActivity.hashtagAdapter.setData(tags);
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
            }
        }, term);
    }
}
