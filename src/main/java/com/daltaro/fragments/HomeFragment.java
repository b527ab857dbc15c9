/*
 * Builds a vertical list inside a ScrollView and fills it with one cell per sequence once the
 * stream request answers. The view is returned at once, still empty. getStreamId picks the stream,
 * so a subclass changes only that. A failed request is logged and leaves the list empty.
 */
package com.daltaro.fragments;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;

import com.daltaro.AppUtils;
import com.daltaro.gtchannel.R;
import com.daltaro.model.Sequence;
import com.daltaro.net.AbstractJsonHttpResponseHandler;
import com.daltaro.net.Requests;
import com.daltaro.utils.SequenceViewBinder;
import com.daltaro.utils.SequenceViewOptions;

import org.json.JSONObject;

import java.util.List;

/**
 * The home stream, or another stream that a subclass names: one cell a sequence, in a scrolling list.
 */
public class HomeFragment extends AbstractFragment {

    @Override
    protected View createView(final LayoutInflater inflater, final ViewGroup container, final Bundle savedInstanceState) {
        ScrollView scroll = new ScrollView(getActivity());
        final LinearLayout list = new LinearLayout(getActivity());
        list.setId(R.id.home_stream);
        list.setOrientation(LinearLayout.VERTICAL);
        // The list is the scroll view's only child, which ShowcaseSOSFragment relies on when
        // adding its title.
        scroll.addView(list);
        // Built once and shared by every cell of this list.
        final SequenceViewOptions options = SequenceViewOptions.forCells(getActivity());
        Requests.stream(getStreamId(), new AbstractJsonHttpResponseHandler<List<Sequence>>() {
            @Override
            public void onSuccess(List<Sequence> sequences) {
                for (Sequence sequence : sequences) {
                    View cell = SequenceViewBinder.addSequenceView(list, sequence, options);
                    // The cell has already been added to the list, so it has layout params whose
                    // height can be set. The height comes from the sequence through scaleHeight.
                    cell.getLayoutParams().height = SequenceViewBinder.scaleHeight(sequence, false);
                }
            }

            @Override
            public void onThrowable(Throwable throwable, JSONObject response) {
                AppUtils.logException(throwable);
            }
        });
        return scroll;
    }

    /** The stream this list shows. */
    protected String getStreamId() {
        return "home";
    }
}
