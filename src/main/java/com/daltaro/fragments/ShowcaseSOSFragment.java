package com.daltaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * A nested stream, opened from its cell: shows the stream's name.
 */
public class ShowcaseSOSFragment extends AbstractFragment {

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
        TextView title = new TextView(getActivity());
        title.setText(getArguments().getString(ARG_NAME));
        return title;
    }
}
