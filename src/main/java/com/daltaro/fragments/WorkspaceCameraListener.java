/*
 * WorkspaceActivity implements this to return the camera's file, or the cancel, to its caller.
 */
package com.daltaro.fragments;

import java.io.File;

/**
 * Told what the camera made ("image" or "video") or that the user left it.
 */
public interface WorkspaceCameraListener {

    void onCameraDone(File file, String type);

    void onCameraCancel();
}
