package com.daltaro.utils;

/**
 * How SequenceViewBinder binds a cell: the missing-preview image (0 for none), the icon sizes in
 * pixels, and whether clips may autoplay.
 */
public class SequenceViewOptions {

    private final int mMissingPreviewAsset;
    private final int mPollIconSize;
    private final int mPlayIconSize;
    private final boolean mForceDisableAutoPlay;

    public SequenceViewOptions(final int missingPreviewAsset, final int pollIconSize, final int playIconSize,
                               final boolean forceDisableAutoPlay) {
        mMissingPreviewAsset = missingPreviewAsset;
        mPollIconSize = pollIconSize;
        mPlayIconSize = playIconSize;
        mForceDisableAutoPlay = forceDisableAutoPlay;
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
