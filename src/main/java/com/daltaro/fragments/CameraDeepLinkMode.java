/*
 * Camera mode requested from outside the camera. WorkspaceActivity chooses VIDEO only for
 * ContentType.VIDEO.
 */
package com.daltaro.fragments;

/**
 * What the camera is opened for: a photo (IMAGE) or a clip.
 */
public enum CameraDeepLinkMode {
    IMAGE,
    VIDEO
}
