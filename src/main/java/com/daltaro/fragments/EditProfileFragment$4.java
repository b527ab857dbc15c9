package com.daltaro.fragments;

/**
 * Scrolls the form so the tagline field shows above the keyboard.
 */
class EditProfileFragment$4 implements Runnable {

    EditProfileFragment$4(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void run() {
        this$0.mScrollView.smoothScrollTo(0, this$0.mTagline.getBottom());
    }

    final EditProfileFragment this$0;
}
