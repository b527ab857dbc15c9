/*
 * PermissionsHandler calls this on a refusal, choosing the method by whether any rationale may
 * still be shown.
 */
package com.daltaro.utils;

/**
 * Told when the user refuses a runtime permission: once (onDenied) or for good (onNeverAskAgain).
 */
public interface PermissionsCallback {

    void onDenied();

    void onNeverAskAgain();
}
