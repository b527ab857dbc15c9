package com.daltaro.fragments;

import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import com.daltaro.AppUtils;

/**
 * Done on the tagline's keyboard hides the keyboard.
 */
class EditProfileFragment$6 implements TextView.OnEditorActionListener {

    EditProfileFragment$6(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        AppUtils.hideKeyboard(this$0.getActivity(), view);
        return true;
    }

    final EditProfileFragment this$0;
}
