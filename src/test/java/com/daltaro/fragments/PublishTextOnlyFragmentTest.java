/*
 * Robolectric tests for the text-only publish screen, opened through the home activity's compose
 * menu action and run against a fresh stub backend per test. setUp opens the screen and waits for
 * the fragment's hashtag checks before grabbing the edit field and the shared list, which shows
 * colours first and hashtags after the hashtag button is tapped. The helpers tap views and list
 * rows and let the main looper run the resulting work. publishAndAwait taps publish, waits for the
 * success toast and returns the preview of the newest stored post, so the tests can compare what
 * was composed with what the backend kept.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.daltaro.AppHost;
import com.daltaro.AppUtils;
import com.daltaro.activities.ImageSearchActivity;
import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.InputStream;
import java.net.URL;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** On a common phone's screen, where the list under the square picture shows several rows. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h740dp")
public class PublishTextOnlyFragmentTest {

    /**
     * Colour of colour row 1, checked both as the image background and, in hex form, as the stored
     * background_color.
     */
    private static final int RED = 0xFFE53935;
    private StubBackend backend;
    private Activity activity;
    private PublishTextOnlyFragment fragment;
    private EditText edit;
    private ListView list;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        activity = AppHost.launch();
        ((Toolbar) activity.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_compose, 0);
        shadowOf(getMainLooper()).idle();
        fragment = (PublishTextOnlyFragment) activity.getFragmentManager().findFragmentById(R.id.fragment_container);
        // Waits until the fragment has set hashtagChecks, so no test taps hashtag rows before they
        // are loaded.
        AppHost.await(() -> fragment.hashtagChecks != null);
        edit = (EditText) activity.findViewById(R.id.fragment_publish_edit);
        list = (ListView) activity.findViewById(R.id.fragment_publish_list);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void tap(int id) {
        activity.findViewById(id).performClick();
        // idleFor rather than idle also runs tasks the click posts with a short delay, up to 50 ms
        // ahead.
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private View tapRow(int position) {
        // getChildAt counts only visible children, so the adapter position is shifted by the first
        // visible one: with row 1 at the top, position 3 is child 2. An off-screen row gives null.
        View row = list.getChildAt(position - list.getFirstVisiblePosition());
        list.performItemClick(row, position, position);
        return row;
    }

    private JSONObject newestPost() throws Exception {
        // The backend keeps posts newest first, so index 0 is the post just published.
        return backend.data.getJSONArray("sequences").getJSONObject(0);
    }

    private JSONObject publishAndAwait() throws Exception {
        tap(R.id.fragment_publish_publish);
        AppHost.await(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals("Your post is up", ShadowToast.getTextOfLatestToast());
        // A successful publish removes the fragment, which is checked before reading the backend.
        assertFalse(fragment.isAdded());
        return newestPost().getJSONObject("preview");
    }

    @Test
    public void composesColouredPostWithHashtagAndPublishesIt() throws Exception {
        assertEquals(View.GONE, activity.findViewById(R.id.fragment_publish_progressbar).getVisibility());
        edit.setText("hello world");
        // The list starts on colours, so row 1 picks RED; only after the hashtag button does row 0
        // mean #gaming.
        tapRow(1);
        tap(R.id.fragment_publish_text_hashtag);
        View row = tapRow(0);
        // The tag is appended after a single space.
        assertEquals("hello world #gaming", edit.getText().toString());
        assertEquals(View.VISIBLE, row.findViewById(R.id.fragment_publish_textonly_hashtag_item_check).getVisibility());
        JSONObject preview = publishAndAwait();
        assertEquals("hello world #gaming", preview.getString("data"));
        assertEquals("#FFE53935", preview.getString("background_color"));
        // A colour alone is sent as background_color with no picture.
        assertFalse(preview.has("background_image"));
        // The new post must reach the home stream once the screen has closed.
        AppHost.await(() -> activity.findViewById(R.id.home_stream) != null
                && AppHost.texts(activity.findViewById(R.id.home_stream)).contains("hello world #gaming"));
    }

    @Test
    public void counterHashtagRemovalAndEmptyText() throws Exception {
        TextView count = (TextView) activity.findViewById(R.id.fragment_edit_char_count);
        // The counter shows characters left out of 255: "hi " leaves 252, and 300 characters show
        // 0 rather than a negative count.
        assertEquals("255", count.getText().toString());
        edit.setText("hi ");
        assertEquals("252", count.getText().toString());
        edit.setText(new String(new char[300]).replace('\0', 'x'));
        assertEquals("0", count.getText().toString());
        edit.setText("hi ");
        tap(R.id.fragment_publish_text_hashtag);
        assertEquals(3, list.getAdapter().getCount());
        assertEquals("#gaming", ((TextView) list.getChildAt(0).findViewById(R.id.fragment_publish_textonly_hashtag_item_text)).getText().toString());
        tapRow(0);
        // Tapping a tag that is already in the text removes it again and trims the leftover space,
        // giving "hi".
        assertEquals("hi #gaming", edit.getText().toString());
        View row = tapRow(0);
        assertEquals("hi", edit.getText().toString());
        assertEquals(View.GONE, row.findViewById(R.id.fragment_publish_textonly_hashtag_item_check).getVisibility());
        View last = list.getChildAt(list.getLastVisiblePosition() - list.getFirstVisiblePosition());
        // A tag typed by hand also gets its row's check mark, and tapping that row removes it as
        // if it had been picked.
        edit.setText("hi " + ((TextView) last.findViewById(R.id.fragment_publish_textonly_hashtag_item_text)).getText());
        assertEquals(View.VISIBLE, last.findViewById(R.id.fragment_publish_textonly_hashtag_item_check).getVisibility());
        tapRow(list.getLastVisiblePosition());
        assertEquals("hi", edit.getText().toString());

        int posts = backend.data.getJSONArray("sequences").length();
        // Empty text publishes nothing: the fragment stays and the backend's post count is
        // unchanged.
        edit.setText("");
        tap(R.id.fragment_publish_publish);
        assertSame(fragment, activity.getFragmentManager().findFragmentById(R.id.fragment_container));
        assertEquals(posts, backend.data.getJSONArray("sequences").length());
    }

    @Test
    public void colourFillsTheBackgroundOrTintsTheCameraPicture() throws Exception {
        ImageView image = (ImageView) activity.findViewById(R.id.fragment_publish_text_image);
        tapRow(1);
        // Without a picture the chosen colour fills the image's background.
        assertEquals(RED, ((ColorDrawable) image.getBackground()).getColor());

        // A backend picture is copied to a local file to stand as the camera's output.
        File picture = download(backend.getUrl() + "/pictures/p2.png", "camera.png");
        tap(R.id.fragment_publish_text_camera);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        // The camera's reply carries the picture's path in AppUtils.EXTRA_RESULT_FILE.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra(AppUtils.EXTRA_RESULT_FILE, picture.getPath()));
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Once there is a picture the first colour row reads "NO COLOUR" and nothing tints the
        // image until another row is picked.
        assertEquals("NO COLOUR", ((TextView) list.getChildAt(0).findViewById(R.id.fragment_publish_textonly_color_item_text)).getText().toString());
        assertNull(image.getColorFilter());
        tapRow(2);
        assertTrue(image.getColorFilter() != null);
        edit.setText("tinted");
        JSONObject preview = publishAndAwait();
        assertFalse(preview.has("background_color"));
        File served = download(preview.getString("background_image"), "served.png");
        // The tint is drawn into the uploaded picture, so its bytes differ from the camera file.
        assertFalse(Arrays.equals(Files.readAllBytes(picture.toPath()), Files.readAllBytes(served.toPath())));
    }

    @Test
    public void imageSearchPictureIsPublished() throws Exception {
        edit.setText("by the sea");
        tap(R.id.fragment_publish_text_search);
        Intent search = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals(ImageSearchActivity.class.getName(), search.getComponent().getClassName());
        // Robolectric only records the started intent, so the search activity is built separately
        // from that same intent.
        Activity searchActivity = Robolectric.buildActivity(ImageSearchActivity.class, search).setup().get();
        ((EditText) searchActivity.findViewById(R.id.image_search_field)).setText("SUNSET");
        ListView results = (ListView) searchActivity.findViewById(R.id.image_search_list);
        // "SUNSET" yields two results; the extra idle lets their rows lay out before one is
        // clicked.
        AppHost.await(() -> results.getAdapter().getCount() == 2);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // Picking the second result finishes the search activity with RESULT_OK and a result
        // intent.
        results.performItemClick(results.getChildAt(1), 1, 1);
        AppHost.await(searchActivity::isFinishing);
        Intent result = shadowOf(searchActivity).getResultIntent();
        assertEquals(Activity.RESULT_OK, shadowOf(searchActivity).getResultCode());

        shadowOf(activity).receiveResult(search, Activity.RESULT_OK, result);
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
        // A chosen picture shows the remove button.
        assertEquals(View.VISIBLE, activity.findViewById(R.id.fragment_publish_text_remove).getVisibility());
        JSONObject preview = publishAndAwait();
        assertFalse(preview.has("background_color"));
        // The result's "data" extra is a file URI; its file is uploaded unchanged and equals the
        // backend's p4.png.
        File sent = new File(Uri.parse(result.getStringExtra("data")).getPath());
        File served = download(preview.getString("background_image"), "served.png");
        assertArrayEquals(Files.readAllBytes(sent.toPath()), Files.readAllBytes(served.toPath()));
        assertArrayEquals(Files.readAllBytes(download(backend.getUrl() + "/pictures/p4.png", "p4.png").toPath()), Files.readAllBytes(sent.toPath()));
    }

    private File download(String url, String name) throws Exception {
        // Files go to the activity's cache directory and replace any earlier file of the same
        // name, so "served.png" can be reused.
        File file = new File(activity.getCacheDir(), name);
        try (InputStream in = new URL(url).openStream()) {
            Files.copy(in, file.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        }
        return file;
    }
}
