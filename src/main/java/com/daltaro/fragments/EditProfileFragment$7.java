package com.daltaro.fragments;

import android.view.View;

/**
 * Back closes the dialog without saving.
 */
class EditProfileFragment$7 implements View.OnClickListener {

    EditProfileFragment$7(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onClick(View view) {
        this$0.dismiss();
    }

    final EditProfileFragment this$0;
}
