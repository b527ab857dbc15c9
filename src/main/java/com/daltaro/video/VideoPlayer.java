/*
 * Plays a VideoRender with one MediaPlayer at a time. Callers set the texture view, the render and
 * the listeners, then call prepare. prepare drops any earlier player, attaches the render and
 * prepares asynchronously. When ready, it shows the view, starts playback and reports ready, then
 * started. Setup and playback errors go to every ExoPlayerListener first, then to the
 * VideoPlayerListener. release also forgets all listeners.
 */
package com.daltaro.video;

import android.content.Context;
import android.media.MediaPlayer;
import android.view.TextureView;
import android.view.View;

import com.daltaro.thirdparty.player.ExoPlayerListener;
import com.daltaro.thirdparty.player.VideoRender;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Plays a render with the platform's MediaPlayer and shows it on its TextureView once ready.
 */
public class VideoPlayer {

    private final List<ExoPlayerListener> mListeners = new ArrayList<>();
    private VideoPlayerListener mPlayerListener;
    private TextureView mTextureView;
    private VideoRender mRender;
    private MediaPlayer mPlayer;

    public VideoPlayer(Context context) {
    }

    public void setTextureView(TextureView textureView) {
        mTextureView = textureView;
    }

    public void addListener(ExoPlayerListener listener) {
        mListeners.add(listener);
    }

    public void removeListener(ExoPlayerListener listener) {
        mListeners.remove(listener);
    }

    public void setPlayerListener(VideoPlayerListener listener) {
        mPlayerListener = listener;
    }

    public void setRender(VideoRender render) {
        mRender = render;
    }

    /** Loads the render; when it is ready the view shows and playback starts. */
    public void prepare() {
        // Stopping first means a second prepare never leaves an earlier player running.
        stop();
        mPlayer = new MediaPlayer();
        mPlayer.setOnPreparedListener(mp -> {
            mTextureView.setVisibility(View.VISIBLE);
            // Each loop runs over a copy, so a listener may add or remove listeners during its
            // callback without breaking the iteration.
            for (ExoPlayerListener l : new ArrayList<>(mListeners)) {
                l.onReady();
            }
            mp.start();
            for (ExoPlayerListener l : new ArrayList<>(mListeners)) {
                l.onStarted();
            }
        });
        mPlayer.setOnCompletionListener(mp -> {
            for (ExoPlayerListener l : new ArrayList<>(mListeners)) {
                l.onCompleted();
            }
        });
        mPlayer.setOnErrorListener((mp, what, extra) -> {
            error(new IOException("playback error " + what + "/" + extra));
            // Returning true marks the error as handled, so MediaPlayer does not also call the
            // completion listener.
            return true;
        });
        try {
            // setRender must come first; a null render throws a NullPointerException here, which
            // is reported through error.
            mRender.attach(mPlayer);
            mPlayer.prepareAsync();
        } catch (IOException | RuntimeException e) {
            error(e);
        }
    }

    public void stop() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    public void release() {
        // stop alone keeps the listeners for a later prepare; release also drops them.
        stop();
        mListeners.clear();
        mPlayerListener = null;
    }

    private void error(Exception e) {
        for (ExoPlayerListener l : new ArrayList<>(mListeners)) {
            l.onError(e);
        }
        if (mPlayerListener != null) {
            mPlayerListener.handleVideoError();
        }
    }
}
