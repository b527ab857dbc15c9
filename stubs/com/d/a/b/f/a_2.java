// Stand-in for UIL's ImageLoadingListener under its obfuscated name.
package com.d.a.b.f;

import com.nostra13.universalimageloader.core.listener.ImageLoadingListener;

public interface a_2 extends ImageLoadingListener {
}
