/*
 * Opens the camera for a fragment that calls startForResult, and returns what the camera made to
 * that fragment. The requested ContentType arrives as a serializable extra, and createPage turns
 * it into the camera's mode and profile flag, then listens to the CameraFragment. When the camera
 * finishes, the file's absolute path goes back under AppUtils.EXTRA_RESULT_FILE with RESULT_OK. A
 * cancel returns RESULT_CANCELED. Either way the activity finishes.
 */
package com.daltaro.activities;

import android.app.Fragment;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.daltaro.AppUtils;
import com.daltaro.fragments.CameraDeepLinkMode;
import com.daltaro.fragments.CameraFragment;
import com.daltaro.fragments.WorkspaceCameraListener;
import com.daltaro.gtchannel.R;

import java.io.File;

/**
 * The workspace: shows the camera in its fragment_container and hands the file it made back to
 * the fragment that opened it.
 */
public class WorkspaceActivity extends BaseActivity implements WorkspaceCameraListener {

    public static final String EXTRA_CONTENT_TYPE = "content_type";

    /** Asks the workspace to make this type of content. */
    public static Intent newIntent(final Context context, final ContentType type) {
        return new Intent(context, WorkspaceActivity.class).putExtra(EXTRA_CONTENT_TYPE, type);
    }

    /**
     * The result reaches the fragment's onActivityResult with requestCode. The fragment must be
     * attached, because its activity is the intent's context.
     */
    public static void startForResult(final Fragment fragment, final int requestCode, final ContentType type) {
        fragment.startActivityForResult(newIntent(fragment.getActivity(), type), requestCode);
    }

    public static void launchCamera(final Fragment fragment, final int requestCode, final ContentType type) {
        startForResult(fragment, requestCode, type);
    }

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_workspace);
        ContentType type = (ContentType) getIntent().getSerializableExtra(EXTRA_CONTENT_TYPE);
        // VIDEO opens the clip mode, and every other type opens the photo mode, including a
        // missing extra, which gives null. The last argument is true only for IMAGE_PROFILE.
        CameraFragment.getInstance(getFragmentManager(), type == ContentType.VIDEO ? CameraDeepLinkMode.VIDEO : CameraDeepLinkMode.IMAGE, type == ContentType.IMAGE_PROFILE)
                .setCameraListener(this);
    }

    @Override
    public void onCameraDone(File file, String type) {
        // Only the path goes back; the type string the camera reports is not passed on.
        setResult(RESULT_OK, new Intent().putExtra(AppUtils.EXTRA_RESULT_FILE, file.getAbsolutePath()));
        finish();
    }

    @Override
    public void onCameraCancel() {
        setResult(RESULT_CANCELED);
        finish();
    }
}
