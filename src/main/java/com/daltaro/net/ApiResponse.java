/*
 * Immutable holder for one backend answer: an error code, its payload as an untyped Object, and
 * the stream id.
 */
package com.daltaro.net;

/**
 * The backend's answer: an error code (0 for none), the payload and the stream id it belongs to.
 */
public class ApiResponse {

    private final int mError;
    private final Object mData;
    private final String mStreamId;

    public ApiResponse(final int error, final Object data, final String streamId) {
        mError = error;
        mData = data;
        mStreamId = streamId;
    }

    public int getError() {
        return mError;
    }

    public Object getData() {
        return mData;
    }

    public String getStreamId() {
        return mStreamId;
    }
}
