/*
 * Gathers static helpers that the rest of the app calls: user-agent text, null-tolerant emptiness
 * checks, SHA-1 hashing, network queries, keyboard and clipboard access, fragment and dialog
 * display, picture cropping and saving, and field checks. Helpers that take no Context argument
 * reach system services and cache directories through ContextProvider, so they need the
 * application to have set its context first. Screens hand result files back as a path in the
 * result_file extra, which getFileFromIntent reads. When writing a file fails, the error is logged
 * through logException and the helper returns null.
 */
package com.daltaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Fragment;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Point;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;

import com.daltaro.gtchannel.R;
import com.daltaro.model.Asset;
import com.daltaro.model.Node;
import com.daltaro.model.Sequence;
import com.daltaro.model.festival.Preview;
import com.daltaro.utils.SequenceViewBinder;
import com.daltaro.utils.SequenceViewOptions;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Collection;
import java.util.List;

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
        // Gives gtchannel/<versionName> (Android <release>); when the version is unknown, the part
        // between the slash and the space is empty.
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
        // UTF-8 is always supported by Java, but both checked exceptions are still declared and
        // passed on to the caller.
        byte[] digest = MessageDigest.getInstance("SHA-1").digest(data.getBytes("UTF-8"));
        StringBuilder builder = new StringBuilder();
        for (byte b : digest) {
            // %02x pads each byte to two digits and prints negative bytes as their unsigned value
            // (-1 gives ff), so the 20-byte digest always becomes 40 characters.
            builder.append(String.format("%02x", b));
        }
        return builder.toString();
    }

    /** The type of the active network (ConnectivityManager.TYPE_*), or -1 when there is none. */
    public static int getConnectionType() {
        ConnectivityManager manager = (ConnectivityManager) ContextProvider.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        // A network that exists but is not connected counts as none and gives -1.
        return info != null && info.isConnected() ? info.getType() : -1;
    }

    public static String getNetworkTypeHeader(final int connectionType) {
        switch (connectionType) {
            case ConnectivityManager.TYPE_WIFI:
                return "wifi";
            case ConnectivityManager.TYPE_MOBILE:
                return "cellular";
            default:
                // Any other type, including the -1 from getConnectionType, gives an empty header
                // value.
                return "";
        }
    }

    public static void hideKeyboard(final Activity activity, final View view) {
        InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
        // Flags 0 hides the keyboard however it was shown; view only supplies the window token.
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    public static void logException(final Throwable e) {
        // The stack trace is logged together with the message.
        Log.e(TAG, e.getMessage(), e);
    }

    /** The file that a screen handed back with its result, or null. */
    public static File getFileFromIntent(final Intent data) {
        // A null intent and a missing extra both give null.
        String path = data == null ? null : data.getStringExtra(EXTRA_RESULT_FILE);
        return path == null ? null : new File(path);
    }

    public static File getResultFile(final Intent data) {
        // Gives the same result as getFileFromIntent; SplashPage reads workspace results through
        // this name.
        return getFileFromIntent(data);
    }

    public static NetworkInfo getActiveNetworkInfo() {
        ConnectivityManager manager = (ConnectivityManager) ContextProvider.getInstance().getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        return manager == null ? null : manager.getActiveNetworkInfo();
    }

    public static void copyToClipboard(final String text) {
        ClipboardManager clipboard = (ClipboardManager) ContextProvider.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
        // The text serves as both the clip's label and its content.
        clipboard.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    /** The assets of the sequence's first node, or null when it has no node. */
    public static List<Asset> getSequenceAssets(final Sequence sequence) {
        List<Node> nodes = sequence.getNodes();
        // Only the first node's assets are looked at; a null or empty node list gives null, not an
        // empty list.
        return isEmpty(nodes) ? null : nodes.get(0).getAssets();
    }

    /** Shows the fragment in the activity's fragment_container; Back returns to what was there. */
    public static void showFragment(final Activity activity, final Fragment fragment) {
        // replace removes whatever the container held, and addToBackStack(null) lets Back undo the
        // replace. commit is carried out later, not at once.
        activity.getFragmentManager().beginTransaction().replace(R.id.fragment_container, fragment).addToBackStack(null).commit();
    }

    /** Opens a sequence on its own: a dialog with its name above its cell, closed by Back. */
    public static void showSequence(final Activity activity, final Sequence sequence, final Bundle extras) {
        FrameLayout frame = new FrameLayout(activity);
        // The cell is built inside a bare FrameLayout, which becomes the dialog's content view.
        View cell = SequenceViewBinder.addSequenceView(frame, sequence, SequenceViewOptions.forCells(activity));
        // It is open already: its taps open nothing more.
        cell.setOnClickListener(null);
        // Clearing the cell's listener does not touch its children, so the sequence_text1 child is
        // cleared on its own.
        cell.findViewById(R.id.sequence_text1).setOnClickListener(null);
        new AlertDialog.Builder(activity).setTitle(sequence.getName()).setView(frame).show();
    }

    public static boolean hasMedia(final Preview preview) {
        // Each level is null-checked in order, so a preview without media, or media without
        // assets, gives false.
        return preview != null && preview.getMedia() != null && !isEmpty(preview.getMedia().getAssets());
    }

    /** Where a cropped picture goes, or null when there is no external storage. */
    public static File getCroppedImageFile() {
        File dir = ContextProvider.getInstance().getContext().getExternalCacheDir();
        // The name is always the same, so each crop overwrites the one before.
        return dir == null ? null : new File(dir, "cropped.jpg");
    }

    /** Asks a cropper for a width x height crop of in, into out (result 9127); false when none answers. */
    public static boolean startCrop(final Fragment fragment, final File in, final File out, final int width, final int height) {
        // Both aspect extras are 1, asking for a square crop; outputX and outputY give its size in
        // pixels.
        Intent intent = new Intent("com.android.camera.action.CROP").setDataAndType(Uri.fromFile(in), "image/*")
                .putExtra("outputX", width).putExtra("outputY", height).putExtra("aspectX", 1).putExtra("aspectY", 1)
                .putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(out));
        // Checked first because startActivityForResult throws ActivityNotFoundException when no
        // activity handles the CROP action. The fragment must be attached, since getActivity is
        // dereferenced.
        if (intent.resolveActivity(fragment.getActivity().getPackageManager()) == null) {
            return false;
        }
        // The answer comes back to this fragment's onActivityResult with request code 9127.
        fragment.startActivityForResult(intent, 9127);
        return true;
    }

    /** Saves the bitmap as a new JPEG file in the cache; null when it can't be written. */
    public static File saveBitmap(final Bitmap bitmap) {
        // nanoTime gives each call its own name, so earlier pictures are kept.
        File file = new File(ContextProvider.getInstance().getContext().getCacheDir(), "picture_" + System.nanoTime() + ".jpg");
        try (FileOutputStream out = new FileOutputStream(file)) {
            // JPEG at quality 90; try-with-resources closes the stream before the file is
            // returned.
            bitmap.compress(Bitmap.CompressFormat.JPEG, 90, out);
            return file;
        } catch (IOException e) {
            logException(e);
            return null;
        }
    }

    /** False, with the error shown on the field, when the field holds nothing but blanks. */
    public static boolean validateRequired(final EditText field, final Resources resources, final int errorRes) {
        // trim makes a field of only spaces count as empty. Focus moves to the field so that its
        // error is seen.
        if (field.getText().toString().trim().isEmpty()) {
            field.setError(resources.getString(errorRes));
            field.requestFocus();
            return false;
        }
        return true;
    }

    public static <T> T first(final List<T> items, final T fallback) {
        // A null or empty list gives the fallback.
        return isEmpty(items) ? fallback : items.get(0);
    }

    public static void showKeyboard(final Activity activity) {
        View focus = activity.getCurrentFocus();
        // Nothing is shown when no view has focus.
        if (focus != null) {
            InputMethodManager imm = (InputMethodManager) activity.getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.showSoftInput(focus, InputMethodManager.SHOW_IMPLICIT);
        }
    }

    /** Saves the bitmap as a PNG in a new file of the cache directory; null when that fails. */
    public static File saveBitmapToFile(final Bitmap bitmap) {
        try {
            // createTempFile adds a unique part between image and .png and makes a file that did
            // not exist before, so no earlier file is overwritten.
            File file = File.createTempFile("image", ".png", ContextProvider.getInstance().getContext().getCacheDir());
            try (FileOutputStream out = new FileOutputStream(file)) {
                // PNG is lossless, so the quality argument of 100 has no effect. The inner try
                // closes the stream, and an IOException while closing also reaches the outer
                // catch.
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            return file;
        } catch (IOException e) {
            logException(e);
            return null;
        }
    }

    public static Point getScreenSize(final Activity activity) {
        Point size = new Point();
        // Fills in the display's size in pixels, as Display.getSize reports it.
        activity.getWindowManager().getDefaultDisplay().getSize(size);
        return size;
    }

    /** The display's rotation in degrees: 0, 90, 180 or 270. */
    public static int getDisplayRotation(final Context context) {
        int rotation = ((WindowManager) context.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getRotation();
        // Surface.ROTATION_0 to ROTATION_270 are the values 0 to 3, so ROTATION_90 (1) becomes 90.
        return rotation * 90;
    }
}
