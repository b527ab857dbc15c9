/*
 * getEndpoint asks AppConfig on every call, so the address reflects the current setting.
 */
package com.daltaro.net;

import com.daltaro.AppConfig;

/**
 * The backends the app can talk to. Each one's address is a setting kept by AppConfig.
 */
public enum BackendEndpoint {
    DEV,
    STAGING,
    PROD;

    public String getEndpoint() {
        return AppConfig.getInstance().getEndpointUrl(this);
    }
}
