package com.daltaro.fragments;

import android.content.DialogInterface;

import com.daltaro.gtchannel.R;
import com.daltaro.utils.PermissionsCallback;

/**
 * Handles location permission outcomes with modal dialogs that cannot be cancelled by tapping
 * outside.
 */
class EditProfileFragment$1
        implements PermissionsCallback {

    EditProfileFragment$1(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    /**
     * Retry calls location() again, which retries the location lookup; Cancel just dismisses the
     * dialog.
     */
    public void onDenied() {
        (new android.app.AlertDialog.Builder(this$0.getActivity(), 3)).setTitle(R.string.permission_denied).setMessage(R.string.permissions_location_denied_dialog).setCancelable(false).setPositiveButton(R.string.retry, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
                this$0.location();
            }
        }).setNegativeButton(android.R.string.cancel, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }
        }).show();
    }

    /**
     * This dialog only informs the user; it has no retry, since the request can't be shown again.
     */
    public void onNeverAskAgain() {
        (new android.app.AlertDialog.Builder(this$0.getActivity(), 3)).setTitle(R.string.permission_denied).setMessage(R.string.permissions_location_never_ask_dialog).setCancelable(false).setPositiveButton(android.R.string.ok, new android.content.DialogInterface.OnClickListener() {

            public void onClick(DialogInterface dialog, int which) {
            }

        }).show();
    }

    final EditProfileFragment this$0;
}
