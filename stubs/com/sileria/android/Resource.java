// Stand-in for sileria's Resource: reads app resources through the context given at start.
package com.sileria.android;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;

public final class Resource {

    private static Context sContext;

    private Resource() {
    }

    public static void init(Context context) {
        sContext = context.getApplicationContext();
    }

    public static Bitmap getBitmap(int id) {
        return BitmapFactory.decodeResource(sContext.getResources(), id);
    }
}
