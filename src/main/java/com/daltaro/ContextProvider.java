/*
 * Keeps one Context for the whole app in a single instance created when the class loads.
 * VictoriousApp sets it in onCreate, and getContext returns null until then.
 */
package com.daltaro;

import android.content.Context;

/**
 * Holds the application context for code that has no Context of its own.
 */
public final class ContextProvider {

    private static final ContextProvider INSTANCE = new ContextProvider();
    private Context mContext;

    private ContextProvider() {
    }

    public static ContextProvider getInstance() {
        return INSTANCE;
    }

    public Context getContext() {
        return mContext;
    }

    /**
     * Package-private, so only code in com.daltaro can set the context.
     */
    void setContext(final Context context) {
        mContext = context;
    }
}
