/*
 * Camera states. StartVideoTask sets RECORDING_VIDEO once recording has started, just before its
 * animations begin.
 */
package com.daltaro.fragments;

/**
 * Where the camera is: ready, taking or saving a picture, recording or reviewing a clip.
 */
enum CameraStatus {
    READY,
    TAKING_PICTURE,
    SAVED_PICTURE,
    DONE_PICTURE,
    RECORDING_VIDEO,
    RECORDED_VIDEO,
    CANCEL_VIDEO
}
