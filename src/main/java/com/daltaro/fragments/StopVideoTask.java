package com.daltaro.fragments;

/**
 * Named only by CameraFragment's stvt field: the recording is stopped on the UI thread, in the
 * capture button's RECORDING_VIDEO case.
 */
final class StopVideoTask {
}
