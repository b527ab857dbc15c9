/*
 * A cancel flag plus an optional Future. cancel sets the flag first, then interrupts the future if
 * one was given.
 */
package com.daltaro.utils;

import java.util.concurrent.Future;

/**
 * A running request. After cancel() its handler is not called.
 */
public class SearchTask {

    /**
     * volatile so a worker thread sees a cancel made on another thread.
     */
    private volatile boolean mCancelled;
    private Future<?> mFuture;

    public void setFuture(final Future<?> future) {
        mFuture = future;
    }

    public void cancel() {
        mCancelled = true;
        if (mFuture != null) {
            mFuture.cancel(true);
        }
    }

    public boolean isCancelled() {
        return mCancelled;
    }
}
