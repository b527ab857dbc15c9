// Stand-in for UIL's ImageLoader under its obfuscated name: hands on to the real ImageLoader.
package com.d.a.b;

import android.widget.ImageView;

import com.d.a.b.f.a_2;
import com.nostra13.universalimageloader.core.ImageLoader;

public class f_2 {

    private static final f_2 INSTANCE = new f_2();

    protected f_2() {
    }

    public static f_2 b() {
        return INSTANCE;
    }

    /** displayImage(uri, view) */
    public void a(String uri, ImageView view) {
        ImageLoader.getInstance().displayImage(uri, view);
    }

    /** displayImage(uri, view, options) */
    public void a(String uri, ImageView view, d_2 options) {
        ImageLoader.getInstance().displayImage(uri, view, options.options);
    }

    /** loadImage(uri, options, listener) */
    public void a(String uri, d_2 options, a_2 listener) {
        ImageLoader.getInstance().loadImage(uri, options.options, listener);
    }
}
