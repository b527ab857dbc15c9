/*
 * Holds a video file, a looping flag and a TextureView, and attach copies them into a MediaPlayer
 * before that player is prepared.
 */
package com.daltaro.thirdparty.player;

import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;

import java.io.File;
import java.io.IOException;

/**
 * One video file drawn onto a TextureView: it hands its source, looping and surface to a player.
 */
public class VideoRender {

    private final File mFile;
    private final boolean mLoop;
    private final TextureView mTextureView;

    public VideoRender(File file, boolean loop, TextureView textureView) {
        mFile = file;
        mLoop = loop;
        mTextureView = textureView;
    }

    public void attach(MediaPlayer player) throws IOException {
        player.setDataSource(mFile.getAbsolutePath());
        player.setLooping(mLoop);
        // If the view has no texture yet, no output surface is set by this call.
        if (mTextureView.getSurfaceTexture() != null) {
            player.setSurface(new Surface(mTextureView.getSurfaceTexture()));
        }
    }
}
