/*
 * The start command, run as a JUnit test. NATIVE graphics mode makes the screenshot draw real
 * pixels. It starts the backend, launches the app, waits, prints each visible text with a
 * "screen:" prefix and saves target/start.png.
 */
package com.daltaro;

import android.app.Activity;
import android.view.View;

import com.daltaro.backend.StubBackend;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command: starts the app against the stub backend, lets the start finish, prints the
 * texts on the screen and saves it as target/start.png.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        StubBackend backend = AppHost.startBackend();
        try {
            Activity activity = AppHost.launch();
            // The half-second pause lets late replies arrive; the always-true await then runs once
            // whatever they posted on the main looper.
            Thread.sleep(500);
            AppHost.await(() -> true);
            View root = activity.getWindow().getDecorView();
            for (String text : AppHost.texts(root)) {
                System.out.println("screen: " + text);
            }
            // The target directory must already exist, because FileOutputStream does not create
            // it.
            AppHost.screenshot(root, "target/start.png");
            System.out.println("screenshot: target/start.png");
        } finally {
            // The backend stops even when the launch or the screenshot fails.
            backend.stop();
        }
    }
}
