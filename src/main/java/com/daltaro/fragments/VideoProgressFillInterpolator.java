/*
 * Progress curve for the video fill: it rises quickly at first, and the factor sets how sharply it
 * flattens.
 */
package com.daltaro.fragments;

import android.animation.TimeInterpolator;

/**
 * Fills fast at first and slows towards the end: 1 - (1 - t)^factor.
 */
class VideoProgressFillInterpolator implements TimeInterpolator {

    private final float mFactor;

    VideoProgressFillInterpolator(float factor) {
        mFactor = factor;
    }

    @Override
    public float getInterpolation(float input) {
        // With factor 2, input 0.5 gives 1 - 0.25 = 0.75. Factor 1 gives a straight line.
        return (float) (1.0 - Math.pow(1.0 - input, mFactor));
    }
}
