/*
 * Reads and writes persistent settings in a private SharedPreferences file named app_config.
 * Callers go through one shared instance, which is rebuilt whenever the context held by
 * ContextProvider changes. The backend endpoint is stored by its enum name, and each endpoint's
 * base URL sits under its own key. The device id is made once and then reused. The pending push
 * subjects are kept as one JSON array string that is read and written whole, under the instance
 * lock. All writes use apply, which updates the in-memory values at once and saves to disk later.
 */
package com.daltaro;

import android.content.Context;
import android.content.SharedPreferences;

import com.daltaro.net.BackendEndpoint;

import org.json.JSONArray;
import org.json.JSONException;

import java.util.LinkedHashSet;
import java.util.Set;
import java.util.UUID;

/**
 * Settings kept across runs: the backend endpoint and its address, the device id.
 */
public final class AppConfig {

    private static final String PREFS = "app_config";
    private static final String KEY_ENDPOINT = "backend_endpoint";
    /**
     * Only a prefix: the endpoint's enum name is appended to it, so PROD's URL is kept under
     * endpoint_url_PROD.
     */
    private static final String KEY_ENDPOINT_URL = "endpoint_url_";
    private static final String KEY_DEVICE_ID = "device_id";
    private static AppConfig sInstance;
    private final Context mContext;
    private final SharedPreferences mPrefs;

    private AppConfig(final Context context) {
        mContext = context;
        mPrefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** The settings of the running application (a new one when the application is). */
    public static synchronized AppConfig getInstance() {
        Context context = ContextProvider.getInstance().getContext();
        // The check is by identity, so when ContextProvider holds a different context, a fresh
        // instance is bound to that context and its preferences.
        if (sInstance == null || sInstance.mContext != context) {
            sInstance = new AppConfig(context);
        }
        return sInstance;
    }

    public BackendEndpoint getBackendEndpoint() {
        // With nothing stored this falls back to PROD; Enum.valueOf throws
        // IllegalArgumentException if the stored name matches no constant.
        return BackendEndpoint.valueOf(mPrefs.getString(KEY_ENDPOINT, BackendEndpoint.PROD.name()));
    }

    public void setBackendEndpoint(final BackendEndpoint endpoint) {
        mPrefs.edit().putString(KEY_ENDPOINT, endpoint.name()).apply();
    }

    /** The base URL that an endpoint answers at, or null when none is set. */
    public String getEndpointUrl(final BackendEndpoint endpoint) {
        return mPrefs.getString(KEY_ENDPOINT_URL + endpoint.name(), null);
    }

    public void setEndpointUrl(final BackendEndpoint endpoint, final String url) {
        mPrefs.edit().putString(KEY_ENDPOINT_URL + endpoint.name(), url).apply();
    }

    /**
     * Synchronized so that two first calls cannot each make and store a different UUID; after the
     * first call every caller gets the same id.
     */
    public synchronized String getDeviceId() {
        String id = mPrefs.getString(KEY_DEVICE_ID, null);
        if (id == null) {
            id = UUID.randomUUID().toString();
            mPrefs.edit().putString(KEY_DEVICE_ID, id).apply();
        }
        return id;
    }

    private static final String KEY_LOCAL_NOTIFICATIONS = "local_notifications";
    private static final String KEY_GCM_MESSAGES = "gcm_messages";

    /** Whether local notifications are shown; on unless turned off. */
    public boolean isLocalNotificationEnabled() {
        return mPrefs.getBoolean(KEY_LOCAL_NOTIFICATIONS, true);
    }

    /** The subjects of the pushes not yet dismissed, in arrival order. */
    public synchronized Set<String> getGcmMessages() {
        Set<String> messages = new LinkedHashSet<>();
        try {
            // A missing key reads as "[]", giving an empty set. The LinkedHashSet keeps the
            // array's order and drops repeated subjects, so ["a","b","a"] gives {a, b}.
            JSONArray array = new JSONArray(mPrefs.getString(KEY_GCM_MESSAGES, "[]"));
            for (int i = 0; i < array.length(); i++) {
                messages.add(array.getString(i));
            }
        } catch (JSONException e) {
            // When the JSON is malformed, the subjects read before the error are still returned.
            AppUtils.logException(e);
        }
        return messages;
    }

    public synchronized void setGcmMessages(final Set<String> messages) {
        // The given set replaces the whole stored array, in the set's iteration order.
        mPrefs.edit().putString(KEY_GCM_MESSAGES, new JSONArray(messages).toString()).apply();
    }
}
