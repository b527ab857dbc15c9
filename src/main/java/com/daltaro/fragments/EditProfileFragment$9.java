package com.daltaro.fragments;

import android.view.View;

/**
 * A tap on the avatar opens the camera for a new picture.
 */
class EditProfileFragment$9 implements View.OnClickListener {

    EditProfileFragment$9(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onClick(View view) {
        this$0.launchCamera();
    }

    final EditProfileFragment this$0;
}
