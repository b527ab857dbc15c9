package com.daltaro.fragments;

import android.view.View;

import com.daltaro.model.Model$Event;
import com.daltaro.model.ModelListener;

/**
 * When the backend has taken the edit, the progress wheel goes and the dialog closes.
 */
class EditProfileFragment$ProfileModelListener implements ModelListener {

    EditProfileFragment$ProfileModelListener(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onModelEvent(Model$Event event) {
        this$0.mProgressWheel.setVisibility(View.GONE);
        this$0.dismiss();
    }

    final EditProfileFragment this$0;
}
