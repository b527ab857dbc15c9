/*
 * Holds a build number constant and a tagline length limit, which is not final and can be changed
 * at run time.
 */
package com.daltaro;

/**
 * Build number and the lengths that input fields accept.
 */
public final class InputLimits {

    public static final int BUILD_NUMBER = 1;
    public static int taglineMaxLength = 60;

    private InputLimits() {
    }
}
