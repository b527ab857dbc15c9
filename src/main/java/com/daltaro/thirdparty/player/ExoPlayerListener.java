/*
 * Playback callbacks; VideoPlayer calls onReady, then onStarted, and later onCompleted or onError.
 */
package com.daltaro.thirdparty.player;

/**
 * Playback events of a player.
 */
public interface ExoPlayerListener {

    void onReady();

    void onStarted();

    void onError(Exception ex);

    void onCompleted();
}
