/*
 * Builds a vertical, centred column in code from three resource ids: an icon, a larger dark grey
 * title and a grey details line. Everything is set once in the constructor.
 */
package com.daltaro.view;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * Shown where a list has nothing: an icon, a title and a line of details, centred.
 */
public class EmptyStateView extends LinearLayout {

    public EmptyStateView(Context context, int iconId, int titleId, int detailsId) {
        super(context);
        setOrientation(VERTICAL);
        setGravity(Gravity.CENTER);
        ImageView icon = new ImageView(context);
        icon.setImageResource(iconId);
        addView(icon);
        TextView title = new TextView(context);
        title.setText(titleId);
        // The one-argument setTextSize takes sp units.
        title.setTextSize(18);
        title.setTextColor(Color.DKGRAY);
        title.setGravity(Gravity.CENTER);
        addView(title);
        TextView details = new TextView(context);
        details.setText(detailsId);
        details.setTextColor(Color.GRAY);
        details.setGravity(Gravity.CENTER);
        addView(details);
    }
}
