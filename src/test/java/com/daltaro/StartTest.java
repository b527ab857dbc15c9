/*
 * Checks that launching the app against the stub backend opens the splash activity with its
 * toolbar and fragment container, signs in the stub's user, and builds tracking URLs on the stub's
 * base URL.
 */
package com.daltaro;

import android.app.Activity;
import android.view.View;

import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Model;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    @Test
    public void launcherShowsHomeAndSignsIn() throws Exception {
        Activity activity = AppHost.launch();
        assertEquals("com.daltaro.activities.SplashPage", activity.getClass().getName());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.toolbar).getVisibility());
        assertTrue(activity.findViewById(R.id.fragment_container) != null);
        // There is no await before this check, so the Model singleton must already hold the
        // signed-in user when launch returns.
        assertEquals("Ann Marie", Model.getInstance().getUserLogin().getName());
        // Tracking URLs are absolute and built on the stub's URL, so later pings reach the stub.
        assertTrue(Model.getInstance().getInitData().getTracking().getCreateProfileStart().get(0).startsWith(backend.getUrl()));
    }
}
