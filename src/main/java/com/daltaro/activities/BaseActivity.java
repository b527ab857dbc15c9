/*
 * Base for the app's screens: onCreate hands straight to createPage, where each subclass sets its
 * layout and views. On Back, an AbstractFragment in fragment_container gets the first chance to
 * handle it. Only if the fragment returns false does the normal Back run, which pops the fragment
 * back stack or finishes the activity.
 */
package com.daltaro.activities;

import android.app.Activity;
import android.app.Fragment;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;

import com.daltaro.fragments.AbstractFragment;
import com.daltaro.gtchannel.R;

/**
 * The app's screens: each builds its page in createPage, and Back goes first to the fragment
 * shown in fragment_container.
 */
public abstract class BaseActivity extends Activity {

    /**
     * Null here; subclasses that have a toolbar assign it in createPage.
     */
    protected Toolbar toolbar;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Called after super.onCreate, so setContentView works; savedInstanceState is null on a
        // first launch.
        createPage(savedInstanceState);
    }

    protected abstract void createPage(Bundle savedInstanceState);

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    public void onBackPressed() {
        Fragment fragment = getFragmentManager().findFragmentById(R.id.fragment_container);
        if (fragment instanceof AbstractFragment && ((AbstractFragment) fragment).onBackPressed()) {
            return;
        }
        super.onBackPressed();
    }
}
