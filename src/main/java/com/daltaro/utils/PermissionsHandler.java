/*
 * Runs one permission request for a fragment. checkPermissions asks for the whole set as soon as
 * any one permission is missing. The fragment then passes the platform's answer to
 * onRequestPermissionsResult. That method matches the request code, checks that every result is a
 * grant, and otherwise tells the callback which kind of refusal it was.
 */
package com.daltaro.utils;

import android.app.Fragment;
import android.content.pm.PackageManager;

/**
 * Checks and requests one PermissionType for a fragment, and reads the user's answer: granted,
 * denied (the callback's onDenied) or denied for good (onNeverAskAgain).
 */
public class PermissionsHandler {

    private final PermissionType mType;
    private final PermissionsCallback mCallback;

    public PermissionsHandler(final PermissionType type, final PermissionsCallback callback) {
        mType = type;
        mCallback = callback;
    }

    /** True when every permission is granted; otherwise asks for them and returns false. */
    public boolean checkPermissions(final Fragment fragment) {
        for (String permission : mType.permissions) {
            // The first missing permission triggers a request for the whole set, including
            // permissions already granted.
            if (fragment.getActivity().checkSelfPermission(permission) != PackageManager.PERMISSION_GRANTED) {
                fragment.requestPermissions(mType.permissions, mType.requestCode);
                return false;
            }
        }
        return true;
    }

    /** True when this answers this handler's request and all was granted. */
    public boolean onRequestPermissionsResult(final Fragment fragment, final int requestCode, final int[] grantResults) {
        if (requestCode != mType.requestCode) {
            return false;
        }
        // An empty result array counts as not granted.
        boolean granted = grantResults.length > 0;
        for (int result : grantResults) {
            granted &= result == PackageManager.PERMISSION_GRANTED;
        }
        if (granted) {
            return true;
        }
        // If any permission may still show a rationale, the user can be asked again, so onDenied
        // is called. For example, camera refused with "never ask again" but audio refused once
        // gives onDenied. If no permission can show a rationale, onNeverAskAgain is called.
        boolean rationale = false;
        for (String permission : mType.permissions) {
            rationale |= fragment.shouldShowRequestPermissionRationale(permission);
        }
        if (rationale) {
            mCallback.onDenied();
        } else {
            mCallback.onNeverAskAgain();
        }
        return false;
    }
}
