/*
 * A plain EditText with only the attribute constructor that layout inflation uses.
 */
package com.daltaro.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

/**
 * The app's text field, as layouts name it.
 */
public class VicEditText extends EditText {

    public VicEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
