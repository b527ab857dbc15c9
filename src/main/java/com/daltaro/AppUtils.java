package com.daltaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.util.Log;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import java.io.File;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import android.graphics.Point;
import android.view.WindowManager;

/**
 * Small helpers used across the app.
 */
public final class AppUtils {

    private static final String TAG = "AppUtils";
    /** The extra that carries a result file's path back from a screen that made it. */
    public static final String EXTRA_RESULT_FILE = "result_file";

    private AppUtils() {
    }

    public static String getUserAgentPrefix() {
        return String.format("gtchannel/%s (Android %s)", AppManager.getInstance().getAppVersion(), Build.VERSION.RELEASE);
    }

    public static boolean isEmpty(final Collection<?> items) {
        return items == null || items.isEmpty();
    }

    public static boolean isEmpty(final CharSequence text) {
        return text == null || text.length() == 0;
    }

    /** SHA-1 of the UTF-8 bytes, as lower-case hex. */
    public static String hash(final String data) throws NoSuchAlgorithmException, UnsupportedEncodingException {
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) ContextProvider.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getNetworkTypeHeader(final int connectionType) {
        switch (connectionType) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            default:
                return "";
        }
    }

    public static void hideKeyboard(final Activity activity, final View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void logException(final Throwable e) {
        Log.e(TAG, e.getMessage(), e);
    }

    /** The file that a screen handed back with its result, or null. */
    public static File getFileFromIntent(final Intent data) {
        String path = data == null ? null : data.getStringExtra(EXTRA_RESULT_FILE);
        return path == null ? null : new File(path);
    }

    public static File getResultFile(final Intent data) {
        return getFileFromIntent(data);
    }

    public static Point getScreenSize(final Activity activity) {
        Point size = new Point();
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(final Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        return rotation * 90;
    }
}
