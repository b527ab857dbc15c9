package com.daltaro.utils;

import com.d.a.b.f_2;

/**
 * The app's image loader: the image loading library's loader under the app's own name.
 */
public class ImageLoader extends f_2 {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
