/*
 * Runs setupVideo and then startVideo on a background thread. Afterwards, on the UI thread, it
 * marks the fragment RECORDING_VIDEO and starts the widening and fill animations. It writes
 * CameraFragment's fields directly.
 */
package com.daltaro.fragments;

import android.os.AsyncTask;
import android.view.View;

/**
 * Starts a recording: the camera and the recorder are set up and started off the UI thread, then
 * the capture button widens into the fill bar and the fill runs.
 */
final class StartVideoTask extends AsyncTask<Void, Void, Void> {

    private final CameraFragment mFragment;

    StartVideoTask(CameraFragment fragment) {
        mFragment = fragment;
    }

    @Override
    protected Void doInBackground(Void... params) {
        mFragment.setupVideo();
        mFragment.startVideo();
        return null;
    }

    @Override
    protected void onPostExecute(Void result) {
        CameraFragment f = mFragment;
        f.mCameraStatus = CameraStatus.RECORDING_VIDEO;
        // The button's current width is saved as the start of the widening, which grows it to the
        // full screen width.
        f.mCaptureDefaultWidth = f.mCapture.getWidth();
        f.mCaptureVideoWidth = f.mScreenWidth;
        // Undo and forward wait transparent; the stop fades them in.
        for (View v : new View[]{f.mUndo, f.mForward}) {
            v.setAlpha(0f);
            v.setVisibility(View.VISIBLE);
        }
        f.mVideoWidthUpAnim.setIntValues(f.mCaptureDefaultWidth, f.mCaptureVideoWidth);
        f.mVideoWidthUpAnim.start();
        f.mVideoFillAnim.start();
    }
}
