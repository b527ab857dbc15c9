/*
 * A Volley ParseError that carries the backend's non-zero error code, which getMessage shows after
 * "Backend error ".
 */
package com.daltaro.net;

import com.android.volley.ParseError;

/**
 * The backend answered with a non-zero error code.
 */
public class VictoriousParseError extends ParseError {

    private final int mError;

    public VictoriousParseError(final int error) {
        mError = error;
    }

    public int getError() {
        return mError;
    }

    @Override
    public String getMessage() {
        return "Backend error " + mError;
    }
}
