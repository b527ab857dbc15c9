// Stand-in for the support library's ViewCompat: hands on to the platform's View.
package android.support.v4.view;

import android.view.View;

public class ViewCompat {

    public static void setTransitionName(View view, String transitionName) {
        // No API 21 check here, unlike ViewCompat.
        view.setTransitionName(transitionName);
    }
}
