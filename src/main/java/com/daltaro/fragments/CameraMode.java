/*
 * Package-private mode of the capture button, for the camera code in this package.
 */
package com.daltaro.fragments;

/**
 * What the capture button makes: a photo or a clip.
 */
enum CameraMode {
    IMAGE,
    VIDEO
}
