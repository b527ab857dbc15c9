/*
 * Immutable settings for binding a sequence cell. They hold the drawable shown when a preview is
 * missing, the poll and play icon sizes in pixels, and a flag that turns autoplay off. forCells
 * gives the app's usual values; other settings are built through the constructor.
 */
package com.daltaro.utils;

import android.content.Context;

import com.daltaro.gtchannel.R;
import com.sileria.android.Tools;

/**
 * How SequenceViewBinder binds a cell: the missing-preview image (0 for none), the icon sizes in
 * pixels, and whether clips may autoplay.
 */
public class SequenceViewOptions {

    private final int mMissingPreviewAsset;
    private final int mPollIconSize;
    private final int mPlayIconSize;
    /**
     * When true, autoplay is turned off for the cell.
     */
    private final boolean mForceDisableAutoPlay;

    public SequenceViewOptions(final int missingPreviewAsset, final int pollIconSize, final int playIconSize,
                               final boolean forceDisableAutoPlay) {
        mMissingPreviewAsset = missingPreviewAsset;
        mPollIconSize = pollIconSize;
        mPlayIconSize = playIconSize;
        mForceDisableAutoPlay = forceDisableAutoPlay;
    }

    /** The app's cells: the missing-preview image, 64dp icons, clips that may autoplay. */
    public static SequenceViewOptions forCells(final Context context) {
        // One 64 value converted by Tools.px serves as both icon sizes; false leaves autoplay
        // allowed.
        int iconSize = new Tools(context).px(64);
        return new SequenceViewOptions(R.drawable.missing_preview, iconSize, iconSize, false);
    }

    public int getMissingPreviewAsset() {
        return mMissingPreviewAsset;
    }

    public int getPollIconSize() {
        return mPollIconSize;
    }

    public int getPlayIconSize() {
        return mPlayIconSize;
    }

    public boolean forceDisableAutoPlay() {
        return mForceDisableAutoPlay;
    }
}
