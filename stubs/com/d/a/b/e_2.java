// Stand-in for UIL's DisplayImageOptions.Builder under its obfuscated name: hands on to the real builder.
package com.d.a.b;

import android.graphics.Bitmap;

import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.process.BitmapProcessor;

public class e_2 {

    private final DisplayImageOptions.Builder builder = new DisplayImageOptions.Builder();

    public e_2 a(Bitmap.Config config) {
        builder.bitmapConfig(config);
        return this;
    }

    /** The processor runs on the decoded bitmap before it is cached or shown. */
    public e_2 b(BitmapProcessor processor) {
        builder.preProcessor(processor);
        return this;
    }

    public e_2 c(boolean cacheInMemory) {
        builder.cacheInMemory(cacheInMemory);
        return this;
    }

    public d_2 a() {
        return new d_2(builder.build());
    }
}
