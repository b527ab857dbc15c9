/*
 * Blurs a bitmap with a one-dimensional box mean along each row, then along each column of that
 * result. Each ARGB channel is averaged on its own. At the edges only pixels inside the image
 * count, so borders don't fade. The default radius is 10.
 */
package com.daltaro.imaging;

import android.graphics.Bitmap;

/**
 * A box blur: each pixel becomes the mean of the pixels within the radius, across then down.
 */
public class BlurFilter {

    private final int mRadius;

    public BlurFilter() {
        this(10);
    }

    public BlurFilter(final int radius) {
        mRadius = radius;
    }

    /** Blurs src into dst (a new bitmap when dst is null) and returns it. */
    public Bitmap filter(final Bitmap src, final Bitmap dst) {
        int w = src.getWidth();
        int h = src.getHeight();
        int[] pixels = new int[w * h];
        src.getPixels(pixels, 0, w, 0, 0, w, h);
        // The first pass takes rows of w pixels, 1 apart, with rows w apart. The second takes
        // columns of h pixels, w apart, with columns 1 apart.
        pixels = blur(blur(pixels, w, h, 1, w), h, w, w, 1);
        Bitmap out = dst != null ? dst : Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        out.setPixels(pixels, 0, w, 0, 0, w, h);
        return out;
    }

    /** Blurs lines of n pixels, step apart, the lines themselves stride apart. */
    private int[] blur(final int[] in, final int n, final int lines, final int step, final int stride) {
        int[] out = new int[in.length];
        for (int line = 0; line < lines; line++) {
            for (int i = 0; i < n; i++) {
                int[] sum = new int[4];
                int count = 0;
                // The window is cut at the edges. With radius 10, pixel 0 averages pixels 0 to 10,
                // so count is 11.
                for (int k = Math.max(0, i - mRadius); k <= Math.min(n - 1, i + mRadius); k++, count++) {
                    int c = in[line * stride + k * step];
                    for (int b = 0; b < 4; b++) {
                        sum[b] += (c >>> (b * 8)) & 0xFF;
                    }
                }
                int c = 0;
                for (int b = 0; b < 4; b++) {
                    // Integer division truncates each channel's mean. Every mean stays within 0 to
                    // 255, so no channel spills into the next.
                    c |= (sum[b] / count) << (b * 8);
                }
                out[line * stride + i * step] = c;
            }
        }
        return out;
    }
}
