/*
 * Requests.deliver calls exactly one of these per request, and neither once the task is cancelled.
 */
package com.daltaro.net;

import org.json.JSONObject;

/**
 * Told on the main thread how a request ended: its data, or what went wrong and the backend's
 * JSON answer when there was one.
 */
public abstract class AbstractJsonHttpResponseHandler<T> {

    public abstract void onSuccess(T data);

    public abstract void onThrowable(Throwable throwable, JSONObject response);
}
