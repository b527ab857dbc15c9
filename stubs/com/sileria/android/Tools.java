// Stand-in for sileria's Tools: screen sizes, dp to px, text sizes and RelativeLayout params.
package com.sileria.android;

import android.content.Context;
import android.util.TypedValue;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

public class Tools {

    private final Context mContext;

    public Tools(Context context) {
        mContext = context;
    }

    public int width() {
        return mContext.getResources().getDisplayMetrics().widthPixels;
    }

    public int px(float dp) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, mContext.getResources().getDisplayMetrics()));
    }

    /** Sets the size in scaled pixels. */
    public void setTextSize(TextView view, float size) {
        view.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    public static RelativeLayout.LayoutParams relativeParam(int width, int height, int verb, View anchor) {
        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        addRule(params, verb, anchor);
        return params;
    }

    public static RelativeLayout.LayoutParams relativeParam(int width, int height, int verb1, View anchor1, int verb2, View anchor2) {
        RelativeLayout.LayoutParams params = relativeParam(width, height, verb1, anchor1);
        addRule(params, verb2, anchor2);
        return params;
    }

    private static void addRule(RelativeLayout.LayoutParams params, int verb, View anchor) {
        if (anchor == null) {
            params.addRule(verb);
        } else {
            if (anchor.getId() == View.NO_ID) {
                anchor.setId(View.generateViewId());
            }
            params.addRule(verb, anchor.getId());
        }
    }
}
