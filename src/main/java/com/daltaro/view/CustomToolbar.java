/*
 * Builds a horizontal bar in code. The back button comes first, then a title that takes all spare
 * width, then each action button in the order it was added.
 */
package com.daltaro.view;

import android.content.Context;
import android.view.Gravity;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daltaro.UIFactory;
import com.daltaro.gtchannel.R;

/**
 * A bar of a back button, a title and action buttons.
 */
public class CustomToolbar extends LinearLayout {

    private final Button mBack;

    public CustomToolbar(final Context context, final int titleRes) {
        super(context);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundResource(R.color.nav_bar);
        // The back button is added before the title, so it sits at the start; later actions come
        // after the title.
        mBack = button(R.string.edit_profile_back);
        TextView title = new TextView(context);
        title.setText(titleRes);
        title.setTextColor(0xFFFFFFFF);
        title.setTypeface(UIFactory.getTypeface(UIFactory.HEADING2_FONT));
        // Width 0 with weight 1 makes the title fill the space between the back button and the
        // actions.
        addView(title, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));
    }

    public void setBackListener(final OnClickListener listener) {
        mBack.setOnClickListener(listener);
    }

    /**
     * The button is not returned, so an action cannot be changed through this class once added.
     */
    public void addAction(final int textRes, final OnClickListener listener) {
        button(textRes).setOnClickListener(listener);
    }

    private Button button(final int textRes) {
        Button button = new Button(getContext());
        button.setText(textRes);
        addView(button);
        return button;
    }
}
