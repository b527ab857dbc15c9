/*
 * Runs first in the process. onCreate stores this application in ContextProvider, and keeps its
 * Resources and whether the build is debuggable in static fields. It then starts the sileria
 * Resource helpers and sets up the image loaders. AppConfig, AppUtils and the static getters here
 * all rely on this having run.
 */
package com.daltaro;

import android.app.Application;
import android.content.pm.ApplicationInfo;
import android.content.res.Resources;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.sileria.android.Resource;

/**
 * The application: sets up the context provider, the image loaders and the sileria helpers.
 */
public class VictoriousApp extends Application {

    private static Resources sResources;
    private static boolean sDebug;

    @Override
    public void onCreate() {
        super.onCreate();
        // Set first, because AppConfig and the AppUtils helpers read the context from
        // ContextProvider.
        ContextProvider.getInstance().setContext(this);
        sResources = getResources();
        // FLAG_DEBUGGABLE is one bit of flags, so masking it tells whether the manifest marks the
        // app as debuggable.
        sDebug = (getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        Resource.init(this);
        // Guards against a second init. Both the universal loader and the app's own ImageLoader
        // get the same default configuration, and only when the universal loader was not set up
        // yet.
        if (!ImageLoader.getInstance().isInited()) {
            ImageLoaderConfiguration configuration = ImageLoaderConfiguration.createDefault(this);
            ImageLoader.getInstance().init(configuration);
            com.daltaro.utils.ImageLoader.getInstance().init(configuration);
        }
    }

    public static Resources getAppResources() {
        return sResources;
    }

    public static boolean isDebug() {
        return sDebug;
    }
}
