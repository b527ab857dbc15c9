/*
 * Holds app-wide state in one instance created when the class loads. The version name is read from
 * the package manager on each call. The Settings object is filled in once the backend's init data
 * arrives, and it starts with an empty, unmodifiable set of experiment ids.
 */
package com.daltaro;

import android.content.Context;
import android.content.pm.PackageManager;

import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.Set;

/**
 * App-wide state: the version and the settings the backend sends at init.
 */
public final class AppManager {

    private static final AppManager INSTANCE = new AppManager();
    private final Settings mSettings = new Settings();

    private AppManager() {
    }

    public static AppManager getInstance() {
        return INSTANCE;
    }

    public String getAppVersion() {
        Context context = ContextProvider.getInstance().getContext();
        try {
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (PackageManager.NameNotFoundException e) {
            // An unknown package name gives an empty version string instead of an exception.
            return "";
        }
    }

    public Settings getSettings() {
        return mSettings;
    }

    public static final class Settings {

        private Set<String> mExperimentIds = Collections.emptySet();

        public Set<String> getExperimentIds() {
            return mExperimentIds;
        }

        public void setExperimentIds(final Set<String> ids) {
            // Copied so that later changes to the caller's set do not reach these settings;
            // insertion order is kept.
            mExperimentIds = new LinkedHashSet<>(ids);
        }
    }
}
