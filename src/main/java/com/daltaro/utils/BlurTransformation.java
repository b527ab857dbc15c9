/*
 * An image loader processing step that runs each bitmap through a BlurFilter of the fixed radius
 * and returns the filter's result.
 */
package com.daltaro.utils;

import android.graphics.Bitmap;

import com.daltaro.imaging.BlurFilter;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

/**
 * An image loader step that blurs the loaded picture.
 */
public class BlurTransformation implements BitmapProcessor {

    private final int mRadius;

    public BlurTransformation(final int radius) {
        mRadius = radius;
    }

    @Override
    public Bitmap process(final Bitmap bitmap) {
        // A new BlurFilter is built for every bitmap.
        return new BlurFilter(mRadius).filter(bitmap, null);
    }
}
