/*
 * Ties each feature to the permissions it asks for together, plus the request code that matches
 * the platform's answer. CAMERA requests camera and audio recording in one prompt.
 */
package com.daltaro.utils;

import android.Manifest;

/**
 * The runtime permissions a feature needs, with the request code that asks for them.
 */
public enum PermissionType {
    CAMERA(101, Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO),
    LOCATION(102, Manifest.permission.ACCESS_FINE_LOCATION);

    /**
     * Package-private so PermissionsHandler can read them; distinct codes let a fragment tell the
     * answers apart.
     */
    final int requestCode;
    final String[] permissions;

    PermissionType(final int requestCode, final String... permissions) {
        this.requestCode = requestCode;
        this.permissions = permissions;
    }
}
