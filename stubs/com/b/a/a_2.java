// Stand-in for the crash reporter's log call (obfuscated com.b.a.a_2): a(String) logs the line.
package com.b.a;

import android.util.Log;

public class a_2 {

    public static void a(String line) {
        Log.d("a_2", line);
    }
}
