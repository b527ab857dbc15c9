/*
 * Runs the app under Robolectric against a local stub backend. startBackend must come first: it
 * starts the backend, clears any saved login and points the endpoint setting at the backend.
 * launch then finds the launcher activity through the manifest, starts it, and runs the main
 * looper until the model reports a login. The other helpers drive and inspect the screen by
 * sending touches, collecting visible texts and saving a PNG of a view.
 */
package com.daltaro;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltaro.backend.StubBackend;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/**
 * Runs the app as its host does, under Robolectric: the stub backend on a free loopback port, the
 * endpoint setting pointed at it, and the launcher activity started through the manifest's
 * MAIN/LAUNCHER intent. Used by the start command and by the tests.
 */
public final class AppHost {

    private AppHost() {
    }

    /** Starts the stub backend, points the app's endpoint setting at it and forgets any earlier sign-in. */
    public static StubBackend startBackend() throws Exception {
        StubBackend backend = StubBackend.start();
        // Clearing the login makes launch wait for a fresh sign-in against this backend.
        com.daltaro.model.Model.getInstance().setUserLogin(null);
        AppConfig config = AppConfig.getInstance();
        // The endpoint is set before launch, so the app's first requests already reach the stub.
        config.setEndpointUrl(config.getBackendEndpoint(), backend.getUrl());
        return backend;
    }

    /** Launches the activity that the manifest names for MAIN/LAUNCHER and waits until its start has signed in. */
    public static Activity launch() throws Exception {
        Context context = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(context.getPackageName());
        ResolveInfo info = context.getPackageManager().resolveActivity(intent, 0);
        // resolveActivity finds the class the manifest declares, so the launch goes through the
        // same entry point a device would use.
        Class<? extends Activity> launcher = Class.forName(info.activityInfo.name).asSubclass(Activity.class);
        // setup takes the activity through create, start, resume and visible.
        Activity activity = Robolectric.buildActivity(launcher, intent).setup().get();
        // Returns only after the sign-in has been processed on the main looper, or throws once
        // await times out.
        await(() -> com.daltaro.model.Model.getInstance().isLoggedIn());
        return activity;
    }

    /** Runs the main looper until the condition holds, or fails after ten seconds. */
    public static void await(BooleanSupplier condition) throws InterruptedException {
        // The deadline covers the whole wait. Each pass runs the main looper's queued tasks, then
        // sleeps 10 ms so background threads such as network replies can post their results.
        long end = System.currentTimeMillis() + 10000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out");
            }
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // One last idle runs any work posted alongside the change that satisfied the condition.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** A finger's touch (down, up...) at the middle of the view, dispatched from its window's root as a screen would. */
    public static void touch(View view, int action) {
        int[] at = new int[2];
        view.getLocationInWindow(at);
        // Window coordinates are used, so hit testing from the root reaches the view. Example: a
        // 200 by 60 view at (100, 40) is touched at (200, 70).
        view.getRootView().dispatchTouchEvent(MotionEvent.obtain(0, 0, action, at[0] + view.getWidth() / 2f, at[1] + view.getHeight() / 2f, 0));
    }

    /** The texts of the shown views under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> texts = new ArrayList<>();
        // Only non-empty texts of shown TextViews are collected; a parent's text comes before its
        // children's, in child index order.
        if (root.isShown() && root instanceof TextView && ((TextView) root).getText().length() > 0) {
            texts.add(((TextView) root).getText().toString());
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                texts.addAll(texts(((ViewGroup) root).getChildAt(i)));
            }
        }
        return texts;
    }

    public static void screenshot(View root, String path) throws Exception {
        // root must already be laid out; createBitmap throws for a zero width or height.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(path)) {
            // PNG is lossless, so the quality value has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
    }
}
