// Stand-in for UIL's DisplayImageOptions under its obfuscated name: holds the real options.
package com.d.a.b;

import com.nostra13.universalimageloader.core.DisplayImageOptions;

public class d_2 {

    final DisplayImageOptions options;

    d_2(DisplayImageOptions options) {
        this.options = options;
    }
}
