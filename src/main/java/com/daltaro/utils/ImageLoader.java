/*
 * A second, eagerly created instance of the library's ImageLoader, so its configuration stays
 * apart from the library's default one.
 */
package com.daltaro.utils;

/**
 * The app's own image loader, beside the library's default one; the application initialises both.
 */
public class ImageLoader extends com.nostra13.universalimageloader.core.ImageLoader {

    private static final ImageLoader INSTANCE = new ImageLoader();

    public static ImageLoader getInstance() {
        return INSTANCE;
    }
}
