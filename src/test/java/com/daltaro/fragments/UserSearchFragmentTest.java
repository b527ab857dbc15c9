/*
 * Robolectric tests for the user search screen opened from the home toolbar's find-user action,
 * against a stub backend. search() types a query and fires the keyboard's search action, which
 * starts a SearchTask held in fragment.task; results fill mUserAdapter and mListView, and
 * mEmptyView shows when there are none. The tests cover listing and picking a user, blank and
 * cleared queries, queries with no match, and a new search cancelling the one still running.
 */
package com.daltaro.fragments;

import android.app.Activity;
import android.os.Looper;
import android.support.v7.widget.Toolbar;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import com.daltaro.AppHost;
import com.daltaro.backend.StubBackend;
import com.daltaro.gtchannel.R;
import com.daltaro.utils.SearchTask;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class UserSearchFragmentTest {

    private StubBackend backend;
    private Activity home;
    private UserSearchFragment fragment;

    @Before
    public void setUp() throws Exception {
        backend = AppHost.startBackend();
        home = AppHost.launch();
        ((Toolbar) home.findViewById(R.id.toolbar)).getMenu().performIdentifierAction(R.id.action_find_user, 0);
        // Idling commits the fragment transaction started by the menu action before the fragment
        // is looked up.
        shadowOf(Looper.getMainLooper()).idle();
        fragment = (UserSearchFragment) home.getFragmentManager().findFragmentById(R.id.fragment_container);
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    private void search(String text) {
        EditText editor = (EditText) home.findViewById(R.id.editor);
        editor.setText(text);
        // The search starts from the editor's IME search action, not from text changes.
        editor.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
    }

    @Test
    public void searchListsUsersAndTapReturnsHomeWithToast() throws Exception {
        // The toolbar is hidden while searching and shown again once a pick returns to
        // HomeFragment.
        assertEquals(View.GONE, home.findViewById(R.id.toolbar).getVisibility());
        search("ann");
        AppHost.await(() -> fragment.mUserAdapter.getCount() > 0);
        // "ann" matches both names, listed in the order the backend returns them.
        assertEquals(Arrays.asList("Ann Marie", "Joanna Reyes"), AppHost.texts(fragment.mListView));

        // Picking a user shows that user's name in a toast and goes back to the home fragment.
        fragment.mListView.performItemClick(fragment.mListView.getChildAt(1), 1, 1);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Joanna Reyes", ShadowToast.getTextOfLatestToast());
        assertTrue(home.getFragmentManager().findFragmentById(R.id.fragment_container) instanceof HomeFragment);
        assertEquals(View.VISIBLE, home.findViewById(R.id.toolbar).getVisibility());
    }

    @Test
    public void blankDoesNothingClearingEmptiesAndNoMatchShowsEmptyState() throws Exception {
        search("   ");
        // A whitespace-only query starts no task at all.
        assertNull(fragment.task);

        search("carl");
        AppHost.await(() -> fragment.mUserAdapter.getCount() == 1);
        assertEquals(View.GONE, fragment.mEmptyView.getVisibility());
        // Clearing the query empties the list and shows the empty view at once, with no wait.
        search("");
        assertEquals(0, fragment.mUserAdapter.getCount());
        assertEquals(View.VISIBLE, fragment.mEmptyView.getVisibility());

        search("carl");
        AppHost.await(() -> fragment.mEmptyView.getVisibility() == View.GONE);
        search("zzz");
        AppHost.await(() -> fragment.mEmptyView.getVisibility() == View.VISIBLE);
        assertEquals(0, fragment.mUserAdapter.getCount());
    }

    @Test
    public void newSearchCancelsTheRunningOne() throws Exception {
        search("ann");
        SearchTask first = fragment.task;
        search("zzz");
        // Starting a second search cancels the first task straight away.
        assertTrue(first.isCancelled());
        AppHost.await(() -> fragment.mEmptyView.getVisibility() == View.VISIBLE);
        // The pause and idle give any late reply from the cancelled "ann" search time to arrive;
        // the list must still be empty afterwards.
        Thread.sleep(200);
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(0, fragment.mUserAdapter.getCount());
    }
}
