/*
 * Robolectric tests of the home stream, run against a stub backend that setUp starts and tearDown
 * stops. Each test may seed the stub's JSON data first, then launches the app through AppHost. It
 * polls with AppHost.await until the stream list has the expected number of children, then checks
 * cells by their text, background color and icon visibility. The second test follows taps into a
 * post dialog and a nested stream, then compares the tracking requests the stub recorded.
 */
package com.daltaro;

import android.app.Activity;
import android.app.AlertDialog;
import android.graphics.drawable.ColorDrawable;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class HomeStreamTest {

    /**
     * Assigned in setUp and stopped in tearDown. Tests edit its data before launch and read its
     * pings afterwards.
     */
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
    public void homeShowsTheStreamWithAPublishedPostFirst() throws Exception {
        // A post as the composer stores it.
        JSONArray sequences = new JSONArray().put(new JSONObject("{'id': '2001', 'name': 'fresh post', 'category': 8,"
                + "'preview': {'type': 'text', 'data': 'fresh post', 'background_color': '#FFC2185B', 'assets': []},"
                + "'tracking': {'cell_click': []}}"));
        // Copies the stub's existing sequences after the new one, so the new post lands at index 0
        // and the others keep their order behind it.
        for (int i = 0; i < backend.data.getJSONArray("sequences").length(); i++) {
            sequences.put(backend.data.getJSONArray("sequences").get(i));
        }
        // The stored array is replaced before launch, so the app's first load already sees the new
        // post.
        backend.data.put("sequences", sequences);
        Activity activity = AppHost.launch();
        AppHost.await(() -> {
            ViewGroup list = activity.findViewById(R.id.home_stream);
            // Six cells: the new post plus the five the stub serves by default, which is the count
            // the second test waits for without seeding.
            return list != null && list.getChildCount() == 6;
        });
        ViewGroup list = activity.findViewById(R.id.home_stream);
        assertEquals("fresh post", text(list.getChildAt(0)));
        // The preview's background_color string includes its alpha byte, so the drawn color must
        // equal the full int 0xFFC2185B.
        assertEquals(0xFFC2185B, color(list.getChildAt(0)));
        assertEquals("hello world", text(list.getChildAt(1)));
        assertEquals(0xFF2196F3, color(list.getChildAt(1)));
        assertEquals(View.VISIBLE, list.getChildAt(2).findViewById(R.id.sequence_play_icon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(3).findViewById(R.id.sequence_poll_icon).getVisibility());
        assertEquals(View.VISIBLE, list.getChildAt(4).findViewById(R.id.sequence_missing_preview).getVisibility());
        // Cell height scales with list width at 360/640. For example, a 640-pixel-wide list gives
        // 360-pixel cells. Integer division truncates here, so the app's height must match that
        // rounding exactly.
        assertEquals(list.getWidth() * 360 / 640, list.getChildAt(2).getHeight());
    }

    @Test
    public void aTapOpensAPostOnItsOwnOrANestedStreamAndIsTracked() throws Exception {
        Activity activity = AppHost.launch();
        AppHost.await(() -> activity.findViewById(R.id.home_stream) != null && ((ViewGroup) activity.findViewById(R.id.home_stream)).getChildCount() == 5);
        ViewGroup home = activity.findViewById(R.id.home_stream);
        // A down then an up event through AppHost.touch, rather than performClick, so the tap goes
        // through the cell's touch handling.
        AppHost.touch(home.getChildAt(0), MotionEvent.ACTION_DOWN);
        AppHost.touch(home.getChildAt(0), MotionEvent.ACTION_UP);
        // The post opens as an AlertDialog; polling lets the main looper run until one exists.
        AppHost.await(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
        AlertDialog post = (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("hello world", shadowOf(post).getTitle());
        assertEquals("hello world", text(post.findViewById(R.id.base_sequence_view_root)));
        post.onBackPressed();
        assertFalse(post.isShowing());

        home.getChildAt(4).performClick();
        // Opening a nested stream puts a new view under the same id, so the check needs both a
        // different instance and its three cells.
        AppHost.await(() -> activity.findViewById(R.id.home_stream) != home
                && ((ViewGroup) activity.findViewById(R.id.home_stream)).getChildCount() == 3);
        ViewGroup nested = activity.findViewById(R.id.home_stream);
        assertEquals(List.of("Kite festival", "Kites at dawn"), AppHost.texts(nested));
        assertEquals(View.VISIBLE, nested.getChildAt(2).findViewById(R.id.sequence_poll_icon).getVisibility());
        nested.getChildAt(1).performClick();
        AppHost.await(() -> backend.pings.size() == 3);
        // Each ping records the path with its query. The two taps on home carry stream_id=home;
        // the tap inside the nested stream carries the id of the post that opened it, 1005.
        assertEquals(List.of("/api/tracking/cell_click/1001?stream_id=home", "/api/tracking/cell_click/1005?stream_id=home",
                "/api/tracking/cell_click/1101?stream_id=1005"), backend.pings);
    }

    /**
     * Fails with a cast or null error if the cell has no sequence_text1 view.
     */
    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.sequence_text1)).getText().toString();
    }

    /**
     * Assumes the image view's background is a ColorDrawable; a cell with any other background
     * fails the cast.
     */
    private static int color(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.sequence_image1).getBackground()).getColor();
    }
}
