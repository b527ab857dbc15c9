/*
 * Tests the search screen. It is opened from the home toolbar's search action, then rebuilt from
 * the recorded intent. Typing a term queries the stub backend for people and hashtags, and the tab
 * container switches which list is visible. The second test adds users to the stub between
 * searches. It shows that the IME GO action and a pause-resume each run the search again, and that
 * clearing the term leaves the last results in place.
 */
package com.daltaro.activities;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;

import com.daltaro.AppHost;
import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SearchActivityTest {

    private StubBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Returns the controller, not just the activity, so a test can drive the lifecycle, such as a
     * pause and resume.
     */
    private ActivityController<SearchActivity> open() throws Exception {
        Activity home = AppHost.launch();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_search, 0);
        // The toolbar action only records the intent it started; building SearchActivity from that
        // intent gives it the same extras the app sends.
        Intent started = shadowOf(home).getNextStartedActivity();
        assertEquals(SearchActivity.class.getName(), started.getComponent().getClassName());
        return Robolectric.buildActivity(SearchActivity.class, started).setup();
    }

    private List<String> people(SearchActivity search) {
        return AppHost.texts(search.peopleRecyclerView);
    }

    @Test
    public void typingSearchesPeopleAndTagsAndTabsSwitchLists() throws Exception {
        SearchActivity search = open().get();
        search.searchEditText.setText("an");
        AppHost.await(() -> search.peopleRecyclerView.getChildCount() > 0 && search.hashtagRecyclerView.getChildCount() > 0);
        // Matching ignores case: "Ann" and "Andy" start with a capital A but still match "an".
        assertEquals(Arrays.asList("Ann Marie", "Andy Stone", "Joanna Reyes", "Brian Cole"), people(search));
        // People is the default tab, so the hashtag list is filled but hidden.
        assertEquals(View.GONE, search.hashtagRecyclerView.getVisibility());

        ViewGroup tabs = (ViewGroup) search.findViewById(R.id.tab_container);
        // Tab index 1 shows hashtags and hides people; index 0 switches back.
        tabs.getChildAt(1).performClick();
        assertEquals(View.GONE, search.peopleRecyclerView.getVisibility());
        assertEquals(Arrays.asList("#anime", "#fantasy", "#dance"), AppHost.texts(search.hashtagRecyclerView));
        tabs.getChildAt(0).performClick();
        assertEquals(View.VISIBLE, search.peopleRecyclerView.getVisibility());
        assertEquals(View.GONE, search.hashtagRecyclerView.getVisibility());
    }

    @Test
    public void goKeyAndResumeSearchAgainAndEmptyTermKeepsResults() throws Exception {
        ActivityController<SearchActivity> controller = open();
        SearchActivity search = controller.get();
        search.searchEditText.setText("an");
        // Waiting on the size ensures the first search finished before the stub's user list
        // changes.
        AppHost.await(() -> people(search).size() == 4);

        JSONArray users = backend.data.getJSONArray("users");
        users.put(new JSONObject().put("id", "8").put("name", "Dana Frost"));
        // GO repeats the search with the unchanged term, so the newly added name appears without
        // editing the text.
        search.searchEditText.onEditorAction(EditorInfo.IME_ACTION_GO);
        AppHost.await(() -> people(search).contains("Dana Frost"));

        users.put(new JSONObject().put("id", "9").put("name", "Hana Lee"));
        // Resuming runs the search again, which picks up the second added user.
        controller.pause().resume();
        AppHost.await(() -> people(search).contains("Hana Lee"));

        search.searchEditText.setText("");
        // An empty term gives no state change to wait for, so the loop lets about 300 ms of real
        // time pass, idling the main looper each round, before checking.
        for (int i = 0; i < 30; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Six is the four first matches plus Dana Frost and Hana Lee, so the empty term did not
        // clear the list.
        assertEquals(6, people(search).size());
    }
}
