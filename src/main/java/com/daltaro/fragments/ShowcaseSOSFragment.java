/*
 * Shows one stream chosen by id, with its name as a text line above the posts.
 * createAndPrepareFragment stores the id and name in the arguments, which the platform keeps
 * across recreation, and getStreamId and createView read them back. The fragment must be made
 * through createAndPrepareFragment, or getArguments is null.
 */
package com.daltaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A nested stream, opened from its cell: the stream's name above its posts.
 */
public class ShowcaseSOSFragment extends HomeFragment {

    private static final String ARG_ID = "stream_id";
    private static final String ARG_NAME = "stream_name";

    public static ShowcaseSOSFragment createAndPrepareFragment(final String id, final String name) {
        ShowcaseSOSFragment fragment = new ShowcaseSOSFragment();
        Bundle args = new Bundle();
        args.putString(ARG_ID, id);
        args.putString(ARG_NAME, name);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        // Relies on HomeFragment's view being a ScrollView whose single child is the list. The
        // title goes in at index 0, ahead of the cells that arrive later.
        ViewGroup stream = (ViewGroup) super.createView(inflater, container, savedInstanceState);
        TextView title = new TextView(getActivity());
        title.setText(getArguments().getString(ARG_NAME));
        ((ViewGroup) stream.getChildAt(0)).addView(title, 0);
        return stream;
    }

    @Override
    protected String getStreamId() {
        return getArguments().getString(ARG_ID);
    }
}
