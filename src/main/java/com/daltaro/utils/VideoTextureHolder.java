/*
 * Plays a cell's first asset through a MediaPlayer on the cell's TextureView. Attaching the view
 * creates and prepares a player, and detaching releases it. bind swaps the sequence and restarts
 * playback only while attached. The constructor registers only the surface listener, so attach
 * events arrive only if the holder is also added as the view's OnAttachStateChangeListener. The
 * surface callbacks give the texture to the player whenever it appears or goes, so the texture may
 * be ready before or after the player.
 */
package com.daltaro.utils;

import android.graphics.SurfaceTexture;
import android.media.MediaPlayer;
import android.view.Surface;
import android.view.TextureView;
import android.view.View;

import com.daltaro.AppUtils;
import com.daltaro.model.Asset;
import com.daltaro.model.Sequence;

import java.io.IOException;
import java.util.List;

/**
 * Plays a cell's autoplay clip (its first asset) on the cell's TextureView while the cell is
 * attached to a window; the texture shows once the clip starts.
 */
public class VideoTextureHolder implements View.OnAttachStateChangeListener, TextureView.SurfaceTextureListener {

    private final TextureView mTexture;
    private Sequence mSequence;
    private boolean mAttached;
    /**
     * Null while nothing plays; replaced by each play and cleared by release.
     */
    MediaPlayer mPlayer;

    public VideoTextureHolder(final TextureView texture, final Sequence sequence) {
        mTexture = texture;
        mSequence = sequence;
        texture.setSurfaceTextureListener(this);
    }

    /** Shows another sequence's clip in the same cell. */
    public void bind(final Sequence sequence) {
        mSequence = sequence;
        // The old player is released before a new one is made, so two players never share the
        // texture.
        release();
        if (mAttached) {
            play();
        }
    }

    private void play() {
        List<Asset> assets = AppUtils.getSequenceAssets(mSequence);
        // With no assets nothing plays and mPlayer stays null.
        if (AppUtils.isEmpty(assets)) {
            return;
        }
        mPlayer = new MediaPlayer();
        // If the texture is not ready yet, onSurfaceTextureAvailable hands the surface to the
        // player later.
        if (mTexture.isAvailable()) {
            mPlayer.setSurface(new Surface(mTexture.getSurfaceTexture()));
        }
        mPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer player) {
                // The texture is made visible only when preparation succeeds, so a clip that never
                // prepares is never shown.
                mTexture.setVisibility(View.VISIBLE);
                player.start();
            }
        });
        try {
            mPlayer.setDataSource(assets.get(0).getData());
            mPlayer.prepareAsync();
        } catch (IOException e) {
            // On failure the player is released and the cell stays without video.
            AppUtils.logException(e);
            release();
        }
    }

    private void release() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    @Override
    public void onViewAttachedToWindow(final View view) {
        mAttached = true;
        play();
    }

    @Override
    public void onViewDetachedFromWindow(final View view) {
        mAttached = false;
        release();
    }

    @Override
    public void onSurfaceTextureAvailable(final SurfaceTexture surface, final int width, final int height) {
        if (mPlayer != null) {
            mPlayer.setSurface(new Surface(surface));
        }
    }

    @Override
    public void onSurfaceTextureSizeChanged(final SurfaceTexture surface, final int width, final int height) {
    }

    @Override
    public boolean onSurfaceTextureDestroyed(final SurfaceTexture surface) {
        // Detaching the surface keeps the player from drawing onto a texture that is going away.
        if (mPlayer != null) {
            mPlayer.setSurface(null);
        }
        // Returning true lets the TextureView release the SurfaceTexture itself.
        return true;
    }

    @Override
    public void onSurfaceTextureUpdated(final SurfaceTexture surface) {
    }
}
