// Stand-in for sileria's Utils: the emptiness checks the app calls.
package com.sileria.util;

import java.util.Collection;

public final class Utils {

    private Utils() {
    }

    public static boolean isEmpty(CharSequence text) {
        return text == null || text.length() == 0;
    }

    public static boolean isEmpty(Collection<?> items) {
        return items == null || items.isEmpty();
    }
}
