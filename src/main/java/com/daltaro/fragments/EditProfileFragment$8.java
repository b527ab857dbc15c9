package com.daltaro.fragments;

import android.view.View;

/**
 * Save sends the edit.
 */
class EditProfileFragment$8 implements View.OnClickListener {

    EditProfileFragment$8(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onClick(View view) {
        this$0.submit();
    }

    final EditProfileFragment this$0;
}
