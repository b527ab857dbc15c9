/*
 * A FrameLayout that calls one optional listener after it lays out its children;
 * TextLayoutListener uses this to fit text to a cell.
 */
package com.daltaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

/**
 * A FrameLayout that tells its listener each time it is laid out.
 */
public class FramePanel extends FrameLayout {

    /** Hears each layout of the panel. */
    public interface LayoutListener {
        void onLayout(FramePanel panel, boolean changed, int left, int top, int right, int bottom);
    }

    /**
     * Holds a single listener: setting another replaces it, and null stops the calls.
     */
    private LayoutListener mLayoutListener;

    public FramePanel(final Context context, final AttributeSet attrs) {
        super(context, attrs);
    }

    public void setLayoutListener(final LayoutListener listener) {
        mLayoutListener = listener;
    }

    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom) {
        // The listener runs after super, so the children already have their final bounds.
        super.onLayout(changed, left, top, right, bottom);
        if (mLayoutListener != null) {
            mLayoutListener.onLayout(this, changed, left, top, right, bottom);
        }
    }
}
