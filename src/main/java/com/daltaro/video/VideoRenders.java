/*
 * Makes a VideoRender only for an existing regular file and throws FileNotFoundException
 * otherwise, so a bad path fails here rather than in the player.
 */
package com.daltaro.video;

import android.content.Context;
import android.view.TextureView;

import com.daltaro.thirdparty.player.VideoRender;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Makes the render for a local video file.
 */
public final class VideoRenders {

    private VideoRenders() {
    }

    public static VideoRender createRender(Context context, File file, boolean loop, TextureView textureView) throws IOException {
        if (file == null || !file.isFile()) {
            // A null file gives the message "null".
            throw new FileNotFoundException(String.valueOf(file));
        }
        return new VideoRender(file, loop, textureView);
    }
}
