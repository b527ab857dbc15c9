package com.daltaro.fragments;

import android.view.View;

import com.daltaro.gtchannel.R;

/**
 * One click listener for both clear buttons and the GPS button, chosen by view id.
 */
class EditProfileFragment$2
        implements android.view.View.OnClickListener {

    EditProfileFragment$2(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onClick(View view) {
        
        switch (view.getId()) {
            case R.id.edit_profile_clear_name:
                this$0.mName.setText("");
                break;
            case R.id.edit_profile_clear_tagline:
                this$0.mTagline.setText("");
                break;
            // Starts the location lookup; the result is written into the location field
            // asynchronously.
            case R.id.edit_profile_gps:
                this$0.location();
                break;
        }
    }

    final EditProfileFragment this$0;
}
