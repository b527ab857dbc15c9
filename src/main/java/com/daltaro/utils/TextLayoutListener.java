/*
 * On each layout of the panel, sets how many lines the text view may show. The count is the cell's
 * height minus the text's vertical padding, divided by the line height, and is never below one.
 * Text past the last line ends in an ellipsis.
 */
package com.daltaro.utils;

import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.daltaro.view.FramePanel;

/**
 * Keeps a text post's text inside its cell: as many lines as the cell's height holds, the rest
 * ellipsized.
 */
public class TextLayoutListener implements FramePanel.LayoutListener {

    private final View mCell;
    private final TextView mText;

    public TextLayoutListener(final View cell, final TextView text) {
        mCell = cell;
        mText = text;
    }

    @Override
    public void onLayout(final FramePanel panel, final boolean changed, final int left, final int top, final int right, final int bottom) {
        int room = mCell.getHeight() - mText.getPaddingTop() - mText.getPaddingBottom();
        // Example: a 200 px cell with 10 px top and bottom padding and 36 px lines gives 180 / 36
        // = 5 lines. The inner max guards against a zero line height.
        int lines = Math.max(1, room / Math.max(1, mText.getLineHeight()));
        // The view is changed only when the count differs, so repeated layouts with the same
        // height leave it alone.
        if (mText.getMaxLines() != lines) {
            mText.setEllipsize(TextUtils.TruncateAt.END);
            mText.setMaxLines(lines);
        }
    }
}
