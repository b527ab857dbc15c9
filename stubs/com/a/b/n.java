// Stand-in for the request library's parse error (obfuscated com.a.b.n): an Exception with an optional cause.
package com.a.b;

public class n extends Exception {

    public n() {
    }

    public n(Throwable cause) {
        super(cause);
    }
}
