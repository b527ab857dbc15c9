package com.daltaro.fragments;

import android.view.View;

import com.daltaro.gtchannel.R;

/**
 * Shared by the name, location and tagline fields.
 */
class EditProfileFragment$3
        implements android.view.View.OnFocusChangeListener {

    EditProfileFragment$3(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onFocusChange(View view, boolean hasFocus) {
        int clearId;
        // Runs for every field, location included, so any focus change toggles the tagline
        // padding.
        this$0.scrollToTagline(hasFocus);
        if (view == this$0.mName)
            clearId = R.id.edit_profile_clear_name;
        else if (view == this$0.mTagline)
            clearId = R.id.edit_profile_clear_tagline;
        else
            return;
        // The clear button is visible only while its field has focus. The location field has none
        // and returns before this point.
        if (hasFocus)
            this$0.mMainLayout.findViewById(clearId).setVisibility(0);
        else
            this$0.mMainLayout.findViewById(clearId).setVisibility(8);
    }

    final EditProfileFragment this$0;
}
