/*
 * Robolectric tests for SequenceViewBinder, using a plain activity whose content is a LinearLayout
 * that receives each bound cell. cell() parses single-quoted JSON, which org.json accepts, into a
 * Sequence and adds a view for it with shared options. Small helpers read a view's visibility, the
 * background colour of sequence_image1 and the text of sequence_text1. The tests cover picking a
 * preview asset by width and network, scaling the preview height, the views each category shows,
 * the fallback colour, and an autoplay clip's player across rebinding and detaching.
 */
package com.daltaro.utils;

import android.app.Activity;
import android.content.ClipboardManager;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltaro.UIFactory;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Sequence;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.util.DataSource;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SequenceViewBinderTest {

    /**
     * Three preview assets: square 1080, landscape 320 by 180, and a 640-wide one with no height.
     */
    private static final String ASSETS = "'assets': [{'width': 1080, 'height': 1080}, {'width': 320, 'height': 180}, {'width': 640}]";

    private Activity activity;
    private LinearLayout list;
    private final SequenceViewOptions options = new SequenceViewOptions(R.drawable.missing_preview, 40, 50, false);

    @Before
    public void setUp() {
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        list = new LinearLayout(activity);
        activity.setContentView(list);
    }

    private static Sequence seq(String json) throws Exception {
        return Sequence.fromJson(new JSONObject(json));
    }

    private View cell(String json) throws Exception {
        return SequenceViewBinder.addSequenceView(list, seq(json), options);
    }

    private static int shown(View cell, int id) {
        return cell.findViewById(id).getVisibility();
    }

    private static int color(View cell) {
        return ((ColorDrawable) cell.findViewById(R.id.sequence_image1).getBackground()).getColor();
    }

    private static String text(View cell) {
        return ((TextView) cell.findViewById(R.id.sequence_text1)).getText().toString();
    }

    @Test
    public void selectPreviewAssetCapsTo640OffWiFi() throws Exception {
        Sequence s = seq("{'preview': {" + ASSETS + "}}");
        // A connected WiFi NetworkInfo; passing null stands for being off WiFi.
        NetworkInfo wifi = ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED);
        // On WiFi a 1080 request gets the 1080 asset and a 400 request gets 640; off WiFi the same
        // 1080 request gets the 320 asset.
        assertEquals(1080, SequenceViewBinder.selectPreviewAsset(s, 1080, wifi).getWidth());
        assertEquals(640, SequenceViewBinder.selectPreviewAsset(s, 400, wifi).getWidth());
        assertEquals(320, SequenceViewBinder.selectPreviewAsset(s, 1080, null).getWidth());
    }

    @Test
    public void scaleHeightFollowsLandscapePreviews() throws Exception {
        // At width 320 these assets give the landscape height 180. The portrait 400 by 800 asset
        // stays 320 unless the flag is set, which gives 320 times 800 over 400, that is 640; with
        // no preview the height equals the width.
        assertEquals(180, SequenceViewBinder.scaleHeight(seq("{'preview': {" + ASSETS + "}}"), 320, false));
        String portrait = "{'preview': {'assets': [{'width': 400, 'height': 800}]}}";
        assertEquals(320, SequenceViewBinder.scaleHeight(seq(portrait), 320, false));
        assertEquals(640, SequenceViewBinder.scaleHeight(seq(portrait), 320, true));
        assertEquals(320, SequenceViewBinder.scaleHeight(seq("{}"), 320, false));
    }

    @Test
    public void eachCategoryBindsItsViews() throws Exception {
        View poll = cell("{'category': 3, 'preview': {" + ASSETS + "}}");
        // Category 3 shows the poll icon and category 1 the play icon; category 0 with gif_style
        // shows no play icon.
        assertEquals(View.VISIBLE, shown(poll, R.id.sequence_poll_icon));

        View video = cell("{'category': 1, 'preview': {" + ASSETS + "}}");
        assertEquals(View.VISIBLE, shown(video, R.id.sequence_play_icon));
        assertEquals(View.GONE, shown(cell("{'category': 0, 'gif_style': true}"), R.id.sequence_play_icon));

        // Missing preview shows for an empty asset list and stays hidden when assets exist.
        assertEquals(View.VISIBLE, shown(cell("{'category': 7, 'preview': {'assets': []}}"), R.id.sequence_missing_preview));
        assertEquals(View.GONE, shown(cell("{'category': 5, 'preview': {" + ASSETS + "}}"), R.id.sequence_missing_preview));

        // Category 8 takes text and colour from the first asset of the first node; the text is
        // shown with its tags as given.
        View post = cell("{'category': 8, 'nodes': [{'assets': [{'data': 'a <b>bold</b> word', 'background_color': '#FF00FF00'}]}]}");
        assertEquals("a <b>bold</b> word", text(post));
        assertEquals(0xFF00FF00, color(post));
        // A long press copies the text with HTML removed and <br> turned into a newline.
        post.findViewById(R.id.sequence_text1).performLongClick();
        assertEquals("a bold word", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        cell("{'category': 8, 'nodes': [{'assets': [{'data': 'one<br>two'}]}]}").findViewById(R.id.sequence_text1).performLongClick();
        assertEquals("one\ntwo", activity.getSystemService(ClipboardManager.class).getPrimaryClip().getItemAt(0).getText().toString());
        // The cell is still the callback of its own background drawable after the long presses.
        assertSame(post, post.getBackground().getCallback());

        // Category 9 with a text preview shows the preview's data and colour; an image preview
        // without assets shows the missing-preview view.
        View other = cell("{'category': 9, 'preview': {'type': 'text', 'data': 'other', 'background_color': '#FF0000FF'}}");
        assertEquals("other", text(other));
        assertEquals(0xFF0000FF, color(other));
        assertEquals(View.VISIBLE, shown(cell("{'category': 9, 'preview': {'type': 'image'}}"), R.id.sequence_missing_preview));
    }

    @Test
    public void invalidColoursFallBackToTheBackgroundColour() throws Exception {
        // A colour that can't be parsed, a missing colour and a post with no nodes all fall back
        // to UIFactory.backgroundColor.
        assertEquals(UIFactory.backgroundColor, color(cell("{'category': 9, 'preview': {'type': 'text', 'data': 'x', 'background_color': 'blue-ish'}}")));
        assertEquals(UIFactory.backgroundColor, color(cell("{'category': 8, 'nodes': [{'assets': [{'data': 'x'}]}]}")));
        assertEquals(UIFactory.backgroundColor, color(cell("{'category': 8, 'nodes': []}")));
    }

    @Test
    public void autoplayClipPlaysWhileAttachedAndRebinds() throws Exception {
        for (String c : new String[] {"a", "b"}) {
            // Each clip URL is registered with ShadowMediaPlayer with a 1000 ms length and no
            // preparation delay, so the fake player can prepare it.
            ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource("http://clip/" + c + ".mp4"), new ShadowMediaPlayer.MediaInfo(1000, 0));
        }
        String clip = "{'category': 0, 'nodes': [{'assets': [{'data': 'http://clip/%s.mp4', 'stream_autoplay': true}]}]}";
        View video = cell(String.format(clip, "a"));
        // Idling lets the player prepare and start the autoplay clip.
        shadowOf(getMainLooper()).idle();
        // The video holder is stored on the cell as a tag keyed by the video layout id.
        VideoTextureHolder holder = (VideoTextureHolder) video.getTag(R.layout.base_sequence_view_video);
        assertTrue(holder.mPlayer.isPlaying());

        // Rebinding the same cell to clip b hides the texture until the reused player has prepared
        // the new source.
        SequenceViewBinder.bindSequence(video, seq(String.format(clip, "b")), options);
        assertEquals(View.INVISIBLE, shown(video, R.id.sequence_texture_view));
        shadowOf(getMainLooper()).idle();
        assertEquals(DataSource.toDataSource("http://clip/b.mp4"), shadowOf(holder.mPlayer).getDataSource());
        assertTrue(holder.mPlayer.isPlaying());
        assertEquals(View.VISIBLE, shown(video, R.id.sequence_texture_view));

        // Taking the cell out of the layout releases the player, leaving mPlayer null.
        list.removeView(video);
        assertNull(holder.mPlayer);
    }
}
