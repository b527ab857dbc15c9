/*
 * Base of the app's fragments: onCreate and onCreateView hand off to create and createView, which
 * subclasses fill in. When setAutoHideActionBar(true) is called before onStart, the host's
 * R.id.toolbar view is gone from onStart until onStop and then visible again. Without the flag, or
 * without such a view, nothing changes. Back pops the fragment back stack at once.
 */
package com.daltaro.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daltaro.gtchannel.R;
import com.daltaro.model.Model;

/**
 * The app's fragments: create and createView are called from the platform's onCreate and
 * onCreateView. A fragment that auto-hides the action bar hides the host's toolbar while it shows.
 */
public abstract class AbstractFragment extends Fragment {

    /**
     * The app-wide Model instance, shared by every fragment.
     */
    protected final Model model = Model.getInstance();
    private boolean mAutoHideActionBar;

    protected void setAutoHideActionBar(boolean autoHide) {
        mAutoHideActionBar = autoHide;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        create(savedInstanceState);
    }

    protected void create(Bundle savedInstanceState) {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return createView(inflater, container, savedInstanceState);
    }

    protected abstract View createView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState);

    @Override
    public void onStart() {
        super.onStart();
        showToolbar(false);
    }

    @Override
    public void onStop() {
        super.onStop();
        showToolbar(true);
    }

    private void showToolbar(boolean show) {
        // Looked up in the host activity each time, so the fragment must be attached. A null
        // result skips the change.
        View bar = mAutoHideActionBar ? getActivity().findViewById(R.id.toolbar) : null;
        if (bar != null) {
            bar.setVisibility(show ? View.VISIBLE : View.GONE);
        }
    }

    /** Back: leaves this fragment when it is on the back stack. Returns whether Back was used. */
    public boolean onBackPressed() {
        return getFragmentManager().popBackStackImmediate();
    }
}
