package com.daltaro.activities;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;

import com.daltaro.gtchannel.R;

/**
 * The workspace: shows the camera in its fragment_container and hands the file it made back to
 * the fragment that opened it.
 */
public class WorkspaceActivity extends BaseActivity {

    public static final String EXTRA_CONTENT_TYPE = "content_type";

    public static void startForResult(final Fragment fragment, final int requestCode, final ContentType type) {
        Intent intent = new Intent(fragment.getActivity(), WorkspaceActivity.class);
        intent.putExtra(EXTRA_CONTENT_TYPE, type);
        fragment.startActivityForResult(intent, requestCode);
    }

    public static void launchCamera(final Fragment fragment, final int requestCode, final ContentType type) {
        startForResult(fragment, requestCode, type);
    }

    @Override
    protected void createPage(Bundle savedInstanceState) {
        setContentView(R.layout.activity_workspace);
    }
}
