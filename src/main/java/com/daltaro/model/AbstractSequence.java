/*
 * Base of stream items, holding the item's id and the id of the stream it came from. Both are null
 * until set.
 */
package com.daltaro.model;

/**
 * What every stream item has: its id and the stream it was loaded from.
 */
public class AbstractSequence {

    private String mId;
    private String mStreamId;

    public String getId() {
        return mId;
    }

    public void setId(final String id) {
        mId = id;
    }

    public String getStreamId() {
        return mStreamId;
    }

    public void setStreamId(final String streamId) {
        mStreamId = streamId;
    }
}
