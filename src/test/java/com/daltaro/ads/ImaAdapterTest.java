/*
 * Tests ImaAdapter, the layout parent of the ImaVideoAdPlayer in video_ad, using the IMA SDK
 * factory and Robolectric's shadow VideoView. A callback appends every notice to heard, so each
 * test compares the whole sequence in order. A request must complete on the main looper before
 * play has any effect. An empty or malformed tag reports unavailable, and release stops the video,
 * after which later calls do nothing.
 */
package com.daltaro.ads;

import android.app.Activity;
import android.widget.VideoView;

import com.daltaro.gtchannel.R;
import com.google.ads.interactivemedia.v3.api.AdEvent;
import com.google.ads.interactivemedia.v3.api.ImaSdkFactory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowVideoView;

import java.util.ArrayList;
import java.util.List;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ImaAdapterTest {

    /**
     * The video URI is expected to be this same string once the ad plays.
     */
    private static final String TAG = "https://ads.test/tag?sz=640x360";

    /**
     * JUnit builds a new test instance per test, so each test starts with an empty list.
     */
    private final List<String> heard = new ArrayList<>();
    private final AdRequestCallback callback = new AdRequestCallback() {
        @Override
        public void onAdsLoaded() {
            heard.add("loaded");
        }

        @Override
        public void onAdsUnavailable() {
            heard.add("unavailable");
        }

        @Override
        public void onAdEvent(AdEvent.AdEventType type) {
            heard.add(type.name());
        }
    };

    private ImaAdapter adapter;
    private VideoView video;

    @Before
    public void setUp() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        activity.setContentView(R.layout.video_ad);
        // The adapter is reached as the parent of the player view rather than by an id of its own.
        adapter = (ImaAdapter) activity.findViewById(R.id.ima_video_player).getParent();
        adapter.initialize(3, ImaSdkFactory.getInstance());
        // The player's first child is the VideoView; playback is observed through its shadow.
        video = (VideoView) ((ImaVideoAdPlayer) activity.findViewById(R.id.ima_video_player)).getChildAt(0);
    }

    private int state() {
        return shadowOf(video).getCurrentVideoState();
    }

    @Test
    public void requestedAdPlaysPausesResumesAndStops() {
        adapter.requestAds(TAG, callback);
        // Loading completes only when the main looper runs, so nothing is heard before this idle.
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("loaded"), heard);

        adapter.play();
        assertTrue(video.isPlaying());
        assertEquals(TAG, shadowOf(video).getVideoURIString());
        adapter.pause();
        assertEquals(ShadowVideoView.PAUSE, state());
        adapter.resume();
        assertTrue(video.isPlaying());
        assertEquals(List.of("loaded", "STARTED", "PAUSED", "RESUMED"), heard);

        adapter.release();
        assertEquals(ShadowVideoView.STOP, state());
    }

    @Test
    public void emptyTagIsUnavailableAtOnce() {
        // An empty tag fails at once: unavailable is heard before the looper runs at all.
        adapter.requestAds("", callback);
        assertEquals(List.of("unavailable"), heard);
        shadowOf(getMainLooper()).idle();
        adapter.play();
        assertFalse(video.isPlaying());
        assertEquals(List.of("unavailable"), heard);
    }

    @Test
    public void adErrorIsUnavailable() {
        adapter.requestAds("not a tag url", callback);
        shadowOf(getMainLooper()).idle();
        assertEquals(List.of("unavailable"), heard);
        adapter.play();
        assertFalse(video.isPlaying());
    }

    @Test
    public void playBeforeLoadAndRepeatedReleaseDoNothing() {
        // Play is ignored both before any request and right after requestAds, while loading is
        // still pending.
        adapter.play();
        adapter.requestAds(TAG, callback);
        adapter.play();
        assertFalse(video.isPlaying());

        shadowOf(getMainLooper()).idle();
        adapter.play();
        assertTrue(video.isPlaying());
        adapter.release();
        // A second release is harmless, and a play after release leaves the video stopped.
        adapter.release();
        adapter.play();
        assertEquals(ShadowVideoView.STOP, state());
        // Nothing follows STARTED: release and the calls after it emit no events.
        assertEquals(List.of("loaded", "STARTED"), heard);
    }
}
