/*
 * Implemented by the screen that owns a VideoPlayer; handleVideoError runs after every
 * ExoPlayerListener has heard the error.
 */
package com.daltaro.video;

/**
 * The screen that owns a VideoPlayer: it prepares the player and hears of playback errors.
 */
public interface VideoPlayerListener {

    boolean preparePlayer();

    void handleVideoError();
}
