package com.daltaro.fragments;

import android.graphics.Bitmap;
import android.view.View;

import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

/**
 * Puts the blurred background picture behind the form once it is loaded.
 */
class EditProfileFragment$5 implements ImageLoadingListener {

    EditProfileFragment$5(EditProfileFragment fragment) {
        this$0 = fragment;
    }

    public void onLoadingStarted(String imageUri, View view) {
    }

    public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
    }

    public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
        this$0.mBlurBg.setImageBitmap(loadedImage);
    }

    public void onLoadingCancelled(String imageUri, View view) {
    }

    final EditProfileFragment this$0;
}
